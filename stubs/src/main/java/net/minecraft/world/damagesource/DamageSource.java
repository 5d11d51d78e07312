// Stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft/Forge host, not available here).
package net.minecraft.world.damagesource;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String typeId;
    private final Entity attacker;
    private final Set<TagKey<DamageType>> tags;

    // Stub-internal constructor: damage type id (e.g. "player", "mob", "magic", "fall"), the
    // attacker (nullable) and the damage type's tags.
    public DamageSource(String typeId, @Nullable Entity attacker, Set<TagKey<DamageType>> tags) {
        this.typeId = typeId;
        this.attacker = attacker;
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    // getEntity: the attacker
    @Nullable
    public Entity m_7639_() {
        return attacker;
    }

    // is(tag)
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return "DamageSource (" + typeId + ")";
    }
}
