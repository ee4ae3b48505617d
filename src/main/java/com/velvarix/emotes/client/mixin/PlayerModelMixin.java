/*
 * Hooks three PlayerModel methods into the emote code. After setupAnim, Poser.parts receives the
 * model and entity; after translateToHand, BendRenderer.hand receives the arm part, its cubes and
 * the already moved pose stack; before renderCloak, Poser.cape receives the model and pose stack.
 */
package com.velvarix.emotes.client.mixin;

import com.velvarix.emotes.client.BendRenderer;
import com.velvarix.emotes.client.Poser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin {

    /** Applies the emote pose to the model's parts after vanilla's own animation has run. */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void fishemotes$pose(LivingEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        Poser.parts((PlayerModel<?>) (Object) this, entity);
    }

    /**
     * Injected at TAIL so BendRenderer.hand works on the pose stack after vanilla's arm
     * translation has been applied.
     */
    @Inject(method = "translateToHand", at = @At("TAIL"))
    private void fishemotes$hand(HumanoidArm arm, PoseStack poseStack, CallbackInfo ci) {
        PlayerModel<?> self = (PlayerModel<?>) (Object) this;
        // HumanoidArm.RIGHT selects f_102811_; any other arm selects f_102812_.
        ModelPart part = arm == HumanoidArm.RIGHT ? self.f_102811_ : self.f_102812_;
        // ModelPartAccess supplies the arm's cube list, since BendRenderer.hand takes it as a
        // separate argument.
        BendRenderer.hand(part, ((ModelPartAccess) part).fishemotes$cubes(), poseStack);
    }

    /** Lets the pose adjust the cape before it is rendered. */
    @Inject(method = "renderCloak", at = @At("HEAD"))
    private void fishemotes$cape(PoseStack poseStack, VertexConsumer buffer, int light, int overlay,
            CallbackInfo ci) {
        Poser.cape((PlayerModel<?>) (Object) this, poseStack);
    }
}
