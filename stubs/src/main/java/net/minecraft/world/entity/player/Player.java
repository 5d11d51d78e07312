// Stand-in for net.minecraft.world.entity.player.Player (Minecraft/Forge host, not available here).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Message> messages = new ArrayList<>();
    private final GameProfile gameProfile;
    private boolean spectator;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        // Without a profile id the entity keeps its own UUID, while Minecraft derives one from the
        // profile name.
        if (profile != null && profile.getId() != null) {
            setUUID(profile.getId());
        }
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    // getInventory
    public Inventory m_150109_() {
        return inventory;
    }

    // getAbilities
    public Abilities m_150110_() {
        return abilities;
    }

    // getCooldowns
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    // getGameProfile
    public GameProfile m_36316_() {
        return gameProfile;
    }

    // getName: the profile name
    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile == null ? "Player" : gameProfile.getName());
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    // Stub-internal
    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public boolean m_6087_() {
        return !isRemoved() && !m_5833_();
    }

    // ---- equipment goes through the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        Inventory inv = m_150109_();
        switch (slot) {
            case MAINHAND:
                return inv.getSelected();
            case OFFHAND:
                return inv.offhand.get(0);
            default:
                return inv.f_35975_.get(slot.getIndex());
        }
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        Inventory inv = m_150109_();
        if (stack == null) {
            stack = ItemStack.f_41583_;
        }
        switch (slot) {
            case MAINHAND:
                if (inv.selected >= 0 && inv.selected < 9) {
                    inv.f_35974_.set(inv.selected, stack);
                }
                break;
            case OFFHAND:
                inv.offhand.set(0, stack);
                break;
            default:
                inv.f_35975_.set(slot.getIndex(), stack);
                break;
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return m_150109_().f_35975_;
    }

    // ---- items ----

    // addItem
    public boolean m_36356_(ItemStack stack) {
        return m_150109_().m_36054_(stack);
    }

    // drop: spawns the stack as an item entity just below the eyes
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        // Minecraft gives a dropped stack a throw motion, a thrower and a longer pickup delay;
        // here there is no motion or thrower and only the default delay.
        ItemEntity drop = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3D, m_20189_(), stack);
        drop.m_32060_();
        m_9236_().m_7967_(drop);
        return drop;
    }

    // openItemGui (inert)
    public void m_6986_(ItemStack stack, InteractionHand hand) {
    }

    // awardStat (inert)
    public void m_36246_(Stat<?> stat) {
    }

    // ---- messages ----

    // displayClientMessage: recorded as "action_bar" or "chat"
    public void m_5661_(Component text, boolean actionBar) {
        messages.add(new Message(text, actionBar ? "action_bar" : "chat"));
    }

    // Stub-internal: every message sent to this player, in order.
    public List<Message> messages() {
        return Collections.unmodifiableList(messages);
    }

    // Stub-internal
    protected void recordMessage(Component text, String channel) {
        messages.add(new Message(text, channel));
    }

    // Stub-internal: channel is "action_bar", "chat" or "system".
    public record Message(Component text, String channel) {
    }

    // ---- ticking ----

    // tick: PlayerTickEvent START, the living tick, cooldowns, inventory ticks, PlayerTickEvent END
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        m_36335_().tick();
        Inventory inv = m_150109_();
        for (int slot = 0; slot < inv.m_6643_(); slot++) {
            ItemStack stack = inv.m_8020_(slot);
            if (!stack.m_41619_()) {
                // Slots here run 0-40 across the whole inventory, while Minecraft's inventory tick
                // numbers each compartment (main, armour, offhand) from 0.
                stack.m_41720_().m_6883_(stack, m_9236_(), this, slot, slot == inv.selected);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
