/*
 * Bottom sheet for auto-scroll settings, with a speed seek bar and an exit button. It converts
 * between the stored scroll setting and a seek-bar level, so that level = (50 - setting) / 5 - 1
 * and speed = 50 - (level + 1) * 5. Releasing the seek bar posts menu event 223 with the new
 * speed. The exit button dismisses the sheet and posts event 221. Each show() refreshes the seek
 * bar from mSpeedLevel and resizes the layout once the sheet has been laid out.
 */
package com.daltetix.pages.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
    
    
    private TTSSeekBar mSeekBar;
    
    
    /**
     * Seek-bar level. The default of 5 is replaced in initView with a level derived from the
     * stored setting.
     */
    private int mSpeedLevel = 5;
    
    private LinearLayout mDialogLayout;
    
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
        
        // Inverse of the speed formula in onStopTrackingTouch: a stored setting of 20 gives (50 -
        // 20) / 5 - 1 = 5.
        mSpeedLevel = (50 -
                QDReaderUserSetting.getInstance().getSettingAutoScroll()) / 5 - 1;
    }
    
    
    public void resetView(int width) {
        ViewGroup.LayoutParams layoutParams = mDialogLayout.getLayoutParams();
        layoutParams.width = width;
        
        ViewGroup.LayoutParams seekBarParams = mSeekBar.getLayoutParams();
        // The seek bar is narrower than the sheet by 92dp, presumably to leave room for the views
        // beside it.
        seekBarParams.width = width - DPUtil.dip2px(92);
        
        mDialogLayout.setLayoutParams(layoutParams);
        mSeekBar.setLayoutParams(seekBarParams);
    }
    
    
    public void setListener() {
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(TTSSeekBar seekBar, int progress) {
                
            }
            
            @Override
            public void onStartTrackingTouch(TTSSeekBar seekBar, int progress) {
                
            }
            
            @Override
            public void onStopTrackingTouch(TTSSeekBar seekBar, int progress) {
                // Only a finished drag is acted on. For example, level 5 gives speed 50 - 6 * 5 =
                // 20, and a higher level gives a smaller value.
                mSpeedLevel = progress;
                final int scrollSpeed = 50
                        - (mSpeedLevel + 1) * 5;
                postEvent(new QDMenuEvent(223),
                        new Object[]{scrollSpeed});
                QDLog.e("auto scroll", "level: " + progress + "  scrollSpeed: " + scrollSpeed);
            }
        });
    }
    
    @Override
    public void dismiss() {
        // Guarding on isShowing lets stopAutoScroll and outside callers call dismiss without
        // checking first.
        if (isShowing()) {
            super.dismiss();
        }
    }
    
    @Override
    public void show() {
        super.show();
        QDDialogUtil.setDimAmount(getWindow());
        bindView();
        // mView has no width until it is laid out, so the resize is posted to run after layout,
        // using the view's width minus 32dp.
        mView.post(new Runnable() {
            @Override
            public void run() {
                resetView(mView.getWidth() - DPUtil.dip2px(32f));
            }
        });
    }

    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_auto_read_exist) {
            stopAutoScroll();
        }
    }
    
    public void stopAutoScroll() {
        if (isShowing()) {
            dismiss();
        }
        // The stop event is posted whether or not the sheet was showing.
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
    
    /**
     * A null event is ignored. Otherwise the parameters are attached before the event is posted.
     */
    private void postEvent(QDBaseEvent event, Object[] obj) {
        if (event != null) {
            event.setParams(obj);
            postEvent(event);
        }
    }
    
}
