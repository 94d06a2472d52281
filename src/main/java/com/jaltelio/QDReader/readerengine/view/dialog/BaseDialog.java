/*
 * Builds a two-button confirm dialog on top of YCenterSheet. The constructor inflates the layout
 * and wires both buttons, and chained setters fill in the title, description and button labels. A
 * click on either button reports BUTTON_POSITIVE or BUTTON_NEGATIVE to the optional
 * DialogInterface listener, and then the dialog dismisses itself.
 */
package com.jaltelio.QDReader.readerengine.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

public class BaseDialog extends YCenterSheet implements View.OnClickListener {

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
    public BaseDialog(Context context) {
        super(context);
        // initView runs during construction, so the setters below find their views already bound,
        // unless a subclass overrides initView without assigning them.
        initView();
    }

    @Override
    public void show() {
        super.show();
        // The dim amount is applied after super.show(), once the dialog's window is showing.
        QDDialogUtil.setDimAmount(getWindow());
    }

    /**
     * Inflates the layout with a null parent, binds the four views, routes both buttons to onClick
     * and installs the root as the content view; a subclass override that skips this leaves the
     * view fields null, so the setters then only store strings.
     */
    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_base_dialog, null);
        mTitle = mView.findViewById(R.id.title);
        mDesc = mView.findViewById(R.id.desc);
        mNegativeButton = mView.findViewById(R.id.negative);
        mPositiveButton = mView.findViewById(R.id.positive);

        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);
        setContentView(mView);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two buttons fall through without dismissing.
        if (v.getId() == R.id.positive) {
            onPositiveClick();
        } else if (v.getId() == R.id.negative) {
            onNegativeClick();
        }
    }

    private void onPositiveClick() {
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        // The listener runs before dismiss, so it still sees the dialog showing; with no listener,
        // the button only closes the dialog.
        mClickCallback.onClick(this, BUTTON_POSITIVE);
        dismiss();
    }

    private void onNegativeClick() {
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        mClickCallback.onClick(this, BUTTON_NEGATIVE);
        dismiss();
    }

    /**
     * Each setter stores the value, updates the bound view if there is one and returns this, so
     * calls can be chained.
     */
    public BaseDialog setTitle(String string) {
        mTitleString = string;
        if (mTitle != null) {
            mTitle.setText(mTitleString);
        }
        return this;
    }

    public BaseDialog setDesc(String string) {
        mDescString = string;
        if (mDesc != null) {
            // Null or empty text hides the description with INVISIBLE, which keeps its layout
            // space, rather than GONE.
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

    public BaseDialog setPositive(String string) {
        mPositiveString = string;
        if (mPositiveButton != null) {
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }

    public BaseDialog setNegative(String string) {
        mNegativeString = string;
        if (mNegativeButton != null) {
            mNegativeButton.setText(mNegativeString);
        }
        return this;
    }


    /**
     * Replaces any earlier listener; passing null makes both buttons only dismiss.
     */
    public BaseDialog setOnClickListener(DialogInterface.OnClickListener clickCallback) {
        mClickCallback = clickCallback;
        return this;
    }

}
