/*
 * Tag entry in BookBasicInfo.tag, with the id and the name both held as strings.
 */
package com.daltetix.http.model.bookdetail;

public class BookTag {
    public String tagId;
    public String tagName;
}
