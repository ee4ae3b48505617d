/*
 * Ties Poser into each player draw. After vanilla's rotations, Poser.rotations turns and moves the
 * body, and once the whole render is done Poser.drawn clears the state that draw built. While
 * renderHand draws a first-person arm, the static Poser.firstPerson flag is held true, so model
 * code run inside it can tell the hand draw from a normal one. Both pairs depend on call order:
 * rotations before the model draw and drawn after it, handStart before handEnd.
 */
package com.velvarix.emotes.client.mixin;

import com.velvarix.emotes.client.Poser;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {

    /** Turns the body to the emote's yaw and moves the root once vanilla has set up the rotations. */
    @Inject(method = "setupRotations(Lnet/minecraft/client/player/AbstractClientPlayer;Lcom/mojang/blaze3d/vertex/PoseStack;FFF)V",
            at = @At("TAIL"))
    private void fishemotes$rotations(AbstractClientPlayer player, PoseStack poseStack, float ageInTicks,
            float bodyRot, float partialTick, CallbackInfo ci) {
        // Injected at TAIL, so the yaw and root move are added on top of vanilla's rotations
        // instead of being overwritten by them.
        Poser.rotations(player, poseStack, bodyRot, partialTick);
    }

    /** Clears the per-draw pose state once the player is drawn. */
    @Inject(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("TAIL"))
    private void fishemotes$drawn(AbstractClientPlayer player, float yaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int light, CallbackInfo ci) {
        // Injected at the TAIL of the whole render, after the layers drawn inside it, so those
        // layers still see this draw's state.
        Poser.drawn();
    }

    /** Marks the model's setupAnim as a first-person arm draw while renderHand runs. */
    @Inject(method = "renderHand(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/model/geom/ModelPart;Lnet/minecraft/client/model/geom/ModelPart;)V",
            at = @At("HEAD"))
    private void fishemotes$handStart(PoseStack poseStack, MultiBufferSource buffers, int light,
            AbstractClientPlayer player, ModelPart arm, ModelPart sleeve, CallbackInfo ci) {
        Poser.firstPerson = true;
    }

    /** Back to third-person draws once the arm is drawn. */
    @Inject(method = "renderHand(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/model/geom/ModelPart;Lnet/minecraft/client/model/geom/ModelPart;)V",
            at = @At("RETURN"))
    private void fishemotes$handEnd(PoseStack poseStack, MultiBufferSource buffers, int light,
            AbstractClientPlayer player, ModelPart arm, ModelPart sleeve, CallbackInfo ci) {
        // RETURN fires at each return of renderHand, so every normal exit resets the flag.
        Poser.firstPerson = false;
    }
}
