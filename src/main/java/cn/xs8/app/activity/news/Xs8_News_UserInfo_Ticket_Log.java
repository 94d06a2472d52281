/*
 * Shows the user's monthly-ticket voting history in a paged list whose first row is a header with
 * the remaining ticket count. onCreate builds the list and header, then requests the ticket total.
 * getUserTicketsListener writes that total into widght_s[1], redraws the header and only then
 * calls init, which wires the refresh listener, the floating header and the Handler, and starts
 * the first loadDate. When offline, onCreate only draws the header with the default count. Page
 * replies go through mGetTicketLogListener, which shares pageNum, totalPage and isLoad with
 * onRefresh and onLoadMore. The adapter shifts each record down one position to make room for the
 * header row.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Data_TicketLog;
import cn.xs8.app.content.User;
import cn.xs8.app.content.UserTicket_Log;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jq.mini.ui.List_Nav_Title_Utils;

/**
 * 用户中心 -> 月票日志
 */

@SuppressLint("SimpleDateFormat")
public class Xs8_News_UserInfo_Ticket_Log extends Xs8_News_BaseOtherActivity implements XListView.IXListViewListener {


    private static final int PAGESIZE = 10;
    /**
     * Page count from the page-1 reply, read by onLoadMore.
     */
    private int totalPage = 0;
    /**
     * Number of the next page to request. 1 makes the reply replace the list, and each parsed
     * reply increments it.
     */
    private int pageNum = 0;
    private TicketAdapter mAdapter;
    private XListView mListView;
    private Handler mHandler;
    private View mTitle;
    /**
     * Adapter position p shows ticket_Log.get(p - 1), because row 0 is the header.
     */
    private List<Data_TicketLog> ticket_Log = new ArrayList<Data_TicketLog>();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Header texts: label, remaining count, unit and explanation-link text. Only index 1 changes;
     * it starts at "0" and takes the server's value.
     */
    String[] widght_s = new String[]{"本月剩余月票数:", "0", "张", "月票说明"};
    /**
     * Set by loadDate and cleared only by onLoad, so loadDate runs one request at a time.
     */
    private boolean isLoad = false;
    private TextView showErrorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavTitle(getString(R.string.user_ticket));
        mListView = (XListView) findViewById(R.id.xListView);
        // The list gets its adapter and header before the ticket total arrives; init later
        // installs a new adapter.
        mListView.setPullLoadEnable(false);
        mAdapter = new TicketAdapter();
        mListView.setAdapter(mAdapter);
        // Inflated once, and returned by getView for position 0, so every header row is this one
        // view.
        mTitle = getLayoutInflater().inflate(R.layout.xs8_news_userinfo_log_item_title, null);
        Custom_Ui_Control.setLogItemTitle(mTitle, widght_s[0], widght_s[1], widght_s[2], widght_s[3], this);

        // 页面从1开始
        pageNum = 1;
        showErrorTextView = (TextView) findViewById(R.id.tv_show_connection_network_failed_pay);
        // The ticket total is fetched first; its listener calls init, which starts loading the log
        // pages.
        if (Xs8_Application.isHaveInternet()) {
            new HttpInterfaceTask(this, getUserTicketsListener).execute(HttpInterface.TASK_USER_MY_TICKETS_STRING, GeneralUtil.getUid(this));
        } else {
            // Offline, the header keeps the default count and init is not called here.
            Custom_Ui_Control.setLogItemTitle(mTitle, widght_s[0], widght_s[1], widght_s[2], widght_s[3], this);
        }

    }

    /**
     * 初始化控件
     */
    private void init() {
        mListView.setPullLoadEnable(false);
        mAdapter = new TicketAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        View floatTitle = findViewById(R.id.xs8_news_log_item_title_content);
        mListView.setOnScrollListener(new List_Nav_Title_Utils(mListView, mTitle, floatTitle));
        Custom_Ui_Control.setLogItemTitle(floatTitle, widght_s[0], widght_s[1], widght_s[2], widght_s[3], this);
        // Must exist before loadDate, whose offline branch posts to it, and before onRefresh or
        // onLoadMore post work.
        mHandler = new Handler();
        // 加载网络数据
        loadDate();
    }

    /**
     * With no rows it shows the inline message: a load failure when isTimeout is true, no votes
     * yet when it is false. With rows, a toast keeps the list visible.
     */
    public void isError(boolean isTimeout) {
        if (isTimeout) {
            // 加载数据失败
            if (ticket_Log.size() == 0) {
                showErrorTextView.setVisibility(View.VISIBLE);
                showErrorTextView.setText("加载失败，请下拉刷新");
            } else {
                ToastUtil.showToast("加载失败，请下拉刷新");
            }
        } else {
            // 加载数据为空
            if (ticket_Log.size() == 0) {
                showErrorTextView.setVisibility(View.VISIBLE);
                showErrorTextView.setText("您还没有投过票呢");
            } else {
                ToastUtil.showToast("加载失败，请重试");
            }

        }
    }

    /**
     * Starts one page request unless one is running. Offline, it shows a toast and posts onLoad
     * after 1.5 s to stop the animations and clear isLoad.
     */
    private void loadDate() {
        if (isLoad) {
            return;
        }
        isLoad = true;
        if (Xs8_Application.isHaveInternet()) {
            // The arguments are the task id, user id, page number and page size 10.
            new HttpInterfaceTask(this, mGetTicketLogListener).execute(HttpInterface.TASK_USER_TICKET_LOG_STRING, GeneralUtil.getUid(this), String.valueOf(pageNum), String.valueOf(10));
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
     * Handles each log page reply. It fills the list, advances pageNum and calls onLoad, but never
     * changes the load-more setting. On error it shows a toast, where code -1 is reported as a
     * timeout.
     */
    protected HttpInterfaceListener mGetTicketLogListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            mListView.completeRefesh();
            UserTicket_Log mLog = (UserTicket_Log) bean;
            if (mLog.isErr()) {
                if (mLog.getErr_code() == -1) {
                    toast("数据请求超时");
                } else {
                    toast(mLog.getErr_msg());
                }
                // Runs before isError so that isLoad is cleared on failure too.
                Xs8_News_UserInfo_Ticket_Log.this.onLoad();
                isError(true);
            } else {
                List<Data_TicketLog> mTicketLogS = FastJsonHelper.getListObject(mLog.getData(), Data_TicketLog.class);
                // A null list goes to isError(false) and leaves pageNum unchanged.
                if (mTicketLogS == null) {
                    isError(false);
                } else {

                    // Page 1 replaces the list and sets totalPage; later pages append. Example:
                    // after page 1 of 3, pageNum is 2 and totalPage is 3.
                    if (pageNum == 1) {// 第一页的时候 清空数据
                        ticket_Log.clear();
                        ticket_Log.addAll(mTicketLogS);
                        totalPage = mLog.getPage_num();
                        pageNum++;
                    } else if (pageNum != 1) {
                        // 有其他页面的时候 添加数据
                        ticket_Log.addAll(mTicketLogS);
                        pageNum++; // 控制翻页
                    }
                }
                mAdapter.notifyDataSetChanged();// 更新列表
                onLoad();// 停止刷新和加载
            }

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A view tagged "ticket" opens the ticket explanation screen; other clicks go only to the
        // base handler.
        if (v.getTag() != null && v.getTag().equals("ticket")) {
            Intent intent = new Intent(this, Xs8_News_Corver_Balloy_Explain.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // There is no isLoad check here. loadDate drops the call if a request is running,
                // but pageNum has already been reset to 1.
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
                // Requests only while pageNum is less than totalPage. When they are equal, the
                // last-page notice is shown and load-more is turned off. Example: with totalPage
                // 3, pageNum 2 requests page 2, and pageNum 3 shows the notice without a request.
                if (pageNum <= totalPage) {
                    // 当前页的数据小于总页数 加载下一页;
                    if (pageNum == totalPage) {
                        showText("已加载到最后一页了");
                        mListView.setPullLoadEnable(false);
                    }
                    if (pageNum < totalPage) {
                        loadDate();
                    }
                }
            }
        });
    }

    /**
     * Ends both pull animations, stamps the refresh time and clears isLoad so that the next
     * loadDate can run.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime();
        isLoad = false;
    }

    /**
     * Handles the ticket-total reply. On error it shows a toast, with code -1 or
     * AppConfig.CODE_TIMEOUT_ONSER shown as a timeout; otherwise it stores the count in
     * widght_s[1]. Either way it redraws the header and calls init, so the log still loads when
     * the total fails.
     */
    HttpInterfaceListener getUserTicketsListener = new HttpInterfaceListener() {
        @Override
        public void onResult(BeanParent bean) {
            User u = (User) bean;
            if (u.isErr()) {
                int err = u.getErr_code();
                if (err == -1 || err == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(u.getErr_msg());
                }
            } else {
                widght_s[1] = u.getTicket();
            }
            Custom_Ui_Control.setLogItemTitle(mTitle, widght_s[0], widght_s[1], widght_s[2], widght_s[3], Xs8_News_UserInfo_Ticket_Log.this);
            init();
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.xs8_news_userinfo_log;
    }

    /**
     * Row 0 is the shared header mTitle, and the records follow, shifted by one. Example: 3
     * records give getCount 4, and position 1 shows ticket_Log.get(0).
     */
    public class TicketAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private OneView oneView;
        private Data_TicketLog ticketLog;

        public TicketAdapter() {
            super();
            mInflater = LayoutInflater.from(Xs8_News_UserInfo_Ticket_Log.this);

        }


        @Override
        public int getCount() {
            return (ticket_Log == null) ? 1 : ticket_Log.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The header row has no data item, so position 0 returns null.
            return (position == 0) ? null : ticket_Log.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The header view is returned directly and convertView is ignored, because mTitle is a
            // single view.
            if (getItemViewType(position) == 1) {

                convertView = mTitle;

            } else {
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
                // If the lookup throws, the exception is only logged and ticketLog keeps the
                // record it was last bound to.
                try {
                    ticketLog = ticket_Log.get(position - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ticketLog != null) {
                    if (ticketLog.getTitle() != null && !ticketLog.getTitle().equals("")) {
                        oneView.title.setText(ticketLog.getTitle().replaceAll(" ", ""));
                    } else {
                        oneView.title.setText("该书已下架");
                    }
                    // When AppConfig.TAG equals this build constant, the ticket-total line is
                    // hidden; otherwise it shows the record's ticket count.
                    if (AppConfig.TAG == 16711681) {
                        oneView.chapter_title.setVisibility(View.GONE);
                    } else {
                        oneView.chapter_title.setText("月票总张数：" + ticketLog.getTickets() + " 张");
                    }
                    oneView.price.setText(ticketLog.getNumber());
                    // dateline is in seconds, and the multiplication by 1000 gives milliseconds.
                    // Index 10 of the formatted text is the space that separates the date from the
                    // time.
                    long time = Long.valueOf(ticketLog.getDateline());
                    String tim_c = format.format(time * 1000);
                    oneView.dateline.setText(tim_c.substring(0, 10));
                    oneView.timeline.setText(tim_c.substring(11));
                }
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled record rows apart from the header. Position 0 is type
            // 1, and other positions use the BaseAdapter default of 0.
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
}
