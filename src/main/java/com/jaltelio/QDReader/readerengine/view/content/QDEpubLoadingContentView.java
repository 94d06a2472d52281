/*
 * Shows a fixed-size loading image centred in the frame and, each time the view is attached to a
 * window, posts an event on the shared bus that asks for the loading dialog to be dismissed. All
 * three constructors chain into the three-argument one, which builds and adds the image child.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

public class QDEpubLoadingContentView extends FrameLayout
{
    private RotateAnimation animation;
    private ImageView mImageView;
    private LinearLayout mLayoutRoot;
    private TextView famousWordText;

    public QDEpubLoadingContentView(Context context)
    {
        this(context, null);
    }

    public QDEpubLoadingContentView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public QDEpubLoadingContentView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ImageView imageView = new ImageView(context);
        // The child is a fixed 100dp square centred by the gravity set next, so the image keeps
        // its size whatever size this frame is given.
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(DpUtil.dp2px(100F), DpUtil.dp2px(100F));
        layoutparams.gravity = Gravity.CENTER;
        addView(imageView, layoutparams);
        QDReaderUserSetting.getInstance().getSettingIsNight();
        String previewUrl = "file:///android_asset/ic_loading.webp";
        GlideLoaderUtil.load(imageView, previewUrl);
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Posting here rather than in the constructor sends the dismiss request only once the view
        // is really in a window; it fires again on every re-attach.
        BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_DISMISS_LOADING_DIALOG));
    }
}
