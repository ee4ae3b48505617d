/*
 * Tests how Library turns a synced catalog into wheel pages. Entries follow their page order and
 * are sorted by published order, a page holds at most eight slots, empty pages are left out, and
 * logging out clears everything.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.net.Net;

import example.Example;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LibraryTest {
    @Test
    void theSyncedCatalogMakesWheelPagesOfEightInPublishedOrderAndLogoutClearsIt() throws Exception {
        List<Net.Catalog.Entry> entries = new ArrayList<>();
        // published orders run backwards against the ids, so sorting by order shows
        for (int i = 0; i < 19; i++) entries.add(new Net.Catalog.Entry("a" + (char) ('a' + i), "A" + i, "", "many", 18 - i, false, "", false, false));
        entries.add(new Net.Catalog.Entry("solo", "Solo", "", "one", 0, false, "", false, false));
        // "loose" is not among the catalog's pages, so its entry gets a page titled with that raw
        // id, placed last.
        entries.add(new Net.Catalog.Entry("stray", "Stray", "", "loose", 0, false, "", false, false));
        Game.fresh(new Net.Catalog(List.of(new Net.Catalog.Page("one", "One", ""),
                new Net.Catalog.Page("many", "Many", ""), new Net.Catalog.Page("empty", "Empty", "")), entries, 2f));

        List<Library.WheelPage> wheel = Library.wheel();
        // The 19 entries split 8, 8 and 3 into "Many", "Many 2" and "Many 3". The page "empty" has
        // no entries and yields no wheel page.
        assertEquals(List.of("One", "Many", "Many 2", "Many 3", "loose"), wheel.stream().map(Library.WheelPage::title).toList());
        assertEquals(List.of(1, 8, 8, 3, 1), wheel.stream().map(p -> p.slots().size()).toList());
        assertEquals("as", wheel.get(1).slots().get(0).id());
        // The cooldown is the catalog's last argument.
        assertEquals(2f, Library.cooldown());
        assertNotNull(Library.clip("bow"));

        Example.logout();
        assertTrue(Library.empty());
        assertNull(Library.clip("bow"));
    }
}
