// Stand-in of Minecraft 1.20.1's ResourceProvider for this project's build: opens assets/<namespace>/<path> from the class path.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    InputStream open(ResourceLocation id) throws IOException;

    static ResourceProvider classPath(ClassLoader loader) {
        return id -> {
            InputStream in = loader.getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath());
            if (in == null) throw new FileNotFoundException(id.toString());
            return in;
        };
    }
}
