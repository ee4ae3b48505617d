// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();
}
