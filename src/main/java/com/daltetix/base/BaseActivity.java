/*
 * Serves as the base for the app's activities. At creation it joins RootTagManager's list when
 * that manager tracks a task, locks portrait, styles the status bar, creates the message client
 * and starts tracking soft-keyboard height. Resume and pause forward to the message client
 * everywhere except MainActivity, and resume shows any pending share toast once. It also provides
 * status-bar and full-screen helpers, vote and download dialogs that are skipped for finishing
 * activities, a loading overlay built on first use, one forwarded activity-result listener, and a
 * skin-aware AppCompat delegate.
 */
package com.daltetix.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.ShareStateUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.listenner.SoftKeyBoardListener;
import com.daltetix.bizdialog.MonthDialog;
import com.daltetix.login.ActivityResultListener;
import com.daltetix.login.LoginActivity;
import com.daltetix.login.QuickLoginActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.manager.RootTagManager;
import com.daltetix.pages.QDRNActivity;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.pages.browserhistory.BrowserHistoryActivity;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.pages.pay.HXPayActivity;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.pages.shortage.BookShortageActivity;
import com.daltetix.pages.welfare.dialog.WelfareDialogTips;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.StatusBarCompat;
import com.daltetix.view.MsgGlobalClient;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.widgets.loading.LoadingHelper;

import java.io.File;

import skin.support.annotation.Skinable;
import skin.support.content.res.SkinCompatResources;

@Skinable
public class BaseActivity extends AppCompatActivity implements HxActivityResultListener {

    private static final String TAG = "BaseActivity";
    /**
     * Chooses between the two StatusBarCompat overloads in drawStatusBar for both the coloured and
     * the translucent case.
     */
    private boolean isStatusAlpha = false;//设置状态栏透明度
    private WelfareDialogTips welfareDialogTips;
    /**
     * Refers to the latest download dialog; each startDownload call replaces it.
     */
    private BatchOrderDialog batchOrderdialog;
    /**
     * A single slot: setActivityResultListener replaces it and removeActivityResultListener
     * empties it.
     */
    private ActivityResultListener mActivityResultListener;
    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    private LoadingHelper mLoadingHelper;
    /**
     * Keyboard height in dp while the keyboard is shown, and 0 once it hides.
     */
    private int keyBoardHeight;

    static {
        // Runs once when the class loads, so AppCompat can inflate vector drawables from resources
        // in every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    //是否包含状态栏
    protected boolean isTransparent = false;
    /**
     * Null until onCreate; onResume and onPause check for null before using it.
     */
    protected MsgGlobalClient mMsgGlobalClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added to the root tag map only while RootTagManager reports an active
        // task.
        if (RootTagManager.getInstance().getTask()) {
            RootTagManager.getInstance().getRootTagMap().add(this);
        }
        // Both hooks run after super.onCreate and can be overridden by subclasses.
        initScreenConfiguration();
        initLightStatusBarStyle();
        mMsgGlobalClient = new MsgGlobalClient(this);
        registerKeyBorderListener();
    }

    /**
     * 注册软键盘监听
     */
    private void registerKeyBorderListener() {
        SoftKeyBoardListener.setListener(this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(final int height) {
                        // Converts pixels to dp and rounds by adding 0.5 and truncating: 287.6 dp
                        // becomes 288.
                        keyBoardHeight = (int)((DpUtil.px2dp(height)) + 0.5f);
                        Log.d(TAG, "keyboard show, height is " + keyBoardHeight);
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        keyBoardHeight = 0;
                        Log.d(TAG, "keyboard hide");
                    }
                });
    }

    protected String getRoutePath() {
        // Produces the separator plus the class's simple name, such as "/BookDetailActivity" on
        // Android.
        return File.separator + getClass().getSimpleName();
    }

    /**
     * 屏幕方向设置
     */
    protected void initScreenConfiguration() {
        // Every subclass is locked to portrait unless it overrides this method.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置状态栏颜色
     */
    protected void initLightStatusBarStyle() {
        // The listed activities keep their own status-bar styling; all others get dark icons on
        // the skin's primaryBgColor1.
        if (this instanceof QDReaderActivity || this instanceof QDRNActivity ||
                this instanceof LoginActivity || this instanceof QuickLoginActivity
                || this instanceof BookShortageActivity || this instanceof MainActivity
                || this instanceof BookDetailActivity || this instanceof BrowserHistoryActivity
                || this instanceof HXPayActivity
        ) {
        } else {
            LightStatusBarUtils.setStyle(this, "dark-content");
            LightStatusBarUtils.setColor(this, SkinCompatResources.getColor(this,
                    R.color.primaryBgColor1), true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity is excluded here and in onPause, so the client is resumed and paused only
        // in other activities.
        if (!(this instanceof MainActivity) && mMsgGlobalClient != null) {
            mMsgGlobalClient.onResume();
        }
        // The tips dialog gets one onResume call and is then dropped, so later resumes skip it.
        if (welfareDialogTips != null) {
            welfareDialogTips.onResume();
            welfareDialogTips = null;
        }
        // The pending text is shown with duration 1 (Toast.LENGTH_LONG) and then cleared, so it
        // appears once in whichever activity resumes next.
        if (!"".equalsIgnoreCase(ShareStateUtil.getInstance().getToastString())) {
            QDToast.showAtCenter(getApplicationContext(), ShareStateUtil.getInstance()
                    .getToastString(), 1);
            ShareStateUtil.getInstance().setToastString("");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!(this instanceof MainActivity) && mMsgGlobalClient != null) {
            mMsgGlobalClient.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a tips dialog that is still held, so it is not left attached to a destroyed
        // window.
        if (welfareDialogTips != null) {
            welfareDialogTips.dismiss();
            welfareDialogTips = null;
        }
    }

    //设置全面屏
    public void setFullScreen(Activity activity) {
        // From API 21 the layout extends under a transparent status bar; on API 19 and 20 only the
        // translucent flag is set; below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags);
                window.setAttributes(layoutParams);
            }
        }
    }

    public void setStatsBarIconDark(boolean isDarkIcon) {
        LightStatusBarUtils.setLightStatusBar(this, isDarkIcon);
    }

    /**
     * Stores the flag first because drawStatusBar reads it.
     */
    protected void setTransparent(boolean transparent) {
        isTransparent = transparent;
        drawStatusBar();
    }

    private void drawStatusBar() {
        // A subclass that returns false from setStatusBarPrimaryColor leaves the status bar
        // untouched.
        if (!setStatusBarPrimaryColor()) {
            return;
        }

        // When not transparent the bar gets primary1, otherwise it becomes translucent; in each
        // case isStatusAlpha picks which overload is called.
        if (!isTransparent) {
            if (isStatusAlpha) {
                StatusBarCompat.setColor(this, getResources().getColor(R.color.primary1));
            } else {
                StatusBarCompat.setColor(this, getResources().getColor(R.color.primary1), 0);
            }
        } else {
            if (isStatusAlpha) {
                StatusBarCompat.translucentStatusBar(this);
            } else {
                StatusBarCompat.translucentStatusBar(this, 0);
            }
        }
    }

    protected boolean setStatusBarPrimaryColor() {
        return true;
    }

    /**
     * 投票弹窗
     */
    public void openVote(String uri, long qdBookId, String bookName, String nburl, String source) {
        // Because && binds tighter than ||, this reads as (API 17+ and destroyed) or finishing; a
        // finishing activity returns on any API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()
                || isFinishing()) {
            return;
        }
        MonthDialog monthDialog = new MonthDialog(this, qdBookId);

        monthDialog.showDialog();
        // Releases the month dialog when it is dismissed.
        monthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                monthDialog.release();
            }
        });
    }

    @Deprecated
    public void openDownload(long qdBookId, DialogInterface.OnDismissListener dismissListener,
                             String startPosition) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()
                || isFinishing()) {
            return;
        }
        startDownload(qdBookId, dismissListener, startPosition);
    }

    private void startDownload(long qdBookId, DialogInterface.OnDismissListener dismissListener,
                               String startPosition) {
        // Repeats the lifecycle guard, so the dialog is never built for a destroyed or finishing
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()
                || isFinishing()) {
            return;
        }

        // Uses the shelf book's Position when the book is found and 0 when it is not.
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(qdBookId);

        long bookAnddLocalDir = 0;

        if (bookItem != null) {
            bookAnddLocalDir = bookItem.Position;
        }
        batchOrderdialog = new BatchOrderDialog(this, qdBookId, bookAnddLocalDir, startPosition);
        if (dismissListener != null) {
            batchOrderdialog.setOnDismissListener(dismissListener);
        }

        batchOrderdialog.show();

    }

    public boolean isLogin() {
        return QDUserManager.getInstance().isLogin();
    }

    public void showLoadingDialog() {
        // The overlay is built only when the decor view is a FrameLayout; otherwise nothing is
        // shown.
        if (mLoadingHelper == null) {
            final View rootView = getWindow().getDecorView();
            if (rootView instanceof FrameLayout) {
                mLoadingHelper = new LoadingHelper((FrameLayout)rootView,
                        QDReaderUserSetting.getInstance().getSettingIsNight() == 1);
            }
        }
        if (mLoadingHelper != null) {
            mLoadingHelper.show();
        }
    }

    public void dismissLoadingDialog() {
        // Dismisses only a created overlay that is showing, so calling this repeatedly does
        // nothing more.
        if (mLoadingHelper != null && mLoadingHelper.isShowing()) {
            mLoadingHelper.dismiss();
        }
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Returns the skin-support delegate, so views inflated through AppCompat pick up skin
        // resources.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener runs before super, so it sees the result before fragments do.
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        mActivityResultListener = activityResultListener;
    }

    @Override
    public void removeActivityResultListener() {
        mActivityResultListener = null;
    }

    /**
     * The value is in dp, as computed by the keyboard listener, and is 0 while the keyboard is
     * hidden.
     */
    public int getKeyBoardHeight() {
        return keyBoardHeight;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes window focus changes to Matrix's AppMethodBeat tracing.
        AppMethodBeat.at(this, hasFocus);
    }


}
