// Stand-in for net.minecraft.world.entity.Entity (Minecraft/Forge host, not available here).
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final DamageSources SHARED_DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private Level level;
    protected final SynchedEntityData f_19804_;

    public int f_19797_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19812_;
    public boolean f_19864_;
    // invulnerableTime: inert, the stand-in has no invulnerability frames (every hurt call applies)
    public int f_19802_;

    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private UUID uuid = UUID.randomUUID();
    private boolean removed;
    private boolean shiftKeyDown;
    private Component customName;
    private int remainingFireTicks;
    private int ticksFrozen;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    // defineSynchedData
    protected void m_8097_() {
    }

    // readAdditionalSaveData
    protected void m_7378_(CompoundTag tag) {
    }

    // addAdditionalSaveData
    protected void m_7380_(CompoundTag tag) {
    }

    // Stub-internal: the host's save of this entity (position, UUID, fire, Forge data, then the additional data).
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position and rotation go under separate PosX, PosY, PosZ, YRot and XRot keys, Fire is an
        // int and the movement is not saved, unlike Minecraft, which writes Pos, Motion and
        // Rotation lists and Fire as a short.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128362_("UUID", uuid);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    // Stub-internal: the host's load of this entity, the counterpart of saveWithoutId.
    public void load(CompoundTag tag) {
        this.x = tag.m_128459_("PosX");
        this.y = tag.m_128459_("PosY");
        this.z = tag.m_128459_("PosZ");
        this.yRot = tag.m_128457_("YRot");
        this.xRot = tag.m_128457_("XRot");
        if (tag.m_128403_("UUID")) {
            this.uuid = tag.m_128342_("UUID");
        }
        this.remainingFireTicks = tag.m_128451_("Fire");
        this.ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128425_("ForgeData", 10)) {
            this.persistentData = tag.getCompound("ForgeData").m_6426_();
        }
        m_7378_(tag);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // tick: water puts fire out; a burning entity that is not fire-immune takes 1 fire damage a second
    public void m_8119_() {
        f_19797_++;
        if (m_20069_() && remainingFireTicks > 0) {
            remainingFireTicks = 0;
        }
        if (remainingFireTicks > 0) {
            // Burn damage is timed by the tick count and uses the in-fire source, unlike
            // Minecraft, which times it by the remaining fire ticks and uses the on-fire source.
            if (f_19797_ % 20 == 0 && !isFireImmune()) {
                m_6469_(m_269291_().inFire(), 1.0F);
            }
            remainingFireTicks--;
        }
        if (ticksFrozen > 0) {
            ticksFrozen = Math.max(0, ticksFrozen - 2);
        }
    }

    // hurt: plain entities take no damage
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // Stub-internal: a player's right click on this entity (the host's interact); plain entities pass.
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // level
    public Level m_9236_() {
        return level;
    }

    // Stub-internal
    public void setLevel(Level level) {
        this.level = level;
    }

    // getType
    public EntityType<?> m_6095_() {
        return type;
    }

    // position
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    // getY(fraction of height)
    public double m_20227_(double fraction) {
        return y + m_20206_() * fraction;
    }

    // blockPosition
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    // getBoundingBox
    public AABB m_20191_() {
        double half = m_20205_() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    // getBbWidth
    public float m_20205_() {
        return type == null ? 0.0F : type.getWidth();
    }

    // getBbHeight
    public float m_20206_() {
        return type == null ? 0.0F : type.getHeight();
    }

    // Stub-internal: eye height above the feet.
    public float getEyeHeight() {
        return m_20206_() * 0.85F;
    }

    // getEyePosition
    public Vec3 m_146892_() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    // getLookAngle: unit vector from yaw and pitch (degrees); yaw 0 looks to +z, pitch 90 looks down
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    // getYRot
    public float m_146908_() {
        return yRot;
    }

    // setYRot
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    // Stub-internal
    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    // getDirection: horizontal facing from the yaw
    public Direction m_6350_() {
        int quarter = (int) Math.floor(yRot / 90.0D + 0.5D) & 3;
        switch (quarter) {
            case 0:
                return Direction.SOUTH;
            case 1:
                return Direction.WEST;
            case 2:
                return Direction.NORTH;
            default:
                return Direction.EAST;
        }
    }

    // distanceToSqr
    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // setPos
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // moveTo with yaw and pitch
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    // moveTo
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    // teleportTo
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    // getDeltaMovement
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    // setDeltaMovement
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    // setDeltaMovement
    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    // push: adds to the delta movement
    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
        this.f_19812_ = true;
    }

    // getUUID
    public UUID m_20148_() {
        return uuid;
    }

    // Stub-internal
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    // isAlive
    public boolean m_6084_() {
        return !removed;
    }

    // discard
    public void m_146870_() {
        this.removed = true;
    }

    // Stub-internal
    public boolean isRemoved() {
        return removed;
    }

    // isSpectator
    public boolean m_5833_() {
        return false;
    }

    // isShiftKeyDown
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    // Stub-internal
    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    // onGround: the block under the feet is solid and the feet rest on its top
    public boolean m_20096_() {
        // Ground contact is worked out on each call from the block below and a whole-number y,
        // unlike Minecraft, which keeps a flag set by collisions while moving; at y 64.5 this
        // gives false whatever lies beneath.
        return level != null && y == Math.floor(y) && level.m_8055_(m_20183_().m_7495_()).m_280555_();
    }

    // isInWater: the block at the feet holds water
    public boolean m_20069_() {
        // Any fluid in the feet block counts, and the answer is recomputed on each call, unlike
        // Minecraft, which keeps a flag for water alone that is updated during the tick.
        return level != null && !level.m_8055_(m_20183_()).m_60819_().isEmpty();
    }

    // isInWaterOrBubble
    public boolean m_20072_() {
        // Bubble columns are not checked here, unlike Minecraft.
        return m_20069_();
    }

    // isInWaterRainOrBubble
    public boolean m_20071_() {
        return m_20069_() || (level != null && level.m_46758_(m_20183_()));
    }

    // isPickable
    public boolean m_6087_() {
        return false;
    }

    // isAttackable
    public boolean m_6097_() {
        return true;
    }

    // isAlliedTo
    public boolean m_7307_(Entity other) {
        // Teams are ignored, unlike Minecraft, which treats entities on the same team as allied.
        return false;
    }

    // setCustomName
    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    // Stub-internal
    @Nullable
    public Component getCustomName() {
        return customName;
    }

    // Stub-internal
    public boolean hasCustomName() {
        return customName != null;
    }

    // setCustomNameVisible
    public void m_20340_(boolean visible) {
    }

    // getName: custom name, else the type's name
    public Component m_7755_() {
        if (customName != null) {
            return customName;
        }
        return Component.m_237115_(type == null ? "entity.unknown" : type.getDescriptionId());
    }

    // getDisplayName
    public Component m_5446_() {
        return m_7755_();
    }

    // setSecondsOnFire
    public void m_20254_(int seconds) {
        // Fire protection armour does not shorten the time here, unlike Minecraft, which reduces
        // it for living entities.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    // clearFire
    public void m_20095_() {
        remainingFireTicks = 0;
    }

    // isOnFire
    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    // Stub-internal: whether burning leaves this entity unhurt
    protected boolean isFireImmune() {
        return false;
    }

    // Stub-internal
    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    // getTicksFrozen
    public int m_146888_() {
        return ticksFrozen;
    }

    // setTicksFrozen
    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    // getTicksRequiredToFreeze
    public int m_146891_() {
        return 140;
    }

    // spawnAtLocation: drops one of the item at this entity's position
    @Nullable
    public ItemEntity m_19998_(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        if (stack.m_41619_() || level == null) {
            return null;
        }
        ItemEntity drop = new ItemEntity(level, x, y, z, stack);
        drop.m_32060_();
        level.m_7967_(drop);
        return drop;
    }

    // damageSources
    public DamageSources m_269291_() {
        return level == null ? SHARED_DAMAGE_SOURCES : level.m_269111_();
    }

    // playSound (inert)
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    // startSeenByPlayer
    public void m_6457_(ServerPlayer player) {
    }

    // stopSeenByPlayer
    public void m_6452_(ServerPlayer player) {
    }

    // getAddEntityPacket (inert)
    public Packet<ClientGamePacketListener> m_5654_() {
        // This stub gives null, unlike Minecraft, which builds an add-entity packet.
        return null;
    }

    // shouldRenderAtSqrDistance (inert)
    public boolean m_6783_(double distanceSqr) {
        // Every distance renders here, unlike Minecraft, which compares it against a limit scaled
        // from the bounding box size.
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + ", " + x + ", " + y + ", " + z + "]";
    }
}
