/*
 * Shows incoming socket messages as a top banner in a floating window. showTopMessage registers an
 * observer that, while the app is in the foreground, passes each non-empty message to showMessage
 * through UiThreadUtil. showMessage parses the message in two steps, fills the shared banner view
 * and keeps it visible for SHOW_TIME, while messages that arrive during that time wait in
 * messageList. When the timer fires, the banner hides and the oldest queued message is shown,
 * which restarts the timer, so the queue drains one message per interval.
 */
package com.daltetix.websocket;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.NotchInScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.http.model.HttpResult;
import com.daltetix.tts.floatwindow.FloatWindowControler;
import com.daltetix.util.Navigator;
import com.daltetix.util.StatusBarUtil;
import com.daltetix.websocket.websocket.WebSocketObservable;
import com.daltetix.websocket.websocket.WebSocketObserver;
import com.ixlefen.readx.floatwindow.ActivityManager;
import com.ixlefen.readx.floatwindow.FloatWindowManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebSocketUtil {

    private static final String TAG = "WebSocketUtil";
    private static WebSocketUtil instance = new WebSocketUtil();
    /**
     * Banner view shared by every instance and by the background listener; it comes from
     * FloatWindowManager or is inflated on the first message.
     */
    private static View mView;
    /**
     * Display time per banner in milliseconds, so a queue of three messages takes about nine
     * seconds to drain.
     */
    private static final int SHOW_TIME = 3 * 1000;
    /**
     * Created on first display with the no-argument constructor, so it posts to the looper of the
     * thread that first shows a banner.
     */
    private Handler mHandler;
    private Runnable mRunable;
    /**
     * Ensures the hide-on-background runnable is registered only once per instance, however many
     * messages arrive.
     */
    private boolean isBack2foregroundListener = false;
    /**
     * FIFO of raw messages received while a banner was visible; copy-on-write so the timer
     * runnable can read and remove entries while new ones are added.
     */
    private List<String> messageList = new CopyOnWriteArrayList<>();

    public static WebSocketUtil getInstance() {
        if (instance == null) {
            instance = new WebSocketUtil();
        }
        return instance;
    }

    /**
     * Each call registers a further observer, and every registered observer handles every message,
     * so repeated calls show each message repeatedly.
     */
    public void showTopMessage() {
        WebSocketObservable.getInstance().addObserver(new WebSocketObserver() {
            @Override
            public void onResult(final int code, final String message) {
                // Messages received in the background are dropped, not queued.
                if (!ActivityManager.getIsForeground()) {
                    Logger.e(TAG, "MainApplication isAppForeground false");
                    return;
                }
                if (!isBack2foregroundListener) {
                    ActivityManager.addBack2backgroundListener(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.setVisibility(View.GONE);
                            }
                        }
                    });
                    isBack2foregroundListener = true;
                }
                Logger.e(TAG, " messgae : " + message + " code  :" + code);
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "runOnUiThread!");
                        if (!TextUtils.isEmpty(message)) {
                            showMessage(message, false);
                        }
                    }
                });

            }

            @Override
            public void onStateChange(int state, String errorMessage) {
                Logger.e(TAG, " state : " + state + " error  :" + errorMessage);
            }
        });
    }

    /**
     * isFromQueue is true only when the timer runnable replays a queued message; it skips the
     * visibility check so the replay replaces the banner instead of being queued again.
     */
    private void showMessage(final String message, boolean isFromQueue) {
        // The message is parsed twice: first as an HttpResult whose data carries bizType,
        // bizSubType and bizBody, then bizBody, itself a JSON string, as a UserExpMessageBean. A
        // missing envelope, empty bizBody or empty body ends the call without touching the view.
        HttpResult<UserMessageBean> data = UserMessageBean.convertUserMessageBean(message);
        if (data == null || data.data == null) {
            Logger.e(TAG, "data is null!");
            return;
        }
        Logger.e(TAG, "bizBody:" + data.data.bizBody);
        if (TextUtils.isEmpty(data.data.bizBody)) {
            Logger.e(TAG, "bizBody is null or empty!");
            return;
        }
        UserExpMessageBean userExpMessageBean = UserExpMessageBean.convertUserExpMessageBean(data.data.bizBody);

        if (userExpMessageBean == null || TextUtils.isEmpty(userExpMessageBean.body)) {
            Logger.e(TAG, "userExpMessageBean or boday is null!");
            return;
        }
        String imageUrl = userExpMessageBean.pushImage;
        final String expMessage = userExpMessageBean.body;
        if (expMessage != null) {
            // The view is reused across messages, so text, image and spacer height from the
            // previous banner are overwritten below.
            mView = FloatWindowManager.getInstance().getFloatTopMessageView();
            if (mView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(MainApplication.getInstance());
                mView = layoutInflater.inflate(R.layout.show_top_message, null, true);
                FloatWindowManager.getInstance().setFloatTopMessageView(mView);
            }
            Rect localVisibleRect = new Rect();
            // A message already on screen: queue this one until the current one is hidden
            if (!isFromQueue && mView.getLocalVisibleRect(localVisibleRect) && mView.getVisibility() == View.VISIBLE) {
                if (messageList != null) {
                    messageList.add(message);
                    Logger.e(TAG, "add message:" + message);
                }
                return;
            }
            FloatWindowControler.applyOrShowFloatTopMessageWindow(MainApplication.getInstance());
            final TextView tvTopMessage = mView.findViewById(R.id.tv_top_message);
            final ImageView ivTopMessageView = mView.findViewById(R.id.iv_top_message);
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(MainApplication.getInstance()).load(imageUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        ivTopMessageView.setImageDrawable(resource);
                        ivTopMessageView.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                ivTopMessageView.setVisibility(View.GONE);
            }
            // The title_bar spacer pushes the text below the status bar. For example, with a top
            // activity without FLAG_FULLSCREEN in portrait and a 72 px status bar, it gets 72 px.
            // In landscape, in a full-screen activity without a notch, or with no top activity
            // (height stays 0), it gets 0.
            View view = mView.findViewById(R.id.title_bar);
            tvTopMessage.setText(expMessage);
            if (view instanceof View) {
                boolean isFullHeight = false;
                int statusBarHeight = 0;
                if (ActivityManager.getTopActivity() != null) {
                    isFullHeight = (ActivityManager.getTopActivity().getWindow().getAttributes()
                            .flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    statusBarHeight = StatusBarUtil.getStatusBarHeight(ActivityManager.getTopActivity());
                }
                int orientation = MainApplication.getInstance().getResources().getConfiguration().orientation;
                boolean isNotch = NotchInScreenUtil.hasNotchInScreen(MainApplication.getInstance());
                if ((!isFullHeight || isNotch) && orientation == Configuration.ORIENTATION_PORTRAIT && statusBarHeight > 0) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
                } else {
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                }
            }

            // The first branch wins on overlap: bizType 10 with bizSubType 10 only records the
            // statistic, while bizType 20 with bizSubType 0 opens the medal modal.
            if (data.data.bizType == 10 || data.data.bizSubType == 20) {

                TogetherStatistic.statisticRenewwechatcreditcard();
            } else if (data.data.bizType == 20 || data.data.bizSubType == 10) {
                // A failure while building or opening the modal is only logged, and the banner
                // below is still shown.
                try {
                    String title = userExpMessageBean.title;
                    String body = userExpMessageBean.body;
                    String coverUrl = userExpMessageBean.pushImage;
                    // String.format inserts the URL-encoded fields, and a null field becomes the
                    // text "null".
                    Navigator.startModalPage(MainApplication.getInstance(), String.format("/modal/medal?badgeName=%1$s&coverUrl=%2$s&tip=%3$s", Uri.encode(title), Uri.encode(coverUrl), Uri.encode(body)));
                } catch (Exception e) {
                    Logger.e(TAG, "Exception:" + e.getMessage());
                }

            }
            mView.setVisibility(View.VISIBLE);
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // One runnable is built and reused, so removeCallbacks can find and cancel the pending
            // one.
            if (mRunable == null) {
                mRunable = new Runnable() {
                    @Override
                    public void run() {
                        mView.setVisibility(View.GONE);
                        try {
                            // A replayed message re-arms this same runnable, which chains the
                            // drain. A replay that fails to parse arms nothing, so the rest of the
                            // queue waits until another message is displayed.
                            if (messageList != null && messageList.size() > 0) {
                                showMessage(messageList.get(0), true);
                                messageList.remove(0);
                            }
                        } catch (Exception e) {

                        }
                    }
                };
            }
            // Cancelling first restarts the countdown, giving each displayed banner a full
            // SHOW_TIME instead of inheriting an earlier deadline.
            mHandler.removeCallbacks(mRunable);
            mHandler.postDelayed(mRunable, SHOW_TIME);
        }
    }
}
