/*
 * A count split into number text and unit text, both strings. BookBasicInfo and RoleInfo use it.
 */
package com.daltetix.http.model.bookdetail;

public class CountStr {
    public String count;
    public String unit;
}
