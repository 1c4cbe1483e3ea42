package com.draberen.appstore.util;

import java.text.DecimalFormat;

/**
 * Human-readable file sizes.
 */
public final class SizeFormatter {

    private SizeFormatter() {
    }

    /** Sizes with one decimal and trailing zeros trimmed: 12.3MB, 2MB, 512B. */
    public static final class BTrim {

        private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

        private BTrim() {
        }

        public static String format(long bytes) {
            double value = bytes;
            int unit = 0;
            while (value >= 1024 && unit < UNITS.length - 1) {
                value /= 1024;
                unit++;
            }
            return new DecimalFormat("0.#").format(value) + UNITS[unit];
        }
    }
}
