/*
 * Draws the chains between pairs of players each frame, after solid features are rendered. For
 * each entry in ClientChainManager.clientChains, it builds a route from one player's waist,
 * through the chain's pivots, to the other player's waist. Each span of that route becomes a
 * quadratic Bezier curve. The curve's sagging midpoint is moved by a damped spring whose state is
 * kept per segment in chainMotionStates. Where block interaction is enabled, the midpoint can be
 * pulled back so the curve clears block colliders. Link quads are then laid along the curve, and a
 * ring of links is drawn around each player's waist. Motion state is dropped when the level
 * changes or no chains exist, and it is pruned to the segments drawn each frame.
 */
package norverix;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ChainRenderPipeline implements ClientModInitializer {
    private static final Identifier CHAIN_TEXTURE = Identifier.tryParse("together-forever:textures/entity/chain_link.png");
    /**
     * Spring stiffness per tick squared that pulls the simulated midpoint toward its resting
     * point, while the damping below acts on velocity relative to the players' averaged movement.
     */
    private static final double MOTION_SPRING = 0.12;
    private static final double MOTION_DAMPING = 0.22;
    /**
     * Each block of slack allows 0.75 blocks of swing, capped at MAX_MOTION_OFFSET, so a slack of
     * 0.8 allows at most 0.6.
     */
    private static final double MOTION_PER_SLACK = 0.75;
    private static final double MAX_MOTION_OFFSET = 1.0;
    /**
     * A midpoint more than 4 blocks from its rest point, for example after a teleport, snaps to
     * rest instead of springing across.
     */
    private static final double MOTION_RESET_DISTANCE = 4.0;
    private static final int CURVE_COLLISION_SAMPLES = 12;
    /**
     * Five halvings leave the collision search with a resolution of 1/32 of the midpoint's
     * displacement.
     */
    private static final int CURVE_COLLISION_SEARCH_STEPS = 5;
    /**
     * Spacing of the points appended to the curve, so a curve 2 blocks long yields 40 points.
     */
    private static final double CURVE_SAMPLE_STEP = 0.05;
    /**
     * Keyed by segment index and count, so changing the number of pivots creates fresh states and
     * the old ones are pruned.
     */
    private final Map<SegmentKey, ChainMotionState> chainMotionStates = new HashMap<>();
    /**
     * Level the motion states belong to; the collision checks also raycast against it.
     */
    private ClientLevel renderedLevel;

    @Override
    public void onInitializeClient() {
        LevelRenderEvents.AFTER_SOLID_FEATURES.register(context -> {
            Minecraft mc = Minecraft.getInstance();
            // The partial tick interpolates player positions and rotations, while the real-time
            // frame delta drives the spring simulation.
            float tickDelta = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
            float frameDeltaTicks = mc.getDeltaTracker().getRealtimeDeltaTicks();

            render(context.poseStack(), tickDelta, frameDeltaTicks, context.bufferSource());
        });
    }

    private void render(PoseStack poseStack, float tickDelta, float frameDeltaTicks, MultiBufferSource bufferSource) {
        Minecraft mc = Minecraft.getInstance();
        // This runs before the null check, so leaving a world also clears the states.
        if (mc.level != renderedLevel) {
            chainMotionStates.clear();
            renderedLevel = mc.level;
        }

        if (mc.level == null || mc.player == null) return;
        if (ClientChainManager.clientChains.isEmpty()) {
            chainMotionStates.clear();
            return;
        }

        VertexConsumer consumer = bufferSource.getBuffer(RenderTypes.entityCutout(CHAIN_TEXTURE));
        Vec3 cameraPos = mc.gameRenderer.getMainCamera().position();
        // Capping the step at one tick keeps the explicit integration from overshooting after a
        // frame hitch, and a zero step while paused freezes the motion.
        double simulationStep = mc.isPaused() ? 0.0 : Math.min(frameDeltaTicks, 1.0F);
        boolean isFirstPerson = mc.options.getCameraType().isFirstPerson();
        Set<SegmentKey> renderedSegments = new HashSet<>();

        for (ChainPayload chain : ClientChainManager.clientChains) {
            Player p1 = mc.level.getPlayerByUUID(chain.player1());
            Player p2 = mc.level.getPlayerByUUID(chain.player2());

            // Chains whose players aren't both loaded are skipped, and their segment states fall
            // out at the prune below.
            if (p1 == null || p2 == null) continue;

            // Swapping puts the local player first, so the curve starts at the local player's
            // waist.
            if (p2 == mc.player) {
                Player temp = p1;
                p1 = p2;
                p2 = temp;
            }

            Vec3 pos1 = getWaistPos(p1, tickDelta);
            Vec3 pos2 = getWaistPos(p2, tickDelta);

            int light1 = getLight(p1);
            int light2 = getLight(p2);

            // The key orders the two UUIDs, so it is the same whether or not the swap happened.
            ChainKey chainKey = ChainKey.of(chain.player1(), chain.player2());
            List<Vec3> pivots = new ArrayList<>(chain.pivots());
            // Pivots are stored running from player1 to player2, so they are reversed when p1 is
            // not player1, keeping them ordered from p1 to p2.
            if (!p1.getUUID().equals(chain.player1())) Collections.reverse(pivots);

            List<Vec3> points = new ArrayList<>(pivots.size() + 2);
            points.add(pos1);
            points.addAll(pivots);
            points.add(pos2);

            double routedLength = 0.0;
            for (int index = 1; index < points.size(); index++) {
                routedLength += points.get(index - 1).distanceTo(points.get(index));
            }
            // Slack is the chain length beyond the routed distance; for example, length 6 over a
            // 4.5-block route gives 1.5, and a stretched chain gives 0.
            double slack = Math.max(0.0, chain.length() - routedLength);
            int segmentCount = points.size() - 1;
            List<Vec3> curve = new ArrayList<>();
            curve.add(points.getFirst());
            for (int index = 0; index < segmentCount; index++) {
                Vec3 segmentStart = points.get(index);
                Vec3 segmentEnd = points.get(index + 1);
                double segmentLength = segmentStart.distanceTo(segmentEnd);
                // Near-zero spans add no points and record no motion state.
                if (segmentLength < 1.0E-3) continue;
                // Slack only sags the chain when there are no pivots; then there is a single span
                // and it receives all the slack. With pivots, every span is drawn taut.
                double segmentSlack = pivots.isEmpty() && routedLength > 1.0E-3
                        ? slack * segmentLength / routedLength
                        : 0.0;
                // Only the outer ends move with the players, since pivots are fixed; the spring
                // damps relative to the mean of the two end velocities.
                Vec3 startVelocity = index == 0 ? p1.getDeltaMovement() : Vec3.ZERO;
                Vec3 endVelocity = index == segmentCount - 1 ? p2.getDeltaMovement() : Vec3.ZERO;
                SegmentKey segmentKey = new SegmentKey(chainKey, index, segmentCount);
                renderedSegments.add(segmentKey);
                appendSaggingCurve(
                        curve,
                        segmentStart,
                        segmentEnd,
                        startVelocity.add(endVelocity).scale(0.5),
                        segmentKey,
                        segmentLength + segmentSlack,
                        chain.blockInteractions(),
                        simulationStep
                );
            }

            // The whole connecting curve uses p1's light.
            renderChainLinks(poseStack, consumer, curve, cameraPos, light1);

            // Player 1's waist chain, hidden in first person when it is ours
            if (p1 != mc.player || !isFirstPerson) {
                renderWaistChain(poseStack, consumer, p1, pos1, cameraPos, tickDelta, light1);
            }

            // Player 2's waist chain, hidden in first person when it is ours
            if (p2 != mc.player || !isFirstPerson) {
                renderWaistChain(poseStack, consumer, p2, pos2, cameraPos, tickDelta, light2);
            }
        }
        // Drops motion state for every segment not drawn this frame.
        chainMotionStates.keySet().retainAll(renderedSegments);
    }

    /**
     * Sag is 0.4 times the slack, capped at 1.7, so slack 1.5 lowers the control point by 0.6 and
     * slack 5 lowers it by 1.7. Because the control point sits off the curve, the curve's point at
     * t = 0.5 drops only half that amount. Points are appended after start but never start itself,
     * since the caller or the previous span has already added it.
     */
    private void appendSaggingCurve(
            List<Vec3> curve,
            Vec3 start,
            Vec3 end,
            Vec3 targetVelocity,
            SegmentKey segmentKey,
            double maxChainLength,
            boolean collideWithBlocks,
            double simulationStep
    ) {
        double sagMultiplier = 0.4;
        double currentDist = start.distanceTo(end);
        double slack = Math.max(0.0, maxChainLength - currentDist);
        double sag = 0;
        if (slack > 0) {
            double rawSag = slack * sagMultiplier;
            double maxAllowedSag = 1.7;
            sag = Math.min(rawSag, maxAllowedSag);
        }
        Vec3 restingMid = new Vec3(
                (start.x + end.x) / 2.0,
                (start.y + end.y) / 2.0 - sag,
                (start.z + end.z) / 2.0
        );

        // A taut span gives an offset limit of 0, which makes updateChainMotion snap to rest and
        // disables swinging.
        double maxMotionOffset = Math.min(MAX_MOTION_OFFSET, slack * MOTION_PER_SLACK);
        Vec3 mid = updateChainMotion(segmentKey, restingMid, targetVelocity, maxMotionOffset, simulationStep);
        if (collideWithBlocks) mid = constrainMidpointToBlocks(start, end, mid);

        // Quadratic Bezier with the (possibly displaced) midpoint as control point
        double curveLength = start.distanceTo(mid) + mid.distanceTo(end);
        // At least one sample is taken, so very short spans still append their end point.
        int samples = Math.max(1, (int) Math.ceil(curveLength / CURVE_SAMPLE_STEP));
        for (int sample = 1; sample <= samples; sample++) {
            double t = sample / (double) samples;
            double inverse = 1.0 - t;
            curve.add(new Vec3(
                    inverse * inverse * start.x + 2.0 * inverse * t * mid.x + t * t * end.x,
                    inverse * inverse * start.y + 2.0 * inverse * t * mid.y + t * t * end.y,
                    inverse * inverse * start.z + 2.0 * inverse * t * mid.z + t * t * end.z
            ));
        }
    }

    /**
     * Each consecutive pair of link positions gets one quad, 0.2 wide and 0.2 long, starting at
     * the first position of the pair. Yaw from atan2(x, z) and pitch from asin(-y) turn local +Z
     * onto the link direction. Rolls of 70 and 160 degrees alternate so neighbouring links sit at
     * right angles.
     */
    private void renderChainLinks(PoseStack poseStack, VertexConsumer consumer, List<Vec3> curve, Vec3 cameraPos, int light) {
        float halfWidth = 0.1F;
        float linkLength = 0.2F;
        List<Vec3> links = ChainLinkLayout.spaceAlongCurve(curve, ChainLinkLayout.LINK_STEP);
        for (int linkIndex = 0; linkIndex + 1 < links.size(); linkIndex++) {
            Vec3 linkStart = links.get(linkIndex);
            Vec3 difference = links.get(linkIndex + 1).subtract(linkStart);
            // Coincident points have no usable direction to normalize.
            if (difference.lengthSqr() < 1.0E-6) continue;
            Vec3 direction = difference.normalize();
            double yaw = Math.atan2(direction.x, direction.z);
            double pitch = Math.asin(-direction.y);
            poseStack.pushPose();
            poseStack.translate(linkStart.x - cameraPos.x, linkStart.y - cameraPos.y, linkStart.z - cameraPos.z);
            poseStack.mulPose(Axis.YP.rotation((float) yaw));
            poseStack.mulPose(Axis.XP.rotation((float) pitch));
            if (linkIndex % 2 != 0) {
                poseStack.mulPose(Axis.ZP.rotationDegrees(160.0F));
            } else {
                poseStack.mulPose(Axis.ZP.rotationDegrees(70.0F));
            }
            Matrix4f pose = poseStack.last().pose();
            Matrix3f normal = poseStack.last().normal();
            drawQuad(consumer, pose, normal, -halfWidth, 0.0F, 0.0F, halfWidth, 0.0F, linkLength, 1.0F, light);
            poseStack.popPose();
        }
    }

    /**
     * The spring acceleration is applied to velocity first, and the new velocity then moves the
     * position. A new state starts at rest on the target with the target's velocity.
     */
    private Vec3 updateChainMotion(SegmentKey segmentKey, Vec3 target, Vec3 targetVelocity, double maxOffset, double simulationStep) {
        ChainMotionState state = chainMotionStates.computeIfAbsent(segmentKey, ignored -> new ChainMotionState(target, targetVelocity));
        if (state.position.distanceTo(target) > MOTION_RESET_DISTANCE || maxOffset <= 1.0E-3) {
            state.position = target;
            state.velocity = targetVelocity;
            return target;
        }

        if (simulationStep > 0.0) {
            Vec3 relativeVelocity = state.velocity.subtract(targetVelocity);
            Vec3 acceleration = target.subtract(state.position)
                    .scale(MOTION_SPRING)
                    .subtract(relativeVelocity.scale(MOTION_DAMPING));
            state.velocity = state.velocity.add(acceleration.scale(simulationStep));
            state.position = state.position.add(state.velocity.scale(simulationStep));

            Vec3 offset = state.position.subtract(target);
            double offsetLength = offset.length();
            // When the offset exceeds the limit, the position is pulled onto the sphere of radius
            // maxOffset around the target, so an offset of 0.9 with a limit of 0.6 ends 0.6 out in
            // the same direction. Only the outward part of the relative velocity is removed, so
            // motion back inward is kept.
            if (offsetLength > maxOffset) {
                Vec3 outward = offset.scale(1.0 / offsetLength);
                state.position = target.add(outward.scale(maxOffset));
                Vec3 relativeAfterClamp = state.velocity.subtract(targetVelocity);
                double outwardSpeed = relativeAfterClamp.dot(outward);
                if (outwardSpeed > 0.0) state.velocity = state.velocity.subtract(outward.scale(outwardSpeed));
            }
        }

        return state.position;
    }

    /**
     * When even the straight span is blocked, the straight midpoint is returned without searching.
     */
    private Vec3 constrainMidpointToBlocks(Vec3 start, Vec3 end, Vec3 desiredMid) {
        if (renderedLevel == null) return desiredMid;
        Vec3 straightMid = start.add(end).scale(0.5);
        // A midpoint that barely moved from straight skips the raycasts entirely.
        if (desiredMid.distanceToSqr(straightMid) < 1.0E-6 || isCurveClear(start, desiredMid, end)) return desiredMid;
        if (!isCurveClear(start, straightMid, end)) return straightMid;

        // Binary search for the largest clear displacement toward the desired midpoint
        double clearAmount = 0.0;
        double blockedAmount = 1.0;
        // Example where displacements beyond 0.7 are blocked: 0.5 is clear, 0.75 blocked, 0.625
        // clear, 0.6875 clear and 0.71875 blocked, so 0.6875 is used.
        for (int step = 0; step < CURVE_COLLISION_SEARCH_STEPS; step++) {
            double amount = (clearAmount + blockedAmount) * 0.5;
            Vec3 candidate = straightMid.add(desiredMid.subtract(straightMid).scale(amount));
            if (isCurveClear(start, candidate, end)) {
                clearAmount = amount;
            } else {
                blockedAmount = amount;
            }
        }
        return straightMid.add(desiredMid.subtract(straightMid).scale(clearAmount));
    }

    /**
     * Tests the twelve chords between successive Bezier samples rather than the exact curve. Each
     * chord is raycast against block collision shapes with fluids ignored, and the first block hit
     * fails the test.
     */
    private boolean isCurveClear(Vec3 start, Vec3 mid, Vec3 end) {
        Vec3 previous = start;
        for (int sample = 1; sample <= CURVE_COLLISION_SAMPLES; sample++) {
            double t = sample / (double) CURVE_COLLISION_SAMPLES;
            double inverse = 1.0 - t;
            Vec3 point = new Vec3(
                    inverse * inverse * start.x + 2.0 * inverse * t * mid.x + t * t * end.x,
                    inverse * inverse * start.y + 2.0 * inverse * t * mid.y + t * t * end.y,
                    inverse * inverse * start.z + 2.0 * inverse * t * mid.z + t * t * end.z
            );
            if (renderedLevel.clip(new ClipContext(
                    previous,
                    point,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    CollisionContext.empty()
            )).getType() == HitResult.Type.BLOCK) {
                return false;
            }
            previous = point;
        }
        return true;
    }

    /**
     * Corners lie at y1 and y2 with z running from z1 to z2; u spans 0 to 1 across the width and v
     * spans 0 to vMax along the length.
     */
    private void drawQuad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float vMax, int light) {
        addVertex(consumer, pose, normal, x1, y1, z1, 0, 0, light);
        addVertex(consumer, pose, normal, x1, y1, z2, 0, vMax, light);
        addVertex(consumer, pose, normal, x2, y2, z2, 1, vMax, light);
        addVertex(consumer, pose, normal, x2, y2, z1, 1, 0, light);
    }

    private void addVertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normalMatrix, float x, float y, float z, float u, float v, int light) {
        // The normal is local +Y turned by the pose's normal matrix, which matches the quads that
        // lie in their local XZ plane.
        Vector3f normalVec = new Vector3f(0, 1, 0);
        normalVec.mul(normalMatrix);

        consumer.addVertex(pose, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(normalVec.x(), normalVec.y(), normalVec.z());
    }

    /**
     * A sleeping player's anchor sits 0.6 blocks against the bed direction and 0.1 up; without a
     * bed orientation, the standing offsets are used. The forward vector comes from interpolated
     * body yaw, so yaw 0 faces +Z and yaw 90 faces -X. Crouching pulls the anchor back 0.25,
     * elytra flight pushes it forward 0.6, and riding pulls it back 0.1.
     */
    private Vec3 getWaistPos(Player player, float tickDelta) {
        Vec3 pos = player.getPosition(tickDelta);
        Pose pose = player.getPose();

        if (pose == Pose.SLEEPING) {
            Direction bedDir = player.getBedOrientation();
            if (bedDir != null) {
                double yOffset = 0.1;
                double downBedOffset = 0.6;
                return pos.add(bedDir.getStepX() * -downBedOffset, yOffset, bedDir.getStepZ() * -downBedOffset);
            }
        }

        float bodyRot = Mth.lerp(tickDelta, player.yBodyRotO, player.yBodyRot);
        float rad = bodyRot * Mth.DEG_TO_RAD;
        double fwdX = -Math.sin(rad);
        double fwdZ = Math.cos(rad);

        double yOffset = 0.9;
        double forwardOffset = 0.0;

        if (pose == Pose.CROUCHING) {
            yOffset = 0.75;
            forwardOffset = -0.25;
        }
        else if (pose == Pose.SWIMMING) {
            yOffset = 0.3;
            forwardOffset = 0.0;
        }
        else if (pose == Pose.FALL_FLYING) {
            yOffset = 0.1;
            forwardOffset = 0.6;
        }
        else if (player.isPassenger()) {
            yOffset = 0.8;
            forwardOffset = -0.1;
        }

        return pos.add(fwdX * forwardOffset, yOffset, fwdZ * forwardOffset);
    }

    /**
     * Packs light in the packed lightmap layout, with sky light at bit 20 and block light at bit
     * 4, sampled at the player's block position; for example, sky 15 and block 7 give 15728640 |
     * 112 = 15728752.
     */
    private int getLight(Player player) {
        int blockLight = player.level().getBrightness(LightLayer.BLOCK, player.blockPosition());
        int skyLight = player.level().getBrightness(LightLayer.SKY, player.blockPosition());
        return (skyLight << 20) | (blockLight << 4);
    }

    /**
     * Surrounds the waist with a 0.55 by 0.3 rectangle of links turned by body yaw. Each side's
     * link count is its length over LINK_STEP, rounded and at least 1. The step is then recomputed
     * so the links fill the side exactly, each centred in its slot.
     */
    private void renderWaistChain(PoseStack poseStack, VertexConsumer consumer, Player player, Vec3 waistPos, Vec3 cameraPos, float tickDelta, int light) {
        poseStack.pushPose();

        poseStack.translate(waistPos.x - cameraPos.x, waistPos.y - cameraPos.y, waistPos.z - cameraPos.z);

        float bodyRot = Mth.lerp(tickDelta, player.yBodyRotO, player.yBodyRot);
        poseStack.mulPose(Axis.YN.rotationDegrees(bodyRot)); // Align with the body's facing

        float halfWidth = 0.1F;
        float linkLength = 0.2F;
        float targetStepSize = (float) ChainLinkLayout.LINK_STEP;
        float boxWidth = 0.55F;
        float boxDepth = 0.3F;

        float wX = boxWidth / 2.0F;
        float wZ = boxDepth / 2.0F;

        int linksX = Math.max(1, Math.round(boxWidth / targetStepSize));
        int linksZ = Math.max(1, Math.round(boxDepth / targetStepSize));
        float stepX = boxWidth / linksX;
        float stepZ = boxDepth / linksZ;
        int totalLinks = (linksX + linksZ) * 2;

        // The index walks the loop in order: the -Z edge, then the +X edge, then the +Z edge
        // backwards, then the -X edge backwards, with yaw turning 90 degrees per side.
        for (int i = 0; i < totalLinks; i++) {
            float x = 0, z = 0, yaw = 0;

            if (i < linksX) {
                float d = i * stepX + stepX / 2.0F;
                x = -wX + d;
                z = -wZ;
                yaw = -90.0F;
            }
            else if (i < linksX + linksZ) {
                float d = (i - linksX) * stepZ + stepZ / 2.0F;
                x = wX;
                z = -wZ + d;
                yaw = 0.0F;
            }
            else if (i < 2 * linksX + linksZ) {
                float d = (i - (linksX + linksZ)) * stepX + stepX / 2.0F;
                x = wX - d;
                z = wZ;
                yaw = 90.0F;
            }
            else {
                float d = (i - (2 * linksX + linksZ)) * stepZ + stepZ / 2.0F;
                x = -wX;
                z = wZ - d;
                yaw = 180.0F;
            }

            poseStack.pushPose();
            poseStack.translate(x, 0, z);
            poseStack.mulPose(Axis.YP.rotationDegrees(yaw));

            // The quad spans z from 0 to linkLength, so shifting back by half centres each link on
            // its slot point.
            poseStack.translate(0, 0, -linkLength / 2.0F);

            // Rolls of 45 and 135 degrees alternate so neighbouring links appear interlocked.
            if (i % 2 != 0) {
                poseStack.mulPose(Axis.ZP.rotationDegrees(135.0F));
            } else {
                poseStack.mulPose(Axis.ZP.rotationDegrees(45.0F));
            }

            Matrix4f pose = poseStack.last().pose();
            Matrix3f normal = poseStack.last().normal();
            drawQuad(consumer, pose, normal, -halfWidth, 0, 0, halfWidth, 0, linkLength, 1.0F, light);

            poseStack.popPose();
        }

        poseStack.popPose();
    }

    /**
     * Orders the two UUIDs so a pair maps to one key whichever player is listed first.
     */
    private record ChainKey(UUID first, UUID second) {
        private static ChainKey of(UUID first, UUID second) {
            return first.compareTo(second) <= 0 ? new ChainKey(first, second) : new ChainKey(second, first);
        }
    }

    /**
     * Including the segment count means a route with a different number of pivots never reuses
     * stale motion state.
     */
    private record SegmentKey(ChainKey chain, int index, int count) {}

    /**
     * Mutable spring state for one span's Bezier control point; it is updated in place each frame
     * by updateChainMotion.
     */
    private static final class ChainMotionState {
        private Vec3 position;
        private Vec3 velocity;

        private ChainMotionState(Vec3 position, Vec3 velocity) {
            this.position = position;
            this.velocity = velocity;
        }
    }
}
