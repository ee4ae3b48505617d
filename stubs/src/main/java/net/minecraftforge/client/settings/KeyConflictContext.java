// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
