/*
 * Tests what a tap of the wheel key does in game: it opens WheelScreen, or shows an action-bar
 * message when the catalog is empty. Presses made while logged out or while another screen is open
 * are drained, so they never open the wheel later.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.net.Net;

import example.Example;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WheelKeyTest {
    /**
     * Press and release both happen before a single tick.
     */
    private static void tap() {
        Game.MC.press(GLFW.GLFW_KEY_X);
        Game.MC.release(GLFW.GLFW_KEY_X);
        Example.tick();
    }

    @Test
    void inGameTheKeyOpensTheWheelOrSaysThereIsNothing() throws Exception {
        // An empty catalog opens no screen and shows a message instead.
        Game.fresh(new Net.Catalog(List.of(), List.of(), 0.75f));
        tap();
        assertNull(Game.MC.f_91080_);
        assertEquals(List.of("No emotes available yet"), Example.me.actionBar);

        Game.fresh();
        tap();
        assertInstanceOf(WheelScreen.class, Game.MC.f_91080_);
    }

    @Test
    void pressesOutOfGameOrBehindAScreenAreDrained() throws Exception {
        Game.fresh();
        // A tap while logged out is drained, so the tick after a fresh game opens nothing.
        Example.logout();
        tap();
        Game.fresh();
        Example.tick();
        assertNull(Game.MC.f_91080_);

        // A press made while a screen is open is drained, so once that screen closes the next tick
        // opens no wheel.
        Game.MC.press(GLFW.GLFW_KEY_X);
        Screen chat = new Screen(Component.m_237113_("chat")) {};
        Game.MC.m_91152_(chat);
        Example.tick();
        assertSame(chat, Game.MC.f_91080_);
        Game.MC.m_91152_(null);
        Example.tick();
        assertNull(Game.MC.f_91080_);
    }
}
