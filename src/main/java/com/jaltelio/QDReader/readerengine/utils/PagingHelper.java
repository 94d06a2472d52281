/*
 * Lays out the first page of a chapter. The UTF-8 chapter text is read one paragraph chunk at a
 * time and each chunk is broken into lines that fit the page width. Each placed line gets a y
 * position and per-character positions and rectangles. doPaing drives the loop;
 * readParagraphForward supplies byte chunks, initPagerLinePos picks the letter spacing, and
 * buildTextPositions fills the line's QDLinePosItem. Sizes, padding, line count and font sizes all
 * come from the shared QDDrawStateManager, so its metrics at call time decide the layout.
 * getContentRichText separately builds a spannable from filtered chapter text and an HTML prefix.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookParagraphItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDLinePosItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PagingHelper {
    /**
     * Characters that may not begin a line: when one lands at a line start, doPaing appends it to
     * the previous line.
     */
    public static final String LEFT_PUNCTUATION = "，。？！、；：”)>";
    /**
     * Characters that may not end a line: doPaing pushes one found at a line end onto the next
     * line, except on the page's last allowed line.
     */
    public static final String RIGHT_PUNCTUATION = "“【[{（(《<";
    /**
     * Every byte offset in doPaing and the chunk cut in readParagraphForward assume this encoding,
     * both for getBytes and for new String.
     */
    private static final String mCharsetStr = "UTF-8";
    private QDDrawStateManager mDrawStateManager;

    /**
     * The manager is kept and read on every paging call rather than copied at construction.
     */
    public PagingHelper(QDDrawStateManager drawStateManager) {
        this.mDrawStateManager = drawStateManager;
    }

    /**
     * Returns null only when both the filtered content and htmlPrefix are empty. htmlPrefix goes in
     * first with the flag true, and the filtered content follows with false.
     */
    public QDSpannableStringBuilder getContentRichText(String content, String htmlPrefix) {
        String filterTextContent = filterTextContent(content);
        if (TextUtils.isEmpty(filterTextContent) && TextUtils.isEmpty(htmlPrefix)) {
            return null;
        }
        QDSpannableStringBuilder qDSpannableStringBuilder = new QDSpannableStringBuilder();
        qDSpannableStringBuilder.append(htmlPrefix, true);
        qDSpannableStringBuilder.append(filterTextContent, false);
        return qDSpannableStringBuilder;
    }

    /**
     * Strips the marker characters and "&lt;", trims, removes a trailing two-character indent, and
     * turns CRLF into "<br/>". Any exception, including a null content, is logged and null is
     * returned.
     */
    private String filterTextContent(String content) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            String trim = content.replaceAll("\ue004", "").replace("&lt;", "").trim();
            int lastIndexOf = trim.lastIndexOf("　　");
            // drop a trailing full-width indent
            if (lastIndexOf == trim.length() - 2 && lastIndexOf < trim.length()) {
                trim = trim.substring(0, lastIndexOf);
            }
            stringBuffer.append(trim.replaceAll("\r\n", "<br/>"));
            return stringBuffer.toString();
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * Uses the full draw-state width and a null paint, so each line gets a built-in paint: title
     * size for the chapter name, body size otherwise.
     */
    public QDRichPageItem doPaing(String chapterContent, String chapterName, float marginLeft, float startY, float chapterSpacing) throws UnsupportedEncodingException {
        return doPaing(chapterContent, chapterName, mDrawStateManager.getWidth(), marginLeft, startY, chapterSpacing, null);
    }

    /**
     * Builds page 0 of a chapter from byte 0. The outer loop handles one paragraph chunk per pass
     * and stops when the bytes run out, when lineCount lines are placed, or when a line's y passes
     * the bottom padding. Throws only if the charset is unsupported.
     */
    public QDRichPageItem doPaing(String chapterContent, String chapterName, int pageWidth, float marginLeft, float startY, float chapterSpacing, Paint paint) throws UnsupportedEncodingException {
        byte[] contentBytes = chapterContent.getBytes(mCharsetStr);
        int chapterLen = contentBytes.length;
        float paddingTop = mDrawStateManager.getContentPaddingTop();
        float paddingBottom = mDrawStateManager.getContentPaddingBottom();
        mDrawStateManager.getMarginHeight();
        // Text width between the side margins: a 1080 px page with a 48 px margin gives 984.
        int maxWidth = (int) (pageWidth - 2.0f * marginLeft);
        int lineCount = mDrawStateManager.getLineCount();
        // The line step is a twentieth of the padded content height: 1920 high with 100 top and 20
        // bottom padding gives 1800 / 20 = 90.
        float lineHeight = (mDrawStateManager.getHeight() - paddingTop - paddingBottom) / 20.0f;
        float paragraphHeight = mDrawStateManager.getParagraphHeight();
        QDRichPageItem qDRichPageItem = new QDRichPageItem();
        int lineIndex = 0;
        qDRichPageItem.setPageIndex(0);
        qDRichPageItem.setStartIndex(0);
        qDRichPageItem.setStartPos(0);
        qDRichPageItem.setChapterName(chapterName);
        qDRichPageItem.setPageType(QDRichPageType.PAGE_TYPE_CONTENT);
        qDRichPageItem.setPageCategory(QDPageCategory.PAGE_CATEGORY_QD);
        qDRichPageItem.setRemainTopStr("");
        ArrayList<QDBookParagraphItem> list = new ArrayList<>();
        float y = startY;
        // y is the drawn baseline and scrollY the scroll-mode offset; on a body page's first line
        // y drops by the font height while scrollY drops by a line step, so the two can differ.
        float scrollY = y;
        // remainHead is not reset per paragraph; it keeps the last value found, starting empty.
        String remainHead = "";
        int bytePos = 0;
        boolean pageFull = false;
        int pageLineCount = 0;
        int charIndex = 0;
        boolean lastLineParaEnd = false;
        // Counts only the UTF-8 bytes of placed line text, so stripped breaks and skipped lines
        // add nothing to it.
        int bytePosInPage = 0;
        while (bytePos < chapterLen && qDRichPageItem.getRichLineItems().size() < lineCount && !pageFull) {
            // A chunk ends just after a newline, or earlier at the 2000-byte cap, so a long
            // paragraph can take several passes.
            byte[] paragraphBytes = readParagraphForward(contentBytes, bytePos, "");
            String paragraph = new String(paragraphBytes, mCharsetStr);
            int paragraphByteLen = paragraphBytes.length;
            bytePos += paragraphByteLen;
            String lineBreak = "\n";
            // The break is removed before measuring but remembered, so the rewind at the end can
            // count its bytes; CRLF is tested first so no stray CR is left.
            if (paragraph.contains("\r\n")) {
                paragraph = paragraph.replaceAll("\r\n", "");
                lineBreak = "\r\n";
            } else if (paragraph.contains("\n")) {
                paragraph = paragraph.replaceAll("\n", "");
            } else {
                lineBreak = "";
            }
            QDBookParagraphItem qDBookParagraphItem = new QDBookParagraphItem();
            // The paragraph item keeps the text with five bracketed tag patterns removed, while
            // lines are laid out from the unstripped text.
            qDBookParagraphItem.setContent(paragraph.replaceAll("\\[authorImg=([\\s\\S]+?)\\]", "").replaceAll("\\[auhtorCommentImgTag=([\\s\\S]+?)\\]", "").replaceAll("\\[chapterCommentAuthorImg=([\\s\\S]+?)\\]", "").replaceAll("\\[chapterCommentCountTag=([\\s\\S]+?)\\]", "").replaceAll("\\[passwordRedPacketTag=([\\s\\S]+?)\\]", ""));
            qDBookParagraphItem.setBeginLine(lineIndex);
            qDBookParagraphItem.setNeedTTS(false);
            int paraLen = paragraph.length();
            // the first paragraph of the chapter is the chapter name
            boolean isChapterName = bytePos - paragraphByteLen == 0 && paraLen != 0;
            String remain = paragraph;
            int remainLen = paraLen;
            int lineStart = 0;
            // Each pass places at most one line. Example: 50 characters with 20 fitting per line
            // give remainLen 30, then 10, then 0, so three lines.
            while (remainLen > 0) {
                Paint linePaint;
                // A caller-supplied paint measures every line; otherwise a new paint is made for
                // each line at body size, or 1.5 times that for the chapter name.
                if (paint != null) {
                    linePaint = paint;
                } else if (isChapterName) {
                    linePaint = new Paint();
                    linePaint.setTextSize(dip2px(18.0f) * 1.5f);
                    linePaint.setColor(Color.parseColor("#4a351a"));
                } else {
                    linePaint = new Paint();
                    linePaint.setTextSize(dip2px(18.0f));
                    linePaint.setColor(Color.parseColor("#4a351a"));
                }
                float maxWidthF = maxWidth;
                // breakText returns how many leading characters of the unplaced text fit within
                // maxWidth.
                int breakText = linePaint.breakText(remain, true, maxWidthF, null);
                if (remainLen <= 0) {
                    break;
                }
                int lineEnd;
                // A short remainder runs to the paragraph end; otherwise the line takes exactly
                // the fitted count.
                if (remainLen > breakText) {
                    lineEnd = lineStart + breakText;
                } else {
                    lineEnd = paraLen;
                }
                String line = paragraph.substring(lineStart, lineEnd);
                float fontWidth = CommonUtil.getFontWidth(linePaint, line);
                // If getFontWidth measures wider than breakText allowed, characters are dropped
                // from the end one width at a time until the line is strictly narrower than
                // maxWidth.
                if (fontWidth > maxWidthF) {
                    float[] fArr = new float[line.length()];
                    for (int k = linePaint.getTextWidths(line, fArr) - 1; k >= 0 && !(fontWidth < maxWidthF); k--) {
                        fontWidth -= fArr[k];
                        lineEnd--;
                    }
                    line = paragraph.substring(lineStart, lineEnd);
                }
                // Empty or single-space lines are skipped: only lineStart moves, with no y advance
                // and no line item.
                if (!line.equals(" ") && !TextUtils.isEmpty(line)) {
                    // Punctuation moves apply only after the page's first line, since they need a
                    // previous line to take the character.
                    if (pageLineCount > 0) {
                        String first = line.substring(0, 1);
                        QDRichLineItem prevLine;
                        // a line must not start with closing punctuation: move it to the previous line
                        if (LEFT_PUNCTUATION.contains(first)) {
                            int size = qDRichPageItem.getRichLineItems().size();
                            prevLine = qDRichPageItem.getRichLineItems().get(size - 1);
                            prevLine.setContent(prevLine.getContent() + first);
                            prevLine.setEndIndex(prevLine.getEndIndex() + 1);
                            charIndex++;
                            // The previous line's character positions are rebuilt because its
                            // content grew by one character.
                            initPagerLinePos(prevLine, marginLeft);
                            line = line.substring(1);
                            if (!TextUtils.isEmpty(line)) {
                                // The line takes the next paragraph character to make up for the
                                // one moved away, when the paragraph has one.
                                int next = lineEnd + 1;
                                if (next - 1 < paragraph.length()) {
                                    line = line + paragraph.substring(next - 1, next);
                                    lineEnd = next;
                                }
                                remain = paragraph.substring(lineStart + 1);
                            } else {
                                remain = "";
                            }
                        } else {
                            prevLine = null;
                        }
                        // a line must not end with opening punctuation
                        if (line.length() > 1 && RIGHT_PUNCTUATION.contains(line.substring(line.length() - 1)) && pageLineCount < lineCount - 1) {
                            // Dropping the last character also shortens lineEnd, so that character
                            // is laid out again at the start of the next line.
                            line = line.substring(0, line.length() - 1);
                            lineEnd--;
                        }
                        if (prevLine != null) {
                            // If the moved punctuation emptied this line, the previous line now
                            // ends the paragraph.
                            prevLine.setParaEnd(line.length() == 0);
                        }
                    }
                    // Computed after the punctuation moves, so it reflects the final lineEnd.
                    boolean paraEnd = lineEnd == paraLen;
                    if (isChapterName) {
                        // A title's first line sits 30 dp below startY; later title lines step by
                        // the chapter font size times lineHeight.
                        if (pageLineCount == 0) {
                            y = startY + dip2px(30.0f);
                            scrollY = y;
                        } else {
                            float step = mDrawStateManager.getFontSizeChapter() * lineHeight;
                            y += step;
                            scrollY += step;
                        }
                    } else {
                        // A body page's first line drops by the content font height; after a
                        // paragraph end the step is lineHeight times paragraphHeight, e.g. 90 ×
                        // 1.5 = 135, otherwise just lineHeight.
                        y += pageLineCount == 0 ? CommonUtil.getFontHeight(mDrawStateManager.getPaintContent())
                                : lastLineParaEnd ? lineHeight * paragraphHeight : lineHeight;
                        scrollY += lastLineParaEnd ? lineHeight * paragraphHeight : lineHeight;
                    }
                    // The overflowing line is not placed: scrollY is stepped back, pageFull ends
                    // the outer loop, and the break skips the remain updates, so the rewind below
                    // counts this text as unplaced.
                    if (y > mDrawStateManager.getHeight() - ((int) paddingBottom)) {
                        scrollY -= lastLineParaEnd ? lineHeight * paragraphHeight : lineHeight;
                        pageFull = true;
                        break;
                    }
                    if (!TextUtils.isEmpty(line)) {
                        QDRichLineItem lineItem = new QDRichLineItem();
                        qDBookParagraphItem.setNeedTTS(false);
                        lineItem.setLineType(QDRichLineItem.LINE_TYPE_TEXT);
                        lineItem.setIsChapterName(isChapterName);
                        lineItem.setContent(line);
                        lineItem.setY(y);
                        lineItem.setScrollY(scrollY);
                        // startIndex and endIndex are character offsets across the whole page, and
                        // they include characters moved onto a previous line.
                        lineItem.setStartIndex(charIndex);
                        charIndex += line.length();
                        lineItem.setEndIndex(charIndex);
                        lineItem.setStartPos(bytePosInPage);
                        bytePosInPage += line.getBytes(mCharsetStr).length;
                        // A line starts a paragraph when it is the title's first line or follows a
                        // line that ended one.
                        lineItem.setIsParaStart((isChapterName && lineStart == 0) || lastLineParaEnd);
                        lineItem.setParaEnd(paraEnd);
                        initPagerLinePos(lineItem, marginLeft);
                        qDRichPageItem.addLineItem(lineItem);
                        pageLineCount++;
                        lineIndex++;
                    } else if (TextUtils.isEmpty(remain) && pageLineCount == 0) {
                        y = paddingTop;
                    } else {
                        y -= lineHeight;
                        scrollY -= lineHeight;
                    }
                    // chapterSpacing is added once, after the title's last line.
                    if (isChapterName && paraEnd) {
                        y += chapterSpacing;
                        scrollY += chapterSpacing;
                    }
                    lastLineParaEnd = paraEnd;
                    lineStart = lineEnd;
                } else {
                    lineStart = lineEnd;
                }
                // remainLen is the unplaced length before this line minus the fitted count; the
                // inner loop ends once it reaches zero.
                remainLen = remain.length() - breakText;
                remain = paragraph.substring(lineStart);
                // Once lineCount lines are placed, the paragraph stops part-way and the outer
                // loop's condition ends paging.
                if (qDRichPageItem.getRichLineItems().size() >= lineCount) {
                    break;
                }
            }
            qDBookParagraphItem.setEndLine(lineIndex - 1);
            // A paragraph that placed no lines has endLine below beginLine and is not recorded.
            if (qDBookParagraphItem.getBeginLine() <= qDBookParagraphItem.getEndLine()) {
                list.add(qDBookParagraphItem);
            }
            // text of the remainder up to and including its first sentence punctuation
            int k = 0;
            while (k < remain.length()) {
                char c = remain.charAt(k);
                // Scanning stops just after the first of five full-width punctuation marks; if
                // none is found, remainHead keeps its earlier value.
                if (c != '\uff0c' && c != '\u3002' && c != '\uff1a' && c != '\uff1f' && c != '\uff01') {
                    k++;
                    continue;
                }
                k++;
                try {
                    remainHead = remain.substring(0, k);
                } catch (Exception e) {
                    Logger.exception(e);
                }
                break;
            }
            // For unplaced text, bytePos moves back by the bytes of that text plus its stripped
            // break, and the last line's endPos records that chapter byte offset.
            if (remainLen > 0) {
                bytePos -= (remain + lineBreak).getBytes(mCharsetStr).length;
                int size = qDRichPageItem.getRichLineItems().size();
                // A chunk that held nothing beyond its line break does not set endPos.
                if (size > 0 && paragraphBytes.length > lineBreak.getBytes(mCharsetStr).length) {
                    qDRichPageItem.getRichLineItems().get(size - 1).setEndPos(bytePos);
                }
                // When the leftover starts with a non-space character, the last recorded paragraph
                // loses that many trailing characters and gains remainHead, so its content ends at
                // the leftover's first clause.
                if (remain.matches("^\\S+.*$") && list.size() > 0) {
                    QDBookParagraphItem lastParagraph = list.get(list.size() - 1);
                    String content = lastParagraph.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            if (content.length() >= remain.length()) {
                                lastParagraph.setContent(content.substring(0, content.length() - remain.length()) + remainHead);
                            }
                        } catch (Exception e2) {
                            Logger.exception(e2);
                        }
                    }
                }
            }
        }
        // Only this one page is built and returned.
        return qDRichPageItem;
    }

    /**
     * Works out letter spacing for a placed line and passes it to buildTextPositions. Tags are
     * removed before measuring. In Big5 mode only the displayed text is converted, and width is
     * measured on the unconverted text.
     */
    protected void initPagerLinePos(QDRichLineItem line, float marginLeft) {
        String content = line.getContent().replaceAll("\\[authorImg=([\\s\\S]+?)\\]", "").replaceAll("\\[auhtorCommentImgTag=([\\s\\S]+?)\\]", "").replaceAll("\\[chapterCommentAuthorImg=([\\s\\S]+?)\\]", "").replaceAll("\\[chapterCommentCountTag=([\\s\\S]+?)\\]", "");
        String displayText = mDrawStateManager.isBig5() ? mDrawStateManager.getBig5Encode().convertJ2F(content) : content;
        boolean isChapterName = line.isChapterName();
        boolean isAuthor = line.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR;
        boolean isChapterComment = line.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT;
        boolean isChapterCommentCount = line.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT_COUNT;
        boolean isRedPacket = line.getLineType() == QDRichLineItem.LINE_TYPE_PASSWARD_RED_PACKET;
        boolean isAuthorFontLine = isAuthor || isChapterComment || isChapterCommentCount || isRedPacket;
        // A fresh paint, at body size or 1.5 times for the chapter name, measures the line
        // whatever paint was used to break it.
        Paint paint = new Paint();
        if (isChapterName) {
            paint.setTextSize(dip2px(18.0f) * 1.5f);
            paint.setColor(Color.parseColor("#1A1B1C"));
        } else {
            paint.setTextSize(dip2px(18.0f));
            paint.setColor(Color.parseColor("#1A1B1C"));
        }
        int width = (int) (mDrawStateManager.getWidth() - marginLeft * 2.0f);
        float fontWidth = CommonUtil.getFontWidth(paint, content);
        float spacing;
        // For a title, spacing is 0 when more than one title-size character of width is free;
        // otherwise the free width is spread between characters, and it is negative if the title
        // overflows.
        if (isChapterName) {
            float widthF = width;
            float freeWidth = widthF - fontWidth;
            float perChar = freeWidth / (content.length() - 1);
            spacing = widthF > fontWidth + dip2px(18.0f) * 1.5f ? freeWidth / 2.0f < 0.0f ? perChar : 0.0f : perChar;
        } else {
            // Body lines within one font size of full width are justified: width 1000, text 960
            // and font size 48 give 1000 ≤ 1008, so 40 px over the 20 gaps of a 21-character line
            // is 2 px each. The four author-type line kinds compare against the author font size
            // instead.
            float widthF = width;
            // lines that nearly fill the width are stretched to justify them
            spacing = widthF <= (!isAuthorFontLine ? mDrawStateManager.getFontSize() : mDrawStateManager.getAuthorFontSize()) + fontWidth
                    ? (widthF - fontWidth) / (content.length() - 1) : 0.0f;
        }
        // Positions come from displayText, so in Big5 mode the converted characters get spacing
        // measured from the unconverted ones.
        buildTextPositions(displayText, line.getY(), paint, spacing, isChapterName, marginLeft, line);
    }

    /**
     * Fills a QDLinePosItem with an x, y pair and a rect for each character, and each x advances
     * by the glyph width plus betweenWords.
     */
    protected void buildTextPositions(String contentStr, float startY, Paint paint, float betweenWords, boolean isChapterLine, float textStart, QDRichLineItem qDRichLineItem) {
        QDLinePosItem qDLinePosItem = new QDLinePosItem();
        float[] widths = new float[contentStr.length()];
        int textWidths = paint.getTextWidths(contentStr, widths);
        // Two floats per glyph: x, then the shared baseline y.
        float[] posArray = new float[textWidths * 2];
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(dip2px(18.0f) * 1.5f);
        // Title lines are centred on the full page width, using the content's width measured at
        // title size.
        float fontWidth = CommonUtil.getFontWidth(textPaint, qDRichLineItem.getContent());
        if (isChapterLine) {
            textStart = (mDrawStateManager.getWidth() - fontWidth) / 2.0f;
        }
        qDRichLineItem.setX(textStart);
        Rect[] rectArr = new Rect[textWidths];
        // Rects span from 2 dp below the baseline up by the draw state's line height: baseline
        // 300, 2 dp of 6 px and a line height of 90 give bottom 306 and top 216.
        int lineBottom = (int) (startY + dip2px(2.0f));
        int lineTop = lineBottom - (int) mDrawStateManager.getLineHeight();
        int startIndex = 0;
        for (int index = 0; index < textWidths; index++) {
            int posIndex = index * 2;
            posArray[posIndex] = textStart;
            posArray[posIndex + 1] = startY;
            // Rect edges are truncated to ints while textStart keeps its fraction, so rounding
            // does not build up along the line.
            int start = (int) textStart;
            textStart += widths[index] + betweenWords;
            int end = (int) textStart;
            Rect rect;
            // full-width spaces get an empty rect
            if (contentStr.charAt(index) == '\u3000') {
                rect = new Rect(0, 0, 0, 0);
                // The start rect, and for other characters its index, are set while getLineLeft()
                // reports 0.
                if (qDLinePosItem.getLineLeft() == 0) {
                    qDLinePosItem.setLineStartRect(rect);
                }
            } else {
                rect = new Rect(start, lineTop, end, lineBottom);
                if (qDLinePosItem.getLineLeft() == 0) {
                    qDLinePosItem.setLineStartRect(rect);
                    startIndex = index;
                }
            }
            rectArr[index] = rect;
        }
        qDLinePosItem.setPos(posArray);
        qDLinePosItem.setRects(rectArr);
        qDLinePosItem.setLineTop(lineTop);
        qDLinePosItem.setLineBottom(lineBottom);
        // Integer midpoint: 216 and 306 give 261.
        qDLinePosItem.setLineCenterY((lineTop + lineBottom) >> 1);
        // An empty line has no end rect.
        qDLinePosItem.setLineEndRect(rectArr.length == 0 ? null : rectArr[rectArr.length - 1]);
        qDLinePosItem.setLineStartRectIndex(startIndex);
        qDRichLineItem.setLinePosItem(qDLinePosItem);
    }

    /**
     * Every dp size in this class goes through this conversion.
     */
    protected float dip2px(float dpValue) {
        return DpUtil.dp2px(dpValue);
    }

    // reads bytes from start up to and including the next '\n', at most 2000 bytes; a cut
    // there is moved back so that it does not split a UTF-8 character
    private byte[] readParagraphForward(byte[] contentBytes, int start, String remainTopStr) {
        int length = contentBytes.length;
        if (contentBytes != null) {
            int pos = start;
            // Scans to just past the first newline byte, or to the end of the array.
            while (pos < length) {
                int next = pos + 1;
                if (contentBytes[pos] == 10) {
                    pos = next;
                    break;
                }
                pos = next;
            }
            int paragraphLen = pos - start;
            // Caps a chunk at 2000 bytes; a shorter paragraph is read whole.
            int readLen = 2000;
            if (paragraphLen <= 2000) {
                readLen = paragraphLen;
            }
            // Bytes of the form 10xxxxxx continue a UTF-8 character, so the cut moves back until
            // the next byte starts one. If byte 2000 is a continuation, the chunk becomes 1999 or
            // 1998 bytes and the next read begins on a character start.
            while (readLen > 0 && readLen < paragraphLen && (contentBytes[start + readLen] & 0xC0) == 0x80) {
                readLen--;
            }
            byte[] paragraph = new byte[readLen];
            for (int i = 0; i < readLen; i++) {
                paragraph[i] = contentBytes[start + i];
            }
            return paragraph;
        }
        return new byte[0];
    }
}
