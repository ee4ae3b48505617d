// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.util;

public final class Mth {
    public static float m_14031_(float a) {
        // Exact sine; the game's reads a lookup table instead.
        return (float) Math.sin(a);
    }

    public static float m_14089_(float a) {
        return (float) Math.cos(a);
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static int m_14045_(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }

    /** Degrees wrapped to -180..180. */
    public static float m_14177_(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** Angle lerp along the shorter way. */
    public static float m_14189_(float t, float a, float b) {
        return a + t * m_14177_(b - a);
    }
}
