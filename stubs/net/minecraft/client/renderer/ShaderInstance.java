// Stand-in of Minecraft 1.20.1's ShaderInstance for this project's build: a shader made from its name and uniform names (new ShaderInstance("returnbydeath:memory", List.of("MemoryTime", "MemoryZoom")), or read from its JSON) that keeps uniform values; drawing samples texture 0 times the shader colour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(String name, List<String> uniformNames) {
        this.name = name;
        for (String u : uniformNames) uniforms.put(u, new Uniform(u));
    }

    /** Forge's constructor: reads assets/<ns>/shaders/core/<path>.json, checks its two programs exist, and takes its uniforms. */
    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        this(id.toString(), uniforms(provider, id));
    }

    private static List<String> uniforms(ResourceProvider provider, ResourceLocation id) throws IOException {
        JsonObject json;
        try (Reader r = new InputStreamReader(provider.open(new ResourceLocation(id.getNamespace(), "shaders/core/" + id.getPath() + ".json")))) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (String[] program : new String[][]{{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
            ResourceLocation p = new ResourceLocation(json.get(program[0]).getAsString());
            provider.open(new ResourceLocation(p.getNamespace(), "shaders/core/" + p.getPath() + program[1])).close();
        }
        List<String> names = new ArrayList<>();
        for (JsonElement u : json.getAsJsonArray("uniforms")) names.add(u.getAsJsonObject().get("name").getAsString());
        return names;
    }

    public String getName() { return name; }
    public Uniform getUniform(String name) { return uniforms.get(name); }

    public AbstractUniform m_173356_(String name) {
        Uniform u = uniforms.get(name);
        return u == null ? DUMMY_UNIFORM : u;
    }
    @Override public void close() {}
}
