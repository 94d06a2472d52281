package com.ixlefen.cooperate.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The host's container of an ad: the library puts the ad's view in it and keeps the view holder
 * of what it shows: the holder's show is reported once the layout is attached to a window, and a
 * holder that is replaced is told it was removed.
 */
public class AdLayout extends FrameLayout {
    private BaseAdViewHolder baseViewHolder;

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBaseViewHolder(BaseAdViewHolder baseViewHolder) {
        if (this.baseViewHolder != null && this.baseViewHolder != baseViewHolder) {
            this.baseViewHolder.onRemoved();
        }
        this.baseViewHolder = baseViewHolder;
        if (baseViewHolder != null && isAttachedToWindow()) {
            baseViewHolder.reportAdShow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (baseViewHolder != null) {
            baseViewHolder.reportAdShow();
        }
    }
}
