// Stand-in for Forge 47: only what FishEmotes calls, doing the plain work.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * One channel between this client and the stand-in server. Every message crosses the wire: its
 * index and its encoder's bytes go into a buffer, its registered decoder reads it back, and its
 * consumer gets the copy.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    /**
     * The direction is ignored here, so a message is handled whichever way it travels; Forge drops
     * a message that arrives against its registered direction.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index);
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index) {
            this.channel = channel;
            this.type = type;
            this.index = index;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * The consumer runs at once on the calling thread; Forge instead queues it onto the game's
         * main thread.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.byIndex.containsKey(index)) throw new IllegalStateException(channel.name + ": index " + index + " taken");
            Message<M> m = new Message<>(index, type, encoder, decoder, consumer);
            channel.byType.put(type, m);
            channel.byIndex.put(index, m);
        }
    }

    /** From this client to the server, as its player there. */
    public void sendToServer(Object msg) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        // The message is decoded and handled before this method returns; Forge sends it over the
        // connection for the server to handle later.
        deliver(msg, p.f_108617_.m_104910_().player);
    }

    /** To a player's client: this one when that player is the one connected here, else kept on its connection. */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        Connection c = ((ServerPlayer) target.target).f_8906_.f_9742_;
        LocalPlayer here = Minecraft.m_91087_().f_91074_;
        if (here != null && here.f_108617_.m_104910_() == c) deliver(msg, null);
        else c.received.add(decode(encode(msg)));
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.hasChannel;
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M msg) {
        Message<M> m = (Message<M>) byType.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException(name + ": unregistered " + msg.getClass().getName());
        FriendlyByteBuf b = new FriendlyByteBuf(Unpooled.buffer());
        b.writeByte(m.index());
        m.encoder().accept(msg, b);
        return b;
    }

    private Object decode(FriendlyByteBuf b) {
        try {
            return byIndex.get((int) b.readByte()).decoder().apply(b);
        } finally {
            b.release();
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object msg, ServerPlayer sender) {
        Object copy = decode(encode(msg));
        Message<Object> m = (Message<Object>) byType.get(copy.getClass());
        m.consumer().accept(copy, () -> new NetworkEvent.Context(sender));
    }
}
