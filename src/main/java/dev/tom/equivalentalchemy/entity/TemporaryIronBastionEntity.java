/*
 * Places a temporary square fort around a center point and removes it once the level's game time
 * reaches an expiry. initialize sets the position and expiry, then buildBastion lays out walls,
 * gates, crenels and optional turrets through placeTemporary. placeTemporary fills only spots
 * where m_60795_ holds or the block is f_50083_ or f_50084_, recording each placed position and
 * its block's registry id in two parallel lists. m_8119_ checks the expiry on the server and calls
 * dismantle, which clears only positions still holding the recorded block, then removes the
 * entity. The lists and expiry are saved, so a reload still tears the fort down.
 */
package dev.tom.equivalentalchemy.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;

public final class TemporaryIronBastionEntity extends Entity {
    /**
     * Parallel to expectedBlocks: index i of both lists describes the same placed block, so they
     * are always appended and cleared together.
     */
    private final List<Long> placedPositions = new ArrayList<>();
    private final List<String> expectedBlocks = new ArrayList<>();
    /**
     * Stops the same packed position from being placed or recorded twice; it is rebuilt from
     * placedPositions on load.
     */
    private final Set<Long> uniquePositions = new HashSet<>();
    /**
     * Holds an absolute m_46467_ game time rather than a countdown, so it stays valid across save
     * and load.
     */
    private long expiresAt;

    public TemporaryIronBastionEntity(EntityType<? extends TemporaryIronBastionEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    protected void m_8097_() {
    }

    /**
     * Overload for the non-cataclysmic case.
     */
    public void initialize(ServerLevel level, BlockPos center, boolean ultimate, boolean stateEvolved) {
        this.initialize(level, center, ultimate, stateEvolved, false);
    }

    public void initialize(ServerLevel level, BlockPos center, boolean ultimate, boolean stateEvolved, boolean cataclysmic) {
        this.m_6034_(center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D);
        // Lifetime is 1200 for evolved ultimate, 900 for ultimate and 600 otherwise; neither
        // cataclysmic nor stateEvolved without ultimate changes it.
        this.expiresAt = level.m_46467_() + (ultimate ? (stateEvolved ? 1200L : 900L) : 600L);
        this.buildBastion(level, center, ultimate, stateEvolved, cataclysmic);
        level.m_5594_(null, center, SoundEvents.f_11668_, SoundSource.PLAYERS, 1.35F, ultimate ? 0.45F : 0.65F);
    }

    private void buildBastion(ServerLevel level, BlockPos center, boolean ultimate, boolean stateEvolved, boolean cataclysmic) {
        // Size table by radius and height: cataclysmic 16 by 12 overrides everything, evolved
        // ultimate is 6 by 5, ultimate is 5 by 4, and anything else is 4 by 3, so stateEvolved
        // alone keeps the smallest size.
        int radius = cataclysmic ? 16 : (stateEvolved && ultimate ? 6 : (ultimate ? 5 : 4));
        int height = cataclysmic ? 12 : (stateEvolved && ultimate ? 5 : (ultimate ? 4 : 3));
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Only the ring where the larger of |dx| and |dz| equals radius is built, giving a
                // hollow square; radius 4 yields 32 columns.
                boolean wall = Math.max(Math.abs(dx), Math.abs(dz)) == radius;
                if (!wall) {
                    continue;
                }
                boolean corner = Math.abs(dx) == radius && Math.abs(dz) == radius;
                // The four axis-midpoint columns are gates: their lowest two layers are skipped to
                // leave a two-high opening, while any higher layers still form a lintel.
                boolean gate = (dx == 0 && Math.abs(dz) == radius) || (dz == 0 && Math.abs(dx) == radius);
                for (int dy = 0; dy < height; dy++) {
                    if (gate && dy < 2) {
                        continue;
                    }
                    // On the top layer, columns with even |dx|+|dz| get f_50075_ like the corners,
                    // alternating with f_50183_. At radius 4, for example, (4,1) is odd and gets
                    // f_50183_, while (4,2) is even.
                    boolean topCrenel = dy == height - 1 && ((Math.abs(dx) + Math.abs(dz)) & 1) == 0;
                    BlockState block = corner || topCrenel ? Blocks.f_50075_.m_49966_() : Blocks.f_50183_.m_49966_();
                    this.placeTemporary(level, center.m_7918_(dx, dy, dz), block);
                }
                // Evolved forts cap each corner with one f_152587_ block directly above the wall.
                if (corner && stateEvolved) {
                    this.placeTemporary(level, center.m_7918_(dx, height, dz), Blocks.f_152587_.m_49966_());
                }
            }
        }
        if (ultimate) {
            // Four turret columns sit two blocks inside the wall at ±(radius-2), each max(2,
            // height-1) tall on an f_50075_ base. Radius 5 with height 4 gives columns at ±3 that
            // are 3 blocks tall.
            int turretRadius = radius - 2;
            for (int dx : new int[]{-turretRadius, turretRadius}) {
                for (int dz : new int[]{-turretRadius, turretRadius}) {
                    for (int dy = 0; dy < Math.max(2, height - 1); dy++) {
                        this.placeTemporary(level, center.m_7918_(dx, dy, dz), dy == 0 ? Blocks.f_50075_.m_49966_() : Blocks.f_50184_.m_49966_());
                    }
                }
            }
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_()), this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), ultimate ? 180 : 110, radius, height * 0.65D, radius, 0.1D);
        if (stateEvolved) {
            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 2.0D, this.m_20189_(), 80, radius, height * 0.55D, radius, 0.08D);
        }
    }

    /**
     * Returns early on a duplicate, so the first placement's recorded block stays the one
     * dismantle checks.
     */
    private void placeTemporary(ServerLevel level, BlockPos pos, BlockState state) {
        long packed = pos.m_121878_();
        if (!this.uniquePositions.add(packed)) {
            return;
        }
        BlockState existing = level.m_8055_(pos);
        if (!existing.m_60795_() && !existing.m_60713_(Blocks.f_50083_) && !existing.m_60713_(Blocks.f_50084_)) {
            // A blocked spot is removed from uniquePositions again, so a later call for the same
            // position may still place there. Nothing is recorded for it, so dismantle never
            // touches it.
            this.uniquePositions.remove(packed);
            return;
        }
        level.m_7731_(pos, state, 3);
        this.placedPositions.add(packed);
        // The registry id string is what dismantle compares against the block at that position
        // later.
        this.expectedBlocks.add(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) {
            return;
        }
        if (this.m_9236_() instanceof ServerLevel level) {
            if (level.m_46467_() >= this.expiresAt) {
                this.dismantle(level);
                this.m_146870_();
            }
            return;
        }
        // Reached only when m_5776_ is false but the level is not a ServerLevel; the entity cannot
        // dismantle there, so it just removes itself.
        this.m_146870_();
    }

    /**
     * Walks the parallel lists and clears a position only if its current block id still matches
     * the recorded one, so blocks replaced since placement are left standing.
     */
    private void dismantle(ServerLevel level) {
        int removed = 0;
        for (int i = 0; i < this.placedPositions.size(); i++) {
            BlockPos pos = BlockPos.m_122022_(this.placedPositions.get(i));
            String current = BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_()).toString();
            if (current.equals(this.expectedBlocks.get(i))) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                removed++;
            }
        }
        // The particle count starts at 40, grows by 2 per removed block and caps at 220. For
        // example, 30 removed gives 100, and 90 or more gives 220.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_()), this.m_20185_(), this.m_20186_() + 1.5D, this.m_20189_(), Math.min(220, 40 + removed * 2), 5.5D, 2.5D, 5.5D, 0.11D);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12058_, SoundSource.BLOCKS, 1.1F, 0.65F);
    }

    /**
     * Clears all three collections before loading so the parallel lists restart aligned. The 10
     * asks for compound-tag entries in the list.
     */
    protected void m_7378_(CompoundTag tag) {
        this.expiresAt = tag.m_128454_("ExpiresAt");
        this.placedPositions.clear();
        this.expectedBlocks.clear();
        this.uniquePositions.clear();
        ListTag blocks = tag.m_128437_("PlacedBlocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag entry = blocks.m_128728_(i);
            long pos = entry.m_128454_("Pos");
            this.placedPositions.add(pos);
            this.expectedBlocks.add(entry.m_128461_("Block"));
            this.uniquePositions.add(pos);
        }
    }

    /**
     * Each entry pairs a packed position with its expected block id, preserving the lists' shared
     * order.
     */
    protected void m_7380_(CompoundTag tag) {
        tag.m_128356_("ExpiresAt", this.expiresAt);
        ListTag blocks = new ListTag();
        for (int i = 0; i < this.placedPositions.size(); i++) {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Pos", this.placedPositions.get(i));
            entry.m_128359_("Block", this.expectedBlocks.get(i));
            blocks.add(entry);
        }
        tag.m_128365_("PlacedBlocks", blocks);
    }

    /**
     * Uses Forge's NetworkHooks spawn packet for this entity.
     */
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6097_() {
        return false;
    }
}
