// Stand-in for the game's start, doing the host's part of a short session: a level with the local player and two more,
// the mod loaded through the stand-in loader, two chains sent as the stand-in server would (a free one with slack that
// keeps clear of a block in its sag, and one routed through a pivot), then frames rendered while one player walks away.
package net.minecraft.client.main;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import norverix.ChainPayload;

import org.joml.Vector3f;

public class Main {
    /**
     * Ignores args and runs a scripted session; the game's main parses them and starts the client.
     */
    public static void main(String[] args) {
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new Player(mc.level, UUID.randomUUID(), new Vec3(0.5, 64.5, 0.5));
        Player walker = new Player(mc.level, UUID.randomUUID(), new Vec3(4.5, 64.5, 0.5));
        Player other = new Player(mc.level, UUID.randomUUID(), new Vec3(0.5, 64.5, 4.5));
        mc.level.solidBlocks.add(new BlockPos(2, 64, 0));
        mc.gameRenderer.mainCamera.position = new Vec3(-3.0, 67.0, -3.0);
        startClient();
        ClientPlayNetworking.receiveFromServer(new ChainPayload(mc.player.getUUID(), walker.getUUID(), List.of(), 8.0, true));
        ClientPlayNetworking.receiveFromServer(new ChainPayload(mc.player.getUUID(), other.getUUID(), List.of(new Vec3(0.5, 66.5, 2.5)), 5.0, false));
        for (int frame = 1; frame <= 6; frame++) {
            List<Vector3f> drawn = mc.gameRenderer.renderLevel().vertices();
            double lowest = drawn.stream().mapToDouble(vertex -> vertex.y).min().orElse(Double.NaN) + mc.gameRenderer.mainCamera.position.y;
            System.out.printf("frame %d: %d quads drawn, lowest point at y %.3f%n", frame, drawn.size() / 4, lowest);
            walker.moveTo(walker.getPosition(1.0F).add(0.3, 0.0, 0.0));
        }
    }

    /** Loads the mod as the loader does: each client entrypoint listed in fabric.mod.json, initialised in order. */
    public static void startClient() {
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }
}
