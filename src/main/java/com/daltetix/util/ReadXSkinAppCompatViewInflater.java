/*
 * Replaces standard and AppCompat text, button, edit-text and image widgets, plus one refresh-list
 * tag, with the app's own font- and skin-aware subclasses during skin-aware layout inflation. Tags
 * are matched by exact string comparison, and any tag not listed returns null.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import com.daltetix.view.ReadXRefreshRecyclerView;
import com.daltetix.view.support.QDAppCompatImageView;
import com.daltetix.view.support.QDFontAppCompatButton;
import com.daltetix.view.support.QDFontEditText;
import com.daltetix.view.support.QDFontRadioButton;
import com.daltetix.view.support.QDFontTextView;

import skin.support.app.SkinLayoutInflater;

public class ReadXSkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if (name.equals("TextView")) {
            return new QDFontTextView(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatTextView")) {
            return new QDFontTextView(context, attrs);
        } else if (name.equals("RadioButton")) {
            return new QDFontRadioButton(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatButton")) {
            return new QDFontAppCompatButton(context, attrs);
        } else if (name.equals("Button")) {
            return new QDFontAppCompatButton(context, attrs);
        } else if (name.equals("EditText")) {
            return new QDFontEditText(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatEditText")) {
            return new QDFontEditText(context, attrs);
        } else if (name.equals("ImageView")) {
            return new QDAppCompatImageView(context, attrs);
        } else if (name.equals("com.ixlefen.pay.widget.listview.YWRefreshRecyclerView")) {
            // The refresh list is built with an Activity when one can be found: the context
            // itself, or the base context of a ContextWrapper unwrapped one level only. Otherwise
            // the given context is used.
            if (context instanceof Activity) {
                return new ReadXRefreshRecyclerView(context, attrs);
            }
            if (context instanceof ContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) context;
                if (wrapper.getBaseContext() instanceof Activity) {
                    return new ReadXRefreshRecyclerView(wrapper.getBaseContext(), attrs);
                }
            }
            return new ReadXRefreshRecyclerView(context, attrs);
        }
        return null;
    }
}
