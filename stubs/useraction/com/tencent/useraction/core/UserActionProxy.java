// Stand-in for the UserAction SDK (com.tencent.useraction), which no registry serves; its implementation would be
// loaded from a downloaded dex. Analytics: what that implementation offers.
package com.tencent.useraction.core;

import android.content.Context;

import java.util.Map;

import com.tencent.useraction.api.ActionCallback;
import com.tencent.useraction.api.ActionConfig;

public interface UserActionProxy {
    void init(Context context, boolean enabled, long delay, ActionConfig config, ActionCallback callback);

    boolean recordWithFlags(String eventCode, boolean enable, long realCode, long usedTime, Map<String, String> eventMap,
            boolean realtime, boolean immediate);

    boolean reportEvent(boolean realtime, long code, Map<String, String> params);

    void setDebugMode(boolean debug, boolean logger);

    void setRealtime(boolean realtime);

    void setDeviceId(String deviceId);

    void setUserId(String userId);

    void setProcessName(String processName);

    void setChannelId(String channelId);

    void setExtras(Map<String, String> extras);

    void setCustom(String key, String value);

    void setAppKey(String appKey);

    void setSessionId(String sessionId);
}
