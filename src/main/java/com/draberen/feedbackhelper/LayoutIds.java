/*
 * Holds layout resource ids; feedbackLayoutId is the one FeedbackFragment inflates.
 */
package com.draberen.feedbackhelper;

public final class LayoutIds {
	static public final int layoutIdFirst = 0x7f030024;
	static public final int feedbackLayoutId = 0x7f03002e;
	static public final int layoutIdThird = 0x7f030032;
}
