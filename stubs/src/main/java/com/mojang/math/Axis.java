// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * (float) (Math.PI / 180));
    }
}
