// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour (Minecraft/Forge host, not available here).
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        // Stores a copy, so later edits to the passed Properties don't reach the block; Minecraft
        // keeps the object itself.
        this.properties = properties.copyOf();
    }

    /** Block settings. Host members keep their names; the others are plain stand-in setters. */
    public static class Properties {
        float hardness;
        float resistance;
        boolean air;
        boolean replaceable;
        boolean solid = true;
        boolean fluidSource;
        Boolean sturdy;
        boolean noLoot;

        protected Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        /** copy: the settings of another block. */
        public static Properties m_60926_(BlockBehaviour other) {
            return other.properties.copyOf();
        }

        /** strength: hardness and blast resistance. */
        public Properties m_60978_(float strength) {
            this.hardness = strength;
            this.resistance = strength;
            return this;
        }

        /** noLootTable */
        public Properties m_222994_() {
            this.noLoot = true;
            return this;
        }

        public Properties hardness(float value) {
            this.hardness = value;
            return this;
        }

        public Properties air() {
            this.air = true;
            this.replaceable = true;
            this.solid = false;
            this.noLoot = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties notSolid() {
            this.solid = false;
            return this;
        }

        public Properties fluidSource() {
            this.fluidSource = true;
            this.solid = false;
            this.replaceable = true;
            this.noLoot = true;
            return this;
        }

        public Properties sturdy(boolean value) {
            this.sturdy = value;
            return this;
        }

        public Properties copyOf() {
            Properties p = new Properties();
            p.hardness = hardness;
            p.resistance = resistance;
            p.air = air;
            p.replaceable = replaceable;
            p.solid = solid;
            p.fluidSource = fluidSource;
            p.sturdy = sturdy;
            p.noLoot = noLoot;
            return p;
        }

        public float getHardness() {
            return hardness;
        }

        public boolean isAir() {
            return air;
        }

        public boolean isReplaceable() {
            return replaceable;
        }

        public boolean isSolid() {
            return solid;
        }

        public boolean isFluidSource() {
            return fluidSource;
        }

        /** Sturdy faces: set explicitly, else any solid block. */
        public boolean isSturdy() {
            return sturdy != null ? sturdy : solid;
        }

        public boolean hasLootTable() {
            return !noLoot;
        }
    }
}
