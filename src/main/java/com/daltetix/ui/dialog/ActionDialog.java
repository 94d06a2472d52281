/*
 * Shows a bottom sheet with a tips line and two buttons, and reports which button was tapped. The
 * constructor inflates the layout and routes both buttons to onClick. onClick forwards
 * BUTTON_NEGATIVE or BUTTON_POSITIVE to the callback given to setOnClickListener, then dismisses
 * the sheet. That callback must be set before either button is tapped, because onClick calls it
 * directly.
 */
package com.daltetix.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YBottomSheet;

public class ActionDialog extends YBottomSheet implements View.OnClickListener{
    private Context mContext;
    private View mView;
    private TextView mPositive;
    private TextView mNegative;
    private TextView mTips;
    private DialogInterface.OnClickListener mCallback;
    public ActionDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.action_dialog, null);
        mPositive = (TextView) mView.findViewById(R.id.positive);
        mNegative = (TextView) mView.findViewById(R.id.negative);
        mTips = (TextView) mView.findViewById(R.id.tips);
        mNegative.setOnClickListener(this);
        mPositive.setOnClickListener(this);
        // The view was inflated with no parent, so this call is what attaches it to the sheet.
        setContentView(mView);
    }

    public void setTipsText(String text) {
        mTips.setText(text);
    }

    public void setNegativeText(String text) {
        mNegative.setText(text);
    }
    public void setPositiveText(String text) {
        mPositive.setText(text);
    }

    public void setOnClickListener(DialogInterface.OnClickListener callback) {
        mCallback = callback;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.negative:
                // The callback runs before dismiss, so it still sees the sheet showing; if the
                // callback dismisses the sheet itself, the dismiss after it does nothing.
                mCallback.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                this.dismiss();
                break;
            case R.id.positive:
                mCallback.onClick(this, DialogInterface.BUTTON_POSITIVE);
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Guarded by isShowing, so a second dismiss, whether from the callback or from a caller,
        // is a no-op.
        if (this.isShowing())
            super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        Window window =  getWindow();
        // The dim is set after super.show(), so it applies to the window of the sheet that is now
        // showing.
        QDDialogUtil.setDimAmount(window);
    }
}
