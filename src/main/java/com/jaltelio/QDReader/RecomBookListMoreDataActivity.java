/*
 * Shows a paged, pull-to-refresh list of book lists chosen by a type and parameter from the
 * intent. Types 0 to 2 call getBookLists with category type + 1, and type 3 calls
 * getAuthorBookLists. A refresh restarts at page 1, and load-more asks for the current pageIndex.
 * A MoreDataCallback carries the same isFirst flag; onDataLoaded parses each JSON page into items,
 * and refreshAdapter updates the title and hands the list to the adapter.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;

import com.welvitec.app.R;
import com.jaltelio.QDReader.adapter.BookListMoreAdapter;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.RecomBookListSimpleItem;
import com.daltetix.webview.QDRefreshRecyclerView.LoadMoreListener;
import com.jaltelio.QDReader.view.QDActionBarView;
import com.daltetix.webview.QDRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecomBookListMoreDataActivity extends BaseActivity implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {

    // view
    private QDActionBarView actionBar;
    QDRefreshRecyclerView recyclerView;
    private BookListMoreAdapter adapter;

    // 类型
    private int type = 0;
    /**
     * -1 means the intent carried no parameter; readIntent finishes the screen for any negative
     * value.
     */
    private long parameter = -1;
    private int totalCount;

    // list
    private List<RecomBookListSimpleItem> items;
    private int pageSize = 20;
    /**
     * Page numbers start at 1 and advance only after a non-empty page.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.qd_common_layout);

        // initViews must run before readIntent, because readIntent calls updateTitle, which uses
        // actionBar.
        this.initViews();
        this.readIntent();
        this.loadData(true);
        this.initData();
    }

    private void initViews() {
        this.actionBar = (QDActionBarView)findViewById(R.id.viewActionBar);
        this.actionBar.setBackButtonOnClickListener(new BackButtonListener2(this));
        this.recyclerView = (QDRefreshRecyclerView)findViewById(R.id.qdRefreshRecycleView);
        this.recyclerView.setOnRefreshListener(this);
        this.recyclerView.setLoadMoreListener(this);
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.type = intent.getIntExtra("Type", 0);
            this.parameter = intent.getLongExtra("Parameter", -1);
            this.totalCount = intent.getIntExtra("Count", 0);
        }

        if (this.parameter < 0)
            this.finish();
        // Any type outside 0 to 3 falls back to 1; for example, 7 becomes 1.
        if (this.type < 0 || this.type > 3)
            this.type = 1;

        this.updateTitle();
    }

    private void initData() {

    }

    private void updateTitle() {

        String title = "";

        // A negative count is shown as 0.
        if (this.totalCount < 0)
            this.totalCount = 0;

        switch (this.type) {

            case 0:
                title = String.format(getString(R.string.recombooklist_relative_title), this.totalCount);
                break;

            case 1:
            case 2:
                title = String.format(getString(R.string.recombooklist_tuijian_title), this.totalCount);
                break;

            case 3:
                title = String.format(getString(R.string.recombooklist_title_for_author), this.totalCount);
                break;
        }

        this.actionBar.setTitle(title);
    }

    @Override
    public void onRefresh() {
        this.loadData(true);
    }

    @Override
    public void loadMore() {
        this.loadData(false);
    }

    private void loadData(boolean isFirst) {

        // A first load resets to page 1 and re-enables load-more, which an earlier empty page may
        // have switched off.
        if (isFirst) {
            this.recyclerView.setRefreshing(true);
            this.pageIndex = 1;
            this.recyclerView.setLoadMoreComplete(false);
        }

        MoreDataCallback callback = new MoreDataCallback(this, isFirst);

        // 请求的类型为 type + 1
        switch (this.type) {
            case 0:
                BookListApi.getBookLists(this, this.parameter, 1, 
                    pageSize, pageIndex, !isFirst, callback);
                break;
            case 1:
                BookListApi.getBookLists(this, this.parameter, 2, 
                    this.pageSize, this.pageIndex, !isFirst, callback);
                break;
            case 2:
                BookListApi.getBookLists(this, this.parameter, 3, 
                    this.pageSize, this.pageIndex, !isFirst, callback);
                break;
            case 3:
                BookListApi.getAuthorBookLists(this, this.parameter, this.pageSize, this.pageIndex, !isFirst, callback);
                break;
        }
    }

    final void onDataLoaded(boolean isFirst, JSONArray array, int totalCount) {

        // The list is created lazily; on a refresh the old items are cleared before the new page
        // is added.
        if (this.items == null) {
            this.items = new ArrayList<RecomBookListSimpleItem>();
        } else if (isFirst) {
            this.items.clear();
        }

        // An empty or missing page ends load-more and leaves pageIndex and totalCount unchanged.
        if (array == null || array.length() == 0) {
            this.recyclerView.setLoadMoreComplete(true);
        } else {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.optJSONObject(i);
                this.items.add(new RecomBookListSimpleItem(object));
            }

            this.totalCount = totalCount;
            // For example, after the first page of 20 loads, the next loadMore asks for page 2.
            this.pageIndex += 1;
        }
    }

    final void refreshAdapter() {

        this.updateTitle();

        if (this.adapter == null) {
            StringBuilder sb = new StringBuilder();
            // The adapter key joins the class name, parameter and type, e.g.
            // "RecomBookListMoreDataActivity#42@1".
            sb.append("RecomBookListMoreDataActivity").append("#").append(this.parameter).append("@").append(this.type);
            this.adapter = new BookListMoreAdapter(this, sb.toString());
            this.adapter.setItems(this.items);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.setItems(this.items);
            this.adapter.notifyDataSetChanged();
        }
    }

}
