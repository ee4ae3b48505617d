// Stand-in for Minecraft 1.20.1 under Forge runtime names: takes its calls and draws nothing.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
