// Stand-in for Minecraft 1.20.1 under Forge runtime names: takes its calls and draws nothing.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_166384_() {
    }

    public static void m_84931_() {
    }
}
