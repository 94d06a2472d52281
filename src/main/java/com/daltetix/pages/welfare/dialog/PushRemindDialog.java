/*
 * Shows a centered sheet that asks the user to turn on push notifications. The constructor
 * inflates the layout and wires both buttons, and show plays a scale animation on the root view
 * and dims the window. The receive button calls NotificationHelper.open with the stored context
 * and then dismisses, while the cancel button only dismisses. The middle background switches to a
 * night drawable when the reader's night setting equals 1.
 */
package com.daltetix.pages.welfare.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.util.NotificationHelper;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

public class PushRemindDialog extends YCenterSheet implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private View mResultView;
    private RelativeLayout rlReceiveBtn;
    private RelativeLayout rlCancel;

    private RelativeLayout rlMiddleBg;

    public PushRemindDialog(Context context) {
        super(context);
        mContext = context;
        // initView runs inside the constructor, so mResultView is already set when show animates
        // it.
        initView();
    }

    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.push_dialog, null);
        mResultView = mView.findViewById(R.id.rl_show_root);
        rlMiddleBg = mView.findViewById(R.id.middle_bg);
        rlReceiveBtn = mView.findViewById(R.id.receive_button);
        rlCancel = mView.findViewById(R.id.cancel_ll);
        rlReceiveBtn.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        // Only the night branch changes the background; in day mode the background from the layout
        // stays as it is.
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if(isNight) {
            rlMiddleBg.setBackgroundResource(R.drawable.round_bg_16_fff6f8_night);
        }
        setContentView(mView);
        return mView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.center_scale);
        mResultView.startAnimation(shake);
        // Dimming is set after super.show, so the window being dimmed is the one just shown.
        QDDialogUtil.setDimAmount(getWindow());
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the two wired buttons fall to default and do nothing.
        int id = view.getId();
        switch (id) {
            case R.id.cancel_ll:
                dismiss();
                break;
            case R.id.receive_button:
                openPush();
                break;
            default:
                break;
        }
    }

    private void openPush(){
        // The sheet is dismissed right after the open call, so returning to the screen does not
        // find it still shown.
        NotificationHelper.open(mContext);
        dismiss();
    }
}
