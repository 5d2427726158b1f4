// Stand-in for the game's overlay texture: the value for no overlay.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /**
     * Zero here, unlike the game's.
     */
    public static final int NO_OVERLAY = 0;
}
