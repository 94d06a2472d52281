/*
 * Holds only the youth-mode read flag, an int field that BookBasicInfo also carries.
 */
package com.daltetix.http.model.bookdetail;

public class BookIsYouth {
    public int disableReadForYouth;
}
