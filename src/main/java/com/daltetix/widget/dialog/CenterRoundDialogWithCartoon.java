/*
 * Builds a centered confirmation dialog with a title, an optional description and negative and
 * positive buttons. The layout is inflated once, in the constructor. Callers set it up through
 * chainable setters and one DialogInterface.OnClickListener, then call show. show does nothing if
 * the host context's activity is reported destroyed. Each button click goes through onClick, which
 * reports the pressed button to the listener and then dismisses; with no listener the dialog just
 * dismisses. The setContentView overrides record whichever view becomes the content, so
 * getContentView can return it.
 */
package com.daltetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.util.ActivityUtil;

public class CenterRoundDialogWithCartoon extends AppCompatDialog implements View.OnClickListener {

    /**
     * Kept so show can ask whether the activity behind this context has been destroyed.
     */
    private Context mContext;

    private View mView;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mNegativeButton;
    private TextView mPositiveButton;

    private String mTitleString;
    private String mDescString;
    private String mNegativeString;
    private String mPositiveString;

    private DialogInterface.OnClickListener mClickCallback;
    /**
     * Last view passed to or inflated by any setContentView overload; it is the dialog layout
     * after construction and changes only if a caller sets other content.
     */
    private View mContentView;

    public CenterRoundDialogWithCartoon(Context context) {
        super(context, R.style.PrivacyBottomSheet);
        mContext = context;
        // Runs in the constructor, so the views exist and every setter below can update them at
        // once, even before show.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent means layout_ attributes on the resource's root view are
        // not applied; the view is recorded before the superclass receives it.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(mContentView);

    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        mContentView = contentView;
        super.setContentView(contentView, params);
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public void setContentView(View contentView) {
        mContentView = contentView;
        super.setContentView(contentView);

    }

    @Override
    public void show() {
        // When the check reports a destroyed activity, the call returns silently and the dialog
        // never appears.
        if (ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }
        super.show();
        // Runs after every successful super.show, so the dim setting is reapplied on each showing.
        QDDialogUtil.setDimAmount(getWindow());
    }

    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_center_round_with_cartoon, null);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mDesc = (TextView) mView.findViewById(com.welvitec.app.R.id.desc);
        mNegativeButton = (TextView) mView.findViewById(R.id.negative);
        mPositiveButton = (TextView) mView.findViewById(R.id.positive);
        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);
        // Goes through the overridden setContentView(View), which also stores mView as
        // mContentView.
        setContentView(mView);
        return mView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero decor padding plus MATCH_PARENT width lets the layout span the window's full width,
        // while the height wraps the content and the window is centered.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A touch outside cancels the dialog without calling mClickCallback.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two buttons fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.negative:
                onNegativeClick();
                break;
            case R.id.positive:
                onPositiveClick();
                break;
        }
    }

    private void onPositiveClick() {
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        // The listener runs before dismiss and receives this dialog and BUTTON_POSITIVE (-1); if
        // it throws, dismiss is not reached.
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

    public CenterRoundDialogWithCartoon setTitle(String title) {
        mTitleString = title;
        if (mTitle != null) {
            mTitle.setText(mTitleString);
        }
        return this;
    }

    public CenterRoundDialogWithCartoon setDesc(String desc) {
        mDescString = desc;
        if (mDesc != null) {
            // Null or empty text clears the view and hides it with INVISIBLE, so it still takes up
            // its space; setDesc("") leaves a blank gap, while setDesc("Hi") shows Hi.
            if (TextUtils.isEmpty(mDescString)) {
                mDesc.setText("");
                mDesc.setVisibility(View.INVISIBLE);
            } else {
                mDesc.setText(mDescString);
                mDesc.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public TextView getDescView() {
        return mDesc;
    }

    public CenterRoundDialogWithCartoon setPositive(String positive) {
        mPositiveString = positive;
        if (mPositiveButton != null) {
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }

    public CenterRoundDialogWithCartoon setNegative(String negative) {
        mNegativeString = negative;
        if (mNegativeButton != null) {
            mNegativeButton.setText(mNegativeString);
        }
        return this;
    }

    /**
     * Only one listener is held: a later call replaces it, and null makes both buttons just
     * dismiss.
     */
    public CenterRoundDialogWithCartoon setOnClickListener(DialogInterface.OnClickListener callBack) {
        mClickCallback = callBack;
        return this;
    }
}
