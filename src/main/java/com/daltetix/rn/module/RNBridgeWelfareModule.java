/*
 * Lets React Native claim a welfare gift bag: receiveGiftBag reads the stage and task ids from the
 * JS map, passes them with the current activity to WelfareApi.receiveBag, and settles the promise
 * from that call's callback. A successful response resolves with the string form of its data; a
 * failed response or an error message rejects with code "-1".
 */
package com.daltetix.rn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jaltelio.QDReader.readerengine.api.WelfareApi;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

public class RNBridgeWelfareModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNBridgeWelfareModule";

    public RNBridgeWelfareModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 领取礼包
     * @param map
     * @param promise
     */
    @ReactMethod
    public void receiveGiftBag(ReadableMap map, final Promise promise) {
        if(map == null){
            promise.reject("-1", "map is null");
            return ;
        }

        // Both values go to receiveBag exactly as read, with no range check here.
        int welfareStage = ReactUtils.getInt(map, "welfareStage");
        int taskId = ReactUtils.getInt(map, "taskId");
        WelfareApi.receiveBag(getCurrentActivity(),welfareStage, taskId,
            new WelfareApi.WelfareApiCallback() {

                @Override
                public void received(QDHttpResp resp) {
                    // Success resolves with resp.getData() turned into a string, not a map, so the
                    // JS side receives text and must parse it itself.
                    if(resp.isSuccess()){
                        promise.resolve(resp.getData().toString());
                    } else {
                        promise.reject("-1", "receive gift bag failed");
                    }
                }

                @Override
                public void error(String msg) {
                    // The message from WelfareApi is passed through unchanged as the rejection
                    // text.
                    promise.reject("-1",msg);
                }
            }
        );
    }
}
