package com.jaltelio.QDReader.readerengine.entity;

/** Where a page's content comes from: a book served chapter by chapter, or an EPUB file. */
public enum QDPageCategory {
    PAGE_CATEGORY_QD,
    PAGE_CATEGORY_QD_EPUB
}
