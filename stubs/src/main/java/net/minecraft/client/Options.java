// Stand-in for Minecraft 1.20.1 under Forge runtime names: only what FishEmotes calls, no game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class Options {
    public boolean f_92062_;
    /** Attack and use, on the left and right mouse buttons. */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", KeyConflictContext.IN_GAME, InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", KeyConflictContext.IN_GAME, InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    /**
     * The game's array holds every mapping, not two.
     */
    public KeyMapping[] f_92059_ = {f_92096_, f_92095_};
    private CameraType camera = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return camera;
    }

    public void m_92157_(CameraType camera) {
        this.camera = camera;
    }
}
