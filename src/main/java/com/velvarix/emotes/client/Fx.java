package com.velvarix.emotes.client;

import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.common.Rig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** Where clip events land in the world: sounds at the body, particles at a posed bone. */
final class Fx {

    /**
     * Scratch buffers shared by every call, so tip is usable only on one thread and its results
     * must be copied out.
     */
    private static final float[] POSE = new float[Clip.BONES.length * 9];
    private static final Rig.Posed POSED = new Rig.Posed();
    private static final float[] V = new float[3];
    private static final float[] Q = new float[3];
    private static final float[] FULL = new float[9];

    private Fx() {
    }

    /** Fire every event crossed since the last tick. */
    static void events(Entity entity, Emotes.Active a) {
        Clip clip = a.clip;
        // Clip time, loop-wrapped by Rig.clipTime, is what event times are compared against.
        float ct = Rig.clipTime(clip, a.time(0));
        float prev = a.lastEventTime;
        // Stored before the early return so a stopped or event-less clip keeps its cursor current.
        a.lastEventTime = ct;
        if (clip.events.length == 0 || a.stopTick >= 0) return;
        if (prev < 0) prev = -0.001f; // first tick: fire anything at or before now
        // A wrap past the loop end fires the tail up to length, then the part from loopStart to
        // now.
        if (clip.loops() && ct < prev) {
            fire(entity, a, prev, clip.length + 0.001f);
            fire(entity, a, clip.loopStart - 0.001f, ct);
        } else {
            fire(entity, a, prev, ct);
        }
    }

    private static void fire(Entity entity, Emotes.Active a, float from, float to) {
        for (Clip.Event e : a.clip.events) {
            // The half-open range (from, to] fires each event exactly once across consecutive
            // ticks.
            if (!(e.t > from && e.t <= to)) continue;
            // Kind 0 is a sound; every other kind is a particle.
            if (e.kind == 0) sound(entity, e);
            else particle(entity, a, e);
        }
    }

    private static void sound(Entity entity, Clip.Event e) {
        if (!ClientConfig.get().sounds) return;
        ResourceLocation id = ResourceLocation.m_135820_(e.id);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (id == null || level == null) return;
        RandomSource rnd = level.f_46441_;
        // Spreads pitch evenly by ±pitchSpread; pitch 1 with spread 0.1 gives 0.9 to 1.1.
        float pitch = e.pitch * (1f + (rnd.m_188501_() * 2f - 1f) * e.pitchSpread);
        // At the body, played locally only.
        level.m_7785_(entity.m_20185_(), entity.m_20186_() + 1, entity.m_20189_(),
                SoundEvent.m_262824_(id), SoundSource.PLAYERS, e.volume, pitch, false);
    }

    private static void particle(Entity entity, Emotes.Active a, Clip.Event e) {
        if (!ClientConfig.get().particles) return;
        ResourceLocation id = ResourceLocation.m_135820_(e.id);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (id == null || level == null) return;
        ParticleType<?> type = ForgeRegistries.PARTICLE_TYPES.getValue(id);
        if (!(type instanceof SimpleParticleType simple)) return; // only plain particles are spawned

        Vec3 at = tip(entity, a, e.t, e.bone, e.ox, e.oy, e.oz);
        RandomSource rnd = level.f_46441_;
        boolean note = id.m_135815_().equals("note");
        for (int i = 0; i < e.count; i++) {
            double x = at.f_82479_ + (rnd.m_188500_() * 2 - 1) * e.sx;
            double y = at.f_82480_ + (rnd.m_188500_() * 2 - 1) * e.sy;
            double z = at.f_82481_ + (rnd.m_188500_() * 2 - 1) * e.sz;
            // Vanilla 'note' takes its colour from the x velocity (0..1): pick a random note there
            // and give it no motion.
            double vx = note ? rnd.m_188503_(25) / 24.0 : (rnd.m_188500_() * 2 - 1) * e.speed;
            // Vertical speed is always upward, between 0.5 and 1 times speed.
            double vy = note ? 0 : (rnd.m_188500_() * 0.5 + 0.5) * e.speed;
            double vz = note ? 0 : (rnd.m_188500_() * 2 - 1) * e.speed;
            level.m_7106_(simple, x, y, z, vx, vy, vz);
        }
    }

    /** Where a bone's (ox,oy,oz) offset ends up in world space for this frame. */
    static Vec3 tip(Entity entity, Emotes.Active a, float t, int bone, float ox, float oy, float oz) {
        Rig.samplePose(a.clip, t, POSE);
        Rig.compose(POSE, Rig.REST_WIDE, POSED);

        // Which slot to follow, where the joint sits on it, and which bend (if any) deflects it.
        int slot;
        int bendSlot = -1;
        float px, py, pz;     // joint, relative to the hinge
        float cx, cy, cw, ch; // the joint's own cube
        switch (bone) {
            case 3 -> { slot = 2; px = -1; py = 10; pz = 0; bendSlot = 0; cx = -3; cy = -2; cw = 4; ch = 12; }
            case 4 -> { slot = 3; px = 1; py = 10; pz = 0; bendSlot = 1; cx = -1; cy = -2; cw = 4; ch = 12; }
            case 5 -> { slot = 4; px = 0; py = 12; pz = 0; bendSlot = 2; cx = -2; cy = 0; cw = 4; ch = 12; }
            case 6 -> { slot = 5; px = 0; py = 12; pz = 0; bendSlot = 3; cx = -2; cy = 0; cw = 4; ch = 12; }
            case 1 -> { slot = 1; px = 0; py = 6; pz = -2; cx = 0; cy = 0; cw = 4; ch = 12; }
            case 2 -> { slot = 0; px = 0; py = -8; pz = 0; cx = 0; cy = 0; cw = 4; ch = 12; }
            default -> { slot = 1; px = 0; py = 12; pz = 0; cx = 0; cy = 0; cw = 4; ch = 12; }
        }

        // A bent joint: rotate the point about the centre of its cube first.
        if (bendSlot >= 0 && Math.abs(POSED.bendAngle[bendSlot]) > 1e-5f) {
            float angle = POSED.bendAngle[bendSlot];
            float dir = POSED.bendDir[bendSlot];
            float mid = cy + ch / 2f, mcx = cx + cw / 2f;
            // The bend axis lies in the horizontal plane at angle dir around Y.
            Rig.axisAngle((float) Math.cos(dir), 0, (float) Math.sin(dir), angle, FULL);
            Rig.mulVec(FULL, px - mcx, py - mid, pz, V);
            px = V[0] + mcx;
            py = V[1] + mid;
            pz = V[2];
        }

        // Rig space, feet at origin, Y up: the slot's rotation about its pivot, then the root.
        float[] piv = POSED.pivot[slot];
        Rig.mulVec(POSED.rot[slot], px, py, pz, V);
        float mx = piv[0] + V[0], my = piv[1] + V[1], mz = piv[2] + V[2];
        // Subtracts 12 and adds it back so the root rotates about hip height instead of the feet.
        Rig.mulVec(POSED.rootRot, mx, my - 12, mz, Q); // root pivots at the hips
        mx = POSED.rootPos[0] + Q[0];
        my = 12 + POSED.rootPos[1] + Q[1];
        mz = POSED.rootPos[2] + Q[2];

        // Rig pixels → blocks at the player model's 0.9375 scale, measured down from the head.
        final float k = 0.9375f / 16f;
        // X is negated and Z is kept, so the rig's +X faces the other way in world space; the Z
        // offset is subtracted.
        double sx = -mx * k + ox;
        double sy = (24f - my) * k + oy;
        double sz = mz * k - oz;

        // Turn by the emote's facing yaw around the entity's position.
        double ang = Math.toRadians(180.0 - a.yaw);
        double c = Math.cos(ang), s = Math.sin(ang);
        return new Vec3(entity.m_20185_() + sx * c + sz * s,
                entity.m_20186_() + sy,
                entity.m_20189_() - sx * s + sz * c);
    }
}
