// Stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;

// Stub-internal: entity type -> attribute set. Vanilla living types are filled here; the loader adds
// the mod's from EntityAttributeCreationEvent.
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Lacks attributes the game gives every living entity, such as armor toughness.
        AttributeSupplier.Builder living = new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22278_, 0.0D)
                .m_22268_(Attributes.f_22279_, 0.7D)
                .m_22268_(Attributes.f_22284_, 0.0D);
        SUPPLIERS.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
        SUPPLIERS.put(EntityType.SPIDER, Spider.m_33815_().m_22265_());
        SUPPLIERS.put(EntityType.f_20526_, Monster.m_33035_().m_22268_(Attributes.f_22276_, 16.0D).m_22268_(Attributes.f_22279_, 0.2D).m_22265_());
        SUPPLIERS.put(EntityType.f_20529_, living.m_22265_());
        SUPPLIERS.put(EntityType.VILLAGER, living.m_22265_().toBuilder().m_22268_(Attributes.f_22279_, 0.5D).m_22268_(Attributes.f_22277_, 48.0D).m_22265_());
        SUPPLIERS.put(EntityType.PLAYER, living.m_22265_().toBuilder().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D).m_22265_());
    }

    private DefaultAttributes() {
    }

    /**
     * Vanilla's table is immutable; here put overwrites any earlier set for the type, the vanilla
     * ones filled above included.
     */
    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    @Nullable
    public static AttributeSupplier get(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }
}
