/*
 * Shows a centred dialog with a title, an optional description and themed negative and positive
 * buttons, inflated from dialog_center2 in the constructor. Setters return this so calls can be
 * chained, and each one updates its view at once. Button presses are sent to one optional listener
 * with the matching DialogInterface button constant, and then the dialog dismisses. The
 * description view can also be reached directly through getDescView.
 */
package com.daltetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.view.support.QDFontTextView;
import com.ixlefen.library.widgets.dialog.YCenterSheet;
import com.ixlefen.library.widgets.util.ActivityUtil;

public class CenterDialog2 extends YCenterSheet implements View.OnClickListener {
    private View mView;
    private TextView mTitle;
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    private String mTitleString;
    private String mPositiveString;
    private String mNegativeString;
    private DialogInterface.OnClickListener mClickCallback;
    private QDFontTextView mDesc;
    private String mDescString;

    public CenterDialog2(Context context) {
        super(context);
        initView();
    }


    /**
     * super.show() runs first. Dimming is then skipped if the destroyed-activity check on mContext
     * returns true.
     */
    @Override
    public void show() {
        super.show();
        if (ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }
        QDDialogUtil.setDimAmount(getWindow());
    }

    /**
     * The constructor calls this, so every view field is set before any setter runs. The negative
     * button gets a 1 dp primary1 outline and primary1 text, and the positive button gets the
     * primaryLinear1 gradient. Color.parseColor throws if primary1 cannot be parsed.
     */
    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_center2, null);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mDesc = mView.findViewById(com.welvitec.app.R.id.desc);
        mNegativeButton = (TextView) mView.findViewById(R.id.negative);
        mPositiveButton = (TextView) mView.findViewById(R.id.positive);
        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);
        String primary1 = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
        String[] primaryLinear1 = ThemeManager.getInstance().getCurrentTheme(getContext()).primaryLinear1;
        HxColorUtlis.updateStrokeColor(mNegativeButton, DPUtil.dip2px(1.0F), primary1);
        mNegativeButton.setTextColor(Color.parseColor(primary1));
        HxColorUtlis.updateShapeGradientColor(mPositiveButton, primaryLinear1);
        setContentView(mView);
        return mView;
    }


    /**
     * Clicks from ids other than negative or positive fall through without any effect.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.negative) {
            onNegativeClick();
        } else if (id == R.id.positive) {
            onPositiveClick();
        }
    }

    /**
     * The listener is invoked while the dialog is still showing, and dismiss follows. A null
     * listener means dismiss only.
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
     * Sends DialogInterface.BUTTON_NEGATIVE and otherwise matches onPositiveClick.
     */
    private void onNegativeClick(){
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        mClickCallback.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        dismiss();
    }

    public CenterDialog2 setTitle(String text) {
        mTitleString = text;
        if (mTitle != null) {
            mTitle.setText(mTitleString);
        }
        return this;
    }

    /**
     * Null or empty text clears the description and makes it INVISIBLE, which still takes up room,
     * rather than GONE. Non-empty text is shown and made VISIBLE. So setDesc("") after
     * setDesc("a") blanks the view but keeps its space.
     */
    public CenterDialog2 setDesc(String text) {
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

    /**
     * Returns the inflated view itself, and changes made through it are not recorded in
     * mDescString.
     */
    public QDFontTextView getDescView() {
        return mDesc;
    }

    public CenterDialog2 setPositive(String text) {
        mPositiveString = text;
        if (mPositiveButton != null) {
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }

    public CenterDialog2 setNegative(String text) {
        mNegativeString = text;
        if (mNegativeButton != null) {
            mNegativeButton.setText(mNegativeString);
        }
        return this;
    }

    /**
     * Replaces any previous listener. Null makes both buttons dismiss without a callback.
     */
    public CenterDialog2 setOnClickListener(DialogInterface.OnClickListener listener) {
        mClickCallback = listener;
        return this;
    }
}
