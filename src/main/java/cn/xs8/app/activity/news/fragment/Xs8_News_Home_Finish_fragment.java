/*
 * Shows finished books as a paged pull-to-refresh list fetched with Retrofit, ten per page.
 * `nextIndex` holds the next 1-based page and `totalIndex` the server's page count. Refresh
 * restarts at page 1 and replaces the adapter data, while load-more appends. Load-more is switched
 * off once `nextIndex` passes `totalIndex`. `onActionScrollable` hands the list to the sticky
 * layout.
 */
package cn.xs8.app.activity.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.api.service.OkHttpUtil;
import cn.xs8.app.activity.news.Xs8_News_Corver;
import cn.xs8.app.activity.news.adapter.HomePageListAdapter;
import cn.xs8.app.activity.news.ui.HXLoadingView;
import cn.xs8.app.activity.news.ui.StickyNavLayout;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.api.model.FinishBook;
import cn.xs8.app.api.service.RBServices;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 完本
 */
public class Xs8_News_Home_Finish_fragment extends Fragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener, StickyNavLayout.OnActionScrollableCallback{
    private Retrofit retrofit;
    private RBServices rbServices;
    /**
     * Shared with the adapter created in `onAttach`.
     */
    private List<FinishBook> mBooks;
    private HomePageListAdapter mAdapter;
    private XListView listView;
    private HXLoadingView loadingView;
    private TextView loadError;

    /**
     * Advanced only after a response with a body, so a failed page is requested again on the next
     * load-more.
     */
    private int nextIndex=1;
    private int totalIndex=1;

    /**
     * The adapter is built before any view exists, so `onViewCreated` can attach it directly.
     */
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        mBooks=new ArrayList<>();
        mAdapter=new HomePageListAdapter(activity,mBooks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        View mainView=inflater.inflate(R.layout.xs8_news_home_2,container,false);
        listView= (XListView) mainView.findViewById(R.id.xs8_news_content_list);
        loadingView= (HXLoadingView) mainView.findViewById(R.id.finish_empty_loading);
        loadError= (TextView) mainView.findViewById(R.id.finish_load_fail);
        // The list shows this view while the adapter holds no items.
        listView.setEmptyView(mainView.findViewById(R.id.finish_empty));
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // The client comes from `OkHttpUtil.setCache()` and JSON is mapped with Gson. The first
        // page is requested as soon as the service exists.
        retrofit=new Retrofit.Builder()
                .baseUrl("http://pad.bookstore.example/").client(OkHttpUtil.setCache())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        rbServices=retrofit.create(RBServices.class);
        request(nextIndex, false);
    }

    /**
     * `refresh` decides whether the page replaces or extends the adapter data; Retrofit on Android
     * delivers these callbacks on the main thread.
     */
    private void request(int index, final boolean refresh){
        Call<FinishBook.FinishModel> finish=rbServices.listBooks(index, 10);
        finish.enqueue(new Callback<FinishBook.FinishModel>() {

            @Override
            public void onResponse(Call<FinishBook.FinishModel> call, Response<FinishBook.FinishModel> response) {
                FinishBook.FinishModel finishModel=response.body();
                // A missing body (for example a non-2xx response) stops the refresh animation and
                // shows the failure text instead of the loading view.
                if(finishModel==null){
                    listView.completeRefesh();
                    loadError.setText(getString(R.string.loading_faied));
                    loadError.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    return;
                }
                if(refresh){
                    listView.setPullLoadEnable(true);
                    // An empty result on refresh clears the list, disables load-more and shows the
                    // no-data text without advancing `nextIndex`.
                    if(finishModel.response.total==0){
                        mAdapter.refresh(new ArrayList<FinishBook>());
                        listView.setPullLoadEnable(false);
                        listView.completeRefesh();
                        loadError.setText("暂无数据");
                        loadError.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    mAdapter.refresh(finishModel.response.data);
                }else{
                    mAdapter.add(finishModel.response.data);
                }
                // Example: with `page_num` 3, the first load leaves `nextIndex` at 2 and load-more
                // stays on; after the third page it is 4, which is over 3, so load-more is
                // disabled.
                nextIndex++;
                totalIndex=finishModel.response.page_num;
                listView.completeRefesh();
                if(nextIndex>totalIndex){
                    listView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFailure(Call<FinishBook.FinishModel> call, Throwable t) {
                Xs8_Log.log_e(this, t.getMessage());
                listView.completeRefesh();
                loadError.setText(getString(R.string.loading_faied));
                loadError.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item reporting id -1 gets a toast; any other id is sent as the bid string.
        if(id==-1){
            ToastUtil.showToast("该书不存在");
        }else{
            Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
            intent.putExtra("bid", String.valueOf(id));
            startActivity(intent);
            ActivityAnimation.animation_2in(getActivity());
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and shows loading; the success path re-enables load-more.
        nextIndex=1;
        loadError.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        request(nextIndex,true);
    }

    @Override
    public void onLoadMore() {
        request(nextIndex,false);
    }

    @Override
    public ViewGroup onActionScrollable() {
        return listView;
    }
}
