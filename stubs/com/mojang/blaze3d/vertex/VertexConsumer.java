// Stand-in of Minecraft 1.20.1's VertexConsumer for this project's build.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);
    VertexConsumer m_7421_(float u, float v);
    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(x, y, z, 1f, new Vector4f());
        return m_5483_(v.x, v.y, v.z);
    }
}
