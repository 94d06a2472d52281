/*
 * Shows a dialog where the user spends red beans to raise the popularity of a book's items, and
 * groups rapid taps on one item into a single send. showDialog shows the dialog and a spinner,
 * then loadData fetches a RedBeanInfo on a pool thread and posts it back through mHandler, where
 * bindView picks the login prompt, zero-balance prompt, balance view or error layout. Item taps go
 * from onClick to onItemClick, which updates the balance and popularity counts on screen and
 * starts or extends a combo. The combo's item lives in mResultView's tag and its tap count in
 * mLastComboNum; sendRedBean submits both when the 1500 ms timer fires or when another item is
 * tapped.
 */
package com.daltetix.bizdialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.entity.RedBeanInfo;
import com.jaltelio.QDReader.component.entity.SendRedBeanResult;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.event.QDRNEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import skin.support.content.res.SkinCompatResources;

/**
 * The dialog is its own click listener, both for its fixed views and for grid cells, since it
 * passes itself to MyAdapter.
 */
public class RedBeanDialog extends QDBaseDialog implements View.OnClickListener {
    private Context mContext;
    private long mBookId;

    private RecyclerView mContainer;
    private View mEmptyLayout;
    private View mProgress;
    private View mBottomContainer;
    private TextView mErrorTv;
    private TextView mTitle;
    private TextView mRemainTv;
    private TextView mDescTv;
    private TextView mActionTv;
    private View mRemainView;
    private View mResultView;
    private TextView mResultTv;
    private TextView mNumTv;
    private TextView mSendBookTv;
    private MyAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * the dialog; background results are posted through it and it carries the delayed combo-end
     * message.
     */
    private Handler mHandler = new MyHandler();

    /**
     * Latest server response, replaced on each load; bindView treats null, a non-zero code or
     * missing data as a failed load.
     */
    private RedBeanInfo mRedBeanInfo;

    /**
     * Taps so far on the item tagged on mResultView; sendRedBean and the start of a new combo
     * reset it to 0.
     */
    private int mLastComboNum = 0;
    private Animation mNumAnim;
    private static final long DELAY = 1500;

    public static final int STATUS_NOT_LOGIN = -100;

    public static final int STATUS_RED_BEAN_ZERO = -14003;

    public RedBeanDialog(Context context, long bookId) {
        super(context);
        mBookId = bookId;
        mContext = context;
        // Grows the "xN" counter from half to full size around its centre; one instance is
        // restarted on every tap.
        mNumAnim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mNumAnim.setDuration(200);
    }

    @Override
    protected View getView() {
        //inflate
        mView = mInflater.inflate(R.layout.dialog_red_bean, null);
        mContainer = (RecyclerView) mView.findViewById(R.id.container);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mRemainTv = (TextView) mView.findViewById(R.id.red_bean_remain);
        mDescTv = (TextView) mView.findViewById(R.id.red_bean_desc);
        mRemainView = (View) mView.findViewById(R.id.red_bean_remain_view);
        mAdapter = new MyAdapter(mContext, this);
        mContainer.setAdapter(mAdapter);
        // Three columns, which is why adjustHeight steps its height at 3 and 6 items (one and two
        // rows).
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mContainer.setLayoutManager(mGridLayoutManager);

        mProgress = (View) mView.findViewById(R.id.loading);
        mErrorTv = (TextView) mView.findViewById(R.id.interaction_error_text);
        mActionTv = (TextView) mView.findViewById(R.id.interaction_action_tv);
        mEmptyLayout = mView.findViewById(R.id.interaction_error);

        mResultView = mView.findViewById(R.id.result);
        mResultTv = (TextView) mView.findViewById(R.id.red_bean_result_tv);
        mNumTv = (TextView) mView.findViewById(R.id.red_bean_result_num);
        // INVISIBLE rather than GONE keeps the overlay's space in the layout; it is shown only
        // once a combo starts.
        mResultView.setVisibility(View.INVISIBLE);
        mBottomContainer = mView.findViewById(R.id.bottom_container);
        mSendBookTv = (TextView) mView.findViewById(R.id.send_book_red_bean_tv);
        //listener
        mTitle.setOnClickListener(this);
        mResultView.setOnClickListener(this);
        mErrorTv.setOnClickListener(this);

        mActionTv.setOnClickListener(this);
        mSendBookTv.setOnClickListener(this);
        mRemainTv.setOnClickListener(this);
        mView.findViewById(R.id.dialog_root).setOnClickListener(this);
        mRemainView.setOnClickListener(this);

        // The theme's primary colour tints the spinner and the combo-count background, but only
        // when the loading view is an HxSvgImageView.
        if (mProgress instanceof HxSvgImageView) {
            String color = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
            ((HxSvgImageView) mProgress).setSingleColor(color);

            HxColorUtlis.updateShapeSolidColor(mView.findViewById(R.id.red_bean_result_num_bg), color);
        }

        return mView;
    }

    /**
     * The spinner is shown before loading starts, so bindView or showEmpty replaces it when the
     * posted result arrives.
     */
    public void showDialog() {
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
        setTransparent(true);
        show();
        showLoading();
        loadData();
    }

    @Override
    public void show() {
        super.show();
        // Registration here and unregistration in dismiss keep handleEvent active only while the
        // dialog is shown; keep the two paired.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void handleEvent(QDRNEvent event) {
        // Only event 201 with a first parameter of 0 triggers a reload.
        if (event.getEventId() == 201) {
            Object params = event.getParams();
            if (params == null) return;
            int biaoShiPosition = (int) event.getParams()[0];
            if (biaoShiPosition == 0) {
                showLoading();
                loadData();
            }
        }
    }

    /**
     * Non-zero status codes other than the two named constants also fall through to the error
     * layout; a null item list counts as 0 items.
     */
    private void bindView() {
        if (mRedBeanInfo == null ||
                mRedBeanInfo.getCode() != 0 ||
                mRedBeanInfo.getData() == null) {
            showEmpty();
            return;
        }

        int status = mRedBeanInfo.getData().getStatus();
        int count = mRedBeanInfo.getData().getItems() == null ? 0 : mRedBeanInfo.getData().getItems().size();
        if (status == STATUS_NOT_LOGIN) {
            mRemainTv.setText(R.string.login_to_send_read_bean);
            mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            mDescTv.setVisibility(View.GONE);
        } else if (status == STATUS_RED_BEAN_ZERO) {
            mRemainTv.setText(mRedBeanInfo.getData().getActionText());
            mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            mDescTv.setVisibility(View.GONE);
        } else if (status == 0) {
            mRemainTv.setText(String.format(mRemainTv.getResources().getString(R.string.red_bean_remain), "" + mRedBeanInfo.getData().getAccount()));
            mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color1));
            mDescTv.setVisibility(View.VISIBLE);
            // The description is filled from the convert pair (bean count, popularity);
            // onItemClick divides the same pair to get the per-bean weight.
            mDescTv.setText(String.format(mDescTv.getResources().getString(R.string.red_bean_convert), mRedBeanInfo.getData().getConvert().getRedbeanCnt(), mRedBeanInfo.getData().getConvert().getPopularity()));
        } else {
            showEmpty();
            return;
        }
        mRemainView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);

        // With exactly one item the grid is replaced by a single send button carrying that item as
        // its tag, so onClick treats it like a grid cell. With 0 items the else branch runs and
        // the grid is left empty.
        if (count == 1) {
            mSendBookTv.setTag(mRedBeanInfo.getData().getItems().get(0));
            mContainer.setVisibility(View.GONE);
            mSendBookTv.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setData(mRedBeanInfo);
            mContainer.setVisibility(View.VISIBLE);
            mSendBookTv.setVisibility(View.GONE);
        }
        adjustHeight(count);
    }

    /**
     * Picks a height for the bottom area: 0 to 3 items give 146 dp, 4 to 6 give 201 dp, more give
     * 246 dp.
     */
    private void adjustHeight(int count) {
        int targetHeight = 0;
        if (count == 1) {
            targetHeight = DpUtil.dp2px(146);
        } else if (count <= 3) {
            targetHeight = DpUtil.dp2px(146);
        } else if (count <= 6) {
            targetHeight = DpUtil.dp2px(201);
        } else {
            targetHeight = DpUtil.dp2px(246);
        }

        // Always animates from 246 dp, whatever the current height; with 5 items it shrinks from
        // 246 to 201 dp over 600 ms, writing each frame's value into the layout params.
        ValueAnimator animator = ValueAnimator.ofInt(DpUtil.dp2px(246), targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                mBottomContainer.getLayoutParams().height = currentValue;
                mBottomContainer.requestLayout();
            }
        });
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Error state shares the empty layout with the loading state, with texts shown and spinner
     * hidden.
     */
    private void showEmpty() {
        mRemainView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);

        mErrorTv.setVisibility(View.VISIBLE);
        mActionTv.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);

        String errorStr;
        String actionStr;
        // Local network-error strings are used only when there is no data at all; a response with
        // data but a non-zero code or unknown status shows the server's statusMsg and actionText.
        if (mRedBeanInfo == null || mRedBeanInfo.getData() == null) {
            errorStr = mContext.getResources().getString(R.string.network_error_fail);
            actionStr = mContext.getResources().getString(R.string.network_error_retry);
        } else {
            errorStr = mRedBeanInfo.getData().getStatusMsg();
            actionStr = mRedBeanInfo.getData().getActionText();
        }
        mErrorTv.setText(errorStr);
        mActionTv.setText(actionStr);
    }

    /**
     * Loading reuses the empty layout, with only the spinner visible.
     */
    private void showLoading() {
        mRemainView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);

        mErrorTv.setVisibility(View.GONE);
        mActionTv.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Grid cells and the single send button both carry the ItemsBean in their tag, set in
            // onBindViewHolder or bindView.
            case R.id.item_root:
            case R.id.send_book_red_bean_tv:
                Object o = v.getTag();
                onItemClick((RedBeanInfo.DataBean.ItemsBean) o);
                break;
            // Title taps are consumed so they do not reach the root's dismiss handler.
            case R.id.title:
                break;
            case R.id.interaction_action_tv:
            case R.id.interaction_error_text:
                // The error action logs the user in when logged out, opens the server's action URL
                // when one is given, and otherwise retries the load.
                if (!QDUserManager.getInstance().isLogin()) {
                    Navigator.quickLogin(mContext, -1);
                } else if (mRedBeanInfo != null
                        && mRedBeanInfo.getData() != null
                        && !TextUtils.isEmpty(mRedBeanInfo.getData().getActionUrl())) {
                    Navigator.to(mContext, mRedBeanInfo.getData().getActionUrl());
                } else {
                    showLoading();
                    loadData();
                }
                break;
            case R.id.red_bean_remain:
                onRedBeanRemainClick();
                break;
            case R.id.dialog_root:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Balance taps lead to login for the not-logged-in status and to the action URL for zero
     * balance; status 0 does nothing.
     */
    private void onRedBeanRemainClick() {
        if (mRedBeanInfo == null || mRedBeanInfo.getData() == null) {
            return;
        }
        if (mRedBeanInfo.getData().getStatus() == STATUS_NOT_LOGIN) {
            Navigator.quickLogin(mContext, -1);
            return;
        }
        if (mRedBeanInfo.getData().getStatus() == STATUS_RED_BEAN_ZERO) {
            Navigator.to(mContext, mRedBeanInfo.getData().getActionUrl());
        }
    }

    /**
     * Items are only visible after bindView accepted a response with data, which the unchecked
     * getData() calls rely on.
     */
    private void onItemClick(RedBeanInfo.DataBean.ItemsBean bean) {
        if (!QDUserManager.getInstance().isLogin() || mRedBeanInfo.getData().getStatus() == STATUS_NOT_LOGIN) {
            Navigator.quickLogin(mContext, -1);
            return;
        }
        if (mRedBeanInfo.getData().getStatus() == STATUS_RED_BEAN_ZERO) {
            QDToast.showAtCenter(mContext, R.string.tip_red_bean_zero, Toast.LENGTH_SHORT);
            return;
        }
        if (mRedBeanInfo.getData().getStatus() != 0) {
            return;
        }

        //更新余额
        int weight = mRedBeanInfo.getData().getConvert().getPopularity() / mRedBeanInfo.getData().getConvert().getRedbeanCnt();
        // With no beans left the data is reloaded instead of spending; otherwise the balance is
        // lowered locally at once, and sendRedBean later overwrites it with the server's figure.
        if (mRedBeanInfo.getData().getAccount() < 1) {
            loadData();//没钱重新刷新界面
            return;
        } else {
            mRedBeanInfo.getData().setAccount(mRedBeanInfo.getData().getAccount() - 1);
            mRemainTv.setText(String.format(mRemainTv.getResources().getString(R.string.red_bean_remain), "" + mRedBeanInfo.getData().getAccount()));
        }

        //更新人气
        boolean changed = false;

        // The first item gains popularity on every tap as well as the tapped one; items are
        // compared by reference, so tapping the first item adds the weight once, and tapping the
        // third with weight 10 adds 10 to both.
        RedBeanInfo.DataBean.ItemsBean firstBean = mRedBeanInfo.getData().getItems().get(0);
        if (firstBean == bean) {
            changed = updatePopularity(bean, weight);
        } else {
            changed = updatePopularity(firstBean, weight);
            // The call is placed before "||" so it runs even when changed is already true.
            changed = updatePopularity(bean, weight) || changed;
        }
        if (changed) {
            mAdapter.notifyDataSetChanged();
        }

        Object tag = mResultView.getTag();
        // Same item as the running combo: raise the count and restart the 1500 ms timer. Three
        // quick taps with weight 10 show "x3" and 30, then one send of count 3.
        if (tag == bean) {
            mResultView.setTag(bean);
            mResultView.setVisibility(View.VISIBLE);
            mNumTv.setText("x" + ++mLastComboNum);
            mNumTv.startAnimation(mNumAnim);
            mResultTv.setText(String.format(mResultTv.getResources().getString(R.string.red_bean_result), mLastComboNum * weight));
            mHandler.removeMessages(MSG_COMBO_END);
            mHandler.sendEmptyMessageDelayed(MSG_COMBO_END, DELAY);
        } else {
            // A different item ends the old combo: a pending one is sent at once, clearing the tag
            // and count; with no pending combo the overlay plays its pop-in animation. A new combo
            // then starts at 1.
            mHandler.removeMessages(MSG_COMBO_END);
            if (tag != null) {
                sendRedBean();
            } else {
                popRedBean();
            }
            mAdapter.notifyDataSetChanged();
            mLastComboNum = 0;
            mResultView.setVisibility(View.VISIBLE);
            mResultView.setTag(bean);
            mNumTv.setText("x" + ++mLastComboNum);
            mNumTv.startAnimation(mNumAnim);
            mResultTv.setText(String.format(mResultTv.getResources().getString(R.string.red_bean_result), mLastComboNum * weight));
            mHandler.sendEmptyMessageDelayed(MSG_COMBO_END, DELAY);
        }
    }

    /**
     * Returns whether the count changed. Counts with a non-empty unit are left alone, as are ones
     * that would reach 10000: "9995" plus 10 stays, "120" plus 10 becomes "130". The count is
     * parsed as a Double and stored back as a whole number.
     */
    private boolean updatePopularity(RedBeanInfo.DataBean.ItemsBean bean, int weight) {
        if (!TextUtils.isEmpty(bean.getItemPopularity().getUnit())) {
            return false;
        }
        Double count = Double.valueOf(bean.getItemPopularity().getCount());
        if (count + weight >= 10000) {
            return false;
        }
        count = count + weight;
        bean.getItemPopularity().setCount("" + count.longValue());
        return true;
    }

    private void popRedBean() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.center_scale);
        mResultView.startAnimation(animation);
    }

    private static final int MSG_COMBO_END = 1;

    /**
     * Inner class so it can reach sendRedBean; fires when a combo has been idle for DELAY.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COMBO_END) {
                sendRedBean();
            }
        }
    }

    /**
     * Combo state is captured and cleared before the request is submitted, so a tap during the
     * network call starts a new combo instead of joining this one.
     */
    private void sendRedBean() {
        final RedBeanInfo.DataBean.ItemsBean redBean = (RedBeanInfo.DataBean.ItemsBean) mResultView.getTag();
        final int count = mLastComboNum;
        mLastComboNum = 0;
        mResultView.setTag(null);
        mResultView.setVisibility(View.INVISIBLE);

        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; a null result shows a network-problem toast, a non-zero
                // code shows the server message, and success posts the server's balance to the
                // handler thread.
                SendRedBeanResult result = InteractionApi.sendRedBean(redBean.getBookId(), redBean.getRoleId(), redBean.getType(), count);
                if (result == null) {
                    QDToast.showAtCenter(mContext, R.string.text_network_problem, Toast.LENGTH_SHORT);
                    return;
                }
                if (result.getCode() != 0) {
                    QDToast.showAtCenter(mContext, result.getMsg(), Toast.LENGTH_SHORT);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRemainTv.setText(String.format(mRemainTv.getResources().getString(R.string.red_bean_remain), "" + result.getData().getAccount()));
                    }
                });

            }
        });
    }

    /**
     * The response is stored and bound inside the posted runnable, so mRedBeanInfo and the views
     * are only touched on the handler's thread.
     */
    private void loadData() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                final RedBeanInfo info = InteractionApi.getRedBeanInfo(mBookId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRedBeanInfo = info;
                        bindView();
                    }
                });
            }
        });
    }

    /**
     * Holds the item's name and popularity text views.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView num;


        public ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            num = (TextView) itemView.findViewById(R.id.num);
        }
    }

    /**
     * Keeps its own list holding the same ItemsBean objects as the response, so counts changed by
     * onItemClick appear after notifyDataSetChanged. Night mode is read once, when the adapter is
     * built.
     */
    private static class MyAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private List<RedBeanInfo.DataBean.ItemsBean> mData = new ArrayList<>();
        private RedBeanInfo mRedBeanInfo;
        private View.OnClickListener mOnClickListener;
        private boolean isNight = false;

        public MyAdapter(Context context, View.OnClickListener onClickListener) {
            isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            mContext = context;
            mOnClickListener = onClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_red_bean, parent, false);
            if (isNight) {
                RelativeLayout redBean = (RelativeLayout) itemView.findViewById(R.id.rl_red_bean);
                redBean.setBackgroundResource(R.drawable.round_bg_2_tertiary1_night);
            }
            ItemHolder holder = new ItemHolder(itemView);
            // Every cell shares the dialog's listener; the tag set in onBindViewHolder tells it
            // which item was tapped.
            holder.itemView.setOnClickListener(mOnClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder h = (ItemHolder) holder;
            RedBeanInfo.DataBean.ItemsBean bean = mData.get(position);
            h.name.setText(bean.getName());
            // Count and unit are joined as strings, so "130" with an empty unit shows 130.
            h.num.setText(String.format(h.num.getResources().getString(R.string.renqi_num), bean.getItemPopularity().getCount() + bean.getItemPopularity().getUnit()));
            h.itemView.setTag(bean);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * A null info leaves the current list; a response without items empties it.
         */
        public void setData(RedBeanInfo info) {
            if (info == null) {
                return;
            }
            mRedBeanInfo = info;
            mData.clear();
            if (mRedBeanInfo.getData().getItems() != null) {
                mData.addAll(mRedBeanInfo.getData().getItems());
            }
            notifyDataSetChanged();
        }
    }
}
