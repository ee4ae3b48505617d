/*
 * Adds a bend angle and direction to every ModelPart, keeps them across copyFrom, and at the start
 * of render either lets vanilla draw or sends the part, its cube list and its child map to
 * BendRenderer.render and cancels the vanilla call. Whatever sets the bend through Bendable
 * decides how the part is next drawn.
 */
package com.velvarix.emotes.client.mixin;

import com.velvarix.emotes.client.BendRenderer;
import com.velvarix.emotes.client.duck.Bendable;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stores bend state on every model part and hands rendering of a bent, visible,
 * non-empty part over to {@link BendRenderer}.
 */
@Mixin(value = ModelPart.class, priority = 900)
public abstract class ModelPartMixin implements Bendable {

    /**
     * The cube list, the child map and the boolean flag that renderBent checks before taking over.
     */
    @Shadow @Final private List<ModelPart.Cube> f_104212_;
    @Shadow @Final private Map<String, ModelPart> f_104213_;
    @Shadow public boolean f_104207_;

    /**
     * Both start at 0, so a part is unbent until fishemotes$setBend gives it a non-zero angle.
     */
    @Unique private float fishemotes$bend;
    @Unique private float fishemotes$bendDir;

    @Override
    public void fishemotes$setBend(float angle, float direction) {
        this.fishemotes$bend = angle;
        this.fishemotes$bendDir = direction;
    }

    @Override
    public float fishemotes$bendAngle() {
        return fishemotes$bend;
    }

    @Override
    public float fishemotes$bendDir() {
        return fishemotes$bendDir;
    }

    /** Carries the bend along when a pose is copied from another part. */
    @Inject(method = "copyFrom", at = @At("TAIL"))
    private void fishemotes$copyBend(ModelPart from, CallbackInfo ci) {
        // The cast succeeds for any ModelPart, since this mixin adds Bendable to the class itself.
        Bendable other = (Bendable) from;
        this.fishemotes$bend = other.fishemotes$bendAngle();
        this.fishemotes$bendDir = other.fishemotes$bendDir();
    }

    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V",
            at = @At("HEAD"), cancellable = true)
    private void fishemotes$renderBent(PoseStack ps, VertexConsumer vc, int light, int overlay,
            float r, float g, float b, float a, CallbackInfo ci) {
        // && binds tighter than ||, so vanilla keeps the part when the angle is 0, when the flag
        // is false, or when cubes and children are both empty; one of the two being non-empty is
        // enough to proceed.
        if (fishemotes$bend == 0F || !this.f_104207_ || this.f_104212_.isEmpty() && this.f_104213_.isEmpty()) return;
        BendRenderer.render((ModelPart) (Object) this, this.f_104212_, this.f_104213_, ps, vc, light, overlay, r, g, b, a);
        // Cancelling at HEAD means vanilla's render body never runs for a bent part, so
        // BendRenderer must draw the cubes and children itself.
        ci.cancel();
    }
}
