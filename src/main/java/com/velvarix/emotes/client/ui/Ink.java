package com.velvarix.emotes.client.ui;

import net.minecraft.util.Mth;

/**
 * The UI colour palette and colour helpers. The {@code TEXT*} values are plain RGB
 * without alpha.
 */
public final class Ink {
    private Ink() {
    }

    public static final int INK_950 = 0xFF04070A;

    public static final int INK_900 = 0xFF070B10;

    public static final int INK_850 = 0xFF0A1017;

    public static final int INK_800 = 0xFF0E141D;

    public static final int INK_700 = 0xFF131C26;

    public static final int INK_600 = 0xFF1A2431;

    public static final int INK_500 = 0xFF24303F;

    public static final int INK_400 = 0xFF34455A;

    public static final int INK_300 = 0xFF4C6076;

    /**
     * TEXT colours carry no alpha and must go through text or alpha before drawing, or they are
     * fully transparent.
     */
    public static final int TEXT = 0x00E9F1F6;

    public static final int TEXT_SOFT = 0x009DB0C0;

    public static final int TEXT_FAINT = 0x006C7F91;

    public static final int TEXT_OFF = 0x0046586A;

    public static final int SEA_BRIGHT = 0xFFA8ECF3;

    public static final int SEA = 0xFF6FD0DD;

    public static final int SEA_DEEP = 0xFF2E93AC;

    public static final int GOLD = 0xFFF2C75C;

    public static final int BAD = 0xFFF0737F;

    /** Scales the colour's alpha by {@code k}, clamped to 0..1. */
    public static int fade(int colour, float k) {
        // The result is rounded, so small k can round alpha to zero; for example alpha 255 with k
        // 0.5 gives 128.
        int a = Math.round((colour >>> 24) * Mth.m_14036_(k, 0F, 1F));
        return a << 24 | colour & 0x00FFFFFF;
    }

    /** Replaces the colour's alpha with {@code a}, given as 0..1. */
    public static int alpha(int colour, float a) {
        return Math.round(Mth.m_14036_(a, 0F, 1F) * 255) << 24 | colour & 0x00FFFFFF;
    }

    /** Linearly blends two ARGB colours channel by channel. */
    public static int mix(int from, int to, float t) {
        float k = Mth.m_14036_(t, 0F, 1F);
        // Each channel is blended on its own as 0..255 values, so mixing with a zero-alpha colour
        // also fades the RGB.
        int a = Math.round(Mth.m_14179_(k, from >>> 24, to >>> 24));
        int r = Math.round(Mth.m_14179_(k, from >> 16 & 255, to >> 16 & 255));
        int g = Math.round(Mth.m_14179_(k, from >> 8 & 255, to >> 8 & 255));
        int b = Math.round(Mth.m_14179_(k, from & 255, to & 255));
        return a << 24 | r << 16 | g << 8 | b;
    }

    /** Text colour with the given alpha, never below an alpha of 4. */
    public static int text(int rgb, float alpha) {
        // The floor of 4 avoids an alpha that the font renderer may treat as fully opaque; alpha 0
        // yields 4, not 0.
        int a = Math.max(4, Math.round(Mth.m_14036_(alpha, 0F, 1F) * 255));
        return a << 24 | rgb & 0x00FFFFFF;
    }

    /** Cubic ease-out. */
    public static float easeOut(float t) {
        float k = 1 - Mth.m_14036_(t, 0F, 1F);
        // For t 0.5, k is 0.5 and the result is 1 - 0.125 = 0.875.
        return 1 - k * k * k;
    }
}
