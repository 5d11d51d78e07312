// Stand-in for the host's part around the mod (Minecraft/Forge host, not available here): starting a game and the player's actions.
package net.minecraftforge.fml;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.network.simple.SimpleChannel;

public final class HostActions {
    private HostActions() {
    }

    /** A running single-player game: the server, its overworld, and the client's view. */
    public record Game(MinecraftServer server, ServerLevel level) {
    }

    /** Loads the mod (once per run) and makes a fresh flat level: stone up to y 63 around the origin. */
    public static Game newGame() {
        ModLoaderStub.load(true);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        Minecraft.m_91087_().f_91074_ = null;
        Minecraft.m_91087_().f_91080_ = null;
        Minecraft.m_91087_().f_91077_ = null;
        return new Game(server, level);
    }

    /**
     * A player joins at (0.5, 64, 0.5): into the level and the player list, then PlayerLoggedInEvent; the client follows it.
     * A player already online logs in again: the old entity leaves and the new one loads its saved data and inventory.
     */
    public static ServerPlayer logIn(Game game, String name) {
        ServerPlayer player = new ServerPlayer(game.server(), game.level(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        ServerPlayer previous = game.server().m_6846_().m_11259_(player.m_20148_());
        if (previous != null) {
            player.load(previous.saveWithoutId(new CompoundTag()));
            for (int slot = 0; slot < previous.m_150109_().m_6643_(); slot++) {
                player.m_150109_().m_6836_(slot, previous.m_150109_().m_8020_(slot).m_41777_());
            }
            previous.m_146870_();
            game.server().m_6846_().removePlayer(previous);
        }
        player.m_6034_(0.5D, 64.0D, 0.5D);
        join(game, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private static void join(Game game, ServerPlayer player) {
        game.level().m_7967_(player);
        game.server().m_6846_().addPlayer(player);
        for (Entity entity : game.level().getAllEntities()) {
            if (entity != player) {
                entity.m_6457_(player);
            }
        }
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(player);
        SimpleChannel.bindClientSender(() -> player);
    }

    /** The player dies and respawns as a new entity: Clone, then PlayerRespawnEvent. */
    public static ServerPlayer respawn(Game game, ServerPlayer original) {
        ServerPlayer fresh = new ServerPlayer(game.server(), game.level(), original.m_36316_());
        fresh.m_6034_(0.5D, 64.0D, 0.5D);
        for (Entity entity : game.level().getAllEntities()) {
            entity.m_6452_(original);
        }
        original.m_146870_();
        game.server().m_6846_().removePlayer(original);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, original, true));
        join(game, fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    /** Runs game ticks: each ticks every entity of the level (players too). */
    public static void tick(Game game, int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.level().tick();
        }
    }

    /** Right click in the air: RightClickItem, then the item's use unless cancelled or on cooldown. */
    public static InteractionResult useItem(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        if (result.m_19095_() != stack || player.m_21120_(hand) == stack) {
            player.m_21008_(hand, result.m_19095_());
        }
        return result.m_19089_();
    }

    /** Right click on a block face: RightClickBlock, then the item's useOn, and on PASS its use. */
    public static InteractionResult useItemOn(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        Vec3 hit = Vec3.m_82512_(pos).m_82520_(face.getStepX() * 0.5D, face.getStepY() * 0.5D, face.getStepZ() * 0.5D);
        BlockHitResult hitResult = new BlockHitResult(hit, face, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hitResult);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        if (event.getUseItem() == Event.Result.DENY) {
            return InteractionResult.PASS;
        }
        ItemStack stack = player.m_21120_(hand);
        if (!stack.m_41619_() && !player.m_36335_().m_41519_(stack.m_41720_())) {
            InteractionResult result = stack.m_41720_().m_6225_(new UseOnContext(player, hand, hitResult));
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return useItem(player, hand);
    }

    /** Right click on an entity: EntityInteractSpecific, EntityInteract, then the mob's interaction. */
    public static InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(player, hand, target, Vec3.f_82478_);
        if (MinecraftForge.EVENT_BUS.post(specific)) {
            return specific.getCancellationResult();
        }
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        return target.interact(player, hand);
    }

    /** A player's melee attack: AttackEntityEvent, then the ordinary hit (ATTACK_DAMAGE) unless cancelled. Returns whether the hit landed. */
    public static boolean attack(Player player, Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            return false;
        }
        float damage = (float) player.m_21051_(Attributes.f_22281_).getValue();
        return target.m_6469_(player.m_269291_().m_269075_(player), damage);
    }

    /** A player starts hitting a block: LeftClickBlock with action START. Returns whether it was cancelled. */
    public static boolean leftClickBlock(Player player, BlockPos pos, Direction face) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START));
    }

    /** The same with another action of the click (START, STOP, ABORT, CLIENT_HOLD). Returns whether it was cancelled. */
    public static boolean leftClickBlock(Player player, BlockPos pos, Direction face, PlayerInteractEvent.LeftClickBlock.Action action) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face, action));
    }

    /**
     * A client key press (attack or use) by the bound client player: InteractionKeyMappingTriggered; unless
     * cancelled, the vanilla action follows on the server (attack the entity under the crosshair, or use the item).
     * Returns the event.
     */
    public static InputEvent.InteractionKeyMappingTriggered pressKey(ServerPlayer player, boolean attack, InteractionHand hand) {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(attack, !attack, hand);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            HitResult target = Minecraft.m_91087_().f_91077_;
            if (!attack) {
                useItem(player, hand);
            } else if (target instanceof EntityHitResult entityHit) {
                attack(player, entityHit.m_82443_());
            }
        }
        return event;
    }

    /** Draws an entity with the renderer registered for its type; returns the renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static EntityRenderer<?> draw(Entity entity) {
        EntityRendererProvider provider = ModLoaderStub.getRenderers().getRenderer(entity.m_6095_());
        EntityRenderer renderer = provider.create(new EntityRendererProvider.Context());
        renderer.m_7392_(entity, entity.m_146908_(), 1.0F, new PoseStack(), MultiBufferSource.NONE, 15728880);
        return renderer;
    }

    /** Crafts from a grid (row-major, width x height): the first loaded recipe that matches, its result and remaining items. */
    public record Crafted(ItemStack result, List<ItemStack> remaining) {
    }

    public static Crafted craft(ServerLevel level, int width, int height, ItemStack... grid) {
        TransientCraftingContainer container = new TransientCraftingContainer(width, height, List.of(grid));
        for (CustomRecipe recipe : ModLoaderStub.getRecipes().values()) {
            if (recipe.matches(container, level)) {
                return new Crafted(recipe.assemble(container, RegistryAccess.EMPTY), recipe.getRemainingItems(container));
            }
        }
        return new Crafted(ItemStack.f_41583_, List.of());
    }

    /** Places a configured feature (loaded from the mod's data) at a position, as the host's place command does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean placeFeature(ServerLevel level, ResourceLocation configuredFeature, BlockPos origin) {
        Feature feature = ModLoaderStub.getConfiguredFeatures().get(configuredFeature);
        if (feature == null) {
            throw new IllegalArgumentException("No configured feature " + configuredFeature);
        }
        return feature.m_142674_(new FeaturePlaceContext(level, origin, level.m_213780_(), NoneFeatureConfiguration.INSTANCE));
    }

    /** A living entity lands after falling: LivingFallEvent, then fall damage with its multiplier. */
    public static boolean land(LivingEntity entity, float distance) {
        return entity.causeFallDamage(distance);
    }

    /** A mob attacks its target: its ranged attack where it has one, else its melee hit. */
    public static void mobAttack(Mob mob) {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        if (mob instanceof RangedAttackMob ranged) {
            ranged.m_6504_(target, 1.0F);
        } else {
            mob.m_7327_(target);
        }
    }

    /** Hovering an item: its name, its tooltip lines, then ItemTooltipEvent. */
    public static List<Component> hover(ItemStack stack, Player player) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        TooltipFlag flag = TooltipFlag.NORMAL;
        stack.m_41720_().m_7373_(stack, player == null ? null : player.m_9236_(), lines, flag);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines, flag));
        return lines;
    }
}
