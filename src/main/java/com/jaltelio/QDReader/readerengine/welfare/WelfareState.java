/*
 * Holds the reader's welfare state as one lazily created, process-wide instance. Most fields are
 * plain in-memory flags that callers set. The two URLs are also persisted through Hawk, and the
 * per-user "ignored" marker is kept in QDConfig. updateWelfareState fetches the logged-in user's
 * welfare info over HTTP, stores the parsed bean and posts WelfareEvent(501). getWelfareStage
 * prefers that bean's stage over the locally set one, and isInWelfarePeriod and redirectWelfare
 * decide from it together with the new-device and new-user flags.
 */
package com.jaltelio.QDReader.readerengine.welfare;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.QDRequestLimit;
import com.jaltelio.QDReader.component.events.WelfareEvent;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.readerengine.api.WelfareApi;
import com.jaltelio.QDReader.readerengine.gsonobject.MustPopupInfo;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.gsonobject.WelfareStateBean;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.HashMap;
import java.util.Map;

public class WelfareState {
    /**
     * Prefix joined with the user id to form the QDConfig key; its value is a millisecond
     * timestamp when ignored, or "0" when not.
     */
    public static final String USER_WELFARE_IGNORE = "user_welfare_ignored_";
    public static final int LOGIN_TYPE_1 = 0;
    public static final int LOGIN_TYPE_2 = 1;
    public static final int LOGIN_TYPE_3 = 2;
    public static final int WELFARE_PERIOD_1 = 1;
    public static final int WELFARE_PERIOD_2 = 2;
    public static final int WELFARE_PERIOD_3 = 3;
    // 分享获福利 ID
    public static final String TASK_SHARE = "210";

    /**
     * volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object.
     */
    private static volatile WelfareState mInstance;
    private long guid = -1;
    private boolean isNewUser = true;//是否是新用户
    private boolean isNewDevice;//是否是新设备
    private int welfareStage;
    private int showCheckInDialog = 1; // 签到弹窗状态
    private WelfareStateBean welfareStateBean;
    private int mLoginType = -1; //点击登录的来源
    // hasReceiveWelfare为1时，说明领过福利了.
    private int mHasReceiveWelfare = 1;
    private int mIsInformationFlowDevice = 0; // 0表示正常阅读器，1表示信息流渠道的设备
    private long mWelfareExpiredTime = 0;
    private long mWelfareExpiredCountdown = 0;
    private long mHasPrizeRequestTime = 0;
    private boolean mHasPrize = false;
    private boolean mIsWelfareLoginShow = false;
    private String mFirstUrl = "";
    private String mOtherUrl = "";
    private int isMember = 0; //当前设备是否是会员,1 => 是，0 => 不是
    private boolean isWelfareStatusRequestSuccess;
    private boolean showNewbieMission;
    private int mShowVastReward = 0;
    /**
     * Keyed by a caller-chosen string; put replaces any item already under the same key, and an
     * unknown key yields null.
     */
    private Map<String, MustPopupInfo.Item> mMustPopupItems = new HashMap<>();

    private WelfareState() {

    }

    public void putMustPopupItem(String key, MustPopupInfo.Item item) {
        mMustPopupItems.put(key, item);
    }

    public MustPopupInfo.Item getMustPopItem(String key) {
        return mMustPopupItems.get(key);
    }



    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static WelfareState getInstance() {
        if (mInstance == null) {
            synchronized (WelfareState.class) {
                if (mInstance == null) {
                    mInstance = new WelfareState();
                }
            }
        }
        return mInstance;
    }

    public boolean isWelfareStatusRequestSuccess() {
        return isWelfareStatusRequestSuccess;
    }

    public void setWelfareStatusRequestSuccess(boolean welfareStatusRequestSuccess) {
        isWelfareStatusRequestSuccess = welfareStatusRequestSuccess;
    }

    public boolean getHasPrize() {
        return mHasPrize;
    }

    public void setHasPrize(boolean hasPrize) {
        mHasPrize = hasPrize;
    }

    /**
     * When the in-memory field is empty, as after a process restart, the value persisted by
     * setFirstUrl is read back; it is not cached into the field.
     */
    public String getFirstUrl() {
        if(TextUtils.isEmpty(mFirstUrl)){
            return Hawk.get("main.mFirstUrl","");
        }
        return mFirstUrl;
    }

    public void setFirstUrl(String url) {
        mFirstUrl = url;
        Hawk.put("main.mFirstUrl",mFirstUrl);
    }

    /**
     * Same fallback as getFirstUrl, using its own Hawk key.
     */
    public String getOtherUrl() {
        if(TextUtils.isEmpty(mOtherUrl)){
            return Hawk.get("main.OtherUrl","");
        }
        return mOtherUrl;
    }

    public void setOtherUrl(String url) {
        mOtherUrl = url;
        Hawk.put("main.OtherUrl",mOtherUrl);
    }

    public long getHasPrizeRequestTime() {
        return mHasPrizeRequestTime;
    }

    public void setHasPrizeRequestTime(long requestTime) {
        mHasPrizeRequestTime = requestTime;
    }

    public void setWelfareExpiredTime(long welfareExpiredTime){
        mWelfareExpiredTime = welfareExpiredTime;
    }
    public boolean getNewbieMissionStatus() {
        return showNewbieMission;
    }
    public void setNewbieMissionStatus(boolean show) {
         showNewbieMission = show;
    }
    /**
     * The stored int is widened to long on return.
     */
    public long getVastRewardStatus() {
        return mShowVastReward;
    }
    public void setVastRewardStatus(int status) {
        mShowVastReward = status;
    }
    public long getWelfareExpiredTime(){
        return mWelfareExpiredTime;
    }
    public void setWelfareExpiredCountdown(long welfareCountdownTime){
        mWelfareExpiredCountdown = welfareCountdownTime;
    }

    public long getWelfareExpiredCountdown(){
        return mWelfareExpiredCountdown;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public void setHasReceiveWelfare(int hasReceiveWelfare){
        QDLog.d("hasReceiveWelfaretest","hasReceiveWelfare: "+hasReceiveWelfare);
        mHasReceiveWelfare = hasReceiveWelfare;
    }

    public int getHasReceiveWelfare(){
        return mHasReceiveWelfare;
    }

    public void setNewDevice(boolean isNewDevice) {
        this.isNewDevice = isNewDevice;
        Log.d("WelfareState :","isNewDevice : " + this.isNewDevice );
    }

    public boolean isNewUser() {
        return this.isNewUser;
    }

    /**
     * Setting the flag also calls updateWelfareState, so it may start a network request for a
     * logged-in user.
     */
    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
        updateWelfareState();
    }

    public void setShowCheckInDialog(int isShowCheckInDialog) {
        showCheckInDialog = isShowCheckInDialog;
    }

    public int getShowCheckInDialog() {
        return showCheckInDialog;
    }

    public WelfareStateBean getWelfareStateBean() {
        return welfareStateBean;
    }

    public void setWelfareStateBean(WelfareStateBean welfareStateBean) {
        this.welfareStateBean = welfareStateBean;
    }


    /**
     * Outside a welfare period, a logged-in user must be both on a new device and new, while a
     * logged-out user only needs a new device. For example, with stage 0, logged out, isNewDevice
     * true and isNewUser false, the result is true.
     */
    public boolean redirectWelfare(){
        if(isInWelfarePeriod()){
            return true;
        }else {
            boolean isLogin = QDUserManager.getInstance().isLogin();
            if(isLogin){
                return isNewDevice && isNewUser;
            }else {
                return isNewDevice;
            }
        }
    }

    public boolean isInWelfarePeriod() {
        return checkWelfareStage(getWelfareStage());
    }

    public void updateWelfareState() {
        // Logged-out users are never queried; the bean and event are left unchanged.
        if (!QDUserManager.getInstance().isLogin()) return;

        // When a positive guid is stored, a matching current user skips the request, and a
        // different user replaces the stored guid before fetching.
        if(guid > 0){
            if(guid == QDUserManager.getInstance().getYWGuid())
                return;
            else {
                guid = QDUserManager.getInstance().getYWGuid();
            }
        }

        WelfareApi.getUserWelfareInfo(new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp response) {
                // The TypeToken keeps the generic parameter so Gson builds a ServerResponse
                // holding a WelfareStateBean rather than an untyped map.
                ServerResponse<WelfareStateBean> serverResponse = GsonWrap.buildGson().fromJson(response.getData(), new TypeToken<ServerResponse<WelfareStateBean>>() {
                }.getType());
                // The bean is replaced only on code 0; a failed parse or any other code keeps the
                // previous bean.
                if (serverResponse != null && serverResponse.code == 0) {
                    setWelfareStateBean(serverResponse.data);
                }
                // Posted on success and on error alike, so listeners learn that the request
                // finished whatever its outcome.
                BusProvider.getInstance().post(new WelfareEvent(501));
            }

            @Override
            public void onError(QDHttpResp errorResponse) {
                BusProvider.getInstance().post(new WelfareEvent(501));
            }
        });
    }

    /**
     * Only login types above 0 (LOGIN_TYPE_2, LOGIN_TYPE_3) can return true; the unset value -1
     * and LOGIN_TYPE_1 return false. For example, with type 1, the default hasReceiveWelfare 1 and
     * a countdown of 30, the result is true.
     */
    public boolean parseWelfareState() {
        if (getLoginType() > 0) { // 根据登录的类型结合接口走不同的逻辑
            return getHasReceiveWelfare() == 0 || getWelfareExpiredCountdown() > 0;
        }
        return false;
    }


    /**
     * A fetched bean always wins, even when its stage is 0. The local field is consulted only when
     * no bean exists, and the default 0 lies outside periods 1 to 3.
     */
    public int getWelfareStage() {
        int welfareStage = 0;
        if (welfareStateBean != null) {
            welfareStage = welfareStateBean.welfareStage;
        }else {
            if (this.welfareStage != 0) {
                welfareStage = this.welfareStage;
            }
        }
        return welfareStage;
    }

    public void setWelfareStage(int welfareStage) {
        this.welfareStage = welfareStage;
    }

    private boolean checkWelfareStage(int welfareStage) {
        return welfareStage == WELFARE_PERIOD_1 || welfareStage == WELFARE_PERIOD_2 || welfareStage == WELFARE_PERIOD_3;
    }

    /**
     * Clearing guid and bean makes the next updateWelfareState fetch again, and getWelfareStage
     * falls back to the local stage. Other flags keep their values.
     */
    public void logout(){
        guid = -1;
        welfareStateBean = null;
        isNewUser = false;
    }

    public static boolean getUserIgnoreWelfare() {
        long userId = QDUserManager.getInstance().getYWGuid();
        return getUserIgnoreWelfare(userId);
    }

    public static void setUserIgnoreWelfare(boolean isIgnored) {
        long userId = QDUserManager.getInstance().getYWGuid();
        // Storing the current time rather than a flag makes the ignore last only for the day it
        // was set, as getUserIgnoreWelfare compares dates.
        QDConfig.getInstance().SetSetting(USER_WELFARE_IGNORE + userId, isIgnored ? ("" + System.currentTimeMillis()) : "0");
    }

    /**
     * Returns true only when the stored timestamp formats to the same date string as now. An empty
     * value or "0" returns false, and a non-numeric value is logged and then compared with time 0.
     */
    public static boolean getUserIgnoreWelfare(long userId) {
        String value = QDConfig.getInstance().GetSetting(USER_WELFARE_IGNORE + userId, "0");
        if(TextUtils.isEmpty(value)){
            value = "0";
        }
        long time = 0;
        try {
            time = Long.parseLong(value);
            if (time == 0) {
                return false;
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
        String dayString = QDRequestLimit.getDateString(time);
        String todayString = QDRequestLimit.getDateString(System.currentTimeMillis());
        if (!dayString.equalsIgnoreCase(todayString)) {
            return false;
        }
        return true;
    }

    public void setWelfareLoginShow(boolean isShow){
        mIsWelfareLoginShow = isShow;
    }

    public boolean getWelfareLoginShow(){
        return mIsWelfareLoginShow;
    }

    public boolean isNewDevice() {
        return this.isNewDevice;
    }

    public int getmIsInformationFlowDevice() {
        return mIsInformationFlowDevice;
    }

    public void setmIsInformationFlowDevice(int mIsInformationFlowDevice) {
        this.mIsInformationFlowDevice = mIsInformationFlowDevice;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }
}
