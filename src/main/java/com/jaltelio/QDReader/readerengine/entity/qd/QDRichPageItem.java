/*
 * Mutable holder for one laid-out reading page. It carries the page's ordered text lines,
 * paragraphs, sentences and keywords, along with its type, category and start/end positions. It
 * also holds the hit rectangles for widgets drawn at chapter end. The line list is edited in place
 * through add and remove helpers, while the other lists are swapped whole by setters. Every getter
 * hands back the stored reference rather than a copy. Speech state links sentences to lines:
 * speakPosition picks an entry of sentencesItems, whose begin and end lines are compared with
 * indexes into richLineItems.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.entity.ChapterEndExtraAuthorCommentInfo;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;

import java.util.ArrayList;
import java.util.List;

public class QDRichPageItem
{
  /**
   * Both TTS fields are static, so one value is shared by every page instance rather than kept per
   * page; nothing in this class reads or writes them.
   */
  public static int mTTSSynthesizeIndex = 0;
  public static String mTTSSynthesizeString;
  /**
   * Stays 0 until setActivityAdId is called.
   */
  private long activityAdId = 0L;
  private Rect authorAvatarRect;
  private Rect authorCommentContentRect;
  private ChapterEndExtraAuthorCommentInfo authorCommentInfo;
  private Rect authorCommentLikeRect;
  private Rect authorCommentNumRect;
  /**
   * Each background RectF of this kind starts with all four sides at -1 and is only replaced by
   * its setter, so its getter returns that -1 rect rather than null on a fresh page.
   */
  private RectF authorAndChapterCommentBgRectF = new RectF(-1.0F, -1.0F, -1.0F, -1.0F);
  /**
   * The border-line lists start empty and are never filled here; setters replace the whole list
   * object.
   */
  private ArrayList<RectF> authorAndChapterCommentBgBorderLineRectFList = new ArrayList();
  private Rect authorNickNameRect;
  private String authorName;
  private Rect bookFriendGroupInfoRect;
  private long bookId;
  private String bookName;
  /**
   * No initializer, so this and chapterEndBookRecommendBookRects stay null until their setters
   * run.
   */
  private ArrayList<Rect> chapterActivityRects;
  private Rect chapterCommentCountContentRect;
  private RectF chapterCommentCountContentRectF;
  private RectF chapterEndActivityBgRectF = new RectF(-1.0F, -1.0F, -1.0F, -1.0F);
  private Rect chapterEndActivityContentRect;
  private String chapterEndActivityUrl;
  private RectF chapterEndBookRecommendBgRectF = new RectF(-1.0F, -1.0F, -1.0F, -1.0F);
  private Rect chapterEndBookRecommendRect;
  private Rect chapterEndBookRecommendTopRect;
  private List<Rect> chapterEndBookRecommendBookRects;
  private RectF chapterEndMemberRemindBgRectF = new RectF(-1.0F, -1.0F, -1.0F, -1.0F);
  private Rect chapterEndMemberRemindInfoRect;
  private long chapterId;
  private String chapterName;
  private ArrayList<RectF> commentAndFriendGroupBgBorderLineRectFList = new ArrayList();
  private int endIndex;
  private int endPos;
  private int errCode;
  private String errStr;
  @Deprecated
  private boolean hasVolumeContent;
  @Deprecated
  private boolean hasVolumePage;
  /**
   * Comments default to enabled and reading defaults to not disabled.
   */
  private boolean isChapterCommentEnable = true;
  private boolean isDisableRead = false;
  /**
   * clearKeywordItems empties this list in place, so it needs a non-null list;
   * setKeywordItems(null) would break that.
   */
  private ArrayList<QDKeywordItem> keywordItems = new ArrayList();
  private QDPageCategory pageCategory;
  private int pageIndex;
  private ArrayList<QDBookParagraphItem> paragraphItems = new ArrayList();
  private RectF passwordRedPacketBgRectF = new RectF(-1.0F, -1.0F, -1.0F, -1.0F);
  private RectF passwordRedPacketContentRect;
  private ArrayList<RectF> passwordRedPacketBgBorderLineRectFList = new ArrayList();
  private QDRichPageType pageType;
  private String remainTopStr;
  private Rect retryBtnRect;
  /**
   * Order here is line order on the page; isLastLine, removeLineItem and the sentence line bounds
   * used by isReadLine all index into this list.
   */
  private ArrayList<QDRichLineItem> richLineItems = new ArrayList();
  private ArrayList<QDBookSentencesItem> sentencesItems = new ArrayList();
  /**
   * -1 means no sentence is being spoken, which makes isReadLine false for every line.
   */
  private int speakPosition = -1;
  private int startIndex;
  private int startPos;
  /**
   * Like speakPosition it starts at -1, but this class only stores and returns it.
   */
  private int ttsSynthesizePosition = -1;
  
  public void addLineItem(QDRichLineItem item)
  {
    this.richLineItems.add(item);
  }
  
  /**
   * ArrayList.addAll(int, Collection) shifts existing lines right, so index must be between 0 and
   * size inclusive or it throws IndexOutOfBoundsException. For example, with 4 lines, index 4
   * appends and index 0 prepends.
   */
  public void addLineItems(int index, ArrayList<QDRichLineItem> items)
  {
    this.richLineItems.addAll(index, items);
  }
  
  /**
   * The list object is kept, so any caller already holding it from getKeywordItems sees it become
   * empty.
   */
  public void clearKeywordItems()
  {
    this.keywordItems.clear();
  }
  
  public long getActivityAdId()
  {
    return this.activityAdId;
  }
  
  public Rect getAuthorAvatarRect()
  {
    return this.authorAvatarRect;
  }
  
  public RectF getAuthorAndChapterCommentBgRectF()
  {
    return this.authorAndChapterCommentBgRectF;
  }
  
  public ArrayList<RectF> getAuthorAndChapterCommentBgBorderLineRectFList()
  {
    return this.authorAndChapterCommentBgBorderLineRectFList;
  }
  
  public Rect getAuthorCommentContentRect()
  {
    return this.authorCommentContentRect;
  }
  
  public ChapterEndExtraAuthorCommentInfo getAuthorCommentInfo()
  {
    return this.authorCommentInfo;
  }
  
  public Rect getAuthorCommentLikeRect()
  {
    return this.authorCommentLikeRect;
  }
  
  public Rect getAuthorCommentNumRect()
  {
    return this.authorCommentNumRect;
  }
  
  public String getAuthorName()
  {
    return this.authorName;
  }
  
  public Rect getAuthorNickNameRect()
  {
    return this.authorNickNameRect;
  }
  
  public Rect getBookFriendGroupInfoRect()
  {
    return this.bookFriendGroupInfoRect;
  }
  
  public long getBookId()
  {
    return this.bookId;
  }
  
  public String getBookName()
  {
    return this.bookName;
  }
  
  public ArrayList<Rect> getChapterActivityRect()
  {
    return this.chapterActivityRects;
  }
  
  public RectF getChapterCommentCountContentBGRectF()
  {
    return this.chapterCommentCountContentRectF;
  }
  
  public Rect getChapterCommentCountContentRect()
  {
    return this.chapterCommentCountContentRect;
  }
  
  public RectF getChapterEndActivityBgRectF()
  {
    return this.chapterEndActivityBgRectF;
  }
  
  public Rect getChapterEndActivityContentRect()
  {
    return this.chapterEndActivityContentRect;
  }
  
  public String getChapterEndActivityUrl()
  {
    return this.chapterEndActivityUrl;
  }
  
  public RectF getChapterEndBookRecommendBgRectF()
  {
    return this.chapterEndBookRecommendBgRectF;
  }
  
  public Rect getChapterEndBookRecommendRect()
  {
    return this.chapterEndBookRecommendRect;
  }
  
  public Rect getChapterEndBookRecommendTopRect()
  {
    return this.chapterEndBookRecommendTopRect;
  }

  public List<Rect> getChapterEndBookRecommendBookRects() {
    return chapterEndBookRecommendBookRects;
  }

  public RectF getChapterEndMemberRemindBgRectF()
  {
    return this.chapterEndMemberRemindBgRectF;
  }
  
  public Rect getChapterEndMemberRemindInfoRect()
  {
    return this.chapterEndMemberRemindInfoRect;
  }
  
  public long getChapterId()
  {
    return this.chapterId;
  }
  
  public String getChapterName()
  {
    return this.chapterName;
  }
  
  public ArrayList<RectF> getCommentAndFriendGroupBgBorderLineRectFList()
  {
    return this.commentAndFriendGroupBgBorderLineRectFList;
  }
  
  public int getEndIndex()
  {
    return this.endIndex;
  }
  
  public int getEndPos()
  {
    return this.endPos;
  }
  
  public int getErrCode()
  {
    return this.errCode;
  }
  
  public String getErrStr()
  {
    return this.errStr;
  }
  
  public ArrayList<QDKeywordItem> getKeywordItems()
  {
    return this.keywordItems;
  }
  
  /**
   * Returns null for an empty list instead of throwing. With 3 lines it returns the one at index
   * 2.
   */
  public QDRichLineItem getLastRichLineItem()
  {
    if ((this.richLineItems != null) && (this.richLineItems.size() != 0)) {
      return (QDRichLineItem)this.richLineItems.get(this.richLineItems.size() - 1);
    }
    return null;
  }
  
  public QDPageCategory getPageCategory()
  {
    return this.pageCategory;
  }
  
  public int getPageIndex()
  {
    return this.pageIndex;
  }
  
  public ArrayList<QDBookParagraphItem> getParagraphItems()
  {
    return this.paragraphItems;
  }
  
  public RectF getPasswordRedPacketBgRectF()
  {
    return this.passwordRedPacketBgRectF;
  }
  
  public ArrayList<RectF> getPasswordRedPacketBgBorderLineRectFList()
  {
    return this.passwordRedPacketBgBorderLineRectFList;
  }
  
  public RectF getPasswordRedPacketContentRect()
  {
    return this.passwordRedPacketContentRect;
  }
  
  public QDRichPageType getPageType()
  {
    return this.pageType;
  }
  
  /**
   * Never returns null: a null or empty stored value comes back as an empty string, and anything
   * else is returned unchanged.
   */
  public String getRemainTopStr()
  {
    String remainTop;
    if (TextUtils.isEmpty(this.remainTopStr)) {
      remainTop = "";
    }else {
      remainTop = this.remainTopStr;
    }
    return remainTop;
  }
  
  public Rect getRetryBtnRect()
  {
    return this.retryBtnRect;
  }
  
  /**
   * Returns the live list, so changes made by callers alter this page's lines directly.
   */
  public ArrayList<QDRichLineItem> getRichLineItems()
  {
    return this.richLineItems;
  }
  
  public ArrayList<QDBookSentencesItem> getSentencesItems()
  {
    return this.sentencesItems;
  }
  
  public int getSpeakPosition()
  {
    return this.speakPosition;
  }
  
  public int getStartIndex()
  {
    return this.startIndex;
  }
  
  public int getStartPos()
  {
    return this.startPos;
  }
  
  public int getTtsSynthesizePosition()
  {
    return this.ttsSynthesizePosition;
  }
  
  public boolean isChapterCommentEnable()
  {
    return this.isChapterCommentEnable;
  }
  
  public boolean isDisableRead()
  {
    return this.isDisableRead;
  }
  
  @Deprecated
  public boolean isHasVolumeContent()
  {
    return this.hasVolumeContent;
  }
  
  @Deprecated
  public boolean isHasVolumePage()
  {
    return this.hasVolumePage;
  }
  
  /**
   * True only when lineIndex equals size minus 1. With 5 lines only index 4 matches, and with no
   * lines only -1 would match.
   */
  public boolean isLastLine(int lineIndex)
  {
    boolean lastLine;
    if (lineIndex == this.richLineItems.size() - 1) {
      lastLine = true;
    } else {
      lastLine = false;
    }
    return lastLine;
  }
  
  // True when the given line lies inside the sentence currently being spoken.
  public boolean isReadLine(int lineIndex, int ignored)
  {
    int position = this.speakPosition;
    boolean result = false;
    if ((position < 0) || (position >= this.sentencesItems.size()) || (lineIndex < ((QDBookSentencesItem)this.sentencesItems.get(this.speakPosition)).getBeginLine()) || (lineIndex > ((QDBookSentencesItem)this.sentencesItems.get(this.speakPosition)).getEndLine())) {
      return result;
    }else {
      return true;
    }
  }
  
  /**
   * Out-of-range indexes, including negatives, are ignored silently instead of throwing.
   */
  public void removeLineItem(int index)
  {
    if ((index >= 0) && (index < this.richLineItems.size())) {
      this.richLineItems.remove(index);
    }
  }
  
  public void setActivityAdId(long activityAdId)
  {
    this.activityAdId = activityAdId;
  }
  
  /**
   * Replaces the -1 default rect; passing null would make the getter return null afterwards.
   */
  public void setAuthorAndChapterCommentBgRectF(RectF authorAndChapterCommentBgRectF)
  {
    this.authorAndChapterCommentBgRectF = authorAndChapterCommentBgRectF;
  }
  
  public void setAuthorAndChapterCommentBgBorderLineRectFList(ArrayList<RectF> authorAndChapterCommentBgBorderLineRectFList)
  {
    this.authorAndChapterCommentBgBorderLineRectFList = authorAndChapterCommentBgBorderLineRectFList;
  }
  
  public void setAuthorAvatarRect(Rect authorAvatarRect)
  {
    this.authorAvatarRect = authorAvatarRect;
  }
  
  public void setAuthorCommentContentRect(Rect authorCommentContentRect)
  {
    this.authorCommentContentRect = authorCommentContentRect;
  }
  
  public void setAuthorCommentInfo(ChapterEndExtraAuthorCommentInfo authorCommentInfo)
  {
    this.authorCommentInfo = authorCommentInfo;
  }
  
  public void setAuthorCommentLikeRect(Rect authorCommentLikeRect)
  {
    this.authorCommentLikeRect = authorCommentLikeRect;
  }
  
  public void setAuthorCommentNumRect(Rect authorCommentNumRect)
  {
    this.authorCommentNumRect = authorCommentNumRect;
  }
  
  public void setAuthorName(String authorName)
  {
    this.authorName = authorName;
  }
  
  public void setAuthorNickNameRect(Rect authorNickNameRect)
  {
    this.authorNickNameRect = authorNickNameRect;
  }
  
  public void setBookFriendGroupInfoRect(Rect bookFriendGroupInfoRect)
  {
    this.bookFriendGroupInfoRect = bookFriendGroupInfoRect;
  }
  
  public void setBookId(long bookId)
  {
    this.bookId = bookId;
  }
  
  public void setBookName(String bookName)
  {
    this.bookName = bookName;
  }
  
  /**
   * Stores the caller's list itself, so later edits to it show through getChapterActivityRect.
   */
  public void setChapterActivityRect(ArrayList<Rect> chapterActivityRects)
  {
    this.chapterActivityRects = chapterActivityRects;
  }
  
  public void setChapterCommentCountContentBGRectF(RectF chapterCommentCountContentRectF)
  {
    this.chapterCommentCountContentRectF = chapterCommentCountContentRectF;
  }
  
  public void setChapterCommentCountContentRect(Rect chapterCommentCountContentRect)
  {
    this.chapterCommentCountContentRect = chapterCommentCountContentRect;
  }
  
  public void setChapterCommentEnable(boolean isChapterCommentEnable)
  {
    this.isChapterCommentEnable = isChapterCommentEnable;
  }
  
  public void setChapterEndActivityBgRectF(RectF chapterEndActivityBgRectF)
  {
    this.chapterEndActivityBgRectF = chapterEndActivityBgRectF;
  }
  
  public void setChapterEndActivityContentRect(Rect chapterEndActivityContentRect)
  {
    this.chapterEndActivityContentRect = chapterEndActivityContentRect;
  }
  
  public void setChapterEndActivityUrl(String chapterEndActivityUrl)
  {
    this.chapterEndActivityUrl = chapterEndActivityUrl;
  }
  
  public void setChapterEndBookRecommendBgRectF(RectF chapterEndBookRecommendBgRectF)
  {
    this.chapterEndBookRecommendBgRectF = chapterEndBookRecommendBgRectF;
  }
  
  public void setChapterEndBookRecommendRect(Rect chapterEndBookRecommendRect)
  {
    this.chapterEndBookRecommendRect = chapterEndBookRecommendRect;
  }
  
  public void setChapterEndBookRecommendTopRect(Rect chapterEndBookRecommendTopRect)
  {
    this.chapterEndBookRecommendTopRect = chapterEndBookRecommendTopRect;
  }

  public void setChapterEndBookRecommendBookRects(List<Rect> chapterEndBookRecommendBookRects) {
    this.chapterEndBookRecommendBookRects = chapterEndBookRecommendBookRects;
  }

  public void setChapterEndMemberRemindBgRectF(RectF chapterEndMemberRemindBgRectF)
  {
    this.chapterEndMemberRemindBgRectF = chapterEndMemberRemindBgRectF;
  }
  
  public void setChapterEndMemberRemindInfoRect(Rect chapterEndMemberRemindInfoRect)
  {
    this.chapterEndMemberRemindInfoRect = chapterEndMemberRemindInfoRect;
  }
  
  public void setChapterId(long chapterId)
  {
    this.chapterId = chapterId;
  }
  
  public void setChapterName(String chapterName)
  {
    this.chapterName = chapterName;
  }
  
  public void setCommentAndFriendGroupBgBorderLineRectFList(ArrayList<RectF> commentAndFriendGroupBgBorderLineRectFList)
  {
    this.commentAndFriendGroupBgBorderLineRectFList = commentAndFriendGroupBgBorderLineRectFList;
  }
  
  /**
   * Returns this so the call can be chained.
   */
  public QDRichPageItem setDisableRead(boolean isDisableRead)
  {
    this.isDisableRead = isDisableRead;
    return this;
  }
  
  public void setEndIndex(int endIndex)
  {
    this.endIndex = endIndex;
  }
  
  public void setEndPos(int endPos)
  {
    this.endPos = endPos;
  }
  
  public void setErrCode(int errCode)
  {
    this.errCode = errCode;
  }
  
  public void setErrStr(String errStr)
  {
    this.errStr = errStr;
  }
  
  @Deprecated
  public void setHasVolumeContent(boolean hasVolumeContent)
  {
    this.hasVolumeContent = hasVolumeContent;
  }
  
  @Deprecated
  public void setHasVolumePage(boolean hasVolumePage)
  {
    this.hasVolumePage = hasVolumePage;
  }
  
  public void setKeywordItems(ArrayList<QDKeywordItem> keywordItems)
  {
    this.keywordItems = keywordItems;
  }
  
  public void setPageCategory(QDPageCategory pageCategory)
  {
    this.pageCategory = pageCategory;
  }
  
  public void setPageIndex(int pageIndex)
  {
    this.pageIndex = pageIndex;
  }
  
  public void setParagraphItems(ArrayList<QDBookParagraphItem> paragraphItems)
  {
    this.paragraphItems = paragraphItems;
  }
  
  public void setPasswordRedPacketBgRectF(RectF passwordRedPacketBgRectF)
  {
    this.passwordRedPacketBgRectF = passwordRedPacketBgRectF;
  }
  
  public void setPasswordRedPacketBgBorderLineRectFList(ArrayList<RectF> passwordRedPacketBgBorderLineRectFList)
  {
    this.passwordRedPacketBgBorderLineRectFList = passwordRedPacketBgBorderLineRectFList;
  }
  
  public void setPasswordRedPacketContentRect(RectF passwordRedPacketContentRect)
  {
    this.passwordRedPacketContentRect = passwordRedPacketContentRect;
  }
  
  public void setPageType(QDRichPageType pageType)
  {
    this.pageType = pageType;
  }
  
  public void setRemainTopStr(String remainTopStr)
  {
    this.remainTopStr = remainTopStr;
  }
  
  public void setRetryBtnRect(Rect retryBtnRect)
  {
    this.retryBtnRect = retryBtnRect;
  }
  
  /**
   * Does not reset speakPosition; isReadLine checks the old position against the new list's size.
   */
  public void setSentencesItems(ArrayList<QDBookSentencesItem> sentencesItems)
  {
    this.sentencesItems = sentencesItems;
  }
  
  /**
   * Must be an index into sentencesItems for isReadLine to report any line; -1 or any value
   * outside the list turns highlighting off.
   */
  public void setSpeakPosition(int speakPosition)
  {
    this.speakPosition = speakPosition;
  }
  
  public void setStartIndex(int startIndex)
  {
    this.startIndex = startIndex;
  }
  
  public void setStartPos(int startPos)
  {
    this.startPos = startPos;
  }
  
  public void setTtsSynthesizePosition(int ttsSynthesizePosition)
  {
    this.ttsSynthesizePosition = ttsSynthesizePosition;
  }
}
