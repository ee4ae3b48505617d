/*
 * Captures the arguments each ModelPart.Cube is built with into one float array in the layout
 * CubeShape documents, and serves that array through CubeShape, so code holding only a Cube can
 * read how it was built.
 */
package com.velvarix.emotes.client.mixin;

import com.velvarix.emotes.client.duck.CubeShape;

import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModelPart.Cube.class)
public abstract class CubeMixin implements CubeShape {

    @Unique
    private float[] fishemotes$shape;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void fishemotes$remember(int u, int v, float x, float y, float z, float w, float h, float d,
            float gx, float gy, float gz, boolean mirror, float tw, float th, Set<Direction> faces, CallbackInfo ci) {
        ModelPart.Cube cube = (ModelPart.Cube) (Object) this;
        int dirMask = 0;
        // Each visible face sets bit 1 << ordinal; with six directions the mask stays within 63,
        // which a float holds exactly.
        for (Direction dir : faces) dirMask |= 1 << dir.ordinal();
        // Slots 2 to 4 are read from the finished cube's own fields, not from the x, y, z
        // arguments; mirror becomes 1 or 0.
        fishemotes$shape = new float[] {u, v, cube.f_104335_, cube.f_104336_, cube.f_104337_,
                w, h, d, gx, gy, gz, mirror ? 1f : 0f, tw, th, dirMask};
    }

    @Override
    public float[] fishemotes$shape() {
        return fishemotes$shape;
    }
}
