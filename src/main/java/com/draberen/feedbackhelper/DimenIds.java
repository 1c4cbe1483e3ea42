/*
 * Holds two public integer resource id constants for other code to reference.
 */
package com.draberen.feedbackhelper;

public final class DimenIds {
    static public final int dimenResIdFirst = 0x7f07007c;
    static public final int dimenResIdSecond = 0x7f07007b;
}
