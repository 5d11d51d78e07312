// Stand-in for net.minecraft.world.level.Level (Minecraft/Forge host, not available here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A level: blocks per position (air where unset), block entities, the entity list, time and weather.
 * Nothing is generated, lit or simulated.
 */
public class Level implements LevelReader {
    private static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "overworld"));
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "the_nether"));
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "the_end"));

    /** random (fixed seed 0 until setSeed) */
    public final RandomSource f_46441_ = RandomSource.create(0L);

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    @Nullable
    private Boolean skyVisible;
    @Nullable
    private Integer brightness;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = canonical(dimension);
        this.clientSide = clientSide;
    }

    /** A client-side level (isClientSide true). */
    public static Level createClient() {
        return new Level(f_46428_, true);
    }

    private static ResourceKey<Level> canonical(ResourceKey<Level> key) {
        if (f_46429_.equals(key)) {
            return f_46429_;
        }
        if (f_46430_.equals(key)) {
            return f_46430_;
        }
        if (key == null || f_46428_.equals(key)) {
            return f_46428_;
        }
        return key;
    }

    // ---- side, time, environment ----

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** isNight: day time 13000..22999 within the 24000-tick day. */
    public boolean m_46462_() {
        long t = Math.floorMod(dayTime, 24000L);
        return t >= 13000L && t < 23000L;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    /** Forces the raw brightness for every position; null = worked out from sky and time. */
    public void setBrightness(@Nullable Integer brightness) {
        this.brightness = brightness;
    }

    public void setSeed(long seed) {
        f_46441_.setSeed(seed);
    }

    /** canSeeSky: no solid block above the position (unless forced). */
    public boolean m_45527_(BlockPos pos) {
        if (skyVisible != null) {
            return skyVisible;
        }
        int x = pos.m_123341_();
        int z = pos.m_123343_();
        for (int y = pos.m_123342_(); y < m_151558_(); y++) {
            BlockState above = blocks.get(new BlockPos(x, y, z));
            if (above != null && above.m_280555_()) {
                return false;
            }
        }
        return true;
    }

    /** getMaxLocalRawBrightness: 15 under open sky by day, 4 at night, 0 under cover (unless forced). */
    public int m_46803_(BlockPos pos) {
        if (brightness != null) {
            return brightness;
        }
        if (!m_45527_(pos)) {
            return 0;
        }
        return m_46462_() ? 4 : 15;
    }

    /** isRainingAt: raining and open to the sky. */
    public boolean m_46758_(BlockPos pos) {
        return raining && m_45527_(pos);
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getMinBuildHeight */
    public int m_141937_() {
        // This stub uses the same build limits for every dimension, while in the game the Nether
        // and the End build only from 0 up to 256.
        return -64;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return 320;
    }

    // ---- blocks ----

    /** getBlockState: air where nothing is set. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags argument is ignored here. Unlike the game, setting a block sends no neighbour
        // or shape updates and calls no onPlace or onRemove; besides the block and block-entity
        // maps, nothing changes.
        BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        BlockState old = m_8055_(key);
        if (state == null || state.m_60795_()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        BlockState now = m_8055_(key);
        if (old.m_60734_() != now.m_60734_() || !blockEntities.containsKey(key)) {
            blockEntities.remove(key);
            BlockEntity be = now.m_60734_().newBlockEntity(key, now);
            if (be != null) {
                blockEntities.put(key, be);
            }
        }
        return old != now;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** removeBlock: sets air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // This always places air, whereas the game leaves the position's fluid behind, so a
        // waterlogged block turns to water. isMoving is also ignored.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** destroyBlock: air in its place, the block's drop spawned on the server when asked; false if it was air. */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        // Unlike the game, no fluid is left behind, no break effect is sent, and no loot table or
        // tool is consulted. At most one getDrop stack spawns at the block centre with the default
        // pickup delay.
        BlockState old = m_8055_(pos);
        if (old.m_60795_()) {
            return false;
        }
        m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (drop && !clientSide) {
            ItemStack stack = old.m_60734_().getDrop();
            if (!stack.m_41619_()) {
                ItemEntity item = new ItemEntity(this, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, stack);
                item.m_32060_();
                m_7967_(item);
            }
        }
        return true;
    }

    /** isEmptyBlock: air. */
    @Override
    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** getBlockEntity */
    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** scheduleTick (inert: nothing runs block ticks here). */
    public void m_186460_(BlockPos pos, Block block, int delay) {
    }

    /** All set (non-air) blocks, live view. */
    public Map<BlockPos, BlockState> getBlocks() {
        return blocks;
    }

    /**
     * clip: walks the ray block by block; solid blocks stop it, fluid sources too with Fluid.ANY.
     * MISS at the end point when nothing is hit.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        boolean fluids = context.getFluid() == ClipContext.Fluid.ANY;
        double fx = from.f_82479_, fy = from.f_82480_, fz = from.f_82481_;
        double dx = to.f_82479_ - fx, dy = to.f_82480_ - fy, dz = to.f_82481_ - fz;
        int x = (int) Math.floor(fx), y = (int) Math.floor(fy), z = (int) Math.floor(fz);
        int endX = (int) Math.floor(to.f_82479_), endY = (int) Math.floor(to.f_82480_), endZ = (int) Math.floor(to.f_82481_);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0D / dx);
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0D / dy);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0D / dz);
        double tMaxX = stepX == 0 ? Double.POSITIVE_INFINITY : (stepX > 0 ? (x + 1 - fx) : (fx - x)) * tDeltaX;
        double tMaxY = stepY == 0 ? Double.POSITIVE_INFINITY : (stepY > 0 ? (y + 1 - fy) : (fy - y)) * tDeltaY;
        double tMaxZ = stepZ == 0 ? Double.POSITIVE_INFINITY : (stepZ > 0 ? (z + 1 - fz) : (fz - z)) * tDeltaZ;
        Direction face = dominantFace(dx, dy, dz);
        double t = 0.0D;
        int guard = 0;
        while (guard++ < 100000) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            // With Fluid.ANY, only source blocks stop the ray here, while in the game ANY also
            // stops at flowing fluid.
            if (state.m_280555_() || (fluids && state.m_60819_().m_76170_())) {
                Vec3 hit = new Vec3(fx + dx * t, fy + dy * t, fz + dz * t);
                return new BlockHitResult(hit, face, pos, t == 0.0D);
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1.0D) {
                    break;
                }
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1.0D) {
                    break;
                }
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (tMaxZ > 1.0D) {
                    break;
                }
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.m_82426_(to, dominantFace(dx, dy, dz).getOpposite(), BlockPos.m_274446_(to));
    }

    /** The face a ray along (dx, dy, dz) meets first on a block: opposite to its main direction. */
    private static Direction dominantFace(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) {
            return dx > 0 ? Direction.WEST : Direction.EAST;
        }
        if (ay >= az) {
            return dy > 0 ? Direction.DOWN : Direction.UP;
        }
        return dz > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // ---- entities ----

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        if (entity.m_9236_() != this) {
            entity.setLevel(this);
        }
        entities.add(entity);
        // Each ServerPlayer is paired with every live entity in the level at once, without the
        // tracking range the game applies.
        if (entity instanceof ServerPlayer joined) {
            for (Entity other : new ArrayList<>(entities)) {
                if (other != joined && !other.isRemoved()) {
                    other.m_6457_(joined);
                }
            }
        } else {
            for (Entity other : new ArrayList<>(entities)) {
                if (other instanceof ServerPlayer viewer && !other.isRemoved()) {
                    entity.m_6457_(viewer);
                }
            }
        }
        return true;
    }

    private void forgetViewers(Entity gone) {
        for (Entity other : new ArrayList<>(entities)) {
            if (gone instanceof ServerPlayer player && other != gone) {
                other.m_6452_(player);
            } else if (other instanceof ServerPlayer viewer && other != gone) {
                gone.m_6452_(viewer);
            }
        }
    }

    /** Live entities (not removed), a fresh list. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved()) {
                out.add(e);
            }
        }
        return out;
    }

    /** getEntitiesOfClass: class, bounding box intersecting the area, predicate; removed ones left out. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !type.isInstance(e)) {
                continue;
            }
            T t = type.cast(e);
            if (e.m_20191_().intersects(area) && (filter == null || filter.test(t))) {
                out.add(t);
            }
        }
        return out;
    }

    /** getPlayerByUUID */
    @Nullable
    public Player m_46003_(UUID id) {
        for (Entity e : entities) {
            if (e instanceof Player p && !e.isRemoved() && p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** One tick: game and day time +1, every live entity ticks, removed ones are dropped. */
    public void tick() {
        // Day time advances even where the game's doDaylightCycle rule would hold it still, and
        // neither weather nor block ticks run.
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) {
                e.m_8119_();
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) {
                entities.remove(e);
                forgetViewers(e);
            }
        }
    }

    // ---- services ----

    /** damageSources */
    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources();
        }
        return damageSources;
    }

    /** getServer: none outside a server level. */
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** getCurrentDifficultyAt (inert) */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    // ---- inert ----

    /** playSound */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** addParticle */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** broadcastEntityEvent */
    public void m_7605_(Entity entity, byte event) {
    }
}
