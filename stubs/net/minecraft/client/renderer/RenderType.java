// Stand-in for the game's render type: a name and the texture that it draws with.
package net.minecraft.client.renderer;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {}
