/*
 * Gives Core code the same string split as Pages.Static.split by passing both arguments straight
 * to it.
 */
package com.studio.cds.Core;

import com.studio.cds.Pages.Static;

public class StringToken {
	/**
	 * Same split as Pages.Static.split: empty pieces are kept.
	 */
	public static String[] split(String original, String separator) {
		return Static.split(original, separator);
	}
}
