// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public float f_20883_, f_20884_, f_20885_, f_20886_;

    public LivingEntity(int id, String name) {
        super(id, name);
    }
}
