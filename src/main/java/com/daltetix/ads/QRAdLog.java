/*
 * Routes the ad SDK's log calls to Logger at the matching level. The message is run through
 * String.format only when arguments are given, and empty messages are dropped. Every method
 * swallows any exception it hits, so logging never throws back into the SDK.
 */
package com.daltetix.ads;

import android.text.TextUtils;
import android.util.Log;

import com.buihha.audiorecorder.other.utils.Logger;
import com.ixlefen.cooperate.adsdk.log.AdLog;

public class QRAdLog implements AdLog.AdLogImp {

    @Override
    public void v(String tag, String msg, Object... args) {
        // Any exception, such as a format mismatch or a null msg with arguments, is swallowed and
        // nothing is logged.
        try {
            // With no args the message is logged unformatted, so a literal % is kept. With args,
            // v("T", "got %d", 3) logs got 3.
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            if (!TextUtils.isEmpty(msg)) {
                Logger.v(tag, msg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        try {
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            if (!TextUtils.isEmpty(msg)) {
                Logger.i(tag, msg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        try {
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            if (!TextUtils.isEmpty(msg)) {
                Logger.w(tag, msg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        try {
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            if (!TextUtils.isEmpty(msg)) {
                Logger.d(tag, msg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        try {
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            if (!TextUtils.isEmpty(msg)) {
                // Only this level passes the extra true flag to Logger.
                Logger.e(tag, msg, true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String msg, Object... args) {
        try {
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            if (tr != null) {
                // The stack trace follows the message after a newline, or stands alone when the
                // message is empty.
                msg = (TextUtils.isEmpty(msg) ? "" : msg + "\n") + Log.getStackTraceString(tr);
            }
            if (!TextUtils.isEmpty(msg)) {
                // Unlike e(), this logs without the extra true flag.
                Logger.e(tag, msg);
            }
        } catch (Exception e) {
        }
    }
}
