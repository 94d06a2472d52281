/*
 * Renders a volume title page onto a Canvas. It draws a double-rectangle frame, a small centred
 * icon, the book name, the page's text lines at their precomputed glyph positions and a
 * right-aligned author signature with a leading dash; in portrait it also adds a footer with the
 * app name. setPageItem must be called before drawVolume, or both draw paths return without
 * drawing. Every text step reuses the one Paint taken from QDDrawStateManager and sets size,
 * colour and bold before each use. drawLine leaves the body font height in contentHeight, which
 * the author placement reads afterwards.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.qd.QDLinePosItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

import java.util.ArrayList;
import java.util.Arrays;

public class QDVolumeDrawHelper {
    /**
     * True only on API 15; then lines are drawn one character at a time with drawText instead of
     * Canvas.drawPosText.
     */
    private boolean mIsUserOldDrawText;
    private Context mContext;
    /**
     * Font height of the 18dp body text, written by drawLine for each non-title line and read
     * afterwards to place the author line below the last line; stays 0 if only title lines have
     * been drawn.
     */
    private float contentHeight;
    private QDRichPageItem mPageItem;

    private QDDrawStateManager mDrawStateManager;
    /**
     * Paint owned by the draw state manager; its size, colour, bold flag, alpha and stroke width
     * are changed here and not restored, so each use sets what it needs first.
     */
    private Paint mVolumePaint;

    public QDVolumeDrawHelper(Context context, QDDrawStateManager drawStateManager) {
        this.mContext = context;
        this.mDrawStateManager = drawStateManager;
        this.mVolumePaint = drawStateManager.getPaintVolume();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mIsUserOldDrawText = true;
        } else {
            mIsUserOldDrawText = false;
        }
    }


    /**
     * isScroll selects each line's scroll-mode y instead of its page y; orientation picks the
     * layout offsets, and only portrait draws the footer.
     */
    public void drawVolume(Canvas canvas, boolean isPortrait, boolean isScroll) {
        if (isPortrait) {
            drawPortrait(canvas, isScroll);
        } else {
            drawLandScape(canvas, isScroll);
        }
    }

    private void drawPortrait(Canvas canvas, boolean isScroll) {
        if (mPageItem == null) return;

        drawBorder(canvas);
        drawPortraitBitmap(canvas);
        drawPortraitBookName(canvas);

        ArrayList<QDRichLineItem> lineContents = mPageItem.getRichLineItems();

        if (lineContents != null && lineContents.size() > 0) {
            // Null lines are skipped and each line is drawn inside its own try, so a failure in
            // one line is logged and the remaining lines still render.
            for (int i = 0; i < lineContents.size(); i++) {
                QDRichLineItem mCurLineItem = lineContents.get(i);
                if (mCurLineItem == null)
                    continue;

                QDLinePosItem mCurLinePosItem = mCurLineItem.getLinePosItem();
                if (mCurLinePosItem != null) {
                    mCurLinePosItem.setPos(mCurLinePosItem.getPos());
                }
                float linePosY = isScroll ?
                        mCurLineItem.getScrollY() : mCurLineItem.getY();
                try {
                    drawLine(mCurLineItem, canvas,
                            linePosY, i, isScroll);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            // Pages without volume content stop here, after their lines, with no author or footer.
            if (!mPageItem.isHasVolumeContent()) {
                return;
            }
            if (mPageItem != null && !TextUtils.isEmpty(mPageItem.getAuthorName())) {
                mVolumePaint.setTextSize(dip2px(17));
                mVolumePaint.setColor(mDrawStateManager.getTextColor());
                float fontWidth = CommonUtil.getFontWidth(mVolumePaint, mPageItem.getAuthorName());
                // Baseline is the last line's page y plus one body-font height plus 10dp; getY is
                // used even in scroll mode. The name is right-aligned with a 50dp right margin.
                float posY = lineContents.get(lineContents.size() - 1).getY();
                canvas.drawText(mPageItem.getAuthorName(),
                        mDrawStateManager.getWidth() - dip2px(50) - fontWidth,
                        posY + contentHeight + dip2px(10),
                        mVolumePaint);
                mVolumePaint.setStrokeWidth(dip2px(1));

                Paint painta = new Paint();
                painta.setColor(mDrawStateManager.getTextColor());
                painta.setStrokeWidth(dip2px(1));

                // A 30dp dash ending 5dp left of the author name, 5dp above its baseline.
                canvas.drawLine(
                        mDrawStateManager.getWidth() - dip2px(50) - fontWidth - dip2px(35),
                        posY + contentHeight + dip2px(10) - dip2px(5),
                        mDrawStateManager.getWidth() - dip2px(50) - fontWidth - dip2px(5),
                        posY + contentHeight + dip2px(10) - dip2px(5),
                        painta);
            }

            float posY2 = lineContents.get(lineContents.size() - 1).getY();
            // Example at 3 px per dp: last line y 1500 and contentHeight 54 give endHeight
            // 1500+54+30-15 = 1569; on a 1920 px page 351 px remain, more than 195 px, so the
            // footer is drawn.
            float endHeight = posY2 + contentHeight + dip2px(10) - dip2px(5);
            if (mDrawStateManager.getHeight() - endHeight > dip2px(65)) {
                drawBottom(canvas);
            }
        }
    }

    private void drawPortraitBookName(Canvas canvas) {
        mVolumePaint.setTextSize(dip2px(16));
        mVolumePaint.setColor(mDrawStateManager.getTextColor());
        String bookName = TextUtils.isEmpty(mPageItem.getBookName()) ? "" : mPageItem.getBookName();
        float bookNameWidth = CommonUtil.getFontWidth(mVolumePaint, bookName);
        float bookNameHeight = CommonUtil.getFontHeight(mVolumePaint);
        // Centred horizontally; the baseline sits 20dp plus one font height below the icon's
        // bottom edge at 92dp.
        canvas.drawText(bookName,
                (mDrawStateManager.getWidth() - bookNameWidth) / 2,
                dip2px(92) + dip2px(20) + bookNameHeight,
                mVolumePaint);
    }

    private void drawPortraitBitmap(Canvas canvas) {
        Bitmap bm = getBitmap(R.drawable.v688_ic_volume);
        if(bm != null && !bm.isRecycled()){
            // A 12dp square centred horizontally from 80dp to 92dp, into which the whole bitmap is
            // scaled; nothing is drawn if the bitmap could not be loaded.
            Rect destRect2 =  new Rect(mDrawStateManager.getWidth()/2 - (int) dip2px(6),
                    (int) dip2px(80),
                    mDrawStateManager.getWidth()/2 + (int) dip2px(6),
                    (int) dip2px(92));
            canvas.drawBitmap(bm,
                    new Rect(0, 0, bm.getWidth(), bm.getHeight()),
                    destRect2, null);
        }
    }

    private void drawBottom(Canvas canvas) {
        mVolumePaint.setTextSize(dip2px(12));
        mVolumePaint.setColor(mDrawStateManager.getTextColor());
        // Alpha is applied after setColor because setColor replaces the alpha as well; later users
        // of this Paint reset it by calling setColor.
        mVolumePaint.setAlpha(0x66);
        // With isBig5 the displayed name is converted by convertJ2F, while the width used for
        // centring is measured on the unconverted text.
        String appName = mDrawStateManager.isBig5() ? mDrawStateManager.getBig5Encode().convertJ2F("起点读书") : "起点读书";
        // Baseline fixed 50dp above the page bottom.
        float posY = mDrawStateManager.getHeight() - dip2px(50);
        float fontWidth = CommonUtil.getFontWidth(mVolumePaint, "起点读书");
        float posX = (mDrawStateManager.getWidth() - fontWidth)/2;
        canvas.drawText(appName, posX, posY, mVolumePaint);

        Paint painta = new Paint();
        painta.setColor(mDrawStateManager.getTextColor());
        painta.setAlpha(0x66);
        painta.setStrokeWidth(dip2px(1));

        // Dashes 20dp long on each side of the name, running from 20dp to 40dp away from the text,
        // 5dp above the baseline.
        canvas.drawLine(posX - dip2px(40), posY - dip2px(5), posX - dip2px(20), posY - dip2px(5), painta);
        canvas.drawLine(posX + fontWidth + dip2px(20), posY - dip2px(5), posX + fontWidth + dip2px(40), posY - dip2px(5), painta);

        painta.setColor(mDrawStateManager.getTextColor());
        painta.setAlpha(0x66);
        painta.setStyle(Paint.Style.FILL);
        // Each path is a filled diamond 5dp wide and 5dp tall centred on the dash line; the left
        // one spans 16dp to 11dp left of the text, the right one 10dp to 15dp right of it.
        Path pathOne = new Path();
        //三角形的边
        pathOne.moveTo(posX - dip2px(16), posY - dip2px(5));
        pathOne.lineTo(posX - dip2px(13.5f), posY - dip2px(5) + dip2px(2.5f));
        pathOne.lineTo(posX - dip2px(11), posY - dip2px(5));
        pathOne.lineTo(posX - dip2px(13.5f), posY - dip2px(5) - dip2px(2.5f));
        pathOne.lineTo(posX - dip2px(16), posY - dip2px(5));
        canvas.drawPath(pathOne, painta);

        Path pathTwo = new Path();
        //三角形的边
        float mPosX = posX + fontWidth;
        float mPosY = posY;
        pathTwo.moveTo(mPosX + dip2px(20) - dip2px(10), mPosY - dip2px(5));
        pathTwo.lineTo(mPosX + dip2px(20) - dip2px(7.5f), mPosY - dip2px(5) + dip2px(2.5f));
        pathTwo.lineTo(mPosX + dip2px(20) - dip2px(5), mPosY - dip2px(5));
        pathTwo.lineTo(mPosX + dip2px(20) - dip2px(7.5f), mPosY - dip2px(5) - dip2px(2.5f));
        pathTwo.lineTo(mPosX + dip2px(20) - dip2px(10), mPosY - dip2px(5));
        canvas.drawPath(pathTwo, painta);
    }

    private void drawBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.2F);
        paint.setColor(mDrawStateManager.getTextColor());
        paint.setAlpha(100);
        // Two overlapping rectangles, one inset 10dp horizontally and 14dp vertically, the other
        // 14dp and 10dp, so their edges cross near each corner and form a double frame.
        Rect rect1 = new Rect((int) dip2px(10),
                (int) dip2px(14),
                (mDrawStateManager.getWidth() - (int) dip2px(10)),
                (mDrawStateManager.getHeight() - (int) dip2px(14)));

        Rect rect2 = new Rect((int) dip2px(14),
                (int) dip2px(10),
                (mDrawStateManager.getWidth() - (int) dip2px(14)),
                (mDrawStateManager.getHeight() - (int) dip2px(10)));

        canvas.drawRect(rect1, paint);
        canvas.drawRect(rect2, paint);
    }

    /**
     * Same sequence as the portrait path, with the icon and book name 30dp higher and no footer.
     */
    private void drawLandScape(Canvas canvas, boolean isScroll) {
        if (mPageItem == null) return;

        drawBorder(canvas);
        drawLandBitmap(canvas);
        drawLandBookName(canvas);

        ArrayList<QDRichLineItem> lineContents = mPageItem.getRichLineItems();
        if (lineContents != null && lineContents.size() > 0) {
            for (int i = 0; i < lineContents.size(); i++) {
                QDRichLineItem mCurLineItem = lineContents.get(i);
                if (mCurLineItem == null)
                    continue;

                QDLinePosItem mCurLinePosItem = mCurLineItem.getLinePosItem();
                if (mCurLinePosItem != null) {
                    mCurLinePosItem.setPos(mCurLinePosItem.getPos());
                }
                float linePosY = isScroll ?
                        mCurLineItem.getScrollY() : mCurLineItem.getY();
                try {
                    drawLine(mCurLineItem, canvas,
                            linePosY, i, isScroll);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            if (!mPageItem.isHasVolumeContent()) {
                return;
            }
            if (mPageItem != null && !TextUtils.isEmpty(mPageItem.getAuthorName())) {
                mVolumePaint.setTextSize(dip2px(17));
                mVolumePaint.setColor(mDrawStateManager.getTextColor());
                float fontWidth = CommonUtil.getFontWidth(mVolumePaint, mPageItem.getAuthorName());
                float posY = lineContents.get(lineContents.size() - 1).getY();
                canvas.drawText(mPageItem.getAuthorName(),
                        mDrawStateManager.getWidth() - dip2px(50) - fontWidth,
                        posY + contentHeight + dip2px(10),
                        mVolumePaint);
                mVolumePaint.setStrokeWidth(dip2px(1));

                Paint painta = new Paint();
                painta.setColor(mDrawStateManager.getTextColor());
                painta.setStrokeWidth(dip2px(1));

                canvas.drawLine(
                        mDrawStateManager.getWidth() - dip2px(50) - fontWidth - dip2px(35),
                        posY + contentHeight + dip2px(10) - dip2px(5),
                        mDrawStateManager.getWidth() - dip2px(50) - fontWidth - dip2px(5),
                        posY + contentHeight + dip2px(10) - dip2px(5),
                        painta);
            }
        }
    }

    private void drawLandBitmap(Canvas canvas) {
        Bitmap bm = getBitmap(R.drawable.v688_ic_volume);
        if(bm != null && !bm.isRecycled()){
            Rect destRect2 =  new Rect(mDrawStateManager.getWidth()/2 - (int) dip2px(6),
                    (int) dip2px(50),
                    mDrawStateManager.getWidth()/2 + (int) dip2px(6),
                    (int) dip2px(62));
            canvas.drawBitmap(bm,
                    new Rect(0, 0, bm.getWidth(), bm.getHeight()),
                    destRect2, null);
        }
    }

    private void drawLandBookName(Canvas canvas) {
        mVolumePaint.setTextSize(dip2px(16));
        mVolumePaint.setColor(mDrawStateManager.getTextColor());
        String bookName = TextUtils.isEmpty(mPageItem.getBookName()) ? "" : mPageItem.getBookName();
        float bookNameWidth = CommonUtil.getFontWidth(mVolumePaint, bookName);
        float bookNameHeight = CommonUtil.getFontHeight(mVolumePaint);
        // Baseline 20dp plus one font height below the icon's bottom edge at 62dp.
        canvas.drawText(bookName,
                (mDrawStateManager.getWidth() - bookNameWidth) / 2,
                dip2px(62) + dip2px(20) + bookNameHeight,
                mVolumePaint);
    }


    /**
     * Converts dp to px through DpUtil; every layout offset in this class goes through it.
     */
    public float dip2px(float value) {
        return DpUtil.dp2px(value);
    }


    /**
     * xPos receives the line's y coordinate from the caller and is used only in scroll mode, to
     * replace every glyph's y.
     */
    private void drawLine(QDRichLineItem line, Canvas canvas,
                          float xPos, int linePos, boolean isScroll) {
        String curLine = line.getContent();
        String content = curLine;
        if (mDrawStateManager.isBig5()) {
            content = mDrawStateManager.getBig5Encode().convertJ2F(curLine);
        }

        boolean isChapterTitleLine = line.isChapterName();
        // Title lines use 27dp bold; other lines use 18dp regular and record their font height in
        // contentHeight.
        if (isChapterTitleLine) {
            mVolumePaint.setTextSize(DpUtil.dp2px(27));
            mVolumePaint.setColor(mDrawStateManager.getTextColor());
            mVolumePaint.setFakeBoldText(true);
        } else {
            mVolumePaint.setTextSize(DpUtil.dp2px(18));
            mVolumePaint.setColor(mDrawStateManager.getTextColor());
            mVolumePaint.setFakeBoldText(false);
            contentHeight = CommonUtil.getFontHeight(mVolumePaint);
        }

        QDLinePosItem posItem = line.getLinePosItem();
        // Lines without a position item are not drawn; posList holds one x,y pair per character.
        if (posItem != null) {
            float[] posList = posItem.getPos();
            if (isScroll) {
                // Works on a copy so the stored positions keep their page y values; each odd
                // index, a y, is replaced. Example: [10,200,40,200] with y 950 becomes
                // [10,950,40,950].
                float[] tempPosArray = Arrays.copyOf(posList, posList.length);
                for (int i = 0; i < tempPosArray.length / 2; i++) {
                    tempPosArray[2 * i + 1] = xPos;
                }
                drawLineContent(canvas, mVolumePaint, content, xPos, tempPosArray);

            } else {
                drawLineContent(canvas, mVolumePaint, content, xPos, posList);
            }
        }
    }


    private void drawLineContent(Canvas canvas, Paint mPaint, String content, float yPos, float[] posList) {
        // Empty text draws nothing; any exception, such as posList holding fewer than two values
        // per character, is logged and the line is skipped.
        try {
            if (TextUtils.isEmpty(content))
                return;
            if (mIsUserOldDrawText) {
                drawPosText(canvas, mPaint, content.toCharArray(), content.length(), 0, posList);
            } else {
                canvas.drawPosText(content, posList, mPaint);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void drawPosText(Canvas canvas, Paint mPaint, char[] chPageContent, int length, int index,
                             float[] posList) {
        for (int i = 0; i < length; i++) {
            // Character i+index is drawn at pair i, so posList must hold at least 2*length values.
            canvas.drawText(chPageContent, i + index, 1, posList[2 * i], posList[2 * i + 1], mPaint);
        }
    }

    /**
     * Must be set before drawVolume; a null item makes drawing a no-op.
     */
    public void setPageItem(QDRichPageItem pageItem) {
        mPageItem = pageItem;
    }


    protected Bitmap getBitmap(int resId) {
        Bitmap bitmap = null;
        try {
            // Cached under "Res_" plus the resource id and decoded again and re-cached when
            // missing or recycled; on OutOfMemoryError the error is logged and whatever was
            // obtained is returned, so callers check for null and recycled bitmaps.
            String cacheKey = "Res_" + resId;
            bitmap = QDBitmapManager.getBitmapFromCache(cacheKey);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(ApplicationContext.getInstance().getResources(), resId);
                QDBitmapManager.addBitmapToCache(cacheKey, bitmap);
            }
        } catch (OutOfMemoryError e){
            Logger.exception(e);
        }

        return bitmap;
    }
}
