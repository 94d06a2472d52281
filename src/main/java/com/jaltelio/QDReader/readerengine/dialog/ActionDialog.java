/*
 * Bottom sheet with a tips line and negative and positive buttons, themed from the current theme's
 * primary color. A tap on either button is forwarded to the DialogInterface listener and then
 * closes the sheet, so the caller only sets texts and a listener and calls show.
 */
package com.jaltelio.QDReader.readerengine.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.ixlefen.library.widgets.R;
import com.ixlefen.library.widgets.dialog.YBottomSheet;

public class ActionDialog extends YBottomSheet implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private TextView mPositive;
    private TextView mNegative;
    private TextView mTips;

    /**
     * Must be set with setOnClickListener before a button can be tapped, because onClick calls it
     * directly.
     */
    private DialogInterface.OnClickListener mCallback;

    public ActionDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.action_dialog,null);
        mPositive = (TextView) mView.findViewById(R.id.positive);
        mNegative = (TextView) mView.findViewById(R.id.negative);
        mTips = (TextView) mView.findViewById(R.id.tips);
        mNegative.setOnClickListener(this);
        mPositive.setOnClickListener(this);
        // Color.parseColor throws IllegalArgumentException if primary1 is not a color string it
        // can parse.
        String primary1 = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        mPositive.setTextColor(Color.parseColor(primary1));
        setContentView(mView);
    }

    public void setTipsText(String content){
        mTips.setText(content);
    }

    public void setNegativeText(String content){
        mNegative.setText(content);
    }

    public void setPositiveText(String content){
        mPositive.setText(content);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener){
        this.mCallback = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.negative){
            // -2 and -1 are the values of DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, so
            // a standard dialog listener can switch on them.
            mCallback.onClick(this,-2);
            this.dismiss();
        }else if (id == R.id.positive){
            mCallback.onClick(this,-1);
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Guarding on isShowing lets the button handler and outside callers dismiss freely; a
        // second dismiss does nothing.
        if (isShowing()){
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        //设置点击区域外dim
        Window window = getWindow();
        // The dim amount is applied on every show, after super.show().
        QDDialogUtil.setDimAmount(window);
    }
}
