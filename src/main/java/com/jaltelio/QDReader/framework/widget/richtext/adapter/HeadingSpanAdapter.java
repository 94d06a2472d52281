/*
 * Applies and tracks a heading style on whole paragraphs of a RichEditText. Selection and toggle
 * requests are widened to paragraph bounds found by scanning for '\n', and the style is then added
 * or removed through the inherited span helpers with style code 3. When the selection moves, a
 * style span reaching in from the paragraph before or after is split so the current paragraph is
 * left out of it. The return value then reports whether a QDHeadingSpan covers the selection, and
 * getSpanStatusCode ties the adapter to the Heading bit.
 */
package com.jaltelio.QDReader.framework.widget.richtext.adapter;

import android.text.style.StyleSpan;

import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;
import com.jaltelio.QDReader.framework.widget.richtext.richedittext.TextSpanStatus;
import com.jaltelio.QDReader.framework.widget.richtext.richedittext.TextSpans;
import com.jaltelio.QDReader.framework.widget.richtext.span.QDHeadingSpan;

public class HeadingSpanAdapter extends SpanAdapter {

    public HeadingSpanAdapter(RichEditText textView) {
        super(textView);
    }

    @Override
    protected void setSelectionText(boolean add, int start, int end) {
        // Selections are styled with code 3, the same code this class uses for lookups and text
        // changes.
        setSelectionTextSpan(add, 3, start, end);
    }

    @Override
    public boolean changeStatusBySelectionChanged(int selStart, int selEnd) {
        // Both ends are widened to paragraph bounds first, and the neighbour checks below look
        // just outside them.
        int pStart = getParagraphStart(selStart);
        int pEnd = getParagraphEnd(selEnd);
        //光标向前移动了两个字符，如果有StyleSpan,则将段落切割开
        if (pStart >= 2){
            // pStart - 1 is the '\n' ending the previous paragraph, so pStart - 2..pStart - 1 is
            // that paragraph's last character; in "ab\ncd" with the caret at 4, pStart is 3 and
            // the range 1..2 holds 'b'.
            if (getStyleSpan(3,pStart - 2 , pStart - 1) != null){
                splitSpan(pStart,pEnd );
                // After a split the selection is reported as not being in a heading.
                return false;
            }
        }
        //光标向后移动两个字符，如果有StyleSpan,则将段落切割开
        if (pEnd >= 0) {
            // The length test keeps pEnd + 2 inside the text; pEnd is the '\n' itself, so pEnd +
            // 1..pEnd + 2 is the first character of the next paragraph.
            if (getEditableText().length() > pEnd + 2) {
                if (getStyleSpan(3,pEnd + 1,pEnd + 2) != null){
                    splitSpan(pStart,pEnd);
                    return  false;
                }
            }
        }

        // Only the first span found over the character just before selStart is checked against the
        // whole selection.
        QDHeadingSpan[] spans = getAssignSpans(QDHeadingSpan.class, selStart - 1, selStart);
        boolean hasSpan = false;
        if (spans.length != 0
                && isRangeInSpan(spans[0], selStart, selEnd)){
            hasSpan = true;
        }
        return hasSpan;
    }

    /**
     * Removes the style span over the paragraph and re-adds QDHeadingSpan only to its parts
     * outside pStart..pEnd; a span over 0..10 with the paragraph at 4..7 becomes 0..4 and 7..10.
     */
    private void splitSpan(int pStart, int pEnd) {
        StyleSpan styleSpan = getStyleSpan(3,pStart,pEnd);
        if (styleSpan != null){
            int spanStart = editor.getEditableText().getSpanStart(styleSpan);
            int spanEnd = editor.getEditableText().getSpanEnd(styleSpan);
            editor.getEditableText().removeSpan(styleSpan);
            if (spanStart < pStart){
                setSpan(new QDHeadingSpan(),spanStart,pStart);
            }
            if (spanEnd > pEnd){
                setSpan(new QDHeadingSpan(),pEnd,spanEnd);
            }
        }
    }

    @Override
    public void changeSpanByTextChanged(int start, int count, int after) {
        //设置StyleSpan
        setTextSpanByTextChanged(3,start,after);
    }

    @Override
    public void enableSpan(boolean open, TextSpanStatus textSpanStatus,int spanCode) {
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        // The selection may come reversed, and swapping keeps start no greater than end for the
        // paragraph scans.
        if (end < start){
            int temp = end;
            end = start;
            start = temp;
        }

        //增加段落样式
        textSpanStatus.setTextSpanEnable(spanCode,open);
        start = getParagraphStart(start);
        end = getParagraphEnd(end);
        // Turning on styles every paragraph the selection touches; turning off removes
        // QDHeadingSpan from the same widened range.
        if (open){
            setSelectionTextSpan(true,3,start,end);
        }else{
            removeSpan(QDHeadingSpan.class,start,end);
        }
    }

    /**
     * The scan includes index 0, and any position at or before the first '\n' maps to 0.
     */
    protected int getParagraphStart(int start) {
        // Scans backwards from the character before start; in "ab\ncd", start 4 checks 'c', finds
        // '\n' at 2 and returns 3.
        for (int i = start - 1;i >= 0;i--){
            if (editor.getEditableText().charAt(i) == '\n'){
                return  ++i;
            }
        }
        return 0;
    }

    protected int getParagraphEnd(int end) {
        // Scans forward from end itself, so a caret on a '\n' returns that same index, and with no
        // '\n' ahead the text length is returned.
        for (int i = end;i < editor.getEditableText().length();i++){
            if (editor.getEditableText().charAt(i) == '\n'){
                return  i;
            }
        }
        return  editor.getEditableText().length();
    }

    @Override
    public int getSpanStatusCode() {
        return TextSpans.Heading;
    }
}
