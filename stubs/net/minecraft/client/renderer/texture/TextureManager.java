// Stand-in of Minecraft 1.20.1's TextureManager for this project's build: textures by id, dynamic ones named minecraft:dynamic/<name>_<n>, an unknown id getting the missing texture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private static NativeImage missing;
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixRegister = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) { byPath.put(id, texture); }

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = prefixRegister.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation(String.format(Locale.ROOT, "dynamic/%s_%d", name, n));
        register(id, texture);
        return id;
    }

    public void m_118513_(ResourceLocation id) {
        AbstractTexture t = byPath.get(id);
        if (t != null) t.releaseId();
    }

    /**
     * An unknown id gets the missing-texture image in this stub, while the game first tries to
     * load that id from the resource packs.
     */
    public AbstractTexture getTexture(ResourceLocation id) {
        return byPath.computeIfAbsent(id, k -> new DynamicTexture(missing()));
    }

    public NativeImage pixelsOf(ResourceLocation id) {
        AbstractTexture t = id == null ? null : getTexture(id);
        if (t instanceof DynamicTexture d && d.getId() != -1 && d.getPixels() != null && !d.getPixels().isClosed()) return d.getPixels();
        return missing();
    }

    public static synchronized NativeImage missing() {
        if (missing == null) {
            missing = new NativeImage(16, 16, false);
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) missing.setPixelRGBA(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        }
        return missing;
    }
}
