/*
 * Two-choice prompt built on the base dialog class from its own layout. It maps the tappable areas
 * to callback indices, 0 for cancel_layout and 1 for delete_layout, and dismisses after either.
 */
package com.daltetix.ui.dialog;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daltetix.R;

/**
 * 没WiFi时下载的提示框
 */

public class NoWifiDialog extends EcyBaseDialog{

    /**
     * The callback is optional; with none set, a tap only closes the dialog. Index 1 comes from
     * the area whose id is delete_layout, whatever label it shows in this layout.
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

    public NoWifiDialog(Context context, ClickBtnCallBack clickBtnCallBack) {
        super(context, clickBtnCallBack);
    }
    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.no_wifi_dialog_view, null);
        mView.findViewById(R.id.cancel_layout).setOnClickListener(onClickListener);
        mView.findViewById(R.id.delete_layout).setOnClickListener(onClickListener);
        return mView;
    }
}
