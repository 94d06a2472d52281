/*
 * Shows a dialog for giving month tickets to the book with the given id, and reports what was sent
 * to an optional MonthDialogCallBack. showDialog shows a loading state, then loadData fetches
 * MonthInfo on a pool thread and posts it through mHandler to bindView. bindView fills a
 * three-column grid of counts or falls back to the empty/error panel. Tapping a cell selects it in
 * MyAdapter and reveals its send button. That button is forwarded to onClick, which calls
 * sendMonth to vote in the background and hide the dialog. Login (event 201) and charge events
 * from the bus reload the data.
 */
package com.daltetix.bizdialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.entity.MonthInfo;
import com.jaltelio.QDReader.component.entity.MonthResult;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.event.ChargeEvent;
import com.daltetix.event.QDRNEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import skin.support.content.res.SkinCompatResources;

public class MonthDialog extends QDBaseDialog implements View.OnClickListener {
    private static final String TAG = "MonthDialog";
    /**
     * Status value in MonthInfo data that bindView treats as "not logged in": it shows a login
     * prompt but still shows the grid.
     */
    public static final int STATUS_NOT_LOGIN = -100;
    public static final int STATUS_SUCC = 0;

    /**
     * Message handled by MyHandler to close the result dialog; showResult posts it 1500 ms after
     * showing that dialog.
     */
    public static final int MSG_HIDE_RESULT = 1;
    private RecyclerView mContainer;
    private TextView mTitle, mRemainTv, mRankView;
    private TextView mErrorTv, mActionTv;
    private View mRankContainer, mEmptyLayout, mProgress, mBelowTitleView;
    private GridLayoutManager mGridLayoutManager;
    private MyAdapter mAdapter;

    private long mBookId;
    private MonthInfo mMonthInfo;
    private View mBottomContainer;
    private MonthResultDialog mResultDialog;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * dialog must be constructed on the UI thread for the posted results to touch views safely.
     */
    private Handler mHandler = new MyHandler();
    /**
     * Counts sent successfully in this dialog, in send order, handed to the callback.
     */
    private ArrayList<Integer> mMonthTickets = new ArrayList<>();

    private MonthDialogCallBack mMonthDialogCallBack;
    public int mMonthCallbackId;

    /**
     * code is 1 after a successful send, and -1 on dismiss or on a failed send; callbackTag echoes
     * the tag given to setCallBack.
     */
    public interface MonthDialogCallBack {
        void notice(ArrayList<Integer> months, int callbackTag, int code);
    }
    public MonthDialog(Context context, long bookId) {
        super(context);
        mBookId = bookId;
        mMonthTickets.clear();
    }

    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_month, null);
        mContainer = (RecyclerView) mView.findViewById(R.id.container);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mRankContainer = mView.findViewById(R.id.month_rank);
        mRemainTv = (TextView) mView.findViewById(R.id.interaction_month_rank);
        mRankView = (TextView) mView.findViewById(R.id.interaction_month_tip);

        mAdapter = new MyAdapter(mContext, this);
        mContainer.setAdapter(mAdapter);
        // Three columns, so up to three counts fill one row; adjustHeight relies on this.
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mContainer.setLayoutManager(mGridLayoutManager);

        mProgress = mView.findViewById(R.id.loading);
        mErrorTv = (TextView) mView.findViewById(R.id.interaction_error_text);
        mActionTv = (TextView) mView.findViewById(R.id.interaction_action_tv);
        mEmptyLayout = mView.findViewById(R.id.interaction_error);//数据为空
        mBottomContainer = mView.findViewById(R.id.bottom_container);
        mBelowTitleView = mView.findViewById(R.id.below_title_ly);

        mTitle.setOnClickListener(this);
        mErrorTv.setOnClickListener(this);
        mActionTv.setOnClickListener(this);
        mRemainTv.setOnClickListener(this);
        // Taps on the root outside the content dismiss the dialog.
        mView.findViewById(R.id.dialog_root).setOnClickListener(this);

        // Color.parseColor throws IllegalArgumentException if the theme's primary1 is not a valid
        // colour string.
        String primary1 = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        mErrorTv.setTextColor(Color.parseColor(primary1));
        mActionTv.setTextColor(Color.parseColor(primary1));
        ((HxSvgImageView) mView.findViewById(R.id.tx_right_arrow)).setSingleColor(primary1);
        if (mProgress instanceof HxSvgImageView) {
            ((HxSvgImageView) mProgress).setSingleColor(primary1);
        }
        return mView;
    }

    public void showDialog() {
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
        setTransparent(true);
        show();
        // The loading state stays up until the posted bindView replaces it with the grid or the
        // empty panel.
        showLoading();
        loadData();
    }

    @Override
    public void show() {
        super.show();
        // Registered on each show; dismiss, sendMonth and release unregister.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After a successful send, showResult has already reported and cleared the callback, so
        // this -1 is only sent when nothing was reported yet.
        if (mMonthDialogCallBack != null) {
            mMonthDialogCallBack.notice(mMonthTickets, mMonthCallbackId, -1);
        }
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void handleEvent(QDRNEvent event) {
        // Only event 201 whose first parameter is the int 0 reloads the data.
        if (event.getEventId() == 201) {//登录
            if (event.getParams() != null && (int) event.getParams()[0] == 0) {
                showLoading();
                loadData();//登录成功后更新页面
            }
        }
    }

    @Subscribe
    public void handleEvent(ChargeEvent event) {
        // A charge event with code 0 reloads, so the remaining count is refreshed.
        if (event.getCode() == 0) {
            showLoading();
            loadData();
        }
    }
    private void bindView() {
        // Only a response with code 0 and non-null data reaches the grid; anything else, including
        // a null response from a failed request, shows the empty panel.
        if ((mMonthInfo != null && mMonthInfo.getData() != null && mMonthInfo.getCode() == 0)) {
            final int status = mMonthInfo.getData().getStatus();
            final int enableCnt = mMonthInfo.getData().getEnableCnt();
            final int monthTicketCnt = mMonthInfo.getData().getMonthTicketCnt();

            // When not logged in, the rank tip is left untouched, and the grid is still shown with
            // whatever cells getItemCount allows.
            if (status == STATUS_NOT_LOGIN) {
                mRemainTv.setText(R.string.login_to_donate);
                mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            } else {
                // When logged in, a non-success status or zero enabled count shows the server's
                // status message instead of the grid.
                if (status != STATUS_SUCC || enableCnt == 0) {
                    showEmpty();
                    return;
                }
                if (mMonthInfo.getData().getBookMonthTicket() != null) {
                    mRankView.setVisibility(View.VISIBLE);
                    // Rank 0 uses month_convert2 with only the month count; any other rank uses
                    // month_convert with both rank and count.
                    String rankTip = mMonthInfo.getData().getBookMonthTicket().getRank() == 0 ? String.format(mRankView.getResources().getString(R.string.month_convert2), mMonthInfo.getData().getBookMonthTicket().getMonthCnt()) : String.format(mRankView.getResources().getString(R.string.month_convert), mMonthInfo.getData().getBookMonthTicket().getRank(), mMonthInfo.getData().getBookMonthTicket().getMonthCnt());
                    mRankView.setText(rankTip);
                } else {
                    mRankView.setVisibility(View.GONE);
                }
                mRemainTv.setText(String.format(mRemainTv.getResources().getString(R.string.month_remain), monthTicketCnt + ""));
                mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color1));
            }
            mEmptyLayout.setVisibility(View.GONE);
            mContainer.setVisibility(View.VISIBLE);
            mBelowTitleView.setVisibility(View.VISIBLE);
            mRankContainer.setVisibility(View.VISIBLE);

            mAdapter.setData(mMonthInfo);
            // With three columns, fewer than 4 cells fit in one row, so the bottom area shrinks.
            // For example, enableCnt 5 and limitCnt 3 give 3 cells and a height of 166dp.
            adjustHeight(mAdapter.getItemCount() >= 4 ? false : true);
        } else {
            showEmpty();
        }
    }

    /**
     * 根据投喂档次调整高度
     *
     * @param lessThan4
     */
    private void adjustHeight(boolean lessThan4) {
        // The animation always starts at 240dp. With 4 or more cells it runs from 240 to 240 with
        // no visible change. Each reload with few cells snaps back to 240 before shrinking again.
        int endDp = lessThan4 ? 166 : 240;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(DpUtil.dp2px(240f), DpUtil.dp2px(endDp));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Writes straight into the existing LayoutParams, so the bottom container must
                // already have them (attached to its parent).
                mBottomContainer.getLayoutParams().height = value;
                mBottomContainer.requestLayout();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    private void showEmpty() {
        mRankContainer.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        mErrorTv.setVisibility(View.VISIBLE);
        mActionTv.setVisibility(View.VISIBLE);
        // Hides the spinner that showLoading turned on.
        mProgress.setVisibility(View.GONE);
        mBelowTitleView.setVisibility(View.GONE);

        String tipMsg;
        String buttonMsg = null;
        // When not logged in, shows the login prompt and button. When logged in with no data,
        // shows the network error with a retry button. Otherwise shows the server's status message
        // and action text.
        if (!QDUserManager.getInstance().isLogin()) {
            tipMsg = mContext.getResources().getString(R.string.login_user_no_login1);
            buttonMsg = mContext.getResources().getString(R.string.login_user_go_login);
        } else {
            if (mMonthInfo == null || mMonthInfo.getData() == null) {
                tipMsg = mContext.getResources().getString(R.string.network_error_fail);
                buttonMsg = mContext.getResources().getString(R.string.network_error_retry);
            }
            else{
                tipMsg = mMonthInfo.getData().getStatusMsg();
                buttonMsg = mMonthInfo.getData().getActionText();
            }
        }
        mErrorTv.setText(tipMsg);
        mActionTv.setText(buttonMsg);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the server sends no action text.
        mActionTv.setVisibility(TextUtils.isEmpty(buttonMsg) ? View.INVISIBLE : View.VISIBLE);
    }

    private void showLoading() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        mErrorTv.setVisibility(View.GONE);
        mActionTv.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        mBelowTitleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interaction_error_text:
            case R.id.interaction_action_tv:
                // Log in first when needed. Once logged in, open the server's action URL when
                // there is one; otherwise retry the load.
                if (!QDUserManager.getInstance().isLogin()) {
                    Navigator.quickLogin(mContext, -1);
                    return;
                }
                if (mMonthInfo != null && mMonthInfo.getData() != null) {
                    if (!TextUtils.isEmpty(mMonthInfo.getData().getActionUrl())) {
                        Navigator.to(mContext, mMonthInfo.getData().getActionUrl());
                    } else {
                        showLoading();
                        loadData();
                    }
                } else {
                    showLoading();
                    loadData();
                }
                break;
            case R.id.dialog_root://空白区域
                dismiss();
                break;
            // Reached only through MyAdapter forwarding; the tag is the 1-based count set in
            // onBindViewHolder.
            case R.id.send_month:
                onItemClick((int) v.getTag());
                break;
            case R.id.interaction_month_rank:
            case R.id.red_bean_remain:
                onRemainClick();
                break;

        }
    }

    /**
     * Acts only when the loaded status is "not logged in"; otherwise a tap on the remaining count
     * does nothing.
     */
    private void onRemainClick() {
        if (mMonthInfo != null && mMonthInfo.getData() != null) {
            final int status = mMonthInfo.getData().getStatus();
            if (status == STATUS_NOT_LOGIN) {
                Navigator.quickLogin(mContext, -1);
            }
        }

    }

    private void onItemClick(final int num) {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(mContext, -1);
            return;
        }
        sendMonth(num);
    }
    /**
     * Hides the dialog right away with super.dismiss, which skips this class's dismiss and its -1
     * report. The bus is unregistered here for that reason. The outcome is reported later from the
     * posted runnable.
     */
    private void sendMonth(final int num) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // Blocking network call on the pool thread; only the posted runnable touches views
                // and the callback.
                final MonthResult info = InteractionApi.voteMonthTicket(mBookId, num);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the request failed. A non-zero code shows the
                        // server's message and skips the result dialog. Either failure answers
                        // the callback with -1, as a cancel does.
                        if ((info == null || info.getCode() != 0) && mMonthDialogCallBack != null) {
                            mMonthDialogCallBack.notice(mMonthTickets, mMonthCallbackId, -1);
                        }
                        if (info == null) {
                            QDToast.showAtCenter(mContext, R.string.text_network_problem, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (info.getCode() != 0) {
                            QDToast.showAtCenter(mContext, info.getMsg(), Toast.LENGTH_SHORT);
                            return;
                        }
                        // The result dialog's second line is the data's exp; it stays null when
                        // the response has no data.
                        String year = null;
                        if (info.getData() != null) {
                            year = info.getData().getExp();
                        }
                        showResult(info.getMsg(), year, num);
                    }
                });
            }
        });
        super.dismiss();//投喂后消失
        BusProvider.getInstance().unregister(this);
    }

    public void setCallBack(MonthDialogCallBack callBack, int callBackTag) {
        mMonthDialogCallBack = callBack;
        mMonthCallbackId = callBackTag;
    }

    /**
     * Records the sent count, reports code 1 with the full list, and clears the callback so a
     * later dismiss sends no second report.
     */
    private void showResult(String resultTv1, String resultTv2, int num) {

        mMonthTickets.add(num);
        if (mMonthDialogCallBack != null) {
            if (mMonthTickets.size() > 0) {
                mMonthDialogCallBack.notice(mMonthTickets, mMonthCallbackId, 1);
                mMonthDialogCallBack = null;
            } else {
                mMonthDialogCallBack.notice(mMonthTickets, mMonthCallbackId, -1);
                mMonthDialogCallBack = null;
            }
        }
        mResultDialog = new MonthResultDialog(mContext);
        mResultDialog.setResultTv1(resultTv1);
        mResultDialog.setResultTv2(resultTv2);
        mResultDialog.show();
        // Clearing any pending hide first means an earlier timer cannot close this new result
        // early; only the latest result closes, after 1.5 s.
        mHandler.removeMessages(MSG_HIDE_RESULT);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_RESULT, 1500);
    }

    /**
     * Holds the count label and send button of one grid cell.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView num;
        private TextView send;

        public ItemHolder(View itemView) {
            super(itemView);
            num = (TextView) itemView.findViewById(R.id.num);
            send = (TextView) itemView.findViewById(R.id.send_month);
        }
    }

    /**
     * Shows min(enableCnt, limitCnt) cells numbered from 1. mSelected holds the selected number,
     * so its starting value of 0 means no cell is selected.
     */
    private static class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private Context mContext;
        private MonthInfo mMonthInfo;
        private int mSelected = 0;
        private View.OnClickListener mOnClickListener;
        public MyAdapter(Context context, View.OnClickListener onClickListener) {
            mContext = context;
            mOnClickListener = onClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_month, parent, false);
            ItemHolder itemHolder = new ItemHolder(view);
            // The adapter handles cell taps itself and forwards send-button taps to the dialog.
            itemHolder.itemView.setOnClickListener(this);
            itemHolder.send.setOnClickListener(this);
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Position 0 shows and tags 1, position 2 shows and tags 3, and so on.
            int num = position + 1;
            itemHolder.num.setText(num + "");
            itemHolder.itemView.setTag(num);
            itemHolder.send.setTag(num);

            // Only the selected cell shows its send button.
            if (mSelected == num) {
                itemHolder.send.setVisibility(View.VISIBLE);
            } else {
                itemHolder.send.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            if (mMonthInfo != null && mMonthInfo.getData() != null) {
                // For example, enableCnt 7 and limitCnt 5 give 5 cells.
                return Math.min(mMonthInfo.getData().getEnableCnt(), mMonthInfo.getData().getLimitCnt());
            }
            return 0;
        }

        public void setData(MonthInfo monthInfo) {
            // A null MonthInfo is ignored and the previous data is kept.
            if (monthInfo == null) {
                return;
            }
            mMonthInfo = monthInfo;
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_root://选中点击的item
                    mSelected = (int) v.getTag();
                    // Rebinds every cell so the send button moves from the old selection to the
                    // new one.
                    notifyDataSetChanged();
                    break;
                case R.id.send_month:
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                    break;

            }
        }

    }

    /**
     * Inner class tied to the dialog; it only closes the result dialog when MSG_HIDE_RESULT
     * arrives.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_RESULT) {
                if (mResultDialog != null && mResultDialog.isShowing()) {
                    mResultDialog.dismiss();
                }
            }
        }
    }

    private void loadData() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                final MonthInfo info = InteractionApi.getMonthInfo(mBookId);
                //mHandler抛到ui线程去
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the handler's thread, so bindView and the click handlers
                        // always read mMonthInfo there.
                        mMonthInfo = info;
                        bindView();
                    }
                });
            }
        });
    }

    /**
     * Unregisters from the bus without dismissing and without notifying the callback.
     */
    public void release() {
        BusProvider.getInstance().unregister(this);
    }
}
