// Stand-in for the VideoReport DT SDK (com.tencent.qqlive.module.videoreport), which no registry serves. Analytics:
// nothing is scanned or sent. Supplies the app's parameters to reports.
package com.tencent.qqlive.module.videoreport.dtreport.api;

import java.util.Map;

public interface IDTParamProvider {
    void setNonRealtimePublicDynamicParams(Map<String, Object> map);

    void setRealtimePublicDynamicParams(Map<String, Object> map);

    void setEventDynamicParams(String eventId, Map<String, Object> map);

    String getOmgbzid();

    String getMainLogin();

    String getModifyChannelId();

    String getFactoryChannelId();

    String getTid();

    String getAdCode();

    String getCallFrom();

    String getCallScheme();

    String getOaid();

    String getGuid();

    String getWbOpenID();

    String getQQOpenID();

    String getWxOpenID();

    String getWxUnionID();

    String getActiveInfo();

    String getQQ();

    String getSIMType();

    int getStartType();

    String getAccountID();
}
