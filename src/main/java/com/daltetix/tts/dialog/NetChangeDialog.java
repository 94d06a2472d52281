/*
 * Shows a bottom sheet that back press and outside touches cannot cancel, so it closes only
 * through its three buttons. Each click first dismisses the sheet. The two play buttons then
 * report TYPE_PLAY_CONTINUE or TYPE_PLAY_CONTINUE_NOT_SHOW_AGAIN to the listener given to
 * setOnTypeChooseListener, and the cancel button reports nothing.
 */
package com.daltetix.tts.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YBottomSheet;

public class NetChangeDialog extends YBottomSheet implements View.OnClickListener {

    /**
     * Optional. When it is null, clicks still dismiss the sheet but no choice is reported.
     */
    private OnTypeChooseListener mOnTypeChooseListener;
    public static final int TYPE_PLAY_CONTINUE = 0;
    public static final int TYPE_PLAY_CONTINUE_NOT_SHOW_AGAIN = 1;

    public NetChangeDialog(Context context) {
        super(context);
        initView(context);
        // Together with the next line this blocks every dismissal except the buttons, so the user
        // has to pick one of the three.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_net_changed, null);

        View playContinueView = contentView.findViewById(R.id.play_continue);
        View playContinueNotShowView = contentView.findViewById(R.id.play_continue_not_show);


        TextView cancelView = contentView.findViewById(R.id.cancel);

        playContinueNotShowView.setOnClickListener(NetChangeDialog.this);
        playContinueView.setOnClickListener(NetChangeDialog.this);
        cancelView.setOnClickListener(NetChangeDialog.this);

        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        QDDialogUtil.setDimAmount(getWindow());
    }

    @Override
    public void onClick(View v) {
        dismiss();

        // The cancel view has no case here, so choosing it only dismisses the sheet without any
        // callback.
        switch (v.getId()) {
            case R.id.play_continue:
                if (mOnTypeChooseListener != null) {
                    mOnTypeChooseListener.onChooseType(TYPE_PLAY_CONTINUE);
                }
                break;
            case R.id.play_continue_not_show:
                if (mOnTypeChooseListener != null) {
                    mOnTypeChooseListener.onChooseType(TYPE_PLAY_CONTINUE_NOT_SHOW_AGAIN);
                }
                break;
        }
    }

    public void setOnTypeChooseListener(OnTypeChooseListener onTypeChooseListener) {
        mOnTypeChooseListener = onTypeChooseListener;
    }

    public interface OnTypeChooseListener {
        void onChooseType(int type);
    }
}
