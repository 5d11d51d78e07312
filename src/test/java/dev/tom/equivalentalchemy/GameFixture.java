package dev.tom.equivalentalchemy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.HostActions;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the mod exactly as the start example does: the stand-in's loader, a fresh flat level (stone up to
 * y 63) and one player, "Alex", logged in at (0.5, 64, 0.5) looking north. Tests act through HostActions.
 */
public abstract class GameFixture {
    protected HostActions.Game game;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeEach
    void startGame() {
        game = HostActions.newGame();
        level = game.level();
        player = HostActions.logIn(game, "Alex");
        player.m_150109_().clear();
        look(player, 180.0F, 0.0F);
    }

    protected static void look(Entity entity, float yaw, float pitch) {
        entity.m_146922_(yaw);
        entity.setXRot(pitch);
    }

    protected ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Puts a stack into the first empty slot of the main inventory (9-35), so the hand stays as it is. */
    protected ItemStack give(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        for (int slot = 9; slot < 36; slot++) {
            if (player.m_150109_().m_8020_(slot).m_41619_()) {
                player.m_150109_().m_6836_(slot, stack);
                return stack;
            }
        }
        throw new IllegalStateException("inventory full");
    }

    protected int count(Player who, Item item) {
        int total = 0;
        for (int slot = 0; slot < who.m_150109_().m_6643_(); slot++) {
            ItemStack stack = who.m_150109_().m_8020_(slot);
            if (stack.m_150930_(item)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    protected <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    /** A zombie standing on the floor, the given number of blocks north of the player (ahead of its look). */
    protected Zombie zombieAhead(double blocks) {
        return spawn(EntityType.f_20501_, 0.5D, 64.0D, 0.5D - blocks);
    }

    /** Ticks left on the player's cooldown for the item (0 when none). */
    protected int cooldown(Item item) {
        return player.m_36335_().getRemainingTicks(item);
    }

    protected void setBlock(int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    protected Block blockAt(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    protected CompoundTag data(Entity entity) {
        return entity.getPersistentData();
    }

    /** Translation keys of the messages the player got, oldest first. */
    protected List<String> messageKeys(Player who) {
        return who.messages().stream().map(message -> message.text().getKey()).toList();
    }

    protected Player.Message lastMessage(Player who) {
        List<Player.Message> messages = who.messages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
