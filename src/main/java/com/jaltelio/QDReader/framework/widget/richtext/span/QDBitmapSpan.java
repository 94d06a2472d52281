/*
 * Image span that shows a transparent placeholder until a picture loaded by Glide from a URL is
 * ready. The loaded bitmap is sized to the screen width less margins and padding and cached as a
 * drawable. The host TextView's text is then set again so its layout measures the span anew.
 * getJson reports the URL with the loaded size, and getSize records where the span's text ends.
 */
package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.widget.R;

public class QDBitmapSpan extends ImageSpan{

    protected int paddingHorizontal = 0;
    protected int marginHorizontal = 0;
    protected int marginVertical = 0;

    /**
     * When set, the TextView is also invalidated once the picture arrives.
     */
    boolean newInsert;
    /**
     * Becomes true once the first load completes; until then each getDrawable call starts another
     * load.
     */
    private boolean picShowed;

    protected Context mContext;
    
    String url;

    int startPosition;
    int endPosition;
    int currentEndPosition;
    
    TextView tv;
    int bitmapWidth;
    int bitmapHeight;
    private Drawable loadedDrawable;

    public QDBitmapSpan(Context context) {
        super(context, R.color.transparent);
        mContext = context;
        initMargin();
    }

    public QDBitmapSpan(Context context, String url, TextView tv, boolean newInsert) {
        super(context, R.color.transparent);
        this.tv = tv;
        this.newInsert = newInsert;
        this.mContext = context;
        this.url = url;
        initMargin();
    }

    private void initMargin() {
        if (mContext != null) {
            marginHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_16);
            paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_2);
            marginVertical = mContext.getResources().getDimensionPixelSize(R.dimen.length_12);
        }
    }

    @Override
    public Drawable getDrawable() {
        if (!picShowed) {

            // Target width is the screen width minus two margins and two paddings; with 1080, 40
            // and 5 that gives 1080 - 80 - 10 = 990.
            final int picWidth = DeviceUtil.getScreenWidthInPixels() - marginHorizontal * 2 - paddingHorizontal * 2;

            // The request asks Glide for a 150 by 150 override, and the callback runs later, so
            // this call still returns the placeholder.
            Glide.with(tv.getContext()).asBitmap().load(url).override(150, 150).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    bitmapWidth = picWidth;
                    bitmapHeight = bitmapWidth * resource.getHeight() / resource.getWidth();
                    // zoom only shrinks, so when the target exceeds the bitmap width the stored
                    // width becomes the bitmap's own; a 150x100 bitmap with target 990 stays
                    // 150x100, while a 1200x800 one becomes 990x660.
                    bitmapWidth = zoom(resource, bitmapWidth).getWidth();
                    bitmapHeight = zoom(resource, bitmapWidth).getHeight();
                    loadedDrawable = new BitmapDrawable(tv.getContext().getResources(), zoom(resource, bitmapWidth));
                    loadedDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);

                    picShowed = true;

                    // Setting the same text again makes the TextView measure and draw the spans
                    // anew, and they now return loadedDrawable.
                    tv.setText(tv.getText());

                    if (newInsert) {
                        tv.invalidate();
                    }
                }
            });
        }
        return loadedDrawable != null ? loadedDrawable : super.getDrawable();
    }

    public static Bitmap zoom(Bitmap bitmap, int w) {

        // Scales both axes by w / width to keep the aspect ratio; w 600 on a 1200x800 bitmap gives
        // 0.5 and 600x400, and a w above the width returns the same bitmap.
        int width = bitmap.getWidth();
        if (w > width) {
            return bitmap;
        }

        int height = bitmap.getHeight();
        float scaleWidth;
        float scaleHeight;
        scaleWidth = (float) w / width;
        scaleHeight = scaleWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Width and Height are written as quoted strings and stay 0 until the picture has loaded.
     */
    public String getJson() {
        //{"Url":"http://www.baidu.com/1.png","Width":"200","Height":"250"}
        return "{\"Url\":\"" + url + "\",\"Width\":\"" + bitmapWidth + "\",\"Height\":\"" + bitmapHeight + "\"}";
    }

    //记录插入自定义样式的位置属性, 后期处理
    public void setEndPosition(int start, int end) {
        this.startPosition = start;
        this.endPosition = end;
    }

    //记录最终位置信息, 后期处理
    @Override
    public int getSize(Paint paint, CharSequence text, int textStart, int textEnd, Paint.FontMetricsInt fm) {
        // Keeps the latest end the layout passed in, alongside the positions stored by
        // setEndPosition.
        currentEndPosition = textEnd;
        return super.getSize(paint, text, textStart, textEnd, fm);
    }

    public String getUrl() {
        return url;
    }
}
