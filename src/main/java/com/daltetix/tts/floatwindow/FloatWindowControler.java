/*
 * Coordinates, through static state only, a floating window that is shown while text-to-speech is
 * active. init stores the Application and gives FloatWindowManager a FloatWindowView, a
 * top-message view, a start position near the bottom-left and the activities where the window must
 * stay hidden. The registered listener then drives everything else. While the window shows,
 * sObject is subscribed to the bus and turns TTS events into play/pause or dismissal. On resume
 * the view is lifted above a visible navigation bar. On each permission check a one-shot message
 * from setShowFloatWindow is consumed, or else the window is shown only while speech is active.
 * init must run before the other methods.
 */
package com.daltetix.tts.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.login.QuickLoginActivity;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.tts.TTSCatalogActivity;
import com.daltetix.tts.TTSController;
import com.ixlefen.readx.floatwindow.AbstractFloatView;
import com.ixlefen.readx.floatwindow.ActivityManager;
import com.ixlefen.readx.floatwindow.FloatConfig;
import com.ixlefen.readx.floatwindow.FloatWindowManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class FloatWindowControler {

    private static final String TAG = "floatwindow";

    /**
     * Read by FloatWindowView at tap time, so a later setClickIntent takes effect at once. While
     * it is null, taps do nothing.
     */
    private static Intent sClickIntent;
    /**
     * A weak reference, so this static field does not keep a dialog controller alive. It is used
     * only to dismiss a previous dialog before a new one is made.
     */
    private static WeakReference<CustomDialogControler> sControlerWeakReference;
    private static Runnable sPendingTask;
    /**
     * Set by init. The bus handler passes it when dismissing the window.
     */
    private static Application sApplication;


    public static Intent getClickIntent() {
        return sClickIntent;
    }

    public static void setClickIntent(Intent clickIntent) {
        sClickIntent = clickIntent;
    }

    /**
     * The Application is stored before config runs, because the listener and the bus handler built
     * there rely on static state.
     */
    public static void init(Application application) {
        sApplication = application;
        ActivityManager.initApplication(application);
        config(application);
    }

    public static void config(Application application) {
        WindowManager windowManager = (WindowManager) application.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point screenWH = new Point();
        // getRealSize, available from API 17, gives the full display including system bars. Older
        // devices fall back to getSize, which leaves them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(screenWH);
        } else {
            windowManager.getDefaultDisplay().getSize(screenWH);
        }
        int screenW = screenWH.x;
        int screenH = screenWH.y;

        int standardLeft = DpUtil.dp2px(application, 16);
        // The window starts a fixed distance above the bottom of the screen. If each dp2px call
        // scales by 3 on a 2340 px tall screen, the value is 2340 - (195 + 168) = 1977.
        int standardTop = screenH - distenceToActivityBottom(application);
        FloatWindowView floatWindowView = new FloatWindowView(application);
        View topMessageView = LayoutInflater.from(application).inflate(R.layout.show_top_message, null, false);
        // The window is hidden on the three listed activities, while the app is in the background
        // and while the keyboard is shown. The location is fixed.
        FloatConfig config = new FloatConfig.Builder(application)
                .floatView(floatWindowView) //悬浮框
                .floatTopMessageView(topMessageView) //顶部消息
                .floatLocation(standardLeft, standardTop) //左上角
                .addNotShowPage(TTSCatalogActivity.class)
                .addNotShowPage(QDReaderActivity.class)
                .addNotShowPage(QuickLoginActivity.class)
                .fixedLocation(true)
                .hideWhenBackground(true)
                .hideWhenKeyBoardShow(true)
                .build();
        FloatWindowManager.getInstance().setConfig(config);
        FloatWindowManager.getInstance().setOnFloaViewShowStatusListener(new FloatWindowManager.OnFloatViewShowStatusListener() {
            @Override
            public void onShowStatusChanged(Activity topActivity, boolean isFloatWindowShow) {
                // The bus subscription follows visibility, so TTS events reach the view only while
                // it shows. Exceptions from register or unregister are printed and ignored, so the
                // position update below still runs.
                try {
                    if (isFloatWindowShow) {
                        BusProvider.getInstance().register(sObject);
                    } else {
                        BusProvider.getInstance().unregister(sObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onShowStatusChanged: " + isFloatWindowShow);
                // The view is moved only when it has just become visible and an activity is known.
                if (isFloatWindowShow && topActivity != null) {
                    moveFloatViewPositionWithActivity(topActivity);
                }
            }

            @Override
            public void onWindowResume(Activity topActivity) {
                moveFloatViewPositionWithActivity(topActivity);
            }

            @Override
            public void onFindPermissionStatus(Context context, boolean isHasPermission) {
                // A permission dialog is offered only for an Activity that lacks permission.
                // initDialogControler further requires an AppCompatActivity.
                if (context instanceof Activity) {
                    if (!isHasPermission) {
                        initDialogControler(context);
                    }
                }
                Log.d(TAG, "onFindPermissionStatus " + mMessage);
                // A pending message takes priority and is used once. "show" applies or shows the
                // window and "unShow" dismisses it. Any other non-empty value falls through to the
                // speaking check. mMessage is then cleared, so the next check takes the default
                // path.
                if (!TextUtils.isEmpty(mMessage)){
                    if (mMessage.equals("show")){
                        applyOrShowFloatWindow(MainApplication.getInstance().getApplicationContext());
                    } else if (mMessage.equals("unShow")){
                        dismissWindowNotShowAgain(MainApplication.getInstance().getApplicationContext());
                    } else if (TTSController.getIsSpeaking() != 0) {
                        if (isHasPermission) {
                            FloatWindowManager.getInstance().showFloatWindowWithChecked(context);
                        } else {
                            FloatWindowManager.getInstance().mayShowWWindowAgain(context);
                        }
                    }
                    mMessage = null;
                } else {
                    // When getIsSpeaking returns 0, nothing is shown. The same test makes
                    // forceNotShow return true.
                    if (TTSController.getIsSpeaking() == 0) {
                        return;
                    }
                    if (isHasPermission) {
                        FloatWindowManager.getInstance().showFloatWindowWithChecked(context);
                    } else {
                        FloatWindowManager.getInstance().mayShowWWindowAgain(context);
                    }
                }

            }

            @Override
            public boolean forceNotShow() {
                return TTSController.getIsSpeaking() == 0;
            }
        });
    }

    /**
     * Registered with the bus only while the window is visible. The cast relies on config having
     * installed a FloatWindowView. Ids 4, 21 and 33 start the animation, 20 pauses it, 5 dismisses
     * the window, and any other id is ignored.
     */
    private static Object sObject = new Object() {
        @Subscribe
        public void handleEvent(TTSEvent event) {
            FloatWindowView view = (FloatWindowView) FloatWindowManager.getInstance().getFloatView();
            switch (event.getEventId()) {
                case 4:
                case 21:
                case 33:
                    if (view != null) {
                        view.changePlayStatus(true);
                    }
                    break;
                case 20:
                    if (view != null) {
                        view.changePlayStatus(false);
                    }
                    break;
                case 5:
                    // dismissWindowNotShowAgain ignores its context argument.
                    FloatWindowControler.dismissWindowNotShowAgain(sApplication);
                    break;
                default:
            }

        }
    };

    /**
     * Any previous dialog that is still reachable is dismissed first, so this method keeps at most
     * one of its dialogs open. For a context that is not an AppCompatActivity, an error is logged
     * and the old reference is left as is.
     */
    private static void initDialogControler(Context context) {
        if (sControlerWeakReference != null && sControlerWeakReference.get() != null) {
            sControlerWeakReference.get().dismissDialog();
        }
        if (context instanceof AppCompatActivity) {
            CustomDialogControler controler = new CustomDialogControler(context, FloatWindowManager.getInstance());
            sControlerWeakReference = new WeakReference<>(controler);
        } else {
            Log.e(TAG, "can not create dialog, the context is: " + context);
        }
    }

    /**
     * The call does nothing when there is no activity or the window has been dismissed.
     */
    private static void moveFloatViewPositionWithActivity(Activity topActivity) {
        if (topActivity == null) {
            return;
        }
        if (FloatWindowManager.getInstance().isWindowDismiss()) {
            return;
        }
        boolean isShowNavigationBar = DeviceUtil.isNavigationBarShow(topActivity);
        boolean isHasNavigationBar = DeviceUtil.checkDeviceHasNavigationBar();

        FloatConfig config = FloatWindowManager.getInstance().getFloatConfig();
        if (config != null) {
            // Each call starts again from the configured location, so repeated resumes do not add
            // up. For example, a locationY of 1977 with a shown 126 px navigation bar gives 1851.
            // With no bar, or a hidden one, it stays 1977.
            moveTo(config.getLocationX(), config.getLocationY() - (isHasNavigationBar && isShowNavigationBar ? DeviceUtil.getNavigationBarHeight() : 0));
        }
    }

    /**
     * The call does nothing when the manager has no float view.
     */
    public static void moveTo(int x, int y) {
        AbstractFloatView view = FloatWindowManager.getInstance().getFloatView();
        if (view != null) {
            view.moveTo(x, y);
        }
    }

    public static void applyOrShowFloatTopMessageWindow(Context context) {
        FloatWindowManager.getInstance().applyOrShowFloatTopMessageWindow(context);
    }

    public static void dismissTopMessageWindowNotShowAgain(Context context) {
        FloatWindowManager.getInstance().dismissTopMessageWindow(context);
    }

    public static void onRequestPermission(boolean status) {

    }

    /**
     * The sum of 65 dp, converted with the given context, and 56 dp, converted without one.
     */
    private static int distenceToActivityBottom(Context application) {
        return DpUtil.dp2px(application, 65) + DpUtil.dp2px(56);
    }

    /**
     * The context parameter is not used. The call always passes false to dismissWindow.
     */
    public static void dismissWindowNotShowAgain(Context applicationContext) {
        FloatWindowManager.getInstance().dismissWindow(false);
    }

    public static void applyOrShowFloatWindow(Context context) {
        FloatWindowManager.getInstance().applyOrShowFloatWindow(context);
    }

    public static void setPendingTask(Runnable pendingTask) {
        sPendingTask = pendingTask;
    }


    /**
     * Needs an existing float view of type FloatWindowView. Unlike moveTo, there is no null check.
     */
    public static void changePlayStatus(boolean isPlaying) {
        FloatWindowView view = (FloatWindowView) FloatWindowManager.getInstance().getFloatView();
        view.changePlayStatus(isPlaying);
    }

    /**
     * A one-shot instruction that the next onFindPermissionStatus reads and then clears.
     */
    private static String mMessage = null;

    /**
     * Only "show" and "unShow" have their own effect. Other non-empty values are cleared at the
     * next permission check.
     */
    public static void setShowFloatWindow(String message) {
        Log.d(TAG, "setShowFloatWindow " + message);
        mMessage = message;
    }
}
