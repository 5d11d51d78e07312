/*
 * Checks client-side output and the language file. It covers entity renderers with their models,
 * textures and shadow sizes, and how many blocks the effect entities draw. It also covers tooltip
 * lines shown on hover. A source scan checks that every translation key in the main code has text.
 * Renderers are reached by spawning an entity into the level and drawing it, and the block-draw
 * counter is reset before each check.
 */
package dev.tom.equivalentalchemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tom.equivalentalchemy.client.renderer.FailedChimeraRenderer;
import dev.tom.equivalentalchemy.client.renderer.HomunculusBossRenderer;
import dev.tom.equivalentalchemy.entity.FusionMeteorEntity;
import dev.tom.equivalentalchemy.entity.FusionUltimateEntity;
import dev.tom.equivalentalchemy.registry.ModEntities;
import dev.tom.equivalentalchemy.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.SpiderModel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.HostActions;
import net.minecraftforge.fml.ModLoaderStub;
import org.junit.jupiter.api.Test;

/** Jobs K1-K5 and the language file: renderers, the glove colour, tooltips on hover and text of every key. */
class ClientTest extends GameFixture {
    /**
     * Raw types let callers assign the result to EntityRenderer<Entity>.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private EntityRenderer renderOf(EntityType<?> type) {
        // Spawns a fresh entity of the type at 0.5, 64, 0.5 and draws it, returning the renderer
        // that was used.
        Entity entity = type.m_20615_(level);
        entity.m_6034_(0.5D, 64.0D, 0.5D);
        level.m_7967_(entity);
        return HostActions.draw(entity);
    }

    @Test
    void everyModEntityTypeHasARegisteredRenderer() {
        // Counts only the registered renderer types that belong to this mod's entity registry.
        // There must be 14 of them.
        assertEquals(14, ModLoaderStub.getRenderers().getRenderers().keySet().stream()
                .filter(type -> ModEntities.ENTITY_TYPES.getEntries().stream().anyMatch(entry -> entry.get() == type)).count());
    }

    @Test
    @SuppressWarnings("unchecked")
    void mobRenderersUseTheirModelTextureAndShadow() {
        EntityRenderer<Entity> sloth = renderOf(ModEntities.SLOTH.get());
        assertInstanceOf(HomunculusBossRenderer.class, sloth);
        assertInstanceOf(PlayerModel.class, ((LivingEntityRenderer<?, ?>) sloth).model());
        assertEquals(0.9F, sloth.shadowRadius());
        assertEquals("equivalent_alchemy:textures/entity/boss/sloth.png", sloth.m_5478_(null).toString());

        // Shadow radius expected for each boss renderer. The type name is passed as the failure
        // message so a mismatch shows which boss.
        Map<EntityType<?>, Float> bossShadows = Map.of(ModEntities.PRIDE.get(), 0.6F, ModEntities.LUST.get(), 0.6F,
                ModEntities.WRATH.get(), 0.65F, ModEntities.GREED.get(), 0.65F, ModEntities.GLUTTONY.get(), 0.8F,
                ModEntities.ENVY.get(), 0.65F, ModEntities.FATHER.get(), 0.75F);
        bossShadows.forEach((type, shadow) -> assertEquals(shadow, renderOf(type).shadowRadius(), type.toString()));
        EntityRenderer<Entity> mannequin = renderOf(ModEntities.MANNEQUIN_SOLDIER.get());
        assertInstanceOf(HumanoidModel.class, ((LivingEntityRenderer<?, ?>) mannequin).model());
        assertEquals("equivalent_alchemy:textures/entity/mannequin_soldier.png", mannequin.m_5478_(null).toString());

        EntityRenderer<Entity> rogue = renderOf(ModEntities.ROGUE_STATE_SOLDIER.get());
        assertInstanceOf(HumanoidModel.class, ((LivingEntityRenderer<?, ?>) rogue).model());
        assertEquals(0.5F, rogue.shadowRadius());

        EntityRenderer<Entity> chimera = renderOf(ModEntities.FAILED_CHIMERA.get());
        assertInstanceOf(FailedChimeraRenderer.class, chimera);
        assertInstanceOf(SpiderModel.class, ((LivingEntityRenderer<?, ?>) chimera).model());
        assertEquals(0.75F, chimera.shadowRadius());
        assertEquals("equivalent_alchemy:textures/entity/failed_chimera.png", chimera.m_5478_(null).toString());
    }

    @Test
    void effectRenderersDrawBlockModelsAndTheBastionNone() {
        // The counter is reset so that only the meteor's block draws are counted.
        Minecraft.m_91087_().m_91289_().resetRenderCount();
        FusionMeteorEntity meteor = ModEntities.FUSION_METEOR.get().m_20615_(level);
        meteor.initialize(player, new Vec3(0.5D, 64.0D, -10.5D), false);
        level.m_7967_(meteor);
        assertEquals(12.0F, HostActions.draw(meteor).shadowRadius());
        int meteorBlocks = Minecraft.m_91087_().m_91289_().renderCount();
        assertTrue(meteorBlocks > 0);

        // Every ultimate type from 0 to 16 must draw at least one block.
        for (int type = 0; type <= 16; type++) {
            Minecraft.m_91087_().m_91289_().resetRenderCount();
            FusionUltimateEntity ultimate = ModEntities.FUSION_ULTIMATE.get().m_20615_(level);
            ultimate.initialize(player, new Vec3(0.5D, 64.0D, -10.5D), type, false);
            level.m_7967_(ultimate);
            HostActions.draw(ultimate);
            assertTrue(Minecraft.m_91087_().m_91289_().renderCount() > 0, "ultimate type " + type);
        }

        Minecraft.m_91087_().m_91289_().resetRenderCount();
        FusionUltimateEntity unknown = ModEntities.FUSION_ULTIMATE.get().m_20615_(level);
        // Type 99 lies outside that range. Together with the bastion, the count staying at 0 shows
        // that neither draws any block.
        unknown.initialize(player, new Vec3(0.5D, 64.0D, -10.5D), 99, false);
        level.m_7967_(unknown);
        HostActions.draw(unknown);
        EntityRenderer<?> bastion = renderOf(ModEntities.TEMPORARY_IRON_BASTION.get());
        assertEquals(0.0F, bastion.shadowRadius());
        assertEquals(0, Minecraft.m_91087_().m_91289_().renderCount());
    }

    @Test
    void hoverAddsStateLinesOnlyToSpecializationTools() {
        List<String> gloves = HostActions.hover(new ItemStack(ModItems.IGNITION_GLOVES.get()), player).stream()
                .map(Component::getKey).toList();
        // The first hover line is the item's name key. The last two lines are the state controls
        // and team combo lines.
        assertEquals("item.equivalent_alchemy.ignition_gloves", gloves.get(0));
        assertTrue(gloves.contains("tooltip.equivalent_alchemy.requires_specialization"));
        assertEquals(List.of("tooltip.equivalent_alchemy.state_controls", "tooltip.equivalent_alchemy.team_combo"),
                gloves.subList(gloves.size() - 2, gloves.size()));

        List<String> chalk = HostActions.hover(new ItemStack(ModItems.ALCHEMY_CHALK.get()), player).stream()
                .map(Component::getKey).toList();
        // Chalk is not a specialization tool, so it gets no state line, and its name line resolves
        // to plain text.
        assertFalse(chalk.contains("tooltip.equivalent_alchemy.state_controls"));
        assertEquals("Alchemy Chalk", HostActions.hover(new ItemStack(ModItems.ALCHEMY_CHALK.get()), player).get(0).getString());
    }

    @Test
    void everyTranslationKeyInTheCodeHasText() throws IOException {
        // Captures a quoted key that starts with one of eight prefixes followed by
        // .equivalent_alchemy and ends in a letter, digit or underscore, so
        // "message.equivalent_alchemy.rank_up" matches and a key ending in a dot does not.
        Pattern key = Pattern.compile("\"((?:message|tooltip|item|block|entity|environment|state_mode|creativetab)\\.equivalent_alchemy[a-z0-9_.]*[a-z0-9_])\"");
        // The path is relative to the working directory, so the test must run from the project
        // root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".java")).toList()) {
                Matcher matcher = key.matcher(Files.readString(file));
                while (matcher.find()) {
                    assertTrue(MutableComponent.hasTranslation(matcher.group(1)), matcher.group(1) + " in " + file);
                }
            }
        }
        // A key with text must format to something other than itself, here with the two rank names
        // filled in.
        assertNotEquals("message.equivalent_alchemy.rank_up",
                Component.m_237110_("message.equivalent_alchemy.rank_up", "Stone", "Adept").getString());
    }
}
