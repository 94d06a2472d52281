/*
 * Chapter-list reader that walks the Jackson token stream directly instead of building a tree:
 * top-level code and msg are stored, data goes to parseBookInfo, which passes volumes to
 * parseVolume, which passes each volume's chapters to parseChapterList. These append into the
 * shared mChapterList and mVolumeList fields, and unrecognised containers are skipped with
 * QDJsonReader's skip routines. Because values are copied as they stream past, key order in the
 * input matters.
 */
package com.jaltelio.QDReader.component.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;

import java.io.IOException;
import java.util.ArrayList;

public class QDJsonReaderChapterListJackson extends QDJsonReaderChapterList
{
  @Override
  public boolean parse(String json)
  {
    // The book and both lists are reset before parsing, so a failed parse still leaves non-null,
    // possibly partly filled results.
    this.mJsonStr = json;
    this.mBookItem = new BookItem();
    this.mBookItem.Type = "qd";
    this.mBookItem.CategoryId = -100;
    this.mBookItem.Status = -1;
    this.mBookItem.Position3 = 1L;
    this.mBookItem.QDUserId = QDUserManager.getInstance().getQDUserId();
    this.mChapterList = new ArrayList();
    this.mVolumeList = new ArrayList();
    try
    {
      JsonFactory factory = new JsonFactory();
      JsonParser parser = factory.createParser(json);
      parser.nextToken();
      if (parser.getCurrentToken() == JsonToken.START_OBJECT)
      {
        while (parser.nextToken() != JsonToken.END_OBJECT)
        {
          String name = parser.getCurrentName();
          JsonToken token = parser.nextToken();
          if (name.equalsIgnoreCase("data"))
          {
            parseBookInfo(parser);
            continue;
          }
          // A nonzero code stops parsing at once and returns false with mResultCode holding it; if
          // data came earlier, its contents are already filled in.
          if (name.equalsIgnoreCase("code"))
          {
            this.mResultCode = parser.getIntValue();
            if (this.mResultCode == 0)
              continue;
            return false;
          }
          if (name.equalsIgnoreCase("msg"))
          {
            this.mMsg = parser.getValueAsString();
            continue;
          }
          // Unrecognised scalar values need no action because the parser already sits on them;
          // containers must be consumed so the loop resumes at the next top-level key.
          if (token == JsonToken.START_ARRAY)
          {
            QDJsonReader.parseEmptyJsonArray(parser);
          }
          else if (token == JsonToken.START_OBJECT)
          {
            QDJsonReader.parseEmptyJsonObject(parser);
          }
        }
      }
      parser.close();
      // Also true when the input is not an object at all, in which case the results keep their
      // defaults and empty lists.
      return true;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return false;
  }

  /**
   * Reads book fields and the volume list from the data object; names here match
   * case-insensitively.
   */
  private void parseBookInfo(JsonParser parser)
    throws JsonParseException, IOException
  {
    if (parser.getCurrentToken() != JsonToken.START_OBJECT)
      return;
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      String name = parser.getCurrentName();
      JsonToken token = parser.nextToken();
      if (name.equalsIgnoreCase("bookId"))
      {
        // Parsing the text works whether bookId arrives as a number or a numeric string; anything
        // else throws NumberFormatException, which parse catches and reports as false.
        this.mBookItem.QDBookId = Long.parseLong(parser.getText());
        continue;
      }
      if (name.equalsIgnoreCase("bookName"))
      {
        this.mBookItem.BookName = parser.getText();
        continue;
      }
      if (name.equalsIgnoreCase("authorName"))
      {
        this.mBookItem.Author = parser.getText();
        continue;
      }
      if (name.equalsIgnoreCase("isOffline"))
      {
        this.mBookItem.IsOffline = parser.getIntValue();
        continue;
      }
      if (name.equalsIgnoreCase("isIncreaseUpdate"))
      {
        // Anything but an incremental update requires a full reload
        this.IsReload = parser.getIntValue() == 1 ? 0 : 1;
        continue;
      }
      if (name.equalsIgnoreCase("isLimitBook"))
      {
        this.IsLimitedFree = parser.getIntValue() == 1;
        continue;
      }
      if (name.equalsIgnoreCase("limitExpiredTime"))
      {
        // A value that can't be read as a long gives 0 here instead of failing.
        this.LimitFreeExpiredTime = parser.getValueAsLong(0L);
        continue;
      }
      if (name.equalsIgnoreCase("volumes"))
      {
        // Volumes copy BookName and Author when they are created, so they only get these if
        // bookName and authorName come before volumes inside data.
        parseVolume(parser);
        continue;
      }
      if (token == JsonToken.START_ARRAY)
      {
        QDJsonReader.parseEmptyJsonArray(parser);
        continue;
      }
      if (token == JsonToken.START_OBJECT)
      {
        QDJsonReader.parseEmptyJsonObject(parser);
      }
    }
  }

  /**
   * Chapter keys, unlike book keys, are matched case-sensitively. Each chapter takes the volume's
   * VolumeCode and VolumeName as they stand when the chapters key is reached, so vOrder and vName
   * must come before chapters in the volume object.
   */
  private void parseChapterList(JsonParser parser, VolumeItem volumeItem)
    throws JsonParseException, IOException
  {
    if (volumeItem == null)
      return;
    if (parser.getCurrentToken() != JsonToken.START_ARRAY)
      return;
    while (parser.nextToken() != JsonToken.END_ARRAY)
    {
      ChapterItem chapterItem = new ChapterItem();
      chapterItem.VolumeCode = volumeItem.VolumeCode;
      chapterItem.VolumeName = volumeItem.VolumeName;
      // A non-object element is passed over without being added to the list.
      if (parser.getCurrentToken() != JsonToken.START_OBJECT)
        continue;
      while (parser.nextToken() != JsonToken.END_OBJECT)
      {
        String name = parser.getCurrentName();
        JsonToken token = parser.nextToken();
        if (name.equals("chapterId"))
        {
          chapterItem.ChapterId = parser.getValueAsLong();
        }
        else if (name.equals("chapterName"))
        {
          chapterItem.ChapterName = parser.getText();
        }
        else if (name.equals("chapterOrder"))
        {
          chapterItem.ShowOrder = parser.getIntValue();
        }
        else if (name.equals("vipStatus"))
        {
          chapterItem.IsVip = parser.getIntValue();
        }
        else if (name.equals("price"))
        {
          chapterItem.Price = parser.getIntValue();
        }
        else if (name.equals("isFineLayout"))
        {
          chapterItem.IsFineLayout = parser.getIntValue();
        }
        else if (name.equals("isPubFineLayout"))
        {
          chapterItem.IsJingPai = parser.getIntValue();
        }
        else if (name.equals("updateTime"))
        {
          chapterItem.UpdateTime = parser.getLongValue();
        }
        else if (name.equals("wordsCount"))
        {
          chapterItem.WordsCount = parser.getIntValue();
        }
        else if (name.equals("publishTime"))
        {
          chapterItem.publishTime = parser.getLongValue();
        }
        else if (token == JsonToken.START_ARRAY)
        {
          QDJsonReader.parseEmptyJsonArray(parser);
        }
        else if (token == JsonToken.START_OBJECT)
        {
          QDJsonReader.parseEmptyJsonObject(parser);
        }
      }
      // Chapters from every volume go into the one shared list in document order.
      this.mChapterList.add(chapterItem);
    }
  }

  /**
   * Builds one VolumeItem per element of the volumes array, appending it only after its chapters
   * have been read.
   */
  private void parseVolume(JsonParser parser)
    throws JsonParseException, IOException
  {
    if (parser.getCurrentToken() != JsonToken.START_ARRAY)
      return;
    while (parser.nextToken() != JsonToken.END_ARRAY)
    {
      VolumeItem volumeItem = new VolumeItem();
      if (this.mBookItem != null)
      {
        volumeItem.BookName = this.mBookItem.BookName;
        volumeItem.AuthorName = this.mBookItem.Author;
      }
      if (parser.getCurrentToken() != JsonToken.START_OBJECT)
        continue;
      while (parser.nextToken() != JsonToken.END_OBJECT)
      {
        String name = parser.getCurrentName();
        JsonToken token = parser.nextToken();
        if (name.equals("vid"))
        {
          // Long.parseLong on the text accepts vid as a number or a numeric string.
          volumeItem.VolumeId = Long.parseLong(parser.getText());
        }
        else if (name.equals("vName"))
        {
          volumeItem.VolumeName = parser.getText();
        }
        else if (name.equals("vOrder"))
        {
          // The order is kept as text, so vOrder 3 becomes VolumeCode "3".
          volumeItem.VolumeCode = String.valueOf(parser.getIntValue());
        }
        else if (name.equals("vipStatus"))
        {
          volumeItem.VipStatus = parser.getIntValue();
        }
        else if (name.equals("chapters"))
        {
          parseChapterList(parser, volumeItem);
        }
        else if (token == JsonToken.START_ARRAY)
        {
          QDJsonReader.parseEmptyJsonArray(parser);
        }
        else if (token == JsonToken.START_OBJECT)
        {
          QDJsonReader.parseEmptyJsonObject(parser);
        }
      }
      this.mVolumeList.add(volumeItem);
    }
  }
}
