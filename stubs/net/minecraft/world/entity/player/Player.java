// Stand-in for the game's player: its position and the previous tick's, for interpolation, its last move, pose, bed,
// riding state and body rotation.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

public class Player {
    private final ClientLevel level;
    private final UUID uuid;
    private Vec3 position;
    private Vec3 previousPosition;
    private Vec3 deltaMovement = Vec3.ZERO;
    public Pose pose = Pose.STANDING;
    public Direction bedOrientation;
    public boolean passenger;
    public float yBodyRot;
    public float yBodyRotO;

    /** Joins the level, standing at the given position. */
    public Player(ClientLevel level, UUID uuid, Vec3 position) {
        this.level = level;
        this.uuid = uuid;
        this.position = this.previousPosition = position;
        level.players.put(uuid, this);
    }

    /** One tick's move: the current position becomes the previous one. */
    public void moveTo(Vec3 newPosition) {
        // Unlike the game's moveTo, which also resets the previous position, this keeps the old
        // one and records the move.
        previousPosition = position;
        deltaMovement = newPosition.subtract(position);
        position = newPosition;
    }

    public UUID getUUID() {
        return uuid;
    }

    public ClientLevel level() {
        return level;
    }

    public Vec3 getPosition(float partialTick) {
        return previousPosition.add(position.subtract(previousPosition).scale(partialTick));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public Pose getPose() {
        return pose;
    }

    public Direction getBedOrientation() {
        return bedOrientation;
    }

    public boolean isPassenger() {
        return passenger;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }
}
