/*
 * Shows a centered sheet with a title, a description and one positive button, inflated once in the
 * constructor. Callers configure it through chained setters that write straight into the inflated
 * views, then call show, which also applies the dim setting to the window. A button click reports
 * BUTTON_POSITIVE to the listener given to setOnClickListener, if there is one, and dismisses the
 * dialog either way.
 */
package com.daltetix.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
        super.show();
        // Runs on every show, after the base class has put the window on screen.
        QDDialogUtil.setDimAmount(getWindow());
    }

    /**
     * Called from the constructor, so the view fields are set before any setter can run; only the
     * positive view is given this dialog as its click listener.
     */
    protected View initView() {
        // Inflated with no parent, so the layout's root params are applied by setContentView
        // rather than here.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_center_single_button, null);
        mTitle = mView.findViewById(R.id.title);
        mDesc = mView.findViewById(R.id.desc);
        mPositiveButton = mView.findViewById(R.id.positive);
        mPositiveButton.setOnClickListener(this);
        setContentView(mView);
        return mView;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Dispatches by view id; any other id does nothing.
        switch (view.getId()) {
            case R.id.negative:
                onNegativeClick();
                break;
            case R.id.positive:
                onPositiveClick();
                break;
            default:
                break;
        }
    }

    /**
     * The listener runs before dismiss, so it sees the dialog still showing; with no listener the
     * click only dismisses.
     */
    private void onPositiveClick() {
        if (mClickCallback == null) {
            this.dismiss();
        } else {
            mClickCallback.onClick(this, DialogInterface.BUTTON_POSITIVE);
            this.dismiss();
        }
    }

    /**
     * Same flow as the positive path, but reports BUTTON_NEGATIVE.
     */
    private void onNegativeClick() {
        if (mClickCallback == null) {
            this.dismiss();
        } else {
            mClickCallback.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            this.dismiss();
        }
    }


    public SingleButtonCenterDialog setTitle(String title) {
        mTitleString = title;
        if (mTitle != null) {
            mTitle.setText(mTitleString);
        }
        return this;
    }

    /**
     * Unlike setTitle, the text is not kept in a field; it goes only to the view.
     */
    public SingleButtonCenterDialog setDesc(String desc) {
        if (mDesc != null) {
            mDesc.setText(desc);
        }
        return this;
    }

    public SingleButtonCenterDialog setPositive(String positive) {
        mPositiveString = positive;
        if (mPositiveButton != null) {
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }


    /**
     * Passing null removes the callback, after which clicks only dismiss.
     */
    public SingleButtonCenterDialog setOnClickListener(
            DialogInterface.OnClickListener clickCallback) {
        this.mClickCallback = clickCallback;
        return this;
    }
}
