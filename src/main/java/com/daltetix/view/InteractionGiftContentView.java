/*
 * Builds a panel where a signed-in reader picks one of up to six gifts, a quantity and, when the
 * book has roles, a role, then sends the gift for a book through the interaction API. The host
 * constructs it, which checks login and network at once, then calls setData with the balance and
 * the gift info. refreshGiftView then fills the role strip and grid and moves the page to the
 * ready state, or to state 3 when the info is not enabled. Grid taps, the plus and minus buttons
 * and handler-driven long-press repeats change mSelectedItem and mGiftSelectedNum, and
 * refreshGiftBottomViews then redraws the count, price text and grid. The send button runs
 * requestSendGift, whose result reaches voteCallBack, which re-enables the button and shows a
 * toast or opens login.
 */
package com.daltetix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.bll.callback.VoteCallBack;
import com.jaltelio.QDReader.component.entity.BaseInteractionInfo;
import com.jaltelio.QDReader.component.entity.GiftInteractionInfo;
import com.jaltelio.QDReader.component.entity.InteractionInfo;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.util.apputils.StringUtil;
import com.daltetix.base.BaseActivity;
import com.daltetix.statistic.InteractionStatistic;
import com.daltetix.util.Navigator;
import com.daltetix.widget.GridViewForScrollview;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles its own handler messages for the repeating plus and minus buttons, and its own clicks
 * for role chips; the hosting context must be a BaseActivity because init casts it.
 */
@Deprecated
public class InteractionGiftContentView extends RelativeLayout implements Handler.Callback
        ,View.OnClickListener
{

    private LayoutInflater mInflater;
    private long mBookId;
    private long mChapterId;
    /**
     * Page state: -1 loading, 0 or 4 ready, 1 not logged in, 2 no network, 3 interaction not
     * enabled. setPageState only acts when the value changes.
     */
    public int mPageState;
    private FrameLayout mErrorLayout;
    private TextView mErrorActionTextView;
    private GridViewForScrollview mGridView;
    public ViewGroup mRoleContainer;
    private ViewGroup mRoleListScrollView;
    private LinearLayout mRolesLayout;
    private RelativeLayout mBottomLayout;
    private ViewGroup mCustomGiftNumLayout;
    private TextView mBalanceView;
    private View mActionView;
    private TextView mActionTextView;
    private WeakReferenceHandler mHandler;
    private ImageView mGiftMinus;
    private ImageView mGiftAdd;
    private TextView GiftCustomNumTv;
    private boolean mGiftMinusOnLongClick = false;
    private boolean mGiftAddOnLongClick = false;
    private ToolItemAdapter mGridAdapter;
    /**
     * Index into mGiftList of the chosen gift, -1 until gift data arrives; getGiftPrice and
     * requestSendGift index the list with it.
     */
    private int mSelectedItem = -1;
    /**
     * Index of the highlighted role, matching both roleList and the child order in mRolesLayout;
     * it keeps its value across later setData calls.
     */
    private int mRoleSelectedItem = 0;
    /**
     * Quantity of the chosen gift, kept between 1 and giftMaxCount by the buttons and reset to 1
     * on a new gift or new data.
     */
    private int mGiftSelectedNum = 1;
    private String sayInfo = "";
    private List<GiftInteractionInfo.GiveGiftInfo> mGiftList;

    /**
     * Message codes for one step of the plus and minus repeats; handleMessage re-posts them every
     * 100 ms while the matching long-click flag stays true.
     */
    private final int DS_ADD_ON_CLICK_MSG = 111;
    private final int DS_MINUS_ON_CLICK_MSG = 222;
    /**
     * Role id that refreshGiftView moves to the front of the role list, so it is shown first and
     * preselected while mRoleSelectedItem is 0.
     */
    private long mDefultRoleId;
    private ProgressBar mProgress;
    /**
     * Balance from setData; it is compared against price times quantity to choose between the send
     * text and the recharge text.
     */
    private int mBalance;
    private InteractionInfo mBookInfo;
    private BaseInteractionInfo mInteractionInfo;
    private static final int[] sTicketArray = new int[] { 1, 2, 3, 4, 5 };
    private InteractionToolView.OnToolViewCallBack callBack;
    private String mPageId;
    private BaseActivity mActivity;
    private String mBookType;
    /**
     * Receives the send result. The button is disabled while a request runs and re-enabled on both
     * success and error, so no second send can start in between.
     */
    private VoteCallBack voteCallBack = new VoteCallBack() {
        public void onStart() {
            mActionView.setEnabled(false);
            // Records the page id, book id and chapter id, the ids converted to strings.
            InteractionStatistic.statisticSendGift(mPageId,
                    mBookId + "", mChapterId + "");
        }

        public void onVoteSuccess(QDHttpResp resp) {
            mActionView.setEnabled(true);
            // The host is notified before any toast is shown.
            if (callBack != null) {
                callBack.onSendGiftResult();
            }
            String str;
            JSONObject json = resp.getJson();
            if (json != null) {
                // Success uses the lowercase "message" key and falls back to the generic success
                // text when it is blank; a body without JSON also gets the generic text.
                String msg = json.optString("message", "");

                str = msg;
                if (StringUtil.isBlank(msg))
                    str = mActivity.getString(R.string.success);
                QDToast.showAtCenter(mActivity, str, Toast.LENGTH_SHORT);
                return;
            }
            QDToast.showAtCenter(mActivity, mActivity.getString(R.string.success), Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(int code, int type, QDHttpResp resp) {
            mActionView.setEnabled(true);
            // Code -2 opens the login screen with request code 99; every other code shows a
            // failure toast.
            switch (code) {
                default:

                    JSONObject json = resp.getJson();
                    if (json != null) {
                        // Errors read the capitalised "Message" key, with the generic failure text
                        // when it is blank or the body has no JSON.
                        String serverMessage = json.optString("Message", "");
                        BaseActivity baseActivity = mActivity;
                        String msg = serverMessage;
                        if (StringUtil.isBlank(serverMessage))
                            msg = mActivity.getString(R.string.failure);
                        QDToast.showAtCenter(baseActivity, msg, Toast.LENGTH_SHORT);
                        return;
                    }
                    QDToast.showAtCenter(mActivity, mActivity.getString(R.string.failure), Toast.LENGTH_SHORT);
                    break;
                case -2:
                    Navigator.openLogin(mActivity, 99);
                    break;
            }
        }

    };

    /**
     * Stores the ids before init so later requests use them. setInitState then switches to the
     * not-logged-in or no-network state, or leaves the loading state set by initView.
     */
    public InteractionGiftContentView(Context context, AttributeSet attrs,
                                      int type, long bookId, long chapterId, String bookType, String from, long roleId){
        super(context, attrs);
        mBookId = bookId;
        mChapterId = chapterId;
        mPageId = from;
        mBookType = bookType;
        mDefultRoleId = roleId;
        init();
        setInitState();
    }

    /**
     * Caches the five views of one grid cell so recycled cells skip the lookups; itemView carries
     * the selection background and sendView the extra count line.
     */
    private class ViewHolder {
        public View itemView;
        public TextView numView;
        private TextView nameView;
        private ImageView imageView;
        private TextView sendView;

        public ViewHolder(View convertView)
        {
            this.itemView = convertView.findViewById(R.id.iteration_item_root);
            this.numView = ((TextView)convertView.findViewById(R.id.num_view));
            this.nameView = ((TextView)convertView.findViewById(R.id.name_view));
            this.imageView = ((ImageView)convertView.findViewById(R.id.image_view));
            this.sendView = ((TextView)convertView.findViewById(R.id.send_view));
        }
    }

    /**
     * Order matters: the handler and inflater must exist before initView inflates the layout, and
     * initListener needs the views that initView looks up.
     */
    private void init() {
        mActivity = (BaseActivity) getContext();
        mHandler = new WeakReferenceHandler(this);
        mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initListener();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.WRAP_CONTENT));

        setBackgroundResource(R.drawable.bottom_left_bottom_right_radius_f5f5f5_shape);
        mInflater.inflate(R.layout.interaction_gift_content, this, true);
        mErrorLayout = (FrameLayout) findViewById(R.id.interaction_error);
        mErrorActionTextView = (TextView) findViewById(R.id.interaction_error_text);
        mProgress = (ProgressBar)findViewById(R.id.loading);
        mGridView = (GridViewForScrollview)findViewById(R.id.interaction_grid_view);
        mRoleContainer = (ViewGroup)findViewById(R.id.gift_role_ll);
        mRoleListScrollView = (ViewGroup)findViewById(R.id.scroll_test);
        mRolesLayout = (LinearLayout)findViewById(R.id.roles_ll);
        mBottomLayout = (RelativeLayout)findViewById(R.id.bottom_layout);
        mBalanceView = (TextView)findViewById(R.id.interaction_balance);
        mActionView = findViewById(R.id.interaction_action_btn);
        mActionTextView = (TextView)findViewById(R.id.interaction_action_tv);
        mCustomGiftNumLayout = (ViewGroup)findViewById(R.id.custom_gift_ll);
        mGiftMinus = (ImageView)findViewById(R.id.ds_minus);
        mGiftAdd = (ImageView)findViewById(R.id.ds_add);
        GiftCustomNumTv = (TextView)findViewById(R.id.gift_num_txv);
        // Placeholder text until setData supplies the real balance.
        mBalanceView.setText(R.string.huoqu_yue);

        String str = getResources().getString(R.string.batch_order_yue_less)
                + getResources().getString(R.string.batch_order_quchongzhi);

        // Starts with the recharge text and a disabled button; setActionViewText replaces the text
        // once a gift is selected.
        mActionTextView.setText(str);
        mActionView.setEnabled(false);
        GiftCustomNumTv.setText(String.valueOf(mGiftSelectedNum));
        ViewGroup.LayoutParams layoutParams = this.mGridView.getLayoutParams();
        // This fixed id is what getRootViewId returns.
        setId(R.id.interaction_tool_ds);
        // The grid gets a fixed 232 dp height, and getGiftGridViewColumns picks a column count
        // that lays the gifts out in two rows.
        layoutParams.height = CommonUtil.dip2px(getContext(), 232.0F);
        mGridView.setLayoutParams(layoutParams);
        mGridView.setPadding(0, CommonUtil.dip2px(getContext(), 8.0F), 0, 0);
        mGridAdapter = new ToolItemAdapter();
        mGridView.setAdapter(mGridAdapter);
        // mPageState starts at 0, so -1 differs and the loading layout is applied now.
        setPageState(-1);
    }

    /**
     * Shows the server message. A comma and the highlighted action text are added only when both
     * actionUrl and actionText are present; a tap on the error layout then goes to startWebView.
     */
    private void setGiftErrorText(BaseInteractionInfo info) {
        if (((mErrorActionTextView == null) || (info == null)))
            return;
        mErrorActionTextView.setVisibility(View.VISIBLE);
        mErrorActionTextView.setText("");
        mErrorActionTextView.setText(info.message);
        if (((TextUtils.isEmpty(info.actionUrl)) || (TextUtils.isEmpty(info.actionText))))
            return;
        mErrorActionTextView.append("，");
        StringUtil.setColorSpanTextAppend(info.actionText,
                getResources().getColor(R.color.color_5CBCFF), mErrorActionTextView);
    }

    /**
     * Only states 1 and 2 have local text; for any other state the method returns without touching
     * the views. mErrorLayout is made visible only when both strings are non-empty.
     */
    private void setLocalErrorText() {
        String strPre;
        String strEnd;
        if (mPageState == 1) {
            strPre = getResources().getString(R.string.login_user_no_login);
            strEnd = getResources().getString(R.string.interaction_gift_login_now);
        } else if (mPageState == 2) {
            strPre = getResources().getString(R.string.network_error_fail);
            strEnd = getResources().getString(R.string.network_error_retry);
        }else{
            return;
        }

        mErrorActionTextView.setVisibility(View.VISIBLE);
        mErrorActionTextView.setText("");
        if (TextUtils.isEmpty(strPre))
            return;
        mErrorActionTextView.setText(strPre);
        if (TextUtils.isEmpty(strEnd))
            return;
        mErrorActionTextView.append("，");
        StringUtil.setColorSpanTextAppend(strEnd,
                getResources().getColor(R.color.color_5CBCFF), mErrorActionTextView);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each case sets the visibility of the bottom bar, grid, error layout and quantity row, plus
     * the send button's colour and enabled state. States with no case, such as 3, only store the
     * value and hide the progress bar, and the caller sets the rest.
     */
    public void setPageState(int state) {
        if (mPageState == state) {
            QDLog.d("setPageState   mPageState == state");
        }else {

            this.mPageState = state;
            // Hidden first on every change; only the loading case turns it back on.
            mProgress.setVisibility(View.GONE);
            switch (state) {
                default:
                    break;
                case -1:
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.INVISIBLE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorActionTextView.setVisibility(View.GONE);
                    mProgress.setVisibility(View.VISIBLE);
                    mCustomGiftNumLayout.setVisibility(View.GONE);
                    mActionView.setBackgroundColor(getResources().getColor(R.color.color_f2f3f5));
                    mActionView.setEnabled(false);
                    QDLog.d("setPageState: INTERACTION_LOADING");
                    break;
                // 4 and 0 share the ready layout; notifying the adapter redraws the grid with the
                // current gift list and selection.
                case 4:
                case 0:
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                    mCustomGiftNumLayout.setVisibility(View.VISIBLE);
                    mActionView.setBackgroundColor(getResources().getColor(R.color.color_FFD814));
                    if (mGridAdapter != null) {
                        QDLog.d("setPageState: INTERACTION_OK/TOAST:mGridAdapter.notifyDataSetChanged");
                        mGridAdapter.notifyDataSetChanged();
                    }
                    mErrorLayout.setVisibility(View.GONE);
                    mActionView.setEnabled(true);
                    QDLog.d("setPageState: INTERACTION_ERROR_TOAST/INTERACTION_OK");
                    break;
                case 1:
                    // The not-logged-in state hides the bottom bar as well, while the no-network
                    // state in case 2 keeps it.
                    mBottomLayout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.INVISIBLE);
                    setLocalErrorText();
                    mCustomGiftNumLayout.setVisibility(View.GONE);
                    mActionView.setBackgroundColor(getResources().getColor(R.color.color_f2f3f5));
                    mActionView.setEnabled(false);
                    QDLog.d("setPageState: INTERACTION_ERROR_NO_LOGIN");
                    break;
                case 2:
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.INVISIBLE);
                    setLocalErrorText();
                    mCustomGiftNumLayout.setVisibility(View.GONE);
                    mActionView.setBackgroundColor(getResources().getColor(R.color.color_f2f3f5));
                    mActionView.setEnabled(false);
                    QDLog.d("setPageState: INTERACTION_ERROR_NO_NETWORK");
                    break;
            }

        }

    }

    /**
     * Needs mInteractionInfo to be a GiftInteractionInfo, since giftMaxCount comes from the cast.
     * Alpha dims the button that can go no further: with giftMaxCount 10, a count of 10 dims plus,
     * 1 dims minus, and 5 keeps both bright. With giftMaxCount 1 and count 1, the second branch
     * wins and only plus is dimmed.
     */
    private void refreshGiftBottomViews(){
        GiftCustomNumTv.setText(String.valueOf(mGiftSelectedNum));
        setActionViewText(mSelectedItem, mGiftSelectedNum);
        int giftMaxCount = ((GiftInteractionInfo)mInteractionInfo).giftMaxCount;
        if (mGiftSelectedNum < giftMaxCount && mGiftSelectedNum > 1){
            mGiftAdd.setAlpha(1);
            mGiftMinus.setAlpha(1);
        }else if (mGiftSelectedNum >= giftMaxCount){
            mGiftAdd.setAlpha(0.2F);
            mGiftMinus.setAlpha(1);
        }else if (mGiftSelectedNum <= 1){
            mGiftAdd.setAlpha(1);
            mGiftMinus.setAlpha(0.2F);
        }
        // Redraws so the selected cell's extra count matches the new total.
        this.mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Each message does one step. The step re-posts itself after 100 ms while its long-click flag
     * is set, so holding a button repeats until a touch listener clears the flag. Returns false
     * for every message.
     */
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            default:
                break;
            case DS_ADD_ON_CLICK_MSG:
                if (mGiftSelectedNum < ((GiftInteractionInfo)mInteractionInfo).giftMaxCount) {
                    mGiftSelectedNum++;
                    refreshGiftBottomViews();
                }else{
                    // Only the plus repeat warns at the limit, once per tick while the button is
                    // held; minus just stops at 1.
                    QDToast.showAtCenter(this.mActivity, R.string.interaction_gift_to_max, Toast.LENGTH_SHORT);
                }
                // keep repeating while the button is held
                if (mGiftAddOnLongClick)
                    this.mHandler.sendEmptyMessageDelayed(DS_ADD_ON_CLICK_MSG, 100L);
                break;
            case DS_MINUS_ON_CLICK_MSG:
                if (mGiftSelectedNum > 1) {
                    mGiftSelectedNum = (-1 + mGiftSelectedNum);
                    refreshGiftBottomViews();
                }
                if (mGiftMinusOnLongClick)
                    mHandler.sendEmptyMessageDelayed(DS_MINUS_ON_CLICK_MSG, 100L);
                break;
        }
        return false;
    }

    private void initListener() {
        // Long click sets the flag and starts the repeat. The touch listener clears the flag on
        // up, cancel or outside, and returns false so click and long-click detection still run.
        mGiftAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                InteractionGiftContentView.this.mGiftAddOnLongClick = true;
                mHandler.sendEmptyMessage(DS_ADD_ON_CLICK_MSG);
                return false;
            }
        });

        mGiftAdd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    InteractionGiftContentView.this.mGiftAddOnLongClick = false;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    mGiftAddOnLongClick = false;
                }
                return false;
            }
        });

        mGiftAdd.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A single tap adds one only below giftMaxCount, without the limit toast that the
                // repeat shows.
                if (mGiftSelectedNum < ((GiftInteractionInfo)mInteractionInfo).giftMaxCount) {
                    mGiftSelectedNum ++;
                    refreshGiftBottomViews();
                }
            }
        });
        mGiftMinus.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mGiftMinusOnLongClick = true;
                mHandler.sendEmptyMessage(DS_MINUS_ON_CLICK_MSG);
                return false;
            }
        });
        mGiftMinus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same stop rule as the plus button: up, cancel or outside ends the minus repeat.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    mGiftMinusOnLongClick = false;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    mGiftMinusOnLongClick = false;
                }
                return false;
            }
        });
        mGiftMinus.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mGiftSelectedNum > 1){
                    mGiftSelectedNum --;
                    refreshGiftBottomViews();
                }
            }
        });
        // The tap depends on the state: 1 opens login, 2 asks the host to reload, 3 opens the help
        // url, and any other state opens the action url.
        this.mErrorLayout.setOnClickListener(new OnClickListener()
        {
            @Instrumented
            public void onClick(View view)
            {
                VdsAgent.onClick(this, view);
                if (mPageState == 1)
                    Navigator.openLogin(mActivity, 99);
                else if (mPageState == 2) {
                    if (callBack != null) {
                        callBack.onRefresh();
                    }
                }else if (mPageState == 3){
                    startWebView(false);
                }else{
                    startWebView(true);
                }
            }
        });

        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // Tapping the already selected gift changes nothing; a new gift resets the
                // quantity to 1.
                if (mSelectedItem == position)
                    return;
                mSelectedItem = position;
                mGiftSelectedNum = 1;
                refreshGiftBottomViews();
                mGridAdapter.notifyDataSetChanged();
            }
        });

        this.mActionView.setOnClickListener(new OnClickListener()
        {
            @Instrumented
            public void onClick(View view)
            {
                VdsAgent.onClick(this, view);
                // A logged-out user is sent to login with request code 99 instead of sending.
                if (!InteractionGiftContentView.this.mActivity.isLogin())
                    Navigator.openLogin(mActivity, 99);
                else {
                    requestSendGift();
                }
            }
        });
    }

    public void setCallBack(InteractionToolView.OnToolViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * isError picks actionUrl, otherwise helpUrl. Nothing happens when no info has been set or the
     * chosen url is empty.
     */
    private void startWebView(boolean isError) {

        if (mInteractionInfo != null) {
            String url;
            if (isError) {
                url = mInteractionInfo.actionUrl;
            }else{
                url = mInteractionInfo.helpUrl;
            }

            if (TextUtils.isEmpty(url))
                return;
            Navigator.openInternalUrl(mActivity, url);
        }
    }

    /**
     * Writes the send text with the total, or the recharge text when the total exceeds the
     * balance. Example: price 100 times 3 is 300; with balance 250 the recharge text appears, with
     * balance 300 the send text with 300. Skips when no gift is selected or the list is empty.
     */
    private void setActionViewText(int position, int num) {
        if (position < 0)
            return;
        if ((this.mGiftList == null) || (this.mGiftList.size() == 0))
            return;
        int price = ((GiftInteractionInfo.GiveGiftInfo)this.mGiftList.get(position)).giftPrice * num;
        boolean result;
        int balance = this.mBalance;
        if (price > balance) {
            result = true;
        }else{
            result = false;
        }
        String s ;
        if (result)
            s = getResources().getString(R.string.batch_order_yue_less)
                    + getResources().getString(R.string.batch_order_quchongzhi);
        else
            s = String.format(this.mActivity.getString(R.string.interaction_gift_fasong), Integer.toString(price));
        this.mActionTextView.setText(s);
    }

    /**
     * Applies new data from setData. It resets the gift selection to the first item and the
     * quantity to 1 and shows the balance. When info.enable() is true it builds the role strip and
     * grid; otherwise it switches to state 3 with the server message and disables sending.
     */
    private void refreshGiftView(BaseInteractionInfo info){
        mSelectedItem = 0;
        mGiftSelectedNum = 1;
        this.mBalanceView.setText(String.format(this.mActivity.getString(R.string.intercation_wode_yue_qidianbi),
                Integer.valueOf(this.mBalance)));
        if (info.enable()){
            this.mRoleContainer.setVisibility(View.VISIBLE);
            this.mCustomGiftNumLayout.setVisibility(View.VISIBLE);
            GiftInteractionInfo giftInteractionInfo = (GiftInteractionInfo)info;
            this.mRolesLayout.removeAllViews();

            // move the default role to the front
            for (int second = 0; second < giftInteractionInfo.roleList.size(); second++) {
                long id = giftInteractionInfo.roleList.get(second).roleId;
                if (id == mDefultRoleId) {
                    GiftInteractionInfo.GiveRoleInfo giveRoleInfo = giftInteractionInfo.roleList.get(second);
                    giftInteractionInfo.roleList.remove(second);
                    giftInteractionInfo.roleList.add(0, giveRoleInfo);
                    break;
                }
            }

            for (int i=0; i < giftInteractionInfo.roleList.size(); i++) {
                this.mRolesLayout.addView(getRoleView(this.mRolesLayout, giftInteractionInfo.roleList.get(i)));
            }

            // A 100-pixel blank view after the last role adds trailing space; because it comes
            // last, child indices 0 to n-1 still match roleList.
            View view = new View(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT));
            this.mRolesLayout.addView(view);
            this.mRoleContainer.setVisibility(giftInteractionInfo.roleList.size() == 0 ? View.GONE : View.VISIBLE);
            if (giftInteractionInfo.roleList.size() != 0)
                refreshRoleLayout(this.mRoleSelectedItem, this.mRoleSelectedItem);
            // Must run before refreshGiftBottomViews and the state change, because it sets the
            // mGiftList that the adapter and price text read.
            this.mGridView.setNumColumns(getGiftGridViewColumns(giftInteractionInfo));
            refreshGiftBottomViews();
            // The ready state is what re-enables the send button; setActionViewText only sets
            // text.
            setPageState(0);
            setActionViewText(this.mSelectedItem, 1);
            return;
        }
        // State 3 has no case in setPageState, so the error layout, button state and zero-total
        // text are set here.
        setPageState(3);
        setGiftErrorText(info);
        mErrorLayout.setVisibility(View.VISIBLE);
        mActionView.setEnabled(false);
        this.mActionTextView.setText(String.format(this.mActivity.getString(R.string.interaction_gift_fasong),
                Integer.toString(0)));
    }

    /**
     * Each role chip keeps its GiveRoleInfo as its tag. This view is the chip's click listener,
     * and onClick matches the chip by its root id role_item.
     */
    private View getRoleView(ViewGroup parent, GiftInteractionInfo.GiveRoleInfo role){
        View view = mInflater.inflate(R.layout.interaction_role_item,parent, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        int marginHorizon = CommonUtil.dip2px(getContext(), 4);
        int marginVertical = CommonUtil.dip2px(getContext(), 10);
        params.setMargins(marginHorizon,marginVertical, marginHorizon, marginVertical);
        TextView textView = (TextView)view.findViewById(R.id.role_name_view);
        textView.setText(role.roleName);
        view.setLayoutParams(params);
        view.setTag(role);
        view.setOnClickListener(this);
        return view;
    }

    // shows at most 6 gifts in two rows
    private int getGiftGridViewColumns(GiftInteractionInfo giftInteractionInfo) {
        // Keeps the first six gifts in a new list, or reuses the info's list as is when there are
        // six or fewer. It returns half the count rounded up as the column count: 5 gifts give 2 +
        // 1 = 3 columns, 8 gifts are cut to 6 and give 3, and no gifts give 0.
        this.mGiftList = new ArrayList<>(6);
        if (giftInteractionInfo.giftList.size() > 6) {
            for (int i = 0; i < 6; i++) {
                this.mGiftList.add(giftInteractionInfo.giftList.get(i));
            }
        }else{
            this.mGiftList = giftInteractionInfo.giftList;
        }
        int size = this.mGiftList.size();
        if (size % 2 == 0)
            return size / 2;
        return size / 2 + 1;
    }

    /**
     * Total for the selected gift; callers must make sure mSelectedItem is a valid index.
     */
    private int getGiftPrice() {
        return mGiftSelectedNum * mGiftList.get(mSelectedItem).giftPrice;
    }

    /**
     * Only the book id is stored, and later sends use it.
     */
    public void setBookData(long qdBookId, String bookName){
        this.mBookId = qdBookId;
    }

    /**
     * When the user is logged in and the network is available, the loading state from initView
     * stays until setData arrives.
     */
    private void setInitState(){
        if (!this.mActivity.isLogin())
            setPageState(1);
        else if (!NetworkUtil.isNetworkAvailable(this.mActivity))
            setPageState(2);
    }

    @Instrumented
    public void onClick(View view){
        VdsAgent.onClick(this, view);

        // Only role chips are handled; the role case falls through to the empty default.
        switch(view.getId()) {
            case R.id.role_item:
                GiftInteractionInfo.GiveRoleInfo role = (GiftInteractionInfo.GiveRoleInfo) view.getTag();
                onRoleClick(role);
            default:
                break;
        }
    }

    /**
     * indexOf finds the tag because it is the same object held in roleList; re-selecting the
     * current role does nothing.
     */
    private void onRoleClick(GiftInteractionInfo.GiveRoleInfo role) {
        GiftInteractionInfo giftInteractionInfo = (GiftInteractionInfo)this.mInteractionInfo;
        int index = giftInteractionInfo.roleList.indexOf(role);
        if (index == this.mRoleSelectedItem)
            return;
        refreshRoleLayout(this.mRoleSelectedItem, index);
    }

    /**
     * Clears the old chip's highlight before marking the new one; the indices address mRolesLayout
     * children, which follow roleList order.
     */
    private void refreshRoleLayout(int oldIndex, int newIndex) {
        if (oldIndex != newIndex) {
            this.mRolesLayout.getChildAt(oldIndex).setBackgroundResource(R.drawable.btn_bg_radius_f2f3f5);
        }
        this.mRolesLayout.getChildAt(newIndex).setBackgroundResource(R.drawable.btn_bg_radius_33ffd814);
        this.mRoleSelectedItem = newIndex;
    }

    /**
     * Checks run in order: a gift must be selected, then the total must fit the balance (otherwise
     * the charge page opens), and only then is the request sent. The role comes from
     * mRoleSelectedItem (0 when the book has no roles) and the message is always empty.
     */
    private void requestSendGift(){
        if (mSelectedItem < 0) {
            QDToast.showAtCenter(this.mActivity, this.mActivity.getString(R.string.qing_xuanze_dashang_jine), Toast.LENGTH_SHORT);
            return;
        }

        // Example: price 200 and quantity 4 need 800; with balance 600 the charge page opens and
        // nothing is sent.
        if (mGiftList.get(this.mSelectedItem).giftPrice * mGiftSelectedNum > mBalance) {
            Navigator.openCharge();
            return;
        }

        GiftInteractionInfo giftInteractionInfo = (GiftInteractionInfo)mInteractionInfo;
        InteractionApi.giveGift(getContext(), this.mBookId, this.mGiftList.get(this.mSelectedItem).giftId,
                giftInteractionInfo.roleList.isEmpty() ? 0 : giftInteractionInfo.roleList.get(this.mRoleSelectedItem).roleId, this.mGiftSelectedNum, "",
                this.mBookType, this.voteCallBack);
    }

    /**
     * The balance must be set before refreshGiftView, which reads it for the balance and price
     * texts.
     */
    public void setData(int balance, BaseInteractionInfo info){
        mBalance = balance;
        mInteractionInfo = info;
        refreshGiftView(mInteractionInfo);
    }

    /**
     * For a failed load: disables sending and replaces the balance text with a failure string.
     */
    public void setErrorActionMessage(String msg){
        this.mActionView.setEnabled(false);
        this.mBalanceView.setText(R.string.huoqu_shibai);
    }

    public int getRootViewId(){
        return this.getId();
    }

    /**
     * Ids of the grid, bottom bar and role container, so a host can locate those regions.
     */
    public int[] getChildViewIds(){
        return new int[]{R.id.interaction_grid_view, R.id.bottom_layout, R.id.gift_role_ll};
    }

    /**
     * Hit-tests the raw screen point against the role container's on-screen rectangle; the result
     * is false before any data is set.
     */
    public boolean isTouchRole(MotionEvent ev) {
        boolean touched;
        if (this.mInteractionInfo == null) {
            touched = false;
        }else{
            RectF rect = calcViewScreenLocation(this.mRoleContainer);

            touched = rect.contains(ev.getRawX(), ev.getRawY());
        }
        return touched;
    }

    /**
     * Touches in the role strip are never intercepted, so the strip can scroll, and an ACTION_UP
     * there is also passed straight to the scroll view. Other touches follow the default
     * RelativeLayout rule.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        if (isTouchRole(ev)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    this.mRoleListScrollView.onTouchEvent(ev);
                    break;
                default:
                    break;
            }
            intercept = false;
        }else{
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    public static RectF calcViewScreenLocation(View view){
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        // Width and height are added to the top-left corner to give the right and bottom edges.
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    private class ToolItemAdapter extends BaseAdapter
    {
        public ToolItemAdapter()
        {
        }

        /**
         * The grid has no items until both the data and mGiftList exist, so it stays empty while
         * loading.
         */
        public int getCount() {
            int count = 0;
            if ((InteractionGiftContentView.this.mInteractionInfo != null) && (InteractionGiftContentView.this.mGiftList != null))
                count = InteractionGiftContentView.this.mGiftList.size();
            return count;
        }

        public Object getItem(int position) {
            return InteractionGiftContentView.this.mGiftList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            InteractionGiftContentView.ViewHolder viewHolder;
            // A new cell is inflated and tagged with its holder; a recycled cell reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = InteractionGiftContentView.this.mInflater.inflate(R.layout.interaction_tool_grid_item_ds_daoju,
                        parent, false);
                viewHolder = new InteractionGiftContentView.ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (InteractionGiftContentView.ViewHolder)convertView.getTag();
            }

            GiftInteractionInfo.GiveGiftInfo giftInfo = (GiftInteractionInfo.GiveGiftInfo)InteractionGiftContentView.this.mGiftList.get(position);
            viewHolder.numView.setText(Integer.toString(giftInfo.giftPrice));
            viewHolder.nameView.setText(giftInfo.giftName);
            GlideLoaderUtil.load(viewHolder.imageView, giftInfo.giftImgUrl,
                    R.drawable.transparent_bg, R.drawable.transparent_bg);
            // The selected cell gets the highlight background and an extra line with the whole
            // number of 10000s in the current total: price 500 times 30 is 15000, which shows 1,
            // and a total below 10000 hides the line.
            viewHolder.itemView.setBackgroundResource(position == InteractionGiftContentView.this.mSelectedItem ?
                    R.drawable.btn_bg_radius_33ffd814 : R.drawable.btn_bg_radius_f2f3f5);
            if (position == InteractionGiftContentView.this.mSelectedItem){
                int i = InteractionGiftContentView.this.getGiftPrice();
                viewHolder.sendView.setVisibility(i / 10000 > 0 ? View.VISIBLE : View.GONE);
                viewHolder.sendView.setText(String.format(InteractionGiftContentView.this.mActivity.getString(
                        R.string.interaction_send_extra), Integer.valueOf(i / 10000)));
            }else{
                viewHolder.sendView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}
