/*
 * Tests that clip events play sounds and spawn particles on the client, positioned on the playing
 * entity, and that the sounds and particles settings turn each kind off. Outcomes are read from
 * the sound and particle lists recorded on Game.MC.f_91073_.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.net.Net;

import example.Example;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class FxTest {
    /**
     * Builds a sound event at time t with the given id; all other arguments stay fixed.
     */
    private static Clip.Event sound(String id, float t) {
        return new Clip.Event(t, 0, id, 1f, 1f, 0.1f, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    @Test
    void soundsFireOncePerPassAtTheBodyAndALoopWrapFiresTheTailThenTheHead() throws Exception {
        Game.fresh();
        // Length 1 s and loop start 0.4 s, with "tail" at 0.99 and "head" at 0.4. Over 21 ticks
        // (1.05 s) "head" fires at 0.4 and "tail" at 0.99, then the wrap to 0.45 passes 0.4 and
        // fires "head" again.
        Clip chime = new Clip("chime", 1f, 0.4f, 0, 0, 0, false, false, new float[0], new float[0][],
                new Clip.Event[]{sound("tail", 0.99f), sound("head", 0.4f)});
        Net.to(Example.meOnServer, new Net.Clips(List.of(chime)));
        // With the entity at y 64, the sounds are expected at y 65, one block higher.
        Example.other.m_6034_(3, 64, -2);
        Net.to(Example.meOnServer, new Net.Play(2, "chime", 0, 0f));
        Game.ticks(21);
        var sounds = Game.MC.f_91073_.sounds;
        assertEquals(List.of("minecraft:head", "minecraft:tail", "minecraft:head"),
                sounds.stream().map(s -> s.sound().location().toString()).toList());
        for (var s : sounds) {
            assertEquals(List.of(3.0, 65.0, -2.0), List.of(s.x(), s.y(), s.z()));
            // The pitch must lie within 0.1 of 1.
            assertTrue(s.pitch() >= 0.9f && s.pitch() <= 1.1f, "pitch " + s.pitch());
        }
        // With sounds off, 20 more ticks add nothing; the count stays at the 3 already played.
        ClientConfig.get().sounds = false;
        Game.ticks(20);
        assertEquals(3, sounds.size());
    }

    @Test
    void particlesRiseAtThePosedBoneUnlessTurnedOffOrStopping() throws Exception {
        Game.fresh();
        // the wave raises the right arm and puts two notes at its hand at 1 s
        Emotes.request("wave");
        Game.ticks(20);
        var particles = Game.MC.f_91073_.particles;
        // Both notes sit near the raised right hand: y between 1.7 and 2.3, x below -0.3, and no
        // vertical speed.
        assertEquals(2, particles.size());
        for (var p : particles) {
            assertSame(ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("note")), p.type());
            assertTrue(p.y() > 1.7 && p.y() < 2.3 && p.x() < -0.3, p.toString());
            assertEquals(0, p.vy());
        }
        // After a stop, 40 more ticks spawn no new particles.
        Emotes.requestStop();
        Game.ticks(40);
        assertEquals(2, particles.size());

        Util.advance(1000);
        // With particles off a new wave adds no particles, but its sounds still play.
        ClientConfig.get().particles = false;
        Emotes.request("wave");
        Game.ticks(20);
        assertEquals(2, particles.size());
        assertFalse(Game.MC.f_91073_.sounds.isEmpty());
    }
}
