// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    /** Stand-in: the keyboard keys held down now. */
    public static final Set<Integer> HELD = new HashSet<>();

    /**
     * Ignores window and reads HELD; real code polls GLFW.
     */
    public static boolean m_84830_(long window, int key) {
        return HELD.contains(key);
    }

    public enum Type {
        KEYSYM, MOUSE;

        public Key m_84895_(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }
    }
}
