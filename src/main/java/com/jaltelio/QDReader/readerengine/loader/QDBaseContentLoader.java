/*
 * Turns one laid-out reader line into per-character drawing positions and hit rectangles.
 * initPagerLinePos strips inline bracket tags from the line text, picks a paint by line type and
 * computes the extra gap to spread between characters. It then hands the result to
 * buildTextPositions, which stores coordinates, rectangles and line bounds in a QDLinePosItem on
 * the line. Fonts, margins and line heights all come from the QDDrawStateManager singleton held in
 * mDrawStateManager. The page-building methods return null in this class.
 */
package com.jaltelio.QDReader.readerengine.loader;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDLinePosItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

import java.util.Vector;

public abstract class QDBaseContentLoader {

    public static final String LEFT_PUNCTUATION = "，。？！、；：”)>";
    public static final String RIGHT_PUNCTUATION = "“【[{（(《<";

    protected String mCharsetStr = "UTF-8";

    /**
     * Shared draw-state singleton; every measurement below is read from it, so its font and margin
     * settings must be current before lines are positioned.
     */
    protected QDDrawStateManager mDrawStateManager;

    public QDBaseContentLoader(int width, int height) {
        mDrawStateManager = QDDrawStateManager.getInstance();
    }

    /**
     * Each tag pattern uses a non-greedy [\s\S]+?, so a tag ends at its first closing bracket and
     * may span line breaks; tags are removed before measuring so they take no width.
     */
    protected void initPagerLinePos(QDRichLineItem orginLineItem) {
        String text = orginLineItem.getContent();
        String htmlCode = "\\[authorImg=([\\s\\S]+?)\\]";
        String htmlCode3 = "\\[auhtorCommentImgTag=([\\s\\S]+?)\\]";
        String chapterCommenctAuthorImg = "\\[chapterCommentAuthorImg=([\\s\\S]+?)\\]";
        String chapterCommenctCountTag = "\\[chapterCommentCountTag=([\\s\\S]+?)\\]";
        String chapterActivityTag = "\\[chapterActivityTag=([\\s\\S]+?)\\]";
        String bookGroupInfoTag = "\\[bookGroupInfoTag=([\\s\\S]+?)\\]";
        String chapterEndBookRecommendTag = "\\[chapterEndBookRecommendTag=([\\s\\S]+?)\\]";
        String chapterEndActivityTag = "\\[chapterEndActivityTag=([\\s\\S]+?)\\]";
        String chapterEndMemberRemindTag = "\\[chapterEndMemberRemindTag=([\\s\\S]+?)\\]";
        String authorCommentNumTag = "\\[authorCommentNum=([\\s\\S]+?)\\]";
        text = text.replaceAll(htmlCode, "");
        text = text.replaceAll(htmlCode3, "");
        text = text.replaceAll(chapterCommenctAuthorImg, "");
        text = text.replaceAll(chapterCommenctCountTag, "");
        text = text.replaceAll(chapterActivityTag, "");
        text = text.replaceAll(bookGroupInfoTag, "");
        text = text.replaceAll(chapterEndBookRecommendTag, "");
        text = text.replaceAll(chapterEndActivityTag, "");
        text = text.replaceAll(chapterEndMemberRemindTag, "");
        text = text.replaceAll(authorCommentNumTag, "");

        // drawText may be converted when Big5 is on, but contentWidth and the spacing divisor
        // below still use the unconverted text, so both strings are expected to have the same
        // character count.
        String drawText = text;
        if (mDrawStateManager.isBig5()) {
            drawText = mDrawStateManager.getBig5Encode().convertJ2F(text);
        }

        boolean isChapterLine = orginLineItem.isChapterName();
        boolean isAuthorSayNameLine = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR;
        boolean isAuthorSayHeadLine = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT;
        boolean isAuthorCommentImgLine = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_ACTIVITY;// 圆图片行
        boolean isMemberRemindLine = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT_COUNT;
        boolean isAchieveTitleLine = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_PASSWARD_RED_PACKET;// 成就称号变更行
        boolean isChapterCommentLine = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_END_ACTIVITY;// 本书\本章评论行
        boolean isChapterEndRecommendline = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE;// 本章完成底部书籍推荐行
        boolean isChapterEndActivityLine = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_FRIEND_GROUP_INFO;// 本章完成底部活动行
        boolean isChapterEndRewardLine = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_MEMBER_EXPIRE_REMIND_INFO;
        boolean isBookGroupLine = orginLineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_END_BOOK_RECOMMEND;// 本书群行

        // Chapter titles use the chapter paint, the listed author and chapter-end line types share
        // the author content paint, and every other line uses the body paint.
        TextPaint contentPaint;
        if (isChapterLine) {
            contentPaint = mDrawStateManager.getPaintChapter();
        } else if (!isAuthorSayHeadLine && !isAuthorSayNameLine && !isMemberRemindLine &&
                !isAchieveTitleLine && !isAuthorCommentImgLine
                && !isChapterCommentLine && !isBookGroupLine
                && !isChapterEndRecommendline && !isChapterEndActivityLine && !isChapterEndRewardLine) {
            contentPaint = mDrawStateManager.getPaintContent();
        } else {
            contentPaint = mDrawStateManager.getAuthorContentPaint();
        }

        int visibleWidth = mDrawStateManager.getVisibleWidth();
        float padding;
        float contentWidth = CommonUtil.getFontWidth(contentPaint, text);
        // For a chapter title, the spare width is spread over the gaps but reset to 0 when the
        // title is shorter than the visible width by more than fontSize*fontSizeChapter. Example:
        // visible 1000, title 980 px over 21 chars, threshold 40: 1000 > 1020 fails, so each gap
        // grows by 20/20 = 1 px. A 500 px title gives 0.
        if (isChapterLine) {
            padding = (float) visibleWidth - contentWidth;
            float betweenWords = padding / (text.length() - 1);
            if (visibleWidth > contentWidth + mDrawStateManager.getFontSize()
                    * mDrawStateManager.getFontSizeChapter()
                    && padding / 2 >= 0) {
                betweenWords = 0;
            }
            buildTextPositions(drawText, orginLineItem.getY(), contentPaint, betweenWords, isChapterLine,
                    0, orginLineItem);
        } else {
            float betweenWords;
            float area = mDrawStateManager.getFontSize();
            // Author name, author head, member-remind and achieve-title lines use the author font
            // size as the slack threshold.
            if (isAuthorSayNameLine || isAuthorSayHeadLine || isMemberRemindLine || isAchieveTitleLine) {
                area = mDrawStateManager.getAuthorFontSize();
            }

            // 行宽接近可见宽度时把剩余空间均分到字间距上，使行两端对齐
            if ((float) (visibleWidth) <= (contentWidth + area)) {
                // Example: visible 1000, content 990, area 40, 11 chars: 1000 <= 1030, so the gap
                // is 10/10 = 1 px. When the content is wider than the visible width the result is
                // negative, and characters are drawn closer together.
                betweenWords = ((float) visibleWidth - contentWidth) / (text.length() - 1);
            } else {
                betweenWords = 0;
            }
            buildTextPositions(drawText, orginLineItem.getY(), contentPaint, betweenWords, isChapterLine, 0, orginLineItem);
        }
    }

    /**
     * Writes an x,y pair into posArray and one hit rectangle per measured character, advancing x
     * by each glyph width plus betweenWords. The count pSize returned by getTextWidths sizes both
     * arrays. inceaseWidth shifts only chapter lines, and only when it is positive.
     */
    protected void buildTextPositions(String contentStr, float startY, Paint contentPaint,
                                      float betweenWords, boolean isChapterLine, float inceaseWidth,
                                      QDRichLineItem line) {
        QDLinePosItem linePosItem = new QDLinePosItem();// 行信息
        int lineType = line.getLineType();
        float[] widths = new float[contentStr.length()];// 每个字符所占的宽度
        int pSize = contentPaint.getTextWidths(contentStr, widths);
        float[] posArray = new float[2 * pSize];// 每个字符的x、y坐标
        float textStart;
        // The types below start at the author margin. Comment count, red packet and chapter
        // activity lines start at the normal margin, like body text.
        if (lineType == QDRichLineItem.LINE_TYPE_AUTHOR) {
            textStart = mDrawStateManager.getAuthorContentMarginLeft();
        } else if (lineType == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT) {
            textStart = mDrawStateManager.getAuthorContentMarginLeft();
        } else if (lineType == QDRichLineItem.LINE_TYPE_CHAPTER_END_ACTIVITY || lineType == QDRichLineItem.LINE_TYPE_CHAPTER_END_BOOK_RECOMMEND) {
            textStart = mDrawStateManager.getAuthorContentMarginLeft();
        } else if (lineType == QDRichLineItem.LINE_TYPE_FRIEND_GROUP_INFO) {
            textStart = mDrawStateManager.getAuthorContentMarginLeft();
        } else if (lineType == QDRichLineItem.LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE) {
            textStart = mDrawStateManager.getAuthorContentMarginLeft();
        } else if (lineType == QDRichLineItem.LINE_TYPE_MEMBER_EXPIRE_REMIND_INFO) {
            textStart = mDrawStateManager.getAuthorContentMarginLeft();
        } else {
            textStart = mDrawStateManager.getMarginLeft();
        }

        if (isChapterLine && inceaseWidth > 0) {
            textStart += inceaseWidth;
        }
        line.setX(textStart);
        Rect[] rects = new Rect[pSize];
        int lineTop;
        // Author head lines end 5 dp above startY and use the author head line height. Other lines
        // end 2 dp below startY and rise by the font height for chapter titles, the author line
        // height for author content, or the normal line height otherwise.
        int lineBottom;
        if(line.isAuthorHeadLine()){
            lineBottom = (int)(startY  - dip2px(5));
            lineTop = lineBottom - (int)mDrawStateManager.getAuthorLineHeight(true);
        }else {
            lineBottom = (int) (startY + dip2px(2));
            if (isChapterLine) {
                lineTop = (int) (lineBottom - CommonUtil.getFontHeight(contentPaint));
            } else {
                lineTop = lineBottom - (int) (line.isAuthorContentLine() ? mDrawStateManager.getAuthorLineHeight(false)
                        : mDrawStateManager.getLineHeight());
            }
        }
        int startIndex = 0;
        for (int index = 0; index < pSize; index++) {
            // 具体每个字的坐标
            posArray[2 * index] = textStart;
            posArray[2 * index + 1] = startY+(line.isAuthorHeadLine() ? -dip2px(5) : 0);
            // The end of one rectangle and the start of the next are truncated from the same
            // running float x, so adjacent rectangles meet without gaps.
            int start = (int) textStart;
            textStart += widths[index] + betweenWords;
            int end = (int) textStart;
            Rect rect;
            // A full-width space gets an empty rectangle so it cannot be hit; startIndex is moved
            // only by non-space characters recorded while getLineLeft still reports 0.
            if (contentStr.charAt(index) == '　') {
                rect = new Rect(0, 0, 0, 0);
                if (linePosItem.getLineLeft() == 0) {
                    linePosItem.setLineStartRect(rect);
                }
            } else {
                rect = new Rect(start, lineTop, end, lineBottom);
                if (linePosItem.getLineLeft() == 0) {
                    linePosItem.setLineStartRect(rect);
                    startIndex = index;
                }
            }
            rects[index] = rect;
        }

        linePosItem.setPos(posArray);
        linePosItem.setRects(rects);
        linePosItem.setLineTop(lineTop);
        linePosItem.setLineBottom(lineBottom);
        // The center is the floored average of top and bottom, e.g. top 100 and bottom 151 give
        // 125.
        linePosItem.setLineCenterY((lineTop + lineBottom) >> 1);
        // An empty string has no rectangles, so the end rect is null.
        linePosItem.setLineEndRect(rects.length == 0 ? null : rects[rects.length - 1]);
        linePosItem.setLineStartRectIndex(startIndex);
        line.setLinePosItem(linePosItem);
    }

    /**
     * Returns null in this class; callers must handle a null result.
     */
    public Vector<QDRichPageItem> getCopyRightPages(long qdBookId, String bookName) {
        return null;
    }

    public QDRichPageItem getContentPage(boolean needAuthorSay) {
        return null;
    }

    public Vector<QDRichPageItem> getContentPages(QDSpannableStringBuilder sc, long bookId,
                                                  String bookName, String chapterTempContent, ChapterContentItem contentItem) {
        return null;
    }

    public QDSpannableStringBuilder getChapterContentRichTextObj(ChapterContentItem chapterItem, String chapterName) {
        return null;
    }

    /**
     * Replaces the charset name held in mCharsetStr, which starts as UTF-8.
     */
    public void setCharsetStr(String charsetStr) {
        this.mCharsetStr = charsetStr;
    }

    /**
     * Converts density-independent pixels to pixels through DpUtil; used for the 5 dp and 2 dp
     * line offsets above.
     */
    protected float dip2px(float dpValue) {
        return DpUtil.dp2px(dpValue);
    }

}
