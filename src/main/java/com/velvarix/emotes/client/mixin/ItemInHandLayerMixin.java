/*
 * Cancels the held-item layer's render at its start whenever Poser.hidesItems says so for the
 * entity being drawn, so every other layer still draws as usual.
 */
package com.velvarix.emotes.client.mixin;

import com.velvarix.emotes.client.Poser;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandLayer.class)
public abstract class ItemInHandLayerMixin {

    /** Skips the held items of a player whose clip hides them. */
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/LivingEntity;FFFFFF)V",
            at = @At("HEAD"), cancellable = true)
    private void fishemotes$hide(PoseStack poseStack, MultiBufferSource buffers, int light, LivingEntity entity,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole layer for this entity in this draw only; the next
        // draw asks Poser again.
        if (Poser.hidesItems(entity)) ci.cancel();
    }
}
