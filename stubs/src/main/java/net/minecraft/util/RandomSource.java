// Stand-in for net.minecraft.util.RandomSource (Minecraft/Forge host, not available here).
package net.minecraft.util;

import java.util.Random;

/** A source of randomness; create(seed) gives a seedable one so that a run can be repeated. */
public interface RandomSource {
    int m_188503_(int bound);

    float m_188501_();

    double m_188500_();

    boolean m_188499_();

    long m_188505_();

    /** Stub-internal. */
    static RandomSource create(long seed) { return new Seeded(seed); }

    /** Stub-internal: restart the sequence (supported by the sources made with create). */
    default void setSeed(long seed) { throw new UnsupportedOperationException("not reseedable: " + getClass()); }

    /** Stub-internal: the java.util.Random-backed source behind create(). */
    final class Seeded implements RandomSource {
        private final Random random;

        Seeded(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public void setSeed(long seed) { random.setSeed(seed); }

        @Override
        public int m_188503_(int bound) { return random.nextInt(bound); }

        @Override
        public float m_188501_() { return random.nextFloat(); }

        @Override
        public double m_188500_() { return random.nextDouble(); }

        @Override
        public boolean m_188499_() { return random.nextBoolean(); }

        @Override
        public long m_188505_() { return random.nextLong(); }
    }
}
