/*
 * Defines the mod's one network channel and the messages it carries. The server pushes an emote
 * catalog, a deflated clip library, play and stop events and invites to clients, and clients send
 * back a single request type. register() binds each message class to an id, encoder, decoder and
 * main-thread handler. Client-bound handlers forward to ClientNet only on the client side.
 * Server-bound requests go to the ServerSink stored by installServer, a static shared by all
 * requests, so requests that arrive before a sink is installed are dropped.
 */
package com.velvarix.emotes.net;

import com.velvarix.emotes.client.ClientNet;
import com.velvarix.emotes.common.Clip;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * One simple-channel: the server announces state, the client requests intent.
 */
public final class Net {
    private Net() {}

    public static final String VERSION = "3";
    /**
     * Both predicates are acceptMissingOr(VERSION), so a peer without the channel may still
     * connect, while a peer that has it must report the same version string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fishemotes", "net"), () -> VERSION,
            NetworkRegistry.acceptMissingOr(VERSION),
            NetworkRegistry.acceptMissingOr(VERSION));

    /** Wired by the server side so client→server requests can be handled. */
    public interface ServerSink {
        void play(ServerPlayer p, String emoteId);
        void stop(ServerPlayer p);
        void accept(ServerPlayer p);
        void deny(ServerPlayer p);
    }

    /**
     * Volatile, so a sink installed on one thread is seen by the thread that runs onRequest; it
     * stays null until installServer is called.
     */
    private static volatile ServerSink server;

    public static void installServer(ServerSink s) { server = s; }

    public static void register() {
        // Ids come from a counter in call order: Catalog 0, Clips 1, Play 2, Stop 3, Request 4,
        // Invite 5. Reordering or inserting a call shifts every later id, so both sides must
        // register the same list in the same order.
        int id = 0;
        CHANNEL.messageBuilder(Catalog.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Catalog::write).decoder(Catalog::read).consumerMainThread(Net::onCatalog).add();
        CHANNEL.messageBuilder(Clips.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Clips::write).decoder(Clips::read).consumerMainThread(Net::onClips).add();
        CHANNEL.messageBuilder(Play.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Play::write).decoder(Play::read).consumerMainThread(Net::onPlay).add();
        CHANNEL.messageBuilder(Stop.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Stop::write).decoder(Stop::read).consumerMainThread(Net::onStop).add();
        CHANNEL.messageBuilder(Request.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Request::write).decoder(Request::read).consumerMainThread(Net::onRequest).add();
        CHANNEL.messageBuilder(Invite.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Invite::write).decoder(Invite::read).consumerMainThread(Net::onInvite).add();
    }

    // ---- send helpers ----
    public static void toServer(Object msg) { CHANNEL.sendToServer(msg); }
    public static void to(ServerPlayer p, Object msg) {
        // Because the channel accepts peers that lack it, messages are sent only when the player's
        // connection reports the channel present; for other players the message is silently
        // skipped.
        if (CHANNEL.isRemotePresent(p.f_8906_.f_9742_))
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), msg);
    }
    /** True if the player's client has this channel. */
    public static boolean present(ServerPlayer p) {
        return CHANNEL.isRemotePresent(p.f_8906_.f_9742_);
    }

    // ------------------------------------------------------------------
    // server → client
    // ------------------------------------------------------------------
    /** Emote pages and entries shown to the client, plus the cooldown. */
    public record Catalog(List<Page> pages, List<Entry> entries, float cooldown) {
        public record Page(String id, String title, String buy) {}
        public static record Entry(String id, String name, String desc, String page, int order,
                                   boolean locked, String hint, boolean loops, boolean pair) {}
        /**
         * Field order and per-field length limits here must match read() exactly. A null buy link
         * is written as an empty string, so receivers get "" rather than null.
         */
        void write(FriendlyByteBuf b) {
            b.m_130130_(pages.size());
            for (Page g : pages) { b.m_130072_(g.id, 32); b.m_130072_(g.title, 64); b.m_130072_(g.buy == null ? "" : g.buy, 128); }
            b.m_130130_(entries.size());
            for (Entry e : entries) {
                b.m_130072_(e.id, 64); b.m_130072_(e.name, 128); b.m_130072_(e.desc, 512);
                b.m_130072_(e.page, 32); b.m_130130_(e.order); b.writeBoolean(e.locked);
                b.m_130072_(e.hint, 256); b.writeBoolean(e.loops); b.writeBoolean(e.pair);
            }
            b.writeFloat(cooldown);
        }
        static Catalog read(FriendlyByteBuf b) {
            // read() caps the page count at 64 and the entry count at 512, bounding list
            // allocation by those limits rather than by the sent counts.
            int np = Math.min(b.m_130242_(), 64);
            List<Page> pages = new ArrayList<>(np);
            for (int i = 0; i < np; i++) pages.add(new Page(b.m_130136_(32), b.m_130136_(64), b.m_130136_(128)));
            int ne = Math.min(b.m_130242_(), 512);
            List<Entry> es = new ArrayList<>(ne);
            for (int i = 0; i < ne; i++) {
                es.add(new Entry(b.m_130136_(64), b.m_130136_(128), b.m_130136_(512), b.m_130136_(32),
                        b.m_130242_(), b.readBoolean(), b.m_130136_(256), b.readBoolean(), b.readBoolean()));
            }
            // Cooldown is the last field, matching its place at the end of write().
            return new Catalog(pages, es, b.readFloat());
        }
    }

    /** Full clip library. */
    public record Clips(List<Clip> clips) {
        /**
         * Transmitted deflated. Decompression is bounded against the declared raw size
         * so a hostile length can't balloon memory.
         */
        void write(FriendlyByteBuf b) {
            // Clips are first serialized into a temporary buffer to learn their raw length and
            // bytes before compressing; the finally block releases that buffer even if a clip
            // fails to write.
            FriendlyByteBuf raw = new FriendlyByteBuf(Unpooled.buffer());
            try {
                raw.m_130130_(clips.size());
                for (Clip c : clips) c.write(raw);
                byte[] in = new byte[raw.readableBytes()];
                raw.readBytes(in);
                Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
                def.setInput(in);
                def.finish();
                // Initial capacity assumes roughly three-to-one compression plus a small margin;
                // the stream grows if the output is larger.
                ByteArrayOutputStream out = new ByteArrayOutputStream(in.length / 3 + 64);
                byte[] tmp = new byte[8192];
                while (!def.finished()) out.write(tmp, 0, def.deflate(tmp));
                def.end();
                // The raw size goes ahead of the compressed bytes because read() needs it first to
                // size the destination array.
                b.m_130130_(in.length);       // raw size, used to bound the inflate
                b.m_130087_(out.toByteArray());
            } finally { raw.release(); }
        }
        static Clips read(FriendlyByteBuf b) {
            int size = b.m_130242_();
            // Compressed bytes are limited to 4 MiB. The declared raw size must be between 0 and
            // 32 MiB, or decoding fails before any array is allocated.
            byte[] packed = b.m_130101_(4 * 1024 * 1024);
            if (size < 0 || size > 32 * 1024 * 1024) throw new IllegalArgumentException("clip pack too large");
            byte[] raw = new byte[size];
            Inflater inf = new Inflater();
            try {
                inf.setInput(packed);
                int done = 0;
                // Inflation stops on the first of three cases: the declared size has been filled,
                // the stream ends, or a call yields no bytes while the inflater needs input or a
                // dictionary. For example, with size 1000 and a stream producing 1000 bytes, the
                // loop ends when done reaches 1000, even if compressed data remains.
                while (done < size && !inf.finished()) {
                    int n = inf.inflate(raw, done, size - done);
                    if (n == 0 && (inf.needsInput() || inf.needsDictionary())) break;
                    done += n;
                }
            } catch (DataFormatException e) {
                // Corrupt compressed data becomes an IllegalArgumentException; the inflater's
                // native resources are released in finally on every path.
                throw new IllegalArgumentException("bad clip pack", e);
            } finally { inf.end(); }
            FriendlyByteBuf r = new FriendlyByteBuf(Unpooled.wrappedBuffer(raw));
            // The clip count read from the inflated bytes is capped at 512, the same cap Catalog
            // uses for entries.
            int n = Math.min(r.m_130242_(), 512);
            List<Clip> cs = new ArrayList<>(n);
            for (int i = 0; i < n; i++) cs.add(Clip.read(r));
            return new Clips(cs);
        }
    }

    public record Play(int entity, String clip, int elapsedTicks, float yaw) {
        void write(FriendlyByteBuf b) { b.m_130130_(entity); b.m_130072_(clip, 64); b.m_130130_(elapsedTicks); b.writeFloat(yaw); }
        static Play read(FriendlyByteBuf b) { return new Play(b.m_130242_(), b.m_130136_(64), b.m_130242_(), b.readFloat()); }
    }

    public record Stop(int entity, boolean refused) {
        void write(FriendlyByteBuf b) { b.m_130130_(entity); b.writeBoolean(refused); }
        static Stop read(FriendlyByteBuf b) { return new Stop(b.m_130242_(), b.readBoolean()); }
    }

    public record Invite(int from, String fromName, String emote, int seconds) {
        void write(FriendlyByteBuf b) { b.m_130130_(from); b.m_130072_(fromName, 32); b.m_130072_(emote, 128); b.m_130130_(seconds); }
        static Invite read(FriendlyByteBuf b) { return new Invite(b.m_130242_(), b.m_130136_(32), b.m_130136_(128), b.m_130242_()); }
    }

    // ------------------------------------------------------------------
    // client → server
    // ------------------------------------------------------------------
    public record Request(int action, String clip) {
        /**
         * Action codes fit in one byte, which is how write() sends them.
         */
        public static final int PLAY = 0, STOP = 1, ACCEPT = 2, DENY = 3;
        public static Request play(String id) { return new Request(PLAY, id); }
        public static Request stop() { return new Request(STOP, ""); }
        public static Request accept() { return new Request(ACCEPT, ""); }
        public static Request deny() { return new Request(DENY, ""); }
        void write(FriendlyByteBuf b) { b.writeByte(action); b.m_130072_(clip, 64); }
        /**
         * Any byte value decodes here; values other than 0 to 3 reach onRequest, where the switch
         * matches no case and nothing happens.
         */
        static Request read(FriendlyByteBuf b) { return new Request(b.readByte(), b.m_130136_(64)); }
    }

    // ---- registration handlers (register() calls these by method reference) ----
    private static void onCatalog(Catalog m, Supplier<NetworkEvent.Context> c) {
        // DistExecutor runs the inner supplier only on the physical client. The nested lambda
        // keeps ClientNet from being referenced, and so loaded, on a dedicated server; the same
        // holds for each handler below.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNet.catalog(m));
    }
    private static void onClips(Clips m, Supplier<NetworkEvent.Context> c) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNet.clips(m));
    }
    private static void onPlay(Play m, Supplier<NetworkEvent.Context> c) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNet.play(m));
    }
    private static void onStop(Stop m, Supplier<NetworkEvent.Context> c) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNet.stop(m));
    }
    private static void onInvite(Invite m, Supplier<NetworkEvent.Context> c) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNet.invite(m));
    }
    private static void onRequest(Request m, Supplier<NetworkEvent.Context> supplier) {
        // consumerMainThread runs this on the server main thread, so the sink methods run there
        // too.
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer p = ctx.getSender();
        // The volatile field is copied once so the null check and the dispatch use the same sink.
        ServerSink s = server;
        // Requests with no sending player, or arriving before installServer, are ignored.
        if (p == null || s == null) return;
        switch (m.action()) {
            case Request.PLAY -> s.play(p, m.clip());
            case Request.STOP -> s.stop(p);
            case Request.ACCEPT -> s.accept(p);
            case Request.DENY -> s.deny(p);
        }
    }
}
