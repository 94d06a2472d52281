/*
 * Shows a paged list of finished books fetched ten at a time from an RBServices endpoint, with
 * pull-to-refresh and load-more on an XListView. onAttach creates the backing list and adapter,
 * onViewCreated attaches them, builds the Retrofit service and requests page 1. request appends a
 * page or replaces the list, and tracks nextIndex against the server's page count to switch
 * load-more off after the last page. The list also serves as the scrollable view for the
 * StickyNavLayout callback.
 */
package cn.xs8.app.activity.news;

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

import cn.xs8.app.activity.news.adapter.HomePageListAdapter;
import cn.xs8.app.activity.news.ui.HXLoadingView;
import cn.xs8.app.activity.news.ui.StickyNavLayout;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.api.model.FinishBook;
import cn.xs8.app.api.service.RBServices;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class Xs8_News_HomePage_Finish_fragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,
		StickyNavLayout.OnActionScrollableCallback {

	private List<FinishBook> mBooks;
	/**
	 * nextIndex is the page the next load asks for. totalIndex is the page count from the last
	 * successful reply.
	 */
	private int nextIndex = 1, totalIndex = 1;
	private TextView loadError;
	private HXLoadingView loadingView;
	private XListView listView;
	private HomePageListAdapter mAdapter;
	private RBServices rbServices;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		mBooks = new ArrayList<FinishBook>();
		// The adapter is given mBooks, so its refresh and add calls change what the list shows.
		mAdapter = new HomePageListAdapter(activity, mBooks);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mainView = inflater.inflate(R.layout.xs8_news_home_2, container,
				false);
		listView = (XListView) mainView.findViewById(R.id.xs8_news_content_list);
		loadingView = (HXLoadingView) mainView
				.findViewById(R.id.finish_empty_loading);
		loadError = (TextView) mainView.findViewById(R.id.finish_load_fail);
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
		restAdapter = new RestAdapter.Builder()
				.setEndpoint("http://pad.example")
				.setErrorHandler(new ErrorAction()).setConverter(new GsonConverter(new Gson()))
				.setLogLevel(RestAdapter.LogLevel.NONE).build();

		rbServices = restAdapter.create(RBServices.class);
		request(nextIndex, false);
	}
	private RestAdapter restAdapter;
	/**
	 * With refresh true, the list is replaced and load-more is enabled again. With refresh false,
	 * the page is appended. nextIndex advances only on a non-empty success.
	 */
	private void request(int page, final boolean refresh) {
		
		rbServices.listBooks(page, 10, new Callback<FinishBook.FinishModel>() {

			@Override
			public void failure(RetrofitError error) {
				Xs8_Log.log_e(this, error.getMessage());
				listView.completeRefesh();
				loadError.setText(getString(R.string.loading_faied));
				loadError.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void success(FinishBook.FinishModel result, Response r) {
				if (refresh) {
					listView.setPullLoadEnable(true);
					// A total of zero shows an empty message and returns early, so nextIndex is
					// left unchanged.
					if (result.response.total == 0) {
						listView.setPullLoadEnable(false);
						listView.completeRefesh();
						loadError.setText("暂无数据");
						loadError.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						return;
					}
					mAdapter.refresh(result.response.data);
				} else {
					mAdapter.add(result.response.data);
				}
				nextIndex++;
				totalIndex = result.response.page_num;
				listView.completeRefesh();
				// For example, with page_num 3, the load of page 3 raises nextIndex to 4, and 4 >
				// 3 turns load-more off.
				if(nextIndex > totalIndex) {
					listView.setPullLoadEnable(false);
				}
			}
		});
	}
	
	/**
	 * Logs each Retrofit error and hands back its cause instead of the error itself.
	 */
	class ErrorAction implements ErrorHandler {

		@Override
		public Throwable handleError(RetrofitError cause) {
			Xs8_Log.log_e(this, cause.getMessage());
			return cause.getCause();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row id of -1 means there is no book behind the row. Any other id is passed on as the
		// book id string.
		if (id == -1) {
			ToastUtil.showToast("该书不存在");
		} else {
			Intent intent = new Intent(getActivity(),
					Xs8_News_Corver.class);
			intent.putExtra("bid", String.valueOf(id));
			startActivity(intent);
			ActivityAnimation.animation_2in(getActivity());
		}
	}

	@Override
	public void onRefresh() {
		// Starting again from page 1 with refresh true makes the reply replace the list rather
		// than extend it.
		nextIndex = 1;
		loadError.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		request(nextIndex, true);
	}

	@Override
	public void onLoadMore() {
		request(nextIndex, false);

	}
	@Override
	public ViewGroup onActionScrollable() {
		return listView;
	}


}
