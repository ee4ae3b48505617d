/*
 * Tests the emote wheel screen in a 480 x 270 window. Holding the key shows the wheel and picks
 * the hovered slot on release, while a tap keeps it open for a click, number key, Space or hub
 * click. Other tests cover page turning with Tab, A and the scroll wheel, locked slots, stopping a
 * looping emote, and cooldown refusals. Frames are drawn with Example.frame at a mouse position
 * and read as the list of drawn strings.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.net.Net;
import com.mojang.blaze3d.platform.InputConstants;

import example.Example;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The window is 480 x 270: the hub at (240, 135), slot 0 straight up, slot 1 up and right. */
class WheelTest {
    /** A tap of the key: the wheel opens and stays. */
    private static Screen open() {
        Game.MC.press(GLFW.GLFW_KEY_X);
        Example.tick();
        Game.MC.release(GLFW.GLFW_KEY_X);
        return Game.MC.f_91080_;
    }

    private static String title() {
        // The first string drawn with the mouse on the hub is the page title.
        return Example.frame(240, 135).drawn.get(0);
    }

    private static boolean saidNo() {
        // True when the last sound played is the refusal sound.
        var played = Game.MC.m_91106_().played;
        return !played.isEmpty() && played.get(played.size() - 1).sound.equals(SoundEvents.f_12209_.m_203334_());
    }

    @Test
    void holdingTheKeyShowsTheWheelAndReleasingPicksTheHoveredSlot() throws Exception {
        Game.fresh();
        Game.MC.press(GLFW.GLFW_KEY_X);
        Example.tick();
        // The mouse at (272, 103) is 32 right and 32 up from the hub, which is slot 1, "Bow". The
        // drawn list holds the title, the page arrows, the slot labels, the hovered name and
        // description, and the hint.
        Util.advance(100);
        assertEquals(List.of("BASICS", "<", ">", "Wave", "Bow", "Hug", "Bow", "A deep bow", "Release X on an emote to play it"),
                Example.frame(272, 103).drawn);
        // Releasing the key plays the hovered slot and closes the wheel.
        Game.MC.release(GLFW.GLFW_KEY_X);
        assertEquals("bow", Emotes.localPlaying());
        assertNull(Game.MC.f_91080_);
    }

    @Test
    void aTapKeepsTheWheelOpenForAClick() throws Exception {
        Game.fresh();
        Screen wheel = open();
        assertNotNull(wheel);
        assertTrue(Example.frame(0, 0).drawn.contains("Click an emote, or press 1-8 - X closes"));
        // (240, 90) is 45 above the hub, which is slot 0, "Wave".
        wheel.m_6375_(240, 90, 0);
        assertEquals("wave", Emotes.localPlaying());
        assertNull(Game.MC.f_91080_);
    }

    @Test
    void aPressOfAMouseBoundWheelPicksOrClosesTheStickyWheel() throws Exception {
        Game.fresh();
        // The key binding is read by reflection so the wheel key can be moved to mouse button 4.
        // The finally block puts it back so later tests still use X.
        Field key = KeyMapping.class.getDeclaredField("key");
        key.setAccessible(true);
        Object bound = key.get(ClientBoot.WHEEL);
        Object mouse = InputConstants.Type.MOUSE.m_84895_(GLFW.GLFW_MOUSE_BUTTON_4);
        try {
            Screen wheel = open();
            key.set(ClientBoot.WHEEL, mouse);
            // While the key is bound to mouse button 4, pressing that button over slot 0 picks
            // "wave". Pressing it at (0, 0), away from any slot, closes the wheel.
            wheel.m_6375_(240, 90, GLFW.GLFW_MOUSE_BUTTON_4);
            wheel.m_6348_(240, 90, GLFW.GLFW_MOUSE_BUTTON_4);
            assertEquals("wave", Emotes.localPlaying());
            assertNull(Game.MC.f_91080_);
            key.set(ClientBoot.WHEEL, bound);
            wheel = open();
            key.set(ClientBoot.WHEEL, mouse);
            wheel.m_6375_(0, 0, GLFW.GLFW_MOUSE_BUTTON_4);
            assertNull(Game.MC.f_91080_);
        } finally {
            key.set(ClientBoot.WHEEL, bound);
        }
    }

    @Test
    void keysAndTheScrollWheelTurnPagesAndTheWheelReopensOnTheLastPage() throws Exception {
        Game.fresh();
        Screen wheel = open();
        // Tab, the scroll wheel and A each turn one page; with two pages every turn switches
        // between them.
        wheel.m_7933_(GLFW.GLFW_KEY_TAB, 0, 0);
        assertEquals("PARTY", title());
        wheel.m_6050_(0, 0, 1);
        assertEquals("BASICS", title());
        wheel.m_7933_(GLFW.GLFW_KEY_A, 0, 0);
        assertEquals("PARTY", title());
        // The click closes the wheel, and it reopens on the last page shown, PARTY.
        wheel.m_6375_(0, 0, 1);
        assertNull(Game.MC.f_91080_);
        open();
        assertEquals("PARTY", title());
    }

    @Test
    void aLockedSlotSendsItsPagesBuyCommandOrShakesWithoutOne() throws Exception {
        Game.fresh();
        open().m_7933_(GLFW.GLFW_KEY_TAB, 0, 0);
        // Key 1 on the locked PARTY page sends the "store party" command and closes the wheel.
        Game.MC.f_91080_.m_7933_(GLFW.GLFW_KEY_1, 0, 0);
        assertEquals(List.of("store party"), Example.me.f_108617_.commands);
        assertNull(Game.MC.f_91080_);

        Net.Catalog c = Example.catalog();
        // The rebuilt "party" page has an empty third argument, so its locked slot has no command.
        // The wheel stays open, plays the refusal sound and sends nothing.
        Game.fresh(new Net.Catalog(List.of(c.pages().get(0), new Net.Catalog.Page("party", "Party", "")), c.entries(), 0.75f));
        Screen wheel = open();
        wheel.m_7933_(GLFW.GLFW_KEY_TAB, 0, 0);
        wheel.m_7933_(GLFW.GLFW_KEY_1, 0, 0);
        assertSame(wheel, Game.MC.f_91080_);
        assertTrue(saidNo());
        assertEquals(List.of(), Example.me.f_108617_.commands);
    }

    @Test
    void pickingThePlayingLoopSpaceAndTheHubStopIt() throws Exception {
        Game.fresh();
        open().m_7933_(GLFW.GLFW_KEY_1, 0, 0);
        assertEquals("wave", Emotes.localPlaying());
        // Picking the slot that is already looping stops it.
        open().m_7933_(GLFW.GLFW_KEY_1, 0, 0);
        assertNull(Emotes.localPlaying());

        Util.advance(1000);
        open().m_7933_(GLFW.GLFW_KEY_1, 0, 0);
        // Space stops the playing emote and closes the wheel.
        open().m_7933_(GLFW.GLFW_KEY_SPACE, 0, 0);
        assertNull(Emotes.localPlaying());
        assertNull(Game.MC.f_91080_);

        Util.advance(1000);
        open().m_7933_(GLFW.GLFW_KEY_2, 0, 0);
        // A click on the hub at (240, 135) also stops the emote and closes the wheel.
        open().m_6375_(240, 135, 0);
        assertNull(Emotes.localPlaying());
        assertNull(Game.MC.f_91080_);
    }

    @Test
    void aRequestRefusedByTheCooldownSaysNoAndKeepsTheWheel() throws Exception {
        Game.fresh();
        open().m_7933_(GLFW.GLFW_KEY_1, 0, 0);
        Screen wheel = open();
        // The clock was not advanced after "wave", so the cooldown refuses slot 2. The refusal
        // sound plays, the wheel stays open and "wave" keeps playing.
        wheel.m_7933_(GLFW.GLFW_KEY_2, 0, 0);
        assertTrue(saidNo());
        assertSame(wheel, Game.MC.f_91080_);
        assertEquals("wave", Emotes.localPlaying());
    }
}
