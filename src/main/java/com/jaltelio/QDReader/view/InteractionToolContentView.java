/*
 * Builds the bottom panel for three kinds of reader interaction, chosen by setType: gifts (type 1,
 * which also sets isDs), monthly-ticket votes (type 2) and recommendation-ticket votes (type 3).
 * The host calls setType first, then feeds data through setDSDatas or setTicketData, setUser and
 * the barrage setters. These fill the grid, the info line and the action button, and move the
 * panel between loading, content, error and blocked states through setPageState. Taps on grid
 * cells and on the plus/minus buttons change the shared selectedIndex and count, which
 * checkSelectable tests against userTicket and the server limits in interactionData. The action
 * button sends the request through InteractionApi, and purchaseCallback reports the outcome with
 * toasts and to the InteractionCallBack given to setCallBack. Long presses on plus/minus post
 * delayed messages to handler, and handleMessage reposts them every 100 ms until the finger lifts.
 */
package com.jaltelio.QDReader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.components.api.InteractionApi;
import com.jaltelio.QDReader.components.callback.PurchaseCallback;
import com.jaltelio.QDReader.components.entity.BarrageItem;
import com.jaltelio.QDReader.components.entity.DsInfo;
import com.jaltelio.QDReader.components.entity.DsRole;
import com.jaltelio.QDReader.components.entity.InteractionData;
import com.jaltelio.QDReader.components.entity.TicketItem;
import com.jaltelio.QDReader.core.MessageHandler;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.widget.BarrageView;
import com.jaltelio.QDReader.widget.GridViewForScrollview;
import com.jaltelio.QDReader.widget.QDToast;

import java.util.ArrayList;

/**
 * Keeps one panel's selection state in package fields (selectedIndex, selectedRole, count), which
 * the listeners, the data setters and the purchase callback all read and write. Both constructors
 * inflate the layout and wire the listeners before any data arrives.
 */
public class InteractionToolContentView extends RelativeLayout implements Handler.Callback{

    BaseActivity activity;
    /**
     * Selects the panel mode: 1 gift, 2 monthly ticket, 3 recommendation ticket. With any other
     * value the action button does nothing, and checkSelectable rejects every cell.
     */
    int type;
    /**
     * Set only by initType for type 1. It bypasses the ticket-count checks in checkSelectable, and
     * in non-content states it makes editLayout INVISIBLE rather than GONE, so the layout keeps
     * its space.
     */
    boolean isDs = false;
    InteractionCallBack callBack;

    /**
     * Labels for the vote grid, read by updateActionText and the vote methods. updateActionText
     * treats the last entry as all of the user's tickets, and the vote methods treat an entry
     * equal to the quanbu string that way; both substitute userTotal.
     */
    ArrayList<String> numList;
    /**
     * Gift tiers shown in gift mode: the first six entries of dsInfo.itemList, or the list itself
     * when it has six or fewer. It stays null until setDSDatas receives usable data.
     */
    ArrayList<TicketItem> ticketList;

    DsInfo dsInfo;
    private InteractionToolView toolView;

    /**
     * Current display state: -1 loading, 0 and 4 content, 1 not logged in, 2 network failure, 3
     * blocked. It starts at the int default 0, so setPageState(0) does nothing until some other
     * state has been set.
     */
    public int pageState;

    /**
     * The what codes for the add and minus repeat loops in handleMessage. The long-click listeners
     * post the same literal values, 111 and 222.
     */
    private final int addMsgWhat = 111;
    private final int minusMsgWhat = 222;

    private LinearLayout roleSelectLayout;
    private ProgressBar loadingBar;

    private GridViewForScrollview gridView;
    ItemAdapter adapter;
    private BarrageView barrageView;
    private ImageView helpButton;

    private RelativeLayout bottomLayout;
    private FrameLayout errorLayout;
    private TextView errorText;

    TextView dsRoleText;
    private TextView giftNumText;
    private TextView infoText;

    TextView actionButton;
    private TextView zengtouText;

    private ActionMenuDialog actionMenu;
    private ImageView minusButton;
    private ImageView addButton;

    private String actionUrl;
    private String linkUrl;

    private long userId;
    private String userName;
    private int userTotal;
    private int limit = 10000;

    RelativeLayout editLayout;

    boolean minusRunning = false;
    boolean addRunning = false;
    /**
     * -1 means nothing is chosen: initType then disables the action button, and updateActionText
     * skips its work. setTicketData resets it to 0, and setDSDatas sets it to the server's default
     * index.
     */
    int selectedIndex = -1;//选中的索引
    int selectedRole = 0;//选中的角色索引
    /**
     * Gift multiplier, kept between 1 and dsInfo.maxCount by the plus/minus buttons and the repeat
     * loop.
     */
    int count = 1;//选中的数量
    /**
     * Tells the purchase callback which request it is answering. sendGift sets 1, voteMonthTicket
     * 2 and voteRecommendTicket 3 just before their calls, and the value is passed on to
     * callBack.onSuccess.
     */
    private int actionType;

    private ArrayList<String> barrageList;

    private boolean showBarrage;
    private int rank = 0;
    private int remarkType = 0;
    private int kind = 1;
    private String remark = "";

    private InteractionData interactionData;

    /**
     * The balance that selections are checked against: the gift currency in gift mode, the ticket
     * count otherwise. It is -1 until setUserAllTicket runs, and any value of 0 or less blocks
     * selection in the vote modes.
     */
    int userTicket = -1;
    /**
     * Receives the result of every InteractionApi request made here. Each outcome shows its
     * message as a toast, and only onSuccess and onFailed reach the InteractionCallBack.
     */
    private PurchaseCallback purchaseCallback = new PurchaseCallback() {


        @Override
        public void onSuccess(long pId, String pBookName, int pAuthorId, long pUserId, int pSeriesType, int pGiftId, int pGiftNum, int pGiftType, int pGiftPrice, int pAuthorPrice, boolean isAutoPurchase) {
            QDToast.Show(activity, getResources().getString(R.string.gift_success), Toast.LENGTH_SHORT);
            // The price is nonzero only for a gift success while dsInfo and ticketList are set.
            // For votes both price arguments stay 0.
            int price = 0;
            if (actionType == 1 && dsInfo != null && ticketList != null) {
                // Deducts the amount spent locally, so the balance text updates without a reload.
                // With count 3 at price 100, a balance of 1000 becomes 700.
                userTicket = userTicket - count * dsInfo.itemList.get(selectedIndex).price;
                infoText.setText(String.format(activity.getString(R.string.intercation_wode_yue_qidianbi), userTicket));
                price = ticketList.get(selectedIndex).price;
            }

            // The last argument is a tenth of the price, by integer division: a price of 500
            // passes 500 and 50, and a price of 95 passes 95 and 9.
            callBack.onSuccess(actionType, selectedIndex, remark, count,
                    price,
                    price/10);
        }

        @Override
        public void onFailed(String errorMessage) {
            QDToast.Show(activity, errorMessage, Toast.LENGTH_SHORT);
            callBack.onFailed();
        }

        @Override
        public void onNoEnoughDiamond(String message) {
            QDToast.Show(activity, message, Toast.LENGTH_SHORT);
            // Opens the recharge flow after telling the user the balance is too low.
            activity.charge();
        }

        @Override
        public void onNoEnoughMonthlyTicket(String message) {
            QDToast.Show(activity, message, Toast.LENGTH_SHORT);
        }

        @Override
        public void onNoEnoughRecommandTicket(String message) {
            QDToast.Show(activity, message, Toast.LENGTH_SHORT);
        }

        @Override
        public void onNoEnoughDiamondButPointCanExchange(int result, String message) {
            QDToast.Show(activity, message, Toast.LENGTH_SHORT);
            // Only result -9 leads to the recharge flow; any other result just shows the message.
            if (result == -9) {
                activity.charge();
            }
        }

        @Override
        public void noLogin(String message) {
            QDToast.Show(activity, message, Toast.LENGTH_SHORT);
        }
    };

    public void setInteractionToolView(InteractionToolView view) {
        this.toolView = view;
    }

    public InteractionToolContentView(Context context) {
        super(context);
        init();
    }

    public InteractionToolContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    LayoutInflater inflater;
    MessageHandler handler;

    private void init() {
        // The context is cast to BaseActivity, so this view must be created with a BaseActivity
        // context. handler is built before initLayout because the barrage view receives it there.
        activity = (BaseActivity) getContext();
        handler = new MessageHandler(this);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLayout();
        bindListeners();
    }

    private void initLayout() {
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.bottom_left_bottom_right_radius_f5f5f5_shape);

        // Attaches the inflated layout to this view, so the findViewById calls below search inside
        // it.
        inflater.inflate(R.layout.interaction_tool_content, this, true);

        errorLayout = findViewById(R.id.interaction_error);
        errorText = findViewById(R.id.interaction_error_text);
        bottomLayout = findViewById(R.id.bottom_layout);
        editLayout = findViewById(R.id.edit_layout);
        roleSelectLayout = findViewById(R.id.roleSelectLayout);

        loadingBar = findViewById(R.id.loading);
        minusButton = findViewById(R.id.ds_minus);
        addButton = findViewById(R.id.ds_add);
        gridView = findViewById(R.id.interaction_grid_view);
        infoText = findViewById(R.id.interaction_info);
        actionButton = findViewById(R.id.interaction_action_btn);

        helpButton = findViewById(R.id.interaction_help);
        dsRoleText = findViewById(R.id.ds_role_txv);
        giftNumText = findViewById(R.id.gift_num_txv);
        zengtouText = findViewById(R.id.ds_zengtou_txv);
        barrageView = findViewById(R.id.interaction_barrage_view);
        barrageView.setHandler(handler);
        barrageView.setShowType(1);
        barrageView.setShowItemNum(1);
        barrageView.setHasItemBackground(false);

        // Forces the loading state. Because pageState starts at 0, passing -1 here always takes
        // effect.
        setPageState(-1);
    }

    public void setDSItem(DsInfo item) {
        this.dsInfo = item;
    }


    /**
     * Shows the server message, followed, when actionText is present, by a full-width comma and
     * the action phrase in color. setTicketData calls it when voteState is 0.
     */
    private void setRemoteErrorText(InteractionData errorMessage) {
        if (this.errorText != null && errorMessage != null) {
            errorText.setVisibility(VISIBLE);
            errorText.setText("");
            errorText.setText(errorMessage.message);
            if (!TextUtils.isEmpty(errorMessage.actionText)) {
                errorText.append("，");
                StringUtil.appendColorText(errorMessage.actionText, getResources().getColor(R.color.color_ff3655), errorText);
            }
        }
    }

    /**
     * Same formatting as setRemoteErrorText, applied to gift info. setTicketData uses it when
     * dsInfo.status is 0.
     */
    private void setDSErrorText(DsInfo errorMessage) {
        if (this.errorText != null && errorMessage != null) {
            errorText.setVisibility(VISIBLE);
            errorText.setText("");
            errorText.setText(errorMessage.message);
            if (!TextUtils.isEmpty(errorMessage.actionText)) {
                errorText.append("，");
                StringUtil.appendColorText(errorMessage.actionText, getResources().getColor(R.color.color_ff3655), errorText);
            }
        }
    }

    /**
     * Picks the text from pageState: 1 gives the not-logged-in prompt and 2 the network-failure
     * prompt with a retry hint. For any other state the text is left empty but is still made
     * visible.
     */
    private void showErrorText() {
        String message = "";
        String actionText = "";

        if (pageState == 1) {
            message = getResources().getString(R.string.login_user_no_login);
            actionText = getResources().getString(R.string.login_user_go_login);
        } else if (pageState == 2) {
            message = getResources().getString(R.string.network_error_fail);
            actionText = getResources().getString(R.string.network_error_retry);

        }
        errorText.setVisibility(VISIBLE);
        errorText.setText("");
        if (!TextUtils.isEmpty(message)) {
            errorText.setText(message);
            if (!TextUtils.isEmpty(actionText)) {
                errorText.append("，");
                StringUtil.appendColorText(actionText, getResources().getColor(R.color.color_ff3655), errorText);
            }
        }
    }

    /**
     * 设置页面显示状态
     */
    public void setPageState(int state) {
        // A repeated call with the same state returns early, so the adapter refresh in the content
        // case runs only on a change of state.
        if (pageState == state) {
            QDLog.d("setPageState   mPageState == state");
            return;
        }
        pageState = state;
        QDLog.d("setPageState   type " + type);
        // Hidden first, so that only the loading case shows the progress bar.
        loadingBar.setVisibility(GONE);
        switch (state) {
            case -1://正在加载
                bottomLayout.setVisibility(VISIBLE);
                barrageView.setVisibility(GONE);
                gridView.setVisibility(INVISIBLE);
                if (isDs) {
                    editLayout.setVisibility(INVISIBLE);
                } else {
                    editLayout.setVisibility(GONE);
                }
                errorLayout.setVisibility(VISIBLE);
                errorText.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                actionButton.setEnabled(false);
                QDLog.d("setPageState: INTERACTION_LOADING");
                break;
            // Both content states show the grid and notify the adapter so the cell highlights
            // match the current selection. setTicketData chooses 4 when interactionData.status is
            // 2, and 0 when it is 0.
            case 0:
            case 4:
                bottomLayout.setVisibility(VISIBLE);
                barrageView.setVisibility(GONE);
                gridView.setVisibility(VISIBLE);
                if (adapter != null) {
                    QDLog.d("setPageState: INTERACTION_OK/TOAST:adapter.notifyDataSetChanged");
                    adapter.notifyDataSetChanged();
                }
                errorLayout.setVisibility(GONE);
                actionButton.setEnabled(true);
                QDLog.d("setPageState: INTERACTION_ERROR_TOAST/INTERACTION_OK");
                break;
            // The error layout's click listener calls callBack.refresh, so in these states the
            // error message also works as a retry button.
            case 1:
            case 2:
                //网络问题或者无登录
                bottomLayout.setVisibility(INVISIBLE);
                barrageView.setVisibility(GONE);
                gridView.setVisibility(INVISIBLE);
                if (isDs) {
                    editLayout.setVisibility(INVISIBLE);
                } else {
                    editLayout.setVisibility(GONE);
                }
                errorLayout.setVisibility(VISIBLE);
                showErrorText();
                actionButton.setEnabled(false);
                QDLog.d("setPageState: INTERACTION_ERROR_NO_LGOIN/INTERACTION_ERROR_NO_NETWORK");
                break;
            // The blocked state keeps the bottom row visible but leaves errorText to
            // setRemoteErrorText or setDSErrorText, which setTicketData calls right after.
            case 3://用户被封号
                bottomLayout.setVisibility(VISIBLE);
                barrageView.setVisibility(GONE);
                gridView.setVisibility(INVISIBLE);
                if (isDs) {
                    editLayout.setVisibility(INVISIBLE);
                } else {
                    editLayout.setVisibility(GONE);
                }
                errorLayout.setVisibility(VISIBLE);
                actionButton.setEnabled(false);
                QDLog.d("setPageState: INTERACTION_ERROR_USER_LOCK");
                break;
            default:
                break;
        }
    }

    private boolean checkSelectable(int position) {
        // Decides whether the cell at position may be picked, and shows a toast with the reason
        // when it may not. Gift mode accepts any position. In vote modes position p means p+1
        // tickets, except the last cell, which means all of userTicket. With userTicket 5,
        // position 2 asks for 3 and passes; position 6 asks for 7 and fails without a toast. A
        // cell that passes this test is then checked against the server limits when
        // interactionData.status is 2.
        boolean flag = false;
        if (isDs) {
            flag = true;
        } else if (userTicket > 0 && adapter != null) {
            boolean isLast = position == adapter.getCount() - 1;
            int curentNum = isLast ? userTicket : position + 1;
            // 非最后一项时，数量不能超过用户票数
            if (isLast || curentNum <= userTicket) {
                flag = true;
                switch (type) {
                    case 2:
                        // For monthly tickets, a dayLimit of -1 means there is no daily cap, so
                        // only maxLimit applies. With dayLimit 2 and maxLimit 10, a request of 3
                        // shows dayLimitTip, while a request of 11 shows maxLimitTip.
                        if (interactionData.status == 2) {
                            if (interactionData.dayLimit == -1) {
                                if (curentNum > interactionData.maxLimit) {
                                    QDToast.Show(activity, interactionData.maxLimitTip, Toast.LENGTH_LONG);
                                    flag = false;
                                }
                            } else if (curentNum > interactionData.dayLimit) {//  超过每天最大限制
                                if (curentNum > interactionData.maxLimit) {
                                    QDToast.Show(activity, interactionData.maxLimitTip, Toast.LENGTH_LONG);
                                } else {
                                    QDToast.Show(activity, interactionData.dayLimitTip, Toast.LENGTH_LONG);
                                }
                                flag = false;
                            } else {
                                if (curentNum > interactionData.maxLimit) {
                                    QDToast.Show(activity, interactionData.maxLimitTip, Toast.LENGTH_LONG);
                                    flag = false;
                                }
                            }
                        }
                        break;
                    case 3:
                        // Recommendation tickets are checked against tjpLimit and show the general
                        // server message when it is exceeded.
                        if (interactionData.status == 2) {
                            if (curentNum > interactionData.tjpLimit) {
                                QDToast.Show(activity, interactionData.message, Toast.LENGTH_LONG);
                                flag = false;
                            }
                        }
                        break;
                    // Any other type is rejected.
                    default:
                        flag = false;
                        break;
                }
            }
        }
        return flag;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        // The long press uses the same check as a tap, starts the add repeat loop after 100 ms,
        // and returns true so the plain click listener does not also fire.
        addButton.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (checkSelectable(count - 1))

                {
                    QDLog.d("minus");
                    addRunning = true;
                    handler.sendEmptyMessageDelayed(111, 100);//打开机制，按钮保持长按状态
                }
                return true;
            }
        });

        addButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the normal press, long-press and click handling
                // continue. Lifting the finger, or an outside touch, ends the repeat loop through
                // addRunning.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        addRunning = false;
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        addRunning = false;
                        break;
                }
                return false;
            }
        });
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // count - 1 is passed as a position, which always passes in gift mode. The tap
                // then adds one, stopping at dsInfo.maxCount, and does nothing while dsInfo is
                // null.
                if (checkSelectable(count - 1)) {
                    QDLog.d("minus");
                    if (dsInfo != null && count < dsInfo.maxCount) {
                        count++;
                        refreshCountView();
                    }
                }
            }
        });
        minusButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unlike the add button there is no selectability check here; the loop only lowers
                // count, which stays at 1 or above.
                minusRunning = true;
                handler.sendEmptyMessageDelayed(222, 100);//按钮保持长按状态
                return true;
            }
        });

        minusButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        minusRunning = false;
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        minusRunning = false;
                        break;
                }
                return false;
            }
        });
        minusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                QDLog.d("minus");
                if (count > 1) {
                    count--;
                    refreshCountView();//刷新count文本
                }
            }
        });
        roleSelectLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRoleMenu();
            }
        });
        errorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //重加载
                callBack.refresh();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A rejected cell leaves the previous selection and button text untouched. An
                // accepted cell sets the button text for a multiplier of 1 and redraws the
                // highlights.
                if (checkSelectable(position)) {//超额报toast
                    selectedIndex = position;
                    actionButton.setEnabled(true);
                    setActionViewText(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        helpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openLink(true);
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A recommendation vote with no tickets is stopped with a toast before any other
                // check.
                if (type == 3 && userTicket <= 0) {
                    QDToast.Show(activity, activity.getString(R.string.interaction_not_tjp), Toast.LENGTH_SHORT);
                    return;
                }
                // Vote modes repeat the selection check at send time against the current balance
                // and limits. With selectedIndex -1 the check can pass, and the vote method then
                // shows its own prompt to choose a quantity.
                if (!isDs) {
                    if (!checkSelectable(selectedIndex)) {//超额报toast
                        return;
                    }

                }
                switch (type) {
                    case 1:
                        sendGift();
                        break;
                    case 2:
                        voteMonthTicket();
                        break;
                    case 3:
                        voteRecommendTicket();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setCallBack(InteractionCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * openHelp true opens the help link, false the action URL. Both URLs are replaced only when the
     * source actionUrl is non-null, so earlier values otherwise remain.
     */
    private void openLink(boolean openHelp) {
        if (isDs) {
            if (dsInfo != null) {
                if (null != dsInfo.actionUrl) {
                    actionUrl = dsInfo.actionUrl;
                    linkUrl = dsInfo.helpUrl;
                }
            }
        } else {
            if (interactionData != null) {
                if (null != interactionData.actionUrl) {
                    actionUrl = interactionData.actionUrl;
                    linkUrl = interactionData.helpUrl;
                }
            }
        }
        if (!openHelp) {
            if (actionUrl != null && !"".equals(actionUrl))
                activity.openUrl(actionUrl);
        } else {
            if (linkUrl != null && !"".equals(linkUrl))
                activity.openUrl(linkUrl);
        }
    }

    /**
     * 设置底部的操作按钮文字
     */
    private void setActionViewText(int index) {
        updateActionText(index, 1);
    }

    /**
     * index is the grid index and count the multiplier; a negative index leaves the button
     * unchanged.
     */
    private void updateActionText(int index, int count) {
        if (index < 0) {
            return;
        }
        actionButton.setEnabled(true);
        switch (type) {
            case 1:
                if (ticketList != null) {
                    // The gift total is the tier price times the multiplier. With price 500 and
                    // count 30, the total of 15000 exceeds a balance of 12000, so the button
                    // offers recharge, and the extra line shows 15000 / 10000 = 1.
                    int total = ticketList.get(index).price * count;
                    if (total > userTicket) {
                        actionButton.setText(R.string.chongzhi);
                    } else {
                        actionButton.setText(String.format(activity.getString(R.string.ds_zengchu), Integer.toString(total)));
                    }
                    if (total >= 10000) {
                        zengtouText.setVisibility(VISIBLE);
                        zengtouText.setText(String.format(getResources().getString(R.string.ds_zengtou),
                                Integer.toString(total / 10000)));
                    } else {
                        zengtouText.setVisibility(GONE);
                    }
                }
                break;
            case 2:
                if (numList != null) {
                    String num = numList.get(index);
                    // The last cell stands for all of the user's tickets, so its label is replaced
                    // by userTotal.
                    if (index == numList.size() - 1) {//全部票
                        num = userTotal + "";
                    }
                    // Without data or tickets, the button reads zero whichever cell is chosen.
                    if (interactionData == null || userTicket <= 0) {
                        actionButton.setText(String.format(activity.getString(R.string.intercation_set_yp_num), "0"));
                    } else {
                        actionButton.setText(String.format(activity.getString(R.string.intercation_set_yp_num), num));
                    }
                }
                break;
            case 3:
                if (numList != null) {
                    String num = numList.get(index);
                    if (index == numList.size() - 1) {//全部票
                        num = userTotal + "";
                    }
                    if (interactionData == null || userTicket <= 0) {
                        actionButton.setText(String.format(activity.getString(R.string.intercation_set_tjp_num), "0"));
                    } else {
                        actionButton.setText(String.format(activity.getString(R.string.intercation_set_tjp_num), num));
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setDSDatas(DsInfo data) {
        // Loads the gift-panel data; null shows the network error state. Otherwise the default
        // tier and the last role are selected and the count view is refreshed before any early
        // return, so they stay set even when status is 0 or the lists are empty. In those cases
        // the page state is left unchanged.
        if (data == null) {
            setPageState(2);
        } else {
            dsInfo = data;
            selectedIndex = data.defaultIndex;
            if (data.roleList != null && data.roleList.size() > 0) {
                selectedRole = data.roleList.size() - 1;
                dsRoleText.setText(data.roleList.get(selectedRole).name);
            }
            refreshCountView();
            // The previous tiers are discarded first, so an early return below leaves ticketList
            // null.
            if (ticketList != null) {
                ticketList.clear();
                ticketList = null;
            }
            if (data.status == 0) {
                return;
            }
            if (data.giftList == null || data.giftList.size() == 0
                    || data.itemList == null || data.itemList.isEmpty()) {
                return;
            }

            // At most six tiers are shown.
            if (data.itemList.size() > 6) {
                ticketList = new ArrayList<TicketItem>();
                for (int i = 0; i < 6; i++) {
                    ticketList.add(data.itemList.get(i));
                }
            } else {
                ticketList = data.itemList;
            }
            // The column count is half the tier count, rounded up, giving two rows: 6 tiers give 3
            // columns, and 5 tiers also give 3 columns, with one slot empty.
            int columnNum = ticketList.size() % 2 == 0 ?
                    (ticketList.size() / 2) : (ticketList.size() / 2 + 1);

            QDLog.d("ds list column: " + columnNum);
            gridView.setNumColumns(columnNum);

            // The gift grid's adapter is built here; initType builds one only for the vote modes.
            adapter = new ItemAdapter(this);
            gridView.setAdapter(adapter);
            setPageState(0);
            // The button text is computed with a multiplier of 1 here, not with count.
            setActionViewText(selectedIndex);
        }

    }

    final void showRoleMenu() {
        // Lists every role by name with the current role colored, and on a pick updates
        // selectedRole and the role label. Nothing is shown when dsInfo is null or has no roles.
        // The dialog is created once and cleared on later openings.
        if (dsInfo != null) {
            if (actionMenu == null) {
                actionMenu = new ActionMenuDialog(getContext());
            } else {
                actionMenu.clear();
            }
            if (dsInfo.roleList != null && dsInfo.roleList.size() > 0) {
                for (DsRole item : dsInfo.roleList) {
                    actionMenu.addItem(item.name);
                    actionMenu.setItemTextColor(selectedRole, "#F01742");
                }
                actionMenu.setOnItemSelectedListener(new ActionMenuDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position,
                                               ActionMenuDialog actionMenuDialog) {
                        selectedRole = position;
                        dsRoleText.setText(dsInfo.roleList.get(position).name);
                    }
                });
                actionMenu.show(this, false, false, true, Gravity.BOTTOM | Gravity.RIGHT, DensityUtil.dip2px(getContext(), 24.0F), DensityUtil.dip2px(getContext(), 68.0F), DensityUtil.dip2px(getContext(), 92.0F), true);
            }
        }
    }

    /* 刷新view */
    final void refreshCountView() {
        // Redraws the count and recomputes the gift button total with the current count, then sets
        // the plus/minus looks. The cap is 200, or dsInfo.maxCount when dsInfo is set: count 1
        // dims minus, a count at or above the cap dims plus, and anything in between enables both.
        giftNumText.setText(String.valueOf(count));
        updateActionText(selectedIndex, count);
        int maxNum = 200;
        if (this.dsInfo != null) {
            maxNum = dsInfo.maxCount;
        }
        if (count < maxNum && count > 1) {

            addButton.setBackgroundResource(R.drawable.gray_red_selector);
            minusButton.setBackgroundResource(R.drawable.gray_red_selector);
            addButton.setImageResource(R.drawable.ds_add);
            minusButton.setImageResource(R.drawable.ds_minus);
        } else if (count >= maxNum) {
            addButton.setBackgroundResource(R.drawable.gray_red_normal);
            minusButton.setBackgroundResource(R.drawable.gray_red_selector);
            addButton.setImageResource(R.drawable.ds_add_dis);
            minusButton.setImageResource(R.drawable.ds_minus);
        } else if (count <= 1) {
            addButton.setBackgroundResource(R.drawable.gray_red_selector);
            minusButton.setBackgroundResource(R.drawable.gray_red_normal);
            addButton.setImageResource(R.drawable.ds_add);
            minusButton.setImageResource(R.drawable.ds_minus_dis);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each add or minus message moves count by one within its bounds. While the finger is
        // still down, it posts itself again 100 ms later, so a held button steps ten times a
        // second until ACTION_UP or an outside touch clears the running flag.
        switch (msg.what) {
            case addMsgWhat:
                if (dsInfo != null && count < dsInfo.maxCount) {
                    count++;
                    refreshCountView();
                }
                if (addRunning) {
                    handler.sendEmptyMessageDelayed(addMsgWhat, 100);
                }
                break;
            case minusMsgWhat:
                if (count > 1) {
                    count--;
                    refreshCountView();//刷新
                }
                if (minusRunning) {
                    handler.sendEmptyMessageDelayed(minusMsgWhat, 100);
                }
                break;
            default:
                break;
        }
        return false;
    }

    final void sendGift() {
        // Gift request: without a selected tier it prompts the user, and when the total exceeds
        // the balance it opens recharge instead of sending. Otherwise it sends the tier id, role
        // id, count, remark and total price. Any exception is logged and the tap has no further
        // effect.
        try {
            if (selectedIndex < 0) {
                QDToast.Show(activity, activity.getString(R.string.qing_xuanze_dashang_jine), Toast.LENGTH_SHORT);
                return;
            }
            if (isDs && ticketList.get(selectedIndex).price * count > userTicket) {
                activity.charge();
            } else {
                actionType = 1;
                if (ticketList.get(selectedIndex) == null || dsInfo.roleList.get(selectedRole) == null) {
                    return;
                }
                if (TextUtils.isEmpty(remark)) {
                    // An empty remark is replaced with a default string, which then stays in
                    // remark for later requests.
                    remark = activity.getString(R.string.kaolaoyixia_gengjingcai);
                }
                InteractionApi.sendDsGift(getContext(), userId, 1, ticketList.get(selectedIndex).id, dsInfo.roleList.get(selectedRole).id, count, remark, ticketList.get(selectedIndex).price * count, purchaseCallback);
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    final void voteMonthTicket() {
        // Turns the chosen label into a number, using userTotal for the all-tickets label, and
        // sends the vote with the rank, remarkType and kind fields. A non-numeric label makes
        // Integer.valueOf throw, and the catch logs it.
        try {
            if (selectedIndex < 0) {
                QDToast.Show(activity, activity.getString(R.string.qing_xuanze_shuliang), Toast.LENGTH_SHORT);
                return;
            }
            actionType = 2;
            String countText = numList.get(selectedIndex);
            if (!TextUtils.isEmpty(countText)) {
                if (countText.equals(getResources().getString(R.string.quanbu))) {//全部时
                    countText = userTotal + "";
                }
                int num = Integer.valueOf(countText);
                if (TextUtils.isEmpty(remark)) {
                    remark = activity.getString(R.string.kaolaoyixia_gengjingcai);
                }
                InteractionApi.voteMonthTicket(getContext(), userId, userName, num, remark, rank, remarkType, kind, purchaseCallback);
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    final void voteRecommendTicket() {
        try {
            if (selectedIndex < 0) {
                QDToast.Show(activity, activity.getString(R.string.qing_xuanze_shuliang), Toast.LENGTH_SHORT);
                return;
            }
            actionType = 3;
            // Same conversion as voteMonthTicket, but without the kind field.
            String countText = numList.get(selectedIndex);
            if (!TextUtils.isEmpty(countText)) {
                if (countText.equals(getResources().getString(R.string.quanbu)))
                    countText = userTotal + "";
                int num = Integer.valueOf(countText);
                if (TextUtils.isEmpty(remark)) {
                    remark = activity.getString(R.string.kaolaoyixia_gengjingcai);
                }
                InteractionApi.voteRecommendTicket(getContext(), userId, userName, num, remark, rank, remarkType, purchaseCallback);
                // Asks the host to reload right after the request is issued, not from the
                // callback.
                callBack.refresh();
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    private int getInfoMaxWidth() {
        // Caps the info line at the screen width minus 120, 29, 16 and 20 dp (185 dp in total),
        // each converted by dip2px.
        int use = DensityUtil.getScreenWidth(activity);
        use = use - DensityUtil.dip2px(getContext(), 120.0F);
        use = use - DensityUtil.dip2px(getContext(), 29.0F);
        use = use - DensityUtil.dip2px(getContext(), 16.0F);
        use = use - DensityUtil.dip2px(getContext(), 20.0F);
        return use;
    }

    public void setTicketData(int data, int status, InteractionData interactionData) {
        // Applies the user's balance and optional server data: data is the total count, a null
        // interactionData keeps the previous value in the field, and the first cell is
        // preselected. The last branch picks the page state from the data passed in: voteState 0
        // outside gift mode blocks the panel, status 2 shows content with limits, and status 0
        // shows plain content. With null data the state is left as it was.
        userTotal = data;// 用户全部数量
        if (interactionData != null) {
            this.interactionData = interactionData;
        }
        selectedIndex = 0;
        actionButton.setEnabled(true);
        setUserAllTicket(data);
        infoText.setMaxWidth(getInfoMaxWidth());
        if (isDs) {
            infoText.setText(String.format(
                    activity.getString(R.string.intercation_wode_yue_qidianbi),
                    data));
            if (dsInfo != null) {
                // A gift status of 0 switches to the blocked state with the gift info's message.
                if (dsInfo.status == 0) {
                    setPageState(3);
                    setDSErrorText(dsInfo);
                }
            }

        } else {
            // Types 2 and 3 put the server-side count and the user's balance into the info line;
            // both read the parameter, not the field.
            if (type == 2) {
                infoText.setText(String.format(activity.getString(R.string.intercation_wode_yue_yp),
                        String.valueOf(interactionData.ypCount), String.valueOf(data)));
                setBarrageViewVisibility(VISIBLE);
                setActionViewText(selectedIndex);
            } else if (type == 3) {
                infoText.setText(String.format(activity.getString(R.string.intercation_wode_yue_tjp),
                        String.valueOf(interactionData.tjpCount), String.valueOf(data)));
                setActionViewText(selectedIndex);
            }
        }
        if (!isDs && interactionData != null && interactionData.voteState == 0) {
            setPageState(3);
            setRemoteErrorText(interactionData);
            setBarrageViewVisibility(INVISIBLE);
        } else if (interactionData != null
                && interactionData.status == 2) {
            setPageState(4);
        } else if (interactionData != null &&
                interactionData.status == 0) {
            setPageState(0);
        }
    }

    public void setBarrageData(String singleText, ArrayList<BarrageItem> barrages) {
        // The single line goes first, followed by each barrage item's content in order. Playback
        // starts only if setShow(true) was called earlier.
        barrageList = new ArrayList<>();
        barrageList.add(singleText);
        for (BarrageItem item : barrages) {
            barrageList.add(item.content);
        }
        barrageView.setData(barrageList);
        if (showBarrage) startBarrage();
    }

    public void setBarrageViewVisibility(int visibility) {
        if (barrageView != null) {
            barrageView.setVisibility(GONE);
        }
    }

    public void setErrorActionMessage(String errorMessage) {
        // The info line shows a fixed failure string, and the action button is disabled.
        actionButton.setEnabled(false);
        infoText.setText(R.string.huoqu_shibai);
    }

    public void startBarrage() {
        // Playback needs setShow(true), a non-empty list and the barrage view.
        if (!showBarrage) return;
        if (barrageList != null && barrageList.size() != 0 && barrageView != null) {
            barrageView.start();
        }
    }

    public void stopBarrage() {
        if (barrageView != null) {
            barrageView.stop();
        }
    }

    public void setUserAllTicket(int allTicket) {
        userTicket = allTicket;
        // In the vote modes the grid adapter is notified of the new balance; gift mode skips this.
        if (this.adapter != null && !isDs) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setUser(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public void setType(int type) {
        // Call this before the data setters: through initType it sets isDs, the grid and the
        // adapter. It then replaces the loading state with the not-logged-in or no-network state
        // when either applies.
        this.type = type;
        initType();
        if (!activity.isLogin()) {
            setPageState(1);
        } else if (!NetworkUtil.isNetworkAvailable(activity)) {
            setPageState(2);
        }
    }

    private void initType() {
        // Each type gets its own view id, grid height and placeholder texts; type 1 also sets
        // isDs, and types 2 and 3 set 3 and 4 columns. An unknown type keeps the grid size and
        // texts from the layout.
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        switch (type) {
            case 1:
                setId(R.id.interaction_tool_ds);
                layoutParams.height = DensityUtil.dip2px(getContext(), 201.0F);
                infoText.setText(R.string.huoqu_yue);
                actionButton.setText(R.string.chongzhi);
                isDs = true;
                break;
            case 2:
                setId(R.id.interaction_tool_yp);
                gridView.setNumColumns(3);
                layoutParams.height = DensityUtil.dip2px(getContext(), 161.0F);
                infoText.setText(R.string.huoqu_piaoshu);
                actionButton.setText(String.format(activity.getString(R.string.intercation_set_yp_num), "0"));
                break;
            case 3:
                setId(R.id.interaction_tool_tjp);
                gridView.setNumColumns(4);
                layoutParams.height = DensityUtil.dip2px(getContext(), 161.0F);
                infoText.setText(R.string.huoqu_piaoshu);
                actionButton.setText(String.format(activity.getString(R.string.intercation_set_tjp_num), "0"));
                break;
            default:
                break;
        }
        gridView.setLayoutParams(layoutParams);
        // The button stays disabled until a cell is chosen.
        if (selectedIndex == -1) {
            actionButton.setEnabled(false);
        }
        // The vote grids get their adapter here. The gift grid gets its adapter in setDSDatas,
        // once the tier count, and so the column count, is known.
        if (!isDs) {
            adapter = new ItemAdapter(this);
            gridView.setAdapter(adapter);
        }
    }

    public int getRootViewId() {
        // Returns the view id set for the current type by initType.
        return getId();
    }

    public int[] getChildViewIds() {
        // Ids of the inner views of the inflated layout, in a fixed order: barrage, grid, help,
        // action button.
        int[] v = new int[]{
                R.id.interaction_barrage_view,
                R.id.interaction_grid_view,
                R.id.interaction_help,
                R.id.interaction_action_btn
        };
        return v;
    }

    public void setShow(boolean show) {
        // Only controls startBarrage and the automatic start in setBarrageData; it does not stop a
        // barrage that is already running.
        this.showBarrage = show;
    }
}
