package es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.utils;

import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.collect.Lists;

import java.util.List;
import java.util.Random;

/**
 * Some types of random.
 * 
 */
public class Randoms {

	private Randoms() {
	}

	private static final Random RANDOM = new Random();

	/** @return a random integer number. */
	public static int randInt() {
		return RANDOM.nextInt((int) (System.nanoTime() % Integer.MAX_VALUE));
	}

	/** @return a random integer in range [0, excludeMax - 1]. */
	public static int randInt(final int excludeMax) {
		// Bounds of zero or less give 0. Otherwise the result lies in [0, excludeMax - 1].
		return excludeMax > 0 ? randInt() % excludeMax : 0;
	}

	/**
	 * Gets an array of random integers in range `[start, end - 1]`. The element
	 * will not be duplicated.
	 * 
	 * @param start
	 *            the range start.
	 * @param end
	 *            the range end (exclusive).
	 * @return array of random integers. If `end <= start`, the array will be
	 *         length `0`.
	 */
	public static int[] randIntArray(int start, int end) {
		if (end <= start)
			return new int[] {};
		List<Integer> pool = Lists.newArrayList();
		for (int i = start; i < end; i++)
			pool.add(i);

		// Each pick takes its value out of the pool, so no value repeats. For example, start 2 and
		// end 5 give some order of 2, 3, 4.
		int[] result = new int[pool.size()];
		for (int i = 0; i < result.length; i++) {
			int x = randInt(pool.size());
			result[i] = pool.get(x);
			// x is a primitive int, so this removes by index, not by value.
			pool.remove(x);
		}

		return result;
	}

	/**
	 * Calls {@link #randIntArray(int, int) randIntArray(0, end)}.
	 * 
	 * @param end
	 *            exclusive.
	 * @return array of random integers.
	 */
	public static int[] randIntArray(int end) {
		return randIntArray(0, end);
	}
}
