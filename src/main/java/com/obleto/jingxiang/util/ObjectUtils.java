/*
 * Static helpers that compare two objects while allowing nulls and box primitive arrays into
 * wrapper arrays. No instance can be made.
 */
package com.obleto.jingxiang.util;

/**
 * 对象工具
 */
public class ObjectUtils {

	private ObjectUtils() {
		// Throwing here also blocks creating an instance through reflection.
		throw new AssertionError();
	}

	/**
	 * Two nulls are equal; otherwise equals() of the first decides.
	 */
	public static boolean isEquals(Object actual, Object expected) {
		// The identity check covers the same instance and two nulls. After that, a null actual is
		// equal only to a null expected.
		return actual == expected || (actual == null ? expected == null : actual.equals(expected));
	}

	/** long[] 转 Long[] */
	public static Long[] transformLongArray(long[] source) {
		Long[] destin = new Long[source.length];
		for (int i = 0; i < source.length; i++) {
			// Autoboxes each element, so the new array has the same length and order. A null
			// source throws.
			destin[i] = source[i];
		}
		return destin;
	}

	/** int[] 转 Integer[] */
	public static Integer[] transformIntArray(int[] source) {
		Integer[] destin = new Integer[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}
}
