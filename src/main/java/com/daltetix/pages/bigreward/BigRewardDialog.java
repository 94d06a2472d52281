/*
 * Shows a bottom-sheet dialog for giving paid gifts to a book or to one of its roles. Construction
 * inflates the layout, wires a four-column gift grid and starts two requests: one for gifts,
 * roles, ads and balance, and one for barrage comments and the rank list. Content stays behind a
 * loading view until a non-empty gift list arrives. Tapping a gift updates the quick-charge view
 * and may open a popup. Rewarding checks login and balance, then either runs a bind-and-manifesto
 * flow or posts the reward directly. Each successful reward updates the balance and records the
 * gift price, which dismiss reports through the callback. While shown, the dialog listens on the
 * event bus for successful charges and then reloads.
 */
package com.daltetix.pages.bigreward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.readerengine.view.buy.QuickChargeView;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.event.ChargeEvent;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bigreward.BigRewadCommentInfoBean;
import com.daltetix.http.model.bigreward.BigRewadResultBean;
import com.daltetix.http.model.bigreward.BigRewadService;
import com.daltetix.http.model.bigreward.BigRewardBean;
import com.daltetix.login.callback.LoginResult;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.widget.HXPAGView;
import com.daltetix.widget.LoadingView;
import com.daltetix.widget.dialog.CenterDialog;
import com.ixlefen.library.widgets.dialog.YBottomSheet;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import skin.support.content.res.SkinCompatResources;

public class BigRewardDialog extends YBottomSheet {

    private View mView;
    /**
     * 屏幕一行礼物数量
     */
    private static final int LINE_ITEMS = 4;
    /**
     * Used for inflating, dialogs and navigation. The login observer is attached only when this
     * context is an Activity.
     */
    private Context mContext;
    /**
     * 礼物列表
     */
    private RecyclerView mContainer;
    /**
     * 角色列表
     */
    private LinearLayout mRoleContainer;
    /**
     * 选择第几个角色
     */
    private int mSelectedRole = 0;

    /**
     * 弹幕
     */
    private BigRewardBarrageView mBarrageView;
    /**
     * 排行榜
     */
    private BigRewardRankView mBigRewardRankView;

    /**
     * Ad floater, made visible by showContent. It is hidden again when the loaded ad list is empty
     * or null.
     */
    private BigRewardADView mBigRewardADView;
    /**
     * Balance row, role row and loading view; showContent toggles all three together with the grid
     * and the ad view.
     */
    private View mBalanceRemainView;
    private LoadingView mLoadingView;
    private View mRroleLl;

    private TextView mTxBalance;
    /**
     * Its visibility decides which height threshold elementShow uses when hiding the barrage and
     * rank views.
     */
    private QuickChargeView mQuickChargeView;


    /**
     * Four columns, matching LINE_ITEMS. The gift handler also uses it to find the item views at
     * adapter positions 6 and 7.
     */
    private GridLayoutManager mGridLayoutManager;
    private long mBookId;
    /**
     * Last known balance, written only by setBalance while logged in. reward compares the gift
     * price against it before any request.
     */
    private int mBalance;
    /**
     * Becomes true after any successful reward, through either the direct or the manifesto path.
     * It is read through isSend().
     */
    private boolean isSend = false;
    /**
     * The value "0" marks a book-level reward; any other value sends the reward to that role.
     * refreshRoleLayout overwrites it with the selected role's id.
     */
    private String mRoleId;
    /**
     * Each successful reward appends the gift's price as text, so its size counts successful
     * rewards in this session.
     */
    private ArrayList<String> mGiftIds = new ArrayList<>();
    public static final int TYPE_BOOK = 1;//书的类型
    public static final int TYPE_ROLE = 2;//角色类型
    private int mType = 0;
    private BigRewardDialogCallBack mBigRewardDialogCallBack;

    /**
     * Cleared when the constructor receives a concrete role id; refreshRoleLayout then hides the
     * role row and keeps that id.
     */
    private boolean isShowRoleLayout = true;
    private BigRewardBean mBigRewardBean;
    /**
     * Not interpreted here; it is handed back unchanged as the index argument of notice.
     */
    private int mCallbackId;
    private BigRewardGiftAdapter mAdapter;

    /**
     * Leaves mRoleId null and keeps the role picker visible. The role id is filled in once the
     * role list loads and a role is highlighted.
     */
    public BigRewardDialog(Context context, long bookId) {
        super(context);
        mContext = context;
        mBookId = bookId;
        getView();
    }

    public BigRewardDialog(Context context, long bookId, String roleId, int type) {
        super(context);
        mContext = context;
        mBookId = bookId;
        mRoleId = roleId;
        mType = type;
        // For example, roleId "12" locks the dialog to that role and hides the picker, while null,
        // "" or "0" keep the picker.
        if (!TextUtils.isEmpty(roleId) && !"0".equalsIgnoreCase(roleId)) {
            isShowRoleLayout = false;
        }
        mGiftIds.clear();
        getView();
    }

    /**
     * Called from dismiss with type 1 when at least one reward succeeded, otherwise with type -1
     * and an empty list.
     */
    public interface BigRewardDialogCallBack {

        void notice(ArrayList<String> giftId, int index, int type); //1：礼物打赏成功
    }


    public void setCallBack(BigRewardDialogCallBack callback, int methodIndex) {
        mBigRewardDialogCallBack = callback;
        mCallbackId = methodIndex;
    }

    /**
     * Registering here lets handleEvent receive ChargeEvent while the dialog is up. dismiss, the
     * dismiss listener and release unregister it.
     */
    @Override
    public void show() {
        super.show();
        BusProvider.getInstance().register(this);
    }

    private void initDisplayConfig() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The adapter and layout manager must be set before setGiftData, because its success callback
     * fills the adapter. showContent(false) keeps the grid hidden behind the loading view until
     * then.
     */
    protected void getView() {
        mView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_big_reward, null);
        mContainer = (RecyclerView) mView.findViewById(R.id.container);
        mRoleContainer = mView.findViewById(R.id.role_container);
        mBarrageView = mView.findViewById(R.id.barrage_view);
        mBigRewardRankView = mView.findViewById(R.id.rank_view);
        mBigRewardADView = mView.findViewById(R.id.barrage_ad_view);
        mBalanceRemainView = mView.findViewById(R.id.balance_view);
        mLoadingView = mView.findViewById(R.id.loadView);
        mRroleLl = mView.findViewById(R.id.role_ll);
        mTxBalance = (TextView) mView.findViewById(R.id.red_bean_remain);
        mQuickChargeView = (QuickChargeView) mView.findViewById(R.id.quick_charge_view);
        mAdapter = new BigRewardGiftAdapter(mContext, mBigRewardGiftAdapter, 0L);

        mContainer.setAdapter(mAdapter);
        mGridLayoutManager = new GridLayoutManager(mContext, LINE_ITEMS);
        mContainer.setLayoutManager(mGridLayoutManager);
        initDisplayConfig();
        showContent(false);
        setGiftData();
        initBarrageView();

        // Stops the barrage and drops the login observer so neither outlives the dialog.
        setOnDismissListener(dialog -> {
            if (mBarrageView != null) {
                mBarrageView.onDestroy();
                BusProvider.getInstance().unregister(this);
            }
            if (observer != null) {
                LoginResultLiveData.getInstance().removeObserver(observer);
                observer = null;
            }
        });

        // After a successful login, reloads gift data so the balance and tips reflect the
        // signed-in user. The observer removes itself after its first event, whatever the result.
        if (observer == null) {
            observer = new Observer<LoginResult>() {
                @Override
                public void onChanged(LoginResult loginResult) {
                    if (loginResult.success && loginResult.mLoginResultType == LoginResult.LoginResultType.login_in) {
                        setGiftData();
                    }
                    LoginResultLiveData.getInstance().removeObserver(this);
                    observer = null;
                }
            };
        }
        // The context is cast to LifecycleOwner, so the observer is tied to the hosting Activity's
        // lifecycle.
        if (mContext instanceof Activity) {
            LoginResultLiveData.getInstance().observe((LifecycleOwner) mContext, observer);
        }

        mView.findViewById(R.id.view_cancel).setOnClickListener(view -> dismiss());
        mView.findViewById(R.id.iv_cancel).setOnClickListener(view -> dismiss());
        // Set last, once every child view is looked up and wired.
        setContentView(mView);
    }

    /**
     * Public re-fetch of gifts, roles, ads and balance; the comment and rank request is not
     * repeated.
     */
    public void refresh() {
        this.setGiftData();
    }

    /**
     * true reveals the content views and hides the loader; false does the reverse. It is used at
     * startup and on every load error.
     */
    private void showContent(boolean show) {
        if (show) {
            mLoadingView.setVisibility(View.GONE);
            mRroleLl.setVisibility(View.VISIBLE);
            mBalanceRemainView.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.VISIBLE);
            mBigRewardADView.setVisibility(View.VISIBLE);
        } else {
            mRroleLl.setVisibility(View.GONE);
            mBalanceRemainView.setVisibility(View.GONE);
            mContainer.setVisibility(View.GONE);
            mBigRewardADView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a non-empty gift list reveals the content. Roles, ads and balance are bound
     * independently of it, so an empty gift list leaves the loader showing while the balance still
     * updates.
     */
    private void setGiftData() {
        mLoadingView.showLoading();
        RetrofitManager.getInstance()
                .getService(BigRewadService.class)
                .getDonateInfo(mBookId + "")
                .subscribe(new ReadxSubscriber<BigRewardBean>() {

                    @Override
                    protected void onSuccess(BigRewardBean bean) {
                        if (bean != null && bean.giftList != null && bean.giftList.size() > 0) {
                            mBigRewardBean = bean;
                            mAdapter.setData(bean.giftList);
                            mLoadingView.showSucess();
                            showContent(true);
                        }
                        if (bean != null && bean.roleList != null && bean.roleList.size() > 0) {
                            mBigRewardBean = bean;
                            bindRole(bean.roleList);
                            // Keeps the selection valid when the role list shrank. For example, a
                            // previous index 2 with only two roles now resets to 0.
                            if (mSelectedRole >= bean.roleList.size()) {
                                mSelectedRole = 0;
                            }
                            // Passing the same index twice skips the un-highlight step and only
                            // colours the current role and syncs mRoleId.
                            refreshRoleLayout(mSelectedRole, mSelectedRole);
                        }
                        if (bean != null && bean.adList != null && bean.adList.size() != 0) { // 配设浮窗
                            mBigRewardADView.setData(bean.adList);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBigRewardRankView.getLayoutParams();
                            // The negative 32 dp bottom margin pulls the rank view down so the ad
                            // floater overlaps it.
                            params.setMargins(0, 0, 0, DpUtil.dp2px(-32));
                            mBigRewardRankView.setLayoutParams(params);
                        } else {
                            mBigRewardADView.setVisibility(View.GONE);
                        }

                        // Runs on every success, even when the gift or role lists were empty.
                        bindBalance(bean.userInfo, bean.tipsInfo);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        showContent(false);
                        // The retry button calls setGiftData again, which restarts the loading
                        // state.
                        mLoadingView.showErrorState("数据加载失败,请重试", onErrorBtListener);
                    }

                    @Override
                    protected void onBizError(HttpResult<BigRewardBean> result) {
                        super.onBizError(result);
                        showContent(false);
                        mLoadingView.showErrorState("数据加载失败,请重试:" + result.code, onErrorBtListener);
                    }

                });
    }

    /**
     * 比对的时候注意要将selectIndex 和 roleId对应起来
     *
     * @param unSelectIndex 未选中的索引
     * @param selectIndex   选中的索引
     */
    private void refreshRoleLayout(int unSelectIndex, int selectIndex) {
        // Returning early leaves mRoleId as given to the constructor, so a locked role is never
        // replaced by the list's selection.
        if (!isShowRoleLayout) {
            mRroleLl.setVisibility(View.GONE);
            return;
        }
        // The old entry is reset to the normal colour only when the selection actually moves.
        if (unSelectIndex != selectIndex) {
            ((TextView) mRoleContainer.getChildAt(unSelectIndex)).setTextColor(SkinCompatResources.getInstance().getColor(R.color.color2));
        }
        ((TextView) mRoleContainer.getChildAt(selectIndex)).setTextColor(Color.parseColor(ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1));
        mSelectedRole = selectIndex;
        // Keeping mRoleId in step with the highlight makes later reward params and statistics
        // target the visible role.
        mRoleId = mBigRewardBean.roleList.get(selectIndex).roleId;
    }

    /**
     * The tag is the same object held in roleList, so indexOf finds it. Tapping the already
     * selected role does nothing. Statistics use the book id for the "0" role and the role id
     * otherwise.
     */
    private void onRoleClick(BigRewardBean.BigRewardRole role) {
        int index = mBigRewardBean.roleList.indexOf(role);
        if (index != -1 && index != mSelectedRole) {
            if ("0".equalsIgnoreCase(role.roleId)) {
                TogetherStatistic.statisticGiftCharacter("cbid", role.bookId);
            } else {
                TogetherStatistic.statisticGiftCharacter("roleid", role.roleId);
            }
            refreshRoleLayout(mSelectedRole, index);
        }
    }

    /**
     * 绑定余额
     */
    public void bindBalance(BigRewardBean.BigRewardBeanUserInfo userInfo, BigRewardBean.BgRewardTipsInfo tipsInfo) {
        // When logged in, the tips line is shown only if tipsInfo exists, and the balance only if
        // userInfo exists. When logged out, the tips are hidden and setBalance shows the login
        // prompt instead of a number.
        TextView red_bean_desc = mView.findViewById(R.id.red_bean_desc);
        if (QDUserManager.getInstance().isLogin()) {
            if (tipsInfo != null) {
                red_bean_desc.setText(tipsInfo.convertStr);
                red_bean_desc.setVisibility(View.VISIBLE);
            }
            if (userInfo != null) {
                setBalance(userInfo.balance);
            }
        } else {
            setBalance(userInfo != null ? userInfo.balance : 0);
            red_bean_desc.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the row from scratch on each load. The first tab gets a 6 dp left padding and the
     * others 10 dp, so child indexes match roleList indexes.
     */
    private void bindRole(List<BigRewardBean.BigRewardRole> roleList) {
        mRoleContainer.setVisibility(View.VISIBLE);
        mRoleContainer.removeAllViews();
        for (int i = 0; i < roleList.size(); i++) {
            BigRewardBean.BigRewardRole tab = roleList.get(i);
            View item = getRoleView(tab);
            int leftPadding = i == 0 ? DPUtil.dip2px(6f) : DpUtil.dp2px(10f);
            item.setPadding(leftPadding, 0, DpUtil.dp2px(10f), 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRoleContainer.addView(item, lp);
        }
    }

    /**
     * The role_name id and the role tag are what mRoleClickListener checks and reads to find the
     * tapped role.
     */
    private View getRoleView(BigRewardBean.BigRewardRole roleTab) {
        TextView tv = new TextView(this.mContext);
        tv.setText(roleTab.name);
        tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color2));
        tv.setId(R.id.role_name);
        tv.setTag(roleTab);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setOnClickListener(mRoleClickListener);
        return tv;
    }

    View.OnClickListener onErrorBtListener = v -> {
        setGiftData();
    };


    View.OnClickListener mRoleClickListener = v -> {
        if (v.getId() == R.id.role_name) {
            onRoleClick((BigRewardBean.BigRewardRole) v.getTag());
        }
    };


    /**
     * 弹幕
     */
    private void initBarrageView() {
        // Requests 20 comments. The barrage starts only with more than 7 of them, and only then is
        // elementShow run. Failures are left to the base subscriber.
        RetrofitManager.getInstance()
                .getService(BigRewadService.class)
                .getCommentInfo(mBookId + "", 20)
                .subscribe(new ReadxSubscriber<BigRewadCommentInfoBean>() {

                    @Override
                    protected void onSuccess(BigRewadCommentInfoBean bean) {
                        if (bean.commentList != null && bean.commentList.size() > 7) {
                            mBarrageView.setData(bean.commentList);
                            mBarrageView.start();
                            elementShow();
                        }

                        if (bean.userList != null && bean.userList.size() > 0) {
                            // The rank list is shown only when users came back, and it gets the
                            // book id with them.
                            mBigRewardRankView.setData(bean.userList, mBookId);
                            mBigRewardRankView.setVisibility(View.VISIBLE);
                        } else {
                            mBigRewardRankView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onBizError(HttpResult<BigRewadCommentInfoBean> result) {
                        super.onBizError(result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                });
    }

    /**
     * 适配因为分辨大小屏幕是否显示
     */
    private void elementShow() {

        // Assumes the dialog needs 630 dp, plus 55 dp when quick-charge is visible. At density 3
        // on a 1920 px screen, 1890 + 165 = 2055 > 1920, so the barrage hides. The rank also hides
        // if 1920 < 2055 − rankHeight, that is when its height is under 135 px.
        final int scrHigh = mContext.getResources().getDisplayMetrics().heightPixels;
        final int dialogHigh = DpUtil.dp2px(630);
        final int bottomHigh = DpUtil.dp2px(55);
        // The rank view is only re-shown when it already holds data, so an empty rank list stays
        // hidden.
        if (mBigRewardRankView.getDataSize() > 0) {
            mBigRewardRankView.setVisibility(View.VISIBLE);
        }
        mBarrageView.setVisibility(View.VISIBLE);
        if (mQuickChargeView.getVisibility() == View.VISIBLE) {
            if (scrHigh < dialogHigh + bottomHigh) { //底部菜单用掉55
                mBarrageView.setVisibility(View.GONE);
                if (scrHigh < dialogHigh + bottomHigh - mBigRewardRankView.getHeight()) {
                    mBigRewardRankView.setVisibility(View.GONE);
                }
            }
        } else {
            if (scrHigh < dialogHigh) {
                mBarrageView.setVisibility(View.GONE);
                if (scrHigh < dialogHigh - mBigRewardRankView.getHeight()) {
                    mBigRewardRankView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing if the host activity is destroyed or no window exists yet. Dim amount and a
     * transparent background are applied before show, then a statistic is logged.
     */
    public void showDialog() {
        if (ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }
        Window win = getWindow();
        if (win == null) {
            return;
        }
        QDDialogUtil.setDimAmount(win);
        win.setBackgroundDrawableResource(R.color.color_00000000);
        show();
        TogetherStatistic.statisticGift();
    }


    private BigRewardGiftAdapter.BigRewardGiftAdapterCallBack mBigRewardGiftAdapter = new BigRewardGiftAdapter.BigRewardGiftAdapterCallBack() {

        @Override
        public void onSelected(View view, BigRewardBean.BigRewardGift gift) {
            //检测是否快速点击
            if (CommonUtil.isFastClick()) {
                return;
            }
            if (QDUserManager.getInstance().isLogin()) {
                // Only logged-in users get the price versus balance shown. elementShow then
                // re-fits the layout, since quick-charge visibility may have changed.
                mQuickChargeView.setBuyPrice(mBalance, gift.price);
                elementShow();
                // Statistics type "1" means book-level (role "0"), "2" means role-level; the code
                // is the book id or the role id to match.
                String mType = "0".equalsIgnoreCase(mRoleId) ? "1" : "2";
                String code = "0".equalsIgnoreCase(mRoleId) ? new StringBuilder().append(mBookId).append("").toString() : new StringBuilder().append(mRoleId).append("").toString();
                TogetherStatistic.statisticGiftGift(mType, code, "" + gift.giftId, "" + gift.price, "" + gift.discount);
            }

            // The popup is sent through the handler as message what=1 so it runs on a later pass
            // of the thread's looper, after the tap has been handled.
            Message msg = new Message();
            msg.obj = gift;
            msg.what = 1;
            handler.sendMessage(msg);
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        BigRewardBean.BigRewardGift gift = (BigRewardBean.BigRewardGift) msg.obj;
                        if (gift.vastRewardType == 10 || gift.vastRewardType == 20) {//大赏弹框
                            // Type 10 anchors the popup at grid position 6 and type 20 at position
                            // 7. findViewByPosition returns null when that cell is not laid out,
                            // and then no popup is shown.
                            View v = mGridLayoutManager.findViewByPosition(gift.vastRewardType == 10 ? 6 : 7);
                            if (v != null) {
                                new BigRewardPopupWindow(mContext, gift).showViewTop(v, 20);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        @Override
        public void reward(BigRewardBean.BigRewardGift gift) {
            //检测是否快速点击
            if (CommonUtil.isFastClick()) {
                return;
            }
            // Logged-out users are sent to quick login. A price above mBalance shows a toast and
            // makes no request. Castle gifts go through binding and manifesto; all others are
            // posted at once with an empty message.
            if (QDUserManager.getInstance().isLogin()) {
                if (gift.price > mBalance) {
                    HXToast.showShortToast("余额不足");
                    return;
                }
                String mType = "0".equalsIgnoreCase(mRoleId) ? "1" : "2";
                String code = "0".equalsIgnoreCase(mRoleId) ? new StringBuilder().append(mBookId).append("").toString() : new StringBuilder().append(mRoleId).append("").toString();
                TogetherStatistic.statisticGiftSubmitgift(mType, code, "" + gift.giftId, "" + gift.price, "" + gift.discount);

                if (gift.vastRewardType == BigRewardTools.TYPE_BIG_REWARD_CASTLE) {
                    gotoBigReward(gift);
                } else {
                    gotoRewardWork(gift);

                }
            } else {
                //登录
                Navigator.quickLogin(mContext, 0);
            }
        }

    };


    /**
     * 捐赠作品
     *
     * @param gift
     */
    private void gotoRewardWork(BigRewardBean.BigRewardGift gift) {
        sendReward(gift, "");
    }

    /**
     * 使用大赏
     *
     * @param gift
     */
    private void gotoBigReward(BigRewardBean.BigRewardGift gift) {
        // The manifesto dialog receives the reward params with an empty message. Its callback
        // applies the new balance, sets isSend and records the price, as the direct path does. A
        // failed check toasts differently by login state; onError does nothing.
        new BigRewardTools().checkLoginAndBind(mContext, new BigRewardTools.OnBindListener() {

            @Override
            public void success(boolean validate) {
                if (validate) {
                    new SendManifestoDialog(mContext,
                            getRewardParams(gift, ""),
                            mBigRewardBean.bookInfo,
                            gift.giftImg,
                            rewardMsgId -> {
                                setBalance(rewardMsgId.balance);
                                isSend = true;
                                mGiftIds.add(gift.price + "");
                            }).showDialog();
                } else {
                    if (QDUserManager.getInstance().isLogin()) {
                        HXToast.showShortToast("绑定手机号失败～");
                    } else {
                        HXToast.showShortToast("请您登录");
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
            }
        });
    }


    /**
     * Only the positive button opens charging; the negative one just closes.
     */
    private void showRechargeDialog() {
        new CenterDialog(mContext)
                .setTitle(mContext.getString(R.string.batch_order_yue_less))
                .setNegative(mContext.getString(R.string.quxiao))
                .setPositive(mContext.getString(R.string.quchongzhi))
                .setOnClickListener((dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Navigator.openCharge();
                            break;
                    }
                })
                .show();
    }

    /**
     * While logged out, the passed balance is ignored and mBalance is left unchanged. The label
     * becomes a login prompt whose click opens quick login only if the user is still signed out.
     */
    private void setBalance(int balance) {
        if (QDUserManager.getInstance().isLogin()) {
            this.mBalance = balance;
            mTxBalance.setText("余额 : " + mBalance + " 红袖币(不含赠币)");
            mTxBalance.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color1));
        } else {
            mTxBalance.setText(R.string.login_to_donate);
            mTxBalance.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            mTxBalance.setOnClickListener(v -> {
                if (!QDUserManager.getInstance().isLogin()) {
                    Navigator.quickLogin(mContext, -1);
                }
            });
        }
    }

    /**
     * A mRoleId of "0" gives type 1 for the book and anything else type 2. For example, bookId 5
     * with role "12" and gift 3 sends roleId "12", type 2 and giftCount 1.
     */
    private Map<String, Object> getRewardParams(BigRewardBean.BigRewardGift gift, String vastRewardMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", mBookId);
        params.put("roleId", "0".equals(mRoleId) ? "0" : mRoleId);
        params.put("giftId", gift.giftId);
        params.put("giftCount", 1);
        params.put("type", "0".equals(mRoleId) ? 1 : 2);
        params.put("vastRewardMsg", vastRewardMsg);
        return params;
    }

    /**
     * 打赏流程
     *
     * @param gift
     */
    private void sendReward(BigRewardBean.BigRewardGift gift, String vastRewardMsg) {
        // The loading dialog is shown before the request and dismissed on success, business error
        // and network error alike.
        Map<String, Object> params = getRewardParams(gift, vastRewardMsg);
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        RetrofitManager.getInstance()
                .getService(BigRewadService.class)
                .reportAppLog(params)
                .subscribe(new ReadxSubscriber<BigRewadResultBean>() {

                    @Override
                    protected void onSuccess(BigRewadResultBean result) {

                        setBalance(result.balance);
                        isSend = true;
                        loadingDialog.dismiss();
                        // Castle and trojan-horse gifts get a thank-you card; every other gift
                        // plays its animation with the server's toast text.
                        if (gift.vastRewardType == BigRewardTools.TYPE_BIG_REWARD_CASTLE || gift.vastRewardType == BigRewardTools.TYPE_BIG_REWARD_TROJAN_HORSE) {
                            new ThankCardDialog(mContext, result).showDialog();
                        } else {
                            showRewardAnimation(gift.animationUrl, result.toast);
                        }
                        // The price is recorded only after success, so dismiss reports type 1 only
                        // when a reward went through.
                        mGiftIds.add(gift.price + "");
                        BuyApi.sendReportAppLog(1);
                    }

                    @Override
                    protected void onBizError(HttpResult<BigRewadResultBean> result) {
                        super.onBizError(result);
                        loadingDialog.dismiss();
                        // Shows the server message followed by its code in parentheses.
                        HXToast.showShortToast(result.msg + "( " + result.code + " )");
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        loadingDialog.dismiss();
                    }

                });
    }

    /**
     * 显示大赏动画
     */
    private void showRewardAnimation(String giftIcon, String tips) {
        // Fills the in-dialog overlay with a background image, the tip text tinted with the theme
        // colour, and the gift's animation.
        ImageView mGiftBg = (ImageView) mView.findViewById(R.id.card_gift_bg);
        HXPAGView mGiftImg = (HXPAGView) mView.findViewById(R.id.card_gift_iv);

        String giftBgUrl = "http://cdn.example/boss/4114_dashangbg.webp";
        ImageUtils.displayWebP(giftBgUrl, mGiftBg, -1);
        ((TextView) mView.findViewById(R.id.reward_content)).setText(tips);
        String primary1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        HxColorUtlis.updateShapeGradientColor(mView.findViewById(R.id.reward_content), primary1);
        mGiftImg.loadUrl(giftIcon, -1);
        mGiftImg.start();
        mView.findViewById(R.id.lin_reward_container).setVisibility(View.VISIBLE);
        // The empty listener makes the overlay clickable, so taps stop there instead of reaching
        // the grid beneath it.
        mView.findViewById(R.id.lin_reward_container).setOnClickListener(v -> {

        });
        // Hides the overlay 3000 ms later no matter how it was shown.
        mView.postDelayed(() -> mView.findViewById(R.id.lin_reward_container).setVisibility(View.GONE), 3000);

    }

    public boolean isSend() {
        return isSend;
    }

    /**
     * Passes the live mGiftIds list with type 1 when any reward succeeded, otherwise -1.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mBigRewardDialogCallBack != null) {
            if (mGiftIds.size() > 0) {
                mBigRewardDialogCallBack.notice(mGiftIds, mCallbackId, 1);
            } else {
                mBigRewardDialogCallBack.notice(mGiftIds, mCallbackId, -1);
            }
        }
        BusProvider.getInstance().unregister(this);
    }


    /**
     * Created in getView and set to null when it fires or when the dialog is dismissed.
     */
    private Observer<LoginResult> observer;//登录回调监听

    @Subscribe
    public void handleEvent(ChargeEvent event) {
        // Only code 0 triggers a reload; other charge results are ignored.
        if (event.getCode() == 0) {
            chargeSuccess();
        }
    }

    private void chargeSuccess() {
        // Ignored once the dialog is gone. The 1000 ms delay comes before the data is reloaded.
        if (!isShowing()) {
            return;
        }
        mContainer.postDelayed(() -> setGiftData(), 1000);
    }


    /**
     * Lets a holder unregister from the bus without dismissing and so without firing the callback.
     */
    public void release() {
        BusProvider.getInstance().unregister(this);
    }
}
