package com.velvarix.emotes.client;

import com.velvarix.emotes.common.Clip;
import com.velvarix.emotes.net.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Client-side view of the library: decoded clips and the published catalog. */
public final class Library {

    private static final Map<String, Clip> CLIPS = new HashMap<>();
    private static List<Net.Catalog.Page> pages = List.of();
    private static List<Net.Catalog.Entry> entries = List.of();
    private static float cooldown = 0.75f;
    private static int version;

    private Library() {
    }

    public static Clip clip(String id) {
        return CLIPS.get(id);
    }

    static void put(Clip clip) {
        CLIPS.put(clip.id, clip);
        // Any change bumps version so views built from the catalog can tell they are stale.
        version++;
    }

    static void catalog(Net.Catalog c) {
        // Copies the lists so later changes to the message cannot change the catalog.
        pages = List.copyOf(c.pages());
        entries = List.copyOf(c.entries());
        cooldown = c.cooldown();
        version++;
    }

    static void clear() {
        CLIPS.clear();
        pages = List.of();
        entries = List.of();
        version++;
    }

    public static float cooldown() {
        return cooldown;
    }

    /** Bumps whenever the catalog or clip set changes. */
    public static int version() {
        return version;
    }

    public static boolean empty() {
        return entries.isEmpty();
    }

    public static Net.Catalog.Page page(String id) {
        for (Net.Catalog.Page p : pages) if (p.id().equals(id)) return p;
        return null;
    }

    public static Net.Catalog.Entry entry(String id) {
        // Linear scans; a duplicate id returns the first match.
        for (Net.Catalog.Entry e : entries) if (e.id().equals(id)) return e;
        return null;
    }

    /** One page of the wheel: at most eight slots. */
    public record WheelPage(String id, String title, List<Net.Catalog.Entry> slots) {
    }

    /**
     * Groups the catalog entries by page, eight per wheel page. A page with more than eight
     * becomes several wheel pages, titled "Title", "Title 2", "Title 3" and so on.
     */
    public static List<WheelPage> wheel() {
        Map<String, List<Net.Catalog.Entry>> byPage = new HashMap<>();
        for (Net.Catalog.Entry e : entries) {
            byPage.computeIfAbsent(e.page(), k -> new ArrayList<>()).add(e);
        }
        List<WheelPage> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Net.Catalog.Page p : pages) {
            // Published pages come first in their published order; the remaining pages follow in
            // hash order.
            seen.add(p.id());
            split(out, p.id(), p.title(), byPage.get(p.id()));
        }
        // Entries whose page isn't published still get a page, titled by its id.
        for (Map.Entry<String, List<Net.Catalog.Entry>> e : byPage.entrySet()) {
            if (!seen.contains(e.getKey())) split(out, e.getKey(), e.getKey(), e.getValue());
        }
        return out;
    }

    private static void split(List<WheelPage> out, String id, String title,
                              List<Net.Catalog.Entry> list) {
        // Pages with no entries produce no wheel page.
        if (list == null || list.isEmpty()) return;
        // By the published order, then by id.
        list.sort((a, b) -> a.order() != b.order()
                ? Integer.compare(a.order(), b.order())
                : a.id().compareTo(b.id()));
        int i = 0, n = 1;
        while (i < list.size()) {
            // 19 entries give three pages of 8, 8 and 3, titled "T", "T 2", "T 3".
            out.add(new WheelPage(id, n == 1 ? title : title + " " + n,
                    List.copyOf(list.subList(i, Math.min(list.size(), i + 8)))));
            i += 8;
            n++;
        }
    }
}
