package com.daltetix.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.daltetix.http.model.bookdetail.BookDetailBean;

public class BaseViewAssemble {
    protected Context mContext;

    public BaseViewAssemble(Context context) {
        this.mContext = context;
    }

    /**
     * Binds a book detail section: the section overrides it to keep view as its root, then binds the bean
     * with assembleData(data). A section without content (the empty header) overrides it to do nothing.
     */
    public void assembleData(LinearLayout view, BookDetailBean data) {
        assembleData(data);
    }

    /** Shows the bean in the section's view, or hides the section when the bean lacks its part. */
    public void assembleData(BookDetailBean data) {
    }

    /**
     * Exposure report: called while the page scrolls, with the visible screen area; a section that reports
     * its exposure overrides it and reports the items that lie inside rect.
     */
    public void collectionBi(Rect rect) {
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
