// Stand-in for Mixin: the annotations FishEmotes uses. It weaves nothing.
package org.spongepowered.asm.mixin.gen;

public @interface Accessor {
    String value();
}
