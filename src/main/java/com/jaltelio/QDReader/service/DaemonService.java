package com.jaltelio.QDReader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the app's process running in the background: the system starts it again after it is killed. */
public class DaemonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
