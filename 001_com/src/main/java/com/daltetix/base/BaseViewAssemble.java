package com.daltetix.base;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;

public class BaseViewAssemble {
    protected Context mContext;

    public BaseViewAssemble(Context context) {
        this.mContext = context;
    }

    public void setTextWithColor(View bindedView, int zId, final String text,
                                 final int colorType) {
        // Null or empty text leaves the TextView as it was, including any old text in a reused
        // view.
        if (text == null || text.length() == 0) {
            return;
        }
        TextView textView = (TextView) bindedView.findViewById(zId);
        textView.setText(text);
        // Only colorType 1 sets the theme's primary1 colour; any other value keeps the current
        // colour.
        if (colorType == 1) {
            textView.setTextColor(Color.parseColor(ThemeManager.getInstance().
                    getCurrentTheme(mContext).primary1));
        }
    }

    public void setText(View bindedView, int zId, final String text) {
        setTextWithColor(bindedView, zId, text, 0);
    }

    public void setText(View bindedView, int zId, Spannable spannedText) {
        // Null or empty spanned text leaves the view unchanged.
        if (spannedText == null || spannedText.length() == 0) {
            return;
        }
        TextView textView = (TextView) bindedView.findViewById(zId);
        textView.setText(spannedText);
    }
}
