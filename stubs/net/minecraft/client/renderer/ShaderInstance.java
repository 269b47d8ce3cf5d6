// Stand-in of Minecraft 1.20.1's ShaderInstance for this project's build: a shader made from its name and uniform names (new ShaderInstance("returnbydeath:memory", List.of("MemoryTime", "MemoryZoom"))) that keeps uniform values; drawing samples texture 0 times the shader colour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(String name, List<String> uniformNames) {
        this.name = name;
        for (String u : uniformNames) uniforms.put(u, new Uniform(u));
    }

    public String getName() { return name; }
    public Uniform getUniform(String name) { return uniforms.get(name); }

    public AbstractUniform m_173356_(String name) {
        Uniform u = uniforms.get(name);
        return u == null ? DUMMY_UNIFORM : u;
    }
    @Override public void close() {}
}
