/*
 * Abstract book data source: subclasses implement closing, releasing, readiness, copying and
 * length, while the base class keeps the current book and trims file extensions.
 */
package com.jaltelio.QDReader.framework.epubengine.model;

public abstract class ISource {

  protected IBook mCurBook;

  public abstract boolean close();

  public abstract void release();

  public abstract boolean isDataReady();

  public abstract ISource copy() throws Exception;

  public abstract long getLength();

  public IBook getCurBook() {
    return this.mCurBook;
  }

  public abstract boolean isJustRePaint();

  /**
   * 根据bookname 生成 shortname 去掉后缀名
   */
  public String getBookShortName(String bookName) {
    String bookShortName = bookName;
    if (bookName != null) {
      // Only the last dot counts, so "a.b.epub" gives "a.b"; a name without a dot, or null, comes
      // back unchanged.
      int lastPoint = bookName.lastIndexOf(".");
      if (lastPoint != -1) {
        bookShortName = bookName.substring(0, lastPoint);
      }
    }
    return bookShortName;
  }
}
