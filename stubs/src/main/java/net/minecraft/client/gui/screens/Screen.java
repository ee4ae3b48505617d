// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    /**
     * The title is dropped in this stub, while the game's Screen keeps it as its title.
     */
    protected Screen(Component title) {
    }

    /** Sized to the window, then laid out by its own init. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_280273_(GuiGraphics g) {
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
    }

    /** Escape closes. */
    public boolean m_7933_(int key, int scan, int mods) {
        // Escape closes here without the game's close-on-escape check.
        if (key != GLFW.GLFW_KEY_ESCAPE) return false;
        m_7379_();
        return true;
    }

    public boolean m_7920_(int key, int scan, int mods) {
        return false;
    }

    public boolean m_6375_(double x, double y, int button) {
        return false;
    }

    public boolean m_6348_(double x, double y, int button) {
        return false;
    }

    public boolean m_6050_(double x, double y, double delta) {
        return false;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }
}
