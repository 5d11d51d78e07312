/*
 * Draws a fusion ultimate effect entity as an animated arrangement of scaled block models, not as
 * a textured mesh. The render method reads the entity's visual scale, age, charge and release
 * progress and two flags. It then sets up a rotated, scaled pose and either dispatches on the type
 * id to one of seventeen theme routines or, when the entity is cataclysmic, to a variant that
 * draws several offset copies of themes. Each theme places blocks by formula through the shared
 * renderOrb, renderRing and renderBlock helpers, so charge and release grow or move the shape and
 * age spins it. Each routine that changes the pose pairs m_85836_ with m_85849_, so its transforms
 * stay local and the caller's pose is unchanged on return.
 */
package dev.tom.equivalentalchemy.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.tom.equivalentalchemy.entity.FusionUltimateEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * All helpers are static and keep no state between frames; everything they need arrives as
 * parameters on each call.
 */
public final class FusionUltimateRenderer extends EntityRenderer<FusionUltimateEntity> {

    public FusionUltimateRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 2.0F;
    }

    /**
     * Per-frame entry point; the values are read once here and passed down unchanged to whichever
     * theme is drawn.
     */
    @Override
    public void m_7392_(FusionUltimateEntity effect, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float scale = effect.getVisualScale(partialTick);
        // Adding partialTick to the entity's f_19797_ counter gives a continuous age, so 40 and
        // 0.25 give 40.25 and spin phases move smoothly rather than jumping between whole counts.
        float age = effect.f_19797_ + partialTick;
        // Charge is read without partialTick, while scale and release are interpolated with it.
        float charge = effect.getChargeProgress();
        float release = effect.getReleaseProgress(partialTick);
        boolean state = effect.isStateEvolved();
        boolean cataclysmic = effect.isCataclysmic();
        // The yaw turn by the negated m_146908_ and the uniform scale apply to everything drawn
        // until the closing m_85849_, so every theme is built in an entity-local frame that turns
        // and grows with the entity.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-effect.m_146908_()));
        poseStack.m_85841_(scale, scale, scale);
        // Cataclysmic effects pass the constant 15728880 in place of packedLight and never consult
        // the evolved flag read above, because forbiddenDraw forces the evolved branch of each
        // theme.
        if (cataclysmic) {
            renderForbiddenVariant(effect.getTypeId(), poseStack, buffer, 15728880, age, charge, release);
        } else {
            renderTheme(effect.getTypeId(), poseStack, buffer, packedLight, age, charge, release, state);
        }
        poseStack.m_85849_();
        // The superclass call comes after the pose is restored, so it sees the caller's original
        // transform rather than the scaled one.
        super.m_7392_(effect, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Maps type ids 0 to 16 to their theme routines, and any other id draws nothing. The light
     * argument is forwarded, but several routines replace it with 15728880 themselves.
     */
    private static void renderTheme(int typeId, PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        switch (typeId) {
            case 0 -> renderTitanBastion(pose, buffer, light, age, charge, release, state);
            case 1 -> renderDelugeSlide(pose, buffer, light, age, charge, release, state);
            case 2 -> renderTectonicCataclysm(pose, buffer, light, age, charge, release, state);
            case 3 -> renderAbyssalSink(pose, buffer, light, age, charge, release, state);
            case 4 -> renderThermiteComet(pose, buffer, light, age, charge, release, state);
            case 5 -> renderThunderCurrent(pose, buffer, light, age, charge, release, state);
            case 6 -> renderRazorTyphoon(pose, buffer, light, age, charge, release, state);
            case 7 -> renderOrchestraOfBlades(pose, buffer, light, age, charge, release, state);
            case 8 -> renderPhoenixTornado(pose, buffer, light, age, charge, release, state);
            case 9 -> renderFurnaceNova(pose, buffer, light, age, charge, release, state);
            case 10 -> renderAnnihilationFlare(pose, buffer, light, age, charge, release, state);
            case 11 -> renderGrandWaterspout(pose, buffer, light, age, charge, release, state);
            case 12 -> renderLeviathanPulse(pose, buffer, light, age, charge, release, state);
            case 13 -> renderRendingCurrent(pose, buffer, light, age, charge, release, state);
            case 14 -> renderSkybreakerBoom(pose, buffer, light, age, charge, release, state);
            case 15 -> renderVoidSquall(pose, buffer, light, age, charge, release, state);
            case 16 -> renderSilenceOfRuin(pose, buffer, light, age, charge, release, state);
            default -> { }
        }
    }

    /**
     * Builds each cataclysmic form from copies of themes drawn through forbiddenDraw at fixed
     * offsets, scales and rotations inside the already scaled entity frame. Most cases repeat
     * their own id, but case 10 adds a theme 9 core and case 13 adds a flattened theme 3 beneath
     * its pair. Ids outside 0 to 16 fall through to renderTheme, which also draws nothing for
     * them.
     */
    private static void renderForbiddenVariant(int typeId, PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release) {
        switch (typeId) {
            case 0 -> {
                forbiddenDraw(0, pose, buffer, light, age, charge, release, 0.0, 0.0, 0.0, 1.65F, 1.85F, 1.65F, 0.0F, 0.0F);
                forbiddenDraw(0, pose, buffer, light, age, charge, release, 5.5, 0.0, 0.0, 0.72F, 1.2F, 0.72F, 0.0F, 18.0F);
                forbiddenDraw(0, pose, buffer, light, age, charge, release, -5.5, 0.0, 0.0, 0.72F, 1.2F, 0.72F, 0.0F, -18.0F);
                forbiddenDraw(0, pose, buffer, light, age, charge, release, 0.0, 0.0, 5.5, 0.72F, 1.2F, 0.72F, 0.0F, 45.0F);
                forbiddenDraw(0, pose, buffer, light, age, charge, release, 0.0, 0.0, -5.5, 0.72F, 1.2F, 0.72F, 0.0F, -45.0F);
            }
            case 1 -> {
                forbiddenDraw(1, pose, buffer, light, age, charge, release, 0.0, 0.0, -4.5, 1.8F, 1.35F, 1.35F, 0.0F, 0.0F);
                forbiddenDraw(1, pose, buffer, light, age, charge, release, 0.0, 0.8, 0.0, 2.05F, 1.55F, 1.55F, 0.0F, 0.0F);
                forbiddenDraw(1, pose, buffer, light, age, charge, release, 0.0, 1.6, 4.5, 2.3F, 1.75F, 1.75F, 0.0F, 0.0F);
            }
            case 2 -> {
                // Five copies in a row along x. For i from -2 to 2, x is i*3.5 and y peaks at 1.0
                // in the centre, dropping 0.5 per step outward. z alternates between -2.0 for even
                // i and 2.5 for odd i, and the copies shrink outward. For i = -1 that gives x
                // -3.5, y 0.5, z 2.5, scale 1.38 by 2.05 by 1.38 and rotationY -13. The &1 test
                // gives 0 for -2 as for 2, so the row is symmetric.
                for (int i = -2; i <= 2; i++) {
                    forbiddenDraw(2, pose, buffer, light, age, charge, release, i * 3.5, 1.0 - Math.abs(i) * 0.5, (i & 1) == 0 ? -2.0 : 2.5, 1.55F - Math.abs(i) * 0.17F, 2.3F - Math.abs(i) * 0.25F, 1.55F - Math.abs(i) * 0.17F, 0.0F, i * 13);
                }
            }
            case 3 -> {
                forbiddenDraw(3, pose, buffer, light, age, charge, release, 0.0, -0.5, 0.0, 2.35F, 1.25F, 2.35F, 0.0F, 0.0F);
                forbiddenDraw(3, pose, buffer, light, age, charge, release, 0.0, 1.2, 0.0, 1.65F, 1.65F, 1.65F, 72.0F, 0.0F);
                forbiddenDraw(3, pose, buffer, light, age, charge, release, 0.0, 2.4, 0.0, 1.25F, 1.25F, 1.25F, -58.0F, 65.0F);
            }
            case 4 -> {
                forbiddenDraw(4, pose, buffer, light, age, charge, release, 0.0, 7.5, -4.0, 1.45F, 1.45F, 1.45F, 0.0F, 0.0F);
                forbiddenDraw(4, pose, buffer, light, age, charge, release, -3.2, 6.0, -1.0, 1.15F, 1.15F, 1.15F, 0.0F, 0.0F);
                forbiddenDraw(4, pose, buffer, light, age, charge, release, 3.2, 6.0, -1.0, 1.15F, 1.15F, 1.15F, 0.0F, 0.0F);
                forbiddenDraw(4, pose, buffer, light, age, charge, release, -6.2, 4.5, 3.0, 0.9F, 0.9F, 0.9F, 0.0F, 0.0F);
                forbiddenDraw(4, pose, buffer, light, age, charge, release, 6.2, 4.5, 3.0, 0.9F, 0.9F, 0.9F, 0.0F, 0.0F);
            }
            case 5 -> {
                forbiddenDraw(5, pose, buffer, light, age, charge, release, 0.0, 1.5, 0.0, 2.0F, 2.0F, 2.0F, 0.0F, 0.0F);
                // Six satellites sit at equal steps on a circle of radius 5.2. Each is also given
                // rotationY i*60, which matches its place around the circle.
                for (int i = 0; i < 6; i++) {
                    double angle = Math.PI * 2.0 * i / 6.0;
                    forbiddenDraw(5, pose, buffer, light, age, charge, release, Math.cos(angle) * 5.2, 0.8, Math.sin(angle) * 5.2, 0.72F, 0.72F, 0.72F, 0.0F, i * 60);
                }
            }
            case 6 -> {
                forbiddenDraw(6, pose, buffer, light, age, charge, release, -5.2, 0.0, 2.8, 1.15F, 1.65F, 1.15F, 0.0F, -25.0F);
                forbiddenDraw(6, pose, buffer, light, age, charge, release, 0.0, 1.0, -3.2, 1.55F, 2.15F, 1.55F, 0.0F, 0.0F);
                forbiddenDraw(6, pose, buffer, light, age, charge, release, 5.2, 0.0, 2.8, 1.15F, 1.65F, 1.15F, 0.0F, 25.0F);
            }
            case 7 -> {
                forbiddenDraw(7, pose, buffer, light, age, charge, release, 0.0, 1.0, 0.0, 1.9F, 1.9F, 1.9F, 0.0F, 0.0F);
                forbiddenDraw(7, pose, buffer, light, age, charge, release, 0.0, 1.0, 0.0, 1.55F, 1.55F, 1.55F, 90.0F, 0.0F);
                forbiddenDraw(7, pose, buffer, light, age, charge, release, 0.0, 1.0, 0.0, 1.35F, 1.35F, 1.35F, 62.0F, 55.0F);
            }
            case 8 -> {
                forbiddenDraw(8, pose, buffer, light, age, charge, release, 0.0, 0.0, -5.5, 1.65F, 1.8F, 1.65F, 0.0F, 0.0F);
                forbiddenDraw(8, pose, buffer, light, age, charge, release, -5.0, 0.0, 3.2, 1.45F, 1.6F, 1.45F, 0.0F, -20.0F);
                forbiddenDraw(8, pose, buffer, light, age, charge, release, 5.0, 0.0, 3.2, 1.45F, 1.6F, 1.45F, 0.0F, 20.0F);
            }
            case 9 -> {
                forbiddenDraw(9, pose, buffer, light, age, charge, release, 0.0, 1.0, 0.0, 2.25F, 2.25F, 2.25F, 0.0F, 0.0F);
                forbiddenDraw(9, pose, buffer, light, age, charge, release, 5.5, 0.0, 0.0, 0.85F, 0.85F, 0.85F, 0.0F, 0.0F);
                forbiddenDraw(9, pose, buffer, light, age, charge, release, -5.5, 0.0, 0.0, 0.85F, 0.85F, 0.85F, 0.0F, 0.0F);
                forbiddenDraw(9, pose, buffer, light, age, charge, release, 0.0, 0.0, 5.5, 0.85F, 0.85F, 0.85F, 0.0F, 0.0F);
                forbiddenDraw(9, pose, buffer, light, age, charge, release, 0.0, 0.0, -5.5, 0.85F, 0.85F, 0.85F, 0.0F, 0.0F);
            }
            case 10 -> {
                forbiddenDraw(10, pose, buffer, light, age, charge, release, 0.0, 9.5, 0.0, 3.6F, 3.6F, 3.6F, 0.0F, 0.0F);
                forbiddenDraw(10, pose, buffer, light, age, charge, release, 0.0, 9.5, 0.0, 3.15F, 3.15F, 3.15F, 90.0F, 0.0F);
                forbiddenDraw(10, pose, buffer, light, age, charge, release, 0.0, 9.5, 0.0, 2.85F, 2.85F, 2.85F, 67.0F, 55.0F);
                // This fourth copy draws theme 9 inside the three crossed theme 10 copies, all
                // centred at height 9.5.
                forbiddenDraw(9, pose, buffer, light, age, charge, release, 0.0, 9.5, 0.0, 2.1F, 2.1F, 2.1F, 0.0F, 0.0F);
            }
            case 11 -> {
                forbiddenDraw(11, pose, buffer, light, age, charge, release, 0.0, 0.0, 0.0, 1.8F, 1.8F, 1.8F, 0.0F, 0.0F);
                forbiddenDraw(11, pose, buffer, light, age, charge, release, -5.5, 0.0, -2.5, 1.15F, 1.4F, 1.15F, 0.0F, -18.0F);
                forbiddenDraw(11, pose, buffer, light, age, charge, release, 5.5, 0.0, -2.5, 1.15F, 1.4F, 1.15F, 0.0F, 18.0F);
                forbiddenDraw(11, pose, buffer, light, age, charge, release, -3.0, 0.0, 5.0, 0.9F, 1.2F, 0.9F, 0.0F, -35.0F);
                forbiddenDraw(11, pose, buffer, light, age, charge, release, 3.0, 0.0, 5.0, 0.9F, 1.2F, 0.9F, 0.0F, 35.0F);
            }
            case 12 -> {
                forbiddenDraw(12, pose, buffer, light, age, charge, release, 0.0, 1.5, 0.0, 2.25F, 2.25F, 2.25F, 0.0F, 0.0F);
                forbiddenDraw(12, pose, buffer, light, age, charge, release, 0.0, 1.5, 0.0, 1.8F, 1.8F, 1.8F, 90.0F, 0.0F);
                forbiddenDraw(12, pose, buffer, light, age, charge, release, 0.0, 1.5, 0.0, 1.45F, 1.45F, 1.45F, 55.0F, 45.0F);
            }
            case 13 -> {
                forbiddenDraw(13, pose, buffer, light, age, charge, release, -3.8, 0.5, 0.0, 1.65F, 1.65F, 1.65F, 0.0F, -28.0F);
                forbiddenDraw(13, pose, buffer, light, age, charge, release, 3.8, 0.5, 0.0, 1.65F, 1.65F, 1.65F, 0.0F, 152.0F);
                forbiddenDraw(3, pose, buffer, light, age, charge, release, 0.0, -0.6, 0.0, 1.25F, 0.8F, 1.25F, 0.0F, 0.0F);
            }
            case 14 -> {
                forbiddenDraw(14, pose, buffer, light, age, charge, release, 0.0, -1.0, -5.5, 1.35F, 1.35F, 1.35F, 0.0F, 0.0F);
                forbiddenDraw(14, pose, buffer, light, age, charge, release, 0.0, 1.5, -1.8, 1.65F, 1.65F, 1.65F, 0.0F, 0.0F);
                forbiddenDraw(14, pose, buffer, light, age, charge, release, 0.0, 4.0, 2.0, 2.0F, 2.0F, 2.0F, 0.0F, 0.0F);
                forbiddenDraw(14, pose, buffer, light, age, charge, release, 0.0, 6.5, 5.8, 2.35F, 2.35F, 2.35F, 0.0F, 0.0F);
            }
            case 15 -> {
                forbiddenDraw(15, pose, buffer, light, age, charge, release, 0.0, 1.0, 0.0, 2.4F, 2.4F, 2.4F, 0.0F, 0.0F);
                forbiddenDraw(15, pose, buffer, light, age, charge, release, 0.0, 1.0, 0.0, 1.75F, 1.75F, 1.75F, 90.0F, 0.0F);
                forbiddenDraw(15, pose, buffer, light, age, charge, release, 0.0, 1.0, 0.0, 1.45F, 1.45F, 1.45F, 63.0F, 58.0F);
            }
            case 16 -> {
                forbiddenDraw(16, pose, buffer, light, age, charge, release, 0.0, 1.0, 0.0, 2.25F, 2.25F, 2.25F, 0.0F, 0.0F);
                forbiddenDraw(16, pose, buffer, light, age, charge, release, 5.0, 0.0, 0.0, 0.82F, 0.82F, 0.82F, 0.0F, 0.0F);
                forbiddenDraw(16, pose, buffer, light, age, charge, release, -5.0, 0.0, 0.0, 0.82F, 0.82F, 0.82F, 0.0F, 0.0F);
                forbiddenDraw(16, pose, buffer, light, age, charge, release, 0.0, 0.0, 5.0, 0.82F, 0.82F, 0.82F, 0.0F, 0.0F);
                forbiddenDraw(16, pose, buffer, light, age, charge, release, 0.0, 0.0, -5.0, 0.82F, 0.82F, 0.82F, 0.0F, 0.0F);
            }
            default -> renderTheme(typeId, pose, buffer, light, age, charge, release, true);
        }
    }

    /**
     * Draws one copy of a theme. It moves to (x, y, z), applies rotationY about Axis.f_252436_,
     * then rotationX about Axis.f_252529_, then the three scales, so the scaling acts along the
     * rotated axes. Zero rotations are skipped. The theme is always drawn with state true. The
     * pose is restored afterwards, so consecutive calls in renderForbiddenVariant each start from
     * the same frame.
     */
    private static void forbiddenDraw(int typeId, PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, double x, double y, double z, float scaleX, float scaleY, float scaleZ, float rotationX, float rotationY) {
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        if (rotationY != 0.0F) {
            pose.m_252781_(Axis.f_252436_.m_252977_(rotationY));
        }
        if (rotationX != 0.0F) {
            pose.m_252781_(Axis.f_252529_.m_252977_(rotationX));
        }
        pose.m_85841_(scaleX, scaleY, scaleZ);
        renderTheme(typeId, pose, buffer, light, age, charge, release, true);
        pose.m_85849_();
    }

    /**
     * Pillars stand on a ring of radius 2.1 + release that slowly turns with age, each a stack of
     * blocks spaced 0.72 apart. Height is 1 + floor(charge*6) when evolved and 1 + floor(charge*4)
     * otherwise, so charge 0.5 gives 4 layers evolved and 3 otherwise, and charge 0 still gives
     * one layer. Only the evolved form caps each pillar with a different block, and a central
     * block grows with release.
     */
    private static void renderTitanBastion(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int pillars = state ? 12 : 8;
        int height = 1 + (int) Math.floor(charge * (state ? 6.0F : 4.0F));
        float radius = 2.1F + release * 1.0F;
        for (int i = 0; i < pillars; i++) {
            double angle = Math.PI * 2.0 * i / pillars + age * 0.01;
            for (int y = 0; y < height; y++) {
                Block block = y == height - 1 && state ? Blocks.f_152587_ : Blocks.f_50075_;
                renderBlock(pose, buffer, light, block.m_49966_(), Math.cos(angle) * radius, y * 0.72, Math.sin(angle) * radius, 0.62F);
            }
        }
        renderBlock(pose, buffer, light, Blocks.f_50075_.m_49966_(), 0.0, 0.1, 0.0, 1.25F + release * 0.7F);
    }

    /**
     * Sixteen blocks lie in a line along x. t runs from 0 to 1 inclusive because it divides by
     * segments - 1, so x spans -width to +width, which is -1.5 to 1.5 at charge 0 and release 0.
     * Each block rides a half-sine arch that shifts with age, with amplitude 0.4 + charge*0.8, and
     * release lifts the line by release*0.8. Indices 0, 3, 6, 9, 12 and 15 use the alternate
     * block, and the evolved form adds a smaller block above indices 0, 4, 8 and 12.
     */
    private static void renderDelugeSlide(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int segments = 16;
        float width = 1.5F + charge * 2.4F + release;
        for (int i = 0; i < segments; i++) {
            double t = (double) i / (segments - 1);
            double x = (t - 0.5) * width * 2.0;
            double wave = Math.sin(t * Math.PI + age * 0.06) * (0.4 + charge * 0.8);
            renderBlock(pose, buffer, light, (i % 3 == 0 ? Blocks.f_220864_ : Blocks.f_50377_).m_49966_(), x, wave + release * 0.8, 0.0, 0.58F + charge * 0.2F);
            if (state && i % 4 == 0) {
                renderBlock(pose, buffer, light, Blocks.f_50568_.m_49966_(), x, wave + 0.75, 0.25, 0.45F);
            }
        }
    }

    /**
     * Radius 1.5 + charge*1.8 and base height 0.4 + charge*2.4 are shared by every pillar, so
     * charge 1 puts them at radius 3.3 and height 2.8. Adding i to the sine phase makes each
     * pillar bob out of step with its neighbours. A second block sits 0.8 above each pillar and is
     * larger when evolved. Release is not used here.
     */
    private static void renderTectonicCataclysm(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int pillars = state ? 12 : 8;
        for (int i = 0; i < pillars; i++) {
            double angle = Math.PI * 2.0 * i / pillars;
            double radius = 1.5 + charge * 1.8;
            double height = 0.4 + charge * 2.4 + Math.sin(age * 0.08 + i) * 0.25;
            renderBlock(pose, buffer, light, Blocks.f_50069_.m_49966_(), Math.cos(angle) * radius, height, Math.sin(angle) * radius, 0.75F);
            renderBlock(pose, buffer, light, Blocks.f_152490_.m_49966_(), Math.cos(angle) * radius, height + 0.8, Math.sin(angle) * radius, state ? 0.72F : 0.5F);
        }
    }

    /**
     * The angle falls as age rises, so the swirl turns the opposite way to most themes. The blocks
     * sit on four bands: i % 4 picks radius 0.8, 1.5, 2.2 or 2.9, each pushed outward by charge.
     * Release sinks the whole swirl by release*1.8, with a small per-block bob. When evolved,
     * every third block (i = 0, 3, 6 ...) uses a different block.
     */
    private static void renderAbyssalSink(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int count = state ? 16 : 11;
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0 * i / count - age * 0.035;
            double radius = 0.8 + (i % 4) * 0.7 + charge;
            double y = -release * 1.8 + Math.sin(age * 0.06 + i) * 0.2;
            Block block = state && i % 3 == 0 ? Blocks.f_50723_ : Blocks.f_50080_;
            renderBlock(pose, buffer, light, block.m_49966_(), Math.cos(angle) * radius, y, Math.sin(angle) * radius, 0.62F);
        }
    }

    /**
     * A vertical column of 9 blocks, or 13 evolved, spaced 0.65 apart and shifted down by
     * release*7, with a small circular wobble of radius 0.22. At release 1, the top block of nine
     * (i = 8) sits at 5.2 - 7 = -1.8. Every block here uses 15728880 instead of the light
     * argument. The evolved form adds a larger block 0.7 below the lowest slot.
     */
    private static void renderThermiteComet(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        double drop = release * 7.0;
        for (int i = 0; i < (state ? 13 : 9); i++) {
            double y = i * 0.65 - drop;
            Block block = i % 3 == 0 ? Blocks.f_50450_ : Blocks.f_50075_;
            renderBlock(pose, buffer, 15728880, block.m_49966_(), Math.sin(age * 0.08 + i) * 0.22, y, Math.cos(age * 0.08 + i) * 0.22, 0.65F + charge * 0.15F);
        }
        if (state) {
            renderBlock(pose, buffer, 15728880, Blocks.f_152587_.m_49966_(), 0.0, -drop - 0.7, 0.0, 1.1F);
        }
    }

    /**
     * A ten-block orb plus rods circling at radius 1.8 + release. The sin(2*angle) height makes
     * each rod rise and fall twice per revolution, and age*0.08 turns the whole set. Both parts
     * use 15728880 rather than the light argument.
     */
    private static void renderThunderCurrent(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        renderOrb(pose, buffer, 15728880, Blocks.f_50377_.m_49966_(), age, charge, release, 10);
        int rods = state ? 10 : 6;
        for (int i = 0; i < rods; i++) {
            double angle = Math.PI * 2.0 * i / rods + age * 0.08;
            renderBlock(pose, buffer, 15728880, Blocks.f_152587_.m_49966_(), Math.cos(angle) * (1.8 + release), Math.sin(angle * 2.0) * 0.6, Math.sin(angle) * (1.8 + release), 0.7F);
        }
    }

    /**
     * A rising spiral in which t goes from 0 to just under 1 because it divides by blades, and the
     * angle covers three full turns. y spans about 4 + charge*3 centred on zero, and the radius
     * widens from 0.7 to nearly 2.4 + release at the top. At charge 0, sixteen blades run y from
     * -2.0 to 1.75.
     */
    private static void renderRazorTyphoon(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int blades = state ? 24 : 16;
        for (int i = 0; i < blades; i++) {
            double t = (double) i / blades;
            double angle = t * Math.PI * 6.0 + age * 0.12;
            double y = (t - 0.5) * (4.0 + charge * 3.0);
            double radius = 0.7 + t * (1.7 + release);
            renderBlock(pose, buffer, light, Blocks.f_50183_.m_49966_(), Math.cos(angle) * radius, y, Math.sin(angle) * radius, state ? 0.72F : 0.55F);
        }
    }

    /**
     * Even and odd indices turn in opposite directions, so two counter-rotating sets interleave on
     * one ring. Every third blade uses the alternate block whether or not the effect is evolved.
     * The sin(2*angle) term lifts or lowers blades by up to 0.8.
     */
    private static void renderOrchestraOfBlades(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int blades = state ? 18 : 12;
        for (int i = 0; i < blades; i++) {
            double angle = Math.PI * 2.0 * i / blades + age * (i % 2 == 0 ? 0.06 : -0.06);
            double radius = 1.4 + charge * 1.6 + release;
            Block block = i % 3 == 0 ? Blocks.f_152490_ : Blocks.f_50183_;
            renderBlock(pose, buffer, light, block.m_49966_(), Math.cos(angle) * radius, Math.sin(angle * 2.0) * 0.8, Math.sin(angle) * radius, 0.58F);
        }
    }

    /**
     * A widening spiral of 4.5 turns rising to 5 + charge*4, lit with 15728880, in which block
     * scale grows from 0.52 to about 0.67 toward the top. Once release exceeds 0.2, two mirrored
     * rows of six blocks appear at x = ±(1.2 + i*0.55), rising 0.25 and moving back 0.25 per step.
     * At release 0.2 or below they are absent.
     */
    private static void renderPhoenixTornado(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int segments = state ? 34 : 24;
        for (int i = 0; i < segments; i++) {
            double t = (double) i / segments;
            double angle = t * Math.PI * 9.0 + age * 0.14;
            double y = t * (5.0 + charge * 4.0);
            double radius = 0.45 + t * (2.0 + release * 1.2);
            Block block = state && i % 4 == 0 ? Blocks.f_50330_ : Blocks.f_50450_;
            renderBlock(pose, buffer, 15728880, block.m_49966_(), Math.cos(angle) * radius, y, Math.sin(angle) * radius, 0.52F + (float) t * 0.16F);
        }
        if (release > 0.2F) {
            for (int side : new int[] {-1, 1}) {
                for (int i = 0; i < 6; i++) {
                    renderBlock(pose, buffer, 15728880, Blocks.f_50450_.m_49966_(), side * (1.2 + i * 0.55), 3.5 + i * 0.25, -i * 0.25, 0.6F);
                }
            }
        }
    }

    /**
     * An orb of 11 blocks, or 16 evolved, inside a ring of radius 2.0 + release*1.8 that turns by
     * age*0.08 radians. Both parts use 15728880.
     */
    private static void renderFurnaceNova(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        renderOrb(pose, buffer, 15728880, Blocks.f_50450_.m_49966_(), age, charge, release, state ? 16 : 11);
        renderRing(pose, buffer, 15728880, Blocks.f_152490_.m_49966_(), age * 0.08F, 2.0F + release * 1.8F, state ? 18 : 12, 0.48F);
    }

    /**
     * The same orb-and-ring build as renderFurnaceNova, with larger counts and a block swap when
     * evolved. Its ring turns the other way because its rotation is -age*0.11.
     */
    private static void renderAnnihilationFlare(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        renderOrb(pose, buffer, 15728880, (state ? Blocks.f_50723_ : Blocks.f_50080_).m_49966_(), age, charge, release, state ? 18 : 12);
        renderRing(pose, buffer, 15728880, Blocks.f_50450_.m_49966_(), -age * 0.11F, 2.2F + release * 2.0F, state ? 20 : 14, 0.5F);
    }

    /**
     * Built like renderPhoenixTornado, but with five turns, a narrower base radius of 0.35 and a
     * height of 6 + charge*5, and with the light argument passed through. When evolved, every
     * fifth block is swapped.
     */
    private static void renderGrandWaterspout(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int segments = state ? 38 : 28;
        for (int i = 0; i < segments; i++) {
            double t = (double) i / segments;
            double angle = t * Math.PI * 10.0 + age * 0.11;
            double y = t * (6.0 + charge * 5.0);
            double radius = 0.35 + t * (2.4 + release);
            Block block = state && i % 5 == 0 ? Blocks.f_50568_ : Blocks.f_50377_;
            renderBlock(pose, buffer, light, block.m_49966_(), Math.cos(angle) * radius, y, Math.sin(angle) * radius, 0.5F + (float) t * 0.18F);
        }
    }

    /**
     * Five or seven rings, each tilted about Axis.f_252529_ by r*17 + age, so they sit at
     * different angles; the push and pop per ring keep one tilt from adding onto the next. Radius
     * rises 0.55 per ring from 1.0 + release, and outer rings spin slightly faster, at age*(0.04 +
     * r*0.005).
     */
    private static void renderLeviathanPulse(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int rings = state ? 7 : 5;
        for (int r = 0; r < rings; r++) {
            pose.m_85836_();
            pose.m_252781_(Axis.f_252529_.m_252977_(r * 17.0F + age));
            renderRing(pose, buffer, light, (r % 2 == 0 ? Blocks.f_50377_ : Blocks.f_152490_).m_49966_(), age * (0.04F + r * 0.005F), 1.0F + r * 0.55F + release, state ? 18 : 12, 0.42F);
            pose.m_85849_();
        }
    }

    /**
     * A four-turn spiral over y from -2.25 to just under 2.25. Its radius follows sin(t*pi), so it
     * is 0.9 at the ends and 2.2 + release at t = 0.5, a barrel shape. The angle falls as age
     * rises, and charge is not used.
     */
    private static void renderRendingCurrent(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int segments = state ? 28 : 20;
        for (int i = 0; i < segments; i++) {
            double t = (double) i / segments;
            double angle = t * Math.PI * 8.0 - age * 0.10;
            double y = (t - 0.5) * 4.5;
            double radius = 0.9 + Math.sin(t * Math.PI) * (1.3 + release);
            Block block = i % 3 == 0 ? Blocks.f_50723_ : Blocks.f_50377_;
            renderBlock(pose, buffer, light, block.m_49966_(), Math.cos(angle) * radius, y, Math.sin(angle) * radius, state ? 0.62F : 0.50F);
        }
    }

    /**
     * A stack of rings 0.55 apart starting at y = -1.5, each 0.32 wider than the last; with seven
     * rings the top one sits at 1.8 with radius 2.62 + release. Adding i to the rotation offsets
     * each ring by i radians, so the layers do not line up. The translate is undone per ring, so
     * the offsets do not accumulate.
     */
    private static void renderSkybreakerBoom(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int rings = state ? 10 : 7;
        for (int i = 0; i < rings; i++) {
            pose.m_85836_();
            pose.m_85837_(0.0, i * 0.55 - 1.5, 0.0);
            renderRing(pose, buffer, 15728880, (state && i % 2 == 0 ? Blocks.f_50330_ : Blocks.f_152490_).m_49966_(), age * 0.09F + i, 0.70F + i * 0.32F + release, state ? 16 : 12, 0.38F);
            pose.m_85849_();
        }
    }

    /**
     * A flat spiral of 3.5 turns whose blocks rise and fall by sin(angle*0.45)*1.4, with the
     * radius widening from 0.6 toward 3.0 + release at the outer end.
     */
    private static void renderVoidSquall(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        int pieces = state ? 24 : 16;
        for (int i = 0; i < pieces; i++) {
            double t = (double) i / pieces;
            double angle = t * Math.PI * 7.0 + age * 0.10;
            double radius = 0.6 + t * (2.4 + release);
            double y = Math.sin(angle * 0.45) * 1.4;
            Block block = state && i % 4 == 0 ? Blocks.f_50723_ : Blocks.f_50730_;
            renderBlock(pose, buffer, light, block.m_49966_(), Math.cos(angle) * radius, y, Math.sin(angle) * radius, 0.55F);
        }
    }

    /**
     * A flat ring plus a second ring turned 90 about Axis.f_252529_ and spun the other way, so the
     * two cross, with an eight-block orb at the centre. The push and pop around the second ring
     * keep the 90 turn off the orb.
     */
    private static void renderSilenceOfRuin(PoseStack pose, MultiBufferSource buffer, int light, float age, float charge, float release, boolean state) {
        renderRing(pose, buffer, light, Blocks.f_152490_.m_49966_(), age * 0.08F, 1.8F + release * 1.8F, state ? 22 : 15, 0.50F);
        pose.m_85836_();
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        renderRing(pose, buffer, light, (state ? Blocks.f_50723_ : Blocks.f_50080_).m_49966_(), -age * 0.10F, 2.2F + release * 2.0F, state ? 22 : 15, 0.50F);
        pose.m_85849_();
        renderOrb(pose, buffer, light, Blocks.f_50723_.m_49966_(), age, charge, release, 8);
    }

    // Spreads the blocks evenly over a sphere (golden-angle spiral).
    private static void renderOrb(PoseStack pose, MultiBufferSource buffer, int light, BlockState state, float age, float charge, float release, int count) {
        // Latitude is the acos of evenly spaced values between 1 and -1, so each block covers an
        // equal band of height. With count 10, i = 0 gives acos(0.9) ≈ 0.45 and i = 9 gives
        // acos(-0.9) ≈ 2.69. Longitude advances by pi*(1 + sqrt 5) ≈ 10.17 radians per index, plus
        // a slow age spin. All blocks share one radius, 0.9 + charge*0.8 + release*1.2, for
        // example 1.7 at charge 1 and release 0.
        for (int i = 0; i < count; i++) {
            double latitude = Math.acos(1.0 - 2.0 * (i + 0.5) / count);
            double longitude = Math.PI * (1.0 + Math.sqrt(5.0)) * i + age * 0.04;
            double radius = 0.9 + charge * 0.8 + release * 1.2;
            renderBlock(pose, buffer, light, state, Math.sin(latitude) * Math.cos(longitude) * radius, Math.cos(latitude) * radius, Math.sin(latitude) * Math.sin(longitude) * radius, 0.55F);
        }
    }

    /**
     * Places count blocks at equal angles on a circle in the current pose's x-z plane at y = 0.
     * Rotation is added in radians, so callers spin a ring by passing an age-based value, and a
     * count of 0 draws nothing.
     */
    private static void renderRing(PoseStack pose, MultiBufferSource buffer, int light, BlockState state, float rotation, float radius, int count, float localScale) {
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0 * i / count + rotation;
            renderBlock(pose, buffer, light, state, Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius, localScale);
        }
    }

    /**
     * Every block in this renderer goes through here. The pose moves to the point, scales, then
     * shifts by -0.5 on each axis in the scaled frame, so a unit block model is centred on (x, y,
     * z) instead of having a corner there; at localScale 0.5 the block spans 0.25 either side. The
     * final call restores the pose for the next block.
     */
    private static void renderBlock(PoseStack pose, MultiBufferSource buffer, int light, BlockState state, double x, double y, double z, float localScale) {
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        pose.m_85841_(localScale, localScale, localScale);
        pose.m_85837_(-0.5, -0.5, -0.5);
        Minecraft.m_91087_().m_91289_().m_110912_(state, pose, buffer, light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }

    /**
     * Returns the same InventoryMenu.f_39692_ location for every entity; the render method in this
     * class does not read it.
     */
    @Override
    public ResourceLocation m_5478_(FusionUltimateEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
