/*
 * Static helpers that return the element before or after the first match of a target in an array,
 * optionally wrapping around the ends. The generic versions search with ObjectUtils.isEquals. The
 * long and int overloads reject empty arrays, convert through ObjectUtils into object arrays, and
 * call the generic versions.
 */
package com.obleto.jingxiang.util;

public class ArrayUtils {

	/**
	 * constructor
	 */
	private ArrayUtils() {
		// Throwing here stops even reflective construction; the class is used only through its
		// static methods.
		throw new AssertionError();
	}

	public static <V> boolean isEmpty(V[] array) {
		return array == null || array.length == 0;
	}


	/**
	 * Example: for [a,b,c] and target a, the result is defaultValue, or c when circul is true. For
	 * target b it is a. A null or empty array, or a target that is not found, gives defaultValue.
	 */
	public static <V> V getLast(V[] array, V target, V defaultValue, boolean circul) {
		if (isEmpty(array)) return defaultValue;
		V result = defaultValue;

		int currentIndex = -1;
		for (int i = 0; i < array.length; i++) {
			// Only the first match counts, so in [a,b,a] the target a always resolves to index 0.
			if (ObjectUtils.isEquals(target, array[i])) {
				currentIndex = i;
				break;
			}
		}
		if (currentIndex == -1) {
			return result;
		}
		if (currentIndex == 0) {
			if (circul) {
				result = array[array.length - 1];
			}
		} else {
			result = array[currentIndex - 1];
		}
		return result;
	}

	public static <V> V getNext(V[] array, V target, V defaultValue, boolean circul) {
		if (isEmpty(array)) return defaultValue;
		V result = defaultValue;

		int currentIndex = -1;
		for (int i = 0; i < array.length; i++) {
			if (ObjectUtils.isEquals(target, array[i])) {
				currentIndex = i;
				break;
			}
		}
		if (currentIndex == -1) {
			return result;
		}
		// For [a,b,c] and target c, the result is a when circul is true and defaultValue
		// otherwise.
		if (currentIndex == array.length - 1) {
			if (circul) {
				result = array[0];
			}
		} else {
			result = array[currentIndex + 1];
		}
		return result;
	}

	public static <V> V getLast(V[] array, V target, boolean circul) {
		return getLast(array, target, null, circul);
	}

	public static <V> V getNext(V[] array, V target, boolean circul) {
		return getNext(array, target, null, circul);
	}

	public static long getLast(long[] array, long target, long defaultValue, boolean circul) {
		// Unlike the generic form, an empty primitive array throws instead of returning
		// defaultValue, and a null array fails here with NullPointerException.
		if (array.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return getLast(ObjectUtils.transformLongArray(array), target, defaultValue, circul);
	}

	public static long getNext(long[] array, long target, long defaultValue, boolean circul) {
		if (array.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return getNext(ObjectUtils.transformLongArray(array), target, defaultValue, circul);
	}

	public static int getLast(int[] array, int target, int defaultValue, boolean circul) {
		if (array.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return getLast(ObjectUtils.transformIntArray(array), target, defaultValue, circul);
	}

	public static int getNext(int[] array, int target, int defaultValue, boolean circul) {
		if (array.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return getNext(ObjectUtils.transformIntArray(array), target, defaultValue, circul);
	}

}
