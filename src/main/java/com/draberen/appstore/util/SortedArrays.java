package com.draberen.appstore.util;

/**
 * Array helpers for LongLongMap.
 */
public final class SortedArrays {

    private SortedArrays() {
    }

    /** A capacity of at least need longs that fills a power-of-two allocation. */
    public static int idealArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need * 8 <= (1 << i) - 12) {
                return ((1 << i) - 12) / 8;
            }
        }
        return need;
    }

    /** The index of key in the first size entries of a, or ~insertionPoint when it is absent. */
    public static int binarySearch(long[] a, int size, long key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midVal = a[mid];
            if (midVal < key) {
                lo = mid + 1;
            } else if (midVal > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
