/*
 * Wires the client side into Forge's two event buses. The mod bus registers the wheel key and
 * loads the client config at setup. The game bus ticks emotes and handles wheel presses, draws
 * invites over the HUD, and clears emote state on logout or when an entity leaves the client
 * level.
 */
package com.velvarix.emotes.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;

/** Client-side setup, started reflectively by FishEmotes on a client. */
public final class ClientBoot {
    private ClientBoot() {}

    /** the emote wheel binding */
    public static final KeyMapping WHEEL = new KeyMapping(
        "key.fishemotes.wheel", KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, "key.categories.fishemotes");

    public static void init() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        bus.addListener((RegisterKeyMappingsEvent e) -> e.register(WHEEL));
        bus.addListener((FMLClientSetupEvent e) -> ClientConfig.load());

        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent ev) -> {
            // Client ticks fire at both START and END, so without this check emotes would advance
            // twice per tick.
            if (ev.phase != TickEvent.Phase.END) return;
            Emotes.tick();
            Minecraft mc = Minecraft.m_91087_();
            // Each call consumes one queued press, so several presses in one tick are each
            // handled. A press that comes while the client is not ready still leaves the queue and
            // is dropped, not kept for later.
            while (WHEEL.m_90859_()) {
                if (mc.f_91074_ == null || mc.f_91080_ != null) continue;
                // A pending invite takes priority, so the wheel cannot open until the invite is
                // answered or cleared.
                if (Invites.pending()) Invites.accept(); // the wheel key accepts a pending invite
                else if (Library.empty()) mc.f_91074_.m_5661_(
                    Component.m_237115_("fishemotes.none"), true);
                else mc.m_91152_(new WheelScreen());
            }
        });

        // Runs after the vanilla HUD, so the invite prompt draws on top of it.
        MinecraftForge.EVENT_BUS.addListener((RenderGuiEvent.Post e) -> Invites.render(e.getGuiGraphics()));

        // drop all emote state on logout
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> {
            Emotes.clear();
            Invites.clear();
            Library.clear();
        });

        // forget emote state of entities that leave the client level
        MinecraftForge.EVENT_BUS.addListener((EntityLeaveLevelEvent e) -> {
            // The side check skips server-level events in single player, so only client-side
            // copies are forgotten, by entity id.
            if (e.getLevel().m_5776_()) Emotes.forget(e.getEntity().m_19879_());
        });
    }
}
