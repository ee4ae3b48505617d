package com.velvarix.emotes.client;

import java.lang.reflect.Method;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;

/** Reflective bridge to Punchy, whose explicit transform and cached direct-pose
 *  base on model parts would overwrite the joint rotations. */
final class Compat {
    private static boolean looked;
    private static Class<?> transformable;
    private static Method getExplicit, setExplicit, clearBase, hasBase;

    private Compat() {}

    /** null the Punchy explicit transform and direct-pose base on the player
     *  model's parts; does nothing when Punchy is absent */
    static void clearPunchy(PlayerModel<?> m) {
        // The lookup runs once; a failure leaves transformable null, so Punchy is never searched
        // for again.
        if (!looked) {
            looked = true;
            try {
                transformable = Class.forName("punchy.client.access.TransformablePart");
                getExplicit = transformable.getMethod("punchy$getExplicitTransform");
                setExplicit = transformable.getMethod("punchy$setExplicitTransform", Matrix4f.class);
                clearBase = transformable.getMethod("punchy$clearDirectPoseBase");
                hasBase = transformable.getMethod("punchy$hasDirectPoseBase");
            } catch (Throwable ignored) {
                transformable = null;
            }
        }
        if (transformable == null) return;
        for (ModelPart p : new ModelPart[]{
                m.f_102808_, m.f_102809_, m.f_102810_, m.f_103378_,
                m.f_102811_, m.f_102812_, m.f_103375_, m.f_103374_,
                m.f_102813_, m.f_102814_, m.f_103377_, m.f_103376_}) {
            if (!transformable.isInstance(p)) continue;
            try {
                // An Object array is passed so null reaches the method as its argument, not as an
                // empty argument list.
                if (getExplicit.invoke(p) != null) setExplicit.invoke(p, new Object[]{null});
                if (Boolean.TRUE.equals(hasBase.invoke(p))) clearBase.invoke(p);
            } catch (Throwable ignored) {}
        }
    }
}
