package com.jaltelio.QDReader.components;

import android.app.Activity;
import android.content.Intent;

/**
 * The crash screen's side of a restart: which screen to start again, read from the crash
 * screen's intent, and the restart itself.
 */
public class QDCrashManager {
    /** Extra of the crash screen's intent: the activity class to restart with. */
    public static final String EXTRA_RESTART_ACTIVITY_CLASS = "restart_activity_class";

    /** Told before the application restarts from the crash screen. */
    public interface EventListener {
        void onRestartAppFromErrorActivity();
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> getRestartActivityClass(Intent intent) {
        if (intent == null) {
            return null;
        }
        Object cls = intent.getSerializableExtra(EXTRA_RESTART_ACTIVITY_CLASS);
        return cls instanceof Class ? (Class<? extends Activity>) cls : null;
    }

    /** Starts the given screen as a new task in place of the crashed one and ends this process. */
    public static void restartApplicationWithIntent(Activity activity, Intent intent, EventListener listener) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (listener != null) {
            listener.onRestartAppFromErrorActivity();
        }
        activity.finish();
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
