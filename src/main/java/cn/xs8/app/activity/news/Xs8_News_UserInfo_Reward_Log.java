/*
 * Shows the user's reward history as a paged pull-to-refresh list. onCreate sets pageNum to 1, and
 * init wires the list, adapter and Handler before the first loadDate. loadDate sends the user id,
 * page number and page size to the network task. mGetRewardLogListener parses the reply, replaces
 * the list on page 1 or appends later pages, advances pageNum and turns load-more on or off
 * against totalPage. The isLoad flag is set in loadDate and cleared only in onLoad, so only one
 * request runs at a time.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Data_RewardLog;
import cn.xs8.app.content.UserReward_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 打赏日志
 */
@SuppressLint("SimpleDateFormat")
public class Xs8_News_UserInfo_Reward_Log extends Xs8_News_BaseOtherActivity implements XListView.IXListViewListener {
    private static final int PAGESIZE = 10;
    /**
     * Page count reported by the server. It is set only from the page-1 reply and compared with
     * pageNum to decide whether more pages exist.
     */
    private int totalPage = 0;
    /**
     * Number of the next page to request. 1 means a fresh load that replaces the list, and each
     * parsed reply increments it.
     */
    private int pageNum = 0;
    private RewardAdapter mAdapter;
    private XListView mListView;
    private Handler mHandler;
    private List<Data_RewardLog> reward_Log = new ArrayList<Data_RewardLog>();
    /**
     * The fixed pattern lets getView split the result: the first 10 characters are the date, and
     * from index 11 on is the time.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True from the moment loadDate starts a request until onLoad runs. loadDate and onRefresh
     * return early while it is set.
     */
    private boolean isLoad = false;
    private TextView showErrorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 页面从1开始
        pageNum = 1;
        // Looked up before init so that isError can use it when the first reply arrives.
        showErrorTextView = (TextView) findViewById(R.id.tv_show_connection_network_failed_pay);
        init();
    }

    /**
     * Reports a failed or empty load. With no rows yet it shows the inline message; otherwise a
     * toast, so the rows already loaded stay visible. It is called with true on a server error,
     * and with false when the data could not be read as a list.
     */
    public void isError(boolean isTimeout) {
        if (isTimeout) {
            // 加载数据失败
            if (reward_Log.size() == 0) {
                showErrorTextView.setVisibility(View.VISIBLE);
                showErrorTextView.setText("加载失败，请下拉刷新");
            } else {
                ToastUtil.showToast("加载失败，请下拉刷新");
            }
        } else {
            // 加载数据为空
            if (reward_Log.size() == 0) {
                showErrorTextView.setVisibility(View.VISIBLE);
                showErrorTextView.setText("您还没打赏过作者呢");
            } else {
                ToastUtil.showToast("加载失败，请重试");
            }

        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        setNavTitle(getString(R.string.user_reward));
        mListView = (XListView) findViewById(R.id.xListView);
        // Load-more starts off and is turned on only by the reply handler, once totalPage shows
        // that further pages exist.
        mListView.setPullLoadEnable(false);
        mAdapter = new RewardAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        // Created before loadDate, whose offline branch posts to it.
        mHandler = new Handler();
        // 加载网络数据
        loadDate();
    }

    /**
     * Starts one page request unless one is already running. Online, the reply arrives in
     * mGetRewardLogListener. Offline, a toast is shown and onLoad is posted after 1.5 s, which
     * stops the animations and clears isLoad so the user can retry.
     */
    private void loadDate() {
        if (isLoad) {
            return;
        }
        isLoad = true;
        if (Xs8_Application.isHaveInternet()) {
            // The arguments are the task id, user id, page number and page size 10.
            new HttpInterfaceTask(this, mGetRewardLogListener).execute(HttpInterface.TASK_USER_REWARD_LOG_STRING,
                    GeneralUtil.getUid(this), String.valueOf(pageNum), String.valueOf(10));
        } else {
            toast("请联网重试 ！");
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoad();
                }
            }, 1500);
        }
    }

    /**
     * Handles each page reply. On error it shows a toast, where code -1 is reported as a timeout,
     * resets the list state through onLoad and reports through isError(true).
     */
    protected HttpInterfaceListener mGetRewardLogListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            mListView.completeRefesh();
            UserReward_Log mLog = (UserReward_Log) bean;
            if (mLog.isErr()) {
                if (mLog.getErr_code() == -1) {
                    toast("数据请求超时");
                } else {
                    toast(mLog.getErr_msg());
                }
                // Runs before isError so that isLoad is cleared even when the request failed.
                Xs8_News_UserInfo_Reward_Log.this.onLoad();
                isError(true);
            } else {
                List<Data_RewardLog> mRewardLogS = FastJsonHelper.getListObject(mLog.getData(), Data_RewardLog.class);
                // A null list goes to isError(false) and pageNum is not advanced. With no rows,
                // this shows the no-rewards-yet message.
                if (mRewardLogS == null) {
                    isError(false);
                } else {

                    // On page 1 the list is replaced and totalPage is read from this reply; later
                    // pages only append. Example: after page 1 of a 3-page history, pageNum is 2
                    // and totalPage is 3.
                    if (pageNum == 1) {// 第一页的时候 清空数据
                        reward_Log.clear();
                        reward_Log.addAll(mRewardLogS);
                        totalPage = mLog.getPage_num();
                        pageNum++;
                    } else if (pageNum != 1) {
                        // 有其他页面的时候 添加数据
                        reward_Log.addAll(mRewardLogS);
                        pageNum++; // 控制翻页
                    }
                }
                // Load-more stays enabled only while the next page number does not exceed
                // totalPage. With totalPage 3, it is on after pages 1 and 2 and off after page 3.
                if (totalPage >= pageNum) {// 如果还有数据 显示加载更多;
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();// 更新列表
                onLoad();// 停止刷新和加载
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Only the base class handles clicks on this screen.
        super.onClick(v);
    }

    @Override
    public void onRefresh() {
        // The work is posted to the main-thread Handler. A pull made while a request is running is
        // ignored; otherwise pageNum 1 makes the reply replace the list.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isLoad) {
                    return;
                }
                pageNum = 1;
                loadDate();
            }
        });
    }

    @Override
    public void onLoadMore() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Requests while pageNum is at most totalPage. When they are equal, the last page
                // is requested, the user is told so and load-more is turned off.
                if (pageNum <= totalPage) {
                    // 当前页的数据小于总页数 加载下一页;
                    if (pageNum == totalPage) {
                        showText("已加载到最后一页了");
                        mListView.setPullLoadEnable(false);
                    }
                    if (pageNum <= totalPage) {
                        // loadDate still drops the call if isLoad is set.
                        loadDate();
                    }
                }
            }
        });
    }

    /**
     * Ends both pull animations, stamps the refresh time and clears isLoad. Every reply path and
     * the offline path reach it; without it, later loads would stay blocked.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime();
        isLoad = false;
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds reward_Log entries one to a row, and keeps a view holder in each row's tag.
     */
    public class RewardAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private OneView oneView;
        private Data_RewardLog reward;

        public RewardAdapter() {
            super();
            mInflater = LayoutInflater.from(Xs8_News_UserInfo_Reward_Log.this);
        }

        @Override
        public int getCount() {
            return (reward_Log == null) ? 1 : reward_Log.size();
        }

        @Override
        public Object getItem(int position) {
            return reward_Log.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The five TextViews are looked up once for each new row; recycled rows get them back
            // from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xs8_news_userinfo_log_item2, null);
                oneView = new OneView();
                oneView.title = (TextView) convertView.findViewById(R.id.book_name);
                oneView.chapter_title = (TextView) convertView.findViewById(R.id.chapter_title);
                oneView.price = (TextView) convertView.findViewById(R.id.pice);
                oneView.timeline = (TextView) convertView.findViewById(R.id.userinfo_cost_log_item_timeline);
                oneView.dateline = (TextView) convertView.findViewById(R.id.dateline);
                convertView.setTag(oneView);
            } else {
                oneView = (OneView) convertView.getTag();
            }
            // If the lookup throws, the exception is only logged and reward keeps the record it
            // was last bound to.
            try {
                reward = reward_Log.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (reward != null) {
                // A missing or empty title shows the taken-off-shelf notice; otherwise all spaces
                // are removed from the title.
                if (reward.getTitle() != null && !reward.getTitle().equals("")) {
                    oneView.title.setText(reward.getTitle().replaceAll(" ", ""));
                } else {
                    oneView.title.setText("该书已下架");
                }
                oneView.chapter_title.setText("打赏作者");
                oneView.price.setText(reward.getNumber());
                // dateline is in seconds, and the multiplication by 1000 gives the milliseconds
                // SimpleDateFormat expects. In the yyyy-MM-dd HH:mm:ss output, index 10 is the
                // space that separates date from time.
                long time = Long.valueOf(reward.getDateline());
                String tim_c = format.format(time * 1000);
                oneView.dateline.setText(tim_c.substring(0, 10));
                oneView.timeline.setText(tim_c.substring(11));
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types are declared and position 0 is reported as type 1, yet getView builds
            // every row the same way.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            } else {
                return super.getItemViewType(position);
            }
        }

        private class OneView {
            TextView title;
            TextView chapter_title;
            TextView timeline;
            TextView dateline;
            TextView price;
        }

    }

    SparseBooleanArray mCheckStates = new SparseBooleanArray();

    @Override
    protected int getLayout() {
        // The ticket log screen returns this same layout.
        return R.layout.xs8_news_userinfo_log;
    }

}
