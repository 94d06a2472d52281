/*
 * TextView that appends a tag label after its visible text and styles the label with TagSpan.
 * setText stores the raw text and posts resetTextWithTag, which runs once the layout exists. That
 * method looks at the last visible line and checks whether the tag fits there. If not, it
 * truncates with " ..." or moves the tag to a new line, then sets the combined spannable text.
 * hasTagSeted stops the tag from being appended twice, and setAppendTag clears it and reapplies
 * the tag to the stored raw text.
 */
package com.daltetix.view.tagtextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;

public class MagicTagTextView extends TextView {
    private static final String TAG = "MagicAppendTagView";
    private static final String TAG_LEFT_SPACE = "  ";
    private String mAppendTag = "";
    private boolean hasTagSeted = false;
    private CharSequence mOriginText;


    public MagicTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MagicTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // A transparent highlight hides the selection background that a movement method may draw
        // over spans.
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Clearing the flag lets the posted run append the tag to this new text.
        hasTagSeted = false;
        mOriginText = text;
        super.setText(text, type);
        // 等待布局完成后再追加tag
        post(new Runnable() {
            @Override
            public void run() {
                resetTextWithTag();
            }
        });
    }


    private void resetTextWithTag() {
        // Returns early when the tag is already applied, which also absorbs the extra run posted
        // while the combined text is being set.
        if (hasTagSeted) {
            return;
        }
        Log.d(TAG, "width: " + getWidth() + "   measure height :" + getHeight());
        Layout layout = getLayout();
        // No layout yet means nothing can be measured, so the text stays without a tag.
        if (layout == null) {
            return;
        }
        //得到文本总行数
        int lineCount = Math.min(layout.getLineCount(), getMaxLines());
        //得到文本最后一行的下标
        int lineIndex = lineCount - 1;
        //得到文本最后一行的结束位置
        int lineEndOffset = layout.getLineEnd(lineIndex);
        //得到文本最后一行的右边界
        float lineRight = layout.getLineRight(lineIndex);
        //第一行文本右边的边界值
        float firstLineRight = layout.getLineRight(0);
        //MagicAppendTagView 整体宽度 -最后一行文本所占用的宽度
        float rightSpace = getWidth() - layout.getLineRight(lineIndex);
        //得到最后一行文本的左边界
        float lineLeft = layout.getLineLeft(lineIndex);
        //得到最后一行文本起始位置
        int lineStartOffset = layout.getLineStart(lineIndex);
        Log.d(TAG, "lineEnd: " + lineEndOffset + "  lineRight:" + lineRight + "  lineStartOffset:" + lineStartOffset + "  firstLineRight:" + firstLineRight + "  rightSpace: " + rightSpace);

        // mAppendTag defaults to "", so until a tag is given, the appended span holds only the
        // TagSpan padding.
        String tagText = mAppendTag;
        // Corner radius 3dp and horizontal padding 6dp; primary1 fills the background and
        // primaryBgColor1 colors the tag text.
        TagSpan tagSpan = new TagSpan(getResources().getColor(R.color.primary1), getResources().getColor(R.color.primaryBgColor1), dp2px(3), dp2px(6));
        TextPaint paint = getPaint();
        float tmpRIghtSpace = paint.measureText(TAG_LEFT_SPACE);
        // Width needed on the last line: two spaces plus the tag text width plus padding. For
        // example, 10px + 40px + 18px = 68px.
        int tagSize = (int) (tmpRIghtSpace + tagSpan.getSize(paint, tagText, 0, tagText.length(), paint.getFontMetricsInt()));
        Log.d(TAG, "tag sie: " + tagSize);
        //tag 不够占一整行 新起一行追加tag
        boolean tagOutOfRange = rightSpace < tagSize;
        String middleText = "";
        float middleSize = 0;
        // " ..." is added only when the text wraps, to mark the cut made so the tag fits on the
        // last line.
        if (tagOutOfRange && lineCount > 1) {
            middleText = " ...";
            middleSize = paint.measureText(middleText);
        }
        // Still the text that setText placed, because the tagged text is not yet set.
        CharSequence text = getText();
        String destText;
        if (tagOutOfRange) {
            if (lineCount > 1) {
                float[] measuredWidth = new float[1];
                // Counts how many characters from the start of the last line fit beside the tag
                // and ellipsis. With a 1000px width, a 68px tag and a 20px ellipsis, it fits
                // characters into 912px.
                int subLength = paint.breakText(text, lineStartOffset, text.length(), true, getWidth() - tagSize - middleSize, measuredWidth);
                Log.d(TAG, "subLength: " + subLength + "  measuredWidth: " + measuredWidth[0]);
                destText = text.subSequence(0, lineStartOffset + subLength) + middleText + TAG_LEFT_SPACE;
            } else {
                // A single line with no room keeps all the text and puts the tag on a new line.
                destText = text + "\n";
            }
        } else {
            // When the tag fits, text past the end of the last counted line (beyond maxLines) is
            // dropped before the spaces and tag.
            destText = text.subSequence(0, lineEndOffset) + TAG_LEFT_SPACE;
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(destText);
        stringBuilder.append(tagText);
        // The span covers exactly the appended tag characters; exclusive bounds keep text inserted
        // next to it out of the span.
        stringBuilder.setSpan(tagSpan, destText.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // super.setText(CharSequence) still dispatches to this class's setText(CharSequence,
        // BufferType) override. That clears the flag, replaces mOriginText with the tagged text
        // and posts another run. The next two lines undo this, so the posted run returns early and
        // the raw text is kept.
        super.setText(stringBuilder);
        mOriginText = text;
        hasTagSeted = true;
    }

    /**
     * 设置追加的文本
     *
     * @param appendTag
     */
    public void setAppendTag(String appendTag) {
        mAppendTag = appendTag;
        hasTagSeted = false;
        // Reapplying the stored raw text clears the old tag and posts a fresh layout-based append
        // with the new label.
        requestLayout();
        setText(mOriginText);
    }

    private int dp2px(int dp) {
        return DpUtil.dp2px(dp);
    }
}
