/*
 * Kinds of page a QDRichPageItem can hold, such as content, loading, purchase, error, cover, book
 * end and ad.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

public enum QDRichPageType
{
  PAGE_TYPE_CONTENT,
  PAGE_TYPE_LOADING,
  PAGE_TYPE_BUY,
  PAGE_TYPE_COPYRIGHT,
  PAGE_TYPE_ERROR,
  PAGE_TYPE_ALL,
  @Deprecated
  PAGE_TYPE_VOLUME,
  PAGE_TYPE_COVER,
  PAGE_TYPE_QD_EPUB_BUY,
  PAGE_TYPE_DOWNLOADING,
  PAGE_TYPE_BOOK_END,
  PAGE_TYPE_AD;
  
  private QDRichPageType() {}
}
