/*
 * Shows the user's feedback history as a paged list with pull-to-refresh and load-more.
 * loadRecords asks BookListApi2.queryFeedBack for one page (request type getreviewlist, module
 * 244, 20 items per page) and either replaces or extends the shared records list, which the
 * adapter is bound to. Pull-to-refresh resets pageIndex to 1 and replaces the list; load-more
 * increments it and appends.
 */
package com.jaltelio.QDReader;

import android.os.Bundle;
import android.view.View;

import com.welvitec.app.R;
import com.jaltelio.QDReader.adapter.FeedBackRecordAdapter;
import com.jaltelio.QDReader.components.api.BookListApi2;
import com.jaltelio.QDReader.components.entity.FeedBackRecord;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttpResp;
import com.daltetix.webview.QDRefreshRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈记录的列表界面
 */

public class SubmitFeedBackRecordActivity extends BaseActivity {
    QDRefreshRecyclerView recyclerView;
    ArrayList<FeedBackRecord> records;

    private FeedBackRecordAdapter adapter;
    /**
     * One-based page number sent with each query; the first page also controls the refresh
     * spinner.
     */
    int pageIndex = 1;
    int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_feedback_history);

        initViews();
        records = new ArrayList<>();

        // A refresh resets to page 1 and replaces the list instead of appending.
        recyclerView.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadRecords(false);

            }
        });

        recyclerView.setLoadMoreListener(new QDRefreshRecyclerView.LoadMoreListener() {
            @Override
            public void loadMore() {
                loadNextPage();
            }
        });

        recyclerView.setEmptyText(getString(R.string.no_history), 0, false);

        loadRecords(false);
    }

    //查看反馈记录的返回按钮
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    };

    private void initViews() {
        recyclerView = (QDRefreshRecyclerView) findViewById(R.id.listview);

        findViewById(R.id.btnBack).setOnClickListener(backClickListener);
    }

    final void loadNextPage() {
        pageIndex++;
        loadRecords(true);
    }

    /**
     * Only first-page loads show or hide the pull-to-refresh spinner; load-more requests for later
     * pages leave it alone.
     */
    final void setRefresh(boolean loading) {
        if (pageIndex <= 1) {
            recyclerView.setRefreshing(loading);

        }
    }

    public void loadRecords(final boolean append) {
        setRefresh(true);
        String moduleId = String.valueOf(244);
        //请求反馈历史列表
        String requestType = "getreviewlist";
        BookListApi2.queryFeedBack(this, new AsyncTaskCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                String response = qdHttpResp.getData();
                try {
                    JSONObject object = new JSONObject(response);
                    // A null result, from an empty array or a parse error, leaves the list and
                    // adapter untouched, so a load-more with no more data changes nothing on
                    // screen.
                    ArrayList<FeedBackRecord> temp = parseRecords(object);
                    if (null != temp) {
                        if (!append) {
                            records.clear();
                        }
                        records.addAll(temp);
                        showRecords(records);
                    }
                } catch (JSONException e) {
                    QDLog.exception(e);
                }
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                setRefresh(false);
            }

            @Override
            public void onEnd() {

                // onSuccess does not stop the spinner; this callback hides it.
                setRefresh(false);
            }
        }, requestType, moduleId, String.valueOf(pageIndex), String.valueOf(pageSize));
    }

    /**
     * Returns null, not an empty list, when the result array is missing or empty or when a record
     * cannot be read. Otherwise it returns one FeedBackRecord per array element, in order.
     */
    private ArrayList<FeedBackRecord> parseRecords(JSONObject response) {
        ArrayList<FeedBackRecord> dataList = null;
        try {
            response.optString("success");
            JSONArray array = response.optJSONArray("result");
            dataList = new ArrayList<FeedBackRecord>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    FeedBackRecord item = new FeedBackRecord();
                    JSONObject recordJson = array.getJSONObject(i);
                    // The id is read under an empty key, so it is 0 unless the record has such a
                    // key.
                    item.id = recordJson.optInt("");
                    item.createTime = recordJson.optLong("createTime");
                    item.title = recordJson.optString("title");
                    item.lastPostTime = recordJson.optLong("lastPostTime");
                    dataList.add(item);
                }
            } else {
                dataList = null;
            }

        } catch (JSONException ex) {
            QDLog.exception(ex);
            dataList = null;
        }
        return dataList;
    }

    //显示反馈记录
    private void showRecords(ArrayList<FeedBackRecord> items) {

        // The adapter is created once, with the records list itself; later loads change that same
        // list, so notifyDataSetChanged is enough to redraw it.
        if (null == adapter) {
            adapter = new FeedBackRecordAdapter(this, items);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
