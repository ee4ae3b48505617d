/*
 * Holds at most one incoming pair-emote invitation in static fields and draws a timed prompt for
 * it. on stores or withdraws it, pending expires it against the wall clock, accept and deny answer
 * the server and drop it, and render reads the same fields each frame; a null from is what means
 * no invite.
 */
package com.velvarix.emotes.client;

import com.velvarix.emotes.client.ui.Draw;
import com.velvarix.emotes.client.ui.Ink;
import com.velvarix.emotes.net.Net;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** Incoming pair-emote invitations and the little prompt that offers them. */
public final class Invites {

    private static String from;
    private static String emote;
    /**
     * Wall-clock millis after which pending drops the invite; shown is its arrival time, used for
     * the slide-in and the bar's total.
     */
    private static long until;
    private static long shown;

    private Invites() {
    }

    static void on(Net.Invite msg) {
        // Only from is cleared, which is enough because every reader checks pending first.
        if (msg.seconds() <= 0) {
            from = null; // withdrawn
            return;
        }
        from = msg.fromName();
        emote = msg.emote();
        shown = Util.m_137550_();
        // For example, 15 seconds arriving at shown = 1000 gives until = 16000.
        until = shown + msg.seconds() * 1000L;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) mc.f_91074_.m_5496_(SoundEvents.f_12211_.m_203334_(), 0.6f, 1.5f);
    }

    public static boolean pending() {
        // Expiry happens lazily here, so any caller checking pending also clears a timed-out
        // invite.
        if (from != null && Util.m_137550_() > until) from = null;
        return from != null;
    }

    /** Answers the pending invite, if any. */
    static void accept() {
        if (!pending()) return;
        Net.toServer(Net.Request.accept());
        from = null;
    }

    static void deny() {
        if (!pending()) return;
        Net.toServer(Net.Request.deny());
        from = null;
    }

    static void clear() {
        from = null;
    }

    static void render(GuiGraphics g) {
        if (!pending()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_) return;
        Font font = mc.f_91062_;

        long now = Util.m_137550_();
        // Rises from 0 to 1 over the first 220 ms, fading the box in while it slides 14 pixels
        // down into place.
        float in = Ink.easeOut((now - shown) / 220f);
        // Adding 999 rounds up, so 1500 ms left shows 2 and 0 appears only at expiry.
        int secs = (int) Math.max(0, (until - now + 999) / 1000);
        String key = ClientBoot.WHEEL.m_90863_().getString();

        String text = Component.m_237110_("fishemotes.invite.title", from, emote).getString();
        String hint = Component.m_237110_("fishemotes.invite.how", key, secs).getString();
        int w = Math.max(font.m_92895_(text), font.m_92895_(hint)) + 28, h = 34;
        int x = (g.m_280182_() - w) / 2;
        int y = 18 - Math.round((1f - in) * 14f);

        // Share of the invite time still left, drawn as a bar along the bottom.
        float total = Math.max(1, until - shown);
        float part = Math.max(0f, Math.min(1f, (until - now) / total));

        Draw.begin(g);
        Draw.rect(x, y, x + w, y + h, Ink.alpha(Ink.INK_900, 0.9f * in));
        Draw.rect(x, y, x + 3, y + h, Ink.fade(0xFFF07FA6, in));
        Draw.rect(x + 3, y + h - 2, x + 3 + (w - 3) * part, y + h, Ink.fade(Ink.SEA, in));
        Draw.end();
        g.m_280056_(font, text, x + 12, y + 6, Ink.text(Ink.TEXT, in), true);
        g.m_280056_(font, hint, x + 12, y + 19, Ink.text(Ink.TEXT_SOFT, in), false);
    }
}
