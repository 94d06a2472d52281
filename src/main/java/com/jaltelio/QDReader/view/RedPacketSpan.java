package com.jaltelio.QDReader.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A "红包" word of a TextViewForDisHB: drawn as a link, and a tap tells the view's listener. */
class RedPacketSpan extends ClickableSpan {
    private final TextViewForDisHB view;

    RedPacketSpan(TextViewForDisHB view) {
        this.view = view;
    }

    @Override
    public void onClick(View widget) {
        if (view.listener != null) {
            view.listener.onRedPacketClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
