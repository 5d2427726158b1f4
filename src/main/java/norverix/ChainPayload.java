package norverix;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * One chain as the server sends it: the two players, the points it is routed through in order from player1 to
 * player2, its whole length in blocks, and whether it keeps clear of blocks.
 */
public record ChainPayload(UUID player1, UUID player2, List<Vec3> pivots, double length, boolean blockInteractions)
        implements CustomPacketPayload {
    public static final Type<ChainPayload> TYPE = new Type<>(Identifier.tryParse("together-forever:chain"));
    public static final StreamCodec<FriendlyByteBuf, ChainPayload> CODEC = CustomPacketPayload.codec(ChainPayload::write, ChainPayload::new);

    /**
     * Reads the fields in the order write puts them; changing one order means changing the other.
     */
    private ChainPayload(FriendlyByteBuf buf) {
        this(buf.readUUID(), buf.readUUID(), buf.readList(FriendlyByteBuf::readVec3), buf.readDouble(), buf.readBoolean());
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeUUID(player1);
        buf.writeUUID(player2);
        // The pivot count goes first so readList knows how many to read; an empty list sends only
        // the count.
        buf.writeCollection(pivots, FriendlyByteBuf::writeVec3);
        buf.writeDouble(length);
        buf.writeBoolean(blockInteractions);
    }

    @Override
    public Type<ChainPayload> type() {
        return TYPE;
    }
}
