// Stand-in for net.minecraft.world.item.Tiers (Minecraft/Forge host, not available here).
package net.minecraft.world.item;

public enum Tiers implements Tier {
    IRON(250),
    DIAMOND(1561);

    private final int uses;

    Tiers(int uses) {
        this.uses = uses;
    }

    @Override
    public int getUses() {
        return uses;
    }
}
