// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package com.mojang.blaze3d.platform;

/** A window of fixed size; nothing is shown. */
public class Window {
    public long m_85439_() {
        return 1L;
    }

    public int m_85445_() {
        return 480;
    }

    public int m_85446_() {
        return 270;
    }
}
