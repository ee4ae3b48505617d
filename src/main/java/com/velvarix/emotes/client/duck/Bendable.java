package com.velvarix.emotes.client.duck;

/**
 * Per-part bend state of a {@link net.minecraft.client.model.geom.ModelPart}, read by
 * the bend renderer. An angle of zero leaves the part to vanilla rendering.
 */
public interface Bendable {
    /** Sets the bend angle and direction. */
    void fishemotes$setBend(float angle, float direction);

    /** The bend angle; 0 when the part is not bent. */
    float fishemotes$bendAngle();

    /** The bend direction. */
    float fishemotes$bendDir();
}
