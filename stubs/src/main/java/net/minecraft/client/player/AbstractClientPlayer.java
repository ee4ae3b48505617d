// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client.player;

import net.minecraft.world.entity.LivingEntity;

/** A player as a client sees it: here also every other player. */
public class AbstractClientPlayer extends LivingEntity {
    public AbstractClientPlayer(int id, String name) {
        super(id, name);
    }
}
