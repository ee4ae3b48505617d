// Stand-in for Minecraft 1.20.1 under Forge runtime names: a class the mixins name; it draws nothing.
package net.minecraft.client.renderer.entity;

public abstract class LivingEntityRenderer {
}
