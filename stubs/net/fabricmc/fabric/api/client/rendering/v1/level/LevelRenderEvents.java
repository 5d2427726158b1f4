// Stand-in for the Fabric API's level render events: the stand-in game fires AFTER_SOLID_FEATURES once a frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.MultiBufferSource;

public final class LevelRenderEvents {
    public static final Event AFTER_SOLID_FEATURES = new Event();

    public record Context(PoseStack poseStack, MultiBufferSource bufferSource) {}

    public static final class Event {
        private final List<Consumer<Context>> listeners = new ArrayList<>();

        public void register(Consumer<Context> listener) {
            listeners.add(listener);
        }

        /**
         * Fabric's Event is reached through invoker() for this; here the listeners are called
         * directly, in the order they registered.
         */
        public void invoke(Context context) {
            listeners.forEach(listener -> listener.accept(context));
        }
    }
}
