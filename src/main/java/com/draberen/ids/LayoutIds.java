/*
 * Holds two layout resource IDs as fixed int constants.
 */
package com.draberen.ids;

public final class LayoutIds {
    public static final int firstLayoutId = 2130903105;
    public static final int secondLayoutId = 2130903116;
}
