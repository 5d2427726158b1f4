package norverix;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * One chain as the server describes it: the two players, the points it is routed through in order from player1 to
 * player2, its whole length in blocks, and whether it keeps clear of blocks.
 */
public record ChainPayload(UUID player1, UUID player2, List<Vec3> pivots, double length, boolean blockInteractions) {}
