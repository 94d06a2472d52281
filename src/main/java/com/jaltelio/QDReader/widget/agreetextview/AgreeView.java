package com.jaltelio.QDReader.widget.agreetextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "I have read and agree to ..." with its box, ticked at first. The box ticks by itself; a click
 * listener set on this view goes to the text (which opens the agreement).
 */
public class AgreeView extends LinearLayout {
    private final CheckBox checkBox;
    private final TextView textView;

    public AgreeView(Context context) {
        this(context, null);
    }

    public AgreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setChecked(true);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        textView.setOnClickListener(listener);
    }
}
