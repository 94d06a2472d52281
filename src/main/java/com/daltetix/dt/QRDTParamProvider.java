/*
 * Supplies public parameters to the reporting SDK through its provider interface. Only the OAID,
 * start type and account ID carry values; the other getters return null, and the three
 * dynamic-param setters leave the map untouched. The start type is kept in a static field, so a
 * value set through setStartType is seen by every instance.
 */
package com.daltetix.dt;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.daltetix.login.user.QDUserManager;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider;

import java.util.Map;

public final class QRDTParamProvider implements IDTParamProvider {

    /**
     * Static and shared; it stays 0 (START_TYPE_DEFAULT) until setStartType is called.
     */
    private static int startType;

    /**
     * The codes are not declared in numeric order: PUSH is 1, CALL 2, LOCK 3, SEARCH 4, SIRI 5 and
     * OTHER 6.
     */
    public static final int START_TYPE_DEFAULT = 0;
    public static final int START_TYPE_CALL = 2;
    public static final int START_TYPE_LOCK = 3;
    public static final int START_TYPE_PUSH = 1;
    public static final int START_TYPE_OTHER = 6;
    public static final int START_TYPE_SEARCH = 4;
    public static final int START_TYPE_SIRI = 5;

    /**
     * Accepts any int; no check against the START_TYPE_ codes.
     */
    public static void setStartType(int type) {
        startType = type;
    }

    @Override
    public void setNonRealtimePublicDynamicParams(Map<String, Object> map) {

    }

    @Override
    public void setRealtimePublicDynamicParams(Map<String, Object> map) {

    }

    @Override
    public void setEventDynamicParams(String s, Map<String, Object> map) {

    }

    @Override
    public String getOmgbzid() {
        return null;
    }

    @Override
    public String getMainLogin() {
        return null;
    }

    @Override
    public String getModifyChannelId() {
        return null;
    }

    @Override
    public String getFactoryChannelId() {
        return null;
    }

    @Override
    public String getTid() {
        return null;
    }

    @Override
    public String getAdCode() {
        return null;
    }

    @Override
    public String getCallFrom() {
        return null;
    }

    @Override
    public String getCallScheme() {
        return null;
    }

    @Override
    public String getOaid() {
        return QDAppInfo.getInstance().getOaid();
    }

    @Override
    public String getGuid() {
        return null;
    }

    @Override
    public String getWbOpenID() {
        return null;
    }

    @Override
    public String getQQOpenID() {
        return null;
    }

    @Override
    public String getWxOpenID() {
        return null;
    }

    @Override
    public String getWxUnionID() {
        return null;
    }

    @Override
    public String getActiveInfo() {
        return null;
    }

    @Override
    public String getQQ() {
        return null;
    }

    @Override
    public String getSIMType() {
        return null;
    }

    @Override
    public int getStartType() {
        return startType;
    }

    @Override
    public String getAccountID() {
        // Turns whatever getQDUserId returns into text; the result is never null, even for a
        // signed-out user.
        return String.valueOf(QDUserManager.getInstance().getQDUserId());
    }
}
