/*
 * Fetches the user's welfare status from the server in one of two ways: asynchronously through a
 * callback that reports to the listener given at construction, or as an RxJava Flowable that makes
 * a blocking request on the io scheduler. Both paths parse the body with Gson into
 * ServerResponse<WelfareStatusObject> and drop it when it is null, its code is not 0, or it has no
 * data. An accepted response is copied field by field into the WelfareState singleton. The
 * Flowable path also stores a per-user Hawk flag, which isShowLoginDialog reads back.
 */
package com.belveren.main;

import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.readerengine.api.WelfareApi;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.user.QDUserManager;
import com.belveren.welfare.WelfareStatusObject;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 福利策略
 */
public class WelfareStrategy {

    /**
     * Only a prefix: the current user id is appended, so each account gets its own Hawk entry,
     * e.g. user id 42 uses the prefix followed by "42".
     */
    public static final String KEY_SHOW_LOGIN_DIALOG = "com.welvitec.app_show_login_Dialog_" ;

    private WelfareListener mListener;

    public WelfareStrategy(WelfareListener listener){
        this.mListener = listener;
    }


    public interface WelfareListener{
        void onWelfareUpdated(WelfareStatusObject welfareStatusObject);
    }

    /**
     * Results arrive only through the callback, and only for an accepted response, so the listener
     * is not called after an error or a rejected body.
     */
    public void getWelfareStatus() {
        WelfareApi.getWelfareStatus(new QDHttpCallBack() {
            @Override
            public void onError(QDHttpResp resp) {

            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                ServerResponse<WelfareStatusObject> serverResponse = GsonWrap.buildGson().fromJson(resp.getData(), new TypeToken<ServerResponse<WelfareStatusObject>>() {
                }.getType());
                // A code of 0 is the only one treated as success; any other code, or an empty
                // payload, leaves WelfareState untouched.
                if (serverResponse == null || serverResponse.code != 0 || serverResponse.data == null) {
                    return;
                }
                // Any isNewDevice value other than 1, including 0, is stored as false.
                WelfareState.getInstance().setNewDevice(serverResponse.data.isNewDevice == 1);
                WelfareState.getInstance().setLoginType(serverResponse.data.loginType);
                WelfareState.getInstance().setShowCheckInDialog(serverResponse.data.showCheckInDialog);
                WelfareState.getInstance().setHasReceiveWelfare(serverResponse.data.hasReceiveWelfare);
                WelfareState.getInstance().setWelfareExpiredTime(serverResponse.data.welfareExpiredTime);
                // WelfareState is filled before the listener runs, so a listener that reads
                // WelfareState sees the new values.
                mListener.onWelfareUpdated(serverResponse.data);
            }
        });
    }


    /**
     * Flowable.just(1) emits one item whose value is ignored, and map makes the blocking request
     * for it. RxJava 2 does not allow map to return null, so the null returns below reach
     * subscribers as an error instead of an item.
     */
    public static Flowable<ServerResponse<WelfareStatusObject>> getWelfareStatusFlowable() {
        return Flowable.just(1).map(new Function<Integer, ServerResponse<WelfareStatusObject>>() {
            @Override
            public ServerResponse<WelfareStatusObject> apply(Integer integer) throws Exception {
                QDHttpResp qdHttpResp = WelfareApi.getWelfareStatusWithSync();
                // A transport failure is rejected before parsing, so Gson only sees the body of a
                // successful response.
                if (qdHttpResp == null || !qdHttpResp.isSuccess()) {
                    return null;
                }
                ServerResponse<WelfareStatusObject> serverResponse = GsonWrap.buildGson().fromJson(qdHttpResp.getData(), new TypeToken<ServerResponse<WelfareStatusObject>>() {
                }.getType());
                if (serverResponse == null || serverResponse.code != 0 || serverResponse.data == null) {
                    return null;
                }
                WelfareState.getInstance().setNewDevice(serverResponse.data.isNewDevice == 1);
                WelfareState.getInstance().setLoginType(serverResponse.data.loginType);
                WelfareState.getInstance().setShowCheckInDialog(serverResponse.data.showCheckInDialog);
                WelfareState.getInstance().setHasReceiveWelfare(serverResponse.data.hasReceiveWelfare);
                WelfareState.getInstance().setWelfareExpiredTime(serverResponse.data.welfareExpiredTime);
                // The flag is set only when both values equal 1. This class never clears it, so
                // once true for a user it stays true here.
                if(serverResponse.data.hasReceiveWelfare ==1 && serverResponse.data.showCheckInDialog == 1) {
                    Hawk.put(KEY_SHOW_LOGIN_DIALOG+ QDUserManager.getInstance().getQDUserId(),true);
                }
                return serverResponse;
            }
        }).subscribeOn(Schedulers.io());
    }

    public static boolean isShowLoginDialog() {
        // Reads the flag for the user who is signed in now, and defaults to false when nothing was
        // stored under that key.
        return Hawk.get(KEY_SHOW_LOGIN_DIALOG + QDUserManager.getInstance().getQDUserId(),false);
    }
}
