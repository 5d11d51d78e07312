// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    // addGoal
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
    }

    // Stub-internal: goals in the order they were added.
    public List<Entry> getGoals() {
        return Collections.unmodifiableList(goals);
    }

    // Stub-internal
    public record Entry(int priority, Goal goal) {
    }
}
