// Stand-in for the game's entity poses that the mod names, and standing.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, CROUCHING, SWIMMING, FALL_FLYING, SLEEPING
}
