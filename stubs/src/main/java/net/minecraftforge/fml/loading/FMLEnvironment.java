// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The side this process runs; the host (here the example or a test) sets it. */
    public static Dist dist = Dist.CLIENT;
}
