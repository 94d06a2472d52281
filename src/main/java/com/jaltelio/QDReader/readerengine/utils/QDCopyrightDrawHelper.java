package com.jaltelio.QDReader.readerengine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.Big5Encode;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookCopyrightItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 阅读器版权页绘制
 */
public class QDCopyrightDrawHelper {
    /** book item data */
    private QDBookCopyrightItem mCopyrightItem;
    /** 屏幕宽高 */
    private int mWidth, mHeight;
    /** 显示字体 */
    private Typeface mSpecializedTf;
    /** 标记是不是夜间模式 */
    private boolean isNight;
    /** 画笔 */
    private Paint mCopyrightPaint;
    /** currentY */
    private int mCurrentY;
    /** context */
    private Context mContext;
    /** 是否为繁体字 */
    private boolean mIsBig5;
    /** 引号实例，持有弱引用 */
    private WeakReference<Bitmap> mLeftQuote, mRightQuote;
    /**
     * Supplies the title paint, the body paint and the reader typeface; any paint taken from it is
     * changed in place here, so those settings stay on the shared object.
     */
    private QDDrawStateManager mDrawStateManager;
    /**
     * Created only in initIsBig5 when traditional conversion is enabled; getBig5Value reads it
     * only in that case.
     */
    private Big5Encode mBig5Encode;
    /** 是否为竖屏 */
    private boolean mIsPortrait = true;
    /**
     * Text colour for the landscape steps; it is set only through setColor.
     */
    private int mColor;
    /**
     * Left edge of the landscape info area, computed lazily and then reused; a value of 0 or less
     * means it has not been computed yet. Example at density 3 with width 1920: 250dp=750,
     * 324dp=972, 28dp=84, extra = 1920-750-972-84 = 114, so padding = 750+57 = 807.
     */
    private int mLandscapePaddingLeft;

    /**
     * Keeps the canvas size and the paint, reads the traditional-script setting once through
     * initIsBig5, and loads the typeface used for the title and the author. Height is fixed here,
     * while width can change later through setWidth.
     */
    public QDCopyrightDrawHelper(Context context, int width, int height, Paint paintCopyright, QDDrawStateManager qdDrawStateManager) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mCopyrightPaint = paintCopyright;
        mDrawStateManager = qdDrawStateManager;

        initIsBig5();
        context.getAssets();
        mSpecializedTf = FontTypeUtil.getInstance().getSourceHanTypeface();
    }

    /** 绘制版权 */
    public void drawCopyright(Canvas canvas, Bitmap cover, boolean isPortrait) {
        // Nothing is drawn until setCopyrightItem has supplied data; the orientation flag is
        // stored for this call only.
        if (mCopyrightItem != null) {
            this.mIsPortrait = isPortrait;
            if (isPortrait) {
                drawPortrait(canvas, cover);
            } else {
                drawLandScape(canvas, cover);
            }
        }
    }

    private void drawPortrait(Canvas canvas, Bitmap cover) {
        // Portrait puts the cover top at a fixed fraction of the height; for example, height 2000
        // gives (int) 239.8 = 239.
        mCurrentY = (int) (0.1199f * mHeight);
        // The cover is 102dp wide and centred: left = (width - 102dp) / 2. For example, width 1080
        // at density 3 gives (1080 - 306) / 2 = 387.
        drawCover(canvas, cover, mCurrentY, (mWidth - (int) dip2px(102)) / 2);
        drawBookName(canvas);
        drawAuthorName(canvas);
        // The author message is skipped on screens 480 px tall or less. The tip block is laid out
        // from the bottom edge, so it does not depend on where the cursor ended.
        if (mHeight > 480) {
            drawAuthorSendWords(canvas);
        }
        drawTip(canvas);
    }

    private void drawLandScape(Canvas canvas, Bitmap cover) {
        // Landscape starts the cover 40dp from the top, followed by the title, the author, a
        // one-line author message and a one-line tip strip.
        mCurrentY = (int) dip2px(40);
        drawCover(canvas, cover, mCurrentY, (mWidth - (int) dip2px(102)) / 2);
        drawBookNameLandScape(canvas);
        drawAuthorNameLandScape(canvas);
        drawAuthorSendWordsLandScape1(canvas);
        drawTipLandScape(canvas, 0);
    }

    /** 绘制首页封面 */
    private void drawCover(Canvas canvas, Bitmap cover, int top, int left) {
        // This paint adds a black shadow with radius 10, shifted 4 px down, under the cover
        // bitmap.
        Paint paint = new Paint();
        paint.setShadowLayer(10.0F, 0.0F, 4F, Color.BLACK);

        // The destination box is always 102 x 136 dp. The whole source bitmap is scaled into it,
        // so its own aspect ratio is not kept.
        int bottom = top + (int) dip2px(136);
        int right = left + (int) dip2px(102);

        // isNight is refreshed here from the settings. drawAuthorName, drawAuthorNameLandScape and
        // both author-message methods read this field, so the cover has to be drawn before them to
        // pick up the current mode.
        isNight = (QDReaderUserSetting.getInstance().getSettingIsNight() == 1);
        // A null or recycled cover leaves the box empty, but mCurrentY still moves to the box's
        // bottom, so the text below stays in place.
        if (cover != null && !cover.isRecycled()) {
            Rect newRect = new Rect(0, 0, cover.getWidth(), cover.getHeight());
            Rect destRect = new Rect(left, top, right, bottom);
            if (isNight) {
                canvas.drawBitmap(cover, newRect, destRect, paint);
            } else {
                canvas.drawBitmap(cover, newRect, destRect, paint);
            }
        }
        mCurrentY = bottom;
    }

    /** 绘制书名 */
    private void drawBookName(Canvas canvas) {
        // The shared title paint has its size, colour and typeface overwritten on every call. The
        // colour here reads the night setting directly instead of using isNight.
        Paint paintBookName = mDrawStateManager.getPaintCopyrightTitle();
        paintBookName.setTextSize(dip2px(20));
        paintBookName.setColor(mContext.getResources().getColor(QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? R.color.color1_night : R.color.color1));
        paintBookName.setTypeface(mSpecializedTf);
        String bookName = mCopyrightItem.getBookName();
        float nameWidth = CommonUtil.getFontWidth(paintBookName, bookName);
        // The title box is the width minus 30dp on each side.
        float actualmWidth = mWidth - (dip2px(30) * 2);
        FontMetrics fm = paintBookName.getFontMetrics();
        float x = dip2px(30);
        // fm.top is negative, so subtracting it lowers the baseline until the glyph tops sit 20dp
        // below the cover. For example, cursor 647, 20dp=60 and fm.top=-57 give y=764.
        float y = (mCurrentY + (int) dip2px(20) - fm.top);
        int line = 1;
        // Greedy wrapping: breakText counts the leading characters that fit, that piece is drawn
        // left-aligned, and the rest carries on. The loop stops when the rest fits, or when
        // breakText returns 0 or the whole length, which keeps it from spinning forever. Wrapped
        // lines are one font height plus 9dp apart.
        if (nameWidth > actualmWidth) {
            while (nameWidth > actualmWidth) {
                int charcount = paintBookName.breakText(bookName, true, actualmWidth, null);
                if (charcount > 0 && charcount < bookName.length()) {
                    String tempName = bookName.substring(0, charcount);
                    canvas.drawText(tempName, x, y, paintBookName);
                    bookName = bookName.substring(charcount, bookName.length());
                    nameWidth = CommonUtil.getFontWidth(paintBookName, bookName);
                    y = y + fm.bottom - fm.top + (int) dip2px(9);
                    line++;
                } else {
                    break;
                }
            }
        }
        // Only the last or only piece is centred. For example, with box 900 starting at 90 and a
        // remainder 300 wide, x = 90 + 300 = 390.
        x = x + (actualmWidth - nameWidth) / 2;
        canvas.drawText(bookName, x, y, paintBookName);
        // The fake-bold flag is cleared on the shared title paint so that later users of that
        // paint do not inherit it.
        paintBookName.setFakeBoldText(false);
        // The cursor grows by 20dp plus one line height for each line counted in line.
        mCurrentY += (((int) dip2px(20) + fm.bottom - fm.top) * line);
    }

    /** 绘制书名 */
    private void drawBookNameLandScape(Canvas canvas) {
        // The landscape title uses mCopyrightPaint, in bold and in the setColor colour, as a
        // single centred line with no wrapping.
        mCopyrightPaint.setTextSize(dip2px(21));
        mCopyrightPaint.setColor(mColor);
        mCopyrightPaint.setFakeBoldText(true);
        String bookName = mCopyrightItem.getBookName();
        int nameWidth = (int) CommonUtil.getFontWidth(mCopyrightPaint, bookName);
        float fontHeight = CommonUtil.getFontHeight(mCopyrightPaint);
        int x = (mWidth - nameWidth) / 2;
        // The baseline sits 10dp plus one font height below the cursor, and the cursor then stays
        // on that baseline.
        float y = mCurrentY + (int) dip2px(10) + fontHeight;
        canvas.drawText(bookName, x, y, mCopyrightPaint);
        mCopyrightPaint.setFakeBoldText(false);
        mCurrentY = (int) y;
    }

    /** 绘制作者名 */
    private void drawAuthorNameLandScape(Canvas canvas) {
        // The landscape author line is a single centred line in the title paint at 16dp, coloured
        // by isNight. The cursor is left on its baseline.
        Paint paintBookName = mDrawStateManager.getPaintCopyrightTitle();
        paintBookName.setTextSize(dip2px(16));
        paintBookName.setColor(mContext.getResources().getColor(isNight ? R.color.color2_night : R.color.color2));
        paintBookName.setTypeface(mSpecializedTf);
        String bookName = mCopyrightItem.getAuthor();
        int nameWidth = (int) CommonUtil.getFontWidth(paintBookName, bookName);
        float fontHeight = CommonUtil.getFontHeight(paintBookName);
        // The centring uses integer division before the float assignment, so an odd leftover loses
        // half a pixel.
        float x = (mWidth - nameWidth) / 2;
        float y = mCurrentY + dip2px(16) + fontHeight;
        canvas.drawText(bookName, x, y, paintBookName);
        mCurrentY = (int) y;
    }

    /** 绘制作者名 */
    private void drawAuthorName(Canvas canvas) {
        // Portrait author line, drawn in the shared title paint. The box is the width minus 18dp
        // on each side, and the name is kept to one line.
        Paint paintAuthor = mDrawStateManager.getPaintCopyrightTitle();
        paintAuthor.setTextSize(dip2px(16));
        paintAuthor.setColor(mContext.getResources().getColor(isNight ? R.color.color2_night : R.color.color2));
        paintAuthor.setTypeface(mSpecializedTf);
        String authorName = mCopyrightItem.getAuthor();
        float nameWidth = CommonUtil.getFontWidth(paintAuthor, authorName);
        float actualmWidth = mWidth - (dip2px(18) * 2);
        // A name wider than the box is cut to charcount-1 characters plus "...". For example, if
        // 12 of 20 characters fit, the first 11 are kept. The width is measured again so the
        // shortened text is centred.
        if (nameWidth > actualmWidth) {
            int charcount = paintAuthor.breakText(authorName, true, actualmWidth, null);
            if (charcount > 0 && charcount < authorName.length()) {
                authorName = authorName.substring(0, charcount - 1) + "...";
                nameWidth = CommonUtil.getFontWidth(paintAuthor, authorName);
            }
        }
        float x = dip2px(18) + (actualmWidth - nameWidth) / 2;
        FontMetrics fm = paintAuthor.getFontMetrics();
        // The glyph tops sit 16dp below the cursor, and the cursor then moves down by 16dp plus
        // one line height.
        float y = (mCurrentY + dip2px(16) - fm.top);
        canvas.drawText(authorName, x, y, paintAuthor);
        mCurrentY += (dip2px(16) + fm.bottom - fm.top);
    }

    /** 绘制基本信息：字数、分佰，类型等信息 */
    private void drawBasicInfoAreaLandScape(Canvas canvas, int leftColumnWidth) {
        // Three columns of values (category, upload, word count) with small labels underneath.
        mCopyrightPaint.setTextSize(dip2px(17));
        mCopyrightPaint.setColor(mColor);
        int startY = mCurrentY;
        // leftColumnWidth chooses an absolute top: 2 gives 45dp, 1 gives 58dp, any other value
        // gives 95dp. The incoming cursor is ignored for layout.
        if (leftColumnWidth == 2) {
            mCurrentY = (int) dip2px(45);
        } else if (leftColumnWidth == 1) {
            mCurrentY = (int) dip2px(58);
        } else {
            mCurrentY = (int) dip2px(95);
        }
        // The info area is 324dp wide. The padding below is computed once and cached in
        // mLandscapePaddingLeft.
        float areaWidth = dip2px(324);
        if (mLandscapePaddingLeft <= 0) {
            int tempPadding = (int) dip2px(250);
            int extraPadding = mWidth - tempPadding - (int) areaWidth - (int) dip2px(28);
            mLandscapePaddingLeft = tempPadding + ((extraPadding > 0 ? extraPadding / 2 : 0));
        }
        float padding = mLandscapePaddingLeft;
        // Narrow widths override the cached padding: up to 480 px uses 167dp, and up to 854 px
        // uses 224dp.
        if (mWidth <= 480) {
            padding = dip2px(167);
        } else if (mWidth <= 854) {
            padding = (int) dip2px(224);
        }
        // Each column is one third of the area, truncated to int, which is 108dp.
        int columnWidth = (int) (areaWidth / 3f);
        float fontHeight = CommonUtil.getFontHeight(mCopyrightPaint);
        String typeStr = mCopyrightItem.getCategory();
        float typeStrWidth = CommonUtil.getFontWidth(mCopyrightPaint, typeStr);
        float x = padding;
        float y = (mCurrentY + fontHeight);
        // Each value is centred in its column at x + (column - textWidth) / 2. The category uses
        // 17dp, while the upload and word values use 18dp.
        canvas.drawText(typeStr, x + (columnWidth - typeStrWidth) / 2, y, mCopyrightPaint);
        mCopyrightPaint.setTextSize(dip2px(18));
        typeStr = mCopyrightItem.getUpload();
        typeStrWidth = CommonUtil.getFontWidth(mCopyrightPaint, typeStr);
        x = x + columnWidth;
        canvas.drawText(typeStr, x + (columnWidth - typeStrWidth) / 2, y, mCopyrightPaint);
        typeStr = mCopyrightItem.getWords();
        // 超过一万字时以“万”为单位显示
        boolean inTenThousands = false;
        // An empty word string is shown as "0".
        if (mCopyrightItem.getWords().length() == 0) {
            typeStr = "0";
        } else {
            // Integer.valueOf throws NumberFormatException for a non-numeric or out-of-range
            // string, and nothing here catches it. For example, "123456" shows as 12 with the 万
            // unit, 19999 shows as 1 because integer division truncates, and 10000 itself stays
            // "10000" because the test is a strict greater-than.
            int wordCount = Integer.valueOf(mCopyrightItem.getWords());
            if (wordCount > 10000) {
                typeStr = Integer.toString(wordCount / 10000);
                inTenThousands = true;
            }
        }
        typeStrWidth = CommonUtil.getFontWidth(mCopyrightPaint, typeStr);
        x = x + columnWidth;
        canvas.drawText(typeStr, x + (columnWidth - typeStrWidth) / 2, y, mCopyrightPaint);

        // The labels use 11dp at alpha 140. setColor first resets alpha from mColor, then setAlpha
        // overrides it. The labels sit 10dp plus one font height below the values.
        mCopyrightPaint.setTextSize(dip2px(11));
        mCopyrightPaint.setColor(mColor);
        mCopyrightPaint.setAlpha(140);
        // The width of the unconverted "类型" is used to centre both of the first two labels.
        float bookTypeStrWidth = CommonUtil.getFontWidth(mCopyrightPaint, "类型");
        fontHeight = CommonUtil.getFontHeight(mCopyrightPaint);
        x = padding;
        y = (y + dip2px(10) + fontHeight);
        String bookTypeStr = getBig5Value("类型");
        canvas.drawText(bookTypeStr, x + (columnWidth - bookTypeStrWidth) / 2, y, mCopyrightPaint);
        bookTypeStr = getBig5Value("上架");
        x = x + columnWidth;
        canvas.drawText(bookTypeStr, x + (columnWidth - bookTypeStrWidth) / 2, y, mCopyrightPaint);
        bookTypeStr = mCopyrightItem.getBookStatus();
        // The third label joins the unit ("万字/" or "字/") with the book status, centred in the
        // third column and nudged 2dp to the right.
        String charTypeStr = getBig5Value(inTenThousands ? "万字/" : "字/");
        float textWidth = (columnWidth - CommonUtil.getFontWidth(mCopyrightPaint, charTypeStr + bookTypeStr)) / 2;
        canvas.drawText(charTypeStr + bookTypeStr, textWidth + (x + columnWidth + dip2px(2)), y, mCopyrightPaint);
        // A positive leftColumnWidth puts the cursor back where it was on entry; otherwise the
        // cursor is left on the label baseline.
        if (leftColumnWidth > 0) {
            mCurrentY = startY;
        } else {
            mCurrentY = (int) y;
        }
    }

    /** 绘制作者寄语 */
    private int drawAuthorSendWordsLandScape1(Canvas canvas) {
        // Returns the number of non-blank lines. It returns 0, draws nothing and leaves the cursor
        // unchanged when the message is blank, when paging throws, or when paging yields no lines.
        String authorSendWords = mCopyrightItem == null ? "" : mCopyrightItem.getAuthorSendWords();
        if (StringUtil.isBlank(authorSendWords)) {
            return 0;
        }
        // This replaces the mCopyrightPaint field itself with the manager's body paint, so later
        // steps such as drawTipLandScape draw with that paint.
        mCopyrightPaint = mDrawStateManager.getPaintCopyright();
        mCopyrightPaint.setColor(mContext.getResources().getColor(isNight ? R.color.color2_night : R.color.color2));

        mCopyrightPaint.setTextSize(dip2px(16));

        PagingHelper paging = new PagingHelper(mDrawStateManager);
        ArrayList<QDRichLineItem> lines = null;
        try {
            // PagingHelper splits the message into rich lines using this paint and the full width.
            // Any exception is logged and treated as no message.
            QDRichPageItem pageItem = paging.doPaing(authorSendWords, "", mWidth, (int) dip2px(48), 0, 0, mCopyrightPaint);
            if (pageItem == null) {
                lines = null;
            } else {
                lines = pageItem.getRichLineItems();
            }
        } catch (Exception e) {
            Logger.exception(e);
            return 0;
        }
        if (lines == null || lines.size() == 0) {
            return 0;
        }
        // Counts the lines with visible text; a null entry counts as blank.
        int vaildSize = 0;
        for (int i = 0; i < lines.size(); i++) {
            String value = lines.get(i) == null ? "" : lines.get(i).getContent();
            if (!StringUtil.isBlank(value)) {
                vaildSize++;
            }
        }
        int startY = mCurrentY;
        dip2px(36);
        FontMetrics fm = mCopyrightPaint.getFontMetrics();
        // Only the first line is shown. When more non-blank lines follow, its last three
        // characters become "...", and Math.max covers lines shorter than three. For example,
        // "abcdefgh" becomes "abcde...".
        String line = lines.get(0).getContent();
        if (vaildSize > 1) {
            line = line.substring(0, Math.max(0, line.length() - 3)) + "...";
        }
        float x = 0;
        // The line is wrapped in curly quotes and centred in the width minus 18dp on each side,
        // with its glyph tops 36dp below the cursor.
        float y = (mCurrentY + dip2px(36));
        String quotedStr = "“" + line + "”";
        float languageWidth = CommonUtil.getFontWidth(mCopyrightPaint, quotedStr);
        float actualmWidth = mWidth - (dip2px(18) * 2);
        x = dip2px(18) + (actualmWidth - languageWidth) / 2;
        canvas.drawText(quotedStr, x, y - fm.top, mCopyrightPaint);
        y = y + (fm.bottom - fm.top);
        // The paint's typeface is set back to the reader typeface, and the cursor ends at the
        // bottom of the drawn line.
        mCopyrightPaint.setTypeface(mDrawStateManager.getTypeface());
        mCurrentY = (int) y;
        return vaildSize;
    }

    /** 绘制作者寄语 */
    private int drawAuthorSendWords(Canvas canvas) {
        // Portrait author message. It uses the same paging and counting as the landscape version,
        // then one of three layouts depending on how many non-blank lines there are.
        String authorSendWords = mCopyrightItem == null ? "" : mCopyrightItem.getAuthorSendWords();
        if (StringUtil.isBlank(authorSendWords)) {
            return 0;
        }
        mCopyrightPaint = mDrawStateManager.getPaintCopyright();
        mCopyrightPaint.setColor(mContext.getResources().getColor(isNight ? R.color.color2_night : R.color.color2));

        float textSize = dip2px(16);
        mCopyrightPaint.setTextSize(textSize);

        PagingHelper paging = new PagingHelper(mDrawStateManager);
        ArrayList<QDRichLineItem> lines = null;
        try {
            QDRichPageItem pageItem = paging.doPaing(authorSendWords, "", mWidth, (int) dip2px(48), 0, 0, mCopyrightPaint);
            if (pageItem == null) {
                lines = null;
            } else {
                lines = pageItem.getRichLineItems();
            }
        } catch (Exception e) {
            Logger.exception(e);
            return 0;
        }
        if (lines == null || lines.size() == 0) {
            return 0;
        }
        int vaildSize = 0;
        for (int i = 0; i < lines.size(); i++) {
            String value = lines.get(i) == null ? "" : lines.get(i).getContent();
            if (!StringUtil.isBlank(value)) {
                vaildSize++;
            }
        }
        mCopyrightPaint.setTextSize(textSize);
        float x = 0;
        float y = (mCurrentY + dip2px(36));
        FontMetrics fm = mCopyrightPaint.getFontMetrics();
        // One line: the whole line is quoted and centred, 36dp below the cursor.
        if (vaildSize == 1) {
            x = 0;
            y = (mCurrentY + dip2px(36));
            String quotedStr = "“" + lines.get(0).getContent() + "”";
            float languageWidth = CommonUtil.getFontWidth(mCopyrightPaint, quotedStr);
            float actualmWidth = mWidth - (dip2px(18) * 2);
            x = dip2px(18) + (actualmWidth - languageWidth) / 2;
            canvas.drawText(quotedStr, x, y - fm.top, mCopyrightPaint);
            int startY = mCurrentY;
            dip2px(36);
            y = y + (fm.bottom - fm.top);
        }
        // Two lines: the opening quote goes on the first line and the closing quote on the second,
        // and each line is centred on its own width. The first line moves left by half a quote and
        // the second moves right by half, so the text itself, without the quotes, looks centred.
        // The second line is drawn 12dp lower than y.
        if (vaildSize == 2) {
            x = 0;
            y = (mCurrentY + dip2px(36));
            String line = "“" + lines.get(0).getContent();
            float linerWidth = CommonUtil.getFontWidth(mCopyrightPaint, "“");
            String line2 = lines.get(1).getContent() + "”";
            float languageWidth = CommonUtil.getFontWidth(mCopyrightPaint, line);
            float maxWidth = languageWidth;
            float actualmWidth = mWidth - (dip2px(18) * 2);
            x = dip2px(18) + (actualmWidth - languageWidth) / 2;
            canvas.drawText(line, x - linerWidth / 2, y - fm.top, mCopyrightPaint);
            y = y + (fm.bottom - fm.top);

            languageWidth = CommonUtil.getFontWidth(mCopyrightPaint, line2);
            if (maxWidth < languageWidth) {
                maxWidth = languageWidth;
            }
            x = dip2px(18) + (actualmWidth - languageWidth) / 2;
            canvas.drawText(line2, x + linerWidth / 2, y + dip2px(12) - fm.top, mCopyrightPaint);
            int startY = mCurrentY;
            dip2px(36);
            dip2px(1);
        }
        // Three or more lines: the first vaildSize entries of lines are drawn in order. The
        // opening quote goes on entry 0 and the closing quote on the last entry. Each line moves
        // left by half a quote, and each step is one line height plus 12dp.
        if (vaildSize > 2) {
            x = 0;
            y = (mCurrentY + dip2px(36));
            float linerWidth = CommonUtil.getFontWidth(mCopyrightPaint, "“");
            int lineIndex = 0;
            float maxWidth = 0;
            StringBuilder lineStr = null;
            while (lineIndex < vaildSize) {
                lineStr = new StringBuilder();
                if (lineIndex == 0) {
                    lineStr.append("“");
                }
                lineStr.append(lines.get(lineIndex).getContent());
                if (lineIndex == vaildSize - 1) {
                    lineStr.append("”");
                }
                float languageWidth = CommonUtil.getFontWidth(mCopyrightPaint, lineStr.toString());
                if (maxWidth < languageWidth) {
                    maxWidth = languageWidth;
                }
                float actualmWidth = mWidth - (dip2px(18) * 2);
                x = dip2px(18) + (actualmWidth - languageWidth) / 2;
                canvas.drawText(lineStr.toString(), x - linerWidth / 2, y - fm.top, mCopyrightPaint);
                lineIndex++;
                y = y + (fm.bottom - fm.top) + dip2px(12);
            }
            int startY = mCurrentY;
            dip2px(36);
            dip2px(1);
        }
        // The typeface is reset to the reader typeface, and the cursor ends where the next line
        // would have started.
        mCopyrightPaint.setTypeface(mDrawStateManager.getTypeface());
        mCurrentY = (int) y;
        return vaildSize;
    }

    /** 绘制作者寄语 */
    private int drawAuthorSendWordsLandScape(Canvas canvas) {
        // Uses absolute positions, not the running cursor. A blank message sets the cursor to 95dp
        // and returns 0.
        mCurrentY = 0;
        int vaildSize = 0;
        String authorSendWords = mCopyrightItem == null ? "" : mCopyrightItem.getAuthorSendWords();
        if (StringUtil.isBlank(authorSendWords)) {
            mCurrentY = (int) dip2px(95);
            return vaildSize;
        }
        int actualmWidth = (int) dip2px(324);
        if (mLandscapePaddingLeft <= 0) {
            int tempPadding = (int) dip2px(250);
            int extraPadding = mWidth - tempPadding - actualmWidth - (int) dip2px(28);
            mLandscapePaddingLeft = tempPadding + ((extraPadding > 0 ? extraPadding / 2 : 0));
        }
        float padding = mLandscapePaddingLeft;
        if (mWidth <= 480) {
            padding = dip2px(167);
        } else if (mWidth <= 854) {
            padding = (int) dip2px(224);
        }
        float maxHeight = dip2px(120);
        PagingHelper paging = new PagingHelper(mDrawStateManager);

        float textSize = (int) dip2px(16);
        mCopyrightPaint.setTextSize((int) textSize);
        ArrayList<QDRichLineItem> lines = null;
        try {
            // The message is paged at the 324dp area width, and at most two lines are kept. If
            // paging throws, vaildSize falls to 0 and the lines check below returns early.
            QDRichPageItem pageItem = paging.doPaing(authorSendWords, "", actualmWidth, 0, 0, 0, mCopyrightPaint);
            if (pageItem == null) {
                lines = null;
            } else {
                lines = pageItem.getRichLineItems();
            }
            vaildSize = Math.min(2, lines.size());
        } catch (Exception e) {
            Logger.exception(e);
            vaildSize = 0;
        }
        if (lines == null || lines.size() < 1) {
            mCurrentY = (int) dip2px(95);
            return 0;
        }
        // Shorter messages start lower: one line starts at 125dp, and two lines start at 112dp.
        if (vaildSize == 1) {
            mCurrentY = (int) dip2px(125);
        } else {
            mCurrentY = (int) dip2px(112);
        }
        // A faint rule (alpha 38) of "~" characters runs from padding to padding+324dp, stepping
        // by one tilde width. The same rule is repeated below the signature.
        mCopyrightPaint.setTextSize(dip2px(10));
        mCopyrightPaint.setColor(mColor);
        mCopyrightPaint.setAlpha(38);
        float widthOfTilde = CommonUtil.getFontWidth(mCopyrightPaint, "~");
        float limitWidth = padding + actualmWidth;
        for (float x = padding; x < limitWidth; x += widthOfTilde) {
            canvas.drawText("~", x, mCurrentY, mCopyrightPaint);
        }
        mCopyrightPaint.setTextSize(textSize);
        mCopyrightPaint.setAlpha(255);
        Typeface oldTypeFace = mCopyrightPaint.getTypeface();
        // The message lines use typeface 1 from FontTypeUtil. The previous typeface is saved here
        // and put back before the lower rule.
        mCopyrightPaint.setTypeface(FontTypeUtil.getInstance().getTypeface(1));
        mCurrentY += dip2px(6);
        // Before each non-blank line is drawn at the left padding, the cursor moves down by one
        // font height plus 4dp.
        for (int i = 0; i < vaildSize; i++) {
            String value = lines.get(i) == null ? "" : lines.get(i).getContent();
            if (!StringUtil.isBlank(value)) {
                mCurrentY += (int) (CommonUtil.getFontHeight(mCopyrightPaint) + dip2px(4));
                canvas.drawText(lines.get(i).getContent(), padding, mCurrentY, mCopyrightPaint);
            }
        }
        // The signature "— author" is right-aligned to the area's right edge: posX = padding +
        // 324dp - text width.
        String author = String.format("— %1$s", mCopyrightItem.getAuthor());
        float posX = (padding + actualmWidth) - mCopyrightPaint.measureText(author);
        mCurrentY += (int) (CommonUtil.getFontHeight(mCopyrightPaint) + dip2px(8));
        canvas.drawText(author, posX, mCurrentY, mCopyrightPaint);
        mCurrentY += dip2px(18);
        mCopyrightPaint.setTextSize(dip2px(10));
        mCopyrightPaint.setAlpha(38);
        mCopyrightPaint.setTypeface(oldTypeFace);
        for (float x = padding; x < limitWidth; x += widthOfTilde) {
            canvas.drawText("~", x, mCurrentY, mCopyrightPaint);
        }
        return vaildSize;
    }

    /** 绘制粉丝区域 */
    private void drawFansArea(Canvas canvas, int leftColumnWidth) {
        // Welcome speech plus one row of fan names, centred across the width minus 28dp on each
        // side. It returns without moving the cursor when the speech is empty or there is no room.
        mCopyrightPaint.setTextSize(dip2px(12));
        mCopyrightPaint.setColor(mColor);
        mCopyrightPaint.setAlpha(140);
        int padding = (int) dip2px(28);
        int actualmWidth = mWidth - (padding * 2);
        String welcome = mCopyrightItem.getWelcomeSpeech();
        if (TextUtils.isEmpty(welcome)) {
            return;
        }
        float linerWidth = CommonUtil.getFontWidth(mCopyrightPaint, welcome);
        int fansHeight = 1;
        float fontHeight = CommonUtil.getFontHeight(mCopyrightPaint);
        float x = padding;
        // The gap above the speech is 78dp by default, 28dp when leftColumnWidth is 1, and 20dp
        // when it is 2.
        float y = (mCurrentY + dip2px(78));
        if (leftColumnWidth == 1) {
            y = (mCurrentY + dip2px(28));
        } else if (leftColumnWidth == 2) {
            y = (mCurrentY + dip2px(20));
        }
        y = y + fontHeight;
        // Room check: the method stops if the baseline would fall below the height minus 100dp
        // minus two line heights.
        if (y > (mHeight - dip2px(100) - 2 * fontHeight)) {
            return;
        }
        // The speech fills at most two lines. When it wraps, the first line is raised by one font
        // height, and the second line takes every character after the first.
        if (linerWidth > actualmWidth) {
            String line = welcome.substring(0, mCopyrightPaint.breakText(welcome, true, actualmWidth, null));
            linerWidth = CommonUtil.getFontWidth(mCopyrightPaint, line);
            y = y - fontHeight;
            canvas.drawText(line, x + (actualmWidth - linerWidth) / 2, y, mCopyrightPaint);
            int charcount = welcome.length() - line.length();
            if (charcount > 0) {
                fansHeight = 2;
                line = welcome.substring(welcome.length() - charcount);
                linerWidth = CommonUtil.getFontWidth(mCopyrightPaint, line);
                x = x + (actualmWidth - linerWidth) / 2;
                y = y + dip2px(8) + fontHeight;
                canvas.drawText(line, x, y, mCopyrightPaint);
            }
        } else {
            canvas.drawText(welcome, x + (actualmWidth - linerWidth) / 2, y, mCopyrightPaint);
        }
        mCurrentY = (int) (y + fontHeight + dip2px(7));
        mCopyrightPaint.setTextSize(dip2px(12));
        mCopyrightPaint.setColor(mColor);
        mCopyrightPaint.setAlpha(140);
        int gap = (int) dip2px(10);
        int fontSpaceY = (int) CommonUtil.getFontHeight(mCopyrightPaint);
        // maxline is 1, so there is one row. Names are added while the running width of each name
        // plus a 10dp gap stays below the box width, and the first name that does not fit ends the
        // row. For example, with box 300, names 100 wide and gap 30: 130 and 260 fit, and 390
        // stops the row.
        int maxline = 1;
        ArrayList<String> fanList = mCopyrightItem.getFansList();
        int curl = 0;
        int totalLinerWidth = 0;
        ArrayList<ArrayList<String>> fansListArray = new ArrayList<ArrayList<String>>();
        int lineIndex = 0;
        while (lineIndex < maxline) {
            ArrayList<String> fansListItem = new ArrayList<String>();
            while (curl < fanList.size()) {
                String fansName = fanList.get(curl);
                totalLinerWidth += ((int) CommonUtil.getFontWidth(mCopyrightPaint, fansName)) + gap;
                if (totalLinerWidth < actualmWidth) {
                    fansListItem.add(fansName);
                } else {
                    totalLinerWidth = 0;
                    break;
                }
                curl++;
            }
            fansListArray.add(fansListItem);
            lineIndex++;
        }
        y = mCurrentY;
        // Each row is centred using the sum of the name widths with gaps only between names, not
        // after the last one.
        for (int i = 0; i < fansListArray.size(); i++) {
            ArrayList<String> temp_fans = fansListArray.get(i);
            totalLinerWidth = 0;
            for (int j = 0; j < temp_fans.size(); j++) {
                String out = temp_fans.get(j);
                int thiswidth = ((int) CommonUtil.getFontWidth(mCopyrightPaint, out));
                if (j != (temp_fans.size() - 1)) {
                    thiswidth += gap;
                }
                totalLinerWidth += thiswidth;
            }
            x = (mWidth - totalLinerWidth) / 2;
            for (int j = 0; j < temp_fans.size(); j++) {
                String out = temp_fans.get(j);
                int thiswidth = ((int) CommonUtil.getFontWidth(mCopyrightPaint, out));
                canvas.drawText(out, x, y, mCopyrightPaint);
                if (j != (temp_fans.size() - 1)) {
                    thiswidth += gap;
                }
                x += thiswidth;
            }
            y += (int) dip2px(7) + fontSpaceY;
        }
        // When the speech wrapped, the cursor is pulled back up by one font height.
        if (fansHeight == 2) {
            mCurrentY = (int) (y - fontHeight);
        } else {
            mCurrentY = (int) y;
        }
    }

    /** 绘制粉丝区域 */
    private void drawFansAreaLandScape(Canvas canvas, int fansNum) {
        // The landscape fan area sits inside the 324dp column. Its 854-px padding is 244dp, and
        // the speech starts 30dp below the cursor when fansNum is positive or 40dp otherwise.
        mCopyrightPaint.setTextSize(dip2px(12));
        mCopyrightPaint.setColor(mColor);
        mCopyrightPaint.setAlpha(140);

        float padding = mLandscapePaddingLeft;
        if (mWidth <= 480) {
            padding = dip2px(167);
        } else if (mWidth <= 854) {
            padding = (int) dip2px(244);
        }
        int actualmWidth = (int) dip2px(324);
        String welcome = mCopyrightItem.getWelcomeSpeech();
        float linerWidth = CommonUtil.getFontWidth(mCopyrightPaint, welcome);
        float fontHeight = CommonUtil.getFontHeight(mCopyrightPaint);
        float x = padding;
        float y = (mCurrentY + dip2px(fansNum > 0 ? 30 : 40));
        if (linerWidth > actualmWidth) {
            String line = welcome.substring(0, mCopyrightPaint.breakText(welcome, true, actualmWidth, null));
            linerWidth = CommonUtil.getFontWidth(mCopyrightPaint, line);
            canvas.drawText(line, x + (actualmWidth - linerWidth) / 2, y, mCopyrightPaint);
            int charcount = welcome.length() - line.length();
            if (charcount > 0) {
                line = welcome.substring(welcome.length() - charcount);
                linerWidth = CommonUtil.getFontWidth(mCopyrightPaint, line);
                x = x + (actualmWidth - linerWidth) / 2;
                y = y + dip2px(8) + fontHeight;
                canvas.drawText(line, x, y, mCopyrightPaint);
            }
        } else {
            canvas.drawText(welcome, x + (actualmWidth - linerWidth) / 2, y, mCopyrightPaint);
        }
        mCurrentY = (int) (y + fontHeight + dip2px(6));
        int gap = (int) dip2px(10);
        int fontSpaceY = (int) CommonUtil.getFontHeight(mCopyrightPaint);
        int maxline = 1;
        ArrayList<String> fanList = mCopyrightItem.getFansList();
        int curl = 0;
        int totalLinerWidth = 0;
        ArrayList<ArrayList<String>> fansListArray = new ArrayList<ArrayList<String>>();
        int lineIndex = 0;
        while (lineIndex < maxline) {
            ArrayList<String> fansListItem = new ArrayList<String>();
            while (curl < fanList.size()) {
                String fansName = fanList.get(curl);
                totalLinerWidth += ((int) CommonUtil.getFontWidth(mCopyrightPaint, fansName)) + gap;
                if (totalLinerWidth < actualmWidth) {
                    fansListItem.add(fansName);
                } else {
                    totalLinerWidth = 0;
                    break;
                }
                curl++;
            }
            fansListArray.add(fansListItem);
            lineIndex++;
        }
        y = mCurrentY;
        for (int i = 0; i < fansListArray.size(); i++) {
            ArrayList<String> temp_fans = fansListArray.get(i);
            totalLinerWidth = 0;
            for (int j = 0; j < temp_fans.size(); j++) {
                String out = temp_fans.get(j);
                int thiswidth = ((int) CommonUtil.getFontWidth(mCopyrightPaint, out));
                if (j != (temp_fans.size() - 1)) {
                    thiswidth += gap;
                }
                totalLinerWidth += thiswidth;
            }
            x = padding + (actualmWidth - totalLinerWidth) / 2;
            for (int j = 0; j < temp_fans.size(); j++) {
                String out = temp_fans.get(j);
                int thiswidth = ((int) CommonUtil.getFontWidth(mCopyrightPaint, out));
                // Names are drawn only when the welcome speech is non-empty, but x still advances
                // either way.
                if (!TextUtils.isEmpty(welcome))
                    canvas.drawText(out, x, y, mCopyrightPaint);
                if (j != (temp_fans.size() - 1)) {
                    thiswidth += gap;
                }
                x += thiswidth;
            }
            y += (int) dip2px(7) + fontSpaceY;
        }
        mCurrentY = (int) y;
    }

    /** 绘制『上架时间，责任编辑，版权所有人等』 */
    private void drawTip(Canvas canvas) {
        mCopyrightPaint.setTextSize(dip2px(14));
        mCopyrightPaint.setColor(mContext.getResources().getColor(R.color.color3));
        FontMetrics fm = mCopyrightPaint.getFontMetrics();
        float actualmWidth = mWidth - (dip2px(36) * 2);
        // The first baseline sits 54dp above the bottom, less the descent.
        float y = mHeight - dip2px(54) - fm.bottom;
        if (!TextUtils.isEmpty(mCopyrightItem.getCopyright())) {
            String copyRight = mCopyrightItem.getCopyright();
            float x = dip2px(36) + (actualmWidth - CommonUtil.getFontWidth(mCopyrightPaint, copyRight)) / 2;
            canvas.drawText(copyRight, x, y, mCopyrightPaint);
            mCopyrightPaint.setAlpha(255);
            y = mHeight - dip2px(54) - (fm.bottom - fm.top);
        }
        String punish = mCopyrightItem.getPunishInfo();
        PagingHelper paging = new PagingHelper(mDrawStateManager);
        ArrayList<QDRichLineItem> lines = null;
        try {
            // The punish info is wrapped to the box width. If paging throws, the error is logged
            // and the whole text becomes a single line below.
            QDRichPageItem pageItem = paging.doPaing(punish, "", (int) actualmWidth, 0, 0, 0, mCopyrightPaint);
            if (pageItem == null) {
                lines = null;
            } else {
                lines = pageItem.getRichLineItems();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        y = y - dip2px(6);
        if (lines == null || lines.size() == 0) {
            lines = new ArrayList<QDRichLineItem>();
            QDRichLineItem qdrl = new QDRichLineItem();
            qdrl.setContent(punish);
            lines.add(qdrl);
        }
        // The loop runs backwards so the last wrapped line ends up lowest. Empty or null lines are
        // skipped without moving y, and each drawn line moves y up by one line height plus 6dp.
        for (int i = lines.size() - 1; i >= 0; i--) {
            QDRichLineItem sub = lines.get(i);
            if (sub == null || TextUtils.isEmpty(sub.getContent())) {
                continue;
            }
            String line = sub.getContent();
            float x = dip2px(36) + (actualmWidth - CommonUtil.getFontWidth(mCopyrightPaint, line)) / 2;
            canvas.drawText(line, x, y - fm.bottom, mCopyrightPaint);
            y = y - (fm.bottom - fm.top) - dip2px(6);
        }

        if (!TextUtils.isEmpty(mCopyrightItem.getIsbn())) {
            String isbn = "ISBN：" + mCopyrightItem.getIsbn();
            float x = dip2px(36) + (actualmWidth - CommonUtil.getFontWidth(mCopyrightPaint, isbn)) / 2;
            canvas.drawText(isbn, x, y - fm.bottom, mCopyrightPaint);
            y = y - (fm.bottom - fm.top) - dip2px(6);
        }
        y = y - fm.bottom;
        // The proprietor line is always drawn, even when it is empty, and the editor is appended
        // after two spaces when present.
        String tips = "版权：" + mCopyrightItem.getProprietor();
        if (!TextUtils.isEmpty(mCopyrightItem.getEditorNickname())) {
            tips += "  责编：" + mCopyrightItem.getEditorNickname();
        }
        float x = dip2px(36) + (actualmWidth - CommonUtil.getFontWidth(mCopyrightPaint, tips)) / 2;
        canvas.drawText(tips, x, y, mCopyrightPaint);
        y = y - (fm.bottom - fm.top) - dip2px(6);
        // The topmost line is the publish date followed by "上架".
        tips = mCopyrightItem.getPublishDate() + "上架";
        x = dip2px(36) + (actualmWidth - CommonUtil.getFontWidth(mCopyrightPaint, tips)) / 2;
        canvas.drawText(tips, x, y, mCopyrightPaint);
    }

    private void drawTipLandScape(Canvas canvas, int fansNum) {
        // Every detail is joined, two spaces apart, into one line centred 16dp above the bottom.
        // There is no wrapping, so text wider than mWidth gives a negative posX and runs past both
        // edges.
        mCopyrightPaint.setTextSize(dip2px(12));
        mCopyrightPaint.setColor(mColor);
        String tips = mCopyrightItem.getPublishDate() + "上架";
        if (!TextUtils.isEmpty(mCopyrightItem.getEditorNickname())) {
            tips += "  责编：" + mCopyrightItem.getEditorNickname();
        }
        if (!TextUtils.isEmpty(mCopyrightItem.getProprietor())) {
            tips += "  版权：" + mCopyrightItem.getProprietor();
        }
        if (!TextUtils.isEmpty(mCopyrightItem.getIsbn())) {
            tips += "  ISBN：" + mCopyrightItem.getIsbn();
        }
        // The punish info is always appended, even when it is empty.
        tips = tips + "  " + mCopyrightItem.getPunishInfo();
        if (!TextUtils.isEmpty(mCopyrightItem.getCopyright())) {
            tips = tips + "  " + mCopyrightItem.getCopyright();
        }
        int tipsLength = (int) CommonUtil.getFontWidth(mCopyrightPaint, tips);
        int fontSpaceY = (int) CommonUtil.getFontHeight(mCopyrightPaint);
        int posX = (mWidth - tipsLength) / 2;
        float posY = mHeight - dip2px(16);
        canvas.drawText(tips, posX, posY, mCopyrightPaint);
    }

    /** 设置要显示的版权信息 */
    public void setCopyrightItem(QDBookCopyrightItem item) {
        // Stores the reference used by the next drawCopyright; until it is non-null, drawCopyright
        // draws nothing.
        mCopyrightItem = item;
    }

    /**
     * Later centring uses the new width, but a cached mLandscapePaddingLeft is not recomputed.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * Stores the colour used by the landscape text steps.
     */
    public void setColor(int color, int alpha) {
        mColor = color;
    }

    /** 将dip或dp值转换为px值，保证尺寸大小不变 */
    public float dip2px(float dpValue) {
        // Returns a float; callers cast to int where they need whole pixels, which truncates.
        return DpUtil.dp2px(dpValue);
    }

    private String getBig5Value(String value) {
        // Converts a label to traditional script only when mIsBig5 is true; otherwise it returns
        // the label unchanged.
        return mIsBig5 ? mBig5Encode.convertJ2F(value) : value;
    }

    /**
     * A setting of "1" (any case) turns conversion on, but only if canUseBig() allows it, and a
     * null setting means off. The encoder is built once, the first time conversion is on.
     */
    private void initIsBig5() {
        String settingBig5 = QDReaderUserSetting.getInstance().getSettingBig5();
        boolean isBig5 = settingBig5 != null ? settingBig5.equalsIgnoreCase("1") : false;
        if (isBig5) {
            if (!QDReaderUserSetting.getInstance().canUseBig()) {
                mIsBig5 = false;
                return;
            }
        }
        mIsBig5 = isBig5;
        if (mIsBig5) {
            if (mBig5Encode == null)
                mBig5Encode = new Big5Encode(ApplicationContext.getInstance());
        }
    }

    // 取得引號实例
    private Bitmap getLeftQuoteBitmap() {
        // The bitmap is cached through a weak reference and decoded again if it was never created,
        // has been collected, or has been recycled.
        if (mLeftQuote == null)
            return createLeftQuoteBitmap();
        Bitmap bmp = mLeftQuote.get();
        return bmp == null || bmp.isRecycled() ? createLeftQuoteBitmap() : bmp;
    }

    // 创建引號实例
    private Bitmap createLeftQuoteBitmap() {
        // Decodes the drawable through QDBitmapFactory under a string key and replaces the weak
        // reference with the new bitmap.
        Bitmap bmp = QDBitmapFactory.decodeResource(mContext.getResources(), "LeftQuote", R.drawable.readcopy_quotes_left2);
        mLeftQuote = new WeakReference<Bitmap>(bmp);
        return bmp;
    }

    /**
     * Same caching rule as the left quote: the bitmap is rebuilt when it is missing, collected or
     * recycled.
     */
    private Bitmap getRightQuoteBitmap() {
        if (mRightQuote == null)
            return createRightQuoteBitmap();
        Bitmap bmp = mRightQuote.get();
        return bmp == null || bmp.isRecycled() ? createRightQuoteBitmap() : bmp;
    }

    private Bitmap createRightQuoteBitmap() {
        // Decodes the right-quote drawable and keeps only a weak reference to it, so the caller's
        // return value is what keeps it alive.
        Bitmap bmp = QDBitmapFactory.decodeResource(mContext.getResources(), "RightQuote", R.drawable.readcopy_quotes_right2);
        mRightQuote = new WeakReference<Bitmap>(bmp);
        return bmp;
    }
}
