package jp.drarelor.inkpod.util;

import java.util.Random;

/**
 * Utils about Random.
 */
public class RandomUtils {
    /**
     * The shared generator is seeded from the clock, so ids are not reproducible between runs; all
     * access is locked because callers may be on any thread.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Creates a random hex id.
     * @return The random id created.
     */
    public static String createRandomId() {
        return createRandomId(8);
    }
    /**
     * Creates a random hex id.
     * @param len The number of random bytes.
     * @return The random id created.
     */
    public static String createRandomId(int len) {
        byte[] bytes = new byte[len];
        synchronized (random) {
            random.nextBytes(bytes);
        }
        // Each byte becomes two hex digits, so the default of 8 bytes gives a 16-character id.
        return StringUtils.toHexString(bytes);
    }
}
