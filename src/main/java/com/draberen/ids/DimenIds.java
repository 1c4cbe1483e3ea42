/*
 * Holds one dimension resource ID as a fixed int constant.
 */
package com.draberen.ids;

public final class DimenIds {
    public static final int dimenResId = 2131230720;
}
