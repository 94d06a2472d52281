/*
 * Holds a book id and a user id and builds a selection prefix from them. addSentenceMarkLine runs
 * checkBookMarkPosition and returns 0, or -1 if an exception is thrown.
 * updateSentenceMarkLineToDelete sets the item state before calling updateSentenceMarkLine. The
 * other methods return fixed values or an empty list.
 */
package com.jaltelio.QDReader.component.db;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class TBSentenceMarkLine
{
  private String WHERE_BASE = "";
  private long qdBookId;
  private long qdUserId;
  
  public TBSentenceMarkLine(long qdBookId, long qdUserId)
  {
    this.qdBookId = qdBookId;
    this.qdUserId = qdUserId;
    // For book 5 and user 9 this gives "qdBookId=5 AND qdUserId=9 AND ", which ends in AND, so
    // another condition has to be appended.
    this.WHERE_BASE = ("qdBookId=" + this.qdBookId + " AND " + "qdUserId" + "=" + this.qdUserId + " AND " + "");
  }
  
  private boolean checkBookMarkPosition(QDBookMarkItem item)
  {
    return false;
  }
  
  private boolean checkSentenceMarkLineID(QDBookMarkItem item)
  {
    if (item.MarkID == -1L) {}
    return false;
  }
  
  public long addSentenceMarkLine(QDBookMarkItem item)
  {
    long id = 0L;
    try
    {
      checkBookMarkPosition(item);
      return id;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return -1L;
  }
  
  public boolean deleteSentenceMarkLine(QDBookMarkItem item)
  {
    return false;
  }
  
  public boolean updateSentenceMarkLine(QDBookMarkItem item)
  {
    return false;
  }
  
  public boolean updateSentenceMarkLineToDelete(QDBookMarkItem item)
  {
    // The state change is made on the caller's item before delegating, so it remains even when the
    // update returns false.
    item.State = 2;
    return updateSentenceMarkLine(item);
  }
  
  public ArrayList<QDBookMarkItem> getSentenceMarkLineList()
  {
    return new ArrayList<>();
  }
}
