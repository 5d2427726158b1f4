package norverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TogetherForeverTest {
    /**
     * The single shared client: tests change its level, player, pause flag and camera type, so
     * enterLevel sets each of them again.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * Quads per belt; with both belts drawn, the last 20 quads of a frame are not links.
     */
    private static final int BELT_QUADS = 10;
    // Both players stand half a block up, so their waists are at 65.4 and a block at y 64 lies only in the sag.
    private static final Vec3 WAIST1 = new Vec3(0.5, 65.4, 0.5);
    private static final Vec3 WAIST2 = new Vec3(4.5, 65.4, 0.5);
    private Player local;
    private Player other;

    @BeforeAll
    static void loadMod() {
        // Registers the payload codec and the chain receiver through the client entrypoints;
        // receiveFromServer throws IllegalStateException when either is missing.
        Main.startClient();
    }

    @BeforeEach
    void enterLevel() {
        // The list is static and outlives each test, so a chain from an earlier test would
        // otherwise still be in it.
        ClientChainManager.clientChains.clear();
        // A fresh level has no solid blocks, so only blockInteractionsKeepTheChainClearOfBlocks
        // adds one.
        MC.level = new ClientLevel();
        MC.paused = false;
        MC.options.cameraType = Minecraft.CameraType.THIRD_PERSON_BACK;
        local = MC.player = new Player(MC.level, UUID.randomUUID(), new Vec3(0.5, 64.5, 0.5));
        other = new Player(MC.level, UUID.randomUUID(), new Vec3(4.5, 64.5, 0.5));
    }

    private void chain(Player first, Player second, List<Vec3> pivots, double length, boolean blockInteractions) {
        // The payload is encoded to bytes, decoded and handed to ClientChainManager's receiver, as
        // one from the server would be.
        ClientPlayNetworking.receiveFromServer(new ChainPayload(first.getUUID(), second.getUUID(), pivots, length, blockInteractions));
    }

    /** The vertices of one frame, four to a quad: the chain's links, then the two belts. */
    private static List<Vector3f> frame() {
        // Each call fires one render event into a new buffer source, so no vertices from earlier
        // frames are included.
        return MC.gameRenderer.renderLevel().vertices();
    }

    /** Where each chain link starts: the middle of its quad's first and last vertex. */
    private static List<Vec3> linkStarts(List<Vector3f> vertices) {
        // The number of quads minus the 20 belt quads is the number of links; for example, 200
        // vertices make 50 quads, and 30 of them are links.
        return IntStream.range(0, vertices.size() / 4 - 2 * BELT_QUADS).mapToObj(quad -> {
            Vector3f first = vertices.get(4 * quad);
            Vector3f last = vertices.get(4 * quad + 3);
            return new Vec3((first.x + last.x) / 2.0, (first.y + last.y) / 2.0, (first.z + last.z) / 2.0);
        }).toList();
    }

    /** The middle of the last belt drawn. */
    private static Vec3 lastBeltCentre(List<Vector3f> vertices) {
        Vector3f sum = new Vector3f();
        // Adds up the last 40 vertices (ten quads of four each) and divides by 40, which gives
        // their average position.
        vertices.subList(vertices.size() - 4 * BELT_QUADS, vertices.size()).forEach(sum::add);
        return new Vec3(sum.x, sum.y, sum.z).scale(1.0 / (4 * BELT_QUADS));
    }

    @Test
    void freeChainSagsFromWaistToWaistAndEachPlayerWearsABelt() {
        chain(local, other, List.of(), 6.0, false);
        List<Vector3f> drawn = frame();
        List<Vec3> links = linkStarts(drawn);
        assertEquals(0.0, links.getFirst().distanceTo(WAIST1), 1.0E-3);
        assertTrue(links.getLast().distanceTo(WAIST2) <= ChainLinkLayout.LINK_STEP);
        // 2 blocks of slack lower the curve's control point by 0.8, so its lowest point hangs 0.4 below the waists.
        assertEquals(65.0, links.stream().mapToDouble(link -> link.y).min().getAsDouble(), 0.01);
        assertEquals(0.0, lastBeltCentre(drawn).distanceTo(WAIST2), 1.0E-3);
        // With the last belt's 40 vertices dropped, the first belt ends the list, so the same
        // helper finds its centre.
        assertEquals(0.0, lastBeltCentre(drawn.subList(0, drawn.size() - 4 * BELT_QUADS)).distanceTo(WAIST1), 1.0E-3);
    }

    @Test
    void beltsFollowPosesAndYoursIsHiddenInFirstPerson() {
        chain(local, other, List.of(), 6.0, false);
        int thirdPerson = frame().size();
        MC.options.cameraType = Minecraft.CameraType.FIRST_PERSON;
        // In first person, the local player's belt is left out, so the frame has 40 fewer
        // vertices.
        assertEquals(thirdPerson - 4 * BELT_QUADS, frame().size());
        other.pose = Pose.SLEEPING;
        other.bedOrientation = Direction.EAST;
        // Sleeping with bed orientation EAST, the belt centre is expected 0.6 toward -X of the
        // feet at 4.5 and 0.1 above them.
        assertEquals(0.0, lastBeltCentre(frame()).distanceTo(new Vec3(3.9, 64.6, 0.5)), 1.0E-3);
        // Crouching, the belt sits lower and a quarter block behind the body, which faces -X at 90 degrees.
        other.pose = Pose.CROUCHING;
        other.yBodyRot = other.yBodyRotO = 90.0F;
        // The centre is expected 0.75 above the feet at 64.5, which is 0.15 lower than when
        // standing, and 0.25 along +X.
        assertEquals(0.0, lastBeltCentre(frame()).distanceTo(new Vec3(4.75, 65.25, 0.5)), 1.0E-3);
    }

    @Test
    void routedChainRunsStraightThroughItsPivotsInOrder() {
        // Listed from the other player, so the pivots must be reversed when the local player is put first.
        chain(other, local, List.of(new Vec3(3.5, 66.5, 0.5), new Vec3(1.5, 66.5, 0.5)), 10.0, false);
        List<Vec3> links = linkStarts(frame());
        for (Vec3 link : links) {
            // The expected height climbs 1.1 per block from each waist and stays flat at 66.5
            // between the pivots; for example, a link at x 1.0 gives 65.4 + 0.55 = 65.95.
            assertEquals(Math.min(66.5, 65.4 + 1.1 * Math.min(link.x - 0.5, 4.5 - link.x)), link.y, 1.0E-3);
        }
        // Checks that the flat section between the pivots is actually reached.
        assertTrue(links.stream().anyMatch(link -> link.y > 66.5 - 1.0E-3));
    }

    @Test
    void blockInteractionsKeepTheChainClearOfBlocks() {
        // This cube fills x 2 to 3, y 64 to 65 and z 0 to 1, which lies below the waists at 65.4
        // and under the sag of an 8-block chain between players 4 apart.
        MC.level.solidBlocks.add(new BlockPos(2, 64, 0));
        chain(local, other, List.of(), 8.0, true);
        assertEquals(0, linksInsideBlock(frame()));
        // The same pair is sent again, so this chain takes the place of the first one in
        // clientChains instead of adding a second.
        chain(local, other, List.of(), 8.0, false);
        assertTrue(linksInsideBlock(frame()) > 0);
    }

    private static long linksInsideBlock(List<Vector3f> vertices) {
        // The top bound sits just below 65, so links resting on the cube's top face are not
        // counted.
        return linkStarts(vertices).stream().filter(link -> link.x > 2.0 && link.x < 3.0 && link.y > 64.0 && link.y < 65.0 - 1.0E-3).count();
    }

    @Test
    void movementSwingsTheChainWithinItsLimitAndPauseHoldsIt() {
        chain(local, other, List.of(), 5.0, false);
        frame();
        double farthest = 0.0;
        // Both players walk sideways for four ticks, then stop.
        for (int tick = 1; tick <= 5; tick++) {
            // Both players move 2 blocks along Z on ticks 1 to 4 and stay put on tick 5.
            double step = tick < 5 ? 2.0 : 0.0;
            local.moveTo(local.getPosition(1.0F).add(0.0, 0.0, step));
            other.moveTo(other.getPosition(1.0F).add(0.0, 0.0, step));
            // Both players share the same Z, so each link's Z offset from the local player
            // measures the sideways swing.
            for (Vec3 link : linkStarts(frame())) farthest = Math.max(farthest, Math.abs(link.z - local.getPosition(1.0F).z));
        }
        // The control point swings at most 0.75 of the 1 block of slack, and the curve half as far.
        assertTrue(farthest > 0.3 && farthest <= 0.375 + 1.0E-3, "swing " + farthest);
        MC.paused = true;
        List<Vector3f> paused = frame();
        // While paused, two frames in a row draw exactly the same vertices.
        assertEquals(paused, frame());
        MC.paused = false;
        assertNotEquals(paused, frame());
    }

    @Test
    void chainsFromTheServerTakeThePlaceOfTheSamePairsAndAddOthers() {
        // The pivots, the length and the flag are not defaults, so the test shows each field
        // surviving the byte round trip.
        ChainPayload sent = new ChainPayload(local.getUUID(), other.getUUID(), List.of(new Vec3(1, 2, 3), new Vec3(4, 5, 6)), 7.5, true);
        ClientPlayNetworking.receiveFromServer(sent);
        assertEquals(List.of(sent), ClientChainManager.clientChains);
        // Equal but not the same object: the receiver gets the decoded copy, and records compare
        // field by field.
        assertNotSame(sent, ClientChainManager.clientChains.getFirst());
        ChainPayload reversed = new ChainPayload(other.getUUID(), local.getUUID(), List.of(), 3.0, false);
        ClientPlayNetworking.receiveFromServer(reversed);
        assertEquals(List.of(reversed), ClientChainManager.clientChains);
        ChainPayload otherPair = new ChainPayload(other.getUUID(), UUID.randomUUID(), List.of(), 3.0, false);
        ClientPlayNetworking.receiveFromServer(otherPair);
        // A pair not yet known is appended after the existing entries.
        assertEquals(List.of(reversed, otherPair), ClientChainManager.clientChains);
    }

    @Test
    void spaceAlongCurveStepsByArcLengthAcrossBends() {
        // Trace: the first segment, 1 long, gives 0.4 and 0.8 and leaves 0.2 to go, which lands at
        // (1, 0.2, 0) on the second segment; the remaining 0.3 is under the 0.4 step, so only the
        // end point follows.
        List<Vec3> points = ChainLinkLayout.spaceAlongCurve(List.of(Vec3.ZERO, new Vec3(1, 0, 0), new Vec3(1, 0.5, 0)), 0.4);
        List<Vec3> expected = List.of(Vec3.ZERO, new Vec3(0.4, 0, 0), new Vec3(0.8, 0, 0), new Vec3(1, 0.2, 0), new Vec3(1, 0.5, 0));
        assertEquals(expected.size(), points.size());
        for (int index = 0; index < expected.size(); index++) assertEquals(0.0, points.get(index).distanceTo(expected.get(index)), 1.0E-9);
        assertEquals(List.of(Vec3.ZERO), ChainLinkLayout.spaceAlongCurve(List.of(Vec3.ZERO), ChainLinkLayout.LINK_STEP));
    }
}
