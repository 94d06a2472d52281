/*
 * Glide model that loads a page image from its URL but caches it under the book, chapter and page
 * ids joined by underscores. For example, book 10, chapter 3, page 7 gives key "10_3_7".
 */
package com.belveren.activity.view;

import com.bumptech.glide.load.model.GlideUrl;
import com.belveren.entity.db.PageEntity;

public class GlidePage extends GlideUrl {

    private String page;

    public GlidePage(PageEntity pageEntity) {
        super(pageEntity.getImageUrl());
        page = pageEntity.getBookId() + "_" + pageEntity.getChapterId() + "_" + pageEntity.getPageId();
    }

    @Override
    public String getCacheKey() {
        return page;
    }

    @Override
    public String toString() {
        return page;
    }

}
