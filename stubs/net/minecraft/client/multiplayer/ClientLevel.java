// Stand-in for the game's client level: its players, its solid full blocks (clip tests a segment exactly against each
// cube) and the block and sky light levels it holds per block.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel {
    public final Map<UUID, Player> players = new HashMap<>();
    public final Set<BlockPos> solidBlocks = new HashSet<>();
    public final Map<LightLayer, Map<BlockPos, Integer>> light = Map.of(LightLayer.BLOCK, new HashMap<>(), LightLayer.SKY, new HashMap<>());

    public Player getPlayerByUUID(UUID uuid) {
        return players.get(uuid);
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        return light.get(layer).getOrDefault(pos, 0);
    }

    /**
     * Gives only hit or miss, ignoring the context's block and fluid modes; the game also returns
     * where it hit.
     */
    public HitResult clip(ClipContext context) {
        double[] from = {context.from.x, context.from.y, context.from.z};
        Vec3 delta = context.to.subtract(context.from);
        double[] step = {delta.x, delta.y, delta.z};
        for (BlockPos block : solidBlocks) {
            double[] low = {block.x(), block.y(), block.z()};
            // Slab test: the part of the segment (0 to 1) that lies between both faces on every axis.
            double enter = 0.0;
            double exit = 1.0;
            for (int axis = 0; axis < 3; axis++) {
                if (step[axis] == 0.0) {
                    if (from[axis] < low[axis] || from[axis] > low[axis] + 1.0) exit = -1.0;
                    continue;
                }
                double first = (low[axis] - from[axis]) / step[axis];
                double second = (low[axis] + 1.0 - from[axis]) / step[axis];
                enter = Math.max(enter, Math.min(first, second));
                exit = Math.min(exit, Math.max(first, second));
            }
            if (enter <= exit) return new HitResult(HitResult.Type.BLOCK);
        }
        return new HitResult(HitResult.Type.MISS);
    }
}
