/*
 * Holds one shared preferences instance that load replaces from a JSON file, normalizes and writes
 * back. Until load runs during client setup, get returns the defaults.
 */
package com.velvarix.emotes.client;

import com.velvarix.emotes.FishEmotes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/** Local client preferences, stored as JSON in the config folder. */
public final class ClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ClientConfig current = new ClientConfig();

    /** camera mode while emoting */
    public String camera = "front";
    /** show everyone else's emotes */
    public boolean showOthers = true;
    /** play emote sounds */
    public boolean sounds = true;
    /** draw emote particles */
    public boolean particles = true;
    /** wheel size multiplier */
    public float wheelScale = 1f;

    public static ClientConfig get() { return current; }

    static void load() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("fishemotes-client.json");
        try {
            if (Files.exists(file)) {
                ClientConfig loaded = GSON.fromJson(
                    Files.readString(file, StandardCharsets.UTF_8), ClientConfig.class);
                // Gson gives null for an empty file, and the defaults are then kept.
                if (loaded != null) current = loaded;
            }
            if (current.camera == null) current.camera = "front";
            // Clamps wheelScale to 0.6–1.6, so 2.0 becomes 1.6 and 0.3 becomes 0.6.
            current.wheelScale = Math.max(0.6f, Math.min(1.6f, current.wheelScale));
            // Writing back creates the file on first run and saves the corrected values.
            Files.writeString(file, GSON.toJson(current), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any failure, current stays as it was and the game keeps running.
            FishEmotes.LOG.warn("[FishEmotes] {}: {}", file, e.toString());
        }
    }
}
