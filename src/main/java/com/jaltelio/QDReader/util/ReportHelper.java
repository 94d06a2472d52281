/*
 * Both report methods open a ReportDialog of their type and, once a reason is picked, wrap the
 * request in a Sender. send runs that request on a pool thread and posts a success or failure
 * toast back to the activity's UI thread, so no network call runs on the UI thread.
 */
package com.jaltelio.QDReader.util;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.Toast;

import com.daltetix.bizdialog.ReportDialog;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.jaltelio.QDReader.component.api.ReportApi;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.welvitec.app.R;

/**
 * Reports a chapter or a book list: the report dialog lists the reasons, and the one picked is
 * sent to the server; a toast tells whether it was taken.
 */
public class ReportHelper {
    private final Activity mActivity;

    public ReportHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * bookId is parsed inside the background task; a non-numeric value throws there, before any
     * toast.
     */
    public void report(final String bookId, final long chapterId) {
        new ReportDialog(mActivity).setType(ReportDialog.TYPE_CHAPTER)
                .setOnItemClickListener(new ReportDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int id, final String name, int type) {
                        send(new Sender() {
                            @Override
                            public QDHttpResp send() {
                                // The chapter report sends the reason's name only, not its id.
                                return ReportApi.getReportChapter(Long.parseLong(bookId), chapterId, name);
                            }
                        });
                    }
                }).showDialog();
    }

    public void report(final long bookListId) {
        new ReportDialog(mActivity).setType(ReportDialog.TYPE_BOOK_LIST)
                .setOnItemClickListener(new ReportDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int id, final String name, int type) {
                        send(new Sender() {
                            @Override
                            public QDHttpResp send() {
                                ContentValues body = new ContentValues();
                                body.put("booklistId", bookListId);
                                // The book list report sends both the reason id and its name.
                                body.put("reasonId", id);
                                body.put("reason", name);
                                return new QDHttpClient.Builder().build().post(Urls.getBookListReportUrl(), body);
                            }
                        });
                    }
                }).showDialog();
    }

    /**
     * Lets both report kinds share one background path and toast.
     */
    private interface Sender {
        QDHttpResp send();
    }

    private void send(final Sender sender) {
        QDThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread, so the request may block.
                QDHttpResp resp = sender.send();
                // A null response counts as a failure.
                final boolean ok = resp != null && resp.isSuccess();
                // Toasts are made on the UI thread, hence the post back.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, ok ? R.string.author_comment_report_success : R.string.author_comment_report_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
