package norverix;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class ClientChainManager implements ClientModInitializer {
    // The chains that the client knows, as the server sent them. Receivers run on the client thread, which also
    // renders, so the list needs no locking.
    public static final List<ChainPayload> clientChains = new ArrayList<>();

    @Override
    public void onInitializeClient() {
        // Registered here so that a chain arriving from the server can be decoded.
        PayloadTypeRegistry.playS2C().register(ChainPayload.TYPE, ChainPayload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(ChainPayload.TYPE, (payload, context) -> {
            // A chain takes the place of the one between the same two players, listed in either order.
            for (int index = 0; index < clientChains.size(); index++) {
                ChainPayload known = clientChains.get(index);
                if (known.player1().equals(payload.player1()) && known.player2().equals(payload.player2())
                        || known.player1().equals(payload.player2()) && known.player2().equals(payload.player1())) {
                    clientChains.set(index, payload);
                    // Stopping at the first match keeps at most one entry per pair.
                    return;
                }
            }
            // A new pair goes at the end, so the list keeps arrival order.
            clientChains.add(payload);
        });
    }
}
