// Stand-in for the game's block position: the block whose cube runs from (x, y, z) to (x + 1, y + 1, z + 1).
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {}
