// Stand-in for the game's hit result: whether a clip hit a block.
package net.minecraft.world.phys;

public class HitResult {
    private final Type type;

    public HitResult(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * The game's Type also has ENTITY.
     */
    public enum Type { MISS, BLOCK }
}
