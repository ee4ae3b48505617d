// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> f_12209_ = of("block.note_block.bass");
    public static final Holder<SoundEvent> f_12211_ = of("block.note_block.pling");
    public static final Holder<SoundEvent> f_12490_ = of("ui.button.click");

    private static Holder<SoundEvent> of(String id) {
        SoundEvent sound = SoundEvent.m_262824_(new ResourceLocation(id));
        return () -> sound;
    }
}
