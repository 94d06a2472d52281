/*
 * Truncates text to fit a TextView by summing the width of each character with the view's Paint,
 * and inserts "..." where the text is cut. autoSplitText handles a single line.
 * autoSplitMultLineText keeps the text's own line breaks and wraps each part, up to maxLine lines
 * in total. autoSplitMultLineText2 first removes all line breaks and wraps the text as one
 * paragraph. Lines before the last may use the full width; the last line reserves room for the
 * ellipsis.
 */
package com.jaltelio.QDReader.component.util;

import android.graphics.Paint;
import android.widget.TextView;

public class QDTextLayoutHelper {
    private static QDTextLayoutHelper qdTextLayoutHelper;

    /**
     * Lazily creates one shared instance; the method is synchronized, so concurrent first calls
     * still create only one.
     */
    public synchronized static QDTextLayoutHelper getIntence() {
        if (qdTextLayoutHelper == null) {
            qdTextLayoutHelper = new QDTextLayoutHelper();
        }
        return qdTextLayoutHelper;
    }

    public float getmeasureTextWidth(TextView textView, String content) {
        Paint textPaint = textView.getPaint();
        return textPaint.measureText(content);
    }

    //自动分割文本,单行才用到
    public String autoSplitText(final int canusewidth, final String rawText, final TextView tv) {
        final String SPLIT_DEFAULT = "...";                            //省略号默认格式
        final Paint tvPaint = tv.getPaint();                        //paint，包含字体等信息
        // Width left after reserving the ellipsis. For example, with canusewidth 300 and "..."
        // measuring 20, characters are kept while their summed width stays within 280.
        final float tvWidth = canusewidth - tvPaint.measureText(SPLIT_DEFAULT); //控件可用宽度

        int startlineW = 0;
        StringBuilder sbNewText = new StringBuilder();
        // The full width is checked first, so text that fits is returned unchanged with no
        // ellipsis.
        if (tvPaint.measureText(rawText) <= canusewidth) {
            //如果整行宽度在控件可用宽度之内，就不处理了
            sbNewText.append(rawText);
        } else {//如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
            float lineWidth = 0;
            // startlineW is 0, so the scan starts at the first character and stops at the first
            // one that overflows; that character and the rest become "...".
            for (int cnt = startlineW; cnt != rawText.length(); ++cnt) {
                char ch = rawText.charAt(cnt);
                lineWidth += tvPaint.measureText(String.valueOf(ch));
                if (lineWidth <= tvWidth) {
                    sbNewText.append(ch);
                } else {
                    sbNewText.append(SPLIT_DEFAULT);
                    break;
                }
            }
        }

        return sbNewText.toString();
    }

    public String autoSplitMultLineText(int canusewidth, String originalText, final TextView tv, int maxLine) {
        final String SPLIT_DEFAULT = "...";                            //省略号默认格式
        final Paint tvPaint = tv.getPaint();                        //paint，包含字体等信息
        final float tvWidth = canusewidth - tvPaint.measureText(SPLIT_DEFAULT); //控件可用宽度
        // Removing \r first makes both \r\n and \n act as a single break. split drops trailing
        // empty strings.
        String[] splitRawText = (originalText.replaceAll("\r", "")).split("\n"); //将原始文本按行拆分
        // tvCurWidth starts as the full width and switches to the reduced width once curLine
        // reaches maxLine.
        float tvWidthCurLine = tvWidth, tvCurWidth = canusewidth;
        StringBuilder sbNewText = new StringBuilder();
        int curLine = 1;
        boolean needEllipsis = false;
        int usedRawLines = 0;
        for (String rawTextLine : splitRawText) {
            usedRawLines++;
            //如果整行宽度在控件可用宽度之内，或是已经达到指定的最大行数，就不处理了
            final float rawTextLineWidth = tvPaint.measureText(rawTextLine);
            if (curLine == maxLine) {
                tvCurWidth = tvWidthCurLine;
            }
            // A raw line that fits the current width is copied whole, with no per-character
            // measuring.
            if (rawTextLineWidth <= tvCurWidth) {
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (curLine == maxLine) {
                        tvCurWidth = tvWidthCurLine;
                    }
                    if (lineWidth <= tvCurWidth) {
                        sbNewText.append(ch);
                    } else {
                        //换行时候若是最后一行需要的宽度是可用宽度
                        if (curLine == maxLine) {
                            // The ellipsis marks a cut on the last allowed line, and needEllipsis
                            // stops a second one from being added at the end.
                            sbNewText.append(SPLIT_DEFAULT);
                            needEllipsis = true;
                        }
                        //换行
                        sbNewText.append("\n");
                        curLine++;
                        //因为已经到了最大行数，所以跳出循环
                        if (curLine > maxLine) {
                            break;
                        }
                        lineWidth = 0;
                        // Steps back so the overflowing character is measured again as the first
                        // character of the next line, after lineWidth is reset.
                        cnt--;
                    }
                }
            }
            //每一次大循环，执行到这里都要换行和行数增加
            curLine++;
            sbNewText.append("\n");
            //因为已经到了最大行数，所以跳出循环
            if (curLine > maxLine) {
                break;
            }
        }
        // Only one trailing newline is removed.
        if (sbNewText.toString().endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        //如果到最大行数时没加省略号，且原文未解析完毕，则在结果文本后加省略号
        if (!needEllipsis && splitRawText.length > usedRawLines) {
            sbNewText.append(SPLIT_DEFAULT);
        }
        return sbNewText.toString();
    }

    public String autoSplitMultLineText2(int canusewidth, String originalText, final TextView tv, int maxLine) {
        final String SPLIT_DEFAULT = "...";                            //省略号默认格式
        final Paint tvPaint = tv.getPaint();                        //paint，包含字体等信息
        final float tvWidth = canusewidth - tvPaint.measureText(SPLIT_DEFAULT); //控件可用宽度
        // Line breaks are deleted rather than turned into spaces, so the text becomes one
        // paragraph.
        String splitRawText = (originalText.replaceAll("\r", "").replaceAll("\n", "")); //去掉原始文本中的换行
        float tvWidthCurLine, tvCurWidth;
        StringBuilder sbNewText = new StringBuilder();
        float lineWidth = 0;
        //如果整行宽度在控件可用宽度之内，或是已经达到指定的最大行数，就不处理了
        final float rawTextLineWidth = tvPaint.measureText(splitRawText);
        int curLine = 1;
        tvWidthCurLine = tvWidth;
        tvCurWidth = canusewidth;
        // With maxLine 1, even the whole-text check uses the reduced width, so a one-line result
        // always leaves room for "...".
        if (curLine == maxLine) {
            tvCurWidth = tvWidthCurLine;
        }
        if (rawTextLineWidth <= tvCurWidth) {
            sbNewText.append(splitRawText);
        } else {
            //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
            for (int cnt = 0; cnt != splitRawText.length(); ++cnt) {
                char ch = splitRawText.charAt(cnt);
                lineWidth += tvPaint.measureText(String.valueOf(ch));
                if (curLine == maxLine) {
                    tvCurWidth = tvWidthCurLine;
                }
                if (lineWidth <= tvCurWidth) {
                    sbNewText.append(ch);
                } else {
                    //换行时候若是最后一行需要的宽度是可用宽度
                    if (curLine == maxLine) {
                        // There is no end-of-text ellipsis here, so "..." appears only where the
                        // last allowed line is cut.
                        sbNewText.append(SPLIT_DEFAULT);
                    }
                    //换行
                    sbNewText.append("\n");
                    curLine++;
                    //因为已经到了最大行数，所以跳出循环
                    if (curLine > maxLine) {
                        break;
                    }
                    lineWidth = 0;
                    cnt--;
                }
            }
        }
        if (sbNewText.toString().endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
