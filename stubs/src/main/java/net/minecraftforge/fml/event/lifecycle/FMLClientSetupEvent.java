// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent {
}
