// Stand-in for net.minecraft.nbt.ListTag (Minecraft/Forge host, not available here).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public ListTag() {
    }

    /** The compound at index i, or a new empty compound when it is not one. */
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** Stub-internal: type id of the elements (0 when empty). */
    public byte getElementType() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    @Override
    public Tag get(int index) { return items.get(index); }

    @Override
    public Tag set(int index, Tag tag) { return items.set(index, Objects.requireNonNull(tag)); }

    @Override
    public void add(int index, Tag tag) { items.add(index, Objects.requireNonNull(tag)); }

    @Override
    public Tag remove(int index) { return items.remove(index); }

    @Override
    public int size() { return items.size(); }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.items.add(t.m_6426_());
        return copy;
    }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public String getAsString() { return toString(); }
}
