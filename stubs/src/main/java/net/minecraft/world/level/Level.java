// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.world.level;

import net.minecraft.util.RandomSource;

public class Level {
    private final boolean clientSide;
    /**
     * Seeded with a fixed 42, unlike the game's.
     */
    public final RandomSource f_46441_ = new RandomSource(42L);

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }
}
