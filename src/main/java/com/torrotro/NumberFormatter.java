/*
 * Builds printf patterns with fixed decimals: precision 2 gives "%.2f".
 */
package com.torrotro;

/**
 * String format helper
 */
public final class NumberFormatter {

	private static final String FORMAT = "%.";

	public static String buildFormat(int precision) {
		return FORMAT + String.valueOf(precision) + "f";
	}

}
