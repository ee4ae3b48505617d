// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;

public final class ForgeRegistries {
    /** Two of vanilla's plain particle types. */
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new IForgeRegistry<>();

    static {
        PARTICLE_TYPES.register(new ResourceLocation("note"), new SimpleParticleType(false));
        PARTICLE_TYPES.register(new ResourceLocation("heart"), new SimpleParticleType(false));
    }
}
