/*
 * Shows a tall bitmap as a vertical stack of ImageViews, each holding one horizontal strip decoded
 * through a BitmapRegionDecoder. LoadBitmap turns the bitmap into a stream with PicUtil and builds
 * the decoder. It then decodes strips of MAXSIZE rows from top to bottom, adds each as a FIT_XY
 * child, and closes the stream.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.xs8.app.utils.Tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * long long image view
 *
 */
public class ClipImageView extends LinearLayout{
    private Context context;
    private int creenWidth;
    private int creenHeight;
    /**
     * Height in bitmap rows of each decoded strip.
     */
    private final int MAXSIZE = 828;
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();

    public ClipImageView(Context context){
        super(context);
        init(context);
    }
    public ClipImageView(Context context , AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context){
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // The screen size is read here but in LoadBitmap it is only written to the log.
        creenWidth = Tools.getScreenWidth();
        creenHeight = Tools.getScreenHeight();
    }
    public void LoadBitmap(Bitmap bitmap){
        InputStream is = PicUtil.getIsFromBitmap(bitmap);
        try {
            mDecoder = BitmapRegionDecoder.newInstance(is,true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int imgWidth = mDecoder.getWidth();
        int imgHeight = mDecoder.getHeight();
        Log.e("ee","屏幕尺寸:宽度"+creenWidth+" 高度:"+creenHeight);
        Log.e("ee","imgWidth:"+imgWidth + "    imgHeight:"+imgHeight);
        // Default options, so each strip is decoded at full resolution.
        BitmapFactory.Options opts = new BitmapFactory.Options();

        int bmWidht = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();

        if(bmWidht > 0 && bmHeight>0){
            // Whole strips rounded up: a 2000-pixel-tall bitmap gives (2000 + 827)/828 =
            // 3 strips covering rows 0 to 2484.
            int nums = (bmHeight + MAXSIZE - 1)/MAXSIZE;
            for (int i = 0; i < nums; i++) {
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                // The strip's columns run from 0 to a fixed 552 whatever the bitmap's width, and
                // its rows from i*828 to (i+1)*828.
                mRect.set(0,  i*MAXSIZE, 552, (i+1)*MAXSIZE);
                Bitmap bm = mDecoder.decodeRegion(mRect, opts);
                img.setImageBitmap(bm);
                // Children are appended, so calling LoadBitmap again adds new strips below the
                // existing ones.
                addView(img);
            }

            // The stream is closed only inside this branch, after every strip has been decoded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
