/*
 * Holds public static int arrays of attribute IDs, one per group (badge, dialog, group, header,
 * item, progress, toolbar). Each array is ascending and contiguous, so an entry's index equals its
 * offset from the array's first ID, and together the groups cover one unbroken run of IDs.
 */
package com.draberen.appstore;

public final class StyleableIds {
    public static final int[] badgeAttrs = new int[]{2130772012};
    public static final int[] dialogAttrs = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
    public static final int[] groupAttrs = new int[]{2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008};
    public static final int[] headerAttrs = new int[]{2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993};
    public static final int[] itemAttrs = new int[]{2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
    public static final int[] progressAttrs = new int[]{2130772009, 2130772010, 2130772011};
    public static final int[] toolbarAttrs = new int[]{2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
}
