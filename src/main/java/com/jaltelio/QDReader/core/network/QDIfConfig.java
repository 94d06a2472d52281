package com.jaltelio.QDReader.core.network;

import android.os.Handler;
import android.os.Looper;

import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

/**
 * Asks the address service given (the cloud setting TraceNetworkIP) which public address this
 * device comes from, off the main thread; its answer, or null, goes to the callback.
 */
public class QDIfConfig {
    private final QDPing.CallBack callBack;
    private final String url;

    public QDIfConfig(QDPing.CallBack callBack, String url) {
        this.callBack = callBack;
        this.url = url;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                if (url != null && url.length() > 0) {
                    QDHttpResp resp = new QDHttpClient.Builder().build().get(url);
                    answer = resp == null || !resp.isSuccess() ? null : resp.getData();
                }
                final String address = answer == null ? null : answer.trim();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onPingResult(address);
                    }
                });
            }
        }).start();
    }
}
