/*
 * Bottom-anchored alert with a content line and two buttons whose texts callers can replace after
 * construction. prepareBeforeShow runs in the constructor, so show only sets bottom gravity and
 * displays the dialog. The first button reports 0 and the second reports 1 to the optional
 * ClickBtnCallBack, and either tap then dismisses.
 */
package com.daltetix.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daltetix.R;

/**
 * 限免书流量提示
 */

public class LimitFreeAlertDialog extends EcyBaseDialog {

    private TextView firstBtnTxv;
    private TextView contentTxv;
    private TextView secondBtnTxv;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.firstBtnTxv:
                if (mClickBtnCallBack != null) {
                    mClickBtnCallBack.onClickBtn(0);
                }
                dismiss();
                break;
            case R.id.secondBtnTxv: {
                if (mClickBtnCallBack != null) {
                    mClickBtnCallBack.onClickBtn(1);
                }
                dismiss();
            }
            break;

        }
    }
};

    public LimitFreeAlertDialog(Context context, ClickBtnCallBack clickBtnCallBack) {
        super(context, clickBtnCallBack);
        // Runs once at construction. Unlike the bookshelf delete dialog, show does not call it.
        prepareBeforeShow();
    }

    @Override
    public void show() {
        mDialog.setGravity(Gravity.BOTTOM);
        mDialog.show();
    }

    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.bottom_dialog, null);
        mView.findViewById(R.id.firstBtnTxv).setOnClickListener(onClickListener);
        mView.findViewById(R.id.secondBtnTxv).setOnClickListener(onClickListener);
        contentTxv=(TextView)mView.findViewById(R.id.contentTxv);
        firstBtnTxv=(TextView)mView.findViewById(R.id.firstBtnTxv);
        secondBtnTxv=(TextView)mView.findViewById(R.id.secondBtnTxv);
        // Default labels are the same delete and cancel strings the bookshelf dialog uses, until a
        // setter replaces them.
        firstBtnTxv.setText(mContext.getString(R.string.shanchu));
        secondBtnTxv.setText(mContext.getString(R.string.quxiao));
        return mView;
    }

    /**
     * The three text views are assigned only inside getView, so these setters need the view to be
     * built before they are called.
     */
    public void setContentTxv(String content)
    {
        contentTxv.setText(content);
    }

    public void setFirstBtnTxv(String content)
    {
        firstBtnTxv.setText(content);
    }

    public void setSecondBtnTxv(String content)
    {
        secondBtnTxv.setText(content);
    }
}
