// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;

/** Draws nothing; keeps the strings drawn, so a reader can see what a screen shows. */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280182_() {
        return Minecraft.m_91087_().m_91268_().m_85445_();
    }

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        drawn.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return m_280056_(font, text.text(), x, y, colour, shadow);
    }

    /**
     * Fills nothing here; the game draws the coloured rectangle.
     */
    public void m_280509_(int x0, int y0, int x1, int y1, int colour) {
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    public void m_280262_() {
    }
}
