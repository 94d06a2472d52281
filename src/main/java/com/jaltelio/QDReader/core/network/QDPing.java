package com.jaltelio.QDReader.core.network;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Pings a host four times with the system's ping command, off the main thread, and hands its
 * report to the callback on the main thread (null when ping can't run).
 */
public class QDPing {

    public interface CallBack {
        void onPingResult(String report);
    }

    private final String host;
    private final CallBack callBack;

    public QDPing(String host, CallBack callBack) {
        this.host = host;
        this.callBack = callBack;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String report = QDPing.run("ping", "-c", "4", "-W", "2", host);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onPingResult(report);
                    }
                });
            }
        }).start();
    }

    /** The output of the command, or null when it can't be started. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
