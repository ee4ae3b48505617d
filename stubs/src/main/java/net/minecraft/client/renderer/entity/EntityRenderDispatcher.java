// Stand-in for Minecraft 1.20.1 under Forge runtime names: takes its calls and draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public void m_252923_(Quaternionf camera) {
    }

    public void m_114468_(boolean shadows) {
    }

    /**
     * Draws nothing; the game renders the entity here.
     */
    public void m_114384_(Entity entity, double x, double y, double z, float yaw, float partial, PoseStack ps,
                          MultiBufferSource buffers, int light) {
    }
}
