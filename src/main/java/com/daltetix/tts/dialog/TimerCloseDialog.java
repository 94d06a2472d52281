/*
 * Shows a bottom sheet of seven timing choices for speech playback: none, 15, 30, 60 or 90
 * minutes, one chapter, or ten chapters. mList keeps the rows in that order, so the index 0–6 in
 * mCurrent identifies the choice and setItem highlights the matching row. A tap updates mCurrent
 * and the highlight, then posts two TTSEvents on BusProvider. show() repaints from mCurrent, and
 * dismiss() saves mCurrent to QDConfig so a caller can restore it with setCurrent.
 */
package com.daltetix.tts.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YBottomSheet;

import java.util.ArrayList;
import java.util.List;

public class TimerCloseDialog extends YBottomSheet implements View.OnClickListener{
    private RelativeLayout mCloseImg;
    private  View mItem1;
    private  View mItem2;
    private  View mItem3;
    private  View mItem4;
    private  View mItem5;
    private  View mItem6;
    private  View mItem7;
    /**
     * Rows in the order of the indexes used by onClick and setItem, so position i is choice i.
     */
    private List<View> mList;
    /**
     * Scratch references overwritten by every setStatus call. They hold the last row processed.
     */
    private TextView mTextView;
    private ImageView mImageView;
    /**
     * Index 0–6 of the selected choice, where 0 is the no-timer row.
     */
    private int mCurrent=0;

    public TimerCloseDialog(Context context) {
        super(context);
        initView();
    }

    public void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timer_close_dialog,null);
        mList = new ArrayList<>();

        mCloseImg = (RelativeLayout)view.findViewById(R.id.close_img);
        mItem1 = (View)view.findViewById(R.id.no_timer_tag);
        mItem2 =(View)view.findViewById(R.id.fifteen_timer_tag);
        mItem3 =(View)view.findViewById(R.id.thirty_timer_tag);
        mItem4 =(View)view.findViewById(R.id.sixty_timer_tag);
        mItem5 =(View)view.findViewById(R.id.ninety_timer_tag);
        mItem6 =(View)view.findViewById(R.id.normalchapter_timer_tag);
        mItem7 =(View)view.findViewById(R.id.tenchapter_timer_tag);

        mCloseImg.setOnClickListener(TimerCloseDialog.this);
        // Must follow the findViewById calls above, since it adds those fields to mList and
        // attaches the click listener to each row.
        initList();
        initTextView();
        setContentView(view);
    }



    private void initTextView(){
        ((TextView)(mItem1.findViewById(R.id.time_tv))).setText(R.string.no_timer_close);
        ((TextView)(mItem2.findViewById(R.id.time_tv))).setText(R.string.fifteen_timer_close);
        ((TextView)(mItem3.findViewById(R.id.time_tv))).setText(R.string.thirty_timer_close);
        ((TextView)(mItem4.findViewById(R.id.time_tv))).setText(R.string.sixty_timer_close);
        ((TextView)(mItem5.findViewById(R.id.time_tv))).setText(R.string.ninety_timer_close);
        ((TextView)(mItem6.findViewById(R.id.time_tv))).setText(R.string.normal_chapter_timer_close);
        ((TextView)(mItem7.findViewById(R.id.time_tv))).setText(R.string.ten_chapter_timer_close);
    }

    private void initList(){
        mList.add(mItem1);
        mList.add(mItem2);
        mList.add(mItem3);
        mList.add(mItem4);
        mList.add(mItem5);
        mList.add(mItem6);
        mList.add(mItem7);

        for (View item:mList) {
            item.setOnClickListener(TimerCloseDialog.this);
        }

    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
        // Saved as text on every call, even when the sheet was not showing.
        QDConfig.getInstance().SetSetting("tts_play_timing_item",String.valueOf(getCurrent()));
    }

    @Override
    public void show() {
         super.show();
         // The highlight is refreshed from mCurrent on each show, which covers a value set with
         // setCurrent in between.
         bindItem(getCurrent());
         QDDialogUtil.setDimAmount(getWindow());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭对话框
            case R.id.close_img:
                dismiss();
                break;
            // Minute choices post events 18 and 26 with the minute count as text, using 0 for
            // none. Chapter choices post 19 and 27 with the chapter count and a text label. The
            // events are posted even when the tapped row is already selected.
            case R.id.no_timer_tag:
                onEffectClick(0);
                BusProvider.getInstance().post(new TTSEvent(18,0+""));
                BusProvider.getInstance().post(new TTSEvent(26,0+""));
                break;
            case R.id.fifteen_timer_tag:
                onEffectClick(1);
                BusProvider.getInstance().post(new TTSEvent(18,15+""));
                BusProvider.getInstance().post(new TTSEvent(26,15+""));
                break;
            case R.id.thirty_timer_tag:
                onEffectClick(2);
                BusProvider.getInstance().post(new TTSEvent(18,30+""));
                BusProvider.getInstance().post(new TTSEvent(26,30+""));
                break;
            case R.id.sixty_timer_tag:
                onEffectClick(3);
                BusProvider.getInstance().post(new TTSEvent(18,60+""));
                BusProvider.getInstance().post(new TTSEvent(26, 60+""));
                break;
            case R.id.ninety_timer_tag:
                onEffectClick(4);
                BusProvider.getInstance().post(new TTSEvent(18,90+""));
                BusProvider.getInstance().post(new TTSEvent(26,90+""));
                break;
            case R.id.normalchapter_timer_tag:
                onEffectClick(5);
                BusProvider.getInstance().post(new TTSEvent(19,1+""));
                BusProvider.getInstance().post(new TTSEvent(27,"本章后"));
                break;
            case R.id.tenchapter_timer_tag:
                onEffectClick(6);
                BusProvider.getInstance().post(new TTSEvent(19,10+""));
                BusProvider.getInstance().post(new TTSEvent(27,"10章后"));
                break;
            default:
                break;
        }

    }

    public void setCurrent(int current){
        this.mCurrent=current;
    }

    public int getCurrent(){
        return this.mCurrent;
    }

    /**
     * Skips the redraw when the index is already current. Otherwise it repaints first and then
     * stores the index, so setItem never reads mCurrent.
     */
    public void onEffectClick(int index){
        if(getCurrent()==index)
            return;
        //播放设置完成之后，设置状态
        setItem(index);
        mCurrent=index;
    }

    /**
     * Acts only for 0–6; any other index leaves every row as it was.
     */
    public void bindItem(int index){
        switch (index){
            case 0:
                setItem(0);
                break;
            case 1:
                setItem(1);
                break;
            case 2:
                setItem(2);
                break;
            case 3:
                setItem(3);
                break;
            case 4:
                setItem(4);
                break;
            case 5:
                setItem(5);
                break;
            case 6:
                setItem(6);
                break;
        }
    }


    /**
     * Selects the row at index and clears all others. An index outside 0–6 clears every row.
     */
    public void setItem(int index){
        for(int i=0;i<mList.size();i++){
            if(i==index){
                setStatus(mList.get(i),true);
            }else{
                setStatus(mList.get(i),false);
            }
        }
    }

    private void setStatus(View view,boolean selected){

        mTextView = (TextView)view.findViewById(R.id.time_tv);
        mImageView = (ImageView)view.findViewById(R.id.select_img);
        QDReaderUserSetting.getInstance().getSettingIsNight();
        //填充主题色
        String accentColor=ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        // A selected row takes the theme's primary color, which has to be a string
        // Color.parseColor accepts. Unselected rows use the app's color2 resource.
        int color=selected?Color.parseColor(accentColor):MainApplication.getInstance().getApplicationContext().getResources().getColor(R.color.color2);

        mTextView.setTextColor(color);
        if (selected) {
            mImageView.setVisibility(View.VISIBLE);
            // If the tinted bitmap comes back null, the row keeps whatever image it already had.
            Bitmap bitmap=HxColorUtlis.getVectorBitmap(mContext,R.drawable.ic_select_svg,accentColor);
            if(bitmap!=null) {
                mImageView.setImageBitmap(bitmap);
            }
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }
}
