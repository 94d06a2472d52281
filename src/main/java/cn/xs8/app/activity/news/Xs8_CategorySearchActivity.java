/*
 * Shows a category page: a tag list of categories passed in the intent, next to a paged list of
 * books for the selected category. setResultData starts at most one load at a time and serves a
 * category's first page from ACache when it is there. The listener drops any response whose
 * category or page is no longer current, and parseResultListData replaces or extends the results
 * and advances pageNum. The scroll position for each category is saved when scrolling stops and
 * restored when the user switches back to that category.
 */
package cn.xs8.app.activity.news;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.adapter.CategoryTagListViewAdapter;
import cn.xs8.app.activity.news.adapter.TagSearchListViewAdapter;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.bookDataTest.ACache;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Category;
import cn.xs8.app.content.CategoryList;
import cn.xs8.app.content.Data_Store;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页
 *
 */
public class Xs8_CategorySearchActivity extends Xs8_News_BaseActivity implements
        XListView.IXListViewListener {

    private List<CategoryList> categoryLists;
    private ListView tagListView;
    private XListView resultListView;
    private ProgressBar mProgressBar;
    TagSearchListViewAdapter tagResultAdapter;
    CategoryTagListViewAdapter tagAdapter;
    private Handler mHandler;
    private List<Data_Store> datas = new ArrayList<Data_Store>();
    private int selectIndex = 0;
    private static final int PAGESIZE = 10;
    /**
     * Static, so every instance of this activity shares it; it holds the selected category id that
     * responses are matched against.
     */
    private static int tagId;
    private int totalPage = 0;
    /**
     * The next page to request. It is reset to 1 to start a category and goes up by one each time
     * a non-empty page is parsed.
     */
    private int pageNum = 0;
    /**
     * While this is set, setResultData ignores calls until onLoad clears it.
     */
    private boolean isLoad = false;
    /**
     * The category and page of the request in flight, checked against tagId and pageNum when the
     * response arrives.
     */
    private int loadingTagId;
    private int loadingPage;
    ACache mCache;
    List<ScrollData> list_scroll = new ArrayList<ScrollData>();
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_search);
        // The intent must carry both "list" and "index". The category whose cname equals "index"
        // is selected; the last match wins, and index stays 0 when nothing matches.
        categoryLists = (List<CategoryList>) getIntent().getSerializableExtra("list");
        String catg = getIntent().getStringExtra("index");
        mHandler = new Handler();
        mCache = ACache.get(getApplicationContext());
        for (int i = 0; i < categoryLists.size(); i++) {
            if(catg.equals(categoryLists.get(i).getCname())){
                index = i;
            }
        }
        initView();
    }

    @Override
    public void setUpView() {

    }

    private void initView() {
        ((TextView) findViewById(R.id.xs8_news_nav_top_title)).setText("分类");
        findViewById(R.id.xs8_news_nav_top_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tagListView = (ListView) findViewById(R.id.tagsearch_listview);
        resultListView = (XListView) findViewById(R.id.tagsearchresult_listview);

        tagAdapter = new CategoryTagListViewAdapter(categoryLists, this, selectIndex);
        tagResultAdapter = new TagSearchListViewAdapter(datas, this, selectIndex);
        mProgressBar = (ProgressBar) findViewById(R.id.tagsearch_progressbar);
        tagListView.setAdapter(tagAdapter);
        resultListView.setAdapter(tagResultAdapter);
        resultListView.setXListViewListener(this);
        resultListView.setPullRefreshEnable(false);
        pageNum = 1;
        setResultData(categoryLists.get(index).getCid());
        // The response is matched against tagId, so tagId must hold this category before the
        // response is handled.
        tagId = categoryLists.get(index).getCid();
        tagAdapter.setIndex(index);
        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Records the first visible position as x and the list's scrollY as y, either as a
                // new record or into this category's existing one.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ScrollData sd = getScrollDataById(tagId);
                    if (sd == null) {
                        ScrollData sdata = new ScrollData();
                        sdata.tagId = tagId;
                        sdata.x = resultListView.getFirstVisiblePosition();
                        sdata.y = resultListView.getScrollY();
                        list_scroll.add(sdata);
                    } else {
                        sd.tagId = tagId;
                        sd.x = resultListView.getFirstVisiblePosition();
                        sd.y = resultListView.getScrollY();
                        list_scroll = updateElement(list_scroll, sd);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @TargetApi(21)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                selectIndex = position;
                tagAdapter.setIndex(position);
                tagAdapter.notifyDataSetChanged();
                tagListView.smoothScrollToPositionFromTop(position, 0);  //平滑移动到指定位置
                // Resetting to page 1 makes the next result replace the list. If a load is still
                // running, setResultData ignores this call and the new category is fetched when
                // that request returns.
                pageNum = 1;
                setResultData(categoryLists.get(position).getCid());
                tagId = categoryLists.get(position).getCid();
                if (getScrollDataById(tagId) != null) {
                    resultListView.setSelectionFromTop(
                            getScrollDataById(tagId).x, 0); //恢复该分类上次记录的滚动位置
                } else {
                    resultListView.setSelectionFromTop(0, 0);
                }

            }

        });

        /**
         * resultListView子项的点击事件
         */
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tagResultAdapter != null) {
                    if (datas.size() > 0) {
                        try {
                            // Result positions are one ahead of datas, so position 1 opens
                            // datas.get(0). An out-of-range position is caught and only logged.
                            Data_Store item = datas.get(position - 1);
                            Intent intent = new Intent(Xs8_CategorySearchActivity.this,
                                    Xs8_News_Corver.class);
                            intent.putExtra("bid", item.getBid());
                            startActivity(intent);
                            ActivityAnimation
                                    .animation_2in(Xs8_CategorySearchActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // If pageNum is below totalPage, the next page is requested. If they are equal, a
        // last-page toast is shown and pull-to-load is turned off, with no request.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (pageNum <= totalPage) {
                    if (pageNum == totalPage) {

                        ToastUtil.showToast("已加载到最后一页了");

                        resultListView.setPullLoadEnable(false);
                    }
                    if (pageNum < totalPage) {
                        setResultData(tagId);
                    }
                }
            }
        });
    }

    /**
     * Ends a load by stopping the list's indicators, clearing isLoad so the next setResultData is
     * accepted, and hiding the progress bar.
     */
    private void onLoad() {
        resultListView.stopRefresh();
        resultListView.stopLoadMore();

        resultListView.setRefreshTime();
        isLoad = false;
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * 根据分类ID获取相关数据
     *
     * @param id
     */
    private void setResultData(int id) {
        // The bar is shown even when the call is then ignored; the onLoad of the running load
        // hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        if (!isLoad) {
            isLoad = true;
            // A cached first page is parsed synchronously. Later pages, and first pages not in the
            // cache, are requested from the network.
            if (pageNum == 1 && mCache.getAsString("category" + id) != null) {
                Category temp = (Category) mCache.getAsObject("category" + id);
                parseResultListData(temp);
                onLoad();
            } else {
                if (Xs8_Application.isHaveInternet()) {
                    loadingTagId = id;
                    loadingPage = pageNum;
                    new HttpInterfaceTask(this, mGetCategoryListener).execute(
                            HttpInterface.TASK_STORE_CATEGORY_STRING, String.valueOf(id),
                            String.valueOf(pageNum), String.valueOf(PAGESIZE),
                            "mvote");
                } else {
                    ToastUtil.showToast("没有网络，请设置网络后再试！");
                    // Without a network, the loading state is cleared after 1.5 seconds so a later
                    // tap or pull can retry.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            onLoad();

                        }
                    }, 1500);

                }
            }

        }
    }

    HttpInterfaceListener mGetCategoryListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            Category cate = (Category) bean;
            // Example: tag 5 page 1 is loading and the user taps tag 7. When the tag 5 response
            // arrives, loadingTagId 5 differs from tagId 7, so onLoad clears isLoad and page 1 of
            // tag 7 is requested instead.
            if (loadingTagId != tagId || loadingPage != pageNum) {
                onLoad();
                setResultData(tagId);
                return;
            }
            // A first page without error is stored under the tagId it was requested for.
            if (cate.isErr()) {
                // Error -1 is shown as a timeout and other errors show the server message. In both
                // cases the results stay as they were.
                if (cate.getErr_code() == -1) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(cate.getErr_msg());
                }
            } else {
                if (pageNum == 1) {
                    mCache.put("category" + tagId, cate);
                }
                parseResultListData(cate);
            }
            onLoad();
        }
    };

    private void parseResultListData(Category cate) {
        List<Data_Store> list = FastJsonHelper.getListObject(cate.getData(),
                Data_Store.class);
        // An empty or unparsed later page leaves datas and pageNum as they were. An empty first
        // page clears the results.
        if (list != null && list.size() != 0) {
            // Example: a first page with 10 items and page_num 4 leaves 10 items in datas,
            // totalPage 4 and pageNum 2. Because 4 > 2, pull-to-load is turned on.
            if (pageNum == 1) {
                datas.clear();
                resultListView.smoothScrollToPosition(0);
                datas.addAll(list);
                totalPage = cate.getPage_num();
                pageNum++;
            } else if (pageNum != 1) {
                datas.addAll(list);
                pageNum++;
            }
        }
        if (pageNum == 1) {
            datas.clear();
            totalPage = cate.getPage_num();
        }
        if (totalPage > pageNum) {
            resultListView.setPullLoadEnable(true);
        } else {
            resultListView.setPullLoadEnable(false);
        }
        tagResultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ACache obtained in onCreate, including the first pages stored under category
        // keys.
        mCache.clear();
    }

    /**
     * 根据Id值获取此Id所对应的滚动位置记录
     *
     * @param tagId
     */
    private ScrollData getScrollDataById(int tagId) {
        // Returns the record for tagId, or null if this category has never come to rest after
        // scrolling.
        for (int i = 0; i < list_scroll.size(); i++) {
            if (tagId == list_scroll.get(i).tagId) {
                return list_scroll.get(i);
            }
        }
        return null;
    }

    /**
     * When data is the record already in the list and updated in place, removing and re-adding it
     * just moves it to the end.
     */
    public List<ScrollData> updateElement(List<ScrollData> list,
                                          ScrollData data) {
        list.remove(getScrollDataById(data.tagId));
        list.add(data);
        return list;
    }

    /**
     * Only x, the first visible position, is restored on a category switch; y is stored but not
     * read.
     */
    class ScrollData {

        int tagId;
        int x;
        int y;
    }

}
