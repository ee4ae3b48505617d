// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarFile;

/** Text: literal, or a key translated through every assets/NAMESPACE/lang/en_us.json on the class path. */
public final class Component {
    private static Map<String, String> lang;

    private final String text;
    private final Object[] args;
    private final boolean literal;

    private Component(String text, Object[] args, boolean literal) {
        this.text = text;
        this.args = args;
        this.literal = literal;
    }

    public static Component m_237115_(String key) {
        return new Component(key, new Object[0], false);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, args, false);
    }

    public static Component m_237113_(String text) {
        return new Component(text, new Object[0], true);
    }

    /** As shown: an untranslated key reads as the key; %s and %1$s take the arguments. */
    public String getString() {
        if (literal) return text;
        String format = lang().getOrDefault(text, text);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException bad) {
            return format;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * This stub reads only the en_us.json files it finds on the class path, once, whatever
     * language is chosen; the game loads the selected language from its resource packs.
     */
    private static synchronized Map<String, String> lang() {
        if (lang != null) return lang;
        lang = new HashMap<>();
        try {
            for (URL assets : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                if (assets.getProtocol().equals("file")) {
                    try (DirectoryStream<Path> spaces = Files.newDirectoryStream(Path.of(assets.toURI()))) {
                        for (Path space : spaces) {
                            Path file = space.resolve("lang/en_us.json");
                            if (Files.exists(file)) read(Files.newBufferedReader(file, StandardCharsets.UTF_8));
                        }
                    }
                } else if (assets.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) assets.openConnection()).getJarFile();
                    for (var e : Collections.list(jar.entries())) {
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                            read(new InputStreamReader(jar.getInputStream(e), StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("language files", e);
        }
        return lang;
    }

    private static void read(Reader in) throws IOException {
        try (in) {
            lang.putAll(new Gson().<Map<String, String>>fromJson(in, new TypeToken<Map<String, String>>() {}.getType()));
        }
    }
}
