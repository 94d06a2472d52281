/*
 * Shows a centred confirmation dialog with a title and a themed pair of negative and positive
 * buttons, built once in the constructor. Chained setters put text straight onto the inflated
 * views. A click on either button goes through onClick to a single optional
 * DialogInterface.OnClickListener, and the dialog then always dismisses.
 */
package com.daltetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

public class CenterDialog extends YCenterSheet implements View.OnClickListener {

    private View mView;
    private TextView mTitle;
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    private String mTitleString;
    private String mPositiveString;
    private String mNegativeString;
    private DialogInterface.OnClickListener mClickCallback;

    public CenterDialog(Context context) {
        super(context);
        initView();
    }


    /**
     * Unlike the other dialogs with a description, this one applies the dim amount after
     * super.show() with no destroyed-activity check.
     */
    @Override
    public void show() {
        super.show();
        QDDialogUtil.setDimAmount(getWindow());
    }

    /**
     * Because the constructor calls this, the null checks in the setters only matter if a view id
     * is missing from dialog_center. The negative button is drawn as a 1 dp outline plus text in
     * primary1, while the positive button is filled with the primaryLinear1 gradient. An
     * unparsable primary1 makes Color.parseColor throw here.
     */
    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_center, null);
        mTitle = (TextView) mView.findViewById(R.id.title);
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
     * Dispatches by view id. Any id other than negative or positive is ignored.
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
     * The callback gets this dialog and BUTTON_POSITIVE before dismiss runs. If no listener is
     * set, the press skips straight to dismiss.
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
     * Same flow as the positive handler, but it reports BUTTON_NEGATIVE.
     */
    private void onNegativeClick(){
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        mClickCallback.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        dismiss();
    }

    public CenterDialog setTitle(String text) {
        mTitleString = text;
        if (mTitle != null) {
            mTitle.setText(mTitleString);
        }
        return this;
    }

    public CenterDialog setPositive(String text) {
        mPositiveString = text;
        if (mPositiveButton != null) {
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }

    public CenterDialog setNegative(String text) {
        mNegativeString = text;
        if (mNegativeButton != null) {
            mNegativeButton.setText(mNegativeString);
        }
        return this;
    }

    /**
     * One listener serves both buttons, so it has to tell them apart by its which argument. A
     * later call overwrites an earlier one.
     */
    public CenterDialog setOnClickListener(DialogInterface.OnClickListener listener) {
        mClickCallback = listener;
        return this;
    }
}
