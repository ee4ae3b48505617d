/*
 * Tests that Preview measures a clip's on-screen outline and draws it without leaving the player
 * changed. The outline at one time is compared with the standing outline and the whole-clip
 * outline, and the player's six rotation values must come back as they were.
 */
package com.velvarix.emotes.client;

import static org.junit.jupiter.api.Assertions.*;

import com.velvarix.emotes.Game;
import com.velvarix.emotes.common.Clip;

import example.Example;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.Test;

class PreviewTest {
    @Test
    void aPreviewIsFittedToTheClipsBoundsAndGivesThePlayerItsRotationsBack() throws Exception {
        Game.fresh();
        LocalPlayer me = Example.me;
        // Six different values, so the final check can tell that each rotation came back to its
        // own field.
        me.f_20883_ = 10;
        me.f_20884_ = 11;
        me.m_146922_(12);
        me.m_146926_(13);
        me.f_20885_ = 14;
        me.f_20886_ = 15;
        Clip wave = Library.clip("wave");
        // In these arrays index 0 and 2 are compared as the left and right edges, and index 1 and
        // 3 give the height.
        float[] stand = Preview.outline(null, 0, 0);
        float[] raised = Preview.outline(wave, 1f, 0);
        // 32 pixels tall at the model's scale, seen from 6 degrees above
        assertEquals(32 * 0.9375f / 16, stand[3] - stand[1], 0.1f);
        // the raised right arm reaches out sideways
        assertTrue(raised[0] < stand[0] - 0.1f);
        // The whole-clip outline must contain the outline at 1 s.
        float[] whole = Preview.outlineAll(wave, 0);
        assertTrue(whole[0] <= raised[0] && whole[2] >= raised[2]);

        // After drawing, the preview is no longer on and every rotation value is restored.
        Preview.draw(new GuiGraphics(), 50, 50, 40, 60, raised, wave, 1f, 0);
        assertFalse(Preview.on());
        assertEquals(List.of(10f, 11f, 12f, 13f, 14f, 15f),
                List.of(me.f_20883_, me.f_20884_, me.m_146908_(), me.m_146909_(), me.f_20885_, me.f_20886_));
    }
}
