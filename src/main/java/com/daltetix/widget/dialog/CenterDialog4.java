/*
 * Shows a centred single-button notice with a title, an optional description and a positive button
 * filled with the theme's primaryLinear1 gradient. It is inflated from dialog_center4 in the
 * constructor and configured through chained setters. The positive button is the only control, so
 * the optional listener only ever receives BUTTON_POSITIVE, and the dialog always dismisses
 * afterwards.
 */
package com.daltetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.view.support.QDFontTextView;
import com.ixlefen.library.widgets.dialog.YCenterSheet;
import com.ixlefen.library.widgets.util.ActivityUtil;

public class CenterDialog4 extends YCenterSheet implements View.OnClickListener {
    private View mView;
    private TextView mTitle;
    private TextView mPositiveButton;
    private String mTitleString;
    private String mPositiveString;
    private DialogInterface.OnClickListener mClickCallback;
    private QDFontTextView mDesc;
    private String mDescString;

    public CenterDialog4(Context context) {
        super(context);
        initView();
    }

    /**
     * If the destroyed-activity check on mContext is true after super.show(), dimming is skipped.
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
     * The constructor calls this, so the setters find the views already assigned. Only the
     * positive button is themed, and no primary1 lookup is needed because there is no outlined
     * button.
     */
    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_center4, null);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mDesc = mView.findViewById(com.welvitec.app.R.id.desc);
        mPositiveButton = (TextView) mView.findViewById(R.id.positive);
        mPositiveButton.setOnClickListener(this);
        String[] primaryLinear1 = ThemeManager.getInstance().getCurrentTheme(getContext()).primaryLinear1;
        HxColorUtlis.updateShapeGradientColor(mPositiveButton, primaryLinear1);
        setContentView(mView);
        return mView;
    }


    /**
     * The positive id is the only one handled. Any other clicked view is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.positive) {
            onPositiveClick();
        }
    }

    /**
     * The listener runs first and then dismiss follows. With no listener, the press only
     * dismisses.
     */
    private void onPositiveClick(){
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        mClickCallback.onClick(this, DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    public CenterDialog4 setTitle(String text){
        mTitleString = text;
        if (mTitle != null) {
            mTitle.setText(mTitleString);
        }
        return this;
    }

    /**
     * TextUtils.isEmpty covers both null and "". Either one empties the view and sets it INVISIBLE
     * so it keeps its space, while any other text is shown with VISIBLE.
     */
    public CenterDialog4 setDesc(String text) {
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

    public CenterDialog4 setPositive(String text){
        mPositiveString = text;
        if (mPositiveButton != null) {
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }

    public CenterDialog4 setOnClickListener(DialogInterface.OnClickListener listener){
        mClickCallback = listener;
        return this;
    }
}
