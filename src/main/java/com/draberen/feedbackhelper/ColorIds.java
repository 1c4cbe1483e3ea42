/*
 * Holds one public integer resource id constant for other code to reference.
 */
package com.draberen.feedbackhelper;

public final class ColorIds {
	static public final int colorResId = 0x7f06004d;
}
