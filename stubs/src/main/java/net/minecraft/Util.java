// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft;

public final class Util {
    /** A clock that moves only when the host moves it, so runs repeat exactly. */
    private static long millis = 1_000_000L;

    /**
     * The game reads the system clock here.
     */
    public static long m_137550_() {
        return millis;
    }

    /** Stand-in: time passes. */
    public static void advance(long ms) {
        millis += ms;
    }
}
