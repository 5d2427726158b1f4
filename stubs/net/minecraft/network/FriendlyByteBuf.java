// Stand-in for the game's FriendlyByteBuf: the read and write members that the mod's codec calls, over netty's ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.world.phys.Vec3;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeUUID(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public void writeVec3(Vec3 vec) {
        source.writeDouble(vec.x).writeDouble(vec.y).writeDouble(vec.z);
    }

    public Vec3 readVec3() {
        return new Vec3(source.readDouble(), source.readDouble(), source.readDouble());
    }

    public <T> void writeCollection(Collection<T> values, BiConsumer<FriendlyByteBuf, T> writer) {
        // The count is a fixed four-byte int here; the game's FriendlyByteBuf writes it as a
        // VarInt and reads it back the same way.
        source.writeInt(values.size());
        values.forEach(value -> writer.accept(this, value));
    }

    public <T> List<T> readList(Function<FriendlyByteBuf, T> reader) {
        List<T> values = new ArrayList<>();
        for (int count = source.readInt(); count > 0; count--) values.add(reader.apply(this));
        return values;
    }

    public void writeDouble(double value) {
        source.writeDouble(value);
    }

    public double readDouble() {
        return source.readDouble();
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }
}
