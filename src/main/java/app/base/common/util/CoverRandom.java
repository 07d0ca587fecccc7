/*
 * Gives random cover indices from one shared Random, so repeated calls never reseed.
 */
package app.base.common.util;

import java.util.Random;

public class CoverRandom {

    private static final Random RANDOM = new Random();

    /**
     * A random index into the 15 covers, 0..14.
     */
    public static int nextIndex() {
        return RANDOM.nextInt(15);
    }
}
