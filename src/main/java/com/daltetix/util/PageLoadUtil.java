/*
 * Holds the shared page size for paged loads and a check that a load returned no items, which ends
 * paging.
 */
package com.daltetix.util;

public class PageLoadUtil {

    public static final int PAGESIZE = 20;

    public static boolean isLoadEnd(int responseCount) {
        return responseCount == 0;
    }
}
