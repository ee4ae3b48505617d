package com.velvarix.emotes.common;

import net.minecraft.network.FriendlyByteBuf;

/** One emote clip as the server sends it: keyframed bone poses plus timed sound and particle events. */
public final class Clip {

    /** Bone order of every pose; each bone takes nine floats of a pose. */
    public static final String[] BONES = {"root", "body", "head", "right_arm", "left_arm", "right_leg", "left_leg"};

    /**
     * Sent with a 64-character limit that read uses too; the two must match.
     */
    public final String id;
    /** Seconds. */
    public final float length;
    /** Seconds; the clip loops from here when it is 0 or more. */
    public final float loopStart;
    public final float blendIn;
    public final float blendOut;
    /** The clip time the wheel's thumbnail shows. */
    public final float thumb;
    /** The head follows the player's look. */
    public final boolean headFree;
    /** Held items are hidden while it plays. */
    public final boolean hideItems;
    /** Keyframe times in seconds, ascending. */
    public final float[] times;
    /**
     * One pose per keyframe, nine floats a bone: rotation x, y, z in degrees, offset x, y, z in
     * pixels, bend angle and bend direction in degrees, and one spare.
     */
    public final float[][] frames;
    public final Event[] events;

    public Clip(String id, float length, float loopStart, float blendIn, float blendOut, float thumb,
                boolean headFree, boolean hideItems, float[] times, float[][] frames, Event[] events) {
        this.id = id;
        this.length = length;
        this.loopStart = loopStart;
        this.blendIn = blendIn;
        this.blendOut = blendOut;
        this.thumb = thumb;
        this.headFree = headFree;
        this.hideItems = hideItems;
        this.times = times;
        this.frames = frames;
        this.events = events;
    }

    /**
     * Negative loopStart marks a one-shot; the example clips use -1.
     */
    public boolean loops() {
        return loopStart >= 0;
    }

    /** A sound (kind 0) or a particle (any other kind) at clip time t. */
    public static final class Event {
        public final float t;
        public final int kind;
        public final String id;
        public final float volume, pitch, pitchSpread;
        /**
         * Index into BONES.
         */
        public final int bone;
        /** Offset from the bone, in blocks. */
        public final float ox, oy, oz;
        public final int count;
        /** Spread around the spot, in blocks. */
        public final float sx, sy, sz;
        public final float speed;

        public Event(float t, int kind, String id, float volume, float pitch, float pitchSpread, int bone,
                     float ox, float oy, float oz, int count, float sx, float sy, float sz, float speed) {
            this.t = t;
            this.kind = kind;
            this.id = id;
            this.volume = volume;
            this.pitch = pitch;
            this.pitchSpread = pitchSpread;
            this.bone = bone;
            this.ox = ox;
            this.oy = oy;
            this.oz = oz;
            this.count = count;
            this.sx = sx;
            this.sy = sy;
            this.sz = sz;
            this.speed = speed;
        }
    }

    /**
     * Every frame needs at least 63 floats and frames at least times.length rows, or the loop
     * throws part-way through writing.
     */
    public void write(FriendlyByteBuf b) {
        b.m_130072_(id, 64);
        b.writeFloat(length); b.writeFloat(loopStart); b.writeFloat(blendIn); b.writeFloat(blendOut);
        b.writeFloat(thumb); b.writeBoolean(headFree); b.writeBoolean(hideItems);
        // The count comes first, then each keyframe as its time followed by its 63 floats.
        b.m_130130_(times.length);
        for (int k = 0; k < times.length; k++) {
            b.writeFloat(times[k]);
            for (int i = 0; i < BONES.length * 9; i++) b.writeFloat(frames[k][i]);
        }
        b.m_130130_(events.length);
        for (Event e : events) {
            // The event id is limited to 128 characters, the same limit read uses.
            b.writeFloat(e.t); b.m_130130_(e.kind); b.m_130072_(e.id, 128);
            b.writeFloat(e.volume); b.writeFloat(e.pitch); b.writeFloat(e.pitchSpread); b.m_130130_(e.bone);
            b.writeFloat(e.ox); b.writeFloat(e.oy); b.writeFloat(e.oz); b.m_130130_(e.count);
            b.writeFloat(e.sx); b.writeFloat(e.sy); b.writeFloat(e.sz); b.writeFloat(e.speed);
        }
    }

    /** Fields are read in the order write emits them; keyframe counts are capped at 4096 and events at 256. */
    public static Clip read(FriendlyByteBuf b) {
        String id = b.m_130136_(64);
        float length = b.readFloat(), loopStart = b.readFloat(), blendIn = b.readFloat(), blendOut = b.readFloat();
        float thumb = b.readFloat();
        boolean headFree = b.readBoolean(), hideItems = b.readBoolean();
        // A count above 4096 is cut to 4096, bounding this allocation to 4096 × 63 floats.
        int nk = Math.min(b.m_130242_(), 4096);
        float[] times = new float[nk];
        float[][] frames = new float[nk][BONES.length * 9];
        for (int k = 0; k < nk; k++) {
            times[k] = b.readFloat();
            for (int i = 0; i < BONES.length * 9; i++) frames[k][i] = b.readFloat();
        }
        // At most 256 events are allocated.
        Event[] events = new Event[Math.min(b.m_130242_(), 256)];
        for (int i = 0; i < events.length; i++) {
            // Java evaluates arguments left to right, so these reads follow the order write emits
            // the fields.
            events[i] = new Event(b.readFloat(), b.m_130242_(), b.m_130136_(128), b.readFloat(), b.readFloat(),
                    b.readFloat(), b.m_130242_(), b.readFloat(), b.readFloat(), b.readFloat(), b.m_130242_(),
                    b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat());
        }
        return new Clip(id, length, loopStart, blendIn, blendOut, thumb, headFree, hideItems, times, frames, events);
    }
}
