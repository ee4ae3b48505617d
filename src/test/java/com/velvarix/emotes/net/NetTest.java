/*
 * Tests the client-server messages: requests reaching the installed server sink and being dropped,
 * the deflated Clips pack round-tripping every field, and a pack whose declared size is too large
 * being refused. Requests are checked through a sink that records each call with the player's
 * entity id.
 */
package com.velvarix.emotes.net;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.common.Clip;

import example.Example;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class NetTest {
    @Test
    void requestsReachTheInstalledSinkAndWithoutSenderOrSinkAreDropped() throws Exception {
        Game.fresh();
        List<String> calls = new ArrayList<>();
        // Records each call with the player's entity id so the order and the target can be
        // checked.
        Net.installServer(new Net.ServerSink() {
            public void play(ServerPlayer p, String emoteId) { calls.add("play " + p.m_19879_() + " " + emoteId); }
            public void stop(ServerPlayer p) { calls.add("stop " + p.m_19879_()); }
            public void accept(ServerPlayer p) { calls.add("accept " + p.m_19879_()); }
            public void deny(ServerPlayer p) { calls.add("deny " + p.m_19879_()); }
        });
        for (Net.Request r : List.of(Net.Request.play("wave"), Net.Request.stop(), Net.Request.accept(),
                Net.Request.deny(), new Net.Request(9, "wave"))) {
            Net.toServer(r);
        }
        assertEquals(List.of("play 1 wave", "stop 1", "accept 1", "deny 1"), calls);

        // a connection with no player on the server's side
        Game.MC.f_91074_ = new LocalPlayer(1, "Steve", new ClientPacketListener(new Connection(true)));
        Net.toServer(Net.Request.stop());
        Game.MC.f_91074_ = Example.me;
        // With the sink removed, the next stop is dropped too, and the count stays at 4.
        Net.installServer(null);
        Net.toServer(Net.Request.stop());
        assertEquals(4, calls.size());
    }

    @Test
    void aClipCrossesTheDeflatedPackWithEveryField() throws Exception {
        // Two frames with different values, so a swapped or lost frame shows up in the comparison.
        float[] a = new float[Clip.BONES.length * 9], b = new float[a.length];
        Arrays.fill(a, 1.5f);
        Arrays.fill(b, -7f);
        // Every field is set to a non-default value, so a field left unwritten or unread shows up.
        Clip c = new Clip("spin", 2.5f, 0.5f, 0.1f, 0.2f, 1.25f, true, true, new float[]{0, 1}, new float[][]{a, b},
                new Clip.Event[]{new Clip.Event(0.3f, 1, "minecraft:heart", 0.5f, 1.5f, 0.2f, 4, 0.1f, 0.2f, 0.3f, 7, 0.4f, 0.5f, 0.6f, 0.7f)});
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new Net.Clips(List.of(c)).write(buf);
        Clip r = Net.Clips.read(buf).clips().get(0);
        // Reading consumes exactly the bytes that writing produced.
        assertEquals(0, buf.readableBytes());
        for (Field f : Clip.class.getFields()) {
            // Every public non-static field except the events is compared with deepEquals, so
            // arrays compare by content. The events are compared field by field below.
            if (!Modifier.isStatic(f.getModifiers()) && f.getType() != Clip.Event[].class) {
                assertTrue(Objects.deepEquals(f.get(c), f.get(r)), f.getName());
            }
        }
        for (Field f : Clip.Event.class.getFields()) assertEquals(f.get(c.events[0]), f.get(r.events[0]), f.getName());
    }

    @Test
    void aClipPackDeclaringMoreThan32MiBIsRefusedPastItsBytes() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Declares 33 << 20 bytes, 33 MiB, which is over the 32 MiB limit, followed by only 3
        // bytes. The read throws and leaves nothing readable.
        buf.m_130130_(33 << 20);
        buf.m_130087_(new byte[]{1, 2, 3});
        assertThrows(IllegalArgumentException.class, () -> Net.Clips.read(buf));
        assertEquals(0, buf.readableBytes());
    }
}
