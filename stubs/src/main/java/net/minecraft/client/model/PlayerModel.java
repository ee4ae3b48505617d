// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The wide-armed player model: the humanoid parts and their outer layers. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_ = part(5, 2), f_103375_ = part(-5, 2), f_103376_ = part(1.9f, 12),
            f_103377_ = part(-1.9f, 12), f_103378_ = part(0, 0);
}
