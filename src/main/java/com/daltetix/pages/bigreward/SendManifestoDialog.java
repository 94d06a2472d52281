/*
 * Shows a bottom sheet where the user writes a short message to go with a large gift, beside the
 * gift image and the book's cover, name and author. The constructor stores the caller's data and
 * builds the views at once. showDialog then shows the sheet and opens the keyboard. A tap on send
 * checks the network and the message length, then sendReward adds the trimmed text to the caller's
 * parameter map and posts it. On success the listener is told, both dialogs close, and a
 * ThankCardDialog is built from the same result.
 */
package com.daltetix.pages.bigreward;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bigreward.BigRewadResultBean;
import com.daltetix.http.model.bigreward.BigRewadService;
import com.daltetix.http.model.bigreward.BigRewardBean;
import com.daltetix.util.QDSoftInputUtil;
import com.daltetix.view.support.QDFontTextView;
import com.ixlefen.library.widgets.dialog.YBottomSheet;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.util.Map;

/**
 *
 *感言 弹窗
 *
 */
public class SendManifestoDialog extends YBottomSheet implements View.OnClickListener {
    /**
     * Shared limit for the live counter and the send check, which measure differently: the counter
     * uses the raw length and the check uses the trimmed length. For example, 16 letters plus two
     * trailing spaces show "18/16" in the warning colour, yet still pass the check and send.
     */
    public static final int MAX_LENGTH = 16;

    private View mRootView;
    private QDFontTextView txSend;
    private TextView mWordCountTv; //文字字数显示
    private EditText mCommentEt;
    private ImageView mGiftImg;
    private ImageView mBookImg;
    private TextView mBookName;
    private TextView mAuthorName;
    private Context mContext;
    private BigRewardBean.BigRewardBookInfo mBookInfo;
    private SendManifestoListener mSendManifestoListener;
    /**
     * Owned by the caller and changed in place: each send writes the "vastRewardMsg" key into this
     * same map, so a second send overwrites the first message.
     */
    private Map<String, Object> mSendRewardParams;
    private String mGiftUrl;

    public interface SendManifestoListener {
        void onSuccess(BigRewadResultBean thanksgivingInfo);
    }

    /**
     * Fields are assigned before getView runs because getView reads mGiftUrl and mBookInfo. The
     * views exist as soon as the constructor returns.
     */
    public SendManifestoDialog(Context context, Map<String, Object> sendRewardParams, BigRewardBean.BigRewardBookInfo bookInfo, String giftUrl, SendManifestoListener sendManifestoListener) {
        super(context);
        mContext = context;

        mBookInfo = bookInfo;
        mSendRewardParams = sendRewardParams;
        mGiftUrl = giftUrl;
        mSendManifestoListener = sendManifestoListener;
        getView();
    }

    private void getView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_send_manifesto, null);
        txSend = mRootView.findViewById(R.id.tv_commentary_commit);
        mWordCountTv = mRootView.findViewById(R.id.tv_commentary_words);
        mCommentEt = mRootView.findViewById(R.id.edit_commentray);
        mGiftImg = mRootView.findViewById(R.id.gift_iv);
        mBookImg = mRootView.findViewById(R.id.book_iv);
        mBookName = mRootView.findViewById(R.id.book_name);
        mAuthorName = mRootView.findViewById(R.id.author_name);

        // An empty or null URL leaves the gift image as the layout draws it. A null mBookInfo
        // leaves the cover, name and author at their layout defaults.
        if(!TextUtils.isEmpty(mGiftUrl)) {
            ImageUtils.displayImage(mGiftUrl, mGiftImg);
        }

        if(mBookInfo != null) {
            String bookId = mBookInfo.bookId;
            ImageUtils.displayImage(BookApi.getCoverImageUrl(bookId), mBookImg);

            mBookName.setText(mBookInfo.bookName);
            mAuthorName.setText(mBookInfo.authorName);
        }

        mRootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        txSend.setOnClickListener(this);
        configEditText();
        // The content view is set only after every child is found and wired.
        setContentView(mRootView);
    }

    private void sendReward() {
        // The loading dialog is shown before the request, and each of the three callbacks
        // dismisses it.
        final LoadingDialog loadingDialogRecharge = new LoadingDialog(mContext);
        loadingDialogRecharge.show();

        mSendRewardParams.put("vastRewardMsg", mCommentEt.getText().toString().trim());
        RetrofitManager.getInstance().getService(BigRewadService.class).reportAppLog(mSendRewardParams)
                .subscribe(new ReadxSubscriber<BigRewadResultBean>() {

                    @Override
                    protected void onSuccess(BigRewadResultBean bigRewadResultBean) {
                        // Order on success: notify the listener, close the loading and send
                        // dialogs (which also hides the keyboard), then open the thank card with
                        // the server's result.
                        if (mSendManifestoListener != null) {
                            mSendManifestoListener.onSuccess(bigRewadResultBean);
                        }
                        loadingDialogRecharge.dismiss();
                        SendManifestoDialog.this.dismiss();

                        // Built on mContext rather than on this dialog, so it stays usable after
                        // this sheet has been dismissed just above.
                        ThankCardDialog thankCardDialog = new ThankCardDialog(mContext, bigRewadResultBean);
                        thankCardDialog.showDialog();

                        BuyApi.sendReportAppLog(1);
                    }

                    @Override
                    protected void onBizError(HttpResult<BigRewadResultBean> result) {
                        super.onBizError(result);
                        loadingDialogRecharge.dismiss();
                        // Shows the server message followed by its code. For example, msg "x" and
                        // code 5 display "x( 5 )".
                        HXToast.showShortToast(result.msg + "( " + result.code + " )");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the loading dialog is closed here; any further message is left to
                        // the superclass.
                        loadingDialogRecharge.dismiss();
                    }
                });

    }

    //文本框输入时监听控件设置
    private void configEditText() {
        mCommentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included, and rewrites the counter after each
                // edit.
                int wordNum = s.length();
                String se = wordNum + "/" + MAX_LENGTH;
                mWordCountTv.setText(se);
                int textColor;
                // The colour changes only past the limit: 16 characters keep color3, and 17 switch
                // to primary1.
                if (wordNum > MAX_LENGTH) {
                    textColor = R.color.primary1;
                } else {
                    textColor = R.color.color3;
                }
                mWordCountTv.setTextColor(mWordCountTv.getResources().getColor(textColor));
            }
        });
    }

    public void showDialog() {
        // Nothing is shown if the hosting activity is already destroyed or the window is missing.
        if (ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }
        Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        QDDialogUtil.setDimAmount(dialogWindow);
        dialogWindow.setBackgroundDrawableResource(R.color.color_00000000);
        show();
        TogetherStatistic.statisticRewardwords();

        // The keyboard is requested after show() so that the edit box is on screen.
        QDSoftInputUtil.openKeyboard(mCommentEt, mContext);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every way of closing the sheet (cancel, or a successful send) passes through here, so
        // the keyboard is hidden each time.
        QDSoftInputUtil.closeKeyboard(mCommentEt, mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                TogetherStatistic.statisticRewardwordsCancel();
                break;

            case R.id.tv_commentary_commit:
                // With no listener, the send button does nothing at all.
                if(mSendManifestoListener == null) return;

                if(!checkInputContent()){
                    return;
                }

                QDSoftInputUtil.closeKeyboard(mCommentEt, mContext);

                sendReward();

                // An empty message is allowed through; the flag is "1" when text was typed and "0"
                // otherwise.
                String commentStr = TextUtils.isEmpty(mCommentEt.getText().toString().trim()) ? "0" : "1";
                TogetherStatistic.statisticRewardwordsSubmitgift(commentStr);
                break;
        }
    }

    /**
     * Checks run in this order: the network first, then the trimmed length. A failure shows a
     * centred toast and blocks the send, and an empty message passes both checks.
     */
    private boolean checkInputContent() {
        if (!QDNetUtil.isNetworkConnected(mContext)) {
            QDToast.showAtCenter(mContext, R.string.text_network_problem, Toast.LENGTH_SHORT);
            return false;
        }
        if (mCommentEt.getText().toString().trim().length() > MAX_LENGTH) {
            QDToast.showAtCenter(mContext, R.string.big_reward_text_length_not_right, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
