/*
 * A centered sheet dialog with a title, a description and one text button, whose views are
 * inflated and attached once in the constructor. The fluent setters write straight into those
 * views. A click on the button passes BUTTON_POSITIVE to the optional listener and then dismisses
 * the dialog. With no listener set, the click only dismisses it.
 */
package com.daltetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

public class SingleButtonCenterDialog extends YCenterSheet implements View.OnClickListener {
    private View mView;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPositiveButton;
    private String mTitleString;
    private String mPositiveString;
    private DialogInterface.OnClickListener mClickCallback;

    public SingleButtonCenterDialog(Context context) {
        super(context);
        initView();
    }

    @Override
    public void show() {
        // The dim setting is applied after super.show(), so it acts on the window of the dialog
        // that is now showing.
        super.show();
        QDDialogUtil.setDimAmount(getWindow());

    }

    /**
     * Runs from the constructor, so every view field is set before any setter can be called on the
     * instance.
     */
    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_center_single_button, null);
        mTitle = mView.findViewById(R.id.title);
        mDesc = mView.findViewById(com.welvitec.app.R.id.desc);
        mPositiveButton = mView.findViewById(R.id.positive);
        mPositiveButton.setOnClickListener(this);
        setContentView(mView);
        return mView;
    }

    /**
     * Dispatches by view id; initView registers this listener only on the positive view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.negative) {
            onNegativeClick();
        } else if (id == R.id.positive) {
            onPositiveClick();
        }
    }

    private void onPositiveClick() {
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        // The listener runs before dismiss(), so it still sees the dialog as showing.
        mClickCallback.onClick(this, DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    private void onNegativeClick() {
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        mClickCallback.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        dismiss();
    }

    /**
     * Keeps the text in mTitleString and shows it; returns this so calls chain, e.g.
     * setTitle(t).setDesc(d).setPositive(p).show().
     */
    public SingleButtonCenterDialog setTitle(String title) {
        mTitleString = title;
        if (mTitle != null)
            mTitle.setText(mTitleString);
        return this;
    }

    /**
     * Unlike setTitle and setPositive, the text is only placed in the view and not kept in a
     * field.
     */
    public SingleButtonCenterDialog setDesc(String desc) {
        if (mDesc != null)
            mDesc.setText(desc);
        return this;
    }

    public SingleButtonCenterDialog setPositive(String positive) {
        mPositiveString = positive;
        if (mPositiveButton != null)
            mPositiveButton.setText(mPositiveString);
        return this;
    }

    public SingleButtonCenterDialog setOnClickListener(DialogInterface.OnClickListener listener) {
        mClickCallback = listener;
        return this;
    }
}
