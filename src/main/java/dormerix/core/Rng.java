/*
 * The game's random numbers, over java.util.Random.
 */
package dormerix.core;

import java.util.Random;

public final class Rng {
	private static Random random = new Random();

	/**
	 * Replaces the generator with a fresh unseeded one, so a seed set earlier no longer applies.
	 */
	public static void init() {
		random = new Random();
	}

	public static void seed(int seed) {
		random.setSeed(seed);
	}

	/**
	 * Returns 0 to n-1; java.util.Random throws IllegalArgumentException when n is not positive.
	 */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}
}
