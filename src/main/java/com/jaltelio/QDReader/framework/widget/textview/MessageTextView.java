/*
 * Renders message text. setTextUseMsg first strips <Action uri=...> tags down to their inner text,
 * with a span holding the uri. On that final string it turns [fn=N] tokens into inline emoji
 * images, and http links and standalone 5–16 digit numbers into coloured clickable spans whose
 * taps go to the MsgTVOnclickListener. The plain setText overloads apply only the emoji step.
 * Emoji drawing reads a flag, set during conversion, that records whether the text held nothing
 * but emoji tokens.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.jaltelio.QDReader.framework.widget.emoji.EmojiDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageTextView extends AppCompatTextView {

    private static final int CLICK_COLOR = 0xff6F88BF;
    private MsgTVOnclickListener listener;
    /**
     * True when the last changeExpression call found nothing besides emoji tokens, which includes
     * empty text. Every StickerSpan reads it at draw time.
     */
    private boolean mOnlyExpression = false;

    public void setListener(MsgTVOnclickListener listener) {
        this.listener = listener;
    }

    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextUseMsg(String text, boolean needListener) {
        if (text == null)
            return;
        // changeActionUrl is the only step that changes the characters, so it must run first; the
        // later steps place spans by offsets in its output. needListener only decides whether
        // LinkMovementMethod, which lets ClickableSpans receive taps, gets installed. The spans
        // are added either way. Any exception falls back to the raw string, tags included.
        try {
            SpannableString spannableString = changeActionUrl(text, needListener);
            changeExpression(spannableString);
            changeUrl(spannableString, needListener);
            changeNumber(spannableString, needListener);
            super.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            super.setText(text);
        }
    }

    /**
     * An overload, not an override: it is chosen only when the argument's static type is String,
     * so calls through CharSequence skip the emoji step. Null leaves the current text unchanged.
     */
    public void setText(String text) {
        if (text == null)
            return;
        SpannableString sp = new SpannableString(text);
        changeExpression(sp);
        super.setText(sp);
    }

    public void setText(SpannableString spannableString) {
        if (spannableString == null)
            return;
        changeExpression(spannableString);
        super.setText(spannableString);
    }

    private String buildExpressionString(int id) {
        return "[fn=" + (id + 1) + "]";
    }

    /**
     * 将文本中的表情信息转换成图片
     *
     * @param spannableString
     */
    private void changeExpression(SpannableString spannableString) {
        // Tries tokens [fn=1] to [fn=60]; the closing bracket keeps [fn=1] from matching inside
        // [fn=10]. Each occurrence gets image i + 1, and its bounds also set the width that
        // ImageSpan reserves. normalStr drops every token, so its emptiness shows whether anything
        // else was present.
        String emojeStr = spannableString.toString();
        String normalStr = new String(emojeStr);
        int textSize = (int) getPaint().getTextSize();
        for (int i = 0; i < 60; i++) {
            String tempStr = buildExpressionString(i);
            if (emojeStr.contains(tempStr)) {
                int s = emojeStr.indexOf(buildExpressionString(i));
                do {
                    BitmapDrawable bmpDrawable = new BitmapDrawable(getContext().getResources(), EmojiDataUtil.getEmoji(getContext(), i + 1));
                    bmpDrawable.setBounds(0, 3, textSize, textSize + 5);

                    StickerSpan span = new StickerSpan(bmpDrawable, ImageSpan.ALIGN_BASELINE);
                    spannableString.setSpan(span,
                            s, s + tempStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    normalStr = normalStr.replace(tempStr, "");
                    // The search restarts one past the current start, so repeated tokens each get
                    // their own span.
                    s = emojeStr.indexOf(tempStr, s + 1);
                } while (s != -1);
            }
        }
        if (normalStr.length() == 0) {
            mOnlyExpression = true;
        } else {
            mOnlyExpression = false;
        }
    }

    /**
     * 让网址可点击
     *
     * @param spannableString
     */
    private void changeUrl(SpannableString spannableString, boolean needListener) {
        List<String> matchWords = new ArrayList<String>();
        String text = spannableString.toString();
        // Only WEB_URL matches starting with "http" are kept, so bare domains stay plain. Each
        // span goes where the matched string first occurs in the text.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String temp = matcher.group();
            if (temp.startsWith("http")) {
                matchWords.add(temp);
            }
        }
        if (matchWords.size() > 0 && needListener) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        for (String url : matchWords) {
            int n = text.indexOf(url);
            spannableString.setSpan(new MyURLSpan(url), n, n + url.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 让数字可点击
     *
     * @param spannableString
     */
    private void changeNumber(SpannableString spannableString, boolean needListener) {
        // Collects digit runs of 5 to 16 characters, then visits every occurrence of each run so
        // that one embedded in a longer number is skipped.
        List<String> matchWords = new ArrayList<String>();
        String text = spannableString.toString();
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String temp = matcher.group();
            if (temp.length() <= 16 && temp.length() >= 5) {//5-16位数字
                matchWords.add(temp);
            }
        }
        if (matchWords.size() > 0 && needListener) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }

        for (String num : matchWords) {
            int n = text.indexOf(num);
            do {
                // start stays true when the run plus the next character fails to parse, meaning
                // that character is not a digit or the run ends the text. end checks the preceding
                // character the same way, so a leading + or - also blocks the span. In "call 12345
                // or 123456", 12345 at index 5 is spanned, but its occurrence at 14 is followed by
                // 6 and is not.
                boolean start = true;
                boolean end = true;
                if (n == 0) {
                    try {
                        Long.parseLong(text.substring(n, n + num.length() + 1));
                        start = false;
                    } catch (Exception e1) {
                        start = true;
                    }
                } else {
                    try {
                        Long.parseLong(text.substring(n, n + num.length() + 1));
                        start = false;
                    } catch (Exception e1) {
                        start = true;
                    }
                    try {
                        Long.parseLong(text.substring(n - 1, n + num.length()));
                        end = false;
                    } catch (Exception e) {
                        end = true;
                    }
                }

                if (start && end) {
                    spannableString.setSpan(new MyNumSpan(num), n, n + num.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                n = text.indexOf(num, n + 1);
            } while (n != -1);
        }
    }

    /**
     * 让自定义链接可点击
     *
     * @param text
     * @return
     */
    private SpannableString changeActionUrl(String text, boolean needListener) {
        List<String> contents = new ArrayList<String>();
        List<String> uris = new ArrayList<String>();
        List<Integer> startPoint = new ArrayList<Integer>();
        // The lazy groups make each tag end at its first </Action>. The matcher keeps scanning the
        // original string while text is rewritten, so indexOf finds each tag in the rewritten
        // text, already shifted by earlier replacements. Example: a<Action uri="x">go</Action>b
        // becomes agob, with a span over go (1 to 3) that carries x.
        Pattern pattern = Pattern.compile("<Action uri=\"([\\s\\S]+?)\">([\\s\\S]+?)</Action>");//最小匹配
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String content = matcher.group(2);
            String temp = matcher.group();
            uris.add(matcher.group(1));
            int idx = text.indexOf(temp);
            startPoint.add(idx);
            text = text.substring(0, idx) + content + text.substring(idx + temp.length());
            contents.add(content);
        }

        if (contents.size() > 0 && needListener) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }

        SpannableString sp = new SpannableString(text);
        for (int i = 0; i < contents.size(); i++) {
            String content = contents.get(i);
            int s = startPoint.get(i);

            sp.setSpan(new MyActionSpan(uris.get(i)), s, s + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }

    /**
     * 数字可点击
     */
    private class MyNumSpan extends ClickableSpan {
        private String mNum;

        MyNumSpan(String num) {
            mNum = num;
        }

        @Override
        public void onClick(View widget) {
            // Taps are dropped while no listener is set.
            if (listener != null) {
                listener.clickNumber(mNum);
            }
        }

        /**
         * Replaces ClickableSpan's default without calling it, so the text takes CLICK_COLOR but
         * no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(CLICK_COLOR);
        }

    }

    /**
     * 链接可点击
     */
    private class MyURLSpan extends ClickableSpan {

        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.clickURL(mUrl);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(CLICK_COLOR);
        }

    }

    /**
     * 自定义链接可点击
     */
    private class MyActionSpan extends ClickableSpan {

        private String mUrl;

        MyActionSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.clickActionUrl(mUrl);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(CLICK_COLOR);
        }

    }

    /**
     * Full-width forms from 65281 to 65374 map to ASCII by subtracting 65248, so 65281 becomes 33
     * ('!'). The result is also trimmed.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) { // 将全角字符转换成半角字符
            if (c[i] == 12288) { // 全角空格
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        String result = new String(c);
        return result.trim();
    }

    /**
     * Adds a space after each listed mark, including inside numbers, so 3.5 becomes "3. 5".
     */
    public static String knowPunctuation(String st) {

        return st.replace("，", "， ")
                .replace(",", ", ")
                .replace("。", "。 ")
                .replace(".", ". ")
                .replace("？", "？ ")
                .replace("?", "? ")
                .replace("！", "！ ")
                .replace("!", "! ")
                .replace("“", "“ ")
                .replace("”", "” ")
                .replace("~", "~ ")
                .replace("～", "～ ");


    }


    /**
     * 使图片出现在字符中间
     */
    public class StickerSpan extends ImageSpan {

        Drawable drawable;

        public StickerSpan(Drawable d, int verticalAlignment) {
            super(d, verticalAlignment);
            drawable = d;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            try {
                canvas.save();
                // Ignores the baseline y and draws from the line top. Unless the text is only
                // emoji, it shifts down by the gap between the font's top and ascent (top -12 and
                // ascent -10 give 2px), and the drawable's bounds add 3px more.
                float transY = top + (!mOnlyExpression ? (paint.getFontMetricsInt().ascent - paint.getFontMetricsInt().top) : 0);
                canvas.translate(x, transY);
                drawable.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理最大显示行数
     *
     * @param maxLineCount 最大行数
     */
    public void handleMaxLines(int maxLineCount) {
        // Before a layout exists getLineCount is 0, so nothing changes. Otherwise the text is cut
        // three characters before the end of the last allowed line and "..." is added. The result
        // is a String, so setText(String) redoes only emoji spans: action, link and number spans
        // are lost, and a token that was cut stays plain. Failures, such as lineEnd below 3, are
        // logged.
        try {
            if (getLineCount() > maxLineCount) {
                final int lineEnd = getLayout().getLineEnd(maxLineCount - 1);
                setText(getText().subSequence(0, lineEnd - 3) + "...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the stored URL, digit string or action uri of the tapped span.
     */
    public interface MsgTVOnclickListener {
        void clickURL(String url);

        void clickNumber(String num);

        void clickActionUrl(String url);
    }
}
