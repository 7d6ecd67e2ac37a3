package api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Keeps the entry of each API client by its key.
public class ClientManager {
    /**
     * Concurrent, so lookups need no outside lock; null keys and values are rejected.
     */
    public final Map<Object, ClientEntry> clients = new ConcurrentHashMap<>();
}
