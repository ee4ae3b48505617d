// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
