/*
 * Shows a two-pane ranking browser: tags from the "list" extra on one side and, on the other,
 * books for the selected tag, loaded page by page. The "index" extra picks the starting tag by
 * name. setResultData serves page 1 from ACache when it has it, and otherwise requests a page.
 * mGetTopListener passes the response to parseTopList, which fills datas (shared with
 * TagSearchListViewAdapter), advances pageNum and switches pull-to-load. Each tag switch bumps
 * loadSeq so late responses for the old tag are dropped, and list_scroll keeps a scroll position
 * per tag that is restored on return.
 */
package cn.xs8.app.activity.news;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
import cn.xs8.app.activity.news.adapter.TagListViewAdapter;
import cn.xs8.app.activity.news.adapter.TagSearchListViewAdapter;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.bookDataTest.ACache;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Data_Store;
import cn.xs8.app.content.Top;
import cn.xs8.app.content.Top_List;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;

import java.util.ArrayList;
import java.util.List;

public class Xs8_TagSearchActivity extends Xs8_News_BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Sent as the page size in every ranking request.
	 */
	private static final int PAGESIZE = 10;
	private List<Top_List> top_lists;
	private List<Data_Store> datas = new ArrayList<Data_Store>();
	private ListView tagListView;
	private XListView resultListView;
	private int selectIndex = 0;
	TagListViewAdapter tagAdapter;
	TagSearchListViewAdapter tagResultAdapter;
	private Handler mHandler;// 刷新的handler
	private int totalPage = 0;// 总页数
	private int pageNum = 0;// 当前加载的页码
	private boolean isLoad = false;// 防止多次加载的标志
	/**
	 * Generation counter: each tag switch increments it, and a response is handled only if it
	 * still matches the value captured when its request was sent.
	 */
	private int loadSeq = 0;
	private int index = 0;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_search);
		// The list extra is required; a null value would fail in the loop that follows.
		top_lists = (List<Top_List>) this.getIntent().getSerializableExtra(
				"list");
		String title = this.getIntent().getStringExtra("index");
		mCache = ACache.get(this.getApplicationContext());
		mHandler = new Handler();
		// The last tag whose name equals the "index" extra wins; with no match, index stays 0 and
		// the first tag is shown.
		for (int i = 0; i < top_lists.size(); i++) {
			if (title.equals(top_lists.get(i).getTop_name())) {
				index = i;
			}
		}
		initView();
	}

	ACache mCache;

	@Override
	public void setUpView() {

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.xs8_news_nav_top_title);
		title.setText("人气");
		findViewById(R.id.xs8_news_nav_top_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		tagListView = (ListView) findViewById(R.id.tagsearch_listview);
		resultListView = (XListView) findViewById(R.id.tagsearchresult_listview);
		tagAdapter = new TagListViewAdapter(top_lists, this, selectIndex);

		tagResultAdapter = new TagSearchListViewAdapter(datas, this,
				selectIndex);
		mProgressBar = (ProgressBar) findViewById(R.id.tagsearch_progressbar);
		tagListView.setAdapter(tagAdapter);
		resultListView.setAdapter(tagResultAdapter);
		resultListView.setXListViewListener(this);
		// Refresh is turned off, and onRefresh is empty to match.
		resultListView.setPullRefreshEnable(false);
		// pageNum must be 1 before the first request so the page-1 cache check applies.
		pageNum = 1;
		tagId = top_lists.get(index).getTop_id();
		setResultData(tagId);
		tagAdapter.setIndex(index);

		resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the first visible position (x) and scrollY (y) are stored
				// under the current tagId; only x is used when the position is restored.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					ScrollData scrollData = getScrollDataById(tagId);
					if (scrollData == null) {
						scrollData = new ScrollData();
						scrollData.tagId = tagId;
						scrollData.x = resultListView.getFirstVisiblePosition();
						scrollData.y = resultListView.getScrollY();
						list_scroll.add(scrollData);
					} else {
						scrollData.tagId = tagId;
						scrollData.x = resultListView.getFirstVisiblePosition();
						scrollData.y = resultListView.getScrollY();
						list_scroll = updateElement(list_scroll, scrollData);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// pageNum, isLoad and loadSeq are reset before the new request, so a request still
				// running for the previous tag neither blocks it nor writes into datas.
				selectIndex = position;
				tagAdapter.setIndex(selectIndex);
				tagAdapter.notifyDataSetChanged();
				tagListView.smoothScrollToPositionFromTop(
						selectIndex, 0);
				pageNum = 1;
				isLoad = false;
				loadSeq++;
				setResultData(top_lists.get(position).getTop_id());
				tagId = top_lists.get(position).getTop_id();
				if (getScrollDataById(tagId) != null) {
					resultListView.setSelectionFromTop(
							getScrollDataById(tagId).x, 0);
				} else {
					resultListView.setSelectionFromTop(0, 0);
				}
			}

		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (tagResultAdapter != null && datas.size() > 0) {
					try {
						// List positions are one ahead of datas indices here, so position 1 maps
						// to datas[0]; any exception from the lookup or the launch is caught and
						// printed.
						Data_Store data = datas.get(position - 1);
						// 跳转到封面介绍页
						Intent intent = new Intent(Xs8_TagSearchActivity.this,
								Xs8_News_Corver.class);
						intent.putExtra("bid", data.getBid());
						startActivity(intent);
						ActivityAnimation
								.animation_2in(Xs8_TagSearchActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * static, so this value is shared by every instance of the activity.
	 */
	private static int tagId;
	List<ScrollData> list_scroll = new ArrayList<ScrollData>();

	class ScrollData {
		int tagId;
		int x;
		int y;
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Example with totalPage 3: after page 1, pageNum 2 loads page 2; at pageNum 3 the last-page
	 * toast appears and pull-to-load is turned off.
	 */
	@Override
	public void onLoadMore() {
		// 防止加载过快
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 防溢出处理
				if (pageNum <= totalPage) {
					// 是否到达最后页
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
	 * Also hides the progress bar that setResultData shows at the start.
	 */
	private void onLoad() {
		resultListView.stopRefresh();
		resultListView.stopLoadMore();
		resultListView.setRefreshTime();
		isLoad = false;
		mProgressBar.setVisibility(View.GONE);
	}

	private void setResultData(int id) {
		// The bar is shown even when the guard below returns early; the request already running
		// hides it in onLoad.
		mProgressBar.setVisibility(View.VISIBLE);
		if (isLoad) {
			return;
		} else {
			isLoad = true;
		}
		// Only page 1 is cached, under the key "tagId" plus the tag id; a cache hit finishes
		// without any network request.
		if (pageNum == 1 && mCache.getAsString("tagId" + id) != null) {
			parseTopList((Top) mCache.getAsObject("tagId" + id));
			onLoad();
		} else {
			if (Xs8_Application.isHaveInternet()) {
				// Captured at send time so that a later tag switch makes this response stale.
				final int seq = loadSeq;
				new HttpInterfaceTask(this, new HttpInterfaceListener() {
					@Override
					public void onResult(BeanParent bean) {
						// Responses for a tag that is no longer selected are dropped.
						if (seq == loadSeq) {
							mGetTopListener.onResult(bean);
						}
					}
				}).execute(
						HttpInterface.TASK_STORE_TOP_STRING, String.valueOf(id),
						String.valueOf(pageNum), String.valueOf(PAGESIZE),
						"mvote");
			} else {
				ToastUtil.showToast("没有网络，请设置网络后再试！");
				// With no network the indicators stop after 1500 ms, which also releases isLoad.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onLoad();
					}
				}, 1500);
			}
		}

	}

	/**
	 * 请求榜单数据listener
	 */
	HttpInterfaceListener mGetTopListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			Top top = (Top) bean;
			// Only error-free first pages are cached, keyed by the tagId current when the response
			// arrives.
			if (pageNum == 1 && !top.isErr()) {
				mCache.put("tagId" + tagId, top);
			}
			if (top.isErr()) {
				// An err_code of -1 is shown as a timeout; any other error shows the server's own
				// message.
				if (top.getErr_code() == -1) {
					ToastUtil.showToast("数据请求超时");
				} else {
					ToastUtil.showToast(top.getErr_msg());
				}
				onLoad();
			} else {
				parseTopList(top);
				onLoad();
			}

		}
	};

	/**
	 * The first non-empty page replaces datas and sets totalPage; later pages append. Each
	 * non-empty page advances pageNum, and an empty page leaves it unchanged.
	 */
	public void parseTopList(Top top) {
		List<Data_Store> list = FastJsonHelper.getListObject(top.getData(),
				Data_Store.class);
		if (list != null && list.size() != 0) {
			if (pageNum == 1) {
				datas.clear();
				datas.addAll(list);
				totalPage = top.getPage_num();
				pageNum += 1;
			} else if (pageNum != 1) {
				datas.addAll(list);
				pageNum += 1;
			}
		}
		// When page 1 comes back empty, totalPage is still taken from the response.
		if (pageNum == 1) {
			totalPage = top.getPage_num();
		}
		// The comparison is strict: with totalPage 2, loading page 1 leaves pageNum 2, and
		// pull-to-load turns off.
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
		// Clears the cache when the screen is destroyed.
		mCache.clear();
	}

	/**
	 * Returns the first entry stored for the id, or null if there is none.
	 */
	private ScrollData getScrollDataById(int id) {
		ScrollData result = null;
		for (int i = 0; i < list_scroll.size(); i++) {
			if (id == list_scroll.get(i).tagId) {
				result = list_scroll.get(i);
				break;
			}
		}
		return result;
	}

	public List<ScrollData> updateElement(List<ScrollData> list,
			ScrollData scrollData) {
		// Removes the old entry for the tag and appends the new one, so updated entries move to
		// the end of the list.
		list.remove(getScrollDataById(scrollData.tagId));
		list.add(scrollData);
		return list;
	}
}
