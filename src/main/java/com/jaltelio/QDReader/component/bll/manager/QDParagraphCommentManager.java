/*
 * Lazily created singleton facade that forwards paragraph comment cache operations to two table
 * helpers. One helper holds the latest comment lists, keyed by book, chapter, paragraph, type and
 * page. The other holds per-chapter lists of comment counts. Every forwarding method returns the
 * helper's result unchanged, so callers get the table's success flag or entry as is. The delete
 * overloads narrow their scope from a single page down to a whole chapter or book.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.db.TBLatestParagraphCommentList;
import com.jaltelio.QDReader.component.db.TBParagraphCommentCount;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountListEntry;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentListEntry;

import java.util.List;

public class QDParagraphCommentManager {
   private static QDParagraphCommentManager mInstance = null;

   /**
    * Synchronized so that two threads calling this for the first time cannot each build an
    * instance; once created, the instance is never replaced.
    */
   public static synchronized QDParagraphCommentManager getInstance() {
      if(mInstance == null) {
         mInstance = new QDParagraphCommentManager();
      }

      return mInstance;
   }

   private QDParagraphCommentManager() {
   }

   /**
    * Looks up by book and chapter only and returns a list of entries, unlike the six-argument
    * overload below, which returns a single entry for one paragraph, type and page.
    */
   public List<ParagraphCommentListEntry> getLatestParagraphCommentListEntry(long bookId, long chapterId) {
      return TBLatestParagraphCommentList.getLatestParagraphCommentItemListEntry(bookId, chapterId);
   }

   public ParagraphCommentListEntry getLatestParagraphCommentListEntry(long bookId, long chapterId, int paragraphId, int type, int pageIndex, int pageSize) {
      return TBLatestParagraphCommentList.getLatestParagraphCommentItemListEntry(bookId, chapterId, paragraphId, type, pageIndex, pageSize);
   }

   public boolean saveLatestParagraphCommentListEntry(ParagraphCommentListEntry entry) {
      return TBLatestParagraphCommentList.saveLastestParagraphCommentItemListEntry(entry);
   }

   /**
    * Static, unlike its neighbours, so it can be called without getInstance; it changes a single
    * comment inside the entry that the six keys select.
    */
   public static boolean saveLastestParagraphCommentItem(long bookId, long chapterId, int paragraphId, int type, int pageIndex, int pageSize, ParagraphCommentItem item) {
      return TBLatestParagraphCommentList.saveLastestParagraphCommentItem(bookId, chapterId, paragraphId, type, pageIndex, pageSize, item);
   }

   /**
    * The comment to remove is chosen by commentId within the entry that the six keys select.
    */
   public static boolean deleteLastestParagraphCommentItem(long bookId, long chapterId, int paragraphId, int type, int pageIndex, int pageSize, long commentId) {
      return TBLatestParagraphCommentList.deleteLastestParagraphCommentItem(bookId, chapterId, paragraphId, type, pageIndex, pageSize, commentId);
   }

   /**
    * Matches the next overload except that pageSize is not passed, so the table helper's five-key
    * variant decides which entries match.
    */
   public boolean delLatestParagraphCommentListEntry(long bookId, long chapterId, int paragraphId, int type, int pageIndex) {
      return TBLatestParagraphCommentList.delLatestParagraphCommentItemListEntry(bookId, chapterId, paragraphId, type, pageIndex);
   }

   public boolean delLatestParagraphCommentListEntry(long bookId, long chapterId, int paragraphId, int type, int pageIndex, int pageSize) {
      return TBLatestParagraphCommentList.delLatestParagraphCommentItemListEntry(bookId, chapterId, paragraphId, type, pageIndex, pageSize);
   }

   /**
    * Wider scope: it passes only book and chapter, with no paragraph, type or page keys.
    */
   public boolean delLatestParagraphCommentListEntry(long bookId, long chapterId) {
      return TBLatestParagraphCommentList.delLatestParagraphCommentItemListEntry(bookId, chapterId);
   }

   /**
    * Widest scope: it passes only the book id.
    */
   public boolean delLatestParagraphCommentListEntry(long bookId) {
      return TBLatestParagraphCommentList.delLatestParagraphCommentItemListEntry(bookId);
   }

   public ParagraphCommentCountListEntry getParagraphCommentCountListEntry(long bookId, long chapterId) {
      return TBParagraphCommentCount.getParagraphCommentCountListEntry(bookId, chapterId);
   }

   public boolean saveParagraphCommentCountListEntry(ParagraphCommentCountListEntry entry) {
      return TBParagraphCommentCount.saveParagraphCommentCountListEntry(entry);
   }

   /**
    * Unlike the other save methods, this returns the resulting count list entry instead of a
    * boolean.
    */
   public ParagraphCommentCountListEntry saveOrUpdateParagraphCommentCountItem(long bookId, long chapterId, ParagraphCommentCountItem item) {
      return TBParagraphCommentCount.saveOrUpdateParagraphCommentCountItem(bookId, chapterId, item);
   }

   public boolean delParagraphCommentCountListEntry(long bookId, long chapterId) {
      return TBParagraphCommentCount.delParagraphCommentCountListEntry(bookId, chapterId);
   }

   public boolean delParagraphCommentCountListEntry(long bookId) {
      return TBParagraphCommentCount.delParagraphCommentCountListEntry(bookId);
   }
}
