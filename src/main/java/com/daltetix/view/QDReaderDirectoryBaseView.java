/*
 * Base panel for reader directory views, which sets a secondary background colour and creates a
 * WeakReferenceHandler with this view as its callback. It also has resource helpers: getDrawable
 * returns null on OutOfMemoryError, and getAttrColor returns 0 on failure. handleMessage returns
 * false here, so subclasses supply the message handling. onDestroy should be called when the view
 * goes away, to drop any pending messages.
 */
package com.daltetix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.daltetix.R;

public class QDReaderDirectoryBaseView extends LinearLayout implements Handler.Callback {
    protected Context mContext;
    protected View mRootView;
    protected WeakReferenceHandler mHandler;
    protected View emptyLayout;
    protected TextView mTip;
    protected TextView mTxvEmpty;
    protected TextView mDescription;
    protected static final int REfRESH_FINISH = 1;
    protected long mQDBookId;

    public QDReaderDirectoryBaseView(Context context) {
        super(context);
        this.mContext = context;

        setBackgroundColor(getResources().getColor(R.color.secondaryBgColor1));
        mHandler = new WeakReferenceHandler(this);
    }

    public QDReaderDirectoryBaseView(Context context, long qdbookid) {
        super(context);
        this.mContext = context;
        this.mQDBookId = qdbookid;

        setBackgroundColor(getResources().getColor(R.color.secondaryBgColor1));
        mHandler = new WeakReferenceHandler(this);
    }

    protected String getString(int resID) {
        return getResources().getString(resID);
    }

    protected Drawable getDrawable(int resID) {
        Drawable drawable = null;
        try {
            drawable = getResources().getDrawable(resID);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return drawable;
    }

    protected int getColor(int resID) {
        return getResources().getColor(resID);
    }

    /**
     * Resolves a theme attribute against mContext's theme. For example, an attribute the theme
     * does not define yields the default, 0. Any exception is logged and 0 is returned.
     */
    protected int getAttrColor(int resId) {
        int color = 0;
        TypedArray ta = null;
        try {
            ta = mContext.obtainStyledAttributes(new int[]{resId});
            color = ta.getColor(0, 0);
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            // The TypedArray is recycled in finally, so it is released even when getColor throws.
            if (ta != null) {
                ta.recycle();
            }
        }
        return color;
    }

    public void onDestroy() {
        // The null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
