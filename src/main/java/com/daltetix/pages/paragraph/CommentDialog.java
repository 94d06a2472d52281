/*
 * Bottom-sheet editor for writing a comment or reply on a paragraph and sending it. The
 * constructor inflates and wires the views, then setCommentInfo fills in the book, chapter,
 * paragraph and reply target and restores any saved draft for that paragraph. showDialog shows the
 * sheet and opens the keyboard, and dismiss closes the keyboard and saves the typed text as the
 * draft. Sending checks the text, dismisses, posts the comment on a pool thread, and on success
 * clears the draft and passes the new count to the CommentListener. A single QDConfig setting
 * holds the draft, so each save replaces the previous one.
 */
package com.daltetix.pages.paragraph;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.entity.CommentResult;
import com.jaltelio.QDReader.component.entity.ParagraphCommentRecord;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.base.listenner.SoftKeyBoardListener;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.util.QDSoftInputUtil;
import com.ixlefen.library.widgets.dialog.YBottomSheet;
import com.ixlefen.library.widgets.util.ActivityUtil;

public class CommentDialog extends YBottomSheet implements View.OnClickListener {

    private Context mContext;
    /**
     * Upper bound on characters. Past it the counter turns to the warning color and addComment
     * rejects the text.
     */
    public static final int MAX_LENGTH = 150;
    /**
     * Upper bound on rendered lines of the input, read from its Layout when sending.
     */
    public static final int MAX_LINES = 15;
    public static final int BOOK_TYPE = 1;
    public static final int TYPE_CHAPTER = 1;
    public static final int TYPE_PARAGRAPH = 2;
    private EditText mCommentEt;
    private TextView mWordCountTv;
    private TextView mCancelTv;
    private TextView mSendTv;
    private TextView mParagraphContentTv;
    private long mBookId, mChapterId; // 书籍和章节ID
    private int mType;
    private int mParagraphId = 0; //第几段
    private int mEmotionId = 0; //点评表情Id
    private long mReplyCommentId = 0; //回复的评论
    private long mReplyUserId = 0; //回复的评论的用户的ID
    private int mBookType = 0; //书籍类型
    /**
     * Text of the paragraph being commented on. It is shown above the input, sent with the comment
     * and saved in the draft.
     */
    private String mContent;
    private boolean mHasSelf;
    /**
     * Comment count before this one. notifySuccess reports it plus one, e.g. 4 becomes 5.
     */
    private int mCount;
    /**
     * Used here only as an argument to the submit statistic.
     */
    private int mEmotionABTestType = 1;
    private CommentListener mListener;
    private View mRootView;
    /**
     * Chooses which success toast is shown after sending.
     */
    private boolean mIsReply;
    private String mReplyName = null;

    public CommentDialog(Context context) {
        super(context);
        this.mContext = context;
        getView();
    }

    public CommentDialog(Context context, String replyName) {
        super(context);
        this.mContext = context;
        // Set before getView runs so the input hint can include the name.
        this.mReplyName = replyName;
        getView();
    }

    /**
     * Send starts disabled at 30% opacity because the input is empty. mContent is still null at
     * this point, so the paragraph text only appears once setCommentInfo runs.
     */
    private void getView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_commentary_report, null);
        mCancelTv = mRootView.findViewById(R.id.tv_cancel);
        mCancelTv.setOnClickListener(this);
        mSendTv = mRootView.findViewById(R.id.tv_commentary_commit);
        mSendTv.setOnClickListener(this);
        mSendTv.setEnabled(false);
        mSendTv.setAlpha(0.3f);
        mCommentEt = mRootView.findViewById(R.id.edit_commentray);
        if (mReplyName != null) {
            mCommentEt.setHint("@" + String.format(mContext.getString(R.string.commentary_ideas_for_reply), mReplyName));
        }
        mWordCountTv = mRootView.findViewById(R.id.tv_commentary_words);
        mParagraphContentTv = mRootView.findViewById(R.id.tv_commentary_content);
        mParagraphContentTv.setText(mContent);
        mWordCountTv.setText("0/" + MAX_LENGTH);
        configEditText();
        // The keyboard listener needs an Activity. With any other context, the spacer view keeps
        // whatever visibility the layout gives it.
        if (mContext instanceof Activity) {
            SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    // The spacer is shown only on brands that isHuawei matches, but it is hidden
                    // on every keyboard hide.
                    if (isHuawei()) {
                        mRootView.findViewById(R.id.view_seat).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void keyBoardHide(int height) {
                    mRootView.findViewById(R.id.view_seat).setVisibility(View.GONE);
                }
            });
        }
        setContentView(mRootView);
    }

    /**
     * True when Build.BRAND equals HUAWEI in any letter case or is exactly HONOR. For example,
     * "huawei" matches but "Honor" does not.
     */
    private boolean isHuawei() {
        String brand = android.os.Build.BRAND;
        if (TextUtils.isEmpty(brand))
            return false;
        return brand.equalsIgnoreCase("HUAWEI") || "HONOR".equals(brand);
    }

    private void configEditText() {
        mCommentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the chars of the whole text. For example, 151 chars shows "151/150" in
                // primary1.
                int length = s.length();
                String countString = length + "/" + MAX_LENGTH;
                mWordCountTv.setText(countString);
                int color = R.color.color3;
                if (length > MAX_LENGTH) {
                    color = R.color.primary1;
                }
                mWordCountTv.setTextColor(mWordCountTv.getResources().getColor(color));
                // Send is enabled for any non-empty text, including text over the limit.
                // addComment does the blank and length checks.
                if (length > 0) {
                    mSendTv.setEnabled(true);
                    mSendTv.setAlpha(1.0f);
                } else {
                    mSendTv.setEnabled(false);
                    mSendTv.setAlpha(0.3f);

                }
            }
        });
    }

    /**
     * Call after construction and before showDialog. The ids are assigned before
     * restoreParagraphComment runs because it compares the saved draft against them.
     */
    public void setCommentInfo(long bookId, int bookType, long chapterId, int paragraphId, long replyCommentId, long replyUserId, int type, String content, boolean hasSelf, int count, int emotionId, int emotionABTestType, boolean isReply) {
        mBookId = bookId;
        mBookType = bookType;
        mChapterId = chapterId;
        mParagraphId = paragraphId;
        mReplyCommentId = replyCommentId;
        mReplyUserId = replyUserId;
        mType = type;
        mContent = content;
        mHasSelf = hasSelf;
        mCount = count;
        mEmotionId = emotionId;
        mEmotionABTestType = emotionABTestType;
        mIsReply = isReply;

        mParagraphContentTv.setText(mContent);
        restoreParagraphComment();
    }

    /**
     * Does nothing if the host activity is destroyed or the dialog has no window. Otherwise it
     * dims the window, clears its background, shows the sheet and opens the keyboard on the input.
     */
    public void showDialog() {
        if (ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        QDDialogUtil.setDimAmount(window);
        window.setBackgroundDrawableResource(R.color.transparent);
        show();
        QDSoftInputUtil.openKeyboard(mCommentEt, mContext);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Cancel and Send both come through here, so the typed text is always saved as this
        // paragraph's draft when the sheet closes this way.
        super.dismiss();
        QDSoftInputUtil.closeKeyboard(mCommentEt, mContext);
        storeParagraphComment();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_commentary_commit) {
            addComment();
        }
    }

    /**
     * Checks run in order: network, line count, blank text, then length from 1 to MAX_LENGTH. The
     * first failure shows a toast and leaves the dialog open.
     */
    private void addComment() {
        if (!QDNetUtil.isNetworkConnected(mContext)) {
            QDToast.showAtCenter(mContext, R.string.text_network_problem, Toast.LENGTH_SHORT);
            return;
        }
        Layout layout = mCommentEt.getLayout();
        // A text of 16 wrapped lines is rejected even when it is under 150 chars.
        if (layout.getLineCount() > MAX_LINES) {
            QDToast.showAtCenter(mContext, R.string.text_lines_not_right, Toast.LENGTH_SHORT);
            return;
        }
        final String content = mCommentEt.getText().toString();
        // Whitespace-only input such as "   " is rejected here.
        if (content.trim().length() == 0) {
            QDToast.showAtCenter(mContext, R.string.text_content_not_right, Toast.LENGTH_SHORT);
            return;
        }
        if (content.length() < 1 || content.length() > MAX_LENGTH || TextUtils.isEmpty(content)) {
            QDToast.showAtCenter(mContext, R.string.text_length_not_right, Toast.LENGTH_SHORT);
            return;
        }
        // Dismissing first also saves the text as a draft, so after a failed send it can be
        // restored. A successful send clears it below.
        dismiss(); // 点完发送立即关闭弹窗
        ThreadPool.getInstance(0).execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. It sends both the paragraph text mContent and the typed
                // content, along with the reply ids and type.
                CommentResult result = ParagraphCommentApi.addChapterComment(mBookId, mBookType, mChapterId, mParagraphId, mContent, content, mReplyCommentId, mReplyUserId, mType);
                // Only code 0 counts as success. Otherwise the server's message is shown, or the
                // network-problem text if there is no result or no message.
                if (result != null && result.getCode() == 0) {
                    if (!mIsReply) {
                        QDToast.showAtCenter(mContext, R.string.commentary_report_success, Toast.LENGTH_SHORT);
                    } else {
                        QDToast.showAtCenter(mContext, R.string.commentary_report_success1, Toast.LENGTH_SHORT);
                    }
                    clearParagraphCommentRecord();
                    notifySuccess();
                } else {
                    String message = (result != null && !TextUtils.isEmpty(result.getMsg())) ? result.getMsg() : mContext.getResources().getString(R.string.text_network_problem);
                    QDToast.showAtCenter(mContext, message, Toast.LENGTH_SHORT);
                }
            }
        });
        // Recorded as soon as the request is queued, whatever its outcome.
        TogetherStatistic.statisticSubmitComment(mBookId, mChapterId, mParagraphId, mEmotionABTestType);
    }

    private void clearParagraphCommentRecord() {
        // An empty stored string makes restoreParagraphComment find no record.
        QDConfig.getInstance().SetSetting("ParagraphCommentRecord", "");
    }

    /**
     * Saves the ids, the paragraph text and the typed text as JSON under one key, replacing any
     * earlier draft for any paragraph.
     */
    private void storeParagraphComment() {
        ParagraphCommentRecord paragraphCommentRecord = new ParagraphCommentRecord()
                .setBookId(mBookId)
                .setChapterId(mChapterId)
                .setParagraphId(mParagraphId)
                .setContent(mContent)
                .setComment(mCommentEt.getText().toString());
        String value = paragraphCommentRecord.toJsonString();
        QDConfig.getInstance().SetSetting("ParagraphCommentRecord", value);
    }

    private void restoreParagraphComment() {
        String value = QDConfig.getInstance().GetSetting("ParagraphCommentRecord", "");
        // Gson returns null for an empty string, so having no draft leads to the early return
        // below.
        ParagraphCommentRecord paragraphCommentRecord = GsonWrap.buildGson().fromJson(value, ParagraphCommentRecord.class);
        if (paragraphCommentRecord == null) {
            return;
        }
        // The draft is restored only for the same book, chapter and paragraph. The paragraph text
        // is not compared.
        if (paragraphCommentRecord.getBookId() != mBookId
                || paragraphCommentRecord.getChapterId() != mChapterId
                || paragraphCommentRecord.getParagraphId() != mParagraphId) {
            return;
        }
        mCommentEt.setText(paragraphCommentRecord.getComment());
        Editable editable = mCommentEt.getText();
        if (editable != null) {
            // Puts the cursor after the restored text.
            Selection.setSelection((Spannable) editable, editable.length());
        }
    }

    /**
     * Reports mCount + 1 with isAdd set to true. addComment calls this from the pool thread after
     * a successful send.
     */
    public void notifySuccess() {
        if (mListener == null) {
            return;
        }
        mListener.onCommentSuccess(mBookId, mChapterId, mParagraphId, mCount + 1, true, mEmotionId);
    }

    public void setListener(CommentListener listener) {
        mListener = listener;
    }

    /**
     * Receives the paragraph ids, the new comment count and the emotion id after a comment is
     * added.
     */
    public interface CommentListener {
        void onCommentSuccess(long bookId, long chapterId, int paragraphId, int commentCount, boolean isAdd, int emotionId);
    }

}
