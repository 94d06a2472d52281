/*
 * Parses a bookshelf-refresh JSON response into fields that callers read through the getters once
 * parse returns. parse wraps the string in a Jackson streaming parser and hands it to parseRoot,
 * which checks "code" and goes down into "data". From there, handlers fill the server time, the
 * new-chapter list and a ServerCase built from the "shelfInfo" object's "bookInfo" and "delBookId"
 * arrays. Every handler advances the same JsonParser in place and must stop on the closing token
 * of the value it consumed, so unknown nested containers are skipped through QDJsonReader helpers.
 * Each parse replaces most results, but the set of new-chapter book ids keeps growing across
 * calls.
 */
package com.jaltelio.QDReader.component.json;

import androidx.collection.LongSparseArray;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.util.UpdateCoverUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class QDJsonReaderRefreshBookShelf {
    /**
     * Inner (non-static) class, so each instance belongs to an enclosing reader; parseCaseMap
     * fills it from the "Id" and "Sid" keys.
     */
    public class CaseMapItem
    {
        public int Id;
        public int Sid;
    }

    /**
     * One entry of the new-chapter list; a field stays 0 or null when its key is absent from the
     * entry.
     */
    public class HasNewItem
    {
        public long BookId;
        public long ChapterId;
        public String ChapterName;
        public long ChapterTime;
    }

    /**
     * Filled by parseCateInfo from the "Id" and "Name" keys; other keys are skipped.
     */
    public class CateInfoItem
    {
        public int Id;
        public String Name;
    }


    /**
     * Groups the shelf results. parseServerCase creates mBookList only when the shelf value is an
     * object, and the other two lists stay null until their own handlers run.
     */
    public class ServerCase
    {
        public ArrayList<BookItem> mBookList;
        public ArrayList<CateInfoItem> mCateInfoList;
        public ArrayList<Long> mDelBookId;
    }

    /**
     * Stays 0 when no "serverTime" key is seen, and keeps its old value when a later response
     * omits the key.
     */
    private long mServerTime;

    /**
     * Replaced by a fresh list each time a new-chapter array handler runs; null until then.
     */
    private ArrayList<HasNewItem> mHasNewList;
    /**
     * Works as a set of book ids: the stored value is always 1 and only size() is read, so a
     * repeated id counts once. It is never cleared, so ids from earlier parse calls on this
     * instance still count.
     */
    private LongSparseArray<Integer> mHasNewListBook = new LongSparseArray<>();

    private ArrayList<CaseMapItem> mCaseMapList;

    /**
     * Null until a "shelfInfo" key is met; the list getters check for that.
     */
    private ServerCase mServerCase;

    /**
     * Returns true only when the root object has "code" equal to 0 and nothing throws. Any
     * exception is logged and gives false, but fields filled before the failure stay set.
     */
    public boolean parse(String jsonData)
    {
        boolean isRight = false;
        JsonParser jp = null;

        try
        {
            JsonFactory jfactory = new JsonFactory();
            jp = jfactory.createParser(jsonData);

            // Moves onto the first token so that parseRoot starts on START_OBJECT; input that is
            // not an object leaves the result false.
            jp.nextToken();
            isRight = parseRoot(jp);

            jp.close();
        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return isRight;
    }

    /**
     * Walks the root object's name/value pairs. Each pass reads the name and then steps onto its
     * value, so a handler starts on the value token.
     */
    private boolean parseRoot(JsonParser jp) throws Exception
    {
        boolean isRight = false;
        if (jp.getCurrentToken() == JsonToken.START_OBJECT)
        {
            JsonToken tempToken;
            String tempName;

            while (jp.nextToken() != JsonToken.END_OBJECT)
            {
                tempName = jp.getCurrentName();
                // Remembers the value's token type so that the fallback branch knows whether a
                // container has to be skipped.
                tempToken = jp.nextToken();

                if (tempName.equalsIgnoreCase("code"))
                {
                    // A nonzero code returns at once and drops the rest of the object. Keys placed
                    // before "code" have already been parsed by then: {"data":{...},"code":1}
                    // fills the fields and still returns false.
                    if (jp.getIntValue() == 0) isRight = true;
                    else return false;
                }
                else if (tempName.equalsIgnoreCase("msg"))
                {
                    // The message is read and discarded; scalar values need no skipping, because
                    // the next nextToken moves past them.
                    jp.getText();
                }
                else if (tempName.equalsIgnoreCase("data"))
                {
                    parseData(jp);
                }
                else
                {
                    // Unknown arrays and objects are consumed whole so the loop's next token is a
                    // field name again; scalar values fall through.
                    if (tempToken == JsonToken.START_ARRAY) QDJsonReader.parseEmptyJsonArray(jp);
                    else if (tempToken == JsonToken.START_OBJECT) QDJsonReader.parseEmptyJsonObject(jp);
                }
            }
        }

        return isRight;
    }

    /**
     * Does not step to the value after reading the name, so each key is seen twice. Once on its
     * FIELD_NAME token, and once on its value token, for which getCurrentName still reports the
     * same field name. The first visit does nothing useful, and the second does the real work.
     */
    private void parseData(JsonParser jp) throws Exception
    {
        if (jp.getCurrentToken() == JsonToken.START_OBJECT)
        {
            String tempName;

            while (jp.nextToken() != JsonToken.END_OBJECT) {
                tempName = jp.getCurrentName();
                if (tempName.equalsIgnoreCase("serverTime")) {
                    // On the FIELD_NAME visit getValueAsLong gives 0; the value visit then stores
                    // the real number, or a numeric string converted to a long.
                    mServerTime = jp.getValueAsLong();
                } else if (tempName.equalsIgnoreCase("newBookList")) {
                    // The first visit only resets mHasNewList to empty, because the token is not
                    // yet START_ARRAY; the second visit parses the array.
                    parseHasNewItem(jp);
                } else if (tempName.equalsIgnoreCase("shelfInfo")) {
                    // The first visit creates an empty ServerCase; the second, on START_OBJECT,
                    // replaces it and fills it.
                    parseServerCase(jp);
                } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                    QDJsonReader.parseEmptyJsonArray(jp);
                } else if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                    QDJsonReader.parseEmptyJsonObject(jp);
                }
            }
        }
    }

    /**
     * Resets mHasNewList before checking the token, so a value that is not an array leaves an
     * empty list rather than null. Elements that are not objects are passed over.
     */
    private void parseHasNewItem(JsonParser jp) throws Exception
    {
        mHasNewList = new ArrayList<>();

        if (jp.getCurrentToken() == JsonToken.START_ARRAY)
        {
            while (jp.nextToken() != JsonToken.END_ARRAY)
            {
                if (jp.getCurrentToken() == JsonToken.START_OBJECT)
                {
                    if (jp.getCurrentToken() != JsonToken.START_OBJECT) continue;

                    HasNewItem tempItem = new HasNewItem();
                    JsonToken tempToken;
                    String tempName;

                    while (jp.nextToken() != JsonToken.END_OBJECT)
                    {
                        tempName = jp.getCurrentName();
                        tempToken = jp.nextToken();

                        if (tempName.equalsIgnoreCase("bookId"))
                        {
                            // Parsing the text accepts both 1001 and "1001" as 1001. Non-numeric
                            // text throws NumberFormatException, which ends the whole parse with
                            // false.
                            tempItem.BookId = Long.parseLong(jp.getText());
                        } else if (tempName.equalsIgnoreCase("chapterId")) {
                            tempItem.ChapterId = Long.parseLong(jp.getText());
                        } else if (tempName.equalsIgnoreCase("chapterName")) {
                            tempItem.ChapterName = jp.getText();
                        } else if (tempName.equalsIgnoreCase("chapterTime")) {
                            tempItem.ChapterTime = jp.getLongValue();
                        } else {
                            if (tempToken == JsonToken.START_ARRAY) QDJsonReader.parseEmptyJsonArray(jp);
                            else if (tempToken == JsonToken.START_OBJECT) QDJsonReader.parseEmptyJsonObject(jp);
                        }
                    }
                    mHasNewList.add(tempItem);
                    // Records the entry's book id in the set; an entry without "bookId" records 0.
                    mHasNewListBook.put(tempItem.BookId,1);
                }
            }
        }
    }

    /**
     * Reads the same entry shape from comic* keys into mHasNewList and the book-id set. Numbers
     * come from getLongValue, so a quoted id throws instead of being parsed. Because it also
     * resets mHasNewList, only the last list handler's entries remain, while the id set keeps ids
     * from both.
     */
    private void parseComicHasNewItem(JsonParser jp) throws Exception
    {
        mHasNewList = new ArrayList();

        if (jp.getCurrentToken() == JsonToken.START_ARRAY)
        {
            while (jp.nextToken() != JsonToken.END_ARRAY)
            {
                if (jp.getCurrentToken() != JsonToken.START_OBJECT)
                    continue;
                if (jp.getCurrentToken() != JsonToken.START_OBJECT)
                    continue;
                HasNewItem tempItem = new HasNewItem();
                JsonToken tempToken;
                String tempName;

                while (jp.nextToken() != JsonToken.END_OBJECT)
                {
                    tempName = jp.getCurrentName();
                    tempToken = jp.nextToken();

                    if (tempName.equalsIgnoreCase("comicId"))
                    {
                        tempItem.BookId = jp.getLongValue();
                    }
                    else if (tempName.equalsIgnoreCase("comicChapterId"))
                    {
                        tempItem.ChapterId = jp.getLongValue();
                    }
                    else if (tempName.equalsIgnoreCase("comicChapterName"))
                    {
                        tempItem.ChapterName = jp.getText();
                    }
                    else if (tempName.equalsIgnoreCase("comicChapterTime"))
                    {
                        tempItem.ChapterTime = jp.getLongValue();
                    }
                    else
                    {
                        if (tempToken == JsonToken.START_ARRAY)
                            QDJsonReader.parseEmptyJsonArray(jp);
                        else if (tempToken == JsonToken.START_OBJECT)
                            QDJsonReader.parseEmptyJsonObject(jp);
                    }
                }
                mHasNewList.add(tempItem);
                mHasNewListBook.put(tempItem.BookId, 1);
            }
        }

    }
    /**
     * Builds mCaseMapList from an array of objects; getIntValue throws when "Id" or "Sid" is not
     * an integer that fits an int.
     */
    private void parseCaseMap(JsonParser jp) throws Exception
    {
        mCaseMapList = new ArrayList();

        if (jp.getCurrentToken() == JsonToken.START_ARRAY)
        {
            while (jp.nextToken() != JsonToken.END_ARRAY)
            {
                if (jp.getCurrentToken() != JsonToken.START_OBJECT)
                    continue;
                if (jp.getCurrentToken() != JsonToken.START_OBJECT)
                    continue;
                CaseMapItem tempItem = new CaseMapItem();
                JsonToken tempToken;
                String tempName;

                while (jp.nextToken() != JsonToken.END_OBJECT)
                {
                    tempName = jp.getCurrentName();
                    tempToken = jp.nextToken();

                    if (tempName.equalsIgnoreCase("Id"))
                    {
                        tempItem.Id = jp.getIntValue();
                    }
                    else if (tempName.equalsIgnoreCase("Sid"))
                    {
                        tempItem.Sid = jp.getIntValue();
                    }
                    else
                    {
                        if (tempToken == JsonToken.START_ARRAY)
                            QDJsonReader.parseEmptyJsonArray(jp);
                        else if (tempToken == JsonToken.START_OBJECT)
                            QDJsonReader.parseEmptyJsonObject(jp);
                    }
                }
                mCaseMapList.add(tempItem);
            }
        }

    }

    /**
     * Always replaces mServerCase, which drops any category or deletion lists read before. If the
     * value is not an object, all three lists end up null, and the getters then return those
     * nulls.
     */
    private void parseServerCase(JsonParser jp) throws Exception
    {
        mServerCase = new ServerCase();

        if (jp.getCurrentToken() == JsonToken.START_OBJECT)
        {
            JsonToken tempToken;
            String tempName;

            mServerCase.mBookList = new ArrayList();

            while (jp.nextToken() != JsonToken.END_OBJECT)
            {
                tempName = jp.getCurrentName();
                tempToken = jp.nextToken();

                if (tempName.equalsIgnoreCase("bookInfo")) {
                    // parseServerCase has already stepped onto the value here, so parseBookInfo
                    // starts on START_ARRAY.
                    parseBookInfo(jp);
                } else if (tempName.equalsIgnoreCase("delBookId")) {
                    parseDelBookId(jp);
                } else {
                    if (tempToken == JsonToken.START_ARRAY)
                        QDJsonReader.parseEmptyJsonArray(jp);
                    else if (tempToken == JsonToken.START_OBJECT)
                        QDJsonReader.parseEmptyJsonObject(jp);
                }
            }
        }

    }

    /**
     * Expects mServerCase to exist already, because it writes into it directly; the list is
     * replaced, and its final size is logged.
     */
    private void parseCateInfo(JsonParser jp) throws Exception
    {
        mServerCase.mCateInfoList = new ArrayList();
        if (jp.getCurrentToken() == JsonToken.START_ARRAY)
        {
            while (jp.nextToken() != JsonToken.END_ARRAY)
            {
                if (jp.getCurrentToken() != JsonToken.START_OBJECT)
                    continue;
                if (jp.getCurrentToken() != JsonToken.START_OBJECT)
                    continue;
                CateInfoItem tempItem = new CateInfoItem();
                JsonToken tempToken;
                String tempName;

                while (jp.nextToken() != JsonToken.END_OBJECT)
                {
                    tempName = jp.getCurrentName();
                    tempToken = jp.nextToken();

                    if (tempName.equalsIgnoreCase("Id"))
                    {
                        tempItem.Id = jp.getIntValue();
                    }
                    else if (tempName.equalsIgnoreCase("Name"))
                    {
                        tempItem.Name = jp.getText();
                    }
                    else
                    {
                        if (tempToken == JsonToken.START_ARRAY)
                            QDJsonReader.parseEmptyJsonArray(jp);
                        else if (tempToken == JsonToken.START_OBJECT)
                            QDJsonReader.parseEmptyJsonObject(jp);
                    }
                }
                mServerCase.mCateInfoList.add(tempItem);
            }
        }
        Logger.d("BookShelfSync", "mServerCase.mCateInfoList size() = " + mServerCase.mCateInfoList.size());
    }

    /**
     * Appends to mServerCase.mBookList rather than replacing it, so two "bookInfo" arrays in one
     * shelf object add up. Each book's cover update time is also passed to the UpdateCoverUtil
     * singleton.
     */
    private void parseBookInfo(JsonParser jp) throws Exception
    {
        if (jp.getCurrentToken() == JsonToken.START_ARRAY)
        {
            // The six chapter values below are reset for each book. A book lacking one of these
            // keys gets 0 or null for it.
            JsonToken tempToken;
            String tempName;

            // vip
            long tempVipLastChapterId = 0;
            String tempVipLastChapterName = null;
            long tempVipLastChapterTime = 0;

            // free
            long tempLastChapterId = 0;
            String tempLastChapterName = null;
            long tempLastChapterTime = 0;

            while (jp.nextToken() != JsonToken.END_ARRAY) {
                if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                    if (jp.getCurrentToken() != JsonToken.START_OBJECT)
                        continue;
                    BookItem tempItem = new BookItem(false);
                    tempItem.Status = 0;
                    tempVipLastChapterId = 0;
                    tempVipLastChapterName = null;
                    tempVipLastChapterTime = 0;
                    tempLastChapterId = 0;
                    tempLastChapterName = null;
                    tempLastChapterTime = 0;

                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        tempName = jp.getCurrentName();
                        tempToken = jp.nextToken();

                        if (tempName.equalsIgnoreCase("bookId")) {
                            // Ids go through Long.parseLong on the text, so both numeric and
                            // quoted ids work, and non-numeric text aborts the parse.
                            tempItem.QDBookId = Long.parseLong(jp.getText());
                        } else if (tempName.equalsIgnoreCase("bookName")) {
                            tempItem.BookName = jp.getText();
                        } else if (tempName.equalsIgnoreCase("authorId")) {
                            tempItem.AuthorId = Long.parseLong(jp.getText());
                        } else if (tempName.equalsIgnoreCase("authorName")) {
                            tempItem.Author = jp.getText();
                        } else if (tempName.equalsIgnoreCase("bookStatus")) {
                            tempItem.BookStatus = jp.getText();
                        } else if (tempName.equalsIgnoreCase("isTop")) {
                            tempItem.IsTop = jp.getIntValue();
                        } else if (tempName.equalsIgnoreCase("lastVipChapterId")) {
                            tempVipLastChapterId = Long.parseLong(jp.getText());
                        } else if (tempName.equalsIgnoreCase("lastVipChapterName")) {
                            tempVipLastChapterName = jp.getText();
                        } else if (tempName.equalsIgnoreCase("lastVipChapterTime")) {
                            tempVipLastChapterTime = jp.getLongValue();
                        } else if (tempName.equalsIgnoreCase("lastChapterId")) {
                            tempLastChapterId = Long.parseLong(jp.getText());
                        } else if (tempName.equalsIgnoreCase("lastChapterName")) {
                            tempLastChapterName = jp.getText();
                        } else if (tempName.equalsIgnoreCase("lastChapterTime")) {
                            tempLastChapterTime = jp.getLongValue();
                        } else if (tempName.equalsIgnoreCase("categoryId")) {
                            // The key's value is never read: any "categoryId" key sets CategoryId
                            // to -100, whatever it holds.
                            tempItem.CategoryId = -100;
                        } else if (tempName.equalsIgnoreCase("wholeSale"))
                        {
                            tempItem.WholeSale = jp.getIntValue();
                        }else if (tempName.equalsIgnoreCase("coverUpdateTime"))
                        {
                            tempItem.CoverUpdateTime = jp.getLongValue();
                        }else if (tempName.equalsIgnoreCase("isFineLayout"))
                        {
                            tempItem.IsFineLayout = jp.getIntValue();
                        }else if (tempName.equalsIgnoreCase("isPubFineLayout"))
                        {
                            tempItem.IsJingPai = jp.getIntValue();
                        } else if (tempName.equalsIgnoreCase("isOffline")) {
                            tempItem.IsOffline = jp.getIntValue();
                        } else if (tempName.equalsIgnoreCase("channelType")) {
                            tempItem.setChannelType(jp.getIntValue());
                        } else {
                            if (tempToken == JsonToken.START_ARRAY)
                                QDJsonReader.parseEmptyJsonArray(jp);
                            else if (tempToken == JsonToken.START_OBJECT)
                                QDJsonReader.parseEmptyJsonObject(jp);
                        }
                    }

                    // Keeps whichever latest chapter is newer, the free one or the VIP one, and
                    // ties go to VIP. Free time 1700 against VIP 1650 picks the free chapter;
                    // equal times, or both missing as 0, pick the VIP values.
                    if (tempLastChapterTime > tempVipLastChapterTime) {
                        tempItem.LastChapterId = tempLastChapterId;
                        tempItem.LastChapterName = tempLastChapterName;
                        tempItem.LastChapterTime = tempLastChapterTime;
                    } else {
                        tempItem.LastChapterId = tempVipLastChapterId;
                        tempItem.LastChapterName = tempVipLastChapterName;
                        tempItem.LastChapterTime = tempVipLastChapterTime;
                    }
                    tempItem.Type = "qd";
                    // Shelf order follows the chosen chapter time, so a book with no chapter times
                    // sorts at 0.
                    tempItem.SortTime = tempItem.LastChapterTime;

                    // Needed only when this runs without parseServerCase having created the list
                    // first.
                    if (mServerCase.mBookList == null) mServerCase.mBookList = new ArrayList();


                    mServerCase.mBookList.add(tempItem);
                    // A book without "coverUpdateTime" registers the CoverUpdateTime that
                    // BookItem(false) starts with.
                    UpdateCoverUtil.getInstance().putUpdateCoverMap(tempItem.QDBookId, tempItem.CoverUpdateTime);
                }
            }
        }

    }

    /**
     * Reads comic entries into the shared book list with Type "comic". Unlike parseBookInfo, the
     * six chapter values are declared once outside the loop and never reset, so a comic that lacks
     * one of those keys takes the previous comic's value. Numeric fields use getLongValue or
     * getIntValue and throw on quoted values. No cover times are registered.
     */
    private void parseComicInfo(JsonParser jp) throws IOException {
        long tempVipLastChapterId = 0L;
        String tempVipLastChapterName = null;
        long tempVipLastChapterTime = 0L;
        long tempLastChapterId = 0L;
        String tempLastChapterName = null;
        long tempLastChapterTime = 0L;

        if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
            JsonToken tempToken = null;
            String tempName = null;
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                if ((jp.getCurrentToken() != JsonToken.START_OBJECT) || (jp.getCurrentToken() != JsonToken.START_OBJECT)) continue;
                 BookItem tempItem = new BookItem(false);
                 tempItem.Status = 0;

                 while (jp.nextToken() != JsonToken.END_OBJECT)
                 {
                     tempName = jp.getCurrentName();
                     tempToken = jp.nextToken();

                     if (tempName.equalsIgnoreCase("comicId"))
                     {
                         tempItem.QDBookId = jp.getLongValue();
                     }
                     else if (tempName.equalsIgnoreCase("comicBookName"))
                     {
                         tempItem.BookName = jp.getText();
                     }
                     else if (tempName.equalsIgnoreCase("comicBookStatus"))
                     {
                         tempItem.BookStatus = jp.getText();
                     }
                     else if (tempName.equalsIgnoreCase("isTop"))
                     {
                         tempItem.IsTop = jp.getIntValue();
                     }
                     else if (tempName.equalsIgnoreCase("comicAuthorName"))
                     {
                         tempItem.Author = jp.getText();
                     }
                     else if (tempName.equalsIgnoreCase("comicAuthorId")) {
                         tempItem.AuthorId = jp.getLongValue();
                     }else if (tempName.equalsIgnoreCase("comicLastVipUpdateChapterId")) {
                         tempVipLastChapterId = jp.getLongValue();
                     }else if (tempName.equalsIgnoreCase("comicLastVipUpdateChapterName")) {
                         tempVipLastChapterName = jp.getText();
                     }else if (tempName.equalsIgnoreCase("comicLastVipChapterUpdateTime")) {
                         tempVipLastChapterTime = jp.getLongValue();
                     }else if (tempName.equalsIgnoreCase("comicLastUpdateChapterId")) {
                         tempLastChapterId = jp.getLongValue();
                     }else if (tempName.equalsIgnoreCase("comicLastUpdateChapterName")) {
                         tempLastChapterName = jp.getText();
                     }else if (tempName.equalsIgnoreCase("comicLastChapterUpdateTime")) {
                         tempLastChapterTime = jp.getLongValue();
                     }else if (tempName.equalsIgnoreCase("serviceCategoryId")) {
                         // Unlike the novel handler, this stores the actual value of
                         // "serviceCategoryId".
                         tempItem.CategoryId = jp.getIntValue();
                     }else
                     {
                         if (tempToken == JsonToken.START_ARRAY)
                             QDJsonReader.parseEmptyJsonArray(jp);
                         else if (tempToken == JsonToken.START_OBJECT)
                             QDJsonReader.parseEmptyJsonObject(jp);
                     }
                 }
                 tempItem.Type = "comic";

                 // Same rule as for novels: the newer time wins, and a tie goes to the VIP
                 // chapter.
                 if (tempLastChapterTime > tempVipLastChapterTime) {
                     tempItem.LastChapterId = tempLastChapterId;
                     tempItem.LastChapterName = tempLastChapterName;
                     tempItem.LastChapterTime = tempLastChapterTime;
                 } else {
                     tempItem.LastChapterId = tempVipLastChapterId;
                     tempItem.LastChapterName = tempVipLastChapterName;
                     tempItem.LastChapterTime = tempVipLastChapterTime;
                 }

                 tempItem.SortTime = tempItem.LastChapterTime;
                 if (mServerCase.mBookList == null) mServerCase.mBookList = new ArrayList();


                 mServerCase.mBookList.add(tempItem);
            }
        }

    }
    /**
     * Reads audio entries into the shared book list with Type "audio". The "Adid" key fills
     * QDBookId, the "BookId" key fills Adid, and "Sid" fills QDCategoryId. Only a chapter name and
     * time are read, and "From" is matched but not stored.
     */
    private void parseAudioInfo(JsonParser jp) throws IOException
    {
        // These survive between entries, so an entry missing them reuses the previous entry's
        // values.
        String tempLastChapterName = null;
        long tempLastChapterTime = 0L;

        if (jp.getCurrentToken() == JsonToken.START_ARRAY)
        {
            JsonToken tempToken = null;
            String tempName = null;
            while (jp.nextToken() != JsonToken.END_ARRAY)
            {
                if ((jp.getCurrentToken() != JsonToken.START_OBJECT) || (jp.getCurrentToken() != JsonToken.START_OBJECT))
                    continue;
                BookItem tempItem = new BookItem(false);
                tempItem.Status = 0;

                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    tempName = jp.getCurrentName();
                    tempToken = jp.nextToken();

                    if (tempName.equalsIgnoreCase("Adid")) {
                        tempItem.QDBookId = jp.getLongValue();
                    }else if (tempName.equalsIgnoreCase("BookName")) {
                        tempItem.BookName = jp.getText();
                    }else if (tempName.equalsIgnoreCase("From")) {

                    }else if (tempName.equalsIgnoreCase("BookStatus")) {
                        tempItem.BookStatus = jp.getText();
                    }else if (tempName.equalsIgnoreCase("Sid")) {
                        tempItem.QDCategoryId = jp.getIntValue();
                    }else if (tempName.equalsIgnoreCase("IsTop")) {
                        tempItem.IsTop = jp.getIntValue();
                    }else if (tempName.equalsIgnoreCase("Author")) {
                        tempItem.Author = jp.getText();
                    }else if (tempName.equalsIgnoreCase("CoverUrl")) {
                        tempItem.Cover = jp.getText();
                    }else if (tempName.equalsIgnoreCase("LastUpdateChapterName")) {
                        tempLastChapterName = jp.getText();
                    }else if (tempName.equalsIgnoreCase("LastChapterUpdateTime")) {
                        tempLastChapterTime = jp.getLongValue();
                    }else if (tempName.equalsIgnoreCase("BookId")) {
                        tempItem.Adid = jp.getLongValue();
                    }else {
                        if (tempToken == JsonToken.START_ARRAY)
                            QDJsonReader.parseEmptyJsonArray(jp);
                        else if (tempToken == JsonToken.START_OBJECT)
                            QDJsonReader.parseEmptyJsonObject(jp);
                    }
                }
                tempItem.Type = "audio";
                // Audio entries carry no chapter id, so it is always 0, and ordering depends only
                // on the carried-over or read time.
                tempItem.LastChapterId = 0L;
                tempItem.LastChapterName = tempLastChapterName;
                tempItem.LastChapterTime = tempLastChapterTime;
                tempItem.SortTime = tempItem.LastChapterTime;

                if (mServerCase.mBookList == null) mServerCase.mBookList = new ArrayList();

                mServerCase.mBookList.add(tempItem);
            }
        }
    }

    /**
     * Replaces the deletion list and keeps only integer tokens, so [12,"34",5.5,56] yields [12,
     * 56].
     */
    private void parseDelBookId(JsonParser jp) throws Exception
    {
        mServerCase.mDelBookId = new ArrayList();
        if (jp.getCurrentToken() == JsonToken.START_ARRAY)
        {
            JsonToken tempToken;

            while (jp.nextToken() != JsonToken.END_ARRAY)
            {
                tempToken = jp.getCurrentToken();

                if (tempToken == JsonToken.VALUE_NUMBER_INT)
                {
                    mServerCase.mDelBookId.add(jp.getLongValue());
                }
            }
        }

    }

    /**
     * 0 when no "serverTime" was parsed.
     */
    public long getServerTime() { return mServerTime;}

    /**
     * Null before any new-chapter array has been seen; after that, the list from the latest such
     * array.
     */
    public ArrayList<HasNewItem> getHasNewList() { return mHasNewList; }

    /**
     * Counts distinct book ids from every new-chapter entry parsed on this instance, not only the
     * latest response.
     */
    public int getHasNewBook() { return mHasNewListBook.size();}

    /**
     * Null unless parseCaseMap has run.
     */
    public ArrayList<CaseMapItem> getmCaseMapList() { return mCaseMapList; }

    /**
     * The fresh empty list covers only the case of no shelf object. Once a ServerCase exists, this
     * returns mCateInfoList, which is null unless parseCateInfo ran.
     */
    public ArrayList<CateInfoItem> getCateInfoList() {
        if (mServerCase == null)
        {
            return new ArrayList();
        }

        return mServerCase.mCateInfoList;
    }

    /**
     * Null is possible when the "shelfInfo" value was not an object.
     */
    public ArrayList<BookItem> getBookList() {
        if (mServerCase == null)
        {
            return new ArrayList();
        }

        return mServerCase.mBookList;
    }

    /**
     * Null when the shelf object had no "delBookId" key.
     */
    public ArrayList<Long> getDelBookList() {
        if (mServerCase == null)
        {
            return new ArrayList();
        }

        return mServerCase.mDelBookId;
    }
}
