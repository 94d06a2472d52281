/*
 * Lazily created singleton whose instance methods forward AuthorCommentsInfo reads, saves and
 * deletes to TBAuthorCommentsInfo, keyed by book id and chapter id.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.db.TBAuthorCommentsInfo;
import com.jaltelio.QDReader.component.entity.AuthorCommentsInfo;

public class QDAuthorCommentsInfoManager
{
  private static QDAuthorCommentsInfoManager mInstance;
  
  private QDAuthorCommentsInfoManager() {}
  
  /**
   * Synchronized so concurrent first calls create only one instance; the instance holds no state
   * of its own.
   */
  public static synchronized QDAuthorCommentsInfoManager getInstance()
  {
    if (mInstance == null) {
      mInstance = new QDAuthorCommentsInfoManager();
    }
    return mInstance;
  }
  
  public AuthorCommentsInfo getAuthorCommentsInfo(long bookId, long chapterId)
  {
    return TBAuthorCommentsInfo.getAuthorCommentsInfo(bookId, chapterId);
  }
  
  public boolean saveAuthorCommentsInfo(AuthorCommentsInfo info)
  {
    return TBAuthorCommentsInfo.saveAuthorCommentsInfo(info);
  }
  
  public boolean delAuthorCommentsInfo(long bookId, long chapterId)
  {
    return TBAuthorCommentsInfo.delAuthorCommentsInfo(bookId, chapterId);
  }
  
  /**
   * Deletes by book id alone, unlike the two-key overload above.
   */
  public boolean delAuthorCommentsInfo(long bookId)
  {
    return TBAuthorCommentsInfo.delAuthorCommentsInfo(bookId);
  }
}
