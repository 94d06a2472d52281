/*
 * Paragraph heading adapter built on ParagraphAdapter, using QDHeadingSpan2 as its leading-margin
 * span. Adding the heading first strips bold StyleSpans from the range and then defers to the
 * parent. On selection change, a QDHeadingSpan2 reaching in from the neighbouring paragraph is
 * split so the current paragraph is left out of it. Otherwise the parent decides the status.
 */
package com.jaltelio.QDReader.framework.widget.richtext.adapter;

import android.graphics.Typeface;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;
import com.jaltelio.QDReader.framework.widget.richtext.richedittext.TextSpans;
import com.jaltelio.QDReader.framework.widget.richtext.span.QDHeadingSpan2;

public class HeadingSpanAdapter2 extends ParagraphAdapter {

    public HeadingSpanAdapter2(RichEditText textView) {
        super(textView);
        // The inherited leadingMarginSpan field is set to a QDHeadingSpan2 instance.
        leadingMarginSpan = new QDHeadingSpan2();
    }

    /**
     * Overridden with an empty body, so calls through this hook change nothing here.
     */
    @Override
    protected void setSelectionText(boolean add, int start, int end) {
    }

    //移除StyleSpan.BOLD
    @Override
    protected void setSelectionTextSpan(boolean add, Class<? extends LeadingMarginSpan> spanClass, int start, int end) {
        if (add){
            try {
                // Only spans whose style is exactly Typeface.BOLD are removed, so italic or
                // bold-italic spans stay; any exception is swallowed and the parent call still
                // runs.
                StyleSpan[] styleSpan = editor.getEditableText().getSpans(start,end,StyleSpan.class);
                for (StyleSpan styleSpan1 : styleSpan) {
                    if (styleSpan1.getStyle() == Typeface.BOLD){
                        editor.getEditableText().removeSpan(styleSpan1);
                    }
                }
            }catch (Exception e){ }
        }

        super.setSelectionTextSpan(add, spanClass, start, end);
    }

    @Override
    public boolean changeStatusBySelectionChanged(int selStart, int selEnd) {
        int pStart = getParagraphStart(selStart);
        int pEnd = getParagraphEnd(selEnd);
        //光标向前移动了两个字符，如果有StyleSpan,则将段落切割开
        if (pStart >= 2){
            // Looks for a heading span on the last character of the previous paragraph, just
            // before its '\n'.
            LeadingMarginSpan[] leadingMarginSpans = getAssignSpans(getSpanClass(),
                    pStart - 2, pStart - 1);
            if (leadingMarginSpans != null && leadingMarginSpans.length != 0){
                splitSpan(pStart,pEnd);
                return  false;
            }
        }
        //光标向后移动两个字符，如果有StyleSpan,则将段落切割开
        if (pEnd >= 0) {
            if (getEditableText().length() > pEnd + 2) {
                // Queries the editable directly for the first character of the next paragraph.
                LeadingMarginSpan[] leadingMarginSpans = getEditableText().getSpans(
                        pEnd + 1, pEnd + 2, getSpanClass());
                if (leadingMarginSpans != null && leadingMarginSpans.length != 0){
                    splitSpan(pStart,pEnd);
                    return  false;
                }
            }
        }
        return super.changeStatusBySelectionChanged(selStart, selEnd);
    }

    private void splitSpan(int pStart, int pEnd) {
        // Only the one span returned here is split, and its pieces before pStart and after pEnd
        // get fresh QDHeadingSpan2 instances.
        Object span = getAssignSpan(getSpanClass(),pStart,pEnd);
        if (span != null){
            int spanStart = editor.getEditableText().getSpanStart(span);
            int spanEnd = editor.getEditableText().getSpanEnd(span);

            editor.getEditableText().removeSpan(span);
            if (spanStart < pStart){
                setSpan(new QDHeadingSpan2(),spanStart,pStart);
            }
            if (spanEnd > pEnd){
                setSpan(new QDHeadingSpan2(),pEnd,spanEnd);
            }
        }
    }

    @Override
    protected Class<? extends LeadingMarginSpan> getSpanClass() {
        return QDHeadingSpan2.class;
    }

    @Override
    public int getSpanStatusCode() {
        return TextSpans.Heading;
    }
}
