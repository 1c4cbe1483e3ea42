/*
 * Holds style resource ids; dialogThemeId is the theme of the exit dialog in FeedbackFragment.
 */
package com.draberen.feedbackhelper;

public final class StyleIds {
    static public final int dialogThemeId = 0x7f0a0017;
    static public final int styleIdSecond = 0x7f0a0016;
    static public final int styleIdThird = 0x7f0a0015;
}
