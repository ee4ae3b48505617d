// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class Entity {
    private final int id;
    private final String name;
    private double x, y, z;
    private float yRot, xRot;
    public float f_19860_;

    /**
     * The game builds an entity from a type and a level, but this stub takes only an id and a
     * name.
     */
    public Entity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int m_19879_() {
        return id;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }
}
