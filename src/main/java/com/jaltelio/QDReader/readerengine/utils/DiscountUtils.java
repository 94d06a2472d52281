/*
 * Formats and tests discount values: a multiple of ten drops its zero (80 gives "8", 85 stays
 * "85"), and 1 to 99 counts as a discount.
 */
package com.jaltelio.QDReader.readerengine.utils;

public class DiscountUtils {
    public static String getDiscountString(int discount) {
        if (discount % 10 == 0) {
            return String.valueOf(discount / 10);
        }
        return String.valueOf(discount);
    }

    public static boolean hasDiscount(int discount) {
        return discount > 0 && discount < 100;
    }
}
