/*
 * Presents a bottom sheet for text-to-speech settings, with four voice buttons and a TTSSeekBar
 * for speed. Each change is sent at once as TTSEvents on BusProvider: a stop, the new value, then
 * a start. Speed and voice live in mSpeedLevel and mCurrentVoice. show() repaints the controls
 * from them through bindView(), and dismiss() copies them into the optional TTSSpeakerEntity and
 * saves it through the DaoSession. The buttons use the constants 1–4, while mCurrentVoice and the
 * entity hold a different code produced by tranferCurrentVoice.
 */
package com.daltetix.tts.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.tts.greendao.DaoSession;
import com.daltetix.tts.listener.OnSeekBarChangeListener;
import com.daltetix.tts.object.TTSSpeakerEntity;
import com.daltetix.tts.util.TTSStateUtils;
import com.ixlefen.library.widgets.dialog.YBottomSheet;

public class TTSListenDialog extends YBottomSheet implements View.OnClickListener {

    /**
     * Gives the starting speed and voice and receives the save in dismiss(). It is null with the
     * one-argument constructor, and then nothing is read or saved.
     */
    private TTSSpeakerEntity mTTSSpeakerEntity;
    /**
     * Button identifiers used by bindItem and onClick, not the stored voice codes.
     * tranferCurrentVoice maps between the two.
     */
    public static final int EMOTION_BOY = 1;
    public static final int YOUNG_BOY = 2;
    public static final int EMOTION_GIRL = 3;
    public static final int YOUNG_GIRL = 4;

    private TextView mEmotionBoyTv;
    private TextView mYoungBoyTv;
    private TextView mEmotionGirlTv;
    private TextView mYoungGirlTv;
    private TTSSeekBar mSeekBar;
    private RelativeLayout mCloseImg;
    private View mView;
    /**
     * Holds the stored voice code (0, 1, 3 or 4 from tranferCurrentVoice), not a button constant.
     * The default of 1 is the code for EMOTION_BOY.
     */
    private int mCurrentVoice = 1;
    private int mSpeedLevel = 5;

    private DaoSession mDaoSession;
    private Context mContext;


    public TTSListenDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Only this constructor sets the entity and the DaoSession, so only dialogs built with it
     * persist their choices on dismiss.
     */
    public TTSListenDialog(Context context, TTSSpeakerEntity ttsSpeakerEntity, DaoSession daoSession) {
        super(context);
        mContext = context;
        mTTSSpeakerEntity = ttsSpeakerEntity;
        mDaoSession = daoSession;
        initView(context);
    }


    public void initView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.tts_dialog, null);
        mEmotionBoyTv = (TextView) mView.findViewById(R.id.emotion_boy);
        mYoungBoyTv = (TextView) mView.findViewById(R.id.young_boy);
        mEmotionGirlTv = (TextView) mView.findViewById(R.id.emotion_girl);
        mYoungGirlTv = (TextView) mView.findViewById(R.id.young_girl);
        mCloseImg = (RelativeLayout) mView.findViewById(R.id.close_img);
        mSeekBar = (TTSSeekBar) mView.findViewById(R.id.speed_seekbar);
        setListener();
        mEmotionBoyTv.setOnClickListener(this);
        mYoungBoyTv.setOnClickListener(this);
        mEmotionGirlTv.setOnClickListener(this);
        mYoungGirlTv.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
        setContentView(mView);

        // These values are read here but drawn only later, when bindView() in show() pushes them
        // into the seek bar and buttons.
        if (mTTSSpeakerEntity != null) {
            mSpeedLevel = mTTSSpeakerEntity.getMTTSSpeed();
            mCurrentVoice = mTTSSpeakerEntity.getMTTSVoice();
        }

        //填充主题色
        String accentColor = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        HxColorUtlis.updateShapeSolidColor(mEmotionBoyTv, accentColor);
        HxColorUtlis.updateShapeSolidColor(mYoungBoyTv, accentColor);
        HxColorUtlis.updateShapeSolidColor(mEmotionGirlTv, accentColor);
        HxColorUtlis.updateShapeSolidColor(mYoungGirlTv, accentColor);
    }


    public void setListener() {
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // Only the release is acted on. The snapped level becomes the speed, then three events
            // go out in order: the speed as text, a stop map built by TTSStateUtils, then START.
            @Override
            public void onStopTrackingTouch(TTSSeekBar seekBar, int level) {
                mSpeedLevel = level;
                BusProvider.getInstance().post(new TTSEvent(17, mSpeedLevel + ""));
                BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
                BusProvider.getInstance().post(new TTSEvent(4, "START"));
            }

            // Dragging and intermediate positions are ignored, so no event is sent until the
            // finger lifts.
            @Override
            public void onStartTrackingTouch(TTSSeekBar seekBar, int level) {

            }

            @Override
            public void onProgressChanged(TTSSeekBar seekBar, int level) {


            }
        });
    }




    @Override
    public void dismiss() {
        // When an entity is given, speed and voice are copied into it and saved on every dismiss,
        // whether or not the sheet is showing. A failed update is only logged.
        if (mTTSSpeakerEntity != null) {
            mTTSSpeakerEntity.setMTTSSpeed(mSpeedLevel);
            mTTSSpeakerEntity.setMTTSVoice(mCurrentVoice);
            try {
                mDaoSession.getTTSSpeakerEntityDao().update(mTTSSpeakerEntity);
            } catch (Exception e) {
                Log.e("TTSListenDialog", "dismiss " + Log.getStackTraceString(e));
            }
        }
        if (isShowing()) {
            super.dismiss();
        }

    }


    @Override
    public void show() {
        // bindView() runs on every show, so the controls match the fields as they are now,
        // including values set through setSpeedLevel or setCurrent before showing.
        super.show();
        QDDialogUtil.setDimAmount(getWindow());
        bindView();
    }

    @Override
    public void onClick(View v) {

        // Voice buttons update the selection first and then post events. The events go out even
        // when the same voice is tapped again, because onEffectClick's early return does not skip
        // handleTTSVoice.
        switch (v.getId()) {
            case R.id.emotion_boy:
                onEffectClick(EMOTION_BOY);
                handleTTSVoice(EMOTION_BOY);
                break;
            case R.id.young_boy:
                onEffectClick(YOUNG_BOY);
                handleTTSVoice(YOUNG_BOY);
                break;
            case R.id.emotion_girl:
                onEffectClick(EMOTION_GIRL);
                handleTTSVoice(EMOTION_GIRL);
                break;
            case R.id.young_girl:
                onEffectClick(YOUNG_GIRL);
                handleTTSVoice(YOUNG_GIRL);
                break;
            case R.id.close_img:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Posts a stop, then the stored voice code as text, then AGAIN_START, so the new voice is set
     * between stopping and restarting. For example, YOUNG_GIRL sends "4".
     */
    private void handleTTSVoice(int voiceType) {
        //停止tts
        BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
        BusProvider.getInstance().post(new TTSEvent(16, tranferCurrentVoice(voiceType) + ""));

        //发送重新播放的事件
        BusProvider.getInstance().post(new TTSEvent(4, "AGAIN_START"));
    }


    public void bindView() {
        bindSeekbar();
        // getCurrent() returns a stored code, so it is mapped back to a button constant before
        // highlighting. An unknown code falls back to EMOTION_BOY.
        bindItem(revTranferCurrentVoice(getCurrent()));
    }

    public void bindSeekbar() {
        mSeekBar.setLevel(getSpeedLevel());
    }

    /**
     * Selects exactly one of the four buttons and clears the rest. Any value outside 1–4 selects
     * EMOTION_BOY, and the method returns true in every case.
     */
    public boolean bindItem(int currentVoice) {

        switch (currentVoice) {
            case EMOTION_BOY:
                setStatus(mEmotionBoyTv, true);
                setStatus(mYoungBoyTv, false);
                setStatus(mEmotionGirlTv, false);
                setStatus(mYoungGirlTv, false);
                break;
            case YOUNG_BOY:
                setStatus(mEmotionBoyTv, false);
                setStatus(mYoungBoyTv, true);
                setStatus(mEmotionGirlTv, false);
                setStatus(mYoungGirlTv, false);
                break;
            case EMOTION_GIRL:
                setStatus(mEmotionBoyTv, false);
                setStatus(mYoungBoyTv, false);
                setStatus(mEmotionGirlTv, true);
                setStatus(mYoungGirlTv, false);
                break;
            case YOUNG_GIRL:
                setStatus(mEmotionBoyTv, false);
                setStatus(mYoungBoyTv, false);
                setStatus(mEmotionGirlTv, false);
                setStatus(mYoungGirlTv, true);
                break;

            default:
                setStatus(mEmotionBoyTv, true);
                setStatus(mYoungBoyTv, false);
                setStatus(mEmotionGirlTv, false);
                setStatus(mYoungGirlTv, false);
                break;
        }
        return true;
    }

    public void setSpeedLevel(int mSpeedLevel) {
        this.mSpeedLevel = mSpeedLevel;
    }

    public int getSpeedLevel() {
        return this.mSpeedLevel;
    }

    public void setCurrent(int current) {
        this.mCurrentVoice = current;
    }

    public int getCurrent() {
        return this.mCurrentVoice;
    }

    private void setStatus(TextView textView, boolean selected) {
        // Night mode is read on each call, so text color and background are picked from four pairs
        // by night mode and selection at the moment of binding.
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        int textColorId = isNight ? (selected ? R.color.color6_night : R.color.color2_night) : (selected ? R.color.color6 : R.color.color2);

        int bgId =

                isNight ? (selected ? R.drawable.round_bg_15_ff6188_night : R.drawable.round_bg_15_f7f6f7_night) : (selected ? R.drawable.round_bg_15_ff6188 : R.drawable.round_bg_15_f7f6f7);

        textView.setTextColor(textView.getResources().getColor(textColorId));
        textView.setBackgroundResource(bgId);
    }

    /**
     * Converts a button constant to a stored code and compares it with mCurrentVoice. For example,
     * with mCurrentVoice 1, EMOTION_GIRL (3) converts to 0, bindItem(3) highlights it, and
     * mCurrentVoice becomes 0. Tapping EMOTION_BOY (code 1) instead returns at once.
     */
    public void onEffectClick(int index) {
        int voice = tranferCurrentVoice(index);

        if (getCurrent() == voice)
            return;
        //播放设置完成之后，设置状态
        bindItem(revTranferCurrentVoice(voice));
        mCurrentVoice = voice;
    }

    /**
     * Inverse of tranferCurrentVoice for codes 0, 1, 3 and 4. Code 2 and any other value map to
     * EMOTION_BOY.
     */
    private int revTranferCurrentVoice(int currentVoice) {
        switch (currentVoice) {
            case 0:
                return EMOTION_GIRL;
            case 1:
                return EMOTION_BOY;
            case 3:
                return YOUNG_BOY;
            case 4:
                return YOUNG_GIRL;
            default:
                return EMOTION_BOY;
        }
    }

    /**
     * Maps EMOTION_GIRL to 0, EMOTION_BOY to 1, YOUNG_BOY to 3 and YOUNG_GIRL to 4. Anything else
     * gives 1, and code 2 is never produced.
     */
    private int tranferCurrentVoice(int currentVoice) {
        switch (currentVoice) {
            case EMOTION_GIRL:
                return 0;
            case EMOTION_BOY:
                return 1;
            case YOUNG_BOY:
                return 3;
            case YOUNG_GIRL:
                return 4;
            default:
                return 1;
        }
    }
}
