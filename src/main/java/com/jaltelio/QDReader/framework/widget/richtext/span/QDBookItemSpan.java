/*
 * Drawable span that renders a book item as one image built by BookItemUtil. The drawable is
 * created on first need and cached. It is stretched to the screen width less margins and padding,
 * with its height scaled to keep the aspect ratio. getSize reports that width and sets the line's
 * font metrics to the image height so the line makes room for it.
 */
package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.widget.R;
import com.jaltelio.QDReader.framework.widget.richtext.entity.RichBookItem;
import com.jaltelio.QDReader.framework.widget.richtext.util.BookItemUtil;

public class QDBookItemSpan extends DynamicDrawableSpan {

    protected Drawable mDrawable = null;
    protected int paddingHorizontal = 0;
    protected int marginHorizontal = 0;
    protected int marginVertical = 0;

    protected Context mContext;
    protected RichBookItem bookStoreItem;

    public QDBookItemSpan(Context context) {
        super();
        mContext = context;
        initMargin();
    }

    public QDBookItemSpan(Context context, RichBookItem bookStoreItem) {
        super();
        mContext = context;
        this.bookStoreItem = bookStoreItem;
        initMargin();
    }

    private void initMargin() {
        if (mContext != null) {
            marginHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_16);
            paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_2);
            marginVertical = 0;
        }
    }

    @Override
    public Drawable getDrawable() {
        // A failed build leaves mDrawable null, so the next call tries again.
        if (mDrawable == null) {
            if (bookStoreItem != null) {
                try {
                    Bitmap bitmap = BookItemUtil.getBookItemBitmap(mContext, bookStoreItem);
                    mDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                } catch (Exception e) {
                    mDrawable = null;
                }
                try {
                    int intrinsicWidth = mDrawable.getIntrinsicWidth();
                    int intrinsicHeight = mDrawable.getIntrinsicHeight();

                    int drawableWidth = DeviceUtil.getScreenWidthInPixels() - marginHorizontal * 2 - paddingHorizontal * 2;
                    // Keeps the aspect ratio, so a 500x200 bitmap at width 1000 gets height 400; a
                    // zero intrinsic width throws here, the exception is swallowed and the
                    // drawable keeps its default empty bounds.
                    int height = drawableWidth * intrinsicHeight / intrinsicWidth;

                    // Bounds start at paddingHorizontal, so the right edge, which getSize returns,
                    // includes the left padding.
                    mDrawable.setBounds(paddingHorizontal, 0, paddingHorizontal + drawableWidth, height);
                } catch (Exception e) {}
            }
        }
        return mDrawable;
    }

    /**
     * 返回图片宽度，并按图片高度和上下边距设置FontMetricsInt
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            if (fm != null) {
                // marginVertical is 0 for this span, so ascent is minus the image height and
                // descent is 0; a 400-pixel image yields ascent -400.
                fm.ascent = -rect.bottom + marginVertical;
                fm.descent = 0 + marginVertical * 2;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return rect.right;
        } else {
            return 0;
        }
    }

    public RichBookItem getBookItem() {
        return bookStoreItem;
    }
}
