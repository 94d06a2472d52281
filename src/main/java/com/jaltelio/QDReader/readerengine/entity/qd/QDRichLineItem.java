/*
 * Describes one line on a reader page. The line can be chapter text, an image, an author or
 * chapter-comment block, or one of several end-of-chapter blocks, chosen by lineType. A line
 * carries its content index range, separate start and end positions, drawing coordinates, an
 * optional QDLinePosItem with measured geometry, and links to an image, an author or a paragraph.
 * Paragraph-comment counts and start/end flags mark where comment areas begin and end on the page
 * and across the chapter. Apart from three lineType checks, every member only stores and returns
 * values set by the layout code.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.graphics.RectF;

import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;

public class QDRichLineItem {
    /**
     * Values for lineType. The class checks only AUTHOR and CHAPTER_COMMENT itself, and any other
     * value is stored as given.
     */
    public static final int LINE_TYPE_TEXT = 1;
    public static final int LINE_TYPE_IMAGE = 2;
    public static final int LINE_TYPE_AUTHOR = 3;
    public static final int LINE_TYPE_CHAPTER_COMMENT = 4;
    public static final int LINE_TYPE_CHAPTER_COMMENT_COUNT = 5;
    /**
     * @deprecated 暂时弃用
     */
    @Deprecated
    public static final int LINE_TYPE_PASSWARD_RED_PACKET = 6;
    /**
     * @deprecated 暂时弃用
     */
    @Deprecated
    public static final int LINE_TYPE_CHAPTER_ACTIVITY = 7;
    public static final int LINE_TYPE_CHAPTER_END_ACTIVITY = 8;
    public static final int LINE_TYPE_FRIEND_GROUP_INFO = 9;
    public static final int LINE_TYPE_CHAPTER_END_BOOK_RECOMMEND = 10;
    public static final int LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE = 11;
    public static final int LINE_TYPE_END_CHAPTER = 12;
    public static final int LINE_TYPE_MEMBER_EXPIRE_REMIND_INFO = 13;

    /**
     * startIndex and endIndex are set by the two-argument constructor or by setters; startPos and
     * endPos are stored separately and are not derived from them.
     */
    private int startIndex;
    private int endIndex;

    // 具体位置计算
    private int startPos;
    private int endPos;
    private float y;
    private float x;
    private QDLinePosItem linePosItem;
    // 具体文本
    private String content;
    /**
     * 是否是章节名
     */
    private boolean isChapterName;
    private float scrollY;
    // 行类型，取值见 LINE_TYPE_*
    private int lineType;
    /**
     * Expected to be set when the line holds an image; nothing here requires lineType to match.
     */
    private QDBookImageItem bookImage;
    /**
     * 如果当前行是段落的开始，这个值为true
     */
    private boolean isParaStart;
    /**
     * 作者的信息对象,AUTHOR为标题时，才有值
     */
    private QDBookAuthorItem authorItem;
    /**
     * 当前段落评论个数
     *
     * @see QDRichLineItem#setParaCommentCount(int)
     */
    private int paraCommentCount;

    /**
     * 当前页面段落计数
     *
     * @see QDRichLineItem#setChapterCommentCounting(int)
     */
    private int chapterCommentCounting;

    /**
     * 本页中的第一段评论
     *
     * @see QDRichLineItem#setCurrentCommentStart(boolean)
     */
    private boolean isCurrentCommentStart;

    /**
     * 本页中的最后一段评论
     *
     * @see QDRichLineItem#setCurrentCommentEnd(boolean)
     */
    private boolean isCurrentCommentEnd;

    /**
     * 所有章节评论的首页
     */
    private boolean isAllChapterCommentStart;
    /**
     * 所有章节评论的尾页
     */
    private boolean isAllChapterCommentEnd;

    /**
     * 绘制评论区的时候，是否划到段落尾
     */
    private boolean isParaEnd;

    /**
     * 段落评论数提示区域
     */
    private RectF chapterCommentCountTipRectF;

    /**
     * 当前段落信息
     */
    private QDParaItem paraItem;

    /**
     * 段评表情
     */
    private int mParaCommentEmotion = 0;
    /**
     * Stored apart from paraCommentCount and paraItem; setting one of these does not update the
     * others.
     */
    private ParagraphCommentCountItem mParagraphCommentCountItem;

    /**
     * 密码口令红包开始标识
     */
    private boolean isPasswordRedPacketStart;

    /**
     * 密码口令红包结束标识
     */
    private boolean isPasswordRedPacketEnd;

    public QDRichLineItem() {
    }

    public QDRichLineItem(int lineStartIndex, int lineEndIndex) {
        this.startIndex = lineStartIndex;
        this.endIndex = lineEndIndex;
    }

    public void setStartIndex(int lineStartIndex) {
        this.startIndex = lineStartIndex;
    }

    public void setEndIndex(int lineEndIndex) {
        this.endIndex = lineEndIndex;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public int getStartPos() {
        return this.startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return this.endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setLinePosItem(QDLinePosItem linePosItem) {
        this.linePosItem = linePosItem;
    }

    public QDLinePosItem getLinePosItem() {
        return this.linePosItem;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChapterName() {
        return this.isChapterName;
    }

    public void setIsChapterName(boolean isChapterName) {
        this.isChapterName = isChapterName;
    }

    public float getScrollY() {
        return this.scrollY;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    public int getLineType() {
        return this.lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public QDBookImageItem getBookImage() {
        return this.bookImage;
    }

    public void setBookImage(QDBookImageItem bookImage) {
        this.bookImage = bookImage;
    }

    public boolean isParaStart() {
        return this.isParaStart;
    }

    public void setIsParaStart(boolean isParaStart) {
        this.isParaStart = isParaStart;
    }

    public QDBookAuthorItem getAuthorItem() {
        return authorItem;
    }

    public void setAuthorItem(QDBookAuthorItem authorItem) {
        this.authorItem = authorItem;
    }


    /**
     * True for an AUTHOR or CHAPTER_COMMENT line with no authorItem, meaning a body line of the
     * block.
     */
    public boolean isAuthorContentLine() {
        return (lineType == LINE_TYPE_AUTHOR || lineType == LINE_TYPE_CHAPTER_COMMENT) && authorItem == null;
    }

    /**
     * The same two types with an authorItem set, meaning the heading line. For lineType 4 with an
     * author, this returns true, isAuthorContentLine returns false, and isChapterCommentLine
     * returns true.
     */
    public boolean isAuthorHeadLine() {
        return (lineType == LINE_TYPE_AUTHOR || lineType == LINE_TYPE_CHAPTER_COMMENT) && authorItem != null;
    }

    /**
     * Checks the type only and ignores authorItem, so it is true for both heading and body lines
     * of a chapter-comment block.
     */
    public boolean isChapterCommentLine() {
        return lineType == LINE_TYPE_CHAPTER_COMMENT;
    }


    public int getChapterCommentCounting() {
        return chapterCommentCounting;
    }

    /**
     * 页面段评编号
     */
    public void setChapterCommentCounting(int chapterCommentCounting) {
        this.chapterCommentCounting = chapterCommentCounting;
    }


    public boolean isCurrentCommentStart() {
        return isCurrentCommentStart;
    }

    /**
     * 当前页段评的第一段
     */
    public void setCurrentCommentStart(boolean currentCommentStart) {
        isCurrentCommentStart = currentCommentStart;
    }

    public boolean isCurrentCommentEnd() {
        return isCurrentCommentEnd;
    }

    /**
     * 当前页段评的最后一段
     */
    public void setCurrentCommentEnd(boolean currentCommentEnd) {
        isCurrentCommentEnd = currentCommentEnd;
    }


    public boolean isAllChapterCommentEnd() {
        return isAllChapterCommentEnd;
    }

    public void setAllChapterCommentEnd(boolean allChapterCommentEnd) {
        isAllChapterCommentEnd = allChapterCommentEnd;
    }

    public boolean isAllChapterCommentStart() {
        return isAllChapterCommentStart;
    }

    public void setAllChapterCommentStart(boolean allChapterCommentStart) {
        isAllChapterCommentStart = allChapterCommentStart;
    }

    public boolean isPasswordRedPacketEnd() {
        return isPasswordRedPacketEnd;
    }

    public void setPasswordRedPacketEnd(boolean passwordRedPacketEnd) {
        isPasswordRedPacketEnd = passwordRedPacketEnd;
    }

    public boolean isParaEnd() {
        return isParaEnd;
    }

    public void setParaEnd(boolean paraEnd) {
        isParaEnd = paraEnd;
    }

    public RectF getChapterCommentCountTipRectF() {
        return chapterCommentCountTipRectF;
    }

    /**
     * The name says paragraph, but it stores the field read back by
     * getChapterCommentCountTipRectF; the two must be used as a pair.
     */
    public void setParagraphCommentCountTipRectF(RectF chapterCommentCountTipRectF) {
        this.chapterCommentCountTipRectF = chapterCommentCountTipRectF;
    }

    public QDParaItem getParaItem() {
        return paraItem;
    }

    public void setParaItem(QDParaItem paraItem) {
        this.paraItem = paraItem;
    }

    public int getParaCommentCount() {
        return paraCommentCount;
    }

    /**
     * Independent of paraItem's own paraCount; changing one leaves the other as it was.
     */
    public void setParaCommentCount(int paraCommentCount) {
        this.paraCommentCount = paraCommentCount;
    }

    /**
     * Stores a line-level copy of the emotion id. It is kept apart from QDParaItem's mEmotionId,
     * and the default is 0.
     */
    public void setParaCommentEmotion(int mEmotionId) {
        this.mParaCommentEmotion = mEmotionId;
    }

    public int getParaCommentEmotion() {
        return this.mParaCommentEmotion;
    }

    public ParagraphCommentCountItem getParagraphCommentCountItem() {
        return mParagraphCommentCountItem;
    }

    public void setParagraphCommentCountItem(ParagraphCommentCountItem item) {
        mParagraphCommentCountItem = item;
    }
}
