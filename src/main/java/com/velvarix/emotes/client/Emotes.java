package com.velvarix.emotes.client;

import com.velvarix.emotes.FishEmotes;
import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.common.Rig;
import com.velvarix.emotes.net.Net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

/** Client animation state: who is playing what, and the third-person camera switch. */
public final class Emotes {

    /** One in-flight clip, server-synced through a start tick. */
    public static final class Active {
        final Clip clip;
        final float yaw;          // facing yaw at play time (degrees)
        final boolean local;
        long startTick;
        long stopTick = -1;       // set once told to stop
        float stopFade;
        boolean pending;          // fired before the server echo arrived; echo must not restart it
        float lastEventTime = -1; // last clip time events were fired up to (-1 = not yet)
        // Where the wearer stood when it started: moving away from it ends the emote.
        double x0 = Double.NaN, z0 = Double.NaN;

        Active(Clip c, long start, float yaw, boolean local) {
            this.clip = c;
            this.startTick = start;
            this.yaw = yaw;
            this.local = local;
        }

        public Clip clip() {
            return clip;
        }

        public float yaw() {
            return yaw;
        }

        /** Seconds from the synced start. */
        public float time(float partial) {
            // Divides by 20 ticks per second; startTick may lie in the past for a resumed clip, so
            // 10 ticks elapsed plus partial 0.5 gives 0.525 s.
            return (ticks - startTick + partial) / 20f;
        }

        /** Blend weight 0..1: automatic ease-in/ease-out plus any stop fade. */
        public float weight(float partial) {
            float t = time(partial);
            float w = 1f;
            if (clip.blendIn > 0) w = Math.min(1f, t / clip.blendIn);
            if (!clip.loops()) {
                // Floors the blend-out at 0.05 s so a zero blendOut cannot divide by zero.
                float out = Math.max(0.05f, clip.blendOut);
                // Falls linearly to 0 as t reaches clip.length; with length 2 and blendOut 0.5, t
                // = 1.75 gives 0.5.
                w = Math.min(w, Math.max(0f, (clip.length - t) / out));
            }
            if (stopTick >= 0) {
                // The stop fade runs from stopTick on the same tick clock, independent of clip
                // time.
                float since = (ticks - stopTick + partial) / 20f;
                w = Math.min(w, Math.max(0f, 1f - since / Math.max(0.05f, stopFade)));
            }
            // Every clamp above keeps w in 0..1 before smoothstep, so the ease is the only curve
            // applied.
            return smooth(w);
        }

        boolean finished() {
            // A stopped clip is dropped 0.05 s after its fade reaches zero, so the last faded
            // frame is still drawn.
            if (stopTick >= 0) return (ticks - stopTick) / 20f > stopFade + 0.05f;
            // Looping clips end only through a stop; one-shots end just past their length.
            return !clip.loops() && time(0) > clip.length + 0.05f;
        }
    }

    /** Smoothstep of a weight clamped to 0..1. */
    private static float smooth(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }

    /**
     * Keyed by entity id; an entry is removed on tick once its entity is gone or it has finished.
     */
    static final Map<Integer, Active> ACTIVE = new HashMap<>();
    private static long ticks;
    /**
     * Wall-clock milliseconds of the last accepted request, compared against the synced cooldown.
     */
    private static long lastRequest;
    /** Fade used when movement ends an emote. */
    private static final float MOVE_FADE = 0.15f;
    /** Horizontal distance that counts as having walked off. */
    private static final double MOVED = 0.2;

    private static CameraType savedCamera, ourCamera;

    private Emotes() {
    }

    public static Active of(Entity e) {
        return e == null ? null : ACTIVE.get(e.m_19879_());
    }

    public static Active local() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p == null ? null : ACTIVE.get(p.m_19879_());
    }

    /** Id of what the local player is playing, or null. */
    public static String localPlaying() {
        Active a = local();
        // An emote that is already fading out no longer counts as playing.
        return a != null && a.stopTick < 0 ? a.clip.id : null;
    }

    public static boolean request(String id) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) return false;
        long now = Util.m_137550_();
        // A cooldown of 0.75 s allows a new request after 690 ms; the 60 ms slack absorbs timing
        // jitter.
        if (now - lastRequest < Library.cooldown() * 1000 - 60) return false;
        lastRequest = now;
        FishEmotes.debug("request {}", id);

        Clip clip = Library.clip(id);
        // The request is sent even when the clip is not decoded locally, because the server
        // decides what plays.
        Net.toServer(Net.Request.play(id));

        // A pair emote owns the client only once the partner accepts.
        Net.Catalog.Entry entry = Library.entry(id);
        if (clip == null || (entry != null && entry.pair())) return true;

        // Starts at once so the player sees it without a round trip; the server echo only confirms
        // it.
        Active a = new Active(clip, ticks, p.m_146908_(), true);
        a.pending = true; // align with the echo, don't restart
        ACTIVE.put(p.m_19879_(), a);
        cameraOn();
        return true;
    }

    /** Stops the local player's emote with its own blend-out. */
    public static void requestStop() {
        requestStop(-1f);
    }

    private static void requestStop(float fade) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        Active a = ACTIVE.get(p.m_19879_());
        if (a == null || a.stopTick >= 0) return;
        FishEmotes.debug("local stop {}", a.clip.id);
        // A fade of zero or less means use the clip's own blend-out.
        fade(a, fade > 0 ? fade : a.clip.blendOut);
        Net.toServer(Net.Request.stop());
    }

    private static void fade(Active a, float seconds) {
        // The first stop wins; later calls never restart or lengthen the fade.
        if (a.stopTick >= 0) return;
        a.stopTick = ticks;
        // At least 0.08 s, so even a zero blend-out still fades over a few frames.
        a.stopFade = Math.max(0.08f, seconds);
    }

    static void onPlay(Net.Play msg) {
        FishEmotes.debug("play {} on entity {} (elapsed {})", msg.clip(), msg.entity(),
                msg.elapsedTicks());
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Clip clip = Library.clip(msg.clip());
        if (clip == null) return; // not synced yet
        boolean self = mc.f_91074_ != null && mc.f_91074_.m_19879_() == msg.entity();
        if (!self && !ClientConfig.get().showOthers) return;

        // Our echo of an emote we already started: just confirm it, don't restart.
        Active current = ACTIVE.get(msg.entity());
        // Accepts the echo only within 40 ticks (2 s) of the local start and only for the same
        // clip; anything else replaces it.
        if (self && current != null && current.pending && current.clip.id.equals(clip.id)
                && current.stopTick < 0 && ticks - current.startTick < 40) {
            current.pending = false;
            return;
        }
        // Back-dates the start by the elapsed ticks so this client joins the clip at the server's
        // phase.
        Active a = new Active(clip, ticks - msg.elapsedTicks(), msg.yaw(), self);
        // Resuming mid-clip: don't fire the events that are already past.
        if (msg.elapsedTicks() > 0) a.lastEventTime = Rig.clipTime(clip, msg.elapsedTicks() / 20f);
        ACTIVE.put(msg.entity(), a);
        if (self) cameraOn();
    }

    static void onStop(Net.Stop msg) {
        FishEmotes.debug("stop entity {} refused {}", msg.entity(), msg.refused());
        Active a = ACTIVE.get(msg.entity());
        if (a == null) return;
        // A refused emote fades out quickly at 0.12 s instead of using its normal blend-out.
        fade(a, msg.refused() ? 0.12f : a.clip.blendOut);
    }

    static void clear() {
        ACTIVE.clear();
        cameraOff();
    }

    static void forget(int entityId) {
        ACTIVE.remove(entityId);
    }

    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // Leaving the world drops all state and gives the camera back.
            if (!ACTIVE.isEmpty()) clear();
            return;
        }
        ticks++;

        LocalPlayer p = mc.f_91074_;
        Active mine = p == null ? null : ACTIVE.get(p.m_19879_());
        // Movement keys end the emote only while no screen is open, so typing in chat does not
        // stop it.
        if (mine != null && mine.stopTick < 0 && mc.f_91080_ == null && wantsToMove(mc, p)) {
            requestStop(MOVE_FADE);
        }

        Iterator<Map.Entry<Integer, Active>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Active> e = it.next();
            Active a = e.getValue();
            Entity entity = mc.f_91073_.m_6815_(e.getKey());
            if (entity == null || a.finished()) {
                it.remove();
                continue;
            }
            // The first position is sampled on the first tick the entity is found, not when play
            // starts.
            if (Double.isNaN(a.x0)) {
                a.x0 = entity.m_20185_();
                a.z0 = entity.m_20189_();
            } else if (a.stopTick < 0) {
                double dx = entity.m_20185_() - a.x0;
                double dz = entity.m_20189_() - a.z0;
                // Compares squared distances: more than 0.2 blocks horizontally, with vertical
                // motion ignored.
                if (dx * dx + dz * dz > MOVED * MOVED) {
                    // Yourself goes through the server so every client agrees; others' move ends locally.
                    if (a.local) requestStop(MOVE_FADE);
                    else fade(a, MOVE_FADE);
                }
            }
            // Runs after the stop checks, and Fx skips events once a stop has begun.
            Fx.events(entity, a);
        }
        // Camera taken over → give it back once our emote is gone.
        if (p == null || !ACTIVE.containsKey(p.m_19879_()) || ACTIVE.get(p.m_19879_()).stopTick >= 0) {
            // Also runs when no emote is ours; cameraOff does nothing unless this class switched
            // the camera.
            cameraOff();
        }
    }

    private static boolean wantsToMove(Minecraft mc, LocalPlayer p) {
        Input in = p.f_108618_;
        if (in == null) return false;
        // Treats jumping, sneaking and both listed key mappings as intent to move, not only the
        // analogue axes.
        return Math.abs(in.f_108567_) > 0.01f || Math.abs(in.f_108566_) > 0.01f
                || in.f_108572_ || in.f_108573_
                || mc.f_91066_.f_92096_.m_90857_() || mc.f_91066_.f_92095_.m_90857_();
    }

    /** Client tick count the animation phase is measured in. */
    static long ticks() {
        return ticks;
    }

    // ---- third-person camera switch ----

    private static void cameraOn() {
        Minecraft mc = Minecraft.m_91087_();
        String mode = ClientConfig.get().camera;
        // ourCamera being set means the switch is already held, so a second emote keeps the saved
        // view.
        if ("keep".equalsIgnoreCase(mode) || ourCamera != null) return;
        CameraType now = mc.f_91066_.m_92176_();
        if (!now.m_90612_()) return; // already third person – leave as the player set it
        CameraType want = "back".equalsIgnoreCase(mode) ? CameraType.THIRD_PERSON_BACK : CameraType.THIRD_PERSON_FRONT;
        savedCamera = now;
        ourCamera = want;
        mc.f_91066_.m_92157_(want);
    }

    private static void cameraOff() {
        if (ourCamera == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // Only restore if the player hasn't changed it themselves meanwhile.
        if (mc.f_91066_.m_92176_() == ourCamera && savedCamera != null) {
            mc.f_91066_.m_92157_(savedCamera);
        }
        // Clears both in every case, so a manual camera change by the player is kept and not
        // fought later.
        ourCamera = savedCamera = null;
    }
}
