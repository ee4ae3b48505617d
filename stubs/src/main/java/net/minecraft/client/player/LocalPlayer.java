// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

/** This client's player; keeps the action-bar messages and the sounds it was given. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_;
    public Input f_108618_ = new Input();
    public final List<String> actionBar = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();

    public LocalPlayer(int id, String name, ClientPacketListener connection) {
        super(id, name);
        f_108617_ = connection;
    }

    public void m_5661_(Component message, boolean actionBar) {
        // Chat messages are dropped; the game adds them to chat.
        if (actionBar) this.actionBar.add(message.getString());
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        sounds.add(sound);
    }
}
