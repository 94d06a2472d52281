/*
 * Shows a bottom-sheet confirmation dialog with a title, an optional description and a themed pair
 * of negative and positive buttons. The layout is inflated once from the constructor. Chained
 * setters then fill the views before show is called. Both buttons feed one
 * DialogInterface.OnClickListener that is told which button was pressed, and every button press
 * ends in dismiss.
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
import com.ixlefen.library.widgets.dialog.YBottomSheet;
import com.ixlefen.library.widgets.util.ActivityUtil;

public class BottomDialog extends YBottomSheet implements View.OnClickListener {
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

    public BottomDialog(Context context) {
        super(context);
        initView();
    }


    /**
     * The dim amount is applied only after super.show(), and it is skipped when the
     * destroyed-activity check on mContext returns true.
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
     * This runs from the constructor, so the view fields are set before any setter can be called.
     * The negative button gets a 1 dp outline and text in the theme's primary1 colour, and the
     * positive button gets the primaryLinear1 gradient. Color.parseColor throws
     * IllegalArgumentException if primary1 is not a colour string it can parse.
     */
    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom, null);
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
     * Only the negative and positive ids are handled, so clicks from any other view do nothing.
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
     * The listener runs before dismiss, so it still sees the dialog showing. With no listener set,
     * a press only dismisses.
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
     * This works like onPositiveClick but passes DialogInterface.BUTTON_NEGATIVE as the which
     * argument.
     */
    private void onNegativeClick(){
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        mClickCallback.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        dismiss();
    }

    public BottomDialog setTitle(String text){
        mTitleString = text;
        if (mTitle != null) {
            mTitle.setText(mTitleString);
        }
        return this;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike: both clear the view and make it INVISIBLE, which
     * keeps its layout space. For example, setDesc(null) leaves a blank gap, and a later
     * setDesc("x") shows "x" and makes the view VISIBLE again.
     */
    public BottomDialog setDesc(String text) {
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
     * Returns the live description view, so any change made through it bypasses setDesc and
     * mDescString.
     */
    public QDFontTextView getDescView() {
        return mDesc;
    }

    public BottomDialog setPositive(String text){
        mPositiveString = text;
        if (mPositiveButton != null) {
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }

    public BottomDialog setNegative(String text){
        mNegativeString = text;
        if (mNegativeButton != null) {
            mNegativeButton.setText(mNegativeString);
        }
        return this;
    }

    /**
     * Replaces any earlier listener. Passing null makes both buttons just dismiss.
     */
    public BottomDialog setOnClickListener(DialogInterface.OnClickListener listener){
        mClickCallback = listener;
        return this;
    }

    /**
     * Only a VISIBLE button becomes GONE and gives up its space. An INVISIBLE button is left
     * unchanged.
     */
    public void hideNegativeButton() {
        if (mNegativeButton == null) return;

        if (mNegativeButton.getVisibility() == View.VISIBLE) {
            mNegativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only undoes GONE, so a button that was made INVISIBLE elsewhere stays invisible.
     */
    public void showNegativeButton() {
        if (mNegativeButton == null) return;

        if (mNegativeButton.getVisibility() == View.GONE) {
            mNegativeButton.setVisibility(View.VISIBLE);
        }
    }
}
