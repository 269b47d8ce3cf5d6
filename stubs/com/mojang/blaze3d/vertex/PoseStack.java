// Stand-in of Minecraft 1.20.1's PoseStack for this project's build: a stack of JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /**
     * This holds only the pose matrix, while the game's Pose also carries a normal matrix that
     * scaling and rotation update.
     */
    public record Pose(Matrix4f m_252922_) {}

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.add(new Pose(new Matrix4f())); }

    public Pose m_85850_() { return stack.getLast(); }
    public void m_85836_() { stack.addLast(new Pose(new Matrix4f(m_85850_().m_252922_()))); }
    public void m_85849_() { stack.removeLast(); }
    public void m_252880_(float x, float y, float z) { m_85850_().m_252922_().translate(x, y, z); }
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    public void m_85841_(float x, float y, float z) { m_85850_().m_252922_().scale(x, y, z); }

    public void m_252781_(Quaternionf rotation) { m_85850_().m_252922_().rotate(rotation); }
}
