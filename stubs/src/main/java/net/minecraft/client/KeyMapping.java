// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.key = type.m_84895_(key);
        ALL.add(this);
    }

    /** A press: every mapping on that key counts a click. */
    public static void m_90835_(InputConstants.Key key) {
        // The game counts a click on one mapping only.
        for (KeyMapping k : ALL) if (k.key.equals(key)) k.clicks++;
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping k : ALL) if (k.key.equals(key)) k.down = down;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean m_90857_() {
        return down;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean m_90832_(int keysym, int scancode) {
        // The game also matches scancode keys when keysym is -1.
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    public boolean m_90830_(int button) {
        return key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button;
    }

    /** The key's name as shown: a printable key as its character, others by code. */
    public Component m_90863_() {
        int v = key.m_84873_();
        return Component.m_237113_(key.m_84868_() == InputConstants.Type.MOUSE ? "Button " + (v + 1)
                : v > 32 && v < 97 ? String.valueOf((char) v) : "Key " + v);
    }
}
