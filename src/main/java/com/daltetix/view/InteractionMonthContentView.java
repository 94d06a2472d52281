/*
 * Builds the monthly-ticket voting panel for a book: a three-column grid of vote amounts taken
 * from sTicketArray, a balance line, a rank line, a limit tip and an action button that sends the
 * vote. The constructor inflates the layout, wires the listeners, and then shows either the
 * loading state or a login or network error. The host then calls setData, and refreshMonthView
 * fills in the text, preselects the first amount and switches to the OK or user-lock state. The
 * grid adapter, the item click listener and requestYP all share mSelectedItem as an index into
 * sTicketArray. voteCallBack handles the server reply on the UI thread and reports success through
 * the host callback.
 */
package com.daltetix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.bll.callback.VoteCallBack;
import com.jaltelio.QDReader.component.entity.BaseInteractionInfo;
import com.jaltelio.QDReader.component.entity.MonthTicketInteractionInfo;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.util.apputils.StringUtil;
import com.daltetix.base.BaseActivity;
import com.daltetix.statistic.InteractionStatistic;
import com.daltetix.util.Navigator;
import com.daltetix.widget.GridViewForScrollview;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class InteractionMonthContentView extends RelativeLayout implements
        Handler.Callback, View.OnClickListener {
    /**
     * Vote amounts, one per grid cell; the cell position is the index, so position 2 votes 3
     * tickets.
     */
    private static final int[] sTicketArray = new int[]{1, 2, 3, 4, 5};

    private static final int INTERACTION_LOADING = -1;
    private static final int INTERACTION_OK = 0;
    private static final int INTERACTION_ERROR_NO_LOGIN = 1;
    private static final int INTERACTION_ERROR_NO_NETWORK = 2;
    private static final int INTERACTION_ERROR_USER_LOCK = 3;
    private static final int INTERACTION_ERROR_TOAST = 4;

    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private GridViewForScrollview mGridView;
    private FrameLayout mErrorLayout;
    private TextView mErrorActionTextView;
    private ProgressBar mProgress;
    private TextView mBalanceView;

    private ToolItemAdapter mGridAdapter;

    private ImageView mHelpView;
    private TextView mRankView;
    private TextView mMonthTipTv;

    private long mBookId;
    private long mChapterId;
    private String mPageId;
    private ViewGroup mMonthRankContainer;

    private View mActionView;
    private TextView mActionTv;
    /**
     * Index of the chosen grid cell, or -1 when nothing is chosen; requestYP refuses to vote while
     * it is negative.
     */
    private int mSelectedItem = -1;
    private BaseInteractionInfo mInteractionInfo;
    private InteractionToolView.OnToolViewCallBack callBack;
    private WeakReferenceHandler handler = new WeakReferenceHandler(this);

    private View mBalanceLayout;
    public int mPageState; //0 正常  1 没登录 2 没网络


    /**
     * Only the context and attrs reach the superclass. The book, chapter and page ids must be
     * stored before init, because the listeners and voteCallBack read them later.
     */
    public InteractionMonthContentView(Context context, AttributeSet attrs, int defStyle, long bookId, long chapterId, String from) {
        super(context, attrs);
        mBookId = bookId;
        mChapterId = chapterId;
        mPageId = from;
        init();
        // Runs after initView has already set the loading state, so a failed login or network
        // check replaces the loading spinner straight away.
        setInitState();
    }


    private void init() {
        mActivity = (BaseActivity) getContext();
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initListener();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // The panel fills the parent's width and wraps its height. The grid gets a fixed 124dp
        // height below, which fits the five cells in two rows of three.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mInflater.inflate(R.layout.interaction_month_content, this, true);

        mErrorLayout = findViewById(R.id.interaction_error);
        mErrorActionTextView = findViewById(R.id.interaction_error_text);
        mProgress = findViewById(R.id.loading);
        mGridView = findViewById(R.id.interaction_grid_view);
        mBalanceView = findViewById(R.id.interaction_balance);
        mActionView = findViewById(R.id.interaction_action_btn);
        mHelpView = findViewById(R.id.interaction_help);
        mRankView = findViewById(R.id.interaction_month_rank);
        mActionTv = findViewById(R.id.interaction_action_tv);
        mBalanceLayout = findViewById(R.id.interaction_balance_layout);
        mMonthRankContainer = (ViewGroup) findViewById(R.id.month_rank);
        mMonthTipTv = (TextView) findViewById(R.id.interaction_month_tip);
        // The rank row stays hidden until refreshMonthView has rank data to show.
        mMonthRankContainer.setVisibility(View.GONE);

        mBalanceView.setText(R.string.huoqu_piaoshu);
        ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
        setId(R.id.interaction_tool_yp);
        mGridView.setNumColumns(3);
        lp.height = CommonUtil.dip2px(getContext(), 124);
        mGridView.setLayoutParams(lp);

        mGridAdapter = new ToolItemAdapter();
        mGridView.setAdapter(mGridAdapter);
        // mPageState starts at the field default 0, which equals INTERACTION_OK, so setPageState
        // would skip a first OK call. Moving to LOADING here makes sure the later OK transition
        // actually runs. All views must be looked up before this point because the state switch
        // touches them.
        setPageState(INTERACTION_LOADING);
    }

    /**
     * Shows the server-supplied message for the locked state. info must be a
     * MonthTicketInteractionInfo or the cast fails. The action label is set only when both
     * actionUrl and actionText are non-empty; otherwise mActionTv keeps whatever visibility it had
     * before.
     */
    private void setRemoteErrorText(BaseInteractionInfo info) {
        if (mErrorActionTextView == null || info == null) {
            return;
        }
        MonthTicketInteractionInfo ticketInteractionInfo = (MonthTicketInteractionInfo) info;
        mErrorActionTextView.setVisibility(View.VISIBLE);
        mErrorActionTextView.setText("");
        mErrorActionTextView.setText(ticketInteractionInfo.message);
        if (TextUtils.isEmpty(ticketInteractionInfo.actionUrl)
                || TextUtils.isEmpty(ticketInteractionInfo.actionText)) {
            return;
        }
        if (!TextUtils.isEmpty(ticketInteractionInfo.actionText)) {
            mActionTv.setVisibility(View.VISIBLE);
            mActionTv.setText(ticketInteractionInfo.actionText);
        } else {
            mActionTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads mPageState, so setPageState must assign the new state before calling this. Only the
     * no-login and no-network states get local strings; any other state returns without changing a
     * view.
     */
    private void setLocalErrorText() {
        String message;
        String buttenText;
        if (mPageState == INTERACTION_ERROR_NO_LOGIN) {
            message = getResources().getString(R.string.login_user_no_login1);
            buttenText = getResources().getString(R.string.login_user_go_login);
        } else if (mPageState == INTERACTION_ERROR_NO_NETWORK) {
            message = getResources().getString(R.string.network_error_fail);
            buttenText = getResources().getString(R.string.network_error_retry);
        } else {
            return;
        }
        mErrorActionTextView.setText(message);
        mActionTv.setText(buttenText);
        mActionTv.setVisibility(View.VISIBLE);
        mErrorActionTextView.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }


    //错误状态 显示错误布局
    public void setPageState(int pageState) {
        // Repeating the current state is a no-op, so a caller cannot use the same state to refresh
        // the layout.
        if (mPageState == pageState) {
            QDLog.d("setPageState   mPageState == state");
            return;
        }
        mPageState = pageState;
        // The spinner is hidden for every state and turned back on only in the LOADING branch.
        mProgress.setVisibility(View.GONE);
        switch (pageState) {
            case INTERACTION_LOADING:
                mMonthRankContainer.setVisibility(View.INVISIBLE);
                mGridView.setVisibility(View.INVISIBLE);

                mBalanceLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorActionTextView.setVisibility(View.GONE);
                mActionTv.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
                mActionView.setVisibility(View.VISIBLE);
                mActionView.setEnabled(false);
                mActionView.setAlpha(0.3f);
                QDLog.d("setPageState: INTERACTION_LOADING");
                break;
            case INTERACTION_OK:
            // The OK and toast states share one layout. The adapter is notified so each cell
            // re-reads mInteractionInfo and mSelectedItem.
            case INTERACTION_ERROR_TOAST:
                mGridView.setVisibility(View.VISIBLE);
                mBalanceLayout.setVisibility(View.VISIBLE);
                mMonthRankContainer.setVisibility(View.VISIBLE);
                if (mGridAdapter != null) {
                    QDLog.d("setPageState: INTERACTION_OK/TOAST:mGridAdapter.notifyDataSetChanged");
                    mGridAdapter.notifyDataSetChanged();
                }
                mErrorLayout.setVisibility(View.GONE);
                mActionView.setVisibility(View.VISIBLE);
                mActionView.setEnabled(true);
                mActionView.setAlpha(1.0f);
                QDLog.d("setPageState: INTERACTION_ERROR_TOAST/INTERACTION_OK");
                break;
            // In the no-login state the action button is hidden as well as disabled. The user
            // reaches login through the error layout click instead.
            case INTERACTION_ERROR_NO_LOGIN:
                mGridView.setVisibility(View.INVISIBLE);
                setLocalErrorText();
                mActionView.setEnabled(false);
                mActionView.setVisibility(View.INVISIBLE);
                mActionView.setAlpha(0.3f);
                mMonthRankContainer.setVisibility(View.INVISIBLE);
                mBalanceLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                QDLog.d("setPageState: INTERACTION_ERROR_NO_LOGIN/INTERACTION_ERROR_NO_NETWORK");
                break;
            // Unlike the no-login state, the action button stays visible here but dimmed and
            // disabled.
            case INTERACTION_ERROR_NO_NETWORK:
                mGridView.setVisibility(View.INVISIBLE);
                setLocalErrorText();
                mActionView.setEnabled(false);
                mActionView.setVisibility(View.VISIBLE);
                mMonthRankContainer.setVisibility(View.INVISIBLE);
                mBalanceLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                mActionView.setAlpha(0.3f);
                QDLog.d("setPageState: INTERACTION_ERROR_NO_LOGIN/INTERACTION_ERROR_NO_NETWORK");
                break;
            // No error text is set in this branch. refreshMonthView calls setRemoteErrorText right
            // after switching to this state.
            case INTERACTION_ERROR_USER_LOCK:
                mGridView.setVisibility(View.INVISIBLE);
                mMonthRankContainer.setVisibility(View.INVISIBLE);
                mActionView.setVisibility(View.VISIBLE);
                mActionView.setEnabled(false);
                mActionView.setAlpha(0.3f);
                mErrorLayout.setVisibility(View.VISIBLE);
                mBalanceLayout.setVisibility(View.GONE);
                QDLog.d("setPageState: INTERACTION_ERROR_USER_LOCK");
                break;
            default:
                break;
        }
    }


    private class ToolItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sTicketArray.length;
        }

        @Override
        public Object getItem(int position) {
            return sTicketArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.interaction_tool_grid_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int ticket = sTicketArray[position];
            final MonthTicketInteractionInfo monthTicketInteractionInfo = (MonthTicketInteractionInfo) mInteractionInfo;
            // Whether a cell is tappable depends on canVoteMonthTicket for that amount;
            // mInteractionInfo is cast to the month-ticket type first.
            boolean isEnable = MonthTicketInteractionInfo.canVoteMonthTicket(monthTicketInteractionInfo, ticket);
            viewHolder.numView.setEnabled(isEnable);
            int textColor = isEnable ? R.color.color_text1 : R.color.color_text9;
            viewHolder.numView.setTextColor(SkinCompatResources.getInstance().getColor(textColor));
            viewHolder.numView.setText(ticket + "张");

            int resId;
            // The selected background wins over the enabled and disabled backgrounds, so a
            // selected cell always shows as selected.
            if (position == mSelectedItem) {
                resId = R.drawable.ic_month_bg_select;
            } else {
                resId = isEnable ? R.drawable.ic_month_bg_enable : R.drawable.ic_month_bg_disable;
            }
            viewHolder.bg.setImageDrawable(SkinCompatResources.getInstance().getDrawable(resId));
            return convertView;
        }
    }

    /**
     * Reports whether the cell at position can be chosen, using the same check the adapter uses to
     * grey a cell out.
     */
    private boolean gridViewItemClickEventResolve(int position) {
        final MonthTicketInteractionInfo interactionInfo = (MonthTicketInteractionInfo) mInteractionInfo;
        boolean isEnable = MonthTicketInteractionInfo.canVoteMonthTicket(interactionInfo, sTicketArray[position]);
        return isEnable;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    //添加事件处理
    private void initListener() {
        // The error area does different things per state. No-login opens the login screen with
        // request code 99, and no-network asks the host to refresh. In any other state it opens
        // actionUrl via startWebView(true), which does nothing until setData has supplied info.
        mErrorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPageState == INTERACTION_ERROR_NO_LOGIN) {
                    Navigator.openLogin(mActivity, 99);
                } else if (mPageState == INTERACTION_ERROR_NO_NETWORK) {
                    if (callBack != null) {
                        callBack.onRefresh();
                    }
                } else {
                    startWebView(true);
                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected cell again changes nothing. Tapping a disabled cell also
                // keeps the previous selection, because only enabled cells update mSelectedItem.
                if (mSelectedItem == position) {
                    return;
                }

                if (gridViewItemClickEventResolve(position)) {
                    mSelectedItem = position;
                    mGridAdapter.notifyDataSetChanged();
                }
            }
        });

        mHelpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebView(false);
            }
        });

        // Login is checked when the button is clicked, not through mPageState, so a session that
        // expired after setup still goes to login instead of sending the vote.
        mActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isLogin()) {
                    Navigator.openLogin(mActivity, 99);
                } else {
                    requestYP();
                }

            }
        });
    }

    /**
     * The host callback used for retry on network error and to report a finished vote; it may stay
     * null, and every use checks for that.
     */
    public void setCallBack(InteractionToolView.OnToolViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
    }

    /**
     * With error true it opens actionUrl from the server info; otherwise it opens helpUrl. It does
     * nothing when no info has arrived yet or the chosen URL is empty.
     */
    private void startWebView(boolean error) {
        if (mInteractionInfo == null) {
            return;
        }
        String url = error ? mInteractionInfo.actionUrl : mInteractionInfo.helpUrl;
        if (!TextUtils.isEmpty(url)) {
            Navigator.openInternalUrl(mActivity, url);
        }
    }

    /**
     * Turns the selection into an amount, for example mSelectedItem 0 sends 1 ticket. It asks the
     * user to pick an amount when nothing is selected.
     */
    private void requestYP() {
        if (mSelectedItem < 0) {
            QDToast.showAtCenter(mActivity, mActivity.getString(R.string.qing_xuanze_shuliang), Toast.LENGTH_SHORT);
        } else {
            final int ticket = sTicketArray[mSelectedItem];
            InteractionApi.voteMonthTicket(getContext(), mBookId, ticket, voteCallBack);
        }
    }

    /**
     * result must be non-null and a MonthTicketInteractionInfo, because refreshMonthView casts it.
     * The button is enabled here only when the info allows it, and refreshMonthView may disable it
     * again.
     */
    public void setData(int balance, BaseInteractionInfo result) {
        mBalance = balance;
        mInteractionInfo = result;
        if (result.enable()) {
            mActionView.setEnabled(true);
        }
        refreshMonthView();
    }

    private void refreshMonthView() {
        final MonthTicketInteractionInfo monthTicketInteractionInfo = (MonthTicketInteractionInfo) mInteractionInfo;
        // Builds the balance line from three pieces: the leading label, then the total ticket
        // count in the primary colour, then the trailing label in normal text colour.
        mBalanceView.setText(getResources().getString(R.string.interaction_month_balancce1));
        StringUtil.setColorSpanTextAppend(monthTicketInteractionInfo.totalTicketCount + ""
                , SkinCompatResources.getInstance().getColor(R.color.primary1), mBalanceView);
        StringUtil.setColorSpanTextAppend(getResources().getString(R.string.interaction_month_balancce2)
                , SkinCompatResources.getInstance().getColor(R.color.color_text1), mBalanceView);


        // Both counts must be non-zero. For example, total 3 with available 0 still sends the
        // panel to the user-lock state.
        boolean hasTickets = monthTicketInteractionInfo.totalTicketCount != 0 && monthTicketInteractionInfo.availableTicketCount != 0;
        // When voting is off or no tickets are left, the state switches first and the server
        // message is written after, because the USER_LOCK branch does not set error text itself.
        if (!(monthTicketInteractionInfo.enable() && hasTickets)) {
            setPageState(INTERACTION_ERROR_USER_LOCK);
            mActionView.setEnabled(false);
            setRemoteErrorText(monthTicketInteractionInfo);
            return;
        }

        // Preselects the first cell, 1 ticket, so the user can vote with one tap.
        mSelectedItem = getDefaultItem(monthTicketInteractionInfo);

        mMonthRankContainer.setVisibility(View.VISIBLE);
        // A rank of 0 means the book is not on the list; that text shows only monthCnt, while a
        // ranked book shows both rank and monthCnt.
        if (monthTicketInteractionInfo.rank == 0) {
            mRankView.setText(String.format(getResources().getString(R.string.interaction_rank_not_on_list), "" + monthTicketInteractionInfo.monthCnt));
        } else {
            mRankView.setText(String.format(getResources().getString(R.string.interaction_rank), "" + monthTicketInteractionInfo.rank, "" + monthTicketInteractionInfo.monthCnt));
        }
        mGridAdapter.notifyDataSetChanged();
        mMonthTipTv.setText(String.format(mMonthTipTv.getResources().getString(R.string.interaction_month_max), monthTicketInteractionInfo.limitCnt));
        // The last step shows the grid, balance and rank and enables the action button.
        setPageState(INTERACTION_OK);
    }

    /**
     * Returns 0, the first cell, only when voting is enabled and both ticket counts are at least
     * 1; otherwise it returns -1 for no selection.
     */
    private int getDefaultItem(MonthTicketInteractionInfo monthTicketInteractionInfo) {
        if (!monthTicketInteractionInfo.enable() || monthTicketInteractionInfo.availableTicketCount < 1 || monthTicketInteractionInfo.totalTicketCount < 1) {
            return -1;
        }
        return 0;
    }

    /**
     * Prefers the server message when no tickets are available and the message is non-empty and
     * not the literal text "null". Otherwise it formats the available count into the standard
     * string.
     */
    private String getMonthMessage(MonthTicketInteractionInfo monthTicketInteractionInfo) {
        if (monthTicketInteractionInfo.availableTicketCount == 0 && !TextUtils.isEmpty(monthTicketInteractionInfo.message) && !"null".equals(monthTicketInteractionInfo.message)) {
            return monthTicketInteractionInfo.message;
        } else {
            return String.format(getResources().getString(R.string.interaction_vote_available), monthTicketInteractionInfo.availableTicketCount);
        }
    }

    private int mBalance;

    /**
     * Updates the book id used by later votes and statistics.
     */
    public void setBookData(long qdBookId, String bookName) {
        mBookId = qdBookId;
    }


    /**
     * Login is checked before the network, so a logged-out user sees the login prompt even when
     * offline. If both checks pass, the panel stays in loading until setData.
     */
    private void setInitState() {
        if (!mActivity.isLogin()) {
            setPageState(INTERACTION_ERROR_NO_LOGIN);
        } else if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            setPageState(INTERACTION_ERROR_NO_NETWORK);
        }
    }

    /**
     * Marks a failed fetch by disabling the action button and replacing the balance text with the
     * failure string.
     */
    public void setErrorActionMessage(String str) {
        mActionView.setEnabled(false);
        mBalanceView.setText(R.string.huoqu_shibai);
    }

    /**
     * Returns the id assigned in initView, R.id.interaction_tool_yp.
     */
    public int getRootViewId() {
        return getId();
    }

    /**
     * Returns ids of the grid, the action button and the rank container, all inside the inflated
     * layout.
     */
    public int[] getChildViewIds() {
        return new int[]{R.id.interaction_grid_view, R.id.interaction_action_btn, R.id.month_rank};
    }

    /**
     * Answers for vote requests started in requestYP.
     */
    private VoteCallBack voteCallBack = new VoteCallBack() {

        @Override
        public void onStart() {
            InteractionStatistic.statisticSendMonth(mPageId, "" + mBookId, "" + mChapterId);
            // Disables the button so a second vote cannot start until the success or error handler
            // enables it again.
            mActionView.setEnabled(false);
        }

        @Override
        public void onVoteSuccess(final QDHttpResp resp) {
            // View.post runs the result handling on the UI thread; toasts and view changes happen
            // only in the posted runnable.
            post(new Runnable() {
                @Override
                public void run() {
                    mActionView.setEnabled(true);
                    if (callBack != null) {
                        callBack.onVoteMonthResult();
                    }

                    final JSONObject json = resp.getJson();
                    if (json != null) {
                        // A success reply carries its text under "msg"; a blank or missing value
                        // falls back to the generic success string.
                        final String message = json.optString("msg", "");
                        QDToast.showAtCenter(mActivity, StringUtil.isBlank(message) ? mActivity.getString(R.string.success) : message, Toast.LENGTH_SHORT);
                    } else {
                        QDToast.showAtCenter(mActivity, mActivity.getString(R.string.success), Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        @Override
        public void onError(final int status, int code, final QDHttpResp error) {
            post(new Runnable() {
                @Override
                public void run() {
                    mActionView.setEnabled(true);
                    switch (status) {
                        // Status -2 sends the user to login with the same request code 99 used
                        // elsewhere in this panel.
                        case -2://未登录
                            Navigator.openLogin(mActivity, 99);
                            break;
                        default:
                            final JSONObject json = error.getJson();
                            if (json != null) {
                                // An error reply is read under "message", not "msg" as on success;
                                // a blank value shows the generic failure string.
                                final String message = json.optString("message", "");
                                QDToast.showAtCenter(mActivity, StringUtil.isBlank(message) ? mActivity.getString(R.string.failure) : message, Toast.LENGTH_SHORT);
                            } else {
                                QDToast.showAtCenter(mActivity, mActivity.getString(R.string.failure), Toast.LENGTH_SHORT);
                            }
                            break;
                    }
                }
            });
        }
    };

    /**
     * Holds the cell's text and background views so getView does not repeat the findViewById
     * lookups on recycled cells.
     */
    private class ViewHolder {
        public View itemView;
        public TextView numView;
        public ImageView bg;

        public ViewHolder(View convertView) {
            itemView = convertView.findViewById(R.id.iteration_item_root);
            numView = (TextView) convertView.findViewById(R.id.num_view);
            bg = (ImageView) convertView.findViewById(R.id.bg);
        }

    }
}
