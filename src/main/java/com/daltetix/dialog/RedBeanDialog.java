/*
 * Shows a book's red-bean panel and lets the user spend beans on the listed items, one bean per
 * tap. loadData fetches the info on a pool thread and posts it back to mHandler's thread, where
 * bindView picks a loading, empty, not-logged-in, zero-balance or ready layout. Taps update counts
 * locally at once and are grouped into combos: mResultView's tag holds the item being tapped,
 * mLastComboNum the tap count, and MSG_COMBO_END fires DELAY ms after the last tap to send the
 * combo through sendRedBean. show registers with the event bus and dismiss unregisters, so
 * handleEvent only runs while the dialog is showing.
 */
package com.daltetix.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.entity.RedBeanInfo;
import com.jaltelio.QDReader.component.entity.SendRedBeanResult;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.belveren.event.QDRNEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import skin.support.content.res.SkinCompatResources;

public class RedBeanDialog extends QDBaseDialog implements View.OnClickListener {

    /**
     * Values of the data's status field that bindView, onItemClick and onRedBeanRemainClick
     * compare against; status 0 is the ready state.
     */
    public static final int STATUS_NOT_LOGIN = -100;
    public static final int STATUS_RED_BEAN_ZERO = -14003;

    /**
     * MSG_COMBO_END ends a combo; DELAY is the idle time in milliseconds, restarted on each tap of
     * the same item.
     */
    private static final int MSG_COMBO_END = 1;
    private static final long DELAY = 1500L;

    private RecyclerView mContainer;
    private View mEmptyLayout;
    private View mRemainView;
    private View mResultView;
    private ProgressBar mProgress;
    private TextView mErrorTv;
    private TextView mActionTv;
    private TextView mTitle;
    private TextView mResultTv;
    private TextView mRemainTv;
    private TextView mDescTv;
    private TextView mNumTv;
    /**
     * Created during construction, so it is bound to the constructing thread's looper; both
     * background tasks post their UI updates through it.
     */
    private Handler mHandler = new MyHandler();
    private long mBookId;

    private MyAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private RedBeanInfo mRedBeanInfo;
    /**
     * Taps in the current combo; sendRedBean reads it and resets it to 0.
     */
    private int mLastComboNum = 0;
    private View mBottomContainer;
    private TextView mSendBookTv;
    private Animation mNumAnim;

    public RedBeanDialog(Context context, long bookId) {
        super(context);
        mBookId = bookId;
        // Grows the combo counter from half size to full size around its centre in 200 ms; one
        // instance is restarted on every tap.
        mNumAnim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mNumAnim.setDuration(200);
    }

    @Override
    protected View getView() {
        // Builds the layout and a 3-column grid, and routes every listed view's clicks to onClick.
        // The result view starts INVISIBLE rather than GONE, so it keeps its space before the
        // first tap.
        mView = mInflater.inflate(R.layout.dialog_red_bean, null);

        mContainer = (RecyclerView) mView.findViewById(R.id.container);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mRemainTv = (TextView) mView.findViewById(R.id.red_bean_remain);
        mDescTv = (TextView) mView.findViewById(R.id.red_bean_desc);
        mRemainView = mView.findViewById(R.id.red_bean_remain_view);
        mAdapter = new MyAdapter(mContext, this);
        mContainer.setAdapter(mAdapter);
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mContainer.setLayoutManager(mGridLayoutManager);
        mProgress = (ProgressBar) mView.findViewById(R.id.loading);
        mErrorTv = (TextView) mView.findViewById(R.id.interaction_error_text);
        mActionTv = (TextView) mView.findViewById(R.id.interaction_action_tv);
        mEmptyLayout = mView.findViewById(R.id.interaction_error);
        mResultView = mView.findViewById(R.id.result);
        mResultTv = (TextView) mView.findViewById(R.id.red_bean_result_tv);
        mNumTv = (TextView) mView.findViewById(R.id.red_bean_result_num);
        mResultView.setVisibility(View.INVISIBLE);
        mBottomContainer = mView.findViewById(R.id.bottom_container);
        mSendBookTv = (TextView) mView.findViewById(R.id.send_book_red_bean_tv);

        mTitle.setOnClickListener(this);
        mResultView.setOnClickListener(this);
        mErrorTv.setOnClickListener(this);
        mActionTv.setOnClickListener(this);
        mSendBookTv.setOnClickListener(this);
        mRemainTv.setOnClickListener(this);
        // A tap on the root outside the child views with listeners dismisses the dialog, because
        // those views take their own clicks.
        mView.findViewById(R.id.dialog_root).setOnClickListener(this);
        mRemainView.setOnClickListener(this);
        return mView;
    }

    /**
     * The loading state is shown before the fetch starts, so a slow request leaves the progress
     * bar visible, not stale content.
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
        BusProvider.getInstance().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void handleEvent(QDRNEvent event) {
        // Event id 201 whose first parameter is the Integer 0 reloads the panel. The cast requires
        // that first element to be an Integer.
        if (event.getEventId() == 201) {
            if (event.getParams() != null) {
                if ((Integer) event.getParams()[0] == 0) {
                    showLoading();
                    loadData();
                }
            }
        }
    }

    /**
     * Any failed response (null, non-zero code or no data) and any unknown status goes to
     * showEmpty. With a null item list, size is 0 and the grid branch is taken with an empty
     * adapter.
     */
    private void bindView() {
        int status;
        if (mRedBeanInfo != null && mRedBeanInfo.getCode() == 0 && mRedBeanInfo.getData() != null) {
            status = mRedBeanInfo.getData().getStatus();
        } else {
            showEmpty();
            return;
        }

        int size = mRedBeanInfo.getData().getItems() == null ? 0 : mRedBeanInfo.getData().getItems().size();

        if (status == STATUS_NOT_LOGIN) {
            mRemainTv.setText(R.string.login_to_send_read_bean);
            mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            mDescTv.setVisibility(View.GONE);
        } else if (status == STATUS_RED_BEAN_ZERO) {
            mRemainTv.setText(mRedBeanInfo.getData().getActionText());
            mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            mDescTv.setVisibility(View.GONE);
        } else if (status == 0) {
            mRemainTv.setText(String.format(mRemainTv.getResources().getString(R.string.red_bean_remain), mRedBeanInfo.getData().getAccount() + ""));
            mRemainTv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text1));
            mDescTv.setVisibility(View.VISIBLE);
            // In the ready state, getConvert() must be non-null, because its bean count and
            // popularity are read here.
            mDescTv.setText(String.format(mDescTv.getResources().getString(R.string.red_bean_convert), mRedBeanInfo.getData().getConvert().getRedbeanCnt(), mRedBeanInfo.getData().getConvert().getPopularity()));
        } else {
            showEmpty();
            return;
        }

        mRemainView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);

        // A single item is shown as one button carrying the item as its tag, not as a one-cell
        // grid. onClick handles it the same way as a grid row.
        if (size == 1) {
            mSendBookTv.setTag(mRedBeanInfo.getData().getItems().get(0));
            mContainer.setVisibility(View.GONE);
            mSendBookTv.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setData(mRedBeanInfo);
            mContainer.setVisibility(View.VISIBLE);
            mSendBookTv.setVisibility(View.GONE);
        }

        adjustHeight(size);
    }

    /**
     * Animates the bottom area from 246 dp down to a height chosen by item count over 600 ms. For
     * example, 5 items end at 201 dp, 0 to 3 items at 146 dp, and 7 or more stay at 246 dp.
     */
    private void adjustHeight(int size) {
        int end;
        if (size == 1) {
            end = DpUtil.dp2px(146);
        } else {
            if (size <= 3) {
                end = DpUtil.dp2px(146);
            } else if (size <= 6) {
                end = DpUtil.dp2px(201);
            } else {
                end = DpUtil.dp2px(246);
            }
        }
        ValueAnimator va = ValueAnimator.ofInt(DpUtil.dp2px(246), end);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = mBottomContainer.getLayoutParams();
                lp.height = height;
                mBottomContainer.requestLayout();
            }
        });
        va.setDuration(600);
        va.start();
    }

    /**
     * When data exists, the server's status message and action text are shown. With no data at
     * all, the network-failure and retry strings are used instead.
     */
    private void showEmpty() {
        mRemainView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        mErrorTv.setVisibility(View.VISIBLE);
        mActionTv.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);

        String errorTxt;
        String actionTxt;
        if (mRedBeanInfo != null && mRedBeanInfo.getData() != null) {
            errorTxt = mRedBeanInfo.getData().getStatusMsg();
            actionTxt = mRedBeanInfo.getData().getActionText();
        } else {
            errorTxt = mContext.getResources().getString(R.string.network_error_fail);
            actionTxt = mContext.getResources().getString(R.string.network_error_retry);
        }

        mErrorTv.setText(errorTxt);
        mActionTv.setText(actionTxt);
    }

    /**
     * Reuses the empty layout to hold the progress bar, with the error and action texts hidden.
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
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // item_root is the row root from MyAdapter, whose listener is this dialog. Title, result
        // view and remain container are registered but fall to default, so taps on them are
        // absorbed without dismissing.
        switch (v.getId()) {
            case R.id.item_root:
            case R.id.send_book_red_bean_tv:
                onItemClick((RedBeanInfo.DataBean.ItemsBean) v.getTag());
                break;
            case R.id.dialog_root:
                dismiss();
                break;
            case R.id.interaction_action_tv:
            // Choices in order: log in, follow the server's action URL if one is given, otherwise
            // retry the fetch.
            case R.id.interaction_error_text:
                if (!QDUserManager.getInstance().isLogin()) {
                    Navigator.quickLogin(mContext, -1);
                } else if (mRedBeanInfo != null && mRedBeanInfo.getData() != null && !TextUtils.isEmpty(mRedBeanInfo.getData().getActionUrl())) {
                    Navigator.to(mContext, mRedBeanInfo.getData().getActionUrl());
                } else {
                    showLoading();
                    loadData();
                }
                break;
            case R.id.red_bean_remain:
                onRedBeanRemainClick();
                break;
            default:
                break;
        }
    }

    /**
     * Only acts for the not-logged-in and zero-balance statuses; in the ready state a tap on the
     * remaining text does nothing.
     */
    private void onRedBeanRemainClick() {
        if (mRedBeanInfo == null || mRedBeanInfo.getData() == null) {
            return;
        }

        if (mRedBeanInfo.getData().getStatus() == STATUS_NOT_LOGIN) {
            Navigator.quickLogin(mContext, -1);
        } else if (mRedBeanInfo.getData().getStatus() == STATUS_RED_BEAN_ZERO) {
            Navigator.to(mContext, mRedBeanInfo.getData().getActionUrl());
        }
    }

    /**
     * Item views exist only after bindView has shown valid data, so mRedBeanInfo is set here. The
     * balance is lowered by one locally and the popularity gain is shown before anything reaches
     * the server.
     */
    private void onItemClick(final RedBeanInfo.DataBean.ItemsBean item) {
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

        // Integer popularity per bean. For example, a convert of 1 bean to 10 popularity gives 10,
        // while 3 beans to 10 popularity gives 3.
        final int popularity = mRedBeanInfo.getData().getConvert().getPopularity() / mRedBeanInfo.getData().getConvert().getRedbeanCnt();

        // When the local balance is exhausted, the panel is refetched instead of being allowed to
        // go negative.
        if (mRedBeanInfo.getData().getAccount() < 1) {
            loadData();
            return;
        }

        mRedBeanInfo.getData().setAccount(mRedBeanInfo.getData().getAccount() - 1);
        mRemainTv.setText(String.format(mRemainTv.getResources().getString(R.string.red_bean_remain), mRedBeanInfo.getData().getAccount() + ""));

        // The first item also gets the gain when another item is tapped. If the tapped item is the
        // first item, it is updated only once.
        RedBeanInfo.DataBean.ItemsBean topItem = mRedBeanInfo.getData().getItems().get(0);

        boolean update = false;
        if (topItem == item) {
            update = updatePopularity(item, popularity);
        } else {
            if (updatePopularity(topItem, popularity)) {
                update = true;
            }
            if (updatePopularity(item, popularity)) {
                update = true;
            }
        }

        if (update) {
            mAdapter.notifyDataSetChanged();
        }

        Object tag = mResultView.getTag();

        // Same item as the pending combo: the counter goes up and the timer restarts. Three quick
        // taps on A show "x3" with 3×popularity, and A is sent with count 3 once DELAY passes
        // without a tap.
        if (tag == item) {//同一个
            mResultView.setTag(item);
            mResultView.setVisibility(View.VISIBLE);
            mNumTv.setText("x" + (++mLastComboNum));
            mNumTv.startAnimation(mNumAnim);
            mResultTv.setText(String.format(mResultTv.getResources().getString(R.string.red_bean_result), mLastComboNum * popularity));
            mHandler.removeMessages(MSG_COMBO_END);
            mHandler.sendEmptyMessageDelayed(MSG_COMBO_END, DELAY);
        } else {
            // A different item first sends any pending combo, which clears the tag and count. With
            // no pending combo, it plays the pop animation. Either way, a new combo starts at 1.
            // Tapping A twice and then B sends A with count 2 and shows B as "x1".
            mHandler.removeMessages(MSG_COMBO_END);
            if (tag != null) {
                sendRedBean();
            } else {
                popRedBean();
            }
            mAdapter.notifyDataSetChanged();
            mLastComboNum = 0;
            mResultView.setVisibility(View.VISIBLE);
            mResultView.setTag(item);
            mNumTv.setText("x" + (++mLastComboNum));
            mNumTv.startAnimation(mNumAnim);
            mResultTv.setText(String.format(mResultTv.getResources().getString(R.string.red_bean_result), mLastComboNum * popularity));
            mHandler.sendEmptyMessageDelayed(MSG_COMBO_END, DELAY);
        }
    }

    /**
     * Only plain counts (empty unit) are changed, and only while the new total stays below 10000.
     * "120" plus 10 becomes "130", but "9995" plus 10 is left as it is and returns false. When the
     * unit is empty, the count must parse as a number, or Double.valueOf throws.
     */
    private boolean updatePopularity(RedBeanInfo.DataBean.ItemsBean topItem, int incr) {
        if (TextUtils.isEmpty(topItem.getItemPopularity().getUnit())) {
            Double count = Double.valueOf(topItem.getItemPopularity().getCount());
            if (count + incr < 10000) {
                Double result = count + incr;
                topItem.getItemPopularity().setCount(result.longValue() + "");
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the center_scale animation on the result view for the first tap of a combo that
     * follows no pending one.
     */
    private void popRedBean() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.center_scale);
        mResultView.startAnimation(anim);
    }

    private void sendRedBean() {
        // The item and count are copied before the reset, so the request sends the finished combo
        // while the UI is already free for a new one.
        final RedBeanInfo.DataBean.ItemsBean redBean = (RedBeanInfo.DataBean.ItemsBean) mResultView.getTag();
        final int count = mLastComboNum;

        mLastComboNum = 0;
        mResultView.setTag(null);
        mResultView.setVisibility(View.INVISIBLE);

        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. On success, the balance returned by the server replaces
                // the locally decremented value on the handler's thread; on a failure code, the
                // server message is shown.
                final SendRedBeanResult result = InteractionApi.sendRedBean(redBean.getBookId(),
                        redBean.getRoleId(), redBean.getType(), count);
                if (result == null) {
                    QDToast.showAtCenter(mContext, R.string.text_network_problem, Toast.LENGTH_SHORT);
                } else {
                    if (result.getCode() == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mRemainTv.setText(String.format(mRemainTv.getResources().getString(R.string.red_bean_remain), result.getData().getAccount() + ""));
                            }
                        });
                    } else {
                        QDToast.showAtCenter(mContext, result.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * The result, null included, is assigned and bound on the handler's thread. A null result
     * makes bindView show the network-error state.
     */
    private void loadData() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                final RedBeanInfo redBeanInfo = InteractionApi.getRedBeanInfo(mBookId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRedBeanInfo = redBeanInfo;
                        bindView();
                    }
                });
            }
        });
    }

    /**
     * Caches a row's name and popularity text views.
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
     * Holds its own list of the same item objects that mRedBeanInfo holds, so counts changed by
     * updatePopularity appear after notifyDataSetChanged.
     */
    private static class MyAdapter extends RecyclerView.Adapter {

        private List<RedBeanInfo.DataBean.ItemsBean> mData = new ArrayList<>();
        private Context mContext;
        private RedBeanInfo mRedBeanInfo;
        private View.OnClickListener mOnClickListener;

        public MyAdapter(Context context, View.OnClickListener onClickListener) {
            mContext = context;
            mOnClickListener = onClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_red_bean, parent, false);

            ItemHolder holder = new ItemHolder(v);
            // Every row's click goes to the dialog's onClick. The bound item is read back from the
            // tag set in onBindViewHolder.
            holder.itemView.setOnClickListener(mOnClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            RedBeanInfo.DataBean.ItemsBean itemsBean = mData.get(position);
            itemHolder.name.setText(itemsBean.getName());
            // Shows the count with its unit appended, both as sent by the server, inside the
            // renqi_num format.
            itemHolder.num.setText(String.format(itemHolder.num.getResources().getString(R.string.renqi_num), itemsBean.getItemPopularity().getCount() + itemsBean.getItemPopularity().getUnit()));
            itemHolder.itemView.setTag(itemsBean);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * A null info is ignored. Otherwise getData() must be non-null, which bindView checks
         * before calling this. A null item list leaves the grid empty.
         */
        public void setData(RedBeanInfo redBeanInfo) {
            if (redBeanInfo == null) {
                return;
            }

            mRedBeanInfo = redBeanInfo;
            mData.clear();
            if (redBeanInfo.getData().getItems() != null) {
                mData.addAll(redBeanInfo.getData().getItems());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * When the combo timer expires, the pending combo is sent.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COMBO_END) {
                sendRedBean();
            }
        }
    }
}
