package com.velvarix.emotes.client;

import com.velvarix.emotes.client.duck.Bendable;
import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.common.Rig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Poses the vanilla player model from the active clip, blended in by weight.
 */
public final class Poser {
    public static boolean firstPerson;

    private static Entity entity;
    private static Clip clip;
    private static float weight;

    private static final float[] POSE = new float[Clip.BONES.length * 9];
    private static final Rig.Posed POSED = new Rig.Posed();

    private static final float[][] REST = new float[6][3];
    private static final float[] EULER = new float[3];
    /** Scratch row-major matrix used to blend rotations through slerp. */
    private static final float[] MAT = new float[9];

    private static final Quaternionf QA = new Quaternionf();
    private static final Quaternionf QB = new Quaternionf();

    /** The matrix the player model renders with, and its normal transform,
     * for the cape. */
    private static boolean baseValid;
    private static final Matrix4f BASE = new Matrix4f();
    private static final Matrix3f BASE_N = new Matrix3f();

    private static final float K = 0.9375f;

    private Poser() {}

    /**
     * Turns the model from the body's yaw to the emote's yaw and applies the
     * clip's root rotation and offset about the model root, blended by weight.
     */
    public static void rotations(AbstractClientPlayer player, PoseStack ps, float bodyRot, float partial) {
        // Per-draw state is cleared first so an early return leaves no clip bound to a stale
        // entity, and parts, cape and wings then do nothing for this player.
        entity = null;
        clip = null;
        baseValid = false;

        // The preview draws its own clip at a given time; otherwise the player's playing emote is used.
        boolean preview = Preview.on() && player == Minecraft.m_91087_().f_91074_;
        Clip c;
        float t;
        float w;
        float yaw;
        if (preview) {
            c = Preview.clip();
            if (c == null) return;
            t = Preview.time();
            w = 1f;
            yaw = bodyRot;
        } else {
            Emotes.Active a = Emotes.of(player);
            if (a == null) return;
            c = a.clip();
            t = a.time(partial);
            w = a.weight(partial);
            yaw = a.yaw();
        }
        // Weights at or below 0.001 count as not playing, so no turn, root motion or part pose is
        // applied.
        if (w <= 0.001f) return;

        Rig.samplePose(c, t, POSE);
        entity = player;
        clip = c;
        weight = w;

        // A head-free clip lets the head follow the player's look, clamped.
        if (c.headFree && !preview) {
            float head = Mth.m_14189_(partial, player.f_20886_, player.f_20885_);
            // The head's look is taken relative to the emote's yaw, wrapped to -180..180 and
            // clamped to ±70 degrees; pitch is clamped to ±60.
            float rel = Mth.m_14036_(Mth.m_14177_(head - yaw), -70f, 70f);
            float pitch = Mth.m_14036_(Mth.m_14179_(partial, player.f_19860_, player.m_146909_()), -60f, 60f);
            // Slots 18 and 19 of the sampled pose are added to directly; this follows from nine
            // floats per bone with the head's values starting at 18.
            POSE[18] += pitch;
            POSE[19] += rel;
        }

        // Turn from the body's yaw to the emote's yaw; the preview keeps its own facing.
        if (!preview) {
            // The wrapped difference is scaled by weight, so at weight 0.5 a 40 degree gap turns
            // the model 20 degrees toward the emote's yaw.
            float d = Mth.m_14177_(bodyRot - yaw) * w;
            if (d != 0f) ps.m_252781_(Axis.f_252436_.m_252977_(d));
        }

        // The root bone's six values start at slot 0: rotation in 0..2, offset in 3..5.
        int r = 0;
        boolean moves = false;
        // An all-zero root skips the frame change below entirely.
        for (int i = 0; i < 6; i++) if (POSE[r + i] != 0) moves = true;
        if (!moves) return; // no root motion

        // Root rotation, slerped in by weight.
        QB.rotationZYX(POSE[r + 2] * 0.017453292f, POSE[r + 1] * 0.017453292f, POSE[r] * 0.017453292f);
        // Slerp from identity by weight blends the root rotation in; at weight 1 it is the full
        // clip rotation.
        QA.identity().slerp(QB, w);

        // Offsets are negated to match the flipped frame entered below.
        float px = -POSE[r + 3] * w;
        float py = -POSE[r + 4] * w;
        float pz = -POSE[r + 5] * w;
        // Enter the model's flipped, scaled frame, apply the root offset and
        // rotation about the torso pivot, then leave the frame again.
        ps.m_85841_(-1f, -1f, 1f);
        ps.m_85841_(K, K, K);
        ps.m_252880_(0, -1.501f, 0);
        // Pixels become blocks by dividing by 16; the extra 12 moves the rotation pivot up to the
        // torso, and it is undone by the -0.75 step after the rotation (12/16 = 0.75).
        ps.m_252880_(px / 16f, (12 + py) / 16f, pz / 16f);
        // A copy is passed so later use of the shared QA scratch cannot alter the rotation already
        // given to the stack.
        ps.m_252781_(new Quaternionf(QA));
        ps.m_252880_(0, -0.75f, 0);
        ps.m_252880_(0, 1.501f, 0);
        ps.m_85841_(1 / K, 1 / K, 1 / K);
        ps.m_85841_(-1f, -1f, 1f);
    }

    /** Drives the vanilla model each frame, blended over the vanilla base by weight. */
    public static void parts(PlayerModel<?> m, LivingEntity e) {
        // The third-person reset runs before the early return so parts moved on an earlier posed
        // draw are put back even when no clip is active now.
        if (!firstPerson) {
            Compat.clearPunchy(m);
            settle(m);
        }
        // Only the entity posed in rotations gets clip poses; every other model, and first person,
        // has its limb bends cleared.
        if (firstPerson || clip == null || e != entity) {
            unbend(m);
            return;
        }

        // Rest pivots must be gathered before compose, which builds the posed pivots and rotations
        // from them.
        rest(m.f_102808_, 0);
        rest(m.f_102810_, 1);
        rest(m.f_102811_, 2);
        rest(m.f_102812_, 3);
        rest(m.f_102813_, 4);
        rest(m.f_102814_, 5);
        Rig.compose(POSE, REST, POSED);

        float w = weight;
        put(m.f_102808_, 0, w);
        put(m.f_102810_, 1, w);
        put(m.f_102811_, 2, w);
        put(m.f_102812_, 3, w);
        put(m.f_102813_, 4, w);
        put(m.f_102814_, 5, w);

        // Bend slots 0..3 are right arm, left arm, right leg, left leg, the same order as part
        // slots 2..5.
        bend(m.f_102811_, 0, w);
        bend(m.f_102812_, 1, w);
        bend(m.f_102813_, 2, w);
        bend(m.f_102814_, 3, w);

        // Keep the outer layers on their parts.
        m.f_102809_.m_104315_(m.f_102808_);
        m.f_103378_.m_104315_(m.f_102810_);
        m.f_103374_.m_104315_(m.f_102812_);
        m.f_103375_.m_104315_(m.f_102811_);
        m.f_103376_.m_104315_(m.f_102814_);
        m.f_103377_.m_104315_(m.f_102813_);
    }

    /** Clears per-draw state once an entity's model has finished rendering. */
    public static void drawn() {
        entity = null;
        clip = null;
        baseValid = false;
    }

    /** Resets the head's and body's x/z position and roll, and the legs' x
     * position, to the rest pose, and syncs the matching outer layers. */
    private static void settle(PlayerModel<?> m) {
        for (ModelPart p : new ModelPart[]{m.f_102808_, m.f_102810_}) {
            PartPose r = p.m_233566_();
            p.f_104200_ = r.f_171405_;
            p.f_104202_ = r.f_171407_;
            p.f_104205_ = r.f_171410_;
        }
        m.f_102813_.f_104200_ = m.f_102813_.m_233566_().f_171405_;
        m.f_102814_.f_104200_ = m.f_102814_.m_233566_().f_171405_;
        m.f_102809_.m_104315_(m.f_102808_);
        m.f_103378_.m_104315_(m.f_102810_);
        m.f_103377_.m_104315_(m.f_102813_);
        m.f_103376_.m_104315_(m.f_102814_);
    }

    /**
     * Only rest positions are stored; rest rotations are not read.
     */
    private static void rest(ModelPart p, int part) {
        PartPose r = p.m_233566_();
        REST[part][0] = r.f_171405_;
        REST[part][1] = r.f_171406_;
        REST[part][2] = r.f_171407_;
    }

    /** True when this entity is posed by a clip that hides held items and is
     * weighted in far enough. */
    public static boolean hidesItems(LivingEntity e) {
        // Items stay visible until the clip has weighted in past 0.4.
        return e == entity && clip != null && clip.hideItems && weight > 0.4f;
    }

    /** True when the clip posed this exact entity on the current draw. */
    public static boolean active(Entity e) {
        return e == entity && clip != null;
    }

    /** Snapshots the pose matrix and its normal transform the first time the
     * posed player renders in this draw. */
    public static void base(PoseStack ps) {
        // Only the first call per draw is kept, so later renders in the same draw do not overwrite
        // the snapshot.
        if (clip == null || baseValid) return;
        BASE.set(ps.m_85850_().m_252922_());
        BASE_N.set(ps.m_85850_().m_252943_());
        baseValid = true;
    }

    /** Applies the posed body's transform to the cape, taken in the frame of the
     * snapshotted base matrix, so the cape follows the body. */
    public static void cape(HumanoidModel<?> m, PoseStack ps) {
        if (clip == null || !baseValid) return;
        ModelPart body = m.f_102810_;
        // A body with no offset or rotation leaves the cape untouched.
        if (body.f_104203_ == 0 && body.f_104204_ == 0 && body.f_104205_ == 0
                && body.f_104200_ == 0 && body.f_104201_ == 0 && body.f_104202_ == 0) return;

        Matrix4f b = new Matrix4f()
                .translation(body.f_104200_ / 16f, body.f_104201_ / 16f, body.f_104202_ / 16f)
                .rotate(new Quaternionf().rotationZYX(body.f_104205_, body.f_104204_, body.f_104203_));
        // Conjugating the body transform by the base matrix expresses it in world space, so it can
        // be applied in front of the cape's current matrix.
        Matrix4f inv = new Matrix4f(BASE).invert();
        Matrix4f left = new Matrix4f(BASE).mul(b).mul(inv);

        PoseStack.Pose top = ps.m_85850_();
        top.m_252922_().set(new Matrix4f(left).mul(top.m_252922_()));

        Matrix3f bn = new Matrix3f().rotationZYX(body.f_104205_, body.f_104204_, body.f_104203_);
        // The normal matrix gets the same conjugation so lighting turns with the cape.
        Matrix3f leftN = new Matrix3f(BASE_N).mul(bn)
                .mul(new Matrix3f(BASE_N).invert());
        top.m_252943_().set(leftN.mul(top.m_252943_()));
    }

    /** Applies the posed body's transform before a wing layer renders, so the
     * wings follow the body. */
    public static void wings(Entity e, Object parent, PoseStack ps) {
        if (e != entity || clip == null) return;
        if (!(parent instanceof HumanoidModel<?> m)) return;
        m.f_102810_.m_104299_(ps);
    }

    /** Blends a vanilla part toward the clip pose by weight: position lerps and
     * the rotation is slerped through quaternions. */
    private static void put(ModelPart part, int slot, float w) {
        float[] pivot = POSED.pivot[slot];
        Rig.toEulerZYX(POSED.rot[slot], EULER);

        // At near-full weight the clip pose is written directly, skipping the slerp and the second
        // Euler conversion.
        if (w >= 0.999f) {
            part.f_104200_ = pivot[0];
            part.f_104201_ = pivot[1];
            part.f_104202_ = pivot[2];
            part.f_104203_ = EULER[0];
            part.f_104204_ = EULER[1];
            part.f_104205_ = EULER[2];
            return;
        }

        part.f_104200_ = Mth.m_14179_(w, part.f_104200_, pivot[0]);
        part.f_104201_ = Mth.m_14179_(w, part.f_104201_, pivot[1]);
        part.f_104202_ = Mth.m_14179_(w, part.f_104202_, pivot[2]);

        // Current vanilla rotation -> quaternion, slerp toward the clip rotation.
        QA.rotationZYX(part.f_104205_, part.f_104204_, part.f_104203_);
        QB.rotationZYX(EULER[2], EULER[1], EULER[0]);
        QA.slerp(QB, w);
        quatToRows(QA, MAT);
        Rig.toEulerZYX(MAT, EULER);
        part.f_104203_ = EULER[0];
        part.f_104204_ = EULER[1];
        part.f_104205_ = EULER[2];
    }

    /** Sets a limb's elbow/knee bend, scaled by weight. */
    private static void bend(ModelPart part, int slot, float w) {
        ((Bendable) part).fishemotes$setBend(POSED.bendAngle[slot] * w, POSED.bendDir[slot]);
    }

    private static void unbend(PlayerModel<?> m) {
        // The outer layers are unbent too, since the clearing step does not copy bends to them.
        for (ModelPart p : new ModelPart[] {m.f_102811_, m.f_102812_, m.f_102813_, m.f_102814_,
                m.f_103375_, m.f_103374_, m.f_103377_, m.f_103376_}) {
            ((Bendable) p).fishemotes$setBend(0, 0);
        }
    }

    /** Row-major rotation matrix of a unit quaternion. */
    static void quatToRows(Quaternionf q, float[] m) {
        // The quaternion is assumed unit length; a non-unit one gives a scaled, non-rotation
        // matrix.
        float x = q.x, y = q.y, z = q.z, w = q.w;
        m[0] = 1 - 2 * (y * y + z * z);
        m[1] = 2 * (x * y - z * w);
        m[2] = 2 * (x * z + y * w);
        m[3] = 2 * (x * y + z * w);
        m[4] = 1 - 2 * (x * x + z * z);
        m[5] = 2 * (y * z - x * w);
        m[6] = 2 * (x * z - y * w);
        m[7] = 2 * (y * z + x * w);
        m[8] = 1 - 2 * (x * x + y * y);
    }
}
