/*
 * Drives reporting a chapter, a comment or a book list for the hosting activity. Each public
 * report method stores its target in fields, sets mReportType (1 chapter, 2 comment, 3 book list)
 * and calls requestReportReasons. requestReportReasons sends a logged-out user to the login screen
 * with request code 99. The same mReportType later chooses the built-in reason list shown in a
 * single-choice dialog. On confirm, it also decides which private report method receives the
 * selection. The shared callBack turns a JSON reply's Result and Message into a toast or a login
 * prompt, and every toast goes through showToast.
 */
package com.daltetix.util;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.ReportKeyValuePair;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.QDHttpCallbackForJson;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.ui.dialog.ChoiceListDialog;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportUtil {
    public interface IOnDismissListener {
        void onDismiss();
    }

    private long mChapterId;
    private long mBookId;
    private String mCommentId;
    /**
     * Shared mode, read both when choosing the reason list and when dispatching the chosen reason.
     * Each call to a public report method overwrites it, along with the target fields that method
     * sets.
     */
    private int mReportType;
    private int mCommentType;
    private BaseActivity mActivity;
    private IOnDismissListener dismissListener;

    public ReportUtil(BaseActivity activity) {
        mActivity = activity;
    }

    public void reportComment(String commentId, int commentType) {
        mReportType = 2;
        mCommentType = commentType;
        mCommentId = commentId;
        requestReportReasons();
    }

    public void reportChapter(long bookId, long chapterId) {
        mReportType = 1;
        mBookId = bookId;
        mChapterId = chapterId;
        requestReportReasons();
    }

    /**
     * Set only by reportBookList; the chapter and comment paths leave it as it was.
     */
    private long BooklistId;

    public void reportBookList(long booklistId) {
        mReportType = 3;
        BooklistId = booklistId;
        requestReportReasons();
    }

    private void requestReportReasons() {
        if (!mActivity.isLogin()) {
            Navigator.openLogin(mActivity, 99);
            return;
        }
    }


    private void showDefaultReportDialog() {
        // Only modes 1 and 2 have a built-in list, so in mode 3 no dialog is shown.
        if (mReportType == 1)
            showReportDialog(getChapterReasons());
        if (mReportType == 2)
            showReportDialog(getCommentReasons());
    }

    private void showReportDialog(List<ReportKeyValuePair> reasonsPair) {
        // A null or empty list shows no dialog.
        if (reasonsPair == null || reasonsPair.isEmpty()) {
            return;
        }
        // Descriptions are added in list order, so a selected index points back to the same pair.
        // The list is final so that the click listener can use it.
        final List<String> reasonsStr = new ArrayList<>();
        for (ReportKeyValuePair pair : reasonsPair) {
            reasonsStr.add(pair.getDesc());
        }
        ChoiceListDialog.showListDialog(mActivity, mActivity.getString(R.string.report_reason), reasonsStr, mActivity.getString(R.string.report), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // The choice is read from ChoiceListDialog's primary selection, not from the which
                // argument.
                int selectedPosition = ChoiceListDialog.getPrimarySelectedPosition();
                // Rejects out-of-range indices: with the four chapter reasons, -1 or 4 shows the
                // choose-a-type toast and the dialog stays open.
                if (selectedPosition < 0 || selectedPosition > reasonsStr.size() - 1) {
                    showToast(mActivity.getString(R.string.reporthongbaomsgtype_choose));
                } else {
                    // Network is checked before login. On either failure the dialog is not
                    // dismissed, so the user can try again.
                    if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                        showToast(ErrorCode.getResultMessage(-10004));
                    } else if (!mActivity.isLogin()) {
                        Navigator.openLogin(mActivity, 99);
                    } else {
                        if (mReportType == 1) {
                            reportChapter(reasonsStr.get(selectedPosition));
                        } else if (mReportType == 2) {
                            // Comments get a 1-based code: the first row, index 0, is sent as 1,
                            // which matches the key of the first pair from getCommentReasons.
                            reportComment(selectedPosition + 1);
                        } else if (mReportType == 3) {
                            reportBooklist(reasonsStr.get(selectedPosition));
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    private QDHttpCallbackForJson callBack = new QDHttpCallbackForJson() {
        @Override
        public void onSuccessForJson(JSONObject data, String queryParameters, int loadType) {
            // A missing Result reads as -1 and takes the failure branch; -2 sends the user to
            // login instead of showing a toast.
            int result = data.optInt("Result", -1);
            String message = data.optString("Message", "");
            if (result == 0) {
                // A blank server message falls back to the generic success string.
                showToast(StringUtil.isBlank(message) ? mActivity.getString(R.string.success) : message);
            } else if (result == -2) {
                Navigator.openLogin(mActivity, 99);
            } else
                showToast(StringUtil.isBlank(message) ? mActivity.getString(R.string.failure) : message);
        }

        @Override
        protected boolean handleNoLogin() {
            Navigator.openLogin(mActivity, 99);
            return true;
        }

        @Override
        public void onError(QDHttpResp error, String queryParameters) {
            // A null error or a blank error message falls back to the generic failure string.
            if (error != null && !StringUtil.isBlank(error.getErrorMessage())) {
                showToast(error.getErrorMessage());
            } else {
                showToast(mActivity.getString(R.string.failure));
            }
        }
    };

    private void reportChapter(final String reason) {
    }

    private void reportComment(final int reason) {
    }

    private void reportBooklist(final String reason) {
    }

    private void showToast(String message) {
        // Blank messages are dropped, so no empty toast ever appears.
        if (!StringUtil.isBlank(message)) {
            QDToast.showAtCenter(mActivity, message, QDToast.LENGTH_SHORT);
        }
    }

    public void setOnDismissListener(IOnDismissListener listener) {
        dismissListener = listener;
    }

    private List<ReportKeyValuePair> getChapterReasons() {
        List<ReportKeyValuePair> result = new ArrayList<>();
        // Keys 1 to 4 follow display order, so a list index plus one equals its key.
        result.add(new ReportKeyValuePair(1, mActivity.getString(R.string.report_reason_seqing)));
        result.add(new ReportKeyValuePair(2, mActivity.getString(R.string.report_reason_eyiyingxiao)));
        result.add(new ReportKeyValuePair(3, mActivity.getString(R.string.report_reason_renshengongji)));
        result.add(new ReportKeyValuePair(4, mActivity.getString(R.string.report_reason_lajiguanggao)));
        return result;
    }

    private List<ReportKeyValuePair> getCommentReasons() {
        List<ReportKeyValuePair> result = new ArrayList<>();
        result.add(new ReportKeyValuePair(1, mActivity.getString(R.string.report_reason_shuping_seqing)));
        result.add(new ReportKeyValuePair(2, mActivity.getString(R.string.report_reason_xuexinbaoli)));
        result.add(new ReportKeyValuePair(3, mActivity.getString(R.string.report_reason_shexianweigui)));
        result.add(new ReportKeyValuePair(4, mActivity.getString(R.string.report_reason_shuping_qizhaguanggao)));
        result.add(new ReportKeyValuePair(5, mActivity.getString(R.string.report_reason_others)));
        return result;
    }
}
