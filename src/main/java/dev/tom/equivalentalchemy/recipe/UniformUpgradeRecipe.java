/*
 * Shaped crafting rule that raises a state alchemist uniform piece by one material tier. The piece
 * sits in the centre of the top-left 3x3 area, with the tier's material in the four edge slots.
 * findUpgrade checks the layout and uses pathFor to learn which material and output the centre
 * item needs; matches and assemble both rely on it. assemble builds the next-tier item, copies the
 * original's tag onto it, and rescales its damage so the same share of durability remains.
 */
package dev.tom.equivalentalchemy.recipe;

import dev.tom.equivalentalchemy.registry.ModItems;
import dev.tom.equivalentalchemy.registry.ModRecipeSerializers;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class UniformUpgradeRecipe extends CustomRecipe {
    public UniformUpgradeRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean matches(CraftingContainer container, Level level) {
        return findUpgrade(container) != null;
    }

    @Override
    public ItemStack assemble(CraftingContainer container, RegistryAccess registryAccess) {
        Upgrade upgrade = findUpgrade(container);
        if (upgrade == null) {
            return ItemStack.f_41583_;
        }
        ItemStack result = new ItemStack(upgrade.output());
        ItemStack original = upgrade.original();
        // Copies the original's whole tag, so data stored on it, such as enchantments, carries
        // over to the result. Any damage held there is overwritten just below.
        if (original.m_41782_()) {
            result.m_41751_(original.m_41783_().m_6426_());
        }
        // Carry over the same fraction of remaining durability to the upgraded piece.
        if (original.m_41763_() && result.m_41763_()) {
            // Applies only when both items can take damage. Example: an original with max 200 and
            // damage 50 leaves 0.75; a result with max 400 gets 400 - round(300) = 100 damage.
            double remainingDurability = 1.0D - (double) original.m_41773_() / original.m_41776_();
            int damage = result.m_41776_() - (int) Math.round(result.m_41776_() * remainingDurability);
            // The clamp keeps damage between 0 and max-1, so the result never comes out broken.
            // Example: 299 of 300 leaves about 0.0033; with a result max of 100 that gives 100 -
            // round(0.33) = 100, which is clamped to 99.
            result.m_41721_(Math.max(0, Math.min(result.m_41776_() - 1, damage)));
        }
        return result;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Needs at least 3x3, so the 2x2 inventory grid never matches.
        return width >= 3 && height >= 3;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.UNIFORM_UPGRADE.get();
    }

    // Uniform piece in the center, material in the four edge-adjacent slots, corners empty.
    @Nullable
    private static Upgrade findUpgrade(CraftingContainer container) {
        // Guards the fixed index maths below, since a smaller grid can't contain the pattern.
        if (container.m_39347_() < 3 || container.m_39346_() < 3) {
            return null;
        }
        // With slots in row-major order, index 1 + width is column 1, row 1; in a 3x3 grid that is
        // slot 4.
        ItemStack center = container.m_8020_(1 + container.m_39347_());
        UpgradePath path = pathFor(center.m_41720_());
        // Netherite pieces and non-uniform items have no path, so they stop here.
        if (center.m_41619_() || path == null) {
            return null;
        }
        for (int y = 0; y < container.m_39346_(); y++) {
            for (int x = 0; x < container.m_39347_(); x++) {
                ItemStack stack = container.m_8020_(x + y * container.m_39347_());
                boolean isCenter = x == 1 && y == 1;
                // The material slots are the four edge neighbours of the centre: (1,0), (1,2),
                // (0,1) and (2,1). Every other slot must be empty, including any slot outside the
                // 3x3 area in a bigger grid.
                boolean isMaterialSlot = x == 1 && (y == 0 || y == 2) || y == 1 && (x == 0 || x == 2);
                if (isCenter) {
                    continue;
                }
                if (isMaterialSlot) {
                    // Each of the four slots must hold the path's material; one item per slot is
                    // enough.
                    if (!stack.m_150930_(path.material()) || stack.m_41613_() < 1) {
                        return null;
                    }
                } else if (!stack.m_41619_()) {
                    return null;
                }
            }
        }
        // Keeps the centre stack itself, so assemble reads the tag and damage straight from the
        // grid.
        return new Upgrade(center, path.output());
    }

    @Nullable
    private static UpgradePath pathFor(Item input) {
        // Each tier maps coat, trousers and boots to the next tier with one shared material per
        // tier. Any other item, including the top tier, gives null.
        if (input == ModItems.STATE_ALCHEMIST_COAT.get()) return new UpgradePath(Items.f_42416_, ModItems.IRON_STATE_ALCHEMIST_COAT.get());
        if (input == ModItems.STATE_ALCHEMIST_TROUSERS.get()) return new UpgradePath(Items.f_42416_, ModItems.IRON_STATE_ALCHEMIST_TROUSERS.get());
        if (input == ModItems.STATE_ALCHEMIST_BOOTS.get()) return new UpgradePath(Items.f_42416_, ModItems.IRON_STATE_ALCHEMIST_BOOTS.get());
        if (input == ModItems.IRON_STATE_ALCHEMIST_COAT.get()) return new UpgradePath(Items.f_42417_, ModItems.GOLD_STATE_ALCHEMIST_COAT.get());
        if (input == ModItems.IRON_STATE_ALCHEMIST_TROUSERS.get()) return new UpgradePath(Items.f_42417_, ModItems.GOLD_STATE_ALCHEMIST_TROUSERS.get());
        if (input == ModItems.IRON_STATE_ALCHEMIST_BOOTS.get()) return new UpgradePath(Items.f_42417_, ModItems.GOLD_STATE_ALCHEMIST_BOOTS.get());
        if (input == ModItems.GOLD_STATE_ALCHEMIST_COAT.get()) return new UpgradePath(Items.f_42415_, ModItems.DIAMOND_STATE_ALCHEMIST_COAT.get());
        if (input == ModItems.GOLD_STATE_ALCHEMIST_TROUSERS.get()) return new UpgradePath(Items.f_42415_, ModItems.DIAMOND_STATE_ALCHEMIST_TROUSERS.get());
        if (input == ModItems.GOLD_STATE_ALCHEMIST_BOOTS.get()) return new UpgradePath(Items.f_42415_, ModItems.DIAMOND_STATE_ALCHEMIST_BOOTS.get());
        if (input == ModItems.DIAMOND_STATE_ALCHEMIST_COAT.get()) return new UpgradePath(Items.f_42418_, ModItems.NETHERITE_STATE_ALCHEMIST_COAT.get());
        if (input == ModItems.DIAMOND_STATE_ALCHEMIST_TROUSERS.get()) return new UpgradePath(Items.f_42418_, ModItems.NETHERITE_STATE_ALCHEMIST_TROUSERS.get());
        if (input == ModItems.DIAMOND_STATE_ALCHEMIST_BOOTS.get()) return new UpgradePath(Items.f_42418_, ModItems.NETHERITE_STATE_ALCHEMIST_BOOTS.get());
        return null;
    }

    /**
     * The centre stack from the grid, plus the item it becomes.
     */
    private record Upgrade(ItemStack original, Item output) {
    }

    /**
     * The material required in the four edge slots, plus the item produced.
     */
    private record UpgradePath(Item material, Item output) {
    }
}
