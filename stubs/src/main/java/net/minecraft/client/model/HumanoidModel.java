// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart f_102808_ = part(0, 0), f_102809_ = part(0, 0), f_102810_ = part(0, 0),
            f_102811_ = part(-5, 2), f_102812_ = part(5, 2), f_102813_ = part(-1.9f, 12), f_102814_ = part(1.9f, 12);

    /** A part at its rest pivot, without cubes. */
    static ModelPart part(float x, float y) {
        // The game's parts have cubes; these have none.
        return new ModelPart(List.of(), Map.of(), PartPose.m_171419_(x, y, 0));
    }
}
