// Stand-in for the game's render types: looks the texture up on the classpath, as the game loads it, and fails when it is
// missing.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    public static RenderType entityCutout(Identifier texture) {
        // Throws here; the game doesn't.
        if (RenderTypes.class.getResource("/assets/" + texture.namespace() + "/" + texture.path()) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        return new RenderType("entity_cutout", texture);
    }
}
