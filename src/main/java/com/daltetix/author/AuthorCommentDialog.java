/*
 * Shows a bottom-sheet dialog where an author writes a comment on a chapter or paragraph, or a
 * reply to one, and posts it in the background. setCommentInfo supplies the book, chapter,
 * paragraph and reply ids and restores a saved draft; showDialog then shows the sheet and opens
 * the keyboard. A text watcher keeps the word counter and the send button colour in step with the
 * trimmed text. Every dismiss saves the current text as a draft under one settings key. A
 * successful post clears that draft and reports the new comment count to the listener.
 */
package com.daltetix.author;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.entity.ParagraphCommentRecord;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.util.QDSoftInputUtil;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.dialog.YBottomSheet;
import com.ixlefen.library.widgets.util.ActivityUtil;

import org.json.JSONObject;

/**
 * 段评-发表作者吐槽弹窗
 */
public class AuthorCommentDialog extends YBottomSheet implements View.OnClickListener {

    private EditText mCommentEt;
    private TextView mWordCountTv;
    private TextView mCancelTv;
    private TextView mSendTv;

    private Context mContext;
    /**
     * Set only by the two-argument constructor, before getView runs, so the input hint can include
     * it; null keeps the layout's own hint.
     */
    private String mReplyName = null;
    /**
     * Comes from setCommentInfo and is sent with the post; it is separate from mReplyName, which
     * only feeds the hint.
     */
    private String mReplyNickName;
    private boolean mIsReply;

    /**
     * Book and chapter ids decide whether a saved draft is restored, and both are reported to the
     * listener on success.
     */
    private long mBookId;
    private long mChapterId;
    //段落ID
    private long mCommentId;
    // 评论或正文
    private int mType;
    // 正文内容
    private String mContent;
    // 回复的评论id
    private long mReplyId;
    // 回复的用户id
    private long mReplyUserId;
    /**
     * Comment count before this post; on success the listener receives mCount + 1, so 4 becomes 5.
     */
    private int mCount;

    // 作者吐槽最大行数
    public static final int MAX_LINES = 200;
    /**
     * Both limits apply to trimmed text: the counter turns the primary colour above 500, and
     * sending is refused below 5 or above 500.
     */
    public static final int MAX_LENGTH = 500;
    public static final int MIN_LENGTH = 5;
    public static final int TYPE_PARAGRAPH = 2;
    public static final int TYPE_CHAPTER = 1;
    public static final int BOOK_TYPE = 1;

    private View mRootView;

    /**
     * Holds a single listener, which setListener replaces; while it is null a successful post is
     * reported to no one.
     */
    private AuthorCommentListener mListener;

    /**
     * The view is built at once, so mCommentEt exists before setCommentInfo writes a restored
     * draft into it.
     */
    public AuthorCommentDialog(Context context) {
        super(context);
        mContext = context;
        getView();
    }

    /**
     * The name is stored before getView because getView reads mReplyName to build the hint.
     */
    public AuthorCommentDialog(Context context, String readNickName) {
        super(context);
        mContext = context;
        mReplyName = readNickName;
        getView();
    }

    /**
     * Inflates the layout, sends both buttons' clicks to onClick, sets the hint and a counter of
     * 0/500, attaches the text watcher, then installs the root view as the sheet's content.
     */
    private void getView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootView = inflater.inflate(R.layout.dialog_author_commentary_report, null);

        mCancelTv = mRootView.findViewById(R.id.tv_cancel);
        mCancelTv.setOnClickListener(this);

        mSendTv = mRootView.findViewById(R.id.tv_commentary_commit);
        mSendTv.setOnClickListener(this);

        mCommentEt = mRootView.findViewById(R.id.edit_commentray);
        if (mReplyName != null) {
            // The hint becomes "@" followed by the formatted reply string that contains the
            // reader's nickname.
            mCommentEt.setHint("@" + String.format(mContext.getString(R.string.commentary_ideas_for_reply), mReplyName));
        }

        mWordCountTv = mRootView.findViewById(R.id.tv_commentary_words);
        mWordCountTv.setText("0/" + MAX_LENGTH);

        configEditText();

        setContentView(mRootView);
    }

    private void configEditText() {

        mCommentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts trimmed characters, so "  hi  " shows 2/500 and a 501-character text
                // shows 501/500 in the primary colour.
                int count = editable.toString().trim().length();
                String wordCount = count + "/" + MAX_LENGTH;
                mWordCountTv.setText(wordCount);

                int colorId;
                if (count > MAX_LENGTH) {
                    //超字数时用主色
                    colorId = R.color.primary1;
                } else {
                    colorId = R.color.color3;
                }
                mWordCountTv.setTextColor(mWordCountTv.getResources().getColor(colorId));

                // This changes only the colour; a tap on send with empty text still reaches
                // addComment, which then returns without a toast.
                if(count > 0) {
                    mSendTv.setTextColor(mSendTv.getResources().getColor(R.color.color1));
                }else {
                    mSendTv.setTextColor(mSendTv.getResources().getColor(R.color.color4));
                }
            }
        });
    }

    /**
     * Call after construction and before the user sends: the ids are used by the post, and the
     * draft is restored into the field that getView created.
     */
    public void setCommentInfo(long bookId, long chapterId, long commId, int type, String chapContent, long replyId, long replyUserId, String replyNickName, int count) {
        mBookId = bookId;
        mChapterId = chapterId;
        mCommentId = commId;
        mType = type;
        mContent = chapContent;
        mReplyId = replyId;
        mReplyUserId = replyUserId;
        mReplyNickName = replyNickName;
        mCount = count;

        restoreParagraphComment();
    }

    public void showDialog() {

        // Returns without showing when the hosting activity is destroyed or the dialog has no
        // window.
        if (ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }
        Window win = getWindow();
        if (win == null) {
            return;
        }

        QDDialogUtil.setDimAmount(win);
        win.setBackgroundDrawableResource(R.color.transparent);

        show();
        // The keyboard is opened only after show(), so the field is already attached to a visible
        // window.
        QDSoftInputUtil.openKeyboard(mCommentEt, mContext);

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Runs for cancel, for addComment before it posts, and for any other dismissal, so the draft
     * is saved each time the sheet closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        QDSoftInputUtil.closeKeyboard(mCommentEt, mContext);

        // 存储数据
        storeParagraphComment();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_commentary_commit) {
            addComment();
        }
    }

    // 发评论
    private void addComment() {
        // Checks run in this order: network, wrapped line count, empty text, minimum length,
        // maximum length; each failure keeps the sheet open.
        if (!QDNetUtil.isNetworkConnected(mContext)) {
            QDToast.showAtCenter(mContext, R.string.network_error_check_and_retry, Toast.LENGTH_SHORT);
            return;
        }

        // The count is of wrapped lines in the field's layout, not of newline characters.
        if (mCommentEt.getLayout().getLineCount() > MAX_LINES) {
            QDToast.showAtCenter(mContext, "内容只能输入" + MAX_LINES + "行哦~", Toast.LENGTH_SHORT);
            return;
        }

        final String content = mCommentEt.getText().toString().trim();
        // The trimmed text is written back, so the draft that dismiss saves holds the trimmed
        // text.
        mCommentEt.setText(content);

        if (content.length() == 0) {
            return;
        }

        // For example, "abcd" (4 characters) shows the minimum-length toast, while "abcde" passes.
        if (content.length() < MIN_LENGTH) {
            QDToast.showAtCenter(mContext, R.string.author_comment_min_length_toast, Toast.LENGTH_SHORT);
            return;
        }

        if (content.length() > MAX_LENGTH) {
            QDToast.showAtCenter(mContext, R.string.author_comment_max_length_toast, Toast.LENGTH_SHORT);
            return;
        }

        // The sheet is dismissed first, which saves the draft; the request then runs on pool
        // thread 0, and the captured content is final for that reason.
        dismiss();
        ThreadPool.getInstance(0).execute(new Runnable() {
            @Override
            public void run() {
                // Sends the chapter, paragraph, type, text and reply fields; the book id is not
                // part of this request.
                QDHttpResp httpResp = BookApi.postReplyAuthorComment(mChapterId, mCommentId, mType, content, mReplyId, mReplyUserId, mReplyNickName);

                if (httpResp.isSuccess()) {
                    try {
                        JSONObject json = new JSONObject(httpResp.getData());
                        // A nonzero code shows a failure toast and leaves the draft saved; codes
                        // -23018 and -23019 choose the author_comment_key_toast message instead of
                        // the generic one.
                        if (json.optInt("code") != 0) {
                            String errorToast = mContext.getResources().getString(R.string.author_comment_report_fail);
                            if (json.optInt("code") == -23018 || json.optInt("code") == -23019) {
                                errorToast = mContext.getResources().getString(R.string.author_comment_key_toast);
                            }
                            QDToast.showAtCenter(mContext, errorToast, Toast.LENGTH_SHORT);

                            return;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // A failed HTTP response also keeps the draft, so reopening the sheet for the
                    // same chapter brings the text back.
                    QDToast.showAtCenter(mContext, R.string.author_comment_report_fail, Toast.LENGTH_SHORT);
                    return;
                }

                // On success the code shows a toast, records the statistic, clears the draft and
                // notifies the listener, all on the pool thread.
                QDToast.showAtCenter(mContext, R.string.author_comment_report_success, Toast.LENGTH_SHORT);
                TogetherStatistic.staticChapterEndCommentToast(mBookId, mChapterId, mCommentId);
                clearParagraphCommentRecord();
                notifySuccess();
            }
        });
    }

    // 清除缓存数据
    private void clearParagraphCommentRecord() {
        // Overwrites the single draft slot that storeParagraphComment writes and
        // restoreParagraphComment reads.
        QDConfig.getInstance().SetSetting("AuthorCommentRecordText", "");
    }

    // 存储段评缓存数据
    private void storeParagraphComment() {
        // Saves the book, chapter, chapter content and the field's current text; the one settings
        // key is shared by every book, so each save replaces the previous draft.
        ParagraphCommentRecord record = new ParagraphCommentRecord()
                .setBookId(mBookId)
                .setChapterId(mChapterId)
                .setContent(mContent)
                .setComment(mCommentEt.getText().toString());
        String jsonStr = record.toJsonString();

        QDConfig.getInstance().SetSetting("AuthorCommentRecordText", jsonStr);
    }

    // 恢复段评缓存数据
    private void restoreParagraphComment() {
        String jsonStr = QDConfig.getInstance().GetSetting("AuthorCommentRecordText", "");
        // When nothing parses into a record, the method returns and leaves the field unchanged.
        ParagraphCommentRecord record = GsonWrap.buildGson().fromJson(jsonStr, ParagraphCommentRecord.class);
        if (record == null) {
            return;
        }

        // Only book and chapter are compared, not the paragraph or reply ids, so a draft saved for
        // book 7 chapter 12 appears in any dialog opened for book 7 chapter 12.
        if (record.getBookId() == mBookId && record.getChapterId() == mChapterId) {
            mCommentEt.setText(record.getComment());

            CharSequence content = mCommentEt.getText();
            if (content != null) {
                Spannable spannable = (Spannable)content;
                // Puts the cursor after the restored text so that typing continues at its end.
                Selection.setSelection(spannable, content.length());
            }
        }
    }


    /**
     * Called from the worker thread in addComment, so the listener runs off the main thread.
     */
    public void notifySuccess() {
        if (mListener == null) {
            return;
        }
        mListener.onAuthorCommentSuccess(mBookId, mChapterId, mCount + 1);
    }

    public void setListener(AuthorCommentListener listener) {
        mListener = listener;
    }
    public interface AuthorCommentListener{
        void onAuthorCommentSuccess(long bookId, long chapterId, int count);
    }
}
