/*
 * Wraps a BookmarkBean as a list row: the two-argument constructor builds a titled header row, and
 * the other builds an item row.
 */
package com.daltetix.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class BookmarkSection extends SectionEntity<BookmarkBean>{

    public BookmarkSection(boolean isHeader, String header){
        super(isHeader, header);
    }

    public BookmarkSection(BookmarkBean bookmarkBean) {
        super(bookmarkBean);
    }
}
