/*
 * Runs on the IntentService worker thread: an intent with no extras is dropped, and only a
 * "taskName" extra equal to "uploadlog" triggers CosXmlManager's crash-file upload to COS; every
 * other task name is ignored.
 */
package com.daltetix.service.upload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.jaltelio.QDReader.component.cosxml.CosXmlManager;
import com.jaltelio.QDReader.core.log.QDLog;

public class UploadLogService extends IntentService {


    public UploadLogService() {
        // The string given to super names the worker thread that IntentService runs onHandleIntent
        // on.
        super("UploadLogReceiver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        QDLog.d("UploadLogReceiver","onHandleIntent  thread " + Thread.currentThread());
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String taskName = extras.getString("taskName");
        if ("uploadlog".equals(taskName)) {
            QDLog.d("UploadLogReceiver","onReceive  thread " + Thread.currentThread().getName());
            CosXmlManager.getInstance().putCrashFileToCos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QDLog.d("UploadLogReceiver","onDestroy  thread " + Thread.currentThread().getName());
    }
}
