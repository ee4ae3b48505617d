// Stand-in for Minecraft 1.20.1 under Forge runtime names: a class the mixins name; it draws nothing.
package net.minecraft.client.renderer.entity.layers;

public abstract class RenderLayer<T, M> {
    private final M parent;

    protected RenderLayer(M parent) {
        this.parent = parent;
    }

    public M m_117386_() {
        return parent;
    }
}
