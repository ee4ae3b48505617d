/*
 * Resets the client to a known state before each test and joins a new world. Boot runs once. The
 * screen, held keys, last world, camera, played sounds, config flags and the wheel's remembered
 * page are then reset. The clock jumps ahead before Example.join builds the new world.
 */
package com.velvarix.emotes;

import com.velvarix.emotes.client.ClientConfig;
import com.velvarix.emotes.client.WheelScreen;
import com.velvarix.emotes.net.Net;
import com.mojang.blaze3d.platform.InputConstants;

import example.Example;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

import standin.EmoteServer;

/** Every test starts in a new world: the mod loaded once as the loader does, the last world left. */
public final class Game {
    public static final Minecraft MC = Minecraft.m_91087_();

    public static EmoteServer fresh() throws Exception {
        return fresh(Example.catalog());
    }

    public static EmoteServer fresh(Net.Catalog catalog) throws Exception {
        Example.boot(Path.of("target", "test-config"));
        MC.m_91152_(null);
        // A copy is iterated because release may change HELD while the loop runs.
        for (int key : List.copyOf(InputConstants.HELD)) MC.release(key);
        Example.logout();
        MC.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        MC.m_91106_().played.clear();
        ClientConfig c = ClientConfig.get();
        c.camera = "front";
        c.showOthers = c.sounds = c.particles = true;
        // lastPage is private and static, so reflection sets it, with null as the instance.
        Field page = WheelScreen.class.getDeclaredField("lastPage");
        page.setAccessible(true);
        page.setInt(null, 0);
        // past any cooldown or invite of the last world
        Util.advance(60_000);
        return Example.join(catalog, Example.clips());
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) Example.tick();
    }
}
