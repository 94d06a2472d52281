/*
 * Shows a centred dialog with a title, an optional description, negative and positive buttons and
 * a separate quit view, inflated from dialog_center3. Unlike the other dialogs, it applies no
 * theme colours to the buttons. Every click goes through onClick. The two buttons notify the
 * optional listener and then dismiss, while quit dismisses without calling the listener.
 */
package com.daltetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

public class CenterDialog3 extends YCenterSheet implements View.OnClickListener {

    private View mView;
    private TextView mTitle;
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    private String mTitleString;
    private String mPositiveString;
    private String mNegativeString;
    private DialogInterface.OnClickListener mClickCallback;
    private TextView mDesc;
    private String mDescString;

    public CenterDialog3(Context context) {
        super(context);
        initView();
    }


    /**
     * Dims the window after super.show(), with no destroyed-activity check.
     */
    @Override
    public void show() {
        super.show();
        QDDialogUtil.setDimAmount(getWindow());
    }

    /**
     * The constructor calls this, so every view field is set before any setter runs. The quit view
     * is looked up and wired here, but it is not stored in a field.
     */
    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_center3, null);
        mTitle = mView.findViewById(R.id.title);
        mDesc = mView.findViewById(com.welvitec.app.R.id.desc);
        mNegativeButton = mView.findViewById(R.id.negative);
        mPositiveButton = mView.findViewById(R.id.positive);
        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);
        setContentView(mView);
        mView.findViewById(R.id.quit).setOnClickListener(this);
        return mView;
    }


    /**
     * quit only dismisses. The listener is never told about it, so a caller cannot tell it apart
     * from a dismiss that happens for other reasons.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.negative) {
            onNegativeClick();
        } else if (id == R.id.positive) {
            onPositiveClick();
        } else if (id == R.id.quit) {
            dismiss();
        }
    }

    /**
     * The listener receives BUTTON_POSITIVE before the dialog dismisses. With no listener, the
     * press only closes the dialog.
     */
    private void onPositiveClick(){
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        mClickCallback.onClick(this, DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    /**
     * Reports BUTTON_NEGATIVE and follows the same steps as the positive handler.
     */
    private void onNegativeClick(){
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        mClickCallback.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        dismiss();
    }

    public CenterDialog3 setTitle(String text) {
        mTitleString = text;
        if (mTitle != null) {
            mTitle.setText(mTitleString);
        }
        return this;
    }

    /**
     * Empty or null text leaves the description blank and INVISIBLE, which still takes up space.
     * Any other text is set and made VISIBLE, so a later non-empty call shows the view again.
     */
    public CenterDialog3 setDesc(String text) {
        mDescString = text;
        if (mDesc != null) {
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

    public CenterDialog3 setPositive(String text) {
        mPositiveString = text;
        if (mPositiveButton != null) {
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }

    public CenterDialog3 setNegative(String text) {
        mNegativeString = text;
        if (mNegativeButton != null) {
            mNegativeButton.setText(mNegativeString);
        }
        return this;
    }

    public CenterDialog3 setOnClickListener(DialogInterface.OnClickListener listener) {
        mClickCallback = listener;
        return this;
    }
}
