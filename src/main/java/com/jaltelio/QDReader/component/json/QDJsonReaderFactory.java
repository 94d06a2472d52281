/*
 * Creates readers: chapter lists get the Jackson streaming reader, and each call returns a new
 * instance.
 */
package com.jaltelio.QDReader.component.json;

public class QDJsonReaderFactory
{
  public static QDJsonReaderChapterList getChapterListReader()
  {
    return new QDJsonReaderChapterListJackson();
  }

  public static QDJsonReaderRefreshBookShelf getRefreshBookShelfReader()
  {
    return new QDJsonReaderRefreshBookShelf();
  }
}
