/*
 * Base type for chapter-list readers: parse returns false here, and subclasses override it to fill
 * the protected result fields (book, volumes, chapters, result code, message, reload flag), which
 * the getters then expose. The getters return the stored lists themselves, and these stay null
 * until a parse assigns them.
 */
package com.jaltelio.QDReader.component.json;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;

import java.util.ArrayList;

public class QDJsonReaderChapterList
{
  protected boolean IsLimitedFree;
  protected int IsReload;
  protected long LimitFreeExpiredTime;
  protected BookItem mBookItem;
  protected ArrayList<ChapterItem> mChapterList;
  protected String mJsonStr;
  protected ArrayList<QDJsonReaderChapterList.ModifyChapterItem> mMChapters;
  protected String mMsg;
  protected int mResultCode;
  protected ArrayList<VolumeItem> mVolumeList;

  public ArrayList<ChapterItem> getChapterList()
  {
    return this.mChapterList;
  }

  public BookItem getBookItem()
  {
    return this.mBookItem;
  }

  public ArrayList<VolumeItem> getVolumeList()
  {
    return this.mVolumeList;
  }

  public ArrayList<QDJsonReaderChapterList.ModifyChapterItem> getMChapters()
  {
    return this.mMChapters;
  }

  public int getResultCode()
  {
    return this.mResultCode;
  }

  public String getMsg()
  {
    return this.mMsg;
  }

  public int getIsReload()
  {
    return this.IsReload;
  }

  public boolean parse(String json)
  {
    return false;
  }

  /**
   * Inner non-static class, so each instance needs an enclosing reader.
   */
  public class ModifyChapterItem
  {
    public long ChapterId;
    public long UpdateTime;
  }
}
