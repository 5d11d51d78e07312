/*
 * Implements a ranged hostile mob whose attack is chosen by an alchemyStyle number fixed at spawn.
 * m_6518_ equips the main hand and rolls a random number: rolls 0, 1 and 2 map to styles 1, 2 and
 * 3 with a matching translated name, and any other roll leaves style 0. RangedAttackGoal drives
 * m_6504_, which branches on the style: three direct-damage effects, or a fired arrow for style 0.
 * Targeting skips players that StateUniformHelper reports as having military clearance, and the
 * style is saved under its own NBT key.
 */
package dev.tom.equivalentalchemy.entity;

import dev.tom.equivalentalchemy.alchemy.StateUniformHelper;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;

public class RogueStateSoldierEntity extends Monster implements RangedAttackMob {
    private static final String STYLE_TAG = "EquivalentAlchemyStyle";
    /**
     * 0 selects the arrow attack and 1 to 3 select the alchemy branches in m_6504_. Only m_6518_
     * and m_7378_ assign it, so a soldier that passes through neither keeps 0.
     */
    private int alchemyStyle;

    public RogueStateSoldierEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 12;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 28.0D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22279_, 0.27D)
                .m_22268_(Attributes.f_22284_, 4.0D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    /**
     * RangedAttackGoal is the only attack goal and calls m_6504_, the RangedAttackMob callback.
     * The HurtByTargetGoal gets m_26044_ applied before it is registered.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(3, new RangedAttackGoal(this, 1.0D, 32, 16.0F));
        this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        // Players are targeted only when hasMilitaryClearance is false for them; the instanceof
        // pattern also supplies the cast.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                target -> target instanceof Player player && !StateUniformHelper.hasMilitaryClearance(player)));
    }

    /**
     * Each alchemy branch damages the target directly with a source from
     * m_269291_().m_269333_(this) and returns early, so no projectile is spawned. Only style 0, or
     * any value outside 1 to 3, reaches the arrow code.
     */
    public void m_6504_(LivingEntity target, float distanceFactor) {
        if (this.alchemyStyle == 1) {
            // Style 1 deals 5.0, then applies m_20254_(4) and particles at half the target's
            // height.
            target.m_6469_(this.m_269291_().m_269333_(this), 5.0F);
            target.m_20254_(4);
            this.m_9236_().m_7106_(ParticleTypes.f_123744_, target.m_20185_(), target.m_20227_(0.5D),
                    target.m_20189_(), 0.0D, 0.05D, 0.0D);
            this.m_5496_(SoundEvents.f_11874_, 1.0F, 1.1F);
            return;
        }
        if (this.alchemyStyle == 2) {
            target.m_6469_(this.m_269291_().m_269333_(this), 4.0F);
            // Style 2 follows its 4.0 damage with an upward push of 0.55 on the Y axis.
            target.m_5997_(0.0D, 0.55D, 0.0D);
            this.m_9236_().m_7106_(new BlockParticleOption(ParticleTypes.f_123794_,
                    Blocks.f_50069_.m_49966_()), target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    0.0D, 0.1D, 0.0D);
            this.m_5496_(SoundEvents.f_12442_, 1.0F, 0.8F);
            return;
        }
        if (this.alchemyStyle == 3) {
            target.m_6469_(this.m_269291_().m_269333_(this), 6.0F);
            // Style 3, after 6.0 damage, raises the m_41773_ value of every non-empty m_6168_
            // stack that passes m_41763_ by 3, capped at m_41776_. For example, 50 with a cap of
            // 52 becomes 52.
            for (ItemStack armor : target.m_6168_()) {
                if (!armor.m_41619_() && armor.m_41763_()) {
                    armor.m_41721_(Math.min(armor.m_41776_(), armor.m_41773_() + 3));
                }
            }
            this.m_5496_(SoundEvents.f_11668_, 0.7F, 1.35F);
            return;
        }

        // The default attack aims at 0.33 of the target's height and lifts the aim by 0.18 of the
        // horizontal distance to arc the shot. At 20 blocks horizontal that adds 3.6 to y.
        Arrow arrow = new Arrow(this.m_9236_(), this);
        double x = target.m_20185_() - this.m_20185_();
        double z = target.m_20189_() - this.m_20189_();
        double y = target.m_20227_(0.33D) - arrow.m_20186_();
        double horizontal = Math.sqrt(x * x + z * z);
        arrow.m_6686_(x, y + horizontal * 0.18D, z, 1.6F, 7.0F);
        this.m_9236_().m_7967_(arrow);
        this.m_5496_(SoundEvents.f_11847_, 1.0F, 1.0F);
    }

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, tag);
        // Runs after super, so the main hand always ends up holding Items.f_42717_; 0.08 is then
        // passed to m_21409_ for that slot.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.08F);
        RandomSource random = level.m_213780_();
        // Only rolls 0, 1 and 2 pick an alchemy style; any other result keeps style 0 and the
        // arrow attack.
        int roll = random.m_188503_(10);
        if (roll == 0) {
            this.alchemyStyle = 1;
            this.m_6593_(Component.m_237115_("entity.equivalent_alchemy.rogue_flame_alchemist"));
        } else if (roll == 1) {
            this.alchemyStyle = 2;
            this.m_6593_(Component.m_237115_("entity.equivalent_alchemy.rogue_stone_alchemist"));
        } else if (roll == 2) {
            this.alchemyStyle = 3;
            this.m_6593_(Component.m_237115_("entity.equivalent_alchemy.rogue_metal_alchemist"));
        }
        return data;
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved because m_6518_ is not run again when a soldier is loaded, so the style would
        // otherwise reset to 0.
        tag.m_128405_(STYLE_TAG, this.alchemyStyle);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.alchemyStyle = tag.m_128451_(STYLE_TAG);
    }
}
