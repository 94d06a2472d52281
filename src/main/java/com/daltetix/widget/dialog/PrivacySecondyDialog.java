/*
 * Shows a centered two-button dialog built from the second privacy layout. Its negative button is
 * outlined and colored in the current theme's primary1 color, and its positive button is filled
 * with the theme's gradient. Setup happens entirely in the constructor through initView, so the
 * chainable setters for title, description and button labels can update live views at any time.
 * show declines to display when the host activity is reported destroyed. Each button press passes
 * the matching DialogInterface button constant to the single listener and then dismisses.
 */
package com.daltetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.util.ActivityUtil;

public class PrivacySecondyDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Used only by show, to check whether the owning activity is destroyed before displaying.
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
     * Tracks the current content view across all three setContentView overloads; after
     * construction it holds mView.
     */
    private View mContentView;

    public PrivacySecondyDialog(Context context) {
        super(context, R.style.PrivacyBottomSheet);
        mContext = context;
        // Everything, including theme colors, is applied here once, so setters called right after
        // construction find their views ready.
        initView();
    }

    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_second, null);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mDesc = (TextView) mView.findViewById(com.welvitec.app.R.id.desc);
        mNegativeButton = (TextView) mView.findViewById(R.id.negative);
        mPositiveButton = (TextView) mView.findViewById(R.id.positive);
        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);
        // The theme is read only during construction, so a later theme change does not recolor an
        // existing dialog.
        String primary1 = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
        String[] primaryLinear1 = ThemeManager.getInstance().getCurrentTheme(getContext()).primaryLinear1;

        // Outline is 1dp converted to pixels, drawn in primary1.
        HxColorUtlis.updateStrokeColor(mNegativeButton, DPUtil.dip2px(1.0F), primary1);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would abort construction.
        mNegativeButton.setTextColor(Color.parseColor(primary1));
        HxColorUtlis.updateShapeGradientColor(mPositiveButton, primaryLinear1);
        // Routed through this class's setContentView(View) override, so mContentView is set too.
        setContentView(mView);
        return mView;
    }

    @Override
    public void show() {
        // Skips showing entirely when the activity check reports it destroyed; no error is raised.
        if (ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }
        super.show();
        // Window dimming is adjusted after super.show on every display.
        QDDialogUtil.setDimAmount(getWindow());
    }

    @Override
    public void setContentView(int layoutResID) {
        // A null parent means root layout_ attributes in the resource are ignored.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing decor padding and using MATCH_PARENT width and WRAP_CONTENT height gives a
        // full-width dialog centered vertically.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Outside touches cancel the dialog without reaching mClickCallback.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Views with ids other than negative or positive match no case and do nothing.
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
        // The callback gets BUTTON_POSITIVE (-1) before dismiss; an exception from it would leave
        // the dialog showing.
        mClickCallback.onClick(this, DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    private void onNegativeClick() {
        if (mClickCallback == null) {
            dismiss();
            return;
        }
        // The callback gets BUTTON_NEGATIVE (-2), and then the dialog dismisses.
        mClickCallback.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        dismiss();
    }

    public PrivacySecondyDialog setTitle(String title) {
        mTitleString = title;
        if (mTitle != null) {
            mTitle.setText(mTitleString);
        }
        return this;
    }

    public PrivacySecondyDialog setDesc(String desc) {
        mDescString = desc;
        if (mDesc != null) {
            // An empty or null description blanks the text and makes the view INVISIBLE, keeping
            // its layout space; a non-empty one makes it VISIBLE again.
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
        // Lets callers style the description directly, for example for spans or links that a plain
        // String cannot carry.
        return mDesc;
    }

    public PrivacySecondyDialog setPositive(String positive) {
        mPositiveString = positive;
        if (mPositiveButton != null) {
            mPositiveButton.setText(mPositiveString);
        }
        return this;
    }

    public PrivacySecondyDialog setNegative(String negative) {
        mNegativeString = negative;
        if (mNegativeButton != null) {
            mNegativeButton.setText(mNegativeString);
        }
        return this;
    }

    /**
     * Replaces any earlier listener; passing null reduces both buttons to dismiss only.
     */
    public PrivacySecondyDialog setOnClickListener(DialogInterface.OnClickListener callBack) {
        mClickCallback = callBack;
        return this;
    }
}
