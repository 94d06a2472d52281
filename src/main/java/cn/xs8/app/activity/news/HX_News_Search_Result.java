/*
 * Shows a paged list of books for one of three request kinds, chosen by the "mold" extra: a
 * keyword search, a ranking list or a category list. onCreate reads the extras, and init wires the
 * XListView to SearchAdapter, which renders the shared values list. Pull-down refresh and pull-up
 * load-more post to mHandler and call setDate, which starts one HttpInterfaceTask at a time behind
 * the isLoad guard. The matching listener replaces or appends values, updates pageNum and
 * totalPage, then calls onLoad to stop the list indicators and replay any refresh that arrived
 * mid-request. callSearchResult switches an open screen to a new keyword search.
 */
package cn.xs8.app.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Category;
import cn.xs8.app.content.Data_Store;
import cn.xs8.app.content.Search;
import cn.xs8.app.content.Top;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HX_News_Search_Result extends Xs8_News_BaseOtherActivity
		implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView mListView;

	/**
	 * Sent as the page size parameter in every request setDate makes.
	 */
	private static final int PAGESIZE = 10;

	/**
	 * Page count reported by the server, read from the first page's response and compared with
	 * pageNum to decide whether load-more stays enabled.
	 */
	private int totalPage = 0;

	/**
	 * Number of the next page to request; it starts at 1 and each non-empty response increments it
	 * by one.
	 */
	private int pageNum = 0;

	/**
	 * Selects the request in setDate: 0 is keyword search, 1 a ranking list, 2 a category list;
	 * other values send no request.
	 */
	private int mold;

	/**
	 * When nonzero, this id is sent directly instead of mapping value to an id.
	 */
	private int cid;

	/**
	 * The search keyword or list name, also shown as the screen title.
	 */
	private String value;

	private SearchAdapter mAdapter;

	/**
	 * Backing list for SearchAdapter; the first page replaces its contents and later pages append
	 * to it.
	 */
	private List<Data_Store> values = new ArrayList<Data_Store>();

	/**
	 * True from the moment setDate starts a request until onLoad runs, so a second request cannot
	 * start meanwhile.
	 */
	private boolean isLoad = false;
	/**
	 * Set when a refresh arrives while isLoad is true, so onLoad can replay it.
	 */
	private boolean refreshPending = false;

	/**
	 * Created in onCreate, so runnables posted to it run on the main thread.
	 */
	private Handler mHandler;

	/**
	 * Inline message view that isError fills when the list has no rows.
	 */
	private TextView error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();

		mold = this.getIntent().getIntExtra("mold", 0);
		value = this.getIntent().getStringExtra("value");
		cid = this.getIntent().getIntExtra("id", 0);
		pageNum = 1;

		init();
	}

	private void init() {
		mListView = (XListView) this.findViewById(R.id.xListView);
		error = (TextView) findViewById(R.id.tv_show_connection_network);

		// Load-more stays off until a response reports more pages than have been loaded.
		mListView.setPullLoadEnable(false);
		mAdapter = new SearchAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.startRefresh();
	}

	/**
	 * Starts the request for the current mold and pageNum unless one is already running. When
	 * offline it shows a toast and calls onLoad after 1.5 s, which clears isLoad and stops the
	 * list indicators.
	 */
	private void setDate() {
		if (!isLoad) {
			isLoad = true;
			int id = 0;
			switch (mold) {
			case 0:
				setNewEditTitle(value);
				if (Xs8_Application.isHaveInternet()) {
					// 如果网络通畅
					new HttpInterfaceTask(this, mGetSearchListener)
							.execute(new String[] {
									HttpInterface.TASK_STORE_SEARCH_STRING,
									value, String.valueOf(pageNum),
									String.valueOf(PAGESIZE), "mvote" });
				} else {
					ToastUtil.showToast("没有网络，请设置网络后再试！");
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							onLoad();
						}
					}, 1500);

				}
				break;
			case 1:
				this.setNavTitle(value);
				// Known ranking names map to fixed ids; a name not listed leaves id at 0.
				if (cid == 0) {
					if (value.equals("点击榜")) {
						id = 1;
					} else if (value.equals("字数榜")) {
						id = 7;
					} else if (value.equals("收藏榜")) {
						id = 19;
					} else if (value.equals("更新榜")) {
						id = 9;
					} else if (value.equals("订阅榜")) {
						id = 10;
					} else if (value.equals("荷包榜")) {
						id = 36;
					} else if (value.equals("评论榜")) {
						id = 18;
					} else if (value.equals("月票榜")) {
						id = 21;
					}
				} else {
					id = cid;
				}
				if (Xs8_Application.isHaveInternet()) {
					// 如果网络通畅
					new HttpInterfaceTask(this, mGetTopListener).execute(
							new String[] { HttpInterface.TASK_STORE_TOP_STRING,
									String.valueOf(id), String.valueOf(pageNum),
									String.valueOf(PAGESIZE) });
				} else {
					ToastUtil.showToast("没有网络，请设置网络后再试！");
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							onLoad();
						}
					}, 1500);

				}
				break;
			case 2:
				this.setNavTitle(value);
				// Same scheme for category names: a name not listed leaves id at 0.
				if (cid == 0) {
					if (value.equals("总裁豪门")) {
						id = 103;
					} else if (value.equals("穿越时空")) {
						id = 108;
					} else if (value.equals("都市高干")) {
						id = 109;
					} else if (value.equals("古典架空")) {
						id = 106;
					} else if (value.equals("白领职场")) {
						id = 102;
					} else if (value.equals("玄幻仙侠")) {
						id = 110;
					} else if (value.equals("青春校园")) {
						id = 101;
					} else if (value.equals("魔法幻情")) {
						id = 105;
					}
				} else {
					id = cid;
				}
				if (Xs8_Application.isHaveInternet()) {
					// 如果网络通畅
					new HttpInterfaceTask(this, mGetCategoryListener)
							.execute(new String[] {
									HttpInterface.TASK_STORE_CATEGORY_STRING,
									String.valueOf(id), String.valueOf(pageNum),
									String.valueOf(PAGESIZE), "mvote" });
				} else {
					ToastUtil.showToast("没有网络，请设置网络后再试！");
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							onLoad();
						}
					}, 1500);

				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_news_search_result;
	}

	HttpInterfaceListener mGetSearchListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			// The refresh animation ends first; on error this listener reports through isError
			// instead of a toast, unlike the other two listeners.
			mListView.completeRefesh();
			Search searchResult = (Search) bean;
			if (searchResult.isErr()) {
				if (searchResult.getErr_code() == -1) {
				}
				onLoad();
				isError(true);
			} else {
				List<Data_Store> list = FastJsonHelper.getListObject(
						searchResult.getData(), Data_Store.class);
				if (list != null && list.size() != 0) {
					// On the first page the old rows are dropped and totalPage is taken from this
					// response; later pages only append.
					if (pageNum == 1) {
						values.clear();
						values.addAll(list);
						totalPage = searchResult.getPage_num();
						pageNum++;
						isError(false);
					} else {
						values.addAll(list);
						pageNum++;
					}
				} else {
					// An empty page adds nothing and leaves pageNum unchanged; isError then shows
					// the not-found text only if values is empty.
					isError(false);
				}

				// pageNum is still 1 here only when the first page came back empty, so totalPage
				// is read on this path too.
				if (pageNum == 1) {
					totalPage = searchResult.getPage_num();
				}
				// Example: page_num 3 on the first page leaves pageNum at 2, and 3 > 2 enables
				// pull-up loading.
				if (totalPage > pageNum) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}

				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	HttpInterfaceListener mGetTopListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			Top top = (Top) bean;
			if (top.isErr()) {
				// Error code -1 gets a fixed timeout message; any other code shows the server's
				// own message.
				if (top.getErr_code() == -1) {
					toast("数据请求超时");
				} else {
					toast(top.getErr_msg());
				}
				onLoad();
			} else {
				List<Data_Store> list = FastJsonHelper.getListObject(
						top.getData(), Data_Store.class);
				if (list != null && list.size() != 0) {
					if (pageNum == 1) {
						values.clear();
						values.addAll(list);
						totalPage = top.getPage_num();
						pageNum++;
						isError(false);
					} else {
						values.addAll(list);
						pageNum++;
					}
				} else {
					isError(false);
				}

				if (pageNum == 1) {
					totalPage = top.getPage_num();
				}
				if (totalPage > pageNum) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}

				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	/**
	 * Handles category responses the same way mGetTopListener handles ranking responses.
	 */
	HttpInterfaceListener mGetCategoryListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			Category cate = (Category) bean;
			if (cate.isErr()) {
				if (cate.getErr_code() == -1) {
					toast("数据请求超时");
				} else {
					toast(cate.getErr_msg());
				}
				onLoad();
			} else {
				List<Data_Store> list = FastJsonHelper.getListObject(
						cate.getData(), Data_Store.class);
				if (list != null && list.size() != 0) {
					if (pageNum == 1) {
						values.clear();
						values.addAll(list);
						totalPage = cate.getPage_num();
						pageNum++;
						isError(false);
					} else {
						values.addAll(list);
						pageNum++;
					}
				} else {
					isError(false);
				}

				if (pageNum == 1) {
					totalPage = cate.getPage_num();
				}
				if (totalPage > pageNum) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}

				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	class SearchAdapter extends BaseAdapter {

		public SearchAdapter() {
		}

		private LayoutInflater mInflater = LayoutInflater
				.from(HX_News_Search_Result.this);
		private OneView oneView;
		private Data_Store store;

		@Override
		public int getCount() {
			// values is assigned at its declaration, so this returns its size, and zero rows
			// before anything loads.
			return (values == null ? 1 : values.size());
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the list is empty instead of indexing into it.
			return (values != null && values.size() > 0) ? values.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the item layout once and caches its child views in a OneView tag;
			// a recycled row reuses that tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.xs8_news_search_result_item, null);
				oneView = new OneView();

				oneView.icon = (ImageView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_icon);
				oneView.title = (TextView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_title);
				oneView.sort_tag = (TextView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_sort_tag);
				oneView.bookstatus = (TextView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_bookstatus);
				oneView.bytes = (TextView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_bytes);

				oneView.contentView = convertView
						.findViewById(R.id.xs8_news_search_result_list_item_content);
				convertView.setTag(oneView);
			} else {
				oneView = (OneView) convertView.getTag();
			}

			store = values.get(position);

			// The placeholder cover is set before the asynchronous load, so a recycled row does
			// not keep the previous book's image.
			oneView.icon.setImageResource(R.drawable.covericon);
			final String iconUrl = AppConfig.getCoverUrl(store.getBid());
			ImageLoader.getInstance().displayImage(iconUrl, oneView.icon,
					GlobalValues.options);
			oneView.title.setText(store.getTitle());
			oneView.sort_tag.setText(store.getIntro_short());
			oneView.bookstatus.setText(store.getBookstatus() + " ");
			oneView.bytes.setText(" 字数：" + store.getBytes());

			// Even and odd rows get different backgrounds.
			if (position % 2 == 0) {
				oneView.contentView
						.setBackgroundResource(R.drawable.xs8_news_items_bg_cover_d_ou);
			} else {
				oneView.contentView
						.setBackgroundResource(R.drawable.xs8_news_items_bg_cover_d);
			}

			return convertView;
		}

		private class OneView {
			ImageView icon;
			TextView sort_tag;
			TextView title;
			TextView bookstatus;
			TextView bytes;
			View contentView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored; other positions subtract the list's header count to index into
		// values.
		if (position == 0) {
			return;
		}
		Data_Store store = (Data_Store) mAdapter.getItem(position
				- mListView.getHeaderViewsCount());
		Intent intent = new Intent(HX_News_Search_Result.this,
				Xs8_News_Corver.class);
		intent.putExtra("bid", store.getBid());
		startActivity(intent);
		ActivityAnimation.animation_2in(this);
	}

	@Override
	public void onRefresh() {
		// Posted to mHandler, so the check runs as its own main-thread message after the current
		// one.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A refresh asked for while a request is in flight runs once that request ends.
				if (isLoad) {
					refreshPending = true;
					return;
				}
				// A refresh always restarts from page 1, so the listener replaces values rather
				// than appending.
				pageNum = 1;
				setDate();
			}
		});
	}


	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Example with totalPage 3: at pageNum 2 page 2 is requested; at pageNum 3 only
				// the last-page text shows and load-more is disabled.
				if (pageNum <= totalPage) {
					if (pageNum == totalPage) {
						showText("已加载到最后一页了");
						mListView.setPullLoadEnable(false);
					}
					if (pageNum < totalPage) {
						setDate();
					}
				}
			}
		});
	}

	/**
	 * Stops both list indicators and clears isLoad before replaying a pending refresh, so the
	 * replayed onRefresh passes its isLoad check.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
		isLoad = false;
		if (refreshPending) {
			refreshPending = false;
			onRefresh();
		}
	}

	/**
	 * true reports a failed load and false a finished one; with no rows the message goes into the
	 * inline view, otherwise a failure becomes a toast and success hides the view.
	 */
	public void isError(boolean isTimeout) {

		if (isTimeout) {
			if (values == null || values.size() == 0) {
				error.setVisibility(View.VISIBLE);
				error.setText("加载失败，请下拉刷新");
			} else {
				ToastUtil.showToast("加载失败，请下拉刷新");
			}
		} else {
			if (values == null || values.size() == 0) {
				error.setVisibility(View.VISIBLE);
				error.setText("未搜索到您查询的小说");
			} else {
				error.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Switches to keyword search for titleName and empties the list before starting a refresh.
	 */
	@Override
	public void callSearchResult(String titleName) {
		this.value = titleName;
		mold = 0;
		values.clear();
		mAdapter.notifyDataSetChanged();
		mListView.startRefresh();
	}
}
