/*
 * Logs router messages to Logcat under the HXRouter tag, and each level writes only while
 * Debugger.isEnableLog is on. Messages go through format, which applies String.format only when
 * arguments are given. The fatal methods log the same way and then pass the error to handleError.
 * handleError rethrows it only while debug mode is on and otherwise lets execution continue.
 */
package com.daltetix.router.log;

import android.util.Log;

public class DefaultLogger implements Debugger.Logger {

    /**
     * Shared instance; the class keeps no per-object state.
     */
    public static final DefaultLogger INSTANCE = new DefaultLogger();

    @Override
    public void d(String message, Object... args) {
        if (Debugger.isEnableLog()) {
            Log.d("HXRouter", format(message, args));
        }
    }

    @Override
    public void i(String message, Object... args) {
        if (Debugger.isEnableLog()) {
            Log.i("HXRouter", format(message, args));
        }
    }

    @Override
    public void w(String message, Object... args) {
        if (Debugger.isEnableLog()) {
            Log.w("HXRouter", format(message, args));
        }
    }

    @Override
    public void w(Throwable throwable) {
        if (Debugger.isEnableLog()) {
            Log.w("HXRouter", throwable);
        }
    }

    @Override
    public void e(String message, Object... args) {
        if (Debugger.isEnableLog()) {
            Log.e("HXRouter", format(message, args));
        }
    }

    @Override
    public void e(Throwable throwable) {
        if (Debugger.isEnableLog()) {
            Log.e("HXRouter", "", throwable);
        }
    }

    @Override
    public void fatal(String message, Object... args) {
        if (Debugger.isEnableLog()) {
            Log.e("HXRouter", format(message, args));
        }
        // fatal异常需要主动抛错
        handleError(new RuntimeException(format(message, args)));
    }

    @Override
    public void fatal(Throwable throwable) {
        if (Debugger.isEnableLog()) {
            Log.e("HXRouter", "", throwable);
        }
        handleError(throwable);
    }

    protected void handleError(Throwable throwable) {
        if (Debugger.isEnableDebug()) {
            // RuntimeExceptions are rethrown unchanged, while checked ones are wrapped so they can
            // be thrown without a throws clause.
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            } else {
                throw new RuntimeException(throwable);
            }
        }
    }

    protected String format(String message, Object... args) {
        // With no arguments the message is returned untouched, so a literal "%" in it needs no
        // escaping.
        if (args == null || args.length <= 0) return message;
        try {
            message = String.format(message, args);
        } catch (Throwable throwable) {
            // A bad pattern or mismatched arguments is logged through e(Throwable), which does not
            // call format, so there is no recursion; the raw message is then returned.
            e(throwable);
        }
        return message;
    }

}
