// Stand-in for net.minecraft.world.entity.EntityType (Minecraft/Forge host, not available here).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Slime> f_20526_ = vanilla("slime", Builder.<Slime>m_20704_(Slime::new, MobCategory.MONSTER).m_20699_(1.04F, 1.04F));
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F));
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    // Stub-internal constants (the mod does not name them, the stand-in needs them).
    public static final EntityType<Spider> SPIDER = vanilla("spider", Builder.<Spider>m_20704_(Spider::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F));
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F));
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final String name;

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    // Stub-internal constructor (the builder makes types).
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String name) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    // create: a new entity in the level (not added to it), or null when this type cannot be made.
    // Generic in its result so that the mod's `var e = type.m_20615_(level); if (e instanceof Mob m)`
    // compiles on Java 17 (an EntityType<? extends Mob> would otherwise give a Mob-typed `var`);
    // assigning to the type's own class works as usual.
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends Entity> E m_20615_(Level level) {
        return factory == null ? null : (E) factory.create(this, level);
    }

    // Stub-internal
    public float getWidth() {
        return width;
    }

    // Stub-internal
    public float getHeight() {
        return height;
    }

    // Stub-internal: the registry id, or null before registration.
    @Nullable
    public ResourceLocation getId() {
        return ForgeRegistries.ENTITY_TYPES.getKey(this);
    }

    // Stub-internal: "entity.<namespace>.<path>"
    public String getDescriptionId() {
        ResourceLocation id = getId();
        String full = id == null ? "minecraft:" + name : id.toString();
        int colon = full.indexOf(':');
        return "entity." + full.substring(0, colon) + "." + full.substring(colon + 1);
    }

    // The registry path (e.g. "iron_golem").
    @Override
    public String toString() {
        ResourceLocation id = getId();
        if (id == null) {
            return name;
        }
        String full = id.toString();
        return full.substring(full.indexOf(':') + 1);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        // of
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        // sized
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        // clientTrackingRange (inert)
        public Builder<T> m_20702_(int range) {
            return this;
        }

        // updateInterval (inert)
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        // build
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, width, height, name);
        }
    }
}
