/*
 * Shows the current user's recharge history as a paged pull-to-refresh list. init wires an
 * XListView to CostAdapter and calls loadDate, which sends uid, pageNum and PAGESIZE through
 * HttpInterfaceTask. mGetPayLogListener parses the reply into Data_PayLog items, adds them to
 * pay_Log, advances pageNum and decides whether pull-up stays enabled. onRefresh resets pageNum to
 * 1 so the next reply replaces the list, and onLoadMore asks for the next page until totalPage is
 * passed. isLoad blocks overlapping requests and only onLoad clears it, so each way a request ends
 * has to reach onLoad.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Data_PayLog;
import cn.xs8.app.content.UserPay_Log;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class Xs8_News_UserInfo_Pay_Log extends Xs8_News_BaseOtherActivity
        implements XListView.IXListViewListener {

    private XListView mListView;
    private CostAdapter mAdapter;
    private TextView showErrorTextView;
    private Handler mHandler;
    /**
     * Static, so every instance shares it. getView reads it: 1 shows a load-failure text, 2 shows
     * a no-data text, and then it is reset to 0.
     */
    private static int SHOW_ERROR = 0;
    private static final int PAGESIZE = 10;

    /**
     * Page count from the server, taken only from a page-1 reply; it stays 0 until the first page
     * arrives.
     */
    private int totalPage = 0;
    /**
     * One-based number of the next page to request; after each successful reply it is one past the
     * last page loaded.
     */
    private int pageNum = 0;
    private List<Data_PayLog> pay_Log = new ArrayList<Data_PayLog>();

    /**
     * True while a request is pending; loadDate sets it and onLoad clears it.
     */
    private boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showErrorTextView = (TextView) findViewById(R.id.tv_show_connection_network_failed_pay);
        // Set before init because init calls loadDate right away, and loadDate sends pageNum.
        pageNum = 1;
        init();
    }

    private void init() {
        setNavTitle(getString(R.string.chongzhi));
        mListView = (XListView) findViewById(R.id.xListView);
        // Kept off until the first reply shows there are more pages.
        mListView.setPullLoadEnable(false);
        mAdapter = new CostAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        loadDate();
    }

    public void setTitle() {
    }

    private void loadDate() {
        // A second call while a request is pending returns here without sending anything.
        if (!isLoad) {
            isLoad = true;
        } else {
            return;
        }
        if (Xs8_Application.isHaveInternet()) {
            new HttpInterfaceTask(this, mGetPayLogListener)
                    .execute(HttpInterface.TASK_USER_PAY_LOG_STRING,
                            GeneralUtil.getUid(this),
                            String.valueOf(pageNum),
                            String.valueOf(PAGESIZE)
                    );
        } else {
            toast("请联网重试 ！");
            // When offline, onLoad runs after 1.5 s. This stops the refresh and load-more
            // indicators and clears isLoad so the user can try again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 1500);
        }
    }

    protected HttpInterfaceListener mGetPayLogListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {

            // Called before the result is checked, so the list leaves its refresh state on both
            // error and success.
            mListView.completeRefesh();
            UserPay_Log pay = (UserPay_Log) bean;
            if (pay.isErr()) {
                // An err_code of -1 is treated as a timeout. Any other error shows the server's
                // message.
                if (pay.getErr_code() == -1) {
                    toast("数据请求超时");
                } else {
                    toast(pay.getErr_msg());
                }
                onLoad();
                isError(true);
            } else {
                List<Data_PayLog> list = FastJsonHelper.getListObject(pay.getData(),
                        Data_PayLog.class);
                // An unparseable list leaves pageNum and pay_Log unchanged, yet the pull-up check
                // and onLoad below still run.
                if (list == null) {
                    isError(false);
                } else {
                    // Page 1 replaces the contents so a pull-down refresh does not duplicate rows.
                    // totalPage is read only here.
                    if (pageNum == 1) {
                        pay_Log.clear();
                        pay_Log.addAll(list);
                        totalPage = pay.getPage_num();
                        pageNum++;
                    } else {
                        if (pageNum != 1) {
                            pay_Log.addAll(list);
                            pageNum++;
                        }
                    }
                }
                // Pull-up stays enabled while the next page number does not exceed totalPage. For
                // example, with totalPage 3, pageNum is 2 after the first page, so pull-up is on.
                if (totalPage >= pageNum) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();

                onLoad();
            }
        }
    };

    /*
     * 是否错误
     */
    public void isError(boolean isTimeout) {
        if (isTimeout) {

            if (pay_Log.size() == 0) {
                showErrorTextView.setVisibility(View.VISIBLE);
                showErrorTextView.setText("您还木有充过值哟～");
            } else {
                ToastUtil.showToast("加载失败，请下拉刷新");
            }
        } else {

            if (pay_Log.size() == 0) {
                showErrorTextView.setVisibility(View.VISIBLE);
                showErrorTextView.setText("您还木有充过值哟～");
            } else {
                showErrorTextView.setVisibility(View.GONE);
                ToastUtil.showToast("加载失败，请重试");
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRefresh() {
        // Runs on the main thread after the list callback returns. A refresh made while a request
        // is pending is dropped and pageNum is left as it is.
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
                // Requests another page only while pageNum does not exceed totalPage. Going past
                // it shows the last-page notice and turns pull-up off.
                if (pageNum <= totalPage + 1) {
                    // With totalPage 3: pageNum 3 loads page 3, pageNum 4 shows the last-page
                    // notice, and pageNum 5 does nothing.
                    if (pageNum == totalPage + 1) {
                        showText("已加载到最后一页了");
                        mListView.setPullLoadEnable(false);
                    }
                    if (pageNum <= totalPage) {
                        loadDate();
                    }
                }
            }
        });

    }

    /**
     * Ends every load path. It stops both list indicators, stamps the refresh time and clears
     * isLoad so the next loadDate can send.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime();
        isLoad = false;
    }

    @Override
    protected int getLayout() {
        return R.layout.xs8_news_userinfo_log;
    }

    /**
     * Renders pay_Log by position; it reads the activity's list directly, so notifyDataSetChanged
     * must follow each change to it.
     */
    public class CostAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private OneView oneView;
        private Data_PayLog payLog;

        public CostAdapter() {
            mInflater = LayoutInflater.from(Xs8_News_UserInfo_Pay_Log.this);
        }

        @Override
        public int getCount() {
            return pay_Log == null ? 1 : pay_Log.size();
        }

        @Override
        public Object getItem(int position) {
            return pay_Log.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated once and its TextViews are cached in an OneView tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {

                convertView = mInflater
                        .inflate(R.layout.xs8_news_userinfo_log_item, null);

                oneView = new OneView();
                oneView.ordercode = (TextView) convertView
                        .findViewById(R.id.ordercode);
                oneView.title = (TextView) convertView.findViewById(R.id.title);
                oneView.coin = (TextView) convertView.findViewById(R.id.coin);
                oneView.premium = (TextView) convertView
                        .findViewById(R.id.premium);
                oneView.dateline = (TextView) convertView
                        .findViewById(R.id.dateline);
                convertView.setTag(oneView);

            } else {
                oneView = (OneView) convertView.getTag();
            }

            // The flag is used up by the first row drawn after it is set, and the error text stays
            // visible above the list.
            if (SHOW_ERROR == 1) {
                showErrorTextView.setVisibility(View.VISIBLE);
                showErrorTextView.setText("加载失败，请下拉刷新");
                SHOW_ERROR = 0;
            } else if (SHOW_ERROR == 2) {
                showErrorTextView.setVisibility(View.VISIBLE);
                showErrorTextView.setText("暂无数据，请稍后再试");
                SHOW_ERROR = 0;
            }


            payLog = (Data_PayLog) pay_Log.get(position);
            oneView.ordercode.setText("订单号: \n" + payLog.getOrdercode());
            // The amount is shown with a currency suffix. Coin and premium take
            // AppConfig.COBIN_NAME as their unit label.
            oneView.title.setText(payLog.getMoney() + "圆");
            oneView.coin.setText(payLog.getCoin() + AppConfig.COBIN_NAME);
            oneView.premium.setText("赠送" + AppConfig.COBIN_NAME + ":\t" + payLog.getPremium());
            oneView.dateline.setText(payLog.getDateline());
            return convertView;
        }

        private class OneView {
            TextView ordercode;
            TextView title;
            TextView coin;
            TextView premium;
            TextView dateline;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 reports type 1 and the rest use BaseAdapter's default of 0. The first
            // row's view is therefore recycled in its own pool, apart from the others.
            if (position == 0) {
                return 1;
            } else {
                return super.getItemViewType(position);
            }
        }

    }

}
