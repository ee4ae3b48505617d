/*
 * Drives the emote mod through one scripted client session, doing the work the loader and the game
 * would do. boot does the one-time loading, join builds a world with two players on both the
 * client and the server side, and tick and frame post the per-tick and HUD events the mod listens
 * for. logout then leaves the world. The player fields set by join are shared static state that
 * main and the tests read afterwards. main keeps the order boot, join, input and ticks, logout,
 * and prints what the mod reports at each step.
 */
package example;

import com.velvarix.emotes.FishEmotes;
import com.velvarix.emotes.client.ClientConfig;
import com.velvarix.emotes.client.Emotes;
import com.velvarix.emotes.client.Library;
import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.net.Net;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;

import standin.EmoteServer;

/**
 * Does the host's part that Forge and the game would: loads the mod on a client, joins a world
 * served by the stand-in server, and plays it as a player would, printing what the mod shows.
 */
public final class Example {
    /**
     * Every method here reads or writes fields of this one object, so the level, player and open
     * screen set by one call are what the next call sees.
     */
    public static final Minecraft MC = Minecraft.m_91087_();
    /** This client's player and the other one online, as the client and the server see them. */
    public static LocalPlayer me;
    public static AbstractClientPlayer other;
    /**
     * Set by each join and left in place by logout, so after logout they still point at the last
     * world's players.
     */
    public static ServerPlayer meOnServer, otherOnServer;
    private static boolean booted;

    private Example() {}

    /** What the loader does, once: the client dist, the config folder, the mod, its keys, client setup. */
    public static void boot(Path config) throws Exception {
        // Later calls return here, so the mod is built and its bus events posted once per run;
        // Game.fresh calls boot before every test, and a later call with another path leaves the
        // first config folder in place.
        if (booted) return;
        // The flag is set before the steps below, so if one of them throws, later calls still
        // return early and the boot is not tried again.
        booted = true;
        // Dist and config folder are set before the mod is constructed, so anything its
        // constructor reads of them is already in place.
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.CONFIGDIR.set(Files.createDirectories(config));
        new FishEmotes();
        // Key registration is posted before client setup, both on the mod bus rather than the game
        // bus.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent(MC.f_91066_));
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
    }

    /** Joins a new world as player 1 with player 2 online; the server is given the catalog and clips. */
    public static EmoteServer join(Net.Catalog catalog, List<Clip> clips) {
        EmoteServer server = new EmoteServer(catalog, clips);
        // This one connection backs both the client's packet listener and Steve's server player,
        // so what the server sends to Steve reaches this client; Alex gets his own connection, so
        // messages to him are only recorded there, where BootTest reads them.
        Connection here = new Connection(true);
        MC.f_91073_ = new ClientLevel();
        me = new LocalPlayer(1, "Steve", new ClientPacketListener(here));
        other = new AbstractClientPlayer(2, "Alex");
        MC.f_91073_.add(me);
        MC.f_91073_.add(other);
        MC.f_91074_ = me;
        // Client and server players share the ids 1 and 2 and the names, which pairs each client
        // player with its server player.
        meOnServer = new ServerPlayer(1, "Steve", here);
        otherOnServer = new ServerPlayer(2, "Alex", new Connection(true));
        // Both players exist on the client before the server learns of them, and main checks the
        // Library right after this returns.
        server.join(meOnServer);
        server.join(otherOnServer);
        return server;
    }

    /** One client tick, 50 ms. */
    public static void tick() {
        // Each tick moves the clock 50 ms before the tick event, so 20 ticks make one second;
        // Game.fresh jumps it 60 s at once.
        Util.advance(50);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws a frame, the mouse at (x, y): the open screen, then the HUD. */
    public static GuiGraphics frame(int x, int y) {
        GuiGraphics g = new GuiGraphics();
        // The screen is drawn before the HUD event, so the HUD's output follows it in g; with no
        // screen open, only the HUD is drawn.
        if (MC.f_91080_ != null) MC.f_91080_.m_88315_(g, x, y, 0);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        return g;
    }

    public static void logout() {
        // Posted while the level and player are still set; both are cleared only afterwards.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MC.f_91073_ = null;
        MC.f_91074_ = null;
    }

    /** A pose with one bone turned, in degrees. */
    public static float[] turn(int bone, float x, float y, float z) {
        // Sixty-three floats, nine per bone in Clip.BONES order, all zero; for example turn(3, 0,
        // 0, 150) sets floats 27 to 29, bone 3 being right_arm, giving it a z rotation of 150
        // degrees.
        float[] pose = new float[Clip.BONES.length * 9];
        pose[bone * 9] = x;
        pose[bone * 9 + 1] = y;
        pose[bone * 9 + 2] = z;
        return pose;
    }

    /** Two pages, the second locked behind a buy command; a loop with a sound and a particle, a one-shot, a pair emote. */
    public static Net.Catalog catalog() {
        // Each entry names its page by id in its fourth argument, so wave, bow and hug go to
        // basics and dance to party; the party page's third field holds the buy command.
        return new Net.Catalog(List.of(new Net.Catalog.Page("basics", "Basics", ""),
                new Net.Catalog.Page("party", "Party", "/store party")), List.of(
                new Net.Catalog.Entry("wave", "Wave", "Wave hello", "basics", 0, false, "", true, false),
                new Net.Catalog.Entry("bow", "Bow", "A deep bow", "basics", 1, false, "", false, false),
                new Net.Catalog.Entry("hug", "Hug", "Hug a friend", "basics", 2, false, "", false, true),
                new Net.Catalog.Entry("dance", "Dance", "Party dance", "party", 0, true, "In the Party pack.", true, false)),
                0.75f);
    }

    /**
     * Wave has loopStart 0, so it loops its whole 2 s: by Rig.clipTime, 2.5 s after the start it
     * is at 0 + (2.5 - 2) % 2 = 0.5 s. Bow and hug have loopStart -1, so they hold their last pose
     * once their length is past.
     */
    public static List<Clip> clips() {
        float[] rest = new float[Clip.BONES.length * 9];
        // Kind 0 is a sound at 0.5 s on bone 0; kind 1 is a particle at 1 s, two of them, 0.2
        // blocks above bone 3 with 0.1 blocks of spread.
        Clip.Event[] waveEvents = {
                new Clip.Event(0.5f, 0, "minecraft:block.note_block.bell", 1f, 1f, 0.1f, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new Clip.Event(1f, 1, "minecraft:note", 1f, 1f, 0, 3, 0, 0.2f, 0, 2, 0.1f, 0.1f, 0.1f, 0)};
        return List.of(
                new Clip("wave", 2f, 0f, 0.2f, 0.3f, 1f, false, true, new float[]{0, 1, 2},
                        new float[][]{rest, turn(3, 0, 0, 150), rest}, waveEvents),
                new Clip("bow", 1.5f, -1f, 0.1f, 0.3f, 0.75f, false, false, new float[]{0, 0.75f},
                        new float[][]{rest, turn(1, 60, 0, 0)}, new Clip.Event[0]),
                new Clip("hug", 2f, -1f, 0.2f, 0.3f, 1f, false, false, new float[]{0, 1},
                        new float[][]{rest, turn(3, -90, 0, 0)}, new Clip.Event[0]));
    }

    public static void main(String[] args) throws Exception {
        // A folder apart from the tests' target/test-config.
        boot(Path.of("target", "example-config"));
        System.out.println("loaded: config wheelScale " + ClientConfig.get().wheelScale + ", camera " + ClientConfig.get().camera);
        EmoteServer server = join(catalog(), clips());
        System.out.println("joined: library has " + Library.wheel().size() + " wheel pages, 'wave' clip synced: " + (Library.clip("wave") != null));

        // The tick runs between the press and the print, so the printed screen reflects whatever
        // that tick did with the held key.
        MC.press(GLFW.GLFW_KEY_X);
        tick();
        System.out.println("pressed X: open screen " + name(MC.f_91080_));
        System.out.println("frame shows: " + frame(240, 100).drawn);

        MC.press(GLFW.GLFW_KEY_1);
        MC.release(GLFW.GLFW_KEY_1);
        MC.release(GLFW.GLFW_KEY_X);
        // No tick ran since these keys, so this line shows what the key handling alone did.
        System.out.println("pressed 1: playing " + Emotes.localPlaying() + ", camera " + MC.f_91066_.m_92176_() + ", open screen " + name(MC.f_91080_));

        // 24 ticks are 1.2 s, so both wave event times, 0.5 s and 1 s, have been reached when the
        // level's sound and particle lists are printed.
        for (int i = 0; i < 24; i++) tick();
        MC.f_91073_.sounds.forEach(s -> System.out.println("  sound " + s.sound().location() + " pitch " + s.pitch()));
        MC.f_91073_.particles.forEach(p -> System.out.printf("  particle at %.2f %.2f %.2f%n", p.x(), p.y(), p.z()));

        me.m_6034_(0.5, 0, 0);
        // Ten ticks, 0.5 s, pass after the move before the state is printed.
        for (int i = 0; i < 10; i++) tick();
        System.out.println("walked: playing " + Emotes.localPlaying() + ", camera " + MC.f_91066_.m_92176_());

        // Played on the server for Alex; hug is the only entry in catalog() whose last flag is
        // true.
        server.play(otherOnServer, "hug");
        System.out.println("Alex invites to hug: sound " + me.sounds + ", HUD shows " + frame(0, 0).drawn);
        MC.press(GLFW.GLFW_KEY_X);
        MC.release(GLFW.GLFW_KEY_X);
        tick();
        System.out.println("accepted with X: playing " + Emotes.localPlaying() + ", Alex playing " + Emotes.of(other).clip().id);

        logout();
        System.out.println("logged out: library empty " + Library.empty() + ", camera " + MC.f_91066_.m_92176_());
    }

    private static String name(Object o) {
        // A closed screen prints as none rather than failing on null.
        return o == null ? "none" : o.getClass().getSimpleName();
    }
}
