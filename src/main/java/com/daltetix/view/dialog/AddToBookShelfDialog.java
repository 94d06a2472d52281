/*
 * Shows a two-choice add-to-bookshelf dialog: getView inflates the layout and attaches one shared
 * click listener to both buttons, and show opens the base class's dialog. Each button press
 * reports a fixed index to the callback, 0 for cancel and 1 for add, and then dismisses the
 * dialog.
 */
package com.daltetix.view.dialog;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daltetix.R;
import com.daltetix.ui.dialog.EcyBaseDialog;

public class AddToBookShelfDialog extends EcyBaseDialog {


    public AddToBookShelfDialog(Context context, EcyBaseDialog.ClickBtnCallBack clickBtnCallBack) {
        super(context, clickBtnCallBack);
    }

    @Override
    public void show() {
        // The base class's preparation runs before the underlying dialog is shown.
        prepareBeforeShow();
        mDialog.show();
    }

    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.add_to_bookshelf_dialog, null);
        mView.findViewById(R.id.cancel_layout).setOnClickListener(onClickListener);
        mView.findViewById(R.id.add_layout).setOnClickListener(onClickListener);
        return mView;
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Clicks from any other view match neither case, so no index is sent and the dialog
            // stays open.
            switch (v.getId()) {
                case R.id.cancel_layout:
                    // A null callback skips the report, but the dialog is still dismissed.
                    if (mClickBtnCallBack != null) {
                        mClickBtnCallBack.onClickBtn(0);
                    }
                    dismiss();
                    break;
                case R.id.add_layout:
                    if (mClickBtnCallBack != null) {
                        mClickBtnCallBack.onClickBtn(1);
                    }
                    dismiss();
                    break;

            }
        }
    };


}
