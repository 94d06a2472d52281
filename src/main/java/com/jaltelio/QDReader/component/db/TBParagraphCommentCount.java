/*
 * Keeps paragraph comment counts per book chapter in the para_comment_count table, with one row
 * per book and chapter id pair holding the whole item list as JSON text plus a write time.
 * getParagraphCommentCountListEntry reads a row. saveOrUpdateParagraphCommentCountItem uses it to
 * merge one item and then writes the row back with an UPDATE, or inserts a new row if none exists.
 * The other save methods only insert, and the delete methods remove rows by book or by book and
 * chapter. Failures are logged and reported as null or false instead of being thrown.
 */
package com.jaltelio.QDReader.component.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountListEntry;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TBParagraphCommentCount
{
  /**
   * Builds the entry from the first matching row only; returns null when no row matches or the
   * query throws.
   */
  public static ParagraphCommentCountListEntry getParagraphCommentCountListEntry(long bookId, long chapterId)
  {
    ParagraphCommentCountListEntry entry = null;
    Cursor cursor = null;
    try
    {
      // The ids are numeric and are joined straight into the selection, so no selection arguments
      // are passed.
      cursor = QDMainDatabase.getInstance().query("para_comment_count", null, "qdBookId=" + bookId + " AND chapterId=" + chapterId, null, null, null, null);
      if (cursor.moveToNext())
      {
        entry = new ParagraphCommentCountListEntry(cursor);
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return entry;
  }
  
  /**
   * Returns the entry as written to the database, or null when the item is null, the write reports
   * -1, or an exception occurs.
   */
  public static ParagraphCommentCountListEntry saveOrUpdateParagraphCommentCountItem(long bookId, long chapterId, ParagraphCommentCountItem item)
  {
    if (item == null) {
      return null;
    }
    SQLiteStatement statement = null;
    try
    {
      // Read, merge, write: the row found here decides whether this call ends in an UPDATE or an
      // INSERT.
      ParagraphCommentCountListEntry entry = getParagraphCommentCountListEntry(bookId, chapterId);
      if (entry != null)
      {
        List<ParagraphCommentCountItem> dataList = entry.getDataList();
        if (dataList == null)
        {
          dataList = new ArrayList<>();
          entry.setDataList(dataList);
        }
        ParagraphCommentCountItem existing = null;
        for (int i = 0; i < dataList.size(); i++)
        {
          ParagraphCommentCountItem current = dataList.get(i);
          // Paragraphs are matched by id, and only the first match is changed.
          if (current.getParagraphId() == item.getParagraphId())
          {
            current.setCommentCount(item.getCommentCount());
            // With a new count of 0 or less, the stored containSelf flag is kept; for example, a
            // stored true stays true when the incoming count is 0. The emotion id is always
            // overwritten.
            if (item.getCommentCount() > 0) {
              current.setContainSelf(item.getContainSelf());
            }
            current.setSelfEmotionId(item.getSelfEmotionId());
            existing = current;
            break;
          }
        }
        // A count of exactly 0 keeps the paragraph with count 0, and an unmatched item is appended
        // whatever its count, including a negative one.
        if (existing == null) {
          dataList.add(item);
        } else if (existing.getCommentCount() < 0) {
          // a negative count drops the paragraph from the list
          dataList.remove(existing);
        }
        statement = QDMainDatabase.getInstance().compileStatement("UPDATE para_comment_count SET jsonContent=?,createTime=? WHERE qdbookid=? AND chapterid=?");
        statement.bindString(1, entry.parseToJSON().toString());
        statement.bindLong(2, new Date().getTime());
        statement.bindLong(3, bookId);
        statement.bindLong(4, chapterId);
        // Only -1 is treated as failure, so an update that touches zero rows still returns the
        // merged entry.
        if (statement.executeUpdateDelete() == -1L) {
          return null;
        }
        return entry;
      }
      // No stored row: start a fresh entry holding just this item.
      entry = new ParagraphCommentCountListEntry();
      entry.setQDBookId(bookId);
      entry.setChapterId(chapterId);
      List<ParagraphCommentCountItem> list = new ArrayList<>();
      list.add(item);
      entry.setDataList(list);
      statement = QDMainDatabase.getInstance().compileStatement("INSERT OR IGNORE INTO para_comment_count (qdBookId,chapterId,jsonContent,createTime) VALUES (?,?,?,?)");
      statement.bindLong(1, bookId);
      statement.bindLong(2, chapterId);
      statement.bindString(3, entry.parseToJSON().toString());
      statement.bindLong(4, new Date().getTime());
      // INSERT OR IGNORE makes executeInsert report -1 when a row with the same key is skipped, so
      // that case also returns null.
      if (statement.executeInsert() == -1L) {
        return null;
      }
      return entry;
    }
    catch (Exception e)
    {
      Logger.exception(e);
      return null;
    }
    finally
    {
      if (statement != null) {
        statement.close();
      }
    }
  }
  
  /**
   * Stores already-built JSON as is; because of OR IGNORE an existing row is left unchanged, and
   * the method then returns false.
   */
  public static boolean saveParagraphCommentCountListEntry(long bookId, long chapterId, JSONObject json)
  {
    SQLiteStatement statement = null;
    try
    {
      statement = QDMainDatabase.getInstance().compileStatement("INSERT OR IGNORE INTO para_comment_count (qdBookId,chapterId,jsonContent,createTime) VALUES (?,?,?,?)");
      statement.bindLong(1, bookId);
      statement.bindLong(2, chapterId);
      statement.bindString(3, json != null ? json.toString() : null);
      statement.bindLong(4, new Date().getTime());
      return statement.executeInsert() != -1L;
    }
    catch (Exception e)
    {
      Logger.exception(e);
      return false;
    }
    finally
    {
      if (statement != null) {
        statement.close();
      }
    }
  }
  
  /**
   * A null entry counts as nothing to save and returns true.
   */
  public static boolean saveParagraphCommentCountListEntry(ParagraphCommentCountListEntry entry)
  {
    if (entry == null) {
      return true;
    }
    SQLiteStatement statement = null;
    try
    {
      statement = QDMainDatabase.getInstance().compileStatement("INSERT OR IGNORE INTO para_comment_count (qdBookId,chapterId,jsonContent,createTime) VALUES (?,?,?,?)");
      statement.bindLong(1, entry.getQDBookId());
      statement.bindLong(2, entry.getChapterId());
      statement.bindString(3, entry.parseToJSON().toString());
      statement.bindLong(4, new Date().getTime());
      long rowId = statement.executeInsert();
      if (rowId == -1L) {
        return false;
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
      return false;
    }
    finally
    {
      if (statement != null) {
        statement.close();
      }
    }
    return true;
  }
  
  /**
   * Removes every chapter row for the book; returns true only if at least one row was deleted, so
   * no matching rows or an exception both give false.
   */
  public static boolean delParagraphCommentCountListEntry(long bookId)
  {
    try
    {
      if (QDMainDatabase.getInstance().delete("para_comment_count", "qdbookid =" + bookId, null) > 0) {
        return true;
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return false;
  }
  
  /**
   * Same as the book-wide delete, limited to one chapter.
   */
  public static boolean delParagraphCommentCountListEntry(long bookId, long chapterId)
  {
    try
    {
      int count = QDMainDatabase.getInstance().delete("para_comment_count", "qdbookid =" + bookId + " AND chapterid=" + chapterId, null);
      if (count > 0) {
        return true;
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return false;
  }
}
