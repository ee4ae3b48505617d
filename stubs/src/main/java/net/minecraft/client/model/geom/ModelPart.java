// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;

/** A model part: position and rotation in model pixels and radians, cubes and children. */
public class ModelPart {
    public float f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    public boolean f_233556_;
    private final List<Cube> f_104212_;
    private final Map<String, ModelPart> f_104213_;
    private PartPose initial;

    /** Stand-in: a part resting at its pose. */
    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose rest) {
        f_104212_ = cubes;
        f_104213_ = children;
        initial = rest;
        f_104200_ = rest.f_171405_;
        f_104201_ = rest.f_171406_;
        f_104202_ = rest.f_171407_;
        f_104203_ = rest.f_171408_;
        f_104204_ = rest.f_171409_;
        f_104205_ = rest.f_171410_;
    }

    public PartPose m_233566_() {
        return initial;
    }

    public void m_104315_(ModelPart from) {
        f_104203_ = from.f_104203_;
        f_104204_ = from.f_104204_;
        f_104205_ = from.f_104205_;
        f_104200_ = from.f_104200_;
        f_104201_ = from.f_104201_;
        f_104202_ = from.f_104202_;
    }

    public void m_104299_(PoseStack ps) {
        ps.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            ps.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104306_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_ || f_104212_.isEmpty() && f_104213_.isEmpty()) return;
        ps.m_85836_();
        m_104299_(ps);
        if (!f_233556_) for (Cube c : f_104212_) c.m_171332_(ps.m_85850_(), vc, light, overlay, r, g, b, a);
        for (ModelPart child : f_104213_.values()) child.m_104306_(ps, vc, light, overlay, r, g, b, a);
        ps.m_85849_();
    }

    public static class Cube {
        public final float f_104335_, f_104336_, f_104337_, f_104338_, f_104339_, f_104340_;

        /** Its bounds are the box as given, before any growth (the bend renderer grows it itself). */
        public Cube(int u, int v, float x, float y, float z, float w, float h, float d, float gx, float gy, float gz,
                    boolean mirror, float texW, float texH, Set<Direction> faces) {
            f_104335_ = x;
            f_104336_ = y;
            f_104337_ = z;
            f_104338_ = x + w;
            f_104339_ = y + h;
            f_104340_ = z + d;
        }

        /**
         * Writes no vertices in this stub, whereas the game's Cube emits its faces through the
         * given pose.
         */
        public void m_171332_(PoseStack.Pose pose, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        }
    }
}
