/*
 * Shows the signed-in user's followed author circles in a pull-to-refresh list that is loaded page
 * by page from the server, and lets the user unfollow an entry. onCreate sets pageNum to 1, then
 * init wires up the list and adapter and calls loadDate to send the first request.
 * mGetConcernListener merges each page into user_Concern_list, advances pageNum and decides
 * whether pull loading stays enabled. The isLoad flag is shared by loadDate, onRefresh and onLoad
 * so that only one list request runs at a time. Unfollowing starts at a row button, goes through
 * showTip's dialog, and ends in mCancleFriendsListener, which removes tempConcern from the list.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.ConcernDel;
import cn.xs8.app.content.MyConcernFridens;
import cn.xs8.app.content.UserConcern;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Xs8_News_UserInfo_MyConcernFridens extends Xs8_News_BaseOtherActivity implements XListView.IXListViewListener, android.widget.AdapterView.OnItemClickListener{

	private Handler mHandler;
	private XListView mListView;

	private int totalPage = 0;	//总页数
	private int pageNum = 0;	//页码
	private final static int PAGESIZE = 10;	//每页大小

	private ConcernAdapter mAdapter;
	private List<UserConcern> user_Concern_list = new ArrayList<UserConcern>();
	private TextView showErrorTextView;
	private UserConcern tempConcern;
	/**
	 * True while a list request is in flight. It is set in loadDate and cleared only by onLoad, so
	 * every response path must reach onLoad or no later load can start.
	 */
	private boolean isLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNum = 1;
		showErrorTextView = (TextView) findViewById(R.id.tv_show_connection_network_failed_pay);
		init();
	}
	
	 /**
     * 初始化数据及View
     */
    private void init() {

		setNavTitle(getString(R.string.user_mycarefridens));
		mListView = (XListView) findViewById(R.id.xs8_news_carefriends_lv);
		// Loading more stays off until the first response shows that further pages exist.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mAdapter  = new ConcernAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mHandler = new Handler();
		loadDate();
	}
	
    /**
	 * 加载数据
	 */
	private void loadDate(){
		// Calls made while a request is pending are dropped, not queued.
		if(!isLoad){
			isLoad =true;
			if(Xs8_Application.isHaveInternet()){
				// The response arrives in mGetConcernListener. pageNum is advanced there, only
				// after a page has been parsed.
				new HttpInterfaceTask(this, mGetConcernListener).execute(new String[]{HttpInterface.TASK_CONCERN_AUTHOR_STRING,
						GeneralUtil.getUid(this),String.valueOf(pageNum),String.valueOf(PAGESIZE)});
			}else{
				toast("请联网重试 ！");
				// With no connection, onLoad still runs after 1.5 seconds to stop the indicators
				// and clear isLoad, so the user can pull to retry.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onLoad();
					}
				}, 1500);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
    /**
     * post 刷新
     */
	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A refresh that arrives while a load is pending is ignored and leaves pageNum
				// unchanged.
				if (!isLoad) {
					pageNum = 1;
					loadDate();
				}
			}
		});
	}
	/**
     * post 加载更多
     */
	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// At this point pageNum is already the next page to fetch. With totalPage 4,
				// pageNum 2 or 3 triggers a load, while pageNum 4 only shows the last-page message
				// and turns pull loading off.
				if (pageNum <= totalPage) {
					if (pageNum == totalPage) {
						showText("已加载到最后一页了");
						mListView.setPullLoadEnable(false);
					}
					if (pageNum < totalPage) {
						loadDate();
					}
				}
			}
		});
	}
	
	/**
	 * 获取数据的回调
	 */
	protected HttpInterfaceListener mGetConcernListener = new HttpInterfaceListener(){
		@Override
		public void onResult(BeanParent bean) {
			
			mListView.completeRefesh();
			// The cast relies on the list task always returning MyConcernFridens.
			MyConcernFridens mCancern = (MyConcernFridens) bean;
			// On a server error, the indicators stop and the load-failed text appears only if
			// nothing is listed yet.
			if(mCancern.isErr()) {
				onLoad();
				isError(true);
			} else{
				List< UserConcern> list= FastJsonHelper.getListObject(mCancern.getList(), UserConcern.class);
				// A null parse result shows the empty-list text when nothing is listed, but the
				// pull state and indicators are still updated below.
				if(list == null) {
					isError(false);
				}else{
					if(pageNum == 1){
						user_Concern_list.clear();
						user_Concern_list.addAll(list);
						// The total count is rounded up to whole pages and then one is added.
						// Example: 25 items with PAGESIZE 10 gives ceil(2.5)=3, so totalPage is 4
						// and pageNum then becomes 2.
						totalPage = (int)Math.ceil(mCancern.getNum()/(double)PAGESIZE)+1;
						pageNum++;
					} else if (pageNum != 1) {
						user_Concern_list.addAll(list);
						pageNum++;
					}
				}
				// Continuing the example: pull loading stays on after pages 1 and 2, because
				// pageNum 2 and 3 are below 4. It turns off once page 3 makes pageNum 4.
				if (totalPage > pageNum) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				if (user_Concern_list.size() > 0) {
					showErrorTextView.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Stops both pull indicators and clears isLoad, which reopens loadDate. It runs on
		// success, on a server error and on the offline path.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
		isLoad = false;
	}

	@Override
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks before unfollowing the author at this position. The message uses the trimmed title, or
	 * a generic word when the title is blank.
	 */
	protected void showTip(final int position){
		showDialog(this, "温馨提示", "确认删除"+( TextUtils.isEmpty(user_Concern_list.get(position).getTitle().trim()) ? "此" : user_Concern_list.get(position).getTitle().trim()+"的")+"作者圈吗？", "确定",
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if(Xs8_Application.isHaveInternet()){
							new HttpInterfaceTask(Xs8_News_UserInfo_MyConcernFridens.this, mCancleFriendsListener).execute(new String[]{
									HttpInterface.TASK_CONCERN_AUTHOR_DEL_STRING,GeneralUtil.getUid(Xs8_News_UserInfo_MyConcernFridens.this),
									GeneralUtil.getUserName(Xs8_News_UserInfo_MyConcernFridens.this),user_Concern_list.get(position).getAuthorId()});
							// Remembered so that the delete callback knows which entry to drop.
							tempConcern =user_Concern_list.get(position);
						}else{
							toast("请联网操作！");
						}
					}
				}, getString(R.string.cancel), 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if(Xs8_News_UserInfo_MyConcernFridens.this!=null&& !isFinishing()){
							dialog.cancel();
						}
					}
				}, true);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.xs8_news_user_myfriends;
	}
	
	/**
	 *	取消关注的回调
	 */
	protected HttpInterfaceListener mCancleFriendsListener = new HttpInterfaceListener(){
		@Override
		public void onResult(BeanParent bean) {
			ConcernDel concernDel = (ConcernDel) bean;
			if(concernDel.isErr()) {
				// An error code of -1 is shown as a timeout; any other error shows the server's
				// message.
				if(concernDel.getErr_code() == -1){
					toast("数据请求超时");
				}else{
					toast(concernDel.getErr_msg());
				}
			}else{
				if(tempConcern != null){
					// The entry is removed by object rather than by index, using equals, so it is
					// found even if positions shifted while the request was pending.
					user_Concern_list.remove(tempConcern);
				}
				mAdapter.notifyDataSetChanged();
				toast("取消成功!");
			}
		}
	};
	
	/**
	 * Reads user_Concern_list directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	public class ConcernAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private ViewHolder viewHolder;
		
		public ConcernAdapter() {
			mInflater = LayoutInflater.from(Xs8_News_UserInfo_MyConcernFridens.this);
		}

		private class ViewHolder {
			TextView author_tv;
			TextView author_person_tv ;
			ImageView author_head_im ;
			Button author_new_btn;
			Button author_cancle_btn;
		}

		@Override
		public int getCount() {
			return user_Concern_list.size();
		}

		@Override
		public Object getItem(int position) {
			return user_Concern_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A row is inflated only when no recycled view is offered. The holder stored as its
			// tag saves repeated findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xs8_news_user_myfriends_item, null);
				viewHolder = new ViewHolder();
				viewHolder.author_tv  = (TextView) convertView.findViewById(R.id.xs8_news_cancern_author);
				viewHolder.author_person_tv = (TextView) convertView.findViewById(R.id.xs8_news_cancern_person);
				viewHolder.author_head_im = (ImageView) convertView.findViewById(R.id.xs8_news_cancern_im);
				viewHolder.author_new_btn = (Button) convertView.findViewById(R.id.xs8_news_cancern_count);
				viewHolder.author_cancle_btn = (Button) convertView.findViewById(R.id.xs8_news_concern_cancle);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				UserConcern userCancern = user_Concern_list.get(position);
				
				viewHolder.author_person_tv.setText("("+userCancern.getNum()+")");
				
				String news =  userCancern.getNews();
				// The badge is hidden when the new count is empty or "0"; otherwise it shows the
				// raw string.
				if(TextUtils.isEmpty(news) || "0".equals(news)){
					viewHolder.author_new_btn.setVisibility(View.GONE);
				}else{
					viewHolder.author_new_btn.setVisibility(View.VISIBLE);
					viewHolder.author_new_btn.setText(userCancern.getNews());
				}
				viewHolder.author_tv.setText(userCancern.getTitle().trim().toString()+"的圈子");
				viewHolder.author_cancle_btn.setTag(position);
				// A fresh listener is set on each bind, so a recycled row unfollows its current
				// position rather than the one it was first built for.
				viewHolder.author_cancle_btn.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTip(position);
					}
				});
			} catch (Exception e) {
				// A failure while binding, such as a null title, is only logged, and the row is
				// returned partly filled.
				e.printStackTrace();
			}
			
			return convertView;
		}
	}
	
	/**
	 * isTimeout chooses the message: true means loading failed, false means nothing is followed.
	 * Either message is shown only while the list is empty.
	 */
	public void isError(boolean isTimeout) {
		if (isTimeout) {
			if (user_Concern_list.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			}
		} else {
			if (user_Concern_list.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("暂无关注的作者圈");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// One is subtracted from the clicked position before indexing, so list row 1 maps to entry
		// 0.
		String authorID = user_Concern_list.get(position-1).getAuthorId() ;
		Log.i("authorid",authorID);
		String title = user_Concern_list.get(position-1).getTitle();
		Intent intent = new Intent(this, Xs8_News_AuthorFriends.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		b.putString("authorId", authorID);
		b.putString("title", title.trim()+"的圈子");
		b.putString("from", "1");
		// The target reads its arguments from the Bundle stored under "params": the author id, the
		// title with the circle suffix, and a "from" value of "1".
		intent.putExtra("params",b);
		startActivity(intent);
	
	}

}
