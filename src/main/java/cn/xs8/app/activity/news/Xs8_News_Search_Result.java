/*
 * Shows a paged list of books fetched from the server in one of three modes chosen by the
 * launching intent: a keyword search, a ranking chart or a category, each keyed by the "value"
 * extra. Pull-to-refresh and pull-to-load-more on the XListView call setDate, which sends one
 * request at a time and uses isLoad to refuse overlapping ones. The matching listener replaces or
 * appends rows in the shared values list, updates totalPage and pageNum, then calls onLoad to stop
 * the list's animations and release the guard. A refresh asked for during a request is remembered
 * and replayed from onLoad. Tapping a row opens the book's cover screen by its bid.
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

public class Xs8_News_Search_Result extends Xs8_News_BaseOtherActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView mListView;
	private SearchAdapter mAdapter;
	private Handler mHandler;
	private TextView showErrorTextView;
	/**
	 * Rows asked for per request; sent as the page size in every call.
	 */
	private static final int PAGESIZE = 10;
	/**
	 * Page count reported by the server; 0 until a first load, so load-more does nothing before
	 * then.
	 */
	private int totalPage = 0;
	/**
	 * The next page to request, 1-based; each non-empty response adds one, so after page 1 loads
	 * it holds 2.
	 */
	private int pageNum = 0;
	/**
	 * Rows backing the adapter, written by the three listeners and read by getView and getItem.
	 */
	private List<Data_Store> values = new ArrayList<Data_Store>();
	/**
	 * 0 is search, 1 is a chart and 2 is a category; any other value makes setDate send nothing.
	 */
	private int mold;// 哪种请求
	private String value;
	/**
	 * True from sending a request until onLoad runs; setDate does nothing while it is set.
	 */
	private boolean isLoad = false;
	/**
	 * Set by onRefresh when it arrives during a request; onLoad clears it and reruns the refresh.
	 */
	private boolean refreshPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		// A missing mold extra falls back to 0, so the screen acts as a search.
		mold = getIntent().getIntExtra("mold", 0);
		value = getIntent().getStringExtra("value");
		pageNum = 1;
		init();
	}

	private void init() {
		mListView = (XListView) findViewById(R.id.xListView);
		// Load-more stays off until a listener finds totalPage greater than pageNum.
		mListView.setPullLoadEnable(false);
		showErrorTextView = (TextView) findViewById(R.id.tv_show_connection_network);
		mAdapter = new SearchAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// Nothing is requested here directly; setDate runs only from onRefresh or onLoadMore.
		mListView.startRefresh();
	}

	/**
	 * 网络请求
	 */
	private void setDate() {
		if (!isLoad) {
			isLoad = true;
			switch (mold) {
			case 0:// 搜索
				setNewEditTitle(value);
				// Without a connection nothing is sent, but onLoad is still posted 1.5 s later so
				// the spinner stops and isLoad is released; without it every later request would
				// be refused.
				if (Xs8_Application.isHaveInternet()) {
					HttpInterfaceTask task = new HttpInterfaceTask(this,
							mGetSearchListener);
					task.execute(HttpInterface.TASK_STORE_SEARCH_STRING, value,
							String.valueOf(pageNum), String.valueOf(PAGESIZE),
							"mvote");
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
			case 1:// top
				setNavTitle(value);
				// The chart title picks the id sent to the server; a title matching none of the
				// names keeps 1.
				int q_id = 1;
				if (value.equals("月票榜")) {
					q_id = 1;
				} else if (value.equals("订阅榜")) {
					q_id = 25;
				} else if (value.equals("点击榜")) {
					q_id = 4;
				} else if (value.equals("新书榜")) {
					q_id = 2;
				} else if (value.equals("收藏榜")) {
					q_id = 12;
				} else if (value.equals("打赏榜")) {
					q_id = 28;
				} else if (value.equals("评论榜")) {
					q_id = 17;
				} else if (value.equals("更新榜")) {
					q_id = 23;
				}
				if (Xs8_Application.isHaveInternet()) {
					HttpInterfaceTask task3 = new HttpInterfaceTask(this,
							mGetTopListener);
					task3.execute(HttpInterface.TASK_STORE_TOP_STRING,
							String.valueOf(q_id), String.valueOf(pageNum),
							String.valueOf(PAGESIZE));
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
			case 2:// 分类
				setNavTitle(value);
				// Category names map to ids the same way; an unmatched name keeps 1.
				int q_category_id = 1;
				if (value.equals("豪门总裁")) {
					q_category_id = 11;
				} else if (value.equals("穿越架空")) {
					q_category_id = 5;
				} else if (value.equals("婚恋都市")) {
					q_category_id = 1;
				} else if (value.equals("种田重生")) {
					q_category_id = 3;
				} else if (value.equals("职场励志")) {
					q_category_id = 10;
				} else if (value.equals("玄幻仙侠")) {
					q_category_id = 4;
				} else if (value.equals("家斗宅斗")) {
					q_category_id = 24;
				} else if (value.equals("校园小说")) {
					q_category_id = 2;
				}
				if (Xs8_Application.isHaveInternet()) {
					HttpInterfaceTask task2 = new HttpInterfaceTask(this,
							mGetCategoryListener);
					task2.execute(
							HttpInterface.TASK_STORE_CATEGORY_STRING,
							String.valueOf(q_category_id),
							String.valueOf(pageNum), String.valueOf(PAGESIZE),
							"mvote");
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is skipped; the adapter index is the list position less the header count, so with
		// one header position 3 opens values[2]. A null item throws inside the try and is only
		// logged.
		if (position != 0) {
			if (mAdapter == null) {
				return;
			}
			try {
				Data_Store story = (Data_Store) mAdapter
						.getItem(position - mListView.getHeaderViewsCount());
				Intent intent = new Intent(Xs8_News_Search_Result.this,
						Xs8_News_Corver.class);
				intent.putExtra("bid", story.getBid());
				this.startActivity(intent);
				ActivityAnimation.animation_2in(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A refresh asked for while a request is in flight runs once that request ends.
				if (isLoad) {
					refreshPending = true;
					return;
				}
				// Starting from page 1 makes the listener replace values instead of appending; the
				// old rows stay on screen until that answer arrives.
				pageNum = 1;
				setDate(); // 重载用
			}
		});
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Example with totalPage 3: after page 1 pageNum is 2, so page 2 is fetched; then
				// pageNum is 3, equal to totalPage, so the last-page message shows and load-more
				// turns off with no request.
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
	 * 加载完毕
	 */
	private void onLoad() {
		// Called after every listener result and after the no-network delay; resetting isLoad here
		// is what lets the next setDate through.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
		isLoad = false;
		if (refreshPending) {
			refreshPending = false;
			// onRefresh posts to the handler, so the replay runs after this method returns, with
			// isLoad already false.
			onRefresh();
		}
	}

	/*
	 * 是否异常处理
	 */
	public void isError(boolean isTimeout) {
		// On failure an empty list shows the inline message and a filled list keeps its rows with
		// a toast; on success with no rows the inline text says there is no data, and it is hidden
		// only when rows exist.
		if (isTimeout) {
			if (values.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			} else {
				ToastUtil.showToast("加载失败，请下拉刷新");
			}
		} else {
			if (values.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("暂无数据，请稍后再试");
			} else {
				showErrorTextView.setVisibility(View.GONE);
			}
		}

	}

	/*
	 * 请求监听
	 */
	HttpInterfaceListener mGetSearchListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent parent) {
			mListView.completeRefesh();
			Search search = (Search) parent;
			// On error onLoad runs before isError, and the rows and paging state are left as they
			// were.
			if (search.isErr()) {
				if (search.getErr_code() == -1) {
				}
				onLoad();
				isError(true);
			} else {
				List<Data_Store> data = FastJsonHelper.getListObject(
						search.getData(), Data_Store.class);
				if (data == null || data.size() == 0) {
					isError(false);
				} else {
					// Page 1 replaces the rows and takes totalPage from this response; later pages
					// append. Either way pageNum moves on by one.
					if (pageNum == 1) {
						values.clear();
						values.addAll(data);
						totalPage = search.getPage_num();
						pageNum += 1;
						isError(false);
					} else if (pageNum != 1) {
						values.addAll(data);
						pageNum += 1;
					}
				}
				// Reached with pageNum still 1 only when page 1 came back empty, so totalPage
				// still follows the server.
				if (pageNum == 1) {
					totalPage = search.getPage_num();
				}
				// Example: totalPage 3 and pageNum now 2 turns load-more on; after page 2 pageNum
				// is 3 and it turns off.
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
		public void onResult(BeanParent parent) {
			Top top = (Top) parent;
			// Error code -1 is shown as a timeout, other errors show the server's message; rows
			// and paging are untouched.
			if (top.isErr()) {
				if (top.getErr_code() == -1) {
					toast("数据请求超时");
				} else {
					toast(top.getErr_msg());
				}
			} else {
				List<Data_Store> data = FastJsonHelper.getListObject(
						top.getData(), Data_Store.class);
				if (data == null || data.size() == 0) {
					isError(false);
				} else {
					if (pageNum == 1) {
						values.clear();
						values.addAll(data);
						totalPage = top.getPage_num();
						pageNum += 1;
						isError(false);
					} else if (pageNum != 1) {
						values.addAll(data);
						pageNum += 1;
					}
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
			}
			// Runs on both success and error, so isLoad is released either way.
			onLoad();
		}

	};

	HttpInterfaceListener mGetCategoryListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent parent) {
			Category cate = (Category) parent;
			// Same handling as the chart listener, applied to the category response.
			if (cate.isErr()) {
				if (cate.getErr_code() == -1) {
					toast("数据请求超时");
				} else {
					toast(cate.getErr_msg());
				}
			} else {
				List<Data_Store> data = FastJsonHelper.getListObject(
						cate.getData(), Data_Store.class);
				if (data == null || data.size() == 0) {
					isError(false);
				} else {
					if (pageNum == 1) {
						values.clear();
						values.addAll(data);
						totalPage = cate.getPage_num();
						pageNum += 1;
						isError(false);
					} else if (pageNum != 1) {
						values.addAll(data);
						pageNum += 1;
					}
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
			}
			onLoad();

		}

	};

	@Override
	public void toast(String txt) {
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 以下回调与外界交互用
	 */
	@Override
	public void callSearchResult(String txt) {
		// pageNum is not reset here; onRefresh sets it back to 1. Clearing values first empties
		// the list at once, so isError treats the new search as having no rows.
		value = txt;
		mold = 0;
		values.clear();
		mAdapter.notifyDataSetChanged();
		mListView.startRefresh();
	}

	/**
	 * Each inflated row keeps its OneView in its tag so child views are looked up once; the
	 * oneView and store fields only hold the row being bound last.
	 */
	class SearchAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private OneView oneView;
		private class OneView {
			ImageView icon;
			TextView title;// 标题
			TextView sort_tag;// 标签
			TextView bookstatus;// 书状态
			TextView bytes;// 字数
			View contentView;// 内容view

		}

		private Data_Store store;

		public SearchAdapter() {
			mInflater = LayoutInflater.from(Xs8_News_Search_Result.this);
		}

		@Override
		public int getCount() {
			return null == values ? 0 : values.size();
		}

		@Override
		public Object getItem(int position) {
			try {
				// Returns null for an empty list; an out-of-range position throws inside the try
				// and also ends as null.
				if (values != null && values.size() > 0) {
					return values.get(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.xs8_news_search_result_item, null);
				oneView = new OneView();
				oneView.icon = (ImageView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_icon);// 封面
				oneView.title = (TextView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_title);
				oneView.sort_tag = (TextView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_sort_tag);
				oneView.bookstatus = (TextView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_bookstatus);
				oneView.bytes = (TextView) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_bytes);
				oneView.contentView = (View) convertView
						.findViewById(R.id.xs8_news_search_result_list_item_content);
				convertView.setTag(oneView);
			} else {
				oneView = (OneView) convertView.getTag();
			}
			store = values.get(position);
			try {
				// The stock cover is set first so the row shows it until the image loader delivers
				// the cover built from this bid.
				oneView.icon.setImageBitmap(Xs8_Application.readBitMap(
						Xs8_News_Search_Result.this, R.drawable.covericon));
			} catch (Exception e1) {
				e1.printStackTrace();
			}// 默认icon
			String iconUrl = AppConfig.getCoverUrl(store.getBid());
			ImageLoader.getInstance().displayImage(iconUrl, oneView.icon,
					GlobalValues.options);

			oneView.title.setText(store.getTitle());
			oneView.sort_tag.setText(store.getIntro_short());
			oneView.bookstatus.setText(store.getBookstatus() + " ");
			oneView.bytes.setText(" 字数：" + store.getBytes());

			// Even positions use the _ou background and odd ones the other, giving alternating row
			// shading.
			if (position % 2 == 0) {
				oneView.contentView
						.setBackgroundResource(R.drawable.xs8_news_items_bg_cover_d_ou);
			} else {
				oneView.contentView
						.setBackgroundResource(R.drawable.xs8_news_items_bg_cover_d);
			}
			return convertView;
		}

	}

	@Override
	protected int getLayout() {
		// Layout resource this screen is built from.
		return R.layout.xs8_news_search_result;
	}

}
