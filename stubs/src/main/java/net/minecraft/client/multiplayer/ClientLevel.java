// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's level: its entities by id; keeps the sounds and particles played in it. */
public class ClientLevel extends Level {
    public record Sound(double x, double y, double z, SoundEvent sound, float volume, float pitch) {}

    public record Particle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {}

    private final Map<Integer, Entity> entities = new HashMap<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    /** Stand-in: an entity comes into view. */
    public void add(Entity e) {
        entities.put(e.m_19879_(), e);
    }

    /** Stand-in: an entity goes out of view. */
    public void remove(int id) {
        entities.remove(id);
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        // The game plays it, delayed by distance when asked; here source and delay are dropped.
        sounds.add(new Sound(x, y, z, sound, volume, pitch));
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(new Particle(type, x, y, z, vx, vy, vz));
    }
}
