// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;

public final class ForgeRegistries {
    /** A few of vanilla's particle types: plain ones, and dust, which takes options. */
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new IForgeRegistry<>();

    static {
        for (String id : new String[]{"note", "heart", "happy_villager", "flame", "cloud"}) {
            PARTICLE_TYPES.register(new ResourceLocation(id), new SimpleParticleType(false));
        }
        PARTICLE_TYPES.register(new ResourceLocation("dust"), new ParticleType<>(false));
    }
}
