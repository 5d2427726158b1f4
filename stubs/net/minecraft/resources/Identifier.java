// Stand-in for the game's resource identifier, namespace:path.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /** Parses namespace:path (the namespace defaults to minecraft); null when either part has a character not allowed. */
    public static Identifier tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new Identifier(namespace, path) : null;
    }
}
