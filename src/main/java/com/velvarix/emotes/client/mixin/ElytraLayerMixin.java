/*
 * Injects into the elytra layer's render right after it pushes its pose. It hands the entity, the
 * layer's m_117386_ value and the pose stack to Poser.wings. Whatever Poser.wings does to the
 * stack is bounded by that push and by the layer's own matching pop.
 */
package com.velvarix.emotes.client.mixin;

import com.velvarix.emotes.client.Poser;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ElytraLayer.class)
public abstract class ElytraLayerMixin {

    /** Lets the wings follow the posed body, right after the layer pushes its own pose. */
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/LivingEntity;FFFFFF)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER))
    private void fishemotes$wings(PoseStack poseStack, MultiBufferSource buffers, int light, LivingEntity entity,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch, CallbackInfo ci) {
        // The double cast compiles because the mixin class is not itself a RenderLayer; at run
        // time this code sits inside ElytraLayer, which is one.
        Poser.wings(entity, ((RenderLayer<?, ?>) (Object) this).m_117386_(), poseStack);
    }
}
