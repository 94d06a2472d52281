/*
 * Hosts a React Native screen inside a fragment and relays native events to and from it. onCreate
 * registers the activity on the event bus, then setupData reads the component name and launch
 * options from the intent, loadContentView sets the layout, and loadFragment adds a ReactFragment
 * to R.id.baseReactView. Bus subscribers close the activity on request, show a welfare result
 * dialog that hides itself after three seconds, and forward cover updates to JavaScript as
 * "RNUpdateCover". Back presses, key-ups and activity results go to React first;
 * invokeDefaultOnBackPressed is the native fallback.
 */
package com.daltetix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jaltelio.QDReader.component.events.CoverUpdateEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;
import com.daltetix.base.BaseActivity;
import com.daltetix.base.ReactFragment;
import com.daltetix.util.Navigator;
import com.belveren.event.QDRNEvent;
import com.belveren.event.WelfareEvent;
import com.belveren.util.WelfareNotificationUtil;
import com.belveren.welfare.dialog.WelfareResultDialog;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QDRNActivity extends BaseActivity implements DefaultHardwareBackBtnHandler{

    public final static int MSG_HIDE_RESULT = 1;

    public final static String RN_BUNDLE_REACT_TYPE = "RNReactType";

    private WelfareResultDialog mWelfareResultDialog;

    //通过Handler实现定时消失
    private Handler mHandler = new MyHandler();

    /**
     * 是否当天第一次启动*/
    public boolean isTodayFirstStart = false;

    /**
     * Handles only what == 1, the same value as MSG_HIDE_RESULT. It is constructed with the
     * activity on the main thread, so the dismiss runs on the UI thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(mWelfareResultDialog!=null&&mWelfareResultDialog.isShowing()){
                        mWelfareResultDialog.dismiss();
                    }
                    break;
            }
        }
    }

    public static final String TAG = "QDRNActivity";

    private ReactFragment reactFragment;
    protected FragmentManager fragmentManager;
    private Intent intent;

    private String reactComponentName;
    private Bundle reactInitBundle;
    private String reactType;

    /**
     * The order matters: loadFragment needs fragmentManager and the launch options from setupData,
     * and it needs the baseReactView container that loadContentView inflates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        setFullScreen(this);
        setupData();
        loadContentView();
        loadFragment();
    }


    /**
     * Falls back to the "readx" component when the RNBundle extra is missing or empty.
     * reactInitBundle stays null when "RNLaunchOptions" is absent, which loadFragment checks for.
     */
    protected void setupData() {
        fragmentManager = getSupportFragmentManager();

        intent = getIntent();

        reactComponentName = intent.getStringExtra("RNBundle");
        if (TextUtils.isEmpty(reactComponentName)) {
            //default react bundle
            reactComponentName = "readx";
        }

        reactType = intent.getStringExtra(RN_BUNDLE_REACT_TYPE);

        reactInitBundle = intent.getBundleExtra("RNLaunchOptions");
    }

    /**
     * Launch options from the intent are passed through unchanged. Otherwise a fresh bundle is
     * created, and it gets the "/bookshelf" route only while isTodayFirstStart is false, which is
     * its default.
     */
    protected void loadFragment() {
        if (reactInitBundle != null) {
            Log.d(TAG, "router = " + reactInitBundle.getString("initialRouterUrl"));
            reactFragment = new ReactFragment
                    .Builder(reactComponentName)
                    .setLaunchOptions(reactInitBundle)
                    .build();
        } else {
            // When isTodayFirstStart is true the bundle stays empty, so no initialRouterUrl
            // reaches the component.
            reactInitBundle = new Bundle();

            //当天首次启动时不默认跳转到书架界面
            if (!isTodayFirstStart){
                reactInitBundle.putString("initialRouterUrl", "/bookshelf");
                Log.d(TAG, "no url ,so default!!! router = " + reactInitBundle.getString("initialRouterUrl"));
            }

            reactFragment = new ReactFragment
                    .Builder(reactComponentName)
                    .setLaunchOptions(reactInitBundle)
                    .build();
        }

        // The fragment is added under its component name as the tag, so findFragmentByTag can look
        // it up by that name later.
        if (reactFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            FragmentTransaction addTransaction = transaction.add(R.id.baseReactView, reactFragment, reactComponentName);
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.baseReactView, reactFragment, reactComponentName,
                    addTransaction);
            addTransaction.commit();
        }
    }

    protected void loadContentView() {
        setContentView(R.layout.activity_base_react);
    }

    /**
     * Event 101 closes this activity only when the view id carried by the event is in this
     * activity's own hierarchy, so other open instances stay alive. Any exception is logged and
     * not rethrown.
     */
    @Subscribe
    public void handlerEvent(QDRNEvent event) {
        try {
            event.getParams();
            switch (event.getEventId()) {
                case 101:
                    if (findViewById(event.getReactTag()) != null) {
                        finish();
                    }
                    break;
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * 处理福利事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerWelfareEvent(WelfareEvent event){
        // Only code 1 is handled, and only when this activity is on top and the event carries
        // login info.
        switch (event.getEventCode()) {
            case 1:

                if (!WelfareNotificationUtil.isTopActivity(this)){
                    return;
                }

                LoginAccessInfo loginAccessInfo = event.getLoginAccessInfo();

                if(loginAccessInfo==null){
                    return;
                }

                // The previous dialog is dismissed first, so only one result dialog is showing at
                // a time.
                if(mWelfareResultDialog!=null&&mWelfareResultDialog.isShowing()){
                    mWelfareResultDialog.dismiss();
                }

                mWelfareResultDialog = new WelfareResultDialog(this,loginAccessInfo.tipsImgUrlDay,loginAccessInfo.tipsImgUrlDark,loginAccessInfo.tipsMsg);

                mWelfareResultDialog.show();

                // Any pending hide is removed before a new one is queued, so an earlier timer
                // can't close the new dialog before its full 3000 ms.
                mHandler.removeMessages(MSG_HIDE_RESULT);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_RESULT,3000);

                break;
        }
    }

    /**
     * Converts the Long-to-Long map into string pairs nested under "updateMap" and emits it to
     * JavaScript as "RNUpdateCover".
     */
    @Subscribe
    public void handlerCoverUpdateEvent(CoverUpdateEvent event) {
        HashMap<Long, Long> updateCoverMap = event.getUpdateCoverMap();

        WritableMap writableMap = Arguments.createMap();
        WritableMap data = new WritableNativeMap();

        Iterator iter = updateCoverMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            // Keys and values become decimal strings: an entry 1001 → 5 becomes "1001": "5".
            data.putString(key + "", val + "");
        }
        writableMap.putMap("updateMap", data);
        ReactUtils.sendEvent(((ReactApplication) getApplication()).getReactNativeHost(), "RNUpdateCover", writableMap);
        // Clears the map owned by the event itself, so anything else holding that map sees it
        // empty afterwards.
        updateCoverMap.clear();
    }


    /**
     * While a React instance manager exists, React handles the press first. If JavaScript does not
     * consume it, React calls back into invokeDefaultOnBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (getReactNativeHost().getReactInstanceManager() != null) {

            getReactNativeHost().getReactInstanceManager().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message and dismissing the dialog before teardown keeps the delayed
        // hide from touching a dialog of a destroyed activity.
        mHandler.removeMessages(MSG_HIDE_RESULT);
        if(mWelfareResultDialog!=null&&mWelfareResultDialog.isShowing()){
            mWelfareResultDialog.dismiss();
        }
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getReactNativeHost().getReactInstanceManager() != null) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The fragment gets the key first; the activity's default handling runs only when the fragment
     * returns false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (reactFragment!= null && reactFragment.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The cast requires the application to be MainApplication.
     */
    protected ReactNativeHost getReactNativeHost() {
        return ((MainApplication) getApplication()).getReactNativeHost();
    }

    /**
     * Opens the named React Native page with the "push" mode through Navigator.
     */
    public void navigate(@NonNull String pageName) {
        Navigator.startRnPage(this, pageName, "push");
    }

    /**
     * Calls super directly so the press is not routed through this class's onBackPressed, which
     * would hand it back to React again.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
