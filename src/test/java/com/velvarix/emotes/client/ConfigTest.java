/*
 * Points the config folder at a temporary one and reposts client setup to reload. A missing file
 * gets the current settings written. A null camera keeps front, and wheelScale 3 is held to 1.6,
 * with the full set written back. An empty or unreadable file leaves the loaded settings object
 * untouched.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path dir;

    private static void setup() {
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
    }

    @Test
    void setupLoadsClampsWritesBackAndKeepsTheSettingsWhenTheFileFails() throws Exception {
        // Game.fresh sets the camera to front and the flags to true, which the first written file
        // reflects.
        Game.fresh();
        Path before = FMLPaths.CONFIGDIR.get();
        FMLPaths.CONFIGDIR.set(dir);
        try {
            Path file = dir.resolve("fishemotes-client.json");
            setup();
            assertTrue(Files.readString(file).contains("\"camera\": \"front\""));

            Files.writeString(file, "{\"camera\": null, \"wheelScale\": 3, \"sounds\": false}");
            setup();
            ClientConfig c = ClientConfig.get();
            assertEquals("front", c.camera);
            assertEquals(1.6f, c.wheelScale);
            assertFalse(c.sounds);
            String written = Files.readString(file);
            assertTrue(written.contains("\"showOthers\": true") && written.contains("\"wheelScale\": 1.6"), written);

            Files.writeString(file, "");
            setup();
            assertSame(c, ClientConfig.get());

            Files.delete(file);
            // A folder where the file should be makes the read fail.
            Files.createDirectory(file);
            setup();
            assertSame(c, ClientConfig.get());
            assertFalse(c.sounds);
        } finally {
            // Restored so that later tests use the shared folder again.
            FMLPaths.CONFIGDIR.set(before);
        }
    }
}
