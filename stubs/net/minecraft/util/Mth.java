// Stand-in for the game's math helpers that the mod calls.
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
