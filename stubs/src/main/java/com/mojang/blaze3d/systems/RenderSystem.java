// Stand-in for Minecraft 1.20.1 under Forge runtime names: takes its calls and draws nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableCull() {
    }

    public static void enableCull() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void runAsFancy(Runnable draw) {
        draw.run();
    }
}
