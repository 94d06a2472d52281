/*
 * Hosts a React page inside baseReactView. onCreate reads the component name, react type and
 * launch options from the Intent, sets the layout, then adds reactFragment if one is set and
 * reports the page load once. While the activity is alive it is on the event bus: it finishes
 * itself on close event 101, shows a welfare result dialog when it is the top activity, and
 * forwards cover updates to the JS side through HiBridge. onDestroy cancels the pending dialog
 * dismissal, closes the dialog and leaves the bus.
 */
package com.daltetix.pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.jaltelio.QDReader.component.events.CoverUpdateEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.event.QDRNEvent;
import com.daltetix.event.WelfareEvent;
import com.daltetix.pages.welfare.dialog.WelfareResultDialog;
import com.daltetix.util.Navigator;
import com.daltetix.util.WelfareNotificationUtil;
import com.daltetix.util.apm.DataRecordUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.hibridge.HiBridge;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QDRNActivity extends BaseActivity {
    public static final String TAG = "QDRNActivity";
    public final static String RN_BUNDLE_REACT_TYPE ="RNReactType";
    /**
     * The what code for the delayed message that closes the welfare result dialog.
     */
    public final static int MSG_HIDE_RESULT = 1;
    private Fragment reactFragment;
    protected FragmentManager fragmentManager;
    private String reactType;

    private String reactComponentName;
    private Bundle reactInitBundle;
    private WelfareResultDialog mWelfareResultDialog;
    private Handler mHandler = new MyHandler();

    /**
     * Ensures reportPageData runs at most once per instance. startNs holds
     * System.currentTimeMillis taken at the start of onCreate.
     */
    private boolean isRecord;

    private long startNs;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startNs = System.currentTimeMillis();
        isRecord = false;
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without that call the bus would keep delivering to
        // a destroyed activity.
        BusProvider.getInstance().register(this);
        setFullScreen(this);
        // Order matters: setupData fills reactComponentName and reactInitBundle for loadFragment,
        // and loadContentView must create baseReactView before a fragment is added into it.
        setupData();
        loadContentView();
        loadFragment();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_RESULT: {
                    if (mWelfareResultDialog != null && mWelfareResultDialog.isShowing()) {
                        mWelfareResultDialog.dismiss();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    protected void setupData() {
        fragmentManager = getSupportFragmentManager();
        intent = getIntent();
        reactComponentName = intent.getStringExtra("RNBundle");
        if (TextUtils.isEmpty(reactComponentName)) {
            // Used when the "RNBundle" extra is missing or empty, and doubles as the fragment tag.
            reactComponentName = "readx";
        }
        reactType = intent.getStringExtra(RN_BUNDLE_REACT_TYPE);
        reactInitBundle = intent.getBundleExtra("RNLaunchOptions");
    }

    /**
     * When true and no launch bundle was passed, loadFragment uses an empty bundle with no
     * initialRouterUrl instead of the "/bookshelf" route.
     */
    public boolean isTodayFirstStart =false;
    protected void loadFragment() {

        if (reactInitBundle != null) {
            Log.d(TAG, "router = " + reactInitBundle.getString("initialRouterUrl"));
        }else {
            reactInitBundle = new Bundle();
            if(!isTodayFirstStart){
                //默认载入书架
                reactInitBundle.putString("initialRouterUrl", "/bookshelf");
                Log.d(TAG, "no url ,so default!!! router = " + reactInitBundle.getString("initialRouterUrl"));
            }
        }
        // The fragment is added only when set. The second reportPageData argument records whether
        // it was, so a page without a fragment is still reported once, with false.
        if (reactFragment != null) {
            fragmentManager.beginTransaction().
                    add(R.id.baseReactView, reactFragment, reactComponentName).
                    commit();
            if (!isRecord) {
                DataRecordUtils.reportPageData(this, true, false, startNs);
                isRecord = true;
            }
        } else {
            if (!isRecord) {
                DataRecordUtils.reportPageData(this, false, false, startNs);
                isRecord = true;
            }
        }
    }

    protected void loadContentView() {
        setContentView(R.layout.activity_base_react);
    }

    @Subscribe
    public void handlerEvent(QDRNEvent event) {
        try {
            event.getParams();
            switch (event.getEventId()) {
                case 101: {
                    // Only an instance that contains a view with the event's react tag finishes,
                    // so other instances ignore the close. Any exception is logged rather than
                    // propagated.
                    if (findViewById(event.getReactTag()) != null) {
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerWelfareEvent(WelfareEvent event) {
        int eventCode = event.getEventCode();
        switch (eventCode) {
            case 1: {
                // Only the top activity shows the result, so stacked instances don't each open a
                // dialog.
                if (!WelfareNotificationUtil.isTopActivity(this)) {
                    return;
                }
                LoginAccessInfo loginAccessInfo = event.getLoginAccessInfo();
                if (null == loginAccessInfo) {
                    return;
                }

                if (mWelfareResultDialog != null && mWelfareResultDialog.isShowing()) {
                    mWelfareResultDialog.dismiss();
                }
                mWelfareResultDialog = new WelfareResultDialog(this,
                        loginAccessInfo.tipsImgUrlDay,
                        loginAccessInfo.tipsImgUrlDark,
                        loginAccessInfo.tipsMsg,
                        loginAccessInfo.isBackflowUser == 0);
                mWelfareResultDialog.show();
                // When isBackflowUser is non-zero, the dialog closes itself 3000 ms later.
                // Removing the old message first stops an earlier timer from closing this new
                // dialog early. Otherwise the dialog stays open, and the last constructor argument
                // carries that choice.
                if (loginAccessInfo.isBackflowUser != 0) {
                    mHandler.removeMessages(MSG_HIDE_RESULT);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_RESULT, 3000);
                }

                break;
            }
            default:
                break;
        }
    }

    @Subscribe
    public void handlerCoverUpdateEvent(CoverUpdateEvent event) {
        HashMap<Long, Long> updateCoverMap = event.getUpdateCoverMap();
        JsonObject updateCoverJsObject = new JsonObject();
        // Builds a JSON object mapping each key to its value, both as strings (123→456 becomes
        // {"123":"456"}), and sends it as the "updateMap" entry of an "updateCover" event.
        for (Map.Entry<Long, Long> longLongEntry : updateCoverMap.entrySet()) {
            updateCoverJsObject.addProperty(longLongEntry.getKey() + "", longLongEntry.getValue() + "");
        }
        Map<String, String> eventData = new HashMap<>();
        eventData.put("updateMap", updateCoverJsObject.toString());
        HiBridge.getInstance().sendEvent("updateCover", eventData);
        // The event's own map is emptied after sending, so any subscriber that handles the same
        // event later sees it empty.
        updateCoverMap.clear();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed hide before the activity goes, so the handler never acts after
        // destruction, and closes a still-showing dialog so its window does not outlive the
        // activity.
        mHandler.removeMessages(MSG_HIDE_RESULT);
        if (mWelfareResultDialog != null && mWelfareResultDialog.isShowing()) {
            mWelfareResultDialog.dismiss();
        }
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 公用的跳转方法
     */
    public void navigate(String pageUrl) {
        Navigator.startRnPage(this, pageUrl, "push");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
