/*
 * Input dialog whose text is posted for a book through ReviewApi.postReviewData, using ids the
 * caller sets. The caller fills the book, comment, type and user ids with setUserInfo, then calls
 * showDialog, which shows the window and opens the keyboard on the edit box. Each text change
 * updates mContent, the character counter and the commit button colour. Commit posts mContent when
 * it is not empty.
 */
package com.daltetix.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.daltetix.R;
import com.daltetix.api.ReviewApi;
import com.daltetix.gsonobject.ReplyData;
import com.daltetix.util.QDSoftInputUtil;

public class BookReviewDialog extends QDBaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvCancel;
    private TextView mTvCommit;
    private EditText mEditCommit;
    private TextView mTvWordCounts;
    private long mBookId;
    private long mCommentId;
    private int mType;
    private long mUserId;
    private String mContent;
    private View mView;

    private ReviewApi.ReviewCallback<ReplyData> mReviewDataCallback = new ReviewApi.ReviewCallback<ReplyData>() {
        @Override
        public void notice(ReplyData replyData, int eventType) {
        }
    };

    public BookReviewDialog(Context context) {
        super(context);
        mContext = context;
        // Called here so the views and the text watcher exist right after construction.
        getView();
    }

    @Override
    protected View getView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_book_review, null);

        mTvCancel = mView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);

        mTvCommit = mView.findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);

        mEditCommit = mView.findViewById(R.id.edit_review);

        configEditText();

        mTvWordCounts = mView.findViewById(R.id.tv_wordcounts);

        return mView;
    }

    /**
     * 传入书评所需要的数据
     *
     * @param bookId    书籍id
     * @param commentId 评论id
     * @param type      类型
     * @param userId    用户id
     */
    public void setUserInfo(long bookId, long commentId, int type, long userId) {
        mBookId = bookId;
        mCommentId = commentId;
        mType = type;
        mUserId = userId;
    }

    private void configEditText() {
        mEditCommit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept in step with the box so onClick reads the latest text without touching the
                // EditText.
                mContent = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters, not words: "abc" gives 3. The counter and colour also update
                // when the box is cleared.
                int wordCounts = s.length();
                mTvWordCounts.setText(String.format(mContext.getString(R.string.wordcounts), wordCounts));
                if (wordCounts > 0) {

                    mTvCommit.setTextColor(mContext.getResources().getColor(R.color.color_111111));
                } else {

                    mTvCommit.setTextColor(mContext.getResources().getColor(R.color.color_9b9b9b));
                }
            }
        });
    }

    public void showDialog() {
        // The first show inflates the shown view again through getView, so the background is
        // set after it.
        show();
        mView.setBackgroundResource(R.color.color_00000000);
        QDSoftInputUtil.openKeyboard(mEditCommit, mContext);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_commit) {
            // Any non-empty text is posted, including spaces only. The ids are still 0 if
            // setUserInfo was never called, and nothing here dismisses the dialog or clears the
            // box after posting.
            if (mContent != null && !TextUtils.isEmpty(mContent)) {
                ReviewApi.postReviewData(mReviewDataCallback, mBookId, mCommentId, mContent, mType, mUserId);
            }
        }
    }
}
