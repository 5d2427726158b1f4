// Stand-in for the game's buffer source: one recording VertexConsumer per render type, kept so that what a frame drew can
// be read.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public class MultiBufferSource {
    public final Map<RenderType, VertexConsumer> buffers = new HashMap<>();

    public VertexConsumer getBuffer(RenderType renderType) {
        return buffers.computeIfAbsent(renderType, ignored -> new VertexConsumer());
    }

    /** Every vertex drawn, four to a quad. */
    public List<Vector3f> vertices() {
        return buffers.values().stream().flatMap(buffer -> buffer.vertices.stream()).toList();
    }
}
