/*
 * Shows a paged list of comics in an XListView and opens a detail screen when a row is tapped. A
 * refresh or load-more is posted to mHandler, which calls setDate to start one HttpInterfaceTask.
 * mGetComicListener then merges the returned page into ComicDataList, advances pageNum, sets
 * totalPage and the pull-up state, and calls onLoad. The isLoad flag is set in setDate and cleared
 * only in onLoad, so no second request starts while one is pending. ComiclistAdapter renders
 * ComicDataList directly and is refreshed with notifyDataSetChanged after each successful page.
 */
package cn.xs8.app.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import cn.xs8.app.content.ComicData;
import cn.xs8.app.content.ComicShort;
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

public class Xs8_News_Comic_Activity extends Xs8_News_BaseOtherActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	/**
	 * Reads the activity's ComicDataList directly and keeps no copy, so every change to that list
	 * must be followed by notifyDataSetChanged.
	 */
	private ComiclistAdapter mAdapter;
	
	/**
	 * Number of items asked for per request, sent as the last task argument.
	 */
	private final static int PAGESIZE = 10;
	/**
	 * Taken from the response's list total when page 1 arrives, and compared with pageNum as a
	 * page count; stays 0 until then.
	 */
	private int totalPage = 0;
	/**
	 * Next page to request: set to 1 on refresh and incremented after each non-empty page.
	 */
	private int pageNum = 0;
	
	private Handler mHandler;
	private XListView mListView;
	private TextView error;
	
	/**
	 * Cleared only when a non-empty page 1 arrives, so old rows stay visible until the new ones
	 * replace them.
	 */
	private List<ComicData> ComicDataList = new ArrayList<ComicData>();
	
	/**
	 * True from the start of a request until onLoad, which makes overlapping setDate calls no-ops.
	 */
	private boolean isLoad = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		init();
	}
	

	@Override
	protected int getLayout()
	{
		return R.layout.xs8_news_home_comiclist;
	}
	
	/**
	 * 初始化方法
	 */
	private void init()
	{
		pageNum = 1;
		mHandler = new Handler();
		
		setNavTitle("漫画");
		
		mListView = (XListView) findViewById(R.id.xListView);
		error = (TextView) findViewById(R.id.tv_show_connection_network);
		// Pull-up stays off until the first response tells whether more pages exist.
		mListView.setPullLoadEnable(false);// 上拉加载
		
		mAdapter = new ComiclistAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
		mListView.startRefresh();
	}
	
	/**
	 * 載入數據
	 */
	private void setDate()
	{
		if (!isLoad)
		{
			isLoad = true;
			
			if (Xs8_Application.isHaveInternet())
			{
				// Task arguments are the task id, an empty string, the page number and the page
				// size, all passed as strings.
				new HttpInterfaceTask(this, mGetComicListener).execute(
						HttpInterface.TASK_GET_COMICLIST,
						"",
						String.valueOf(pageNum),
						String.valueOf(PAGESIZE));
			} else
			{
				ToastUtil.showToast("没有网络，请设置网络后再试！");
				// With no network, onLoad is delayed by 1500 ms, so the refresh indicator and
				// isLoad stay set for that long.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						onLoad();
					}
				}, 1500);
			}
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is skipped; other positions are shifted by the header count, so with one
		// header, position 3 maps to ComicDataList index 2.
		if (position != 0)
		{
			ComicData comicData = (ComicData) mAdapter.getItem(position - mListView.getHeaderViewsCount());
			Intent intent = new Intent(this, Xs8_News_ComicDetailActivity.class);
			intent.putExtra("id", comicData.getId());
			startActivity(intent);
			
			ActivityAnimation.animation_2in(this);
		}
	}
	
	
	
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}
	
	@Override
	public void onRefresh()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A refresh always restarts at page 1, so the result replaces the list instead of
				// appending to it. It is skipped while another request is running.
				if (!isLoad)
				{
					pageNum = 1;
					
					setDate();
				}
			}
		});
	}
	
	@Override
	public void onLoadMore()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Requests more only while pageNum is not above totalPage; past it, it shows the
				// end notice and turns off pull-up.
				if (pageNum <= totalPage + 1)
				{
					if (pageNum > totalPage)
					{
						showText("已加载到最后一页了");
						mListView.setPullLoadEnable(false);
					}
					
					if (pageNum <= totalPage)
					{
						setDate();
					}
				}
			}
		});
	}
	
	
	/**
	 * This is the only place that clears isLoad, so every path after setDate must reach it or
	 * later refreshes are ignored.
	 */
	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
		
		isLoad = false;
	}
	
	
	/**
	 * Passed true after a failed request and false after a successful one; an empty list shows the
	 * message in the error view, a non-empty one only toasts or hides that view.
	 */
	public void isError(boolean isTimeout)
	{
		if (isTimeout)
		{
			if (ComicDataList == null || ComicDataList.size() == 0)
			{
				error.setVisibility(View.VISIBLE);
				error.setText("加载失败，请下拉刷新");
			}else 
			{
				ToastUtil.showToast("加载失败，请下拉刷新");
			}
			
		} else
		{
			if (ComicDataList == null || ComicDataList.size() == 0)
			{
				error.setVisibility(View.VISIBLE);
				error.setText("未搜索到您查询的小说");
			}else 
			{
				error.setVisibility(View.GONE);
			}
		}
	}
	
	HttpInterfaceListener mGetComicListener = new HttpInterfaceListener()
	{
		@Override
		public void onResult(BeanParent bean)
		{
			mListView.completeRefesh();
			
			ComicShort comicshort = (ComicShort) bean;
			
			// On error, pageNum is left unchanged, so the next attempt asks for the same page.
			if (comicshort.isErr())// 请求出错
			{
				onLoad();
				isError(true);
			} else
			{
				List<ComicData> list = FastJsonHelper.getListObject(comicshort.getComic_list(), ComicData.class);
				
				if (list == null || list.size() == 0)
				{
					isError(false);
				} else
				{
					// The first page replaces the rows and records the total, moving pageNum from
					// 1 to 2.
					if (pageNum == 1)
					{
						ComicDataList.clear();
						
						ComicDataList.addAll(list);
						
						totalPage = comicshort.getList_total();
						pageNum++;
						
						isError(false);
					} else if (pageNum != 1)
					{
						ComicDataList.addAll(list);
						pageNum++;
					}
				}
				
				// pageNum is still 1 here only when page 1 came back empty, so totalPage is
				// updated even when no rows arrived.
				if (pageNum == 1)
				{
					totalPage = comicshort.getList_total();
				}
				
				// Example: totalPage 3 turns pull-up on after page 1 (pageNum 2) and off after
				// page 3 (pageNum 4).
				if (totalPage >= pageNum)
				{
					mListView.setPullLoadEnable(true);// 上拉加载
				} else
				{
					mListView.setPullLoadEnable(false);// 上拉加载
				}
				
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	
	/**
	 * 漫画列表 适配器
	 * 
	 */
	class ComiclistAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ViewHolder viewHolder;
		private ComicData store;
		
		
		public ComiclistAdapter()
		{
			super();
			mInflater = LayoutInflater.from(Xs8_News_Comic_Activity.this);
		}


		@Override
		public int getCount()
		{
			return ComicDataList == null ? 1 : ComicDataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return ComicDataList != null && ComicDataList.size() > 0 ? ComicDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row already carries its ViewHolder in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.xs8_news_home_comiclist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.cover = (ImageView) convertView.findViewById(R.id.comic_list_item_icon);
				viewHolder.title = (TextView) convertView.findViewById(R.id.comic_list_item_title);
				viewHolder.subTitle = (TextView) convertView.findViewById(R.id.comic_list_item_subtitle);
				viewHolder.currentUpdateChapter = (TextView) convertView.findViewById(R.id.comic_list_item_sort_status);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			ComicData store = ComicDataList.get(position);
			
			String iconUrl = store.getCover();
			ImageLoader.getInstance().displayImage(iconUrl, viewHolder.cover, GlobalValues.options);
			
			// Each field falls back to an empty string, so a recycled row never keeps text from
			// its previous comic.
			if (!TextUtils.isEmpty(store.getTitle()))
			{
				viewHolder.title.setText(store.getTitle());
			} else
			{
				viewHolder.title.setText("");
			}
			
			if (!TextUtils.isEmpty(store.getAuthor()))
			{
				viewHolder.subTitle.setText("作者:" + store.getAuthor());
			} else
			{
				viewHolder.subTitle.setText("");
			}
			
			if (!TextUtils.isEmpty(store.getChapters_total()))
			{
				viewHolder.currentUpdateChapter.setText("更新至:" + store.getChapters_total());
			} else
			{
				viewHolder.currentUpdateChapter.setText("");
			}
			
			return convertView;
		}
		
		private class ViewHolder
		{
			ImageView cover;// 图标
			TextView title;// 标题
			TextView subTitle;// 作者
			TextView currentUpdateChapter;// 更新章节
		}
	}
	
	
	
	

	/**
	 * Shows a short system Toast for the given message.
	 */
	@Override
	public void toast(String mMsg)
	{
		Toast.makeText(this, mMsg, Toast.LENGTH_SHORT).show();
	}
}
