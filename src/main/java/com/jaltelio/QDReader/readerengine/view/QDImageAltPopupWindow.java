/*
 * Shows a block of text, used as an image's alternative text, in a popup window whose content is a
 * scroll view holding a text view. The width/height constructor sets the window's size and touch
 * behaviour, then calls init, which inflates the layout and looks up the text and scroll views.
 * setAlt fills in the text. For long text it also gives the scroll box a fixed height, so the text
 * scrolls instead of stretching the window.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;

public class QDImageAltPopupWindow extends QDPopupWindow
{
    private Context mContext;
    private View mRootView;
    private TextView mTxvImgAlt;
    private ScrollView mSvImgAlt;

    public QDImageAltPopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public QDImageAltPopupWindow(Context mContext, int width, int height)
    {
        super(mContext);
        // The context is stored before init runs, because init inflates the layout from it.
        this.mContext = mContext;
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        init();
    }

    /**
     * setAlt needs the views that this method looks up, and only the width/height constructor
     * calls it.
     */
    private void init()
    {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.read_img_alt_popup_window_layout, null);
        mTxvImgAlt = (TextView) mRootView.findViewById(R.id.txvImgAlt);
        mSvImgAlt = (ScrollView) mRootView.findViewById(R.id.svAlt);
        this.setContentView(mRootView);
    }

    public void setAlt(String text)
    {
        mTxvImgAlt.setText(text);
        // The text must not be null, since its length is read here. For example, a 301-character
        // text gets a 200dp-high box with 10dp margins and padding, while a 300-character text
        // keeps the size set in the layout file.
        if (text.length() > 300)
        {
            int padding = DpUtil.dp2px(10.0F);
            // The width wraps the text and the height is fixed, so only vertical scrolling takes
            // up the overflow.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DpUtil.dp2px(200.0F));
            layoutParams.topMargin = padding;
            layoutParams.bottomMargin = padding;
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            mSvImgAlt.setPadding(padding, padding, padding, padding);
            mSvImgAlt.setLayoutParams(layoutParams);
        }
    }
}
