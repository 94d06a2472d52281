/*
 * Confirmation dialog built on the base dialog class with its own layout. Its two tappable areas
 * report a choice to the optional ClickBtnCallBack, 0 for cancel and 1 for delete, and then
 * dismiss the dialog. With no callback set, a tap only closes it.
 */
package com.daltetix.ui.dialog;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daltetix.R;

/**
 * 清除浏览器或搜索记录弹出框
 */

public class ClearReadHistoryDialog  extends EcyBaseDialog
{

    /**
     * Routes by view id. Both paths call the callback before dismiss, so the callback runs while
     * the dialog is still open.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.cancel_layout:
                    if(mClickBtnCallBack!=null)
                    {
                        mClickBtnCallBack.onClickBtn(0);
                    }
                    dismiss();
                    break;
                case R.id.delete_layout:
                {
                    if(mClickBtnCallBack!=null)
                    {
                        mClickBtnCallBack.onClickBtn(1);
                    }
                    dismiss();
                }break;

            }
        }
    };

    public ClearReadHistoryDialog(Context context, ClickBtnCallBack clickBtnCallBack) {
        super(context, clickBtnCallBack);
    }

    @Override
    protected View getView() {
        // Only click handling is wired here; all prompt text comes from the layout.
        mView = mInflater.inflate(R.layout.browser_history_dialog_view, null);
        mView.findViewById(R.id.cancel_layout).setOnClickListener(onClickListener);
        mView.findViewById(R.id.delete_layout).setOnClickListener(onClickListener);
        return mView;
    }
}
