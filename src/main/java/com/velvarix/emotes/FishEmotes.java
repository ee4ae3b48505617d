package com.velvarix.emotes;

import com.velvarix.emotes.net.Net;
import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/** Player emotes. Registers the network layer, then starts the client half on a
 *  client and the server half wherever it is present in the jar. */
@Mod(FishEmotes.MODID)
public final class FishEmotes {

    public static final String MODID = "fishemotes";
    public static final Logger LOG = LogUtils.getLogger();

    /**
     * Set -Dfishemotes.debug=true to enable diagnostics.
     */
    public static final boolean DEBUG = Boolean.getBoolean("fishemotes.debug");

    public static void debug(String msg, Object... args) {
        // The message goes through SLF4J's {} placeholders, so args fill it only when DEBUG is on.
        if (DEBUG) LOG.info("[FishEmotes/debug] " + msg, args);
    }

    public FishEmotes() {
        // Registered before either side starts, so both halves find the channel ready.
        Net.register();
        // ClientBoot is named only as a string so a dedicated server never loads client classes.
        if (FMLEnvironment.dist.isClient()) boot("com.velvarix.emotes.client.ClientBoot");
        // Runs on both sides, so a client that bundles the server half starts it too; a jar
        // without ServerBoot only logs.
        boot("com.velvarix.emotes.server.ServerBoot");
    }

    /** reflectively start one side; a class missing from the jar is logged and skipped */
    private static void boot(String name) {
        final Class<?> c;
        try {
            c = Class.forName(name);
        } catch (ClassNotFoundException missing) {
            LOG.info("[FishEmotes] {} is not in this jar", name.substring(name.lastIndexOf('.') + 1));
            return;
        }

        try {
            // init must be public and static; invoke with a null target works only for a static
            // method.
            c.getMethod("init").invoke(null);
        } catch (ReflectiveOperationException e) {
            // A side that is present but fails to start stops the mod load rather than running
            // half set up.
            throw new IllegalStateException("FishEmotes could not start " + name, e);
        }
    }
}
