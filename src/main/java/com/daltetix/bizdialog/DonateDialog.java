/*
 * Shows a bottom-sheet dialog where the user picks a gift and donates red beans to a book or to
 * one of its roles. When shown, the dialog fetches the donate info on the worker pool and posts it
 * back through mHandler to bindView, which picks one of three states (loading, empty/error, or
 * gift grid) and animates the bottom sheet to its height. Taps from the gift grid adapter, the
 * role row and the header all go to the single onClick, which routes them to login, charge, help
 * or donate. Each successful donate shows a short result overlay and records the gift price in
 * mGiftIds, which dismiss hands to the registered callback. The dialog must be on the event bus
 * while shown, because login and charge events trigger a reload.
 */
package com.daltetix.bizdialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welvitec.widget.highlight.HighLightViewManager;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.entity.DonateInfo;
import com.jaltelio.QDReader.component.entity.DonateResult;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.readerengine.view.buy.QuickChargeView;
import com.daltetix.R;
import com.daltetix.api.url.HelpAPI;
import com.daltetix.event.ChargeEvent;
import com.daltetix.event.QDRNEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.widget.dialog.CenterDialog;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import skin.support.content.res.SkinCompatResources;

/**
 * Dialog that lists the gifts from the donate info in a three-column grid, keeps the chosen role
 * and the balance, and sends donate requests; it listens on the event bus only between show and
 * dismiss.
 */
@Deprecated
public class DonateDialog extends QDBaseDialog implements View.OnClickListener {

    /**
     * Status values read from the donate info data: 0 lets the grid show when there is at least
     * one donate list entry, -100 switches the remain text to a login prompt, and -16009 shows the
     * server's action text instead of a balance.
     */
    public static final int STATUS_SUCC = 0;
    public static final int STATUS_NOT_LOGIN = -100;
    public static final int STATUS_BALANCE_ZERO = -16009;

    /**
     * Hawk key for the flag that records that the reward tips guide was shown once, so it is not
     * shown again.
     */
    public static final String SHOWED_REWARD_TIPS = "showed_reward_tips";

    /**
     * Donate target kinds. donate derives them from the role id, and a dialog created with either
     * one as its type hides the role row.
     */
    private final static int TYPE_BOOK = 1;
    private final static int TYPE_ROLE = 2;

    private RecyclerView mContainer;
    private TextView mTitle;
    private TextView mRemainTv;
    private TextView mDescTv;
    private ImageView mQuestionIv;
    private LinearLayout mRoleContainer;
    private View mRoleLayout;
    private GridLayoutManager mGridLayoutManager;
    private MyAdapter mAdapter;
    private View mProgress;
    private TextView mErrorTv;
    private TextView mActionTv;
    private View mEmptyLayout;
    private View mBottomContainer;
    private View mBelowTitleView;
    private View mRemainView;

    private ImageView mResultIv;
    private TextView mResultTv;
    private TextView mResultTv2;
    private View mResultView;
    private DonateInfo mDonateInfo;
    private long mBookId;
    private String mRoleId;

    private View mRewardTips;
    private HighLightViewManager mHighLightViewManager;

    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the dialog;
     * the worker-pool results are posted through it to run there.
     */
    private Handler mHandler = new MyHandler();
    private QuickChargeView mQuickChargeView;

    public final static int MSG_HIDE_RESULT = 1;
    /**
     * Index into the donate list of the highlighted role; it always matches the child index in
     * mRoleContainer because bindRole adds one view per role in list order.
     */
    private int mSelectedRole = 0;
    /**
     * 0 means no fixed target, which is the value the two-argument constructor passes, so only
     * that form can show the role row.
     */
    private int mType = 0;/* 1图书 2角色 */
    private DonateDialogCallBack mDonateDialogCallBack;
    private int mCallbackId;
    /**
     * Set to true once a donate request has been submitted, whatever its result.
     */
    private boolean isSend = false;
    /**
     * Last known balance. It is filled from the donate info, replaced by the balance in each
     * successful donate result, and compared against gift prices.
     */
    private int mBalance = 0;
    /**
     * Copies of the role-row and quick-charge visibility, kept so adjustHeight can rebuild the
     * target height whenever either one changes.
     */
    private boolean mHideRole;
    private boolean mShowQuickChargeView;

    public DonateDialog(Context context, long bookId) {
        this(context, bookId, null, 0);
    }

    /**
     * mGiftIds is created by its field initializer before this body runs, so clearing it here is a
     * no-op on a new instance.
     */
    public DonateDialog(Context context, long bookId, String roleId, int type) {
        super(context);
        mBookId = bookId;
        mRoleId = roleId;
        mType = type;
        mGiftIds.clear();
    }

    /**
     * Inflates the layout, caches every view, wires the grid with a three-column GridLayoutManager
     * and points all clickable views at this dialog's onClick. The result overlay starts hidden,
     * and the reward tips view is inflated separately and handed to the highlight manager later.
     */
    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_donate, null);
        mContainer = mView.findViewById(R.id.container);
        mTitle = mView.findViewById(R.id.title);
        mRemainTv = mView.findViewById(R.id.red_bean_remain);
        mQuestionIv = mView.findViewById(R.id.read_bean_question);
        mQuestionIv.setVisibility(View.VISIBLE);
        mDescTv = mView.findViewById(R.id.red_bean_desc);
        mRemainView = mView.findViewById(R.id.red_bean_remain_view);
        mRoleLayout = mView.findViewById(R.id.role_ll);
        mRoleContainer = mView.findViewById(R.id.role_container);
        mAdapter = new MyAdapter(mContext, this, mBookId);
        mContainer.setAdapter(mAdapter);
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mContainer.setLayoutManager(mGridLayoutManager);

        mProgress = mView.findViewById(R.id.loading);
        mErrorTv = mView.findViewById(R.id.interaction_error_text);
        mActionTv = mView.findViewById(R.id.interaction_action_tv);
        mEmptyLayout = mView.findViewById(R.id.interaction_error);
        mBottomContainer = mView.findViewById(R.id.bottom_container);
        mBelowTitleView = mView.findViewById(R.id.below_title_ly);
        mResultView = mView.findViewById(R.id.result);
        mResultIv = mView.findViewById(R.id.donate_result_iv);
        mResultTv = mView.findViewById(R.id.donate_result_tv);
        mResultTv2 = mView.findViewById(R.id.donate_result_tv2);
        mRewardTips = mInflater.inflate(R.layout.layout_reward_tips, null);
        mHighLightViewManager = new HighLightViewManager(mContext, mBottomContainer);
        initPopWindowView(mRewardTips);
        mResultView.setVisibility(View.GONE);

        mQuickChargeView = mView.findViewById(R.id.quick_charge_view);

        mQuestionIv.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mErrorTv.setOnClickListener(this);
        mActionTv.setOnClickListener(this);
        mRemainTv.setOnClickListener(this);
        mResultView.setOnClickListener(this);
        mView.findViewById(R.id.send).setOnClickListener(this);
        mView.findViewById(R.id.dialog_root).setOnClickListener(this);
        mRemainView.setOnClickListener(this);
        return mView;
    }

    public void setCallBack(DonateDialogCallBack donateDialogCallBack, int id) {
        mDonateDialogCallBack = donateDialogCallBack;
        mCallbackId = id;
    }

    /**
     * Order matters: the window is dimmed and made transparent before show registers the bus, then
     * the loading state is drawn before loadData starts, so the spinner is visible until bindView
     * replaces it.
     */
    public void showDialog() {
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
        setTransparent(true);
        show();
        showLoading();
        loadData();
        TogetherStatistic.statisticDonateDialogExposure();
    }

    @Override
    public void show() {
        super.show();
        BusProvider.getInstance().register(this);
    }

    /**
     * Reports to the callback with code 1 if at least one donate succeeded during this session and
     * -1 otherwise, passing the recorded prices either way, then leaves the event bus.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mDonateDialogCallBack != null) {
            if (mGiftIds.size() > 0) {
                mDonateDialogCallBack.notice(mGiftIds, mCallbackId, 1);
            } else {
                mDonateDialogCallBack.notice(mGiftIds, mCallbackId, -1);
            }
        }
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Reloads the data when event 201 arrives with 0 as its first parameter; events with null
     * parameters are ignored.
     */
    @Subscribe
    public void handleEvent(QDRNEvent event) {
        if (event.getEventId() == 201) {
            Object[] params = event.getParams();
            if (params == null) {
                return;
            }
            int code = (int) params[0];
            if (code == 0) {
                showLoading();
                loadData();
            }
        }
    }

    /**
     * A charge result with code 0 reloads the donate info so that the new balance is shown.
     */
    @Subscribe
    public void handleEvent(ChargeEvent event) {
        if (event.getCode() == 0) {
            showLoading();
            loadData();
        }
    }

    //放大部分文字
    private void initPopWindowView(View view) {
        TextView tvpoptitle = view.findViewById(R.id.tv_pop_title);
        TextView tvrewardtips = view.findViewById(R.id.tv_reward_tips);

        QDSpannableStringBuilder popssb = new QDSpannableStringBuilder();
        // Characters 0 to 4 of the title get a 16dp absolute size; in the tips text below, spans 4
        // to 8 and 13 to 16 get the same size.
        popssb.setText("大额打赏赠福利啦！").addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        tvpoptitle.setText(popssb);

        QDSpannableStringBuilder sb = new QDSpannableStringBuilder();
        sb.setText("打赏可获全站公告，小袖还会送红包哦！").addSpan(new AbsoluteSizeSpan(DpUtil
                .dp2px(16), false), 4, 8);
        sb.addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 13, 16);
        tvrewardtips.setText(sb);
    }

    /**
     * Turns mDonateInfo into the visible state. Missing data, a non-zero response code, or a
     * status that is not one of the three handled cases falls back to showEmpty and stops there.
     * Status 0 with an empty donate list also goes to showEmpty, because donateCount is 0.
     */
    private void bindView() {
        if (mDonateInfo == null || mDonateInfo.getData() == null || mDonateInfo.getCode() != 0) {
            showEmpty();
            return;
        }
        int status = mDonateInfo.getData().getStatus();
        int tempDonateCount;
        // A null donate list counts as zero entries so the status checks below need no null test.
        if (mDonateInfo.getData().getDonateList() == null) {
            tempDonateCount = 0;
        } else {
            tempDonateCount = mDonateInfo.getData().getDonateList().size();
        }
        final int donateCount = tempDonateCount;
        if (status == STATUS_NOT_LOGIN) { //login
            mRemainTv.setText(R.string.login_to_donate);
            mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            mDescTv.setVisibility(View.GONE);
        } else if (status == STATUS_BALANCE_ZERO) {
            mRemainTv.setText(mDonateInfo.getData().getActionText());
            mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            mDescTv.setVisibility(View.GONE);
        } else if (status == STATUS_SUCC && donateCount != 0) {
            mBalance = mDonateInfo.getData().getBalance();
            mRemainTv.setText(String.format(mRemainTv.getResources().getString(R.string.batch_yue_exclude), mBalance + ""));
            mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color1));
            mDescTv.setText(String.format(mDescTv.getResources().getString(R.string.donate_convert), mDonateInfo.getData().getConvert().getCount(), mDonateInfo.getData().getConvert().getPopularity()));
            mDescTv.setVisibility(View.VISIBLE);
        } else {
            showEmpty();
            return;
        }

        // The role row is hidden when the dialog was opened for a fixed target type or when there
        // is only one donate entry. Even when it is visible, the chips are built only for two or
        // more roles.
        boolean hideRole = mType == TYPE_ROLE || mType == TYPE_BOOK || donateCount == 1;
        if (hideRole) {
            mRoleLayout.setVisibility(View.GONE);
        } else {
            mRoleLayout.setVisibility(View.VISIBLE);
            List<DonateInfo.DataBean.DonateListBean> roles = mDonateInfo.getData().getDonateList();
            if (roles != null && roles.size() > 1) {
                bindRole(roles);
                // Passing the same index twice only highlights the current chip and sets mRoleId
                // from it, so a reload keeps the previously chosen role.
                refreshRoleLayout(mSelectedRole, mSelectedRole);
            } else {
                mRoleContainer.setVisibility(View.GONE);
            }
        }
        mRemainView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        mBelowTitleView.setVisibility(View.VISIBLE);
        mAdapter.setBalance(mBalance);
        mAdapter.setData(mDonateInfo);

        // The guide is shown once per install and only on KitKat or later. The check runs 200 ms
        // later so the grid has laid out its children; the guide is drawn only when every item has
        // a child view, and the last two children serve as its anchors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Boolean showedTips = Hawk.get(SHOWED_REWARD_TIPS, false);
            if (mHighLightViewManager != null && !showedTips) {
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int childCount = mContainer.getChildCount();
                        if (mAdapter != null && childCount == mAdapter.getItemCount()) {
                            View flower = mContainer.getChildAt(childCount - 2);
                            View flagRight = mContainer.getChildAt(childCount - 1);
                            if (flower != null && flagRight != null) {
                                // The flag is stored before the guide is drawn, so an exception
                                // thrown by the highlight manager still marks the tips as shown.
                                Hawk.put(SHOWED_REWARD_TIPS, true);
                                mRewardTips.setVisibility(View.VISIBLE);
                                try {
                                    mHighLightViewManager.showHighLightWithGuide(mRewardTips, flagRight
                                            , 1, 4
                                            , flagRight, flower);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, 200);
            }
        }

        // Stored before adjustHeight, which reads it; for example, hideRole true with no quick
        // charge gives a 346 dp target.
        mHideRole = hideRole;
        adjustHeight();

    }

    /**
     * The quick-charge view gets the balance and the price only for a logged-in user and is hidden
     * otherwise; onSelectGift reads its visibility afterwards.
     */
    private void setQuickChargeView(boolean isLogin, int mBalance, int price) {
        if (isLogin)
            mQuickChargeView.setBuyPrice(mBalance, price);
        else
            mQuickChargeView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the role row from scratch, one text chip per role in list order; the first chip
     * starts with 6dp of padding and the others with 10dp, and every chip ends with 10dp.
     */
    private void bindRole(List<DonateInfo.DataBean.DonateListBean> roles) {
        mRoleContainer.setVisibility(View.VISIBLE);
        mRoleContainer.removeAllViews();
        for (int i = 0; i < roles.size(); i++) {
            View item = getRoleView(roles.get(i));
            int start = (i == 0) ? DPUtil.dip2px(6) : DpUtil.dp2px(10);
            int end = DpUtil.dp2px(10);
            item.setPadding(start, 0, end, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mRoleContainer.addView(item, params);
        }
    }

    /**
     * The tag holds the role bean, and onRoleClick looks up its index with indexOf; the shared
     * role_name id routes the tap to that branch of onClick.
     */
    private View getRoleView(DonateInfo.DataBean.DonateListBean role) {
        TextView tv = new TextView(mContext);
        tv.setText(role.getName());
        tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color2));
        tv.setId(R.id.role_name);
        tv.setTag(role);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Resets the previously selected chip to the normal color unless it is the same chip,
     * highlights the new one, then takes mRoleId from the donate list at that index. Both indexes
     * must be valid chip positions.
     */
    private void refreshRoleLayout(int last, int next) {
        if (last != next)
            ((TextView) mRoleContainer.getChildAt(last)).setTextColor(SkinCompatResources.getInstance().getColor(R.color.color2));
        ((TextView) mRoleContainer.getChildAt(next)).setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
        mSelectedRole = next;
        mRoleId = mDonateInfo.getData().getDonateList().get(mSelectedRole).getRoleId();
    }

    /**
     * Target height in dp: 346 without the role row, 386 with it, plus 80 when the quick-charge
     * view is visible. For example, with the role row and quick charge the target is 386 + 80 =
     * 466 dp. The height animates from the current one over 300 ms.
     */
    private void adjustHeight() {
        int height;
        if (mHideRole) {
            height = 346;
            if (mShowQuickChargeView) {
                height += 80;
            }
        } else {
            height = 386;
            if (mShowQuickChargeView) {
                height += 80;
            }
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mBottomContainer.getHeight(), DpUtil.dp2px(height));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                // Writes each animated value into the layout params and requests a layout, because
                // changing the params alone does not resize the view.
                mBottomContainer.getLayoutParams().height = currentValue;
                mBottomContainer.requestLayout();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();

    }

    /**
     * Shows the error panel. A logged-out user always sees the login prompt; a logged-in user sees
     * a network retry message when no data arrived, otherwise the server's status message and
     * action text. An empty action text leaves its space blank with INVISIBLE instead of
     * collapsing it.
     */
    private void showEmpty() {
        mRemainView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        mErrorTv.setVisibility(View.VISIBLE);
        mActionTv.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mBelowTitleView.setVisibility(View.GONE);
        String errorText;
        String actionText;
        if (!QDUserManager.getInstance().isLogin()) {
            errorText = mContext.getResources().getString(R.string.login_user_no_login2);
            actionText = mContext.getResources().getString(R.string.login_user_go_login);
        } else {
            if (mDonateInfo == null || mDonateInfo.getData() == null) {
                errorText = mContext.getResources().getString(R.string.network_error_fail);
                actionText = mContext.getResources().getString(R.string.network_error_retry);
            } else {
                errorText = mDonateInfo.getData().getStatusMsg();
                actionText = mDonateInfo.getData().getActionText();
            }
        }
        mErrorTv.setText(errorText);
        mActionTv.setText(actionText);
        mActionTv.setVisibility(TextUtils.isEmpty(actionText) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Uses the same panel as showEmpty but shows only the spinner, with the error and action texts
     * hidden.
     */
    private void showLoading() {
        mRemainView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        mErrorTv.setVisibility(View.GONE);
        mActionTv.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        mBelowTitleView.setVisibility(View.GONE);
    }

    /**
     * Single handler for the header, the error panel, the role chips and the clicks the adapter
     * forwards. A gift tile tap reads its bean from the view tag, and onSelectGift ignores a null
     * bean.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.dialog_root:
                dismiss();
            case R.id.item_root:
                DonateInfo.DataBean.GiftListBean giftListBean = (DonateInfo.DataBean.GiftListBean) view.getTag();
                onSelectGift(giftListBean);
            case R.id.below_title_ly:
                break;

            case R.id.read_bean_question:
                Navigator.to(mContext, HelpAPI.getUrlGiftDonateRule());
                break;
            case R.id.red_bean_remain:
                onRemainClick();
                break;
            case R.id.role_name:
                onRoleClick((DonateInfo.DataBean.DonateListBean) view.getTag());
                break;
            case R.id.send_gift:
                onItemClick((DonateInfo.DataBean.GiftListBean) view.getTag());
                break;
            case R.id.interaction_error_text:
            // The error and action texts act the same way: login first if logged out, reload when
            // there is no action URL, and open the URL otherwise.
            case R.id.interaction_action_tv: {
                if (!QDUserManager.getInstance().isLogin()) {
                    Navigator.quickLogin(mContext, -1);
                    return;
                }
                if (mDonateInfo == null || mDonateInfo.getData() == null
                        || TextUtils.isEmpty(mDonateInfo.getData().getActionUrl())) {
                    showLoading();
                    loadData();
                    return;
                }
                Navigator.to(mContext, mDonateInfo.getData().getActionUrl());
                break;
            }
        }
    }

    /**
     * Asks for fresh charge info, and only when that finishes decides whether the quick-charge
     * view shows for this gift's price; the sheet is resized after that. An error in the request
     * leaves the view and the height as they were.
     */
    private void onSelectGift(DonateInfo.DataBean.GiftListBean giftListBean) {
        if (giftListBean == null) {
            return;
        }
        ChargeApi.getChargeInfo(mContext, new ChargeApi.ChargeCallback() {
            @Override
            public void onProcessEnd() {
                setQuickChargeView(QDUserManager.getInstance().isLogin(), mBalance, giftListBean.getPrice());
                mShowQuickChargeView = mQuickChargeView.getVisibility() == View.VISIBLE;
                adjustHeight();
            }

            @Override
            public void onProcessError() {

            }
        });

    }

    /**
     * The remain text only reacts to the two non-success statuses: login for -100 and the action
     * URL for -16009. With a normal balance a tap does nothing.
     */
    private void onRemainClick() {
        if (mDonateInfo == null || mDonateInfo.getData() == null) {
            return;
        }
        if (mDonateInfo.getData().getStatus() == STATUS_NOT_LOGIN) {
            Navigator.quickLogin(mContext, -1);
        } else if (mDonateInfo.getData().getStatus() == STATUS_BALANCE_ZERO) {
            Navigator.to(mContext, mDonateInfo.getData().getActionUrl());
        }
    }

    /**
     * indexOf relies on the chip tag being the same bean held in the current donate list, so a
     * chip from an older list gives -1 and is ignored, as is a tap on the selected chip.
     */
    private void onRoleClick(DonateInfo.DataBean.DonateListBean role) {
        int index = mDonateInfo.getData().getDonateList().indexOf(role);
        if (index != -1 && index != mSelectedRole) {
            refreshRoleLayout(mSelectedRole, index);
        }
    }

    private void onItemClick(DonateInfo.DataBean.GiftListBean item) {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(mContext, -1);
        } else {
            donate(item);
        }
    }

    /**
     * The target type comes from mRoleId: null, empty or "0" means the book, and anything else
     * means the role. A price above the known balance opens a dialog offering to charge and sends
     * nothing. Otherwise the request runs on the worker pool and its result is handled on
     * mHandler's thread.
     */
    private void donate(final DonateInfo.DataBean.GiftListBean item) {
        int index = mSelectedRole;
        final DonateInfo.DataBean.DonateListBean selectedRole = mDonateInfo.getData().getDonateList().get(index);
        final String bookId = mBookId + "";
        final String roleId = mRoleId;
        final int type;
        if (roleId == null || "0".equals(roleId) || TextUtils.isEmpty(roleId)) {
            type = TYPE_BOOK;
        } else {
            type = TYPE_ROLE;
        }
        if (item.getPrice() > mBalance) {
            new CenterDialog(mContext).setTitle(mContext.getString(R.string.batch_order_yue_less))
                    .setNegative(mContext.getString(R.string.quxiao))
                    .setPositive(mContext.getString(R.string.quchongzhi))
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Navigator.openCharge();
                            }
                        }
                    }).show();
            return;
        }
        isSend = true;
        // Statistics report the book id or the role id matching the type, plus the gift's position
        // in the adapter list and its price.
        TogetherStatistic.statisticDonateClickNew(type == TYPE_BOOK ? "book" : "role", type == TYPE_BOOK ? mBookId + "" : mRoleId, mAdapter.getData().indexOf(item), item.getPrice());
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // The request is sent with quantities of 1, so each tap donates one gift.
                final DonateResult info = InteractionApi.donate(bookId, 1, roleId, item.getGiftId(), 1, type);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result is shown as a network problem, and a non-zero code shows
                        // the server message; neither one changes the balance.
                        if (info == null) {
                            QDToast.showAtCenter(mContext, R.string.text_network_problem, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (info.getCode() != 0) {
                            QDToast.showAtCenter(mContext, info.getMsg(), Toast.LENGTH_SHORT);
                            return;
                        }
                        showResult(item, info.getMsg());

                        // The new balance comes from the response rather than from subtracting the
                        // price, and the grid is rebound so the affordability of the selected gift
                        // is checked again.
                        mBalance = info.getData().getBalance();
                        mRemainTv.setText(String.format(mRemainTv.getResources().getString(R.string.batch_yue), mBalance + ""));
                        mAdapter.setBalance(mBalance);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Despite the name, it collects each successful gift's price as a string, one entry per
     * success, and dismiss passes the list to the callback.
     */
    private ArrayList<String> mGiftIds = new ArrayList<>();

    /**
     * Each success pushes the hide back to 1500 ms from now, because any pending hide message is
     * removed first. The scale animation plays only when the overlay was hidden, so back-to-back
     * donates update the texts without replaying it. The second line is INVISIBLE when the gift
     * has no ticket text.
     */
    private void showResult(DonateInfo.DataBean.GiftListBean item, String msg) {

        mGiftIds.add(item.getPrice() + "");
        mHandler.removeMessages(MSG_HIDE_RESULT);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_RESULT, 1500);

        GlideLoaderUtil.load(mResultIv, item.getImgUrl(), R.drawable.ic_default_gift, R.drawable.ic_default_gift);
        mResultTv.setText(msg);
        mResultTv2.setText(item.getTicketCntStr());
        mResultTv2.setVisibility(TextUtils.isEmpty(item.getTicketCntStr()) ? View.INVISIBLE : View.VISIBLE);
        if (mResultView.getVisibility() != View.VISIBLE) {
            mResultView.setVisibility(View.VISIBLE);
            Animation scaleAnim = AnimationUtils.loadAnimation(mContext, R.anim.center_scale);
            mResultView.startAnimation(scaleAnim);
        }
    }

    /**
     * The donate info request runs on the worker pool, and the result, possibly null, is assigned
     * and bound on mHandler's thread. The charge info request starts at the same time with no
     * callback.
     */
    private void loadData() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                final DonateInfo info = InteractionApi.getDonateInfo(mBookId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDonateInfo = info;
                        bindView();
                    }
                });
            }
        });
        ChargeApi.getChargeInfo(mContext, null);

    }

    /**
     * Holds the views of one gift tile; send is the per-tile donate button that shows only on the
     * selected, affordable gift.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView gift;
        private TextView price;
        private TextView send;
        private TextView tip;
        private View tagContainer;
        private TextView tag;
        private View rlItem;
        private View bgTag;

        public ItemHolder(View itemView) {
            super(itemView);
            gift = itemView.findViewById(R.id.gift_iv);
            price = itemView.findViewById(R.id.price);
            send = itemView.findViewById(R.id.send_gift);
            tip = itemView.findViewById(R.id.send_gift_tip);
            tagContainer = itemView.findViewById(R.id.tag_container);
            tag = itemView.findViewById(R.id.tag);
            rlItem = itemView.findViewById(R.id.rl_item);
            bgTag = itemView.findViewById(R.id.iv_bg_tag);
        }
    }

    /**
     * Grid adapter over the gift list. It keeps the selected gift and the balance for drawing, and
     * forwards the donate button, and the selected tile on each bind, to the dialog's listener.
     */
    private static class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private Context mContext;
        private View.OnClickListener mOnClickListener;

        private DonateInfo mDonateInfo;
        /**
         * Compared by gift id when binding, so the selection survives a setData that brings new
         * bean instances with the same ids.
         */
        private DonateInfo.DataBean.GiftListBean mSelected = null;
        private List<DonateInfo.DataBean.GiftListBean> mData = new ArrayList<>();
        private int mBalance;
        private long mBookId;

        public MyAdapter(Context context, View.OnClickListener listener, long bookId) {
            mContext = context;
            mOnClickListener = listener;
            mBookId = bookId;
        }

        /**
         * Only stores the value; the caller must rebind, as bindView does through setData and
         * donate through notifyDataSetChanged.
         */
        public void setBalance(int balance) {
            mBalance = balance;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_donate_gift, parent, false);
            ItemHolder holder = new ItemHolder(view);
            holder.itemView.setOnClickListener(this);
            holder.send.setOnClickListener(this);
            return holder;
        }

        /**
         * The selected tile gets the alert background and no send button when the balance is below
         * its price, and the normal background plus the button otherwise. It also loads the
         * animated image, falling back to the static one, with a circle crop that covers WebP
         * frames too. Other tiles load only the static image.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            DonateInfo.DataBean.GiftListBean data = mData.get(position);
            itemHolder.price.setText(String.format(itemHolder.price.getResources().getString(R.string.hongxiubi_num), data.getPrice()));
            itemHolder.itemView.setTag(data);
            itemHolder.send.setTag(data);
            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            if (mSelected != null && mSelected.getGiftId().equals(data.getGiftId())) {
                ViewCompat.setBackground(itemHolder.rlItem, ContextCompat.getDrawable(itemHolder.rlItem.getContext(), mBalance < mSelected.getPrice() ? isNight ? R.drawable.shape_bg_2_fa3564_night : R.drawable.shape_bg_2_fa3564 : isNight ? R.drawable.round_bg_2_fbfafc_night : R.drawable.round_bg_2_fbfafc));
                itemHolder.send.setVisibility(mBalance < mSelected.getPrice() ? View.GONE : View.VISIBLE);
                // Each bind of the selected tile passes its item view to the dialog's listener,
                // which re-runs the quick-charge check for that gift.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(itemHolder.itemView);
                }
                CircleCrop circleCrop = new CircleCrop();
                // Skipped once the activity is destroyed; a failing load is only logged.
                if (!ActivityUtil.checkActivityDestroyed(mContext)) {
                    try {
                        GlideApp.with(mContext).load(TextUtils.isEmpty(data.getAnimatedImgUrl()) ? data.getImgUrl() : data.getAnimatedImgUrl())
                                .optionalTransform(circleCrop)
                                .placeholder(R.drawable.ic_default_gift)
                                .error(R.drawable.ic_default_gift)
                                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(circleCrop))
                                .into(itemHolder.gift);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                itemHolder.send.setVisibility(View.GONE);

                ViewCompat.setBackground(itemHolder.rlItem, ContextCompat.getDrawable(itemHolder.rlItem.getContext(), isNight ? R.drawable.round_bg_2_fbfafc_night : R.drawable.round_bg_2_fbfafc));
                GlideLoaderUtil.load(itemHolder.gift, data.getImgUrl(), R.drawable.ic_default_gift, R.drawable.ic_default_gift);
            }
            itemHolder.tagContainer.setVisibility(!TextUtils.isEmpty(data.getTicketCntStr()) ? View.VISIBLE : View.GONE);
            itemHolder.tag.setText(data.getTicketCntStr());
            itemHolder.tag.setAlpha(isNight ? .5f : 1f);

            // Grid positions 4 and 5 get the smaller text and the yellow flag background; the
            // other positions get 10sp text and the regular flag.
            if (position == 4 || position == 5) {
                itemHolder.tag.setTextSize(8);
                itemHolder.tag.setTextColor(mContext.getResources().getColor(R.color.color6));
                itemHolder.bgTag.setBackgroundResource(R.drawable.bg_book_yellow_flag);
            } else {
                itemHolder.tag.setTextSize(10);
                itemHolder.tag.setTextColor(mContext.getResources().getColor(R.color.color6));
                itemHolder.bgTag.setBackgroundResource(R.drawable.bg_book_flag);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * A null info is ignored. Otherwise getData and its gift list must be non-null, since
         * addAll would throw on null, which holds when it is called from bindView after its
         * checks. After the rebind, each gift's animated or static image is preloaded so that
         * selecting a tile draws quickly.
         */
        public void setData(DonateInfo donateInfo) {
            if (donateInfo == null) {
                return;
            }
            mDonateInfo = donateInfo;
            mData.clear();
            mData.addAll(donateInfo.getData().getGiftList());
            notifyDataSetChanged();
            if (mContext != null && !ActivityUtil.checkActivityDestroyed(mContext)) {
                try {
                    for (DonateInfo.DataBean.GiftListBean item : mData) {
                        GlideApp.with(mContext).load(TextUtils.isEmpty(item.getAnimatedImgUrl()) ? item.getImgUrl() : item.getAnimatedImgUrl()).preload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        public List<DonateInfo.DataBean.GiftListBean> getData() {
            return mData;
        }

        /**
         * Tapping a tile records the statistic, makes it the selection and rebinds every row so
         * the old selection is cleared. The send button records the same statistic and passes the
         * click to the dialog, which handles the send_gift id.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.item_root:
                    DonateInfo.DataBean.GiftListBean giftListBean = (DonateInfo.DataBean.GiftListBean) view.getTag();
                    TogetherStatistic.statisticDonateClick(mData.indexOf(giftListBean), mBookId);
                    mSelected = giftListBean;
                    notifyDataSetChanged();
                    break;
                case R.id.send_gift:
                    DonateInfo.DataBean.GiftListBean giftListBean2 = (DonateInfo.DataBean.GiftListBean) view.getTag();
                    TogetherStatistic.statisticDonateClick(mData.indexOf(giftListBean2), mBookId);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(view);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Its only message hides the result overlay; showResult schedules it.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_RESULT) {
                mResultView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gets the recorded gift prices, the id given to setCallBack, and 1 if any donate succeeded or
     * -1 if none did.
     */
    public interface DonateDialogCallBack {
        void notice(ArrayList<String> msg, int id, int code);
    }

    public boolean isSend() {
        return isSend;
    }

}
