// Stand-in for Minecraft 1.20.1 under Forge runtime names: a class the mixins name; it draws nothing.
package net.minecraft.client.renderer.entity.layers;

public class ItemInHandLayer<T, M> extends RenderLayer<T, M> {
    public ItemInHandLayer(M parent) {
        super(parent);
    }
}
