/*
 * Receives JPush's asynchronous results and routes them to the SDK's own callbacks. Tag and alias
 * results are matched to the pending operation by their sequence number, 0 for removal and 1 for
 * setting. Each is forwarded as success or failure to the callback held by YWPushCallbackManager.
 * Failed set or bind operations are also reported to the log server. Command results with code
 * 10000 carry a vendor push token, which goes to TokenHelper only when the device matches that
 * vendor's channel.
 */
package com.ixlefen.push.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.ixlefen.push.TokenHelper;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.YWPushLog;

import java.util.HashMap;

public class JPushExtendReceiver extends JPushMessageReceiver {
    public static final String TAG = "JPushExtendReceiver";

    /**
     * JPush's error code for a successful operation; any other value is treated as a failure.
     */
    public static final int SUCCESS_CODE = 0;

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        if (jPushMessage == null) {
            return;
        }
        YWPushLog.d("onTagOperatorResult: "+jPushMessage.toString());
        //根据sequence判断回调信息属于哪一个方法
        final int sequence = jPushMessage.getSequence();
        // Only sequences 0 and 1 are handled, and any other sequence is just logged. The sequence
        // is the number given when the operation was started, so the starting code and this switch
        // must agree on these values.
        switch (sequence) {
            case 0:
                // 删除标签   0
                if(YWPushCallbackManager.getInstance().getDeleteTagsCallback()==null){
                    return;
                }
                if(jPushMessage.getErrorCode()==SUCCESS_CODE){
                    YWPushCallbackManager.getInstance().getDeleteTagsCallback().onSuccess();
                }else{
                    YWPushCallbackManager.getInstance().getDeleteTagsCallback().onFailure(jPushMessage.getErrorCode(),"");
                }
                break;
            case 1:
                // 添加标签  1
                if(YWPushCallbackManager.getInstance().getSetTagsCallback()==null){
                    return;
                }
                // 测试入口，模拟失败回调，并上报异常
                if (LogReport.isTestMode() && jPushMessage.getErrorCode() == SUCCESS_CODE) {
                    // In test mode a success is rewritten to -1 so the failure callback and the
                    // error report below run with a real response.
                    jPushMessage.setErrorCode(-1);
                }

                if (jPushMessage.getErrorCode() == SUCCESS_CODE) {
                    // 设置成功
                    YWPushCallbackManager.getInstance().getSetTagsCallback().onSuccess();
                } else {
                    YWPushCallbackManager.getInstance().getSetTagsCallback().onFailure(jPushMessage.getErrorCode(),"");
                    // 上报异常
                    HashMap<String, String> eventMap = new HashMap<>();
                    // The error is tagged with channel 5, the same channel value JPushReceiver
                    // attaches to its JPush parsing errors, and the full JPushMessage text goes in
                    // as the message.
                    eventMap.put("channel", String.valueOf(5));
                    LogReport.reportError("set_tag", jPushMessage.getErrorCode(), jPushMessage.toString(), eventMap);

                }
                break;
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Check-tag and mobile-number results are only logged; no callback is invoked for them.
        super.onCheckTagOperatorResult(context, jPushMessage);
    YWPushLog.d("onCheckTagOperatorResult: "+jPushMessage.toString());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        if (jPushMessage == null) {
            return;
        }
        YWPushLog.d("onAliasOperatorResult: "+jPushMessage.toString());
        //根据sequence判断回调信息属于哪一个方法
        final int sequence = jPushMessage.getSequence();
        // Mirrors onTagOperatorResult: 0 is unbinding, 1 is binding, and other sequences are
        // ignored.
        switch (sequence) {
            case 0:
                // 解除别名  0
                if(YWPushCallbackManager.getInstance().getUnBindAliasCallback()==null){
                    return;
                }
                if(jPushMessage.getErrorCode()==SUCCESS_CODE){
                    YWPushCallbackManager.getInstance().getUnBindAliasCallback().onSuccess();
                }else{
                    YWPushCallbackManager.getInstance().getUnBindAliasCallback().onFailure(jPushMessage.getErrorCode(),"");
                }
                break;
            case 1:
                // 绑定别名  1
                if(YWPushCallbackManager.getInstance().getBindAliasCallback()==null){
                    return;
                }
                // 测试入口，模拟失败回调，并上报异常
                if (LogReport.isTestMode() && jPushMessage.getErrorCode() == SUCCESS_CODE) {
                    // Same test-mode rewrite as for tags, so a test run fires the bind failure
                    // callback and the set_alias error report.
                    jPushMessage.setErrorCode(-1);
                }

                if (jPushMessage.getErrorCode() == SUCCESS_CODE) {
                    // 绑定成功
                    YWPushCallbackManager.getInstance().getBindAliasCallback().onSuccess();
                }else{
                    YWPushCallbackManager.getInstance().getBindAliasCallback().onFailure(jPushMessage.getErrorCode(),"");
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("channel", String.valueOf(5));
                    LogReport.reportError("set_alias", jPushMessage.getErrorCode(), jPushMessage.toString(), eventMap);
                }
                break;
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        YWPushLog.d("onMobileNumberOperatorResult: "+jPushMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        YWPushLog.d(TAG, "[onCommandResult] " + cmdMessage);
        if (cmdMessage != null) {
            int cmd = cmdMessage.cmd;
            // 10000：厂商 token 回调
            if (cmd == 10000) {
                // isMatch stays false unless a platform case sets it, so a token is forwarded only
                // for platforms 1, 2, 4 and 5, and only on a matching device. For example,
                // platform 3, 6 or 8, or a missing platform key read as 0, is only logged.
                String token = null;
                boolean isMatch = false;
                String factoryName = "unkown";

                Bundle extras = cmdMessage.extra;
                if (extras != null) {
                    token = extras.getString("token");
                    int platform = extras.getInt("platform");
                    switch (platform) {
                        case 1:
                            factoryName = "小米";
                            isMatch = DeviceBrandUtil.isPushMatchXiaomi(context);
                            break;
                        case 2:
                            factoryName = "华为";
                            isMatch = DeviceBrandUtil.isPushMatchHuaWei(context);
                            break;
                        case 3:
                            factoryName = "魅族";
                            //魅族手机目前暂不支持
                            break;
                        case 4:
                            factoryName = "OPPO";
                            isMatch = DeviceBrandUtil.isPushMatchOppo(context);
                            break;
                        case 5:
                            factoryName = "VIVO";
                            isMatch = DeviceBrandUtil.isPushMatchVivo(context);
                            break;
                        case 6:
                            factoryName = "ASUS";
                            break;
                        case 8:
                            factoryName = "FCM";
                            break;
                    }
                    // Both a non-empty token and a device match are required; a token that does
                    // not match is still written to the log below.
                    if (!TextUtils.isEmpty(token) && isMatch) {
                        //回调厂商通知token
                        TokenHelper.notifyFactoryToken(token);
                    }
                    YWPushLog.d(TAG, "获取到 "+factoryName+" 的token:" + token);
                }
            }
        }
    }

}
