package com.jaltelio.QDReader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;

/**
 * The title bar of the old screens: a back button, a title, and on the right a text button or an
 * image button, each shown once it is given.
 */
public class QDActionBarView extends RelativeLayout {
    private final TextView backButton;
    private final TextView titleView;
    private final TextView rightText;
    private final ImageView rightImage;

    public QDActionBarView(Context context) {
        this(context, null);
    }

    public QDActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qd_action_bar_layout, this, true);
        backButton = (TextView) findViewById(R.id.actionbar_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        rightText = (TextView) findViewById(R.id.actionbar_right_text);
        rightImage = (ImageView) findViewById(R.id.actionbar_right_image);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightTextviewStr(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightImageviewDrawable(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setBackButtonOnClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /** One listener for the back button and both right buttons; it tells them apart by id. */
    public void setChildOnClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
        rightImage.setOnClickListener(listener);
    }
}
