/*
 * Reacts to SMS changes while the code dialog is open by reading the body of the newest inbox
 * message, sorted by date descending. It hands the first run of four to eight digits to
 * SmsCodeListener to fill the code field. Any failure in the query is logged and ignored.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.app.AlertDialog;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import com.jaltelio.QDReader.core.log.QDLog;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** While the code dialog is open, a new SMS is read for its 4 to 8 digit code (where the app may read SMS). */
class SmsContentObserver extends ContentObserver {
    private static final Pattern CODE = Pattern.compile("\\d{4,8}");
    private final ChargeMobilePayFragment fragment;
    private final SmsCodeListener listener;
    private final AlertDialog dialog;
    private final EditText codeEdit;

    SmsContentObserver(ChargeMobilePayFragment fragment, SmsCodeListener listener, AlertDialog dialog, EditText codeEdit) {
        // Callbacks are posted on the main looper, so onChange may touch the EditText directly.
        super(new Handler(Looper.getMainLooper()));
        this.fragment = fragment;
        this.listener = listener;
        this.dialog = dialog;
        this.codeEdit = codeEdit;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Does no work after the fragment detaches or the dialog closes.
        if (fragment.getActivity() == null || !dialog.isShowing()) {
            return;
        }
        try (Cursor cursor = fragment.getActivity().getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                // A longer digit run yields its first eight digits; for example, 1234567890 gives
                // 12345678.
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    listener.onCodeReceived(matcher.group(), codeEdit);
                }
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }
}
