// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;

/** The client: its player, level, open screen, options, font, sounds and window. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private final Window window = new Window();
    private final SoundManager sounds = new SoundManager();
    private final EntityRenderDispatcher renderers = new EntityRenderDispatcher();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Opens a screen, laid out for the window, or closes the open one with null. */
    public void m_91152_(Screen screen) {
        // Unlike the game, the old screen gets no removed call, and null with no level opens no
        // title screen.
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public SoundManager m_91106_() {
        return sounds;
    }

    public Window m_91268_() {
        return window;
    }

    public EntityRenderDispatcher m_91290_() {
        return renderers;
    }

    /** Stand-in for the keyboard: a key goes down, to the open screen or else to the key mappings. */
    public void press(int key) {
        InputConstants.HELD.add(key);
        InputConstants.Key k = InputConstants.Type.KEYSYM.m_84895_(key);
        if (f_91080_ != null) {
            f_91080_.m_7933_(key, 0, 0);
            return;
        }
        KeyMapping.m_90837_(k, true);
        KeyMapping.m_90835_(k);
    }

    /** Stand-in for the keyboard: a key comes up. */
    public void release(int key) {
        InputConstants.HELD.remove(key);
        KeyMapping.m_90837_(InputConstants.Type.KEYSYM.m_84895_(key), false);
        if (f_91080_ != null) f_91080_.m_7920_(key, 0, 0);
    }
}
