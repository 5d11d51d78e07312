// Stand-in for net.minecraft.core.NonNullList (Minecraft/Forge host, not available here).
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> items;
    private final E defaultValue;

    protected NonNullList(List<E> items, E defaultValue) {
        this.items = items;
        this.defaultValue = defaultValue;
    }

    /** A fixed-size list filled with the default. */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        List<E> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(defaultValue);
        return new NonNullList<>(list, defaultValue) {
            @Override
            public void add(int index, E e) { throw new UnsupportedOperationException("fixed size"); }

            @Override
            public E remove(int index) { throw new UnsupportedOperationException("fixed size"); }
        };
    }

    @Override
    public E get(int index) { return items.get(index); }

    @Override
    public E set(int index, E e) { return items.set(index, Objects.requireNonNull(e)); }

    @Override
    public void add(int index, E e) { items.add(index, Objects.requireNonNull(e)); }

    @Override
    public E remove(int index) { return items.remove(index); }

    @Override
    public int size() { return items.size(); }

    @Override
    public void clear() {
        if (defaultValue == null) {
            items.clear();
        } else {
            for (int i = 0; i < items.size(); i++) items.set(i, defaultValue);
        }
    }
}
