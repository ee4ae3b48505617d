// Stand-in for Mixin: the annotations FishEmotes uses. It weaves nothing.
package org.spongepowered.asm.mixin;

public @interface Mixin {
    Class<?>[] value();

    int priority() default 1000;
}
