/*
 * Lets other code read a part's cube list; PlayerModelMixin passes an arm's cubes through it to
 * BendRenderer.hand.
 */
package com.velvarix.emotes.client.mixin;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a model part's cubes. */
@Mixin(ModelPart.class)
public interface ModelPartAccess {

    @Accessor("cubes")
    List<ModelPart.Cube> fishemotes$cubes();
}
