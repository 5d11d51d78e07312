/*
 * Hands the player a freshly built stack of Items.f_42615_ that holds a fixed guide to the mod's
 * systems. Using the primer item asks createReadablePrimer for a new stack, and writeBookData
 * fills it with a title, an author, the resolved flag, the generation, a version number and twelve
 * pages. Each page is a serialized text component stored as a string tag. writeBookData is public
 * and static and only touches the stack it is given, so any caller holding a suitable stack can
 * reuse it.
 */
package dev.tom.equivalentalchemy.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class AlchemyPrimerItem extends Item {
    /**
     * Written under the EquivalentAlchemyPrimerVersion key by writeBookData, so every book built
     * here carries the value 3.
     */
    private static final int PRIMER_VERSION = 3;

    public AlchemyPrimerItem(Properties properties) {
        super(properties);
    }

    /**
     * Starts from the parent's default stack and attaches the literal name Alchemy Primer, so this
     * name is fixed English text rather than a translation key.
     */
    @Override
    public ItemStack m_7968_() {
        ItemStack stack = super.m_7968_();
        stack.m_41714_(Component.m_237113_("Alchemy Primer"));
        return stack;
    }

    /**
     * Each use builds a new book with createReadablePrimer instead of editing the held primer. It
     * passes that book, with the same hand, to the player calls below and returns it; the held
     * stack itself is never read.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack book = createReadablePrimer();
        player.m_21008_(hand, book);
        player.m_6986_(book, hand);
        // The stat is keyed to this primer item (this), not to the book that was just built.
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        return InteractionResultHolder.m_19092_(book, level.m_5776_());
    }

    /**
     * Ignores the stack, level and flag, so every primer shows the same two translated lines, gray
     * then dark gray.
     */
    @Override
    public void m_7373_(ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.alchemy_primer")
                .m_130940_(ChatFormatting.GRAY));

        tooltip.add(Component.m_237115_("tooltip.equivalent_alchemy.alchemy_primer.open")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Returns a new stack on each call that holds only what writeBookData puts in, so every use
     * gets identical pages.
     */
    public static ItemStack createReadablePrimer() {
        ItemStack book = new ItemStack(Items.f_42615_);
        writeBookData(book);
        return book;
    }

    /**
     * Writes into the tag from book.m_41784_(). Putting a key replaces any earlier value under
     * that key, and keys this method does not name are left in place.
     */
    public static void writeBookData(ItemStack book) {
        CompoundTag tag = book.m_41784_();

        tag.m_128359_("title", "Alchemy Primer");
        tag.m_128359_("author", "Central Alchemy Office");
        tag.m_128379_("resolved", true);
        tag.m_128405_("generation", 0);
        tag.m_128405_("EquivalentAlchemyPrimerVersion", PRIMER_VERSION);

        // Pages are appended in reading order: eleven unstyled pages through addPage, then one
        // styled closing page, twelve in all.
        ListTag pages = new ListTag();

        addPage(pages,
                "ALCHEMY PRIMER\n\n"
                        + "Alchemy changes matter by understanding its structure, breaking it down, and rebuilding it.\n\n"
                        + "Nothing is created for free. This is Equivalent Exchange.");

        addPage(pages,
                "GETTING STARTED\n\n"
                        + "1. Craft or find an Alchemy Research Journal.\n"
                        + "2. Choose one specialization.\n"
                        + "3. Use its focus, gloves, bracer, or gauntlet.\n"
                        + "4. Keep the correct catalyst in your inventory.");

        addPage(pages,
                "CATALYSTS\n\n"
                        + "Each path uses one resource type. Stronger techniques consume more of that same resource.\n\n"
                        + "Example: Flame uses Coal or Charcoal. Lightning uses Redstone. Stone uses Cobblestone.");

        addPage(pages,
                "CONTROLS\n\n"
                        + "Right-click: basic technique.\n"
                        + "Left-click: combat technique.\n"
                        + "Sneak + right-click: advanced technique.\n\n"
                        + "Your equipment tooltip lists exact costs and controls.");

        addPage(pages,
                "MASTERY\n\n"
                        + "Using your chosen path earns mastery XP. Ranks unlock stronger techniques and shorter cooldowns.\n\n"
                        + "Water develops into Ice and Steam. State Alchemy unlocks further evolved forms.");

        addPage(pages,
                "SECONDARY SPECIALIZATION\n\n"
                        + "At Master rank, hold the Research Journal in your offhand to learn a second path. Opposing paths cannot be paired: Flame/Water, Stone/Air, and Metal/Deconstruction.");

        addPage(pages,
                "DUAL-CIRCLE GLOVE\n\n"
                        + "Bind an unbound Dual-Circle Glove after learning two compatible paths. It creates a unique fusion attack for that pair. Fusion uses Glowstone Dust. Both paths at Grandmaster unlock Overdrive.");

        addPage(pages,
                "TEAM TRANSMUTATION\n\n"
                        + "Two different players can strike the same target with different alchemy within four seconds. The residues react and create a combined effect.");

        addPage(pages,
                "UNIFORM UPGRADES\n\n"
                        + "Place a uniform piece in the center of a crafting table with four materials around it.\n\n"
                        + "Standard -> Iron -> Gold -> Diamond -> Netherite.");

        addPage(pages,
                "TRUTH\n\n"
                        + "After defeating Father, Truth may offer circleless alchemy. Accepting it permanently sacrifices two hearts.\n\n"
                        + "Equivalent Exchange still applies: catalysts are still required.");

        addPage(pages,
                "TRANSMUTATION CIRCLES\n\n"
                        + "Alchemy Chalk is reusable. Drawing a circle consumes durability instead of destroying the whole chalk. Repair or replace it when its durability is exhausted.");

        // Built inline rather than through addPage because this last page needs DARK_BLUE
        // formatting before it is serialized; addPage only produces unstyled literals.
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237113_(
                        "Remember:\n\n"
                                + "Understand.\n"
                                + "Deconstruct.\n"
                                + "Reconstruct.\n\n"
                                + "And never forget the price of what you ask alchemy to do.")
                        .m_130940_(ChatFormatting.DARK_BLUE))));

        tag.m_128365_("pages", pages);
    }

    /**
     * Wraps the raw text as a literal component, so newlines and punctuation appear exactly as
     * written and no translation lookup happens. It then serializes the component and appends the
     * result as a string tag.
     */
    private static void addPage(ListTag pages, String text) {
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(text))));
    }
}
