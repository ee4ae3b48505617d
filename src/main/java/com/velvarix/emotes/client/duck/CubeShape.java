package com.velvarix.emotes.client.duck;

/**
 * A cube's construction parameters as {@code {u, v, minX, minY, minZ, width, height,
 * depth, growX, growY, growZ, mirror, textureWidth, textureHeight, faceMask}}, where
 * {@code mirror} is 1 or 0 and {@code faceMask} has one bit set per visible
 * {@link net.minecraft.core.Direction} ordinal.
 */
public interface CubeShape {
    /** The recorded cube shape. */
    float[] fishemotes$shape();
}
