/*
 * Bottom sheet that lets the reader change the auto-scroll speed with a level seek bar, or leave
 * auto-scroll. The constructor inflates the layout and derives the starting level from the stored
 * scroll setting. show binds that level to the seek bar and, after layout, sizes the sheet to the
 * view width. Releasing the seek bar turns the level back into a speed and posts it on the event
 * bus as QDMenuEvent 223, and the exit row dismisses the sheet and posts QDMenuEvent 221.
 */
package com.daltetix.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.events.QDBaseEvent;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.tts.dialog.TTSSeekBar;
import com.daltetix.tts.listener.OnSeekBarChangeListener;
import com.ixlefen.library.widgets.dialog.YBottomSheet;

public class AutoScrollSettingDialog extends YBottomSheet implements View.OnClickListener {
    private View mView;
    private LinearLayout mDialogLayout;
    private TTSSeekBar mSeekBar;
    /**
     * The default 5 is replaced in initView by a value derived from the stored speed.
     */
    private int mSpeedLevel = 5;
    private View mAutoReadExistView;

    public AutoScrollSettingDialog(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_auto_scroll, null);
        mDialogLayout = mView.findViewById(R.id.dialog_auto_scroll_layout);
        mSeekBar = mView.findViewById(R.id.speed_seekbar);
        mAutoReadExistView = mView.findViewById(R.id.ll_auto_read_exist);
        mAutoReadExistView.setOnClickListener(this);
        setListener();
        setContentView(mView);
        // Inverse of the formula in onStopTrackingTouch: a stored speed of 30 gives (50 - 30) / 5
        // - 1 = 3. Integer division drops remainders, so a speed of 32 gives 18 / 5 - 1 = 2, which
        // converts back to 35.
        mSpeedLevel = (50 - QDReaderUserSetting.getInstance().getSettingAutoScroll()) / 5 - 1;
    }


    public void resetView(int parentWidth){
        ViewGroup.LayoutParams dialogParams = mDialogLayout.getLayoutParams();
        dialogParams.width = parentWidth;
        ViewGroup.LayoutParams seekbarParams = mSeekBar.getLayoutParams();
        // The seek bar is 92dp narrower than the sheet; for a parent width of 984px and 92dp at
        // 276px it gets 708px.
        seekbarParams.width = parentWidth - DPUtil.dip2px(92);
        mDialogLayout.setLayoutParams(dialogParams);
        mSeekBar.setLayoutParams(seekbarParams);
    }

    public void setListener() {
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(TTSSeekBar seekBar, int level) {
            }

            @Override
            public void onStopTrackingTouch(TTSSeekBar seekBar, int level) {
                mSpeedLevel = level;
                // Higher levels give slower speeds: level 3 gives 50 - 4 * 5 = 30, and level 0
                // gives 45.
                int scrollSpeed = 50 - (mSpeedLevel + 1) * 5;
                postEvent(new QDMenuEvent(223),new Object[]{scrollSpeed});
                QDLog.e("auto scroll","level: " + level +"  scrollSpeed: " + scrollSpeed);
            }

            @Override
            public void onProgressChanged(TTSSeekBar seekBar, int level) {

            }
        });
    }

    @Override
    public void dismiss() {
        // Only a showing sheet reaches super.dismiss, so repeated calls do nothing.
        if(isShowing()){
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        QDDialogUtil.setDimAmount(getWindow());
        bindView();

        // The view has no measured width until layout runs after show, so the width is read in a
        // posted runnable. The sheet gets that width less 32dp.
        mView.post(new Runnable() {
            @Override
            public void run() {
                resetView(mView.getWidth() - DPUtil.dip2px(32));
            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.ll_auto_read_exist) {
            stopAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (isShowing()) {
            dismiss();
        }
        // Posted whether or not the sheet was showing, so auto-scroll can be stopped without the
        // sheet on screen.
        postEvent(new QDMenuEvent(221));
    }

    public void bindView() {
        bindSeekbar();
    }

    public void bindSeekbar() {
        mSeekBar.setLevel(getSpeedLevel());
    }

    public void setSpeedLevel(int speedLevel) {
        this.mSpeedLevel = speedLevel;
    }

    public int getSpeedLevel() {
        return mSpeedLevel;
    }


    private void postEvent(QDBaseEvent event) {
        BusProvider.getInstance().post(event);
    }

    private void postEvent(QDBaseEvent event, Object[] extras) {
        // A null event is dropped without posting.
        if (event != null) {
            event.setParams(extras);
            postEvent(event);
        }
    }
}
