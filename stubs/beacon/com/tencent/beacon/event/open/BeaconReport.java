// Stand-in for the Beacon analytics SDK (com.tencent.beacon), which no registry serves. Analytics: events are
// accepted and dropped. The reporter: settings are kept, events are answered as accepted once it has started,
// and device-id listeners are told the device's id once it has started. The device id (QIMEI) that the service
// issues: on its first start on a device a random one is made, and kept in the app's storage from then on.
package com.tencent.beacon.event.open;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;

public final class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    private final AtomicLong eventId = new AtomicLong();
    private final List<IAsyncQimeiListener> pendingQimei = new ArrayList<>();
    private Qimei qimei;
    private boolean started;
    private boolean logAble;
    private String appVersion;
    private String userID;
    private String channelID;
    private String androidID;

    private BeaconReport() {
    }

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String appKey, BeaconConfig config) {
        List<IAsyncQimeiListener> listeners;
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            android.content.SharedPreferences device = context.getSharedPreferences("beacon_device", Context.MODE_PRIVATE);
            String id = device.getString("qimei", null);
            if (id == null) {
                id = java.util.UUID.randomUUID().toString().replace("-", "");
                device.edit().putString("qimei", id).apply();
            }
            qimei = new Qimei(id, id);
            if (config != null && !TextUtils.isEmpty(config.getAndroidID())) {
                androidID = config.getAndroidID();
            }
            listeners = new ArrayList<>(pendingQimei);
            pendingQimei.clear();
        }
        for (IAsyncQimeiListener listener : listeners) {
            listener.onQimeiDispatch(qimei);
        }
    }

    public EventResult report(BeaconEvent event) {
        synchronized (this) {
            if (!started) {
                return new EventResult(EventResult.ERROR_NOT_STARTED, -1, "BeaconReport has not started");
            }
        }
        return new EventResult(EventResult.SUCCESS, eventId.incrementAndGet(), "");
    }

    public Qimei getQimei() {
        synchronized (this) {
            return started ? qimei : null;
        }
    }

    public void getQimei(IAsyncQimeiListener listener) {
        synchronized (this) {
            if (!started) {
                pendingQimei.add(listener);
                return;
            }
        }
        listener.onQimeiDispatch(qimei);
    }

    public synchronized void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public synchronized void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public synchronized void setUserID(String userID) {
        this.userID = userID;
    }

    public synchronized void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public synchronized void setAndroidID(String androidID) {
        this.androidID = androidID;
    }
}
