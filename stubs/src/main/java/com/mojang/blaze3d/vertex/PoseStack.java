// Stand-in for com.mojang.blaze3d.vertex.PoseStack (Minecraft/Forge host, not available here).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /**
     * Only the pose matrix is kept here. Minecraft's PoseStack also keeps a normal matrix in each
     * entry.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    // pushPose
    public void m_85836_() {
        stack.push(new Matrix4f(stack.peek()));
    }

    // popPose
    public void m_85849_() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("PoseStack popped more often than pushed");
        }
        stack.pop();
    }

    // translate
    public void m_85837_(double x, double y, double z) {
        stack.peek().translate((float) x, (float) y, (float) z);
    }

    // scale
    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    // mulPose
    public void m_252781_(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }
}
