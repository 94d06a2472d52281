/*
 * Base Android activity for a book reader: it builds a frame layout with a loading spinner,
 * creates a ReaderBookView sized to the screen, and prepares a settings dialog with four
 * switchable panels. Touches go to the book view, and a short, nearly still tap near the screen
 * centre opens the options menu, which onMenuOpened turns into the settings dialog. Dialog buttons
 * reach onClick, which changes the book view, stores the choice in Setting and reports analytics
 * events, but only after a subclass has called setupReader. Subclasses handle the incoming intent,
 * at the end of onCreate and again on each onNewIntent, and supply navigation to catalogue,
 * comments, reward and download.
 */
package cn.xs8.app.reader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.comment.Constant;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.setting.Setting;
import cn.xs8.app.reader.ui.ReaderBookView;
import cn.xs8.app.reader.ui.Xs8_AnimationUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.PpUtils;
import cn.xs8.app.utils.GeneralUtil;

import com.dcsdk.core.api.ApiHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 程序阅读页功能
 */
public abstract class ReaderBase extends Activity implements View.OnClickListener{

    /**
     * True only between onResume and onPause; every other lifecycle callback here resets it to
     * false.
     */
    private boolean isResume = false;

    /**
     * Press start from System.nanoTime(), so elapsed milliseconds are later found by dividing the
     * difference by 1,000,000.
     */
    private long mLastClickTime = 0;
    private float mClickX = 0;
    private float mClickY = 0;
    /**
     * Offset of the finger from the press point, set on each move; it is zeroed on each press so a
     * tap with no move counts as zero distance.
     */
    private float mMoveDx = 0;
    private float mMoveDy = 0;

    /**
     * Screen centre and the radius of the central tap circle, all in pixels and set once in
     * onCreate.
     */
    int centerX = 0;
    int centerY = 0;
    int mR;
    /**
     * Set by setupReader; onClick ignores every button until then, and updataYejian and
     * updataFanjian also wait on it.
     */
    boolean isCirle = false;
    boolean isInit = false;

    FrameLayout mReaderContent;
    View mLoadingView;
    View mErrorView;

    ReaderBookView mBookReaderView;
    Setting mSetting;

    /**
     * Settings dialog; all panel and button views below are looked up inside it rather than in
     * mReaderSetUI.
     */
    Dialog mPageInfoSetMenu;

    View mReaderSetUI;
    View mPanelRead;
    View mPanelBackground;
    View mPanelFont;
    View mPanelSet;
    View mErrorRetry;
    View mErrorMsgView;
    /**
     * Panel currently shown in the settings dialog, starting at mPanelRead; onClick compares
     * against it to pick the slide direction and skips work when the same tab is tapped again.
     */
    View mLastPanel;

    IntentReadbookInfo mIntentReadbookInfo;

    SeekBar mBackLinghtSet;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Buttons do nothing until the book view has been added by setupReader, so a tap cannot
        // reach a view that is not yet attached.
        if (!isInit()) {
            return;
        }

        if (viewId == R.id.reader_panel_close) {
            closeMenu();
        }

        else if (viewId == R.id.reader_nav_read) {
            // Panels are ordered read, background, font, set; going to a later panel uses
            // startAnimationRL and going to an earlier one uses startAnimationLR. Read is first,
            // so moving to it always uses LR.
            if (mLastPanel != mPanelRead) {
                Xs8_AnimationUtil.startAnimationLR(getBaseContext(), mPanelRead,
                        mLastPanel);
                mLastPanel = mPanelRead;
            }
        }

        else if (viewId == R.id.reader_nav_background) {
            // Background is second, so coming from read (earlier) slides RL and coming from font
            // or set (later) slides LR.
            if (mLastPanel != mPanelBackground) {
                if (mLastPanel == mPanelRead) {
                    Xs8_AnimationUtil.startAnimationRL(getBaseContext(),
                            mPanelBackground, mLastPanel);
                } else {
                    Xs8_AnimationUtil.startAnimationLR(getBaseContext(),
                            mPanelBackground, mLastPanel);
                }
                mLastPanel = mPanelBackground;
            }
        }

        else if (viewId == R.id.reader_nav_font) {
            // Font is third, so only coming from set (later) slides LR; from read or background it
            // slides RL.
            if (mLastPanel != mPanelFont) {
                if (mLastPanel == mPanelSet) {
                    Xs8_AnimationUtil.startAnimationLR(getBaseContext(),
                            mPanelFont, mLastPanel);
                } else {
                    Xs8_AnimationUtil.startAnimationRL(getBaseContext(),
                            mPanelFont, mLastPanel);
                }
                mLastPanel = mPanelFont;
            }
        }

        else if (viewId == R.id.reader_nav_set) {
            // Set is the last panel, so reaching it always slides RL.
            if (mLastPanel != mPanelSet) {
                Xs8_AnimationUtil.startAnimationRL(getBaseContext(), mPanelSet,
                        mLastPanel);
                mLastPanel = mPanelSet;
            }
        }

        else if (viewId == R.id.reader_fontsize_larger) {
            mBookReaderView.setFontLager();
            // After each step the two buttons are re-enabled or disabled from the view's limits,
            // so at the largest size only "smaller" stays clickable.
            if (mBookReaderView.isFontSizeLagest()) {
                mPageInfoSetMenu.findViewById(R.id.reader_fontsize_larger)
                        .setClickable(false);
            }
            if (!mBookReaderView.isFontSizeSmallest()) {
                mPageInfoSetMenu.findViewById(R.id.reader_fontsize_smaller)
                        .setClickable(true);
            }
            // Analytics reporting is wrapped so that any exception from it is only printed and
            // cannot undo the font change already made.
            try {
                MobclickAgent.onEvent(getBaseContext(), "font_set");
                ApiHandler.saveCustomEvent(getBaseContext(), "font_set", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_fontsize_smaller) {
            mBookReaderView.setFontSmaller();
            if (!mBookReaderView.isFontSizeLagest()) {
                mPageInfoSetMenu.findViewById(R.id.reader_fontsize_larger)
                        .setClickable(true);
            }
            // Mirror of the larger branch: at the smallest size the smaller button stops taking
            // clicks while larger is made clickable again.
            if (mBookReaderView.isFontSizeSmallest()) {
                mPageInfoSetMenu.findViewById(R.id.reader_fontsize_smaller)
                        .setClickable(false);
            }
            try {
                MobclickAgent.onEvent(getBaseContext(), "font_set");
                ApiHandler.saveCustomEvent(getBaseContext(), "font_set", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_readmode_lr) {
            // Page style values 1 and 2 are passed straight to the book view, which gives them
            // meaning.
            mBookReaderView.setPageReaderStyle(1);
        }

        else if (viewId == R.id.reader_readmode_tb) {
            mBookReaderView.setPageReaderStyle(2);
        }

        else if (viewId == R.id.reader_backgroung_01) {
            // Each background choice is stored in Setting and applied to the open page right away;
            // the four branches differ only in the constant and event name.
            mSetting.setUserBakcgroundId(Constant.BACKGROUND_01);
            mBookReaderView.setPageBg(Constant.BACKGROUND_01);
            try {
                MobclickAgent.onEvent(getBaseContext(), "bg_01");
                ApiHandler.saveCustomEvent(getBaseContext(), "bg_01", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_backgroung_02) {
            mSetting.setUserBakcgroundId(Constant.BACKGROUND_02);
            mBookReaderView.setPageBg(Constant.BACKGROUND_02);
            try {
                MobclickAgent.onEvent(getBaseContext(), "bg_02");
                ApiHandler.saveCustomEvent(getBaseContext(), "bg_02", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_backgroung_03) {
            mSetting.setUserBakcgroundId(Constant.BACKGROUND_03);
            mBookReaderView.setPageBg(Constant.BACKGROUND_03);
            try {
                MobclickAgent.onEvent(getBaseContext(), "bg_03");
                ApiHandler.saveCustomEvent(getBaseContext(), "bg_03", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_backgroung_04) {
            mSetting.setUserBakcgroundId(Constant.BACKGROUND_04);
            mBookReaderView.setPageBg(Constant.BACKGROUND_04);
            try {
                MobclickAgent.onEvent(getBaseContext(), "bg_04");
                ApiHandler.saveCustomEvent(getBaseContext(), "bg_04", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_catalogue) {
            toBookCatalogue();
        }

        else if (viewId == R.id.reader_prechapter) {
            mBookReaderView.preChapter();
            try {
                MobclickAgent.onEvent(getBaseContext(), "pre_chapter");
                ApiHandler.saveCustomEvent(getBaseContext(), "pre_chapter", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_nextchapter) {
            mBookReaderView.nextChapter();
            try {
                MobclickAgent.onEvent(getBaseContext(), "next_chapter");
                ApiHandler.saveCustomEvent(getBaseContext(), "next_chapter", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_download) {
            startDownLoad();
            try {
                MobclickAgent.onEvent(getBaseContext(), "download_in_reader");
                ApiHandler.saveCustomEvent(getBaseContext(), "download_in_reader", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_linepadding_larger) {
            mBookReaderView.setLinePaddingLarger();
            try {
                MobclickAgent.onEvent(getBaseContext(), "line_padding");
                ApiHandler.saveCustomEvent(getBaseContext(), "line_padding", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_linepadding_smaller) {
            mBookReaderView.setLinePaddingSmaller();
            try {
                MobclickAgent.onEvent(getBaseContext(), "line_padding");
                ApiHandler.saveCustomEvent(getBaseContext(), "line_padding", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_daynight) {
            // Toggles the mode first, then updataYejian reads the new state, so the checkbox and
            // label always match the view.
            if (mBookReaderView.isDay()) {
                mBookReaderView.setNight();
            } else {
                mBookReaderView.setDay();
            }
            updataYejian();
            try {
                MobclickAgent.onEvent(getBaseContext(), "day_night");
                ApiHandler.saveCustomEvent(getBaseContext(), "day_night", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (viewId == R.id.reader_default) {
            mBookReaderView.resetReader();
        }

        else if (viewId == R.id.reader_fanjian) {
            mBookReaderView.fanjian();
            updataFanjian();
        }

        else if (viewId == R.id.reader_gunping) {
            // Auto-scroll is toggled on the view, and updataGunping then syncs the checkbox from
            // isGunping().
            if (mBookReaderView.isGunping()) {
                mBookReaderView.endGunping();
            } else {
                mBookReaderView.startGunPing();
            }
            updataGunping();
        }

        else if (viewId == R.id.gundong_add) {
            mBookReaderView.delGundongTime();
        }

        else if (viewId == R.id.gundong_del) {
            mBookReaderView.addGunDongTime();
        }

        else if (viewId == R.id.reader_comment) {

            toComment();
        }

        else if (viewId == R.id.reader_reward) {

            toReward();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isResume = false;
        // Must run before setContentView in initUI; requesting a window feature after content is
        // set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // Shared settings object; the background handlers write the user's choice into it.
        mSetting = Setting.getInstance(getApplicationContext());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mBookReaderView = new ReaderBookView(this);
        // The book view gets the status bar height and full screen size to lay out its pages; this
        // early the visible frame can report a top of 0, which is why getStatusHeight has
        // fallbacks.
        mBookReaderView.initPage(getStatusHeight(this), dm.widthPixels,
                dm.heightPixels);
        Display mDisplay = getWindowManager().getDefaultDisplay();
        centerX = mDisplay.getWidth() / 2;
        centerY = mDisplay.getHeight() / 2;
        // On a 1080x1920 screen this gives a centre of (540, 960) and a tap circle radius of 270
        // pixels.
        mR = mDisplay.getWidth() / 4;

        // Views and dialog are built before getIntentRequest so the subclass can rely on them
        // while handling the intent.
        setupUI();
        getIntentRequest(getIntent());
    }

    /**
     * get status bar height
     *
     */
    public int getStatusHeight(Activity activity) {
        // get from displayframe
        Rect localRect = new Rect();
        // Tries the window's visible frame first; its top edge is the height taken by the status
        // bar.
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        int statusHeight = localRect.top;
        if (statusHeight <= 0) {

            // get from Resource
            try {
                // Second attempt reads the status_bar_height dimension id by reflection on the
                // platform's internal resource class; any of the caught exceptions is printed and
                // leaves the height at zero or below.
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int statusBarHeightId = Integer.parseInt(localClass.getField(
                        "status_bar_height").get(localObject).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        // Last resort: 25dp converted to pixels with PpUtils.dip2px, so the result is always
        // positive.
        if (statusHeight <= 0) {// fall back to 25dp
            statusHeight = PpUtils.dip2px(activity, 25);
        }
        return statusHeight;
    }

    public void setupUI() {
        // Builds the content frame first, then the settings dialog.
        initUI();
        setupReaderSetUI();
    }

    public void initUI() {
        mReaderContent = (FrameLayout) getLayoutInflater().inflate(
                R.layout.comment_reader, null);
        setContentView(mReaderContent);
        mLoadingView = getLayoutInflater().inflate(R.layout.xs8_news_loading,
                null);
        // The spinner starts animating now, before the loading view is attached, so it is already
        // moving when shown.
        View loading_img = mLoadingView.findViewById(R.id.inner_loading_cicle);

        loading_img.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.xs8_news_loading));

        // The error view is inflated here but not attached to the content frame.
        mErrorView = getLayoutInflater().inflate(R.layout.xs8_news_loading_error, null);

        // The loading view is shown as soon as the content frame exists, until a subclass calls
        // removeLoading.
        addLoading();
    }

    public void addLoading() {
        try {
            // Removing before adding lets this be called repeatedly without the frame rejecting a
            // view that already has a parent; any exception is swallowed.
            mReaderContent.removeView(mLoadingView);
            mReaderContent.addView(mLoadingView);
        } catch (Exception e) {

        }
    }

    public void removeLoading() {
        // The null check lets this run even before initUI has created the frame.
        if (mReaderContent != null) {
            try {
                mReaderContent.removeView(mLoadingView);
            } catch (Exception e) {

            }
        }
    }


    public void addError() {
    }

    public void removeError() {

    }

    public void setupReader() {
        // Added after the loading view, so in the FrameLayout the book view is drawn on top;
        // setting isInit here is what enables onClick.
        mReaderContent.addView(mBookReaderView);
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }

    private void setupReaderSetUI() {
        // Inflated separately from the dialog's content, so mReaderSetUI is not the view tree the
        // dialog shows.
        mReaderSetUI = getLayoutInflater().inflate(
                R.layout.xs8_reader_set_ui, null);

        mPageInfoSetMenu = new AlertDialog.Builder(this).create();
        // The dialog is created with the reader menu style, and its own content view supplies
        // every panel and button looked up below.
        mPageInfoSetMenu = new Dialog(this, R.style.readbookmenusty);
        mPageInfoSetMenu.setContentView(R.layout.xs8_reader_set_ui);

        mPanelRead = mPageInfoSetMenu.findViewById(R.id.reader_panel_read);
        mPanelBackground = mPageInfoSetMenu
                .findViewById(R.id.reader_panel_background);
        mPanelFont = mPageInfoSetMenu.findViewById(R.id.reader_panel_font);
        mPanelSet = mPageInfoSetMenu.findViewById(R.id.reader_panel_set);
        mLastPanel = mPanelRead;
        // Listeners are wired before the brightness bar is set up; both need the dialog content
        // set just above.
        setupReaderSetListeren();
        initSetBackLinght();
    }

    private void setupReaderSetListeren() {

        // 创建一个按键监听事件
        mPageInfoSetMenu.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // The menu key closes the dialog while the activity is alive; returning false
                // leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && ReaderBase.this != null
                        && !ReaderBase.this.isFinishing()) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        // Every button routes to this activity's onClick, which dispatches on the view id.
        mPageInfoSetMenu.findViewById(R.id.reader_nav_font)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_nav_set).setOnClickListener(
                this);
        mPageInfoSetMenu.findViewById(R.id.reader_nav_background)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_panel_close)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_nav_back).setOnClickListener(
                this);
        mPageInfoSetMenu.findViewById(R.id.reader_fontsize_larger)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_fontsize_smaller)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_readmode_lr)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_readmode_tb)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_backgroung_01)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_backgroung_02)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_backgroung_03)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_backgroung_04)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_catalogue).setOnClickListener(
                this);
        mPageInfoSetMenu.findViewById(R.id.reader_prechapter)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_nextchapter)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_download).setOnClickListener(
                this);
        mPageInfoSetMenu.findViewById(R.id.reader_linepadding_larger)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_linepadding_smaller)
                .setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_nav_bookshop).setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_daynight).setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_default).setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_fanjian).setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_gunping).setOnClickListener(this);

        mPageInfoSetMenu.findViewById(R.id.reader_comment).setOnClickListener(this);
        mPageInfoSetMenu.findViewById(R.id.reader_reward).setOnClickListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean m_onTouch = true;
        // Returns true for down, move and up so later events of the same gesture keep arriving;
        // cancel and other actions return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastClickTime = System.nanoTime();
                mClickX = event.getX();
                mClickY = event.getY();
                mMoveDx = 0;
                mMoveDy = 0;
                // isCirle becomes true when the press lands strictly within mR pixels of the
                // screen centre. It is reset at each press and cleared on ACTION_UP, after the view
                // has received the up event with it.
                isCirle = false;
                if (Math.sqrt((mClickX - centerX) * (mClickX - centerX)
                        + (mClickY - centerY) * (mClickY - centerY)) < mR) {
                    isCirle = true;
                }
                if (mBookReaderView != null) {
                    mBookReaderView.touchEvent(event, isCirle, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the press point, not from the previous move event.
                mMoveDx = event.getX() - mClickX;
                mMoveDy = event.getY() - mClickY;
                long mLastTime = (System.nanoTime() - mLastClickTime) / 1000000;
                if (mBookReaderView != null) {
                    // The view gets the milliseconds since the press, for example 120 when the
                    // finger moved 120 ms after touching down.
                    mBookReaderView.touchEvent(event, isCirle, (System.nanoTime() - mLastClickTime) / 1000000);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 在屏幕中心区域短按且几乎未移动时打开菜单
                if ((System.nanoTime() - mLastClickTime) / 1000000 <= 200
                        && isCirle
                        && Math.sqrt(mMoveDx * mMoveDx + mMoveDy
                        * mMoveDy) < PpUtils.dip2px(getApplicationContext(), 3)) {

                    if (mBookReaderView.isGunping()) {
                        openOptionsMenu();
                    } else {
                        openOptionsMenu();
                    }

                }
                // The press point is cleared on release, so a move arriving without a fresh
                // ACTION_DOWN measures from (0, 0).
                mClickX = 0;
                mClickY = 0;
                if (mBookReaderView != null) {
                    mBookReaderView.touchEvent(event, isCirle, (System.nanoTime() - mLastClickTime) / 1000000);
                }
                isCirle = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                m_onTouch = false;
                break;
            default:
                m_onTouch = false;
                break;
        }
        return m_onTouch;
    }


    @Override
    protected void onStart() {
        isResume = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        isResume = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isResume = false;
        super.onPause();
    }

    @Override
    protected void onRestart() {
        isResume = false;
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() return the new one before it is handed to
        // the subclass.
        setIntent(intent);
        getIntentRequest(getIntent());
    }

    @Override
    protected void onDestroy() {
        isResume = false;
        // The book view is shut down before super.onDestroy, while the activity is still alive.
        mBookReaderView.readerEnd();
        System.gc();
        Xs8_Log.printMem();
        super.onDestroy();
    }

    public boolean isResume() {
        return isResume;
    }

    public void showText(String text) {
        Xs8_Application.showText(text);
    }

    /**
     * 显示对话框
     *
     * @param context     上下文
     * @param title       标题
     * @param message     信息内容
     * @param positive    确认按钮
     * @param posListener 确认点击事件
     */
    public void showDialog(Activity context, String title, String message,
                           String positive, DialogInterface.OnClickListener posListener) {
        // One-button form: no negative button and a cancelable dialog.
        showDialog(context, title, message, positive, posListener, null, null, true);
    }

    /**
     * 显示对话框
     *
     * @param context     上下文
     * @param title       标题
     * @param message     信息内容
     * @param positive    确认按钮
     * @param posListener 确认点击事件
     * @param Negative    取消按钮
     * @param negListener 取消点击事件
     * @param cancleAble  是否可以返回
     */
    public void showDialog(Activity context, String title, String message,
                           String positive, DialogInterface.OnClickListener posListener,
                           String Negative, DialogInterface.OnClickListener negListener,
                           boolean cancleAble) {
        AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
        tDialog.setTitle(title);
        tDialog.setMessage(message);
        // A null label skips that button, so passing null for both gives a dialog with only title
        // and message.
        if (positive != null) {
            tDialog.setPositiveButton(positive, posListener);
        }
        if (Negative != null) {
            tDialog.setNegativeButton(Negative, negListener);
        }
        tDialog.setCancelable(cancleAble);
        // The dialog is shown only while the activity is not finishing, so a late call from a
        // finishing reader shows nothing.
        if (this != null && !isFinishing()) {
            tDialog.show();
        }
    }

    private void updataYejian() {
        // The checkbox is checked in night mode; its label names the mode a tap would switch to,
        // "夜间" while in day mode and "白天" while in night mode.
        CheckBox yejian = (CheckBox) mPageInfoSetMenu.findViewById(R.id.reader_daynight);
        if (yejian != null && isInit()) {
            if (mBookReaderView.isDay()) {
                yejian.setChecked(false);
                yejian.setText("夜间");
            } else {
                yejian.setChecked(true);
                yejian.setText("白天");
            }
        }
    }

    private void initSetBackLinght() {
        mBackLinghtSet = (SeekBar) mPageInfoSetMenu.findViewById(R.id.reader_backlight);
        // 255 matches the top of the system brightness setting, so the bar position equals the
        // stored system value.
        mBackLinghtSet.setMax(255);
        // The bar starts at the current system brightness, or 0 if that setting cannot be read.
        int normal = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        mBackLinghtSet.setProgress(normal);
        mBackLinghtSet.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int tmpInt = seekBar.getProgress();
                // The system brightness is written first and then read back with a default of -1,
                // so the window only uses a value the system accepted.
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, tmpInt);
                tmpInt = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, -1);
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                // Scales to the 0..1 window range, for example 128 gives about 0.502; a 0 or a
                // failed read of -1 is outside (0, 1], so the window keeps its previous
                // brightness.
                float tmpFloat = (float) tmpInt / 255;
                if (tmpFloat > 0 && tmpFloat <= 1) {
                    wl.screenBrightness = tmpFloat;
                }
                getWindow().setAttributes(wl);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
    }

    private void updataGunping() {
        CheckBox checkable = (CheckBox) mPageInfoSetMenu.findViewById(R.id.reader_gunping);
        if (checkable != null) {
            // The checkbox state is taken from the view, and the label follows it: "停止" while
            // scrolling, "滚屏" otherwise.
            checkable.setChecked(mBookReaderView.isGunping());
            if (checkable.isChecked()) {
                checkable.setText("停止");
            } else {
                checkable.setText("滚屏");
            }
        }
    }

    private void updataFanjian() {
        TextView textView = (TextView) mPageInfoSetMenu.findViewById(R.id.reader_fanjian);
        if (isInit() && textView != null) {
            // The active form gets the accent colour and the other white: "简" is highlighted while
            // isFan() is false, "繁" while it is true.
            if (!mBookReaderView.isFan()) {
                textView.setText(Html.fromHtml("<font color=#FFFFFF>繁</font>/<font color=#FF6600>简</font>"));
            } else {
                textView.setText(Html.fromHtml("<font color=#FF6600>繁</font>/<font color=#FFFFFF>简</font>"));
            }
        }
    }


    public void intentToWeb(String url) {
        // With a connection the reader finishes with its exit animation; without one only a toast
        // is shown and the activity stays.
        if (Network.IsHaveInternet(getApplicationContext())) {
            finish();
            ActivityAnimation.animation_ReaderFinash(ReaderBase.this);
        } else {
            showText(getString(R.string.toast_please_opennet));
        }
    }

    /**
     * 应用程序menu按钮按下时触发此方法
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (mBookReaderView != null) {
            // The dialog is rebuilt on demand if it is ever null, so the menu still works.
            if (mPageInfoSetMenu == null) {
                setupReaderSetUI();
            }
            android.view.WindowManager.LayoutParams lay = mPageInfoSetMenu
                    .getWindow().getAttributes();
            setParams(lay);
            // Shown only while the activity is not finishing.
            if (ReaderBase.this != null && !ReaderBase.this.isFinishing()) {
                mPageInfoSetMenu.show();
            }
        }

        // Returning false stops the system options menu from opening; the settings dialog is shown
        // in its place.
        return false;

    }

    /**
     * close menu
     */
    void closeMenu() {
        // Dismisses only when showing, so calling it on a hidden dialog does nothing.
        if (mPageInfoSetMenu.isShowing()) {
            mPageInfoSetMenu.dismiss();
        }
    }

    ;

    /**
     * 判断是否为当前用户
     *
     * @return true/false
     */
    boolean isLogined() {
        String uid = GeneralUtil.getUid(getApplicationContext());
        // A null or empty uid from GeneralUtil counts as not logged in.
        if (uid == null || uid.equals("")) {
            return false;
        }
        return true;
    }

    ;

    /**
     * 设置规定的布局参数
     *
     * @param lay
     */
    private void setParams(android.view.WindowManager.LayoutParams lay) {
        // 获得当前屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获得程序显示的区域
        Rect rect = new Rect();
        // 获得试图视图
        View view = getWindow().getDecorView();
        // 为了精确的获得调用程序显示区域的矩形
        view.getWindowVisibleDisplayFrame(rect);
        // 显示在状态栏的下边，宽度满屏
        lay.height = dm.heightPixels - rect.top;
        lay.width = dm.widthPixels;
    }

    ;

    /**
     * 处理传入数据
     *
     * @param intent 请求数据
     */
    public abstract void getIntentRequest(Intent intent);

    /**
     * 跳转评论
     */
    protected abstract void toComment();

    /**
     * 跳转打赏
     */
    protected abstract void toReward();

    /**
     * 跳转到目录阅读
     */
    protected abstract void toBookCatalogue();

    /**
     * 当前阅读书籍下载
     */
    protected abstract void startDownLoad();


}
