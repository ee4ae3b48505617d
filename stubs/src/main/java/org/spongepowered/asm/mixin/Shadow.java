// Stand-in for Mixin: the annotations FishEmotes uses. It weaves nothing.
package org.spongepowered.asm.mixin;

public @interface Shadow {
}
