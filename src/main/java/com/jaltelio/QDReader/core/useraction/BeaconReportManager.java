/*
 * Wraps the Beacon reporting SDK in a lazily created singleton that configures it, caches the
 * device QIMEI, and forwards events and user-id changes. init must run first: it sets isInit,
 * starts BeaconReport with app version, user id, channel and an optional Android ID, then asks
 * asynchronously for the QIMEI. The callback stores the old-format value in nativeQIMEI and hands
 * it to the caller's callback. getQIMEI, getQimei and setUserID check isInit and return early, or
 * return an empty string, before init; onBeaconReport does not check it.
 */
package com.jaltelio.QDReader.core.useraction;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;

import java.util.Map;

public class BeaconReportManager {
    /**
     * Set at the very start of init, before the SDK is started; the guarded methods look only at
     * this flag, not at whether start succeeded.
     */
    private boolean isInit = false;
    private String nativeQIMEI;

    private static volatile BeaconReportManager mInstance;

    private BeaconReportManager() {
    }

    /**
     * Double-checked locking; mInstance is volatile so a thread that sees it non-null also sees a
     * fully constructed object.
     */
    public static BeaconReportManager getInstance() {
        if (mInstance == null) {
            synchronized (BeaconReportManager.class) {
                if (mInstance == null) {
                    mInstance = new BeaconReportManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context, String userId, String channel, boolean binstard, final OnGetQimei callback) {
        isInit = true;
        // When binstard is false an empty Android ID is passed to the config instead.
        String binstallId = binstard ? QDAppInfo.getInstance().getAndroidId() : "";
        BeaconConfig config = BeaconConfig.builder()
                .setAndroidID(binstallId)
                .build();

        BeaconReport beaconReport = BeaconReport.getInstance();
        beaconReport.setLogAble(false);

        beaconReport.setAppVersion(QDAppInfo.getInstance().getVersionName());
        beaconReport.setUserID(userId);
        beaconReport.setChannelID(channel);
        beaconReport.start(context, "YOUR_BEACON_APP_KEY", config);

        // isInit is already true here, so getQimei passes the listener on to the SDK; the result
        // arrives later in onQimeiDispatch, and only then is nativeQIMEI filled.
        getQimei(new IAsyncQimeiListener() {
            @Override
            public void onQimeiDispatch(Qimei qimei) {
                // Caches the old-format QIMEI so later getQIMEI calls return it without asking the
                // SDK again.
                nativeQIMEI = qimei.getQimeiOld();
                if (callback != null) {
                    callback.afterGetQimei(nativeQIMEI);
                }
            }
        });
    }

    /**
     * 获取QIMEI
     */
    public String getQIMEI() {
        if (!isInit) {
            return "";
        }
        if (!TextUtils.isEmpty(nativeQIMEI)) {
            return nativeQIMEI;
        }

        // Until the async callback has filled the cache, falls back to the SDK's synchronous
        // value, and to "" when that object or its old-format string is null.
        Qimei qimei = BeaconReport.getInstance().getQimei();
        if (qimei != null && qimei.getQimeiOld() != null)
            return qimei.getQimeiOld();
        else return "";
    }

    public void getQimei(IAsyncQimeiListener listener)
    {
        if(!isInit)
        {
            return;
        }
        BeaconReport.getInstance().getQimei(listener);
    }

    /**
     * 上报事件到Beacon
     *
     * @param eventCode 上报的EventCode
     * @param succ      是否上报成功的
     * @param params    上报的参数Map
     * @param realTime  是否实时上报
     */
    public void onBeaconReport(String eventCode, boolean succ, Map<String, String> params, boolean realTime) {
        // Not guarded by isInit; the event is built and handed to BeaconReport whatever state init
        // left.
        BeaconEvent.Builder builder = BeaconEvent.builder()
                .withCode(eventCode);

        // realTime selects EventType.REALTIME, otherwise NORMAL.
        BeaconEvent event = builder
                .withType(realTime ? EventType.REALTIME : EventType.NORMAL)
                .withParams(params)
                .withIsSucceed(succ)
                .build();
        BeaconReport.getInstance().report(event);
    }

    /**
     * 更换用户id
     */
    public void setUserID(String qdGuid) {
        if (!isInit) {
            return;
        }
        // Only updates the SDK; an id passed before init is dropped rather than kept for later.
        BeaconReport.getInstance().setUserID(qdGuid);
    }

    public interface OnGetQimei {
        void afterGetQimei(String qimeiOld);
    }
}
