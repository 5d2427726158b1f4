package norverix;

import java.util.ArrayList;
import java.util.List;

public class ClientChainManager {
    // The chains that the client knows, as the server sent them.
    public static final List<ChainPayload> clientChains = new ArrayList<>();
}
