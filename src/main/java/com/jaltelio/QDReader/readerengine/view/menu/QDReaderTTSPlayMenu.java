/*
 * Builds the playback menu for the reader's text-to-speech mode: a main panel with speed, voice,
 * stop and sleep-timer controls, plus two side panels for picking a voice and a sleep duration.
 * Taps on the menu view toggle the panels with enter and exit animations, and three boolean flags
 * track which panel is up. The host acts on pause, restart and stop through a callback interface,
 * while speed, voice and the timer target are read from and written to the shared TTS manager. The
 * timer target is kept in the manager as a millisecond string, and a repeating Timer refreshes the
 * remaining-time label once a minute.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.TTSVoicerItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.tts.TTSXunFeiManager;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.core.tool.TintColorUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the flags isMainMenuShow, isVoicerMenuShow and isTimeMenuShow; isMenuShow is true while
 * any of them is set. The host must call setPlayMenuCallBack before the user touches the speed
 * controls, the stop button or a voice row, since those paths call mPlayMenuCallBack without a
 * null check.
 */
public class QDReaderTTSPlayMenu extends LinearLayout implements View.OnClickListener {
    private TTSXunFeiManager mTTSXunFeiManager;
    private LinearLayout layoutTTSMenu;
    private LinearLayout layoutTTSMenuTimeRoot;
    private LinearLayout layoutTTSMenuTime;
    private RelativeLayout layoutTTSMenuTimeBack;
    private ListView lstTTSMenuTime;
    private String[] ttsTimeArray;
    private LayoutInflater inflater;
    private TextView btnSpeedUp;
    private TextView btnSpeedDown;
    private TextView btnTTSStop;
    private TextView txvTTSVoicer;
    private TextView txvTTSCloseTime;
    private TextView speedProcess;
    private SeekBar seekSpeed;
    private Animation mTtsMainMenuEnterAnimation;
    private Animation mTtsMainMenuExitAnimation;
    private Animation regularTimeEnterAnimation;
    private Animation regularTimeExitAnimation;
    private Animation voicerMenuEnterAnimation;
    private Animation voicerMenuExitAnimation;

    private TTSTimeAdapter ttsTimeAdapter;
    private TTSVoicerAdapter voicerAdapter;

    /**
     * Position of the chosen sleep duration in the time list; -1 means none has been picked yet,
     * so no row shows the arrow.
     */
    private int ttsTimeIndex = -1;

    /**
     * Starts true because the main panel is visible right after construction; opening a side panel
     * clears it, and returning from one sets it again.
     */
    private boolean isMainMenuShow = true;
    private boolean isTimeMenuShow;
    private boolean isVoicerMenuShow;

    private TTSPlayMenuCallBack mPlayMenuCallBack;
    /**
     * Minutes, indexed by the time list's row position, so entries must line up with
     * read_tts_time_array; for example, row 2 starts a 60-minute countdown.
     */
    private int[] timeArray = new int[] {15, 30, 60, 90};

    private RelativeLayout layoutVoicer;
    private RelativeLayout layoutCloseTime;

    private RelativeLayout layoutTTSMenuVoicerBack;
    private ListView lstTTSMenuVocier;
    private LinearLayout layoutTTSMenuVoicerRoot;
    private LinearLayout layoutTTSMenuVoicer;

    /**
     * Voices from the manager with a synthetic "more" entry appended last; the voice adapter and
     * the voice click handler both index straight into this list.
     */
    private ArrayList<TTSVoicerItem> voicerList;
    private Activity mActivity;
    private LinearLayout tts_menu_main;
    private int bottomPaintColor;

    private RelativeLayout layoutRoot, layoutPlayMenu;

    /**
     * Only this constructor runs init and setListener, so only it yields a working menu; both need
     * a non-null manager.
     */
    public QDReaderTTSPlayMenu(Activity context, TTSXunFeiManager ttsNewManager) {
        super(context);
        mActivity = context;
        mTTSXunFeiManager = ttsNewManager;
        init();
        setListener();
    }

    /**
     * Leaves mActivity, the manager and every child view unset, so none of the menu's methods can
     * be used on an instance built this way.
     */
    public QDReaderTTSPlayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created lazily in startCountDown and cancelled and nulled before each restart and in
     * onDestroy.
     */
    private Timer countDownTimer;
    /**
     * Holds the sleep-timer target as epoch milliseconds in string form, the same format the
     * manager stores.
     */
    private String mTimeStr;
    /**
     * Receives message 1 from the countdown TimerTask and turns it into a label refresh, so the
     * timer thread itself never touches the views.
     */
    private WeakReferenceHandler mHandler = new WeakReferenceHandler(null) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshTimeView();
            }
        }
    };

    /**
     * Loads resources and animations, builds the voice list, inflates the layout, binds the two
     * list adapters, then sets the voice label and the timer label from the manager's current
     * state. mActivity and mTTSXunFeiManager must already be assigned.
     */
    private void init() {
        setFocusableInTouchMode(true);
        ttsTimeArray = mActivity.getResources().getStringArray(R.array.read_tts_time_array);
        inflater = LayoutInflater.from(mActivity);
        mTtsMainMenuEnterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_enter);
        mTtsMainMenuExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_exit);
        regularTimeEnterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_in_right);
        regularTimeExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_out_right);
        voicerMenuEnterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_in_right);
        voicerMenuExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_out_right);

        // A null result becomes an empty list, so the menu still shows the "more" row.
        voicerList = mTTSXunFeiManager.getVoicers(false);
        if (voicerList == null) {
            voicerList = new ArrayList<>();
        }

        // The "more" row is identified only by its name "more"; picking it opens the engine
        // settings instead of switching voices.
        TTSVoicerItem moreItem = new TTSVoicerItem();
        moreItem.nick_name = mActivity.getString(R.string.gengduo_title);
        moreItem.name = "more";
        voicerList.add(moreItem);

        this.setOrientation(VERTICAL);
        // Inflated without a parent and added below with MATCH_PARENT width and WRAP_CONTENT
        // height, so the layout's root params are replaced by these.
        layoutPlayMenu = (RelativeLayout) inflater.inflate(R.layout.reader_tts_menu_layout, null);

        layoutRoot = (RelativeLayout) layoutPlayMenu.findViewById(R.id.layoutRoot);
        layoutTTSMenu = (LinearLayout) layoutPlayMenu.findViewById(R.id.layoutTTSMenu);
        speedProcess = (TextView) layoutPlayMenu.findViewById(R.id.tts_menu_top_speedProcess);
        // The label and the seek bar both start from the manager's current speed, so they agree
        // when the menu first opens.
        speedProcess.setText("" + mTTSXunFeiManager.getTTSSpeed());
        btnSpeedUp = (TextView) layoutPlayMenu.findViewById(R.id.speed_up_btn);
        btnSpeedDown = (TextView) layoutPlayMenu.findViewById(R.id.speed_down_btn);
        seekSpeed = (SeekBar) layoutPlayMenu.findViewById(R.id.speed_seek);
        seekSpeed.setProgress(mTTSXunFeiManager.getTTSSpeed());
        btnTTSStop = (TextView) layoutPlayMenu.findViewById(R.id.stop_tts_btn);
        layoutTTSMenuTimeRoot = (LinearLayout) layoutPlayMenu.findViewById(R.id.layoutTTSMenuTimeRoot);
        layoutTTSMenuTime = (LinearLayout) layoutPlayMenu.findViewById(R.id.layoutTTSMenuTime);
        tts_menu_main = (LinearLayout) layoutPlayMenu.findViewById(R.id.tts_menu_main);
        layoutVoicer = (RelativeLayout) layoutPlayMenu.findViewById(R.id.layoutVoicer);
        layoutCloseTime = (RelativeLayout) layoutPlayMenu.findViewById(R.id.layoutCloseTime);
        txvTTSVoicer = (TextView) layoutPlayMenu.findViewById(R.id.txvTTSVoicer);
        txvTTSCloseTime = (TextView) layoutPlayMenu.findViewById(R.id.txvTTSCloseTime);
        layoutTTSMenuTimeBack = (RelativeLayout) layoutPlayMenu.findViewById(R.id.layoutTTSMenuTimeBack);
        lstTTSMenuTime = (ListView) layoutPlayMenu.findViewById(R.id.lstTTSMenuTime);
        ttsTimeAdapter = new TTSTimeAdapter();
        lstTTSMenuTime.setAdapter(ttsTimeAdapter);

        layoutTTSMenuVoicerRoot = (LinearLayout) layoutPlayMenu.findViewById(R.id.layoutTTSMenuVoicerRoot);
        layoutTTSMenuVoicer = (LinearLayout) layoutPlayMenu.findViewById(R.id.layoutTTSMenuVoicer);
        layoutTTSMenuVoicerBack = (RelativeLayout) layoutPlayMenu.findViewById(R.id.layoutTTSMenuVoicerBack);
        lstTTSMenuVocier = (ListView) layoutPlayMenu.findViewById(R.id.lstTTSMenuVocier);
        voicerAdapter = new TTSVoicerAdapter();
        lstTTSMenuVocier.setAdapter(voicerAdapter);

        addView(layoutPlayMenu, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initVoicer();

        // Runs once at build time so the close-time label shows the stored target; if none is
        // stored, refreshTimeView stores a fresh one.
        refreshTimeView();
    }

    /**
     * Copies the display name of the first voice whose name equals the manager's current voice
     * into the label; with no match the label keeps its layout text.
     */
    private void initVoicer() {
        for (int i = 0; i < voicerList.size(); i++) {
            TTSVoicerItem voicerItem = voicerList.get(i);
            if (voicerItem.name.equals(mTTSXunFeiManager.getTTSVoicer())) {
                txvTTSVoicer.setText(voicerItem.nick_name);
                break;
            }
        }
    }

    /**
     * Clicks on the menu view itself fall through to the toggle branch of onClick; the two lists
     * get their own item listeners.
     */
    private void setListener() {
        this.setOnClickListener(this);
        btnSpeedUp.setOnClickListener(this);
        btnSpeedDown.setOnClickListener(this);
        btnTTSStop.setOnClickListener(this);

        layoutTTSMenuTimeBack.setOnClickListener(this);

        layoutVoicer.setOnClickListener(this);
        layoutCloseTime.setOnClickListener(this);

        layoutTTSMenuVoicerBack.setOnClickListener(this);

        // Speed is written on every progress change, dragged or set in code, while playback is
        // restarted only once, when the drag ends.
        seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                // Pause then start makes the new speed take effect in the current playback.
                mPlayMenuCallBack.onPauseTTS();
                mPlayMenuCallBack.onStartTTS();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTTSXunFeiManager.setTTSSpeed(progress);
                // The label shows the value read back from the manager, not the raw progress.
                speedProcess.setText("" + mTTSXunFeiManager.getTTSSpeed());
            }
        });

        // Choosing a duration replaces any running countdown, starts a new one, then slides back
        // to the main panel and redraws the arrow on the chosen row.
        lstTTSMenuTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Cancelled and nulled first so startCountDown builds a new Timer; a cancelled
                // Timer cannot take new tasks.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                ttsTimeIndex = position;
                startCountDown(timeArray[ttsTimeIndex]);
                onTimeMenuHide(true);
                ttsTimeAdapter.notifyDataSetChanged();
            }
        });

        // Either leaves TTS for the engine settings or switches voice and restarts playback so the
        // new voice is heard.
        lstTTSMenuVocier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                TTSVoicerItem voicerItem = voicerList.get(position);
                if (voicerItem.name.equals("more")) {
                    // Playback is ended before the settings screen opens.
                    mPlayMenuCallBack.onEndTTS();
                    mTTSXunFeiManager.openEngineSettings();
                } else {
                    // The voice is stored before the restart, so onStartTTS picks it up; the list
                    // is then redrawn to move the arrow.
                    mTTSXunFeiManager.setTTSVoicer(voicerItem.name);
                    mPlayMenuCallBack.onPauseTTS();
                    mPlayMenuCallBack.onStartTTS();
                    voicerAdapter.notifyDataSetChanged();
                    txvTTSVoicer.setText(voicerItem.nick_name);
                }
            }
        });
    }

    /**
     * Tints both panels and the voice panel by the "readmenu_" view tags, then gives the stop
     * button a fresh state background tinted with the text color.
     */
    public void setMenuBgTintColor(int tintBgColor, int tintTextColor, int bottomPaintColor) {
        this.bottomPaintColor = bottomPaintColor;

        TintColorUtil.setTintColor(layoutTTSMenu, tintBgColor);
        TintColorUtil.setTintColor(layoutTTSMenuTime, tintBgColor);
        TintColorUtil.setViewGroupTintColorByTag(tts_menu_main, "readmenu_line", tintTextColor);
        TintColorUtil.setViewGroupTintColorByTag(layoutTTSMenu, "readmenu_txv", tintTextColor);
        TintColorUtil.setViewGroupTintColorByTag(layoutTTSMenu, "readmenu_img", tintTextColor);
        TintColorUtil.setViewGroupTintColorByTag(layoutTTSMenuTimeBack, "readmenu_txv", tintTextColor);
        TintColorUtil.setViewGroupTintColorByTag(layoutTTSMenuTimeBack, "readmenu_img", tintTextColor);

        TintColorUtil.setTintColor(layoutTTSMenuVoicer, tintBgColor);
        TintColorUtil.setViewGroupTintColorByTag(layoutTTSMenuVoicer, "readmenu_line", tintTextColor);
        TintColorUtil.setViewGroupTintColorByTag(layoutTTSMenuVoicerBack, "readmenu_txv", tintTextColor);
        TintColorUtil.setViewGroupTintColorByTag(layoutTTSMenuVoicerBack, "readmenu_img", tintTextColor);

        setTextBgDrawable(btnTTSStop);
        TintColorUtil.setColorFilter(btnTTSStop.getBackground(), tintTextColor);
        TintColorUtil.setTextTintColor(btnTTSStop, tintTextColor);
    }

    /**
     * The first state set listed is the only one with all three states off, and it gets the normal
     * shape. Every other listed combination of focused, selected or pressed gets the shape filled
     * with the press color. A StateListDrawable uses the first set that matches, so this order
     * decides the result.
     */
    private void setTextBgDrawable(TextView txv) {
        GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.readmenu_tts_stop_bg_selected_shape);
        gradientDrawable.setColor(getResources().getColor(R.color.readmenu_toolbar_press_color));
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{
                -android.R.attr.state_focused,
                -android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, getResources().getDrawable(R.drawable.readmenu_tts_stop_bg_shape));
        stateListDrawable.addState(new int[]{
                -android.R.attr.state_focused,
                android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, gradientDrawable);
        stateListDrawable.addState(new int[]{
                android.R.attr.state_focused,
                -android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, gradientDrawable);
        stateListDrawable.addState(new int[]{
                android.R.attr.state_focused,
                android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, gradientDrawable);
        stateListDrawable.addState(new int[]{
                android.R.attr.state_selected,
                android.R.attr.state_pressed
        }, gradientDrawable);
        // Pressed alone is listed last and catches any pressed state the earlier sets did not
        // match.
        stateListDrawable.addState(new int[]{
                android.R.attr.state_pressed
        }, gradientDrawable);

        txv.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * Dispatches by view id. Speed buttons step the speed by one and restart playback, and the
     * stop button ends TTS. The panel and back rows switch panels, and any other click, such as
     * one on the menu itself, toggles the whole menu.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.speed_up_btn) {
            // setProgress also fires onProgressChanged, which writes the same speed again and
            // updates the label.
            mTTSXunFeiManager.setTTSSpeed(mTTSXunFeiManager.getTTSSpeed() + 1);
            seekSpeed.setProgress(mTTSXunFeiManager.getTTSSpeed());
            speedProcess.setText(String.valueOf(mTTSXunFeiManager.getTTSSpeed()));
            mPlayMenuCallBack.onPauseTTS();
            mPlayMenuCallBack.onStartTTS();

        } else if (id == R.id.speed_down_btn) {
            mTTSXunFeiManager.setTTSSpeed(mTTSXunFeiManager.getTTSSpeed() - 1);
            seekSpeed.setProgress(mTTSXunFeiManager.getTTSSpeed());
            speedProcess.setText(String.valueOf(mTTSXunFeiManager.getTTSSpeed()));
            mPlayMenuCallBack.onPauseTTS();
            mPlayMenuCallBack.onStartTTS();

        } else if (id == R.id.stop_tts_btn) {
            mPlayMenuCallBack.onEndTTS();

        } else if (id == R.id.layoutVoicer) {
            onVoicerMenuShow();

        } else if (id == R.id.layoutTTSMenuVoicerBack) {
            onVoicerMenuHide(true);

        } else if (id == R.id.layoutCloseTime) {
            onTimeMenuShow();

        } else if (id == R.id.layoutTTSMenuTimeBack) {
            // Leaving the time panel with no duration chosen only rewrites the stored target. With
            // a duration chosen, the countdown restarts at its full length from now; for example,
            // with 30 picked it is reset to 30 minutes.
            if (ttsTimeIndex == -1) {
                cancelCountDown();
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                startCountDown(timeArray[ttsTimeIndex]);
            }
            onTimeMenuHide(true);

        } else {
            // Hides if any panel is up, else shows the main panel; isMenuShow reads the same three
            // flags.
            if (isMainMenuShow || isVoicerMenuShow || isTimeMenuShow) {
                hide();
            } else {
                show();
            }
        }

    }

    /**
     * Slides the main panel out to the left and the voice panel in from the right. The exit
     * animation is loaded fresh and has no listener attached.
     */
    private void onVoicerMenuShow() {
        isMainMenuShow = false;
        mTtsMainMenuExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_out_left);
        mTtsMainMenuExitAnimation.setAnimationListener(null);
        tts_menu_main.setVisibility(View.INVISIBLE);
        tts_menu_main.startAnimation(mTtsMainMenuExitAnimation);

        isVoicerMenuShow = true;
        layoutTTSMenuVoicerRoot.setVisibility(View.VISIBLE);
        layoutTTSMenuVoicerRoot.startAnimation(voicerMenuEnterAnimation);
    }

    /**
     * With isBack the voice panel slides right and the main panel returns from the left; otherwise
     * only the voice panel drops down and the main flag stays false, which closes the whole menu.
     */
    private void onVoicerMenuHide(boolean isBack) {
        isVoicerMenuShow = false;
        if (isBack) {
            voicerMenuExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_out_right);
            layoutTTSMenuVoicerRoot.setVisibility(View.INVISIBLE);
            layoutTTSMenuVoicerRoot.startAnimation(voicerMenuExitAnimation);
            isMainMenuShow = true;
            mTtsMainMenuEnterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_in_left);
            tts_menu_main.setVisibility(View.VISIBLE);
            tts_menu_main.startAnimation(mTtsMainMenuEnterAnimation);
        } else {
            voicerMenuExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_exit);
            layoutTTSMenuVoicerRoot.setVisibility(View.INVISIBLE);
            layoutTTSMenuVoicerRoot.startAnimation(voicerMenuExitAnimation);
        }
    }

    /**
     * Same switch as onVoicerMenuShow, but for the time panel.
     */
    private void onTimeMenuShow() {
        isTimeMenuShow = true;
        isMainMenuShow = false;
        mTtsMainMenuExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_out_left);
        mTtsMainMenuExitAnimation.setAnimationListener(null);
        tts_menu_main.setVisibility(View.INVISIBLE);
        tts_menu_main.startAnimation(mTtsMainMenuExitAnimation);

        isTimeMenuShow = true;
        layoutTTSMenuTimeRoot.setVisibility(View.VISIBLE);
        layoutTTSMenuTimeRoot.startAnimation(regularTimeEnterAnimation);
    }

    /**
     * With isBack the label is refreshed first, so the main panel reappears showing the new
     * countdown; otherwise only the time panel drops down, closing the menu.
     */
    private void onTimeMenuHide(boolean isBack) {
        isTimeMenuShow = false;
        if (isBack) {
            refreshTimeView();
            regularTimeExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_out_right);
            layoutTTSMenuTimeRoot.setVisibility(View.INVISIBLE);
            layoutTTSMenuTimeRoot.startAnimation(regularTimeExitAnimation);
            isMainMenuShow = true;
            mTtsMainMenuEnterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_slide_in_left);
            tts_menu_main.setVisibility(View.VISIBLE);
            tts_menu_main.startAnimation(mTtsMainMenuEnterAnimation);
        } else {
            regularTimeExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_exit);
            layoutTTSMenuTimeRoot.setVisibility(View.INVISIBLE);
            layoutTTSMenuTimeRoot.startAnimation(regularTimeExitAnimation);
        }
    }

    /**
     * Shows the system bars on Lollipop and later when the reader is full screen, slides the main
     * panel up and pauses speech while the menu is open.
     */
    private void show() {
        if (isOverLollipop() && isFullScreen()) {
            FullScreenImmersiveUtil.showSystemUI(mActivity);
        }
        // 进入显示、退出隐藏
        isMainMenuShow = true;
        mTtsMainMenuEnterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_enter);
        tts_menu_main.setVisibility(View.VISIBLE);
        tts_menu_main.startAnimation(mTtsMainMenuEnterAnimation);
        mTTSXunFeiManager.pauseTTS();
    }

    /**
     * Reverses show: hides the system bars in full screen, closes whichever panel is open and
     * resumes speech. Only the open side panel is animated out, since the main panel is already
     * invisible while a side panel is shown.
     */
    private void hide() {
        if (isOverLollipop() && isFullScreen()) {
            FullScreenImmersiveUtil.hideSystemUI(mActivity.getWindow().getDecorView());
        }
        if (isVoicerMenuShow) {
            onVoicerMenuHide(false);
            mTTSXunFeiManager.resumeTTS();
        } else if(isTimeMenuShow){
            onTimeMenuHide(false);
            mTTSXunFeiManager.resumeTTS();
        } else {
            isMainMenuShow = false;
            mTtsMainMenuExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_exit);
            tts_menu_main.setVisibility(View.INVISIBLE);
            tts_menu_main.startAnimation(mTtsMainMenuExitAnimation);
            mTTSXunFeiManager.resumeTTS();
        }
    }

    /**
     * For the menu key, dismisses the popup held in mPopWin and clears both side-panel flags,
     * returning true to consume the key. setPopWin must have been called before a menu key reaches
     * this view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.mPopWin.isShowing()) {
                this.mPopWin.dismiss();
                isTimeMenuShow = false;
                isVoicerMenuShow = false;
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Rebuilds the voice list from the manager and appends the "more" entry again, then asks the
     * adapter to redraw. It can run before the adapter exists, hence the null check.
     */
    public void notifyDataChange() {
        voicerList = mTTSXunFeiManager.getVoicers(false);
        if (voicerList == null) {
            voicerList = new ArrayList<>();
        }

        TTSVoicerItem moreItem = new TTSVoicerItem();
        moreItem.nick_name = mActivity.getString(R.string.gengduo_title);
        moreItem.name = "more";
        voicerList.add(moreItem);

        if (voicerAdapter != null) {
            voicerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows come from the string array resource; the arrow marks the row at ttsTimeIndex.
     */
    private class TTSTimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ttsTimeArray.length;
        }

        @Override
        public Object getItem(int i) {
            return ttsTimeArray[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TTSTimeViewHolder holder;
            // Standard view-holder reuse: a recycled row keeps its holder in the tag, so
            // findViewById runs once per inflated row.
            if (view == null) {
                view = inflater.inflate(R.layout.readmenu_tts_time_listitem_layout, viewGroup, false);
                holder = new TTSTimeViewHolder();
                holder.txvTime = (TextView) view.findViewById(R.id.txvTime);
                holder.imgTimeArrow = (ImageView) view.findViewById(R.id.imgTimeArrow);
                view.setTag(holder);
            } else {
                holder = (TTSTimeViewHolder) view.getTag();
            }
            holder.txvTime.setText(ttsTimeArray[i]);
            if (ttsTimeIndex == i) {
                holder.imgTimeArrow.setVisibility(View.VISIBLE);
            } else {
                holder.imgTimeArrow.setVisibility(View.INVISIBLE);
            }

            // Each bound row is tinted white for text, arrow and divider, whatever color
            // setMenuBgTintColor was given.
            int tintColor = mActivity.getResources().getColor(R.color.TextColorWhite);
            TintColorUtil.setTextTintColor(holder.txvTime, tintColor);
            TintColorUtil.setColorFilter(holder.imgTimeArrow, tintColor);
            TintColorUtil.setViewGroupTintColorByTag((ViewGroup) view, "readmenu_line", tintColor);
            return view;
        }
    }

    private static class TTSTimeViewHolder {
        TextView txvTime;
        ImageView imgTimeArrow;
    }

    /**
     * Rows come from voicerList, including the trailing "more" entry.
     */
    private class TTSVoicerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return voicerList.size();
        }

        @Override
        public Object getItem(int position) {
            return voicerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VoicerViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.readmenu_tts_voicer_listitem_layout, parent, false);
                holder = new VoicerViewHolder();
                holder.txvVoicer = (TextView) convertView.findViewById(R.id.txvVoicer);
                holder.imgVoicerArrow = (ImageView) convertView.findViewById(R.id.imgVoicerArrow);
                convertView.setTag(holder);
            } else {
                holder = (VoicerViewHolder) convertView.getTag();
            }

            // A null entry leaves the recycled row's old text and arrow in place.
            TTSVoicerItem voicer = voicerList.get(position);
            if (voicer != null) {
                holder.txvVoicer.setText(voicer.nick_name);
                if (voicer.name.equals(mTTSXunFeiManager.getTTSVoicer())) {
                    holder.imgVoicerArrow.setVisibility(View.VISIBLE);
                    // Binding the current voice's row also refreshes the voice label on the main
                    // panel.
                    txvTTSVoicer.setText(voicer.nick_name);
                } else {
                    holder.imgVoicerArrow.setVisibility(View.INVISIBLE);
                }
            }
            int tintColor = mActivity.getResources().getColor(R.color.TextColorWhite);
            TintColorUtil.setTextTintColor(holder.txvVoicer, tintColor);
            TintColorUtil.setColorFilter(holder.imgVoicerArrow, tintColor);
            TintColorUtil.setViewGroupTintColorByTag((ViewGroup) convertView, "readmenu_line", tintColor);
            return convertView;
        }
    }

    private static class VoicerViewHolder {
        TextView txvVoicer;
        ImageView imgVoicerArrow;
    }

    /**
     * Popup that holds this menu, dismissed by onKeyDown on the menu key.
     */
    private QDPopupWindow mPopWin;

    public void setPopWin(QDPopupWindow QDPopupWindow) {
        this.mPopWin = QDPopupWindow;
    }

    /**
     * Reads the stored target and formats the time left as "HH:mm" on the close-time label. A null
     * target becomes now plus a fixed offset, a non-empty one is parsed as epoch milliseconds, and
     * an empty one means now. The chosen target is always written back to the manager.
     */
    public void refreshTimeView() {
        mTimeStr = mTTSXunFeiManager.getTTSTimeStr();
        long aim;
        long cur = System.currentTimeMillis();
        if (mTimeStr == null) {
            aim = cur + 1039228928L;
        } else if (!TextUtils.isEmpty(mTimeStr)) {
            // Long.parseLong throws NumberFormatException if the stored string is not a plain
            // number.
            aim = Long.parseLong(mTimeStr);
        } else {
            aim = cur;
        }

        // Stays "00:00" when the target has passed, and also when two or more hours remain, since
        // only h below 2 builds a new string.
        String viewtime = "00:00";
        long last = aim - cur;
        int h;
        String HH, mm;

        if (last > 0) {
            // Example: 5,400,000 ms left gives h = floor(1.5) = 1 and m = 90 % 60 = 30, so the
            // label reads "01:30".
            h = (int) Math.floor(last / (1000 * 60 * 60F));
            int m = (int) Math.floor(last / (1000 * 60F)) % 60;
            // m is always 0 to 59 here; one digit gets a leading zero and zero becomes "00".
            if (m >= 10 && m < 60) {
                mm = String.valueOf(m);
            } else if (m < 10 && m > 0) {
                mm = "0" + m;
            } else {
                mm = "00";
            }
            if (h < 2) {
                HH = "0" + h;
                viewtime = HH + ":" + mm;
            }
            txvTTSCloseTime.setText(viewtime);
        } else {
            txvTTSCloseTime.setText(viewtime);
        }

        mTimeStr = String.valueOf(aim);
        mTTSXunFeiManager.setTTSTimeStr(mTimeStr);
    }

    /**
     * Stores now plus time minutes as the target, resumes speech and schedules a refresh every 60
     * seconds after a first 60-second delay. Example: time 15 sets the target 900,000 ms ahead.
     * The callers null the old Timer first, so each call creates a new daemon Timer.
     */
    private void startCountDown(int time) {
        long cur = System.currentTimeMillis();
        // Computed in int before widening; the largest entry, 90, gives 5,400,000, well within int
        // range.
        long aim = cur + time * 60 * 1000;
        mTimeStr = String.valueOf(aim);
        mTTSXunFeiManager.setTTSTimeStr(mTimeStr);
        mTTSXunFeiManager.resumeTTS();
        if (countDownTimer == null) {
            countDownTimer = new Timer(true);
        }
        countDownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 60 * 1000, 60 * 1000);
    }

    /**
     * Only rewrites the stored target to now plus the same fixed offset refreshTimeView uses for a
     * missing target.
     */
    private void cancelCountDown() {
        long aim = System.currentTimeMillis() + 1039228928L;
        mTimeStr = String.valueOf(aim);
        mTTSXunFeiManager.setTTSTimeStr(mTimeStr);
    }

    public boolean isMenuShow() {
        return isMainMenuShow || isVoicerMenuShow || isTimeMenuShow;
    }

    /**
     * The reader's full-screen setting counts only when it equals 1.
     */
    protected boolean isFullScreen() {
        return QDReaderUserSetting.getInstance().getSettingFullScreen() == 1;
    }

    protected boolean isOverLollipop() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public RelativeLayout getLayoutRoot() {
        return layoutRoot;
    }

    /**
     * Stops the timer and drops pending refresh messages, so no label update runs after teardown.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setPlayMenuCallBack(TTSPlayMenuCallBack playMenuCallBack) {
        mPlayMenuCallBack = playMenuCallBack;
    }

    /**
     * Implemented by the host: pause and start are called back to back to apply speed or voice
     * changes, and end is called from the stop button and before opening the engine settings.
     */
    public interface TTSPlayMenuCallBack {
        void onPauseTTS();
        void onStartTTS();
        void onEndTTS();
    }
}
