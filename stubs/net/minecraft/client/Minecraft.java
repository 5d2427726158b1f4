// Stand-in for the game client: the state that the mod reads, and one frame of rendering (GameRenderer.renderLevel),
// which fires AFTER_SOLID_FEATURES with a fresh PoseStack and a recording buffer source.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public Player player;
    public boolean paused;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Options options = new Options();
    public final DeltaTracker deltaTracker = new DeltaTracker();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public boolean isPaused() {
        return paused;
    }

    public static class GameRenderer {
        public final Camera mainCamera = new Camera();

        public Camera getMainCamera() {
            return mainCamera;
        }

        public MultiBufferSource renderLevel() {
            MultiBufferSource bufferSource = new MultiBufferSource();
            LevelRenderEvents.AFTER_SOLID_FEATURES.invoke(new LevelRenderEvents.Context(new PoseStack(), bufferSource));
            return bufferSource;
        }
    }

    public static class Camera {
        public Vec3 position = Vec3.ZERO;

        public Vec3 position() {
            return position;
        }
    }

    public static class Options {
        public CameraType cameraType = CameraType.THIRD_PERSON_BACK;

        public CameraType getCameraType() {
            return cameraType;
        }
    }

    /**
     * Has no third-person-front mode, unlike the game's enum.
     */
    public enum CameraType {
        FIRST_PERSON, THIRD_PERSON_BACK;

        public boolean isFirstPerson() {
            return this == FIRST_PERSON;
        }
    }

    /** Partial tick and ticks per frame; the stand-in game plays one tick a frame. */
    public static class DeltaTracker {
        public float partialTick = 1.0F;
        public float realtimeDeltaTicks = 1.0F;

        /**
         * The argument is ignored and the value stays fixed until a test sets it, unlike the game,
         * where the partial tick changes from frame to frame.
         */
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }

        public float getRealtimeDeltaTicks() {
            return realtimeDeltaTicks;
        }
    }
}
