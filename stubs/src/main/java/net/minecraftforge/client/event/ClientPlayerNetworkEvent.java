// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
