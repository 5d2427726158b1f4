// Stand-in for the game's VertexConsumer: records the position of each vertex after the pose, so what was drawn can be
// read; the other vertex attributes are taken and dropped.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VertexConsumer {
    public final List<Vector3f> vertices = new ArrayList<>();

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(pose.transformPosition(new Vector3f(x, y, z)));
        return this;
    }

    /**
     * Dropped here, unlike in the game, which writes it.
     */
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    public VertexConsumer setLight(int light) {
        return this;
    }

    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }
}
