/*
 * Builds the views for a book cover page from inflated layouts. It offers titled sections that
 * wrap caller-supplied child views, an author-friends entry, an author-books block and a "you may
 * like" recommendation grid. The recommendation grid shows at most the first three books of the
 * given list. Its refresh control shuffles that same list in place so another three appear.
 * Tapping a grid cell opens the cover activity for the book at that position in the current order.
 */
package cn.xs8.app.activity.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_Corver;
import cn.xs8.app.content.Corver_recommend;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.reader.util.ActivityAnimation;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BookCoverCustom_Ui_Control extends Custom_Ui_Control {
	public static final int version_v1=0;
	public static final int version_v2=0;
	protected ImageLoader imageLoader;

	LayoutInflater mInflater = null;
	int version=0;


	public BookCoverCustom_Ui_Control(LayoutInflater inflater) {
		super(inflater);
		mInflater = inflater;
	}
	
	/**
	 * When isVisable is false, the header row, title and icon are hidden and the container turns
	 * white, so only the appended views show. The icon is shown only for a nonzero resource id.
	 */
	@SuppressLint("ResourceAsColor")
	public View getTabItemV2(String title,boolean isVisable,int titleIc,boolean isShow,View... views){
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.xs8_news_table_content_cover, null);
		TextView mTitle = (TextView) view.findViewById(R.id.xs8_news_table_content_title);
		ImageView mView = (ImageView) view.findViewById(R.id.xs8_news_table_content_ic);
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.xs8_news_table_content_ll);
		if(isVisable){
			mTitle.setText(title);
			if(titleIc != 0){
				mView.setVisibility(View.VISIBLE);
				mView.setImageResource(titleIc);
			}
		}else{
			view.setBackgroundColor(Color.WHITE);
			ll.setVisibility(View.GONE);
			mTitle.setVisibility(View.GONE);
			mView.setVisibility(View.GONE);
		}
		// Children are appended after the inflated header, in argument order. Passing no views
		// leaves just the header.
		for (int i = 0; i < views.length; i++) {
			view.addView(views[i]);
		}
		return view;
	}
	
	/**
	 * This is the same as getTabItemV2 but uses the second content layout and always shows the
	 * title.
	 */
	public View getTabItemV21(String title,int titleIc,boolean isShow,View... views){
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.xs8_news_table_content2, null);
		TextView mTitle = (TextView) view.findViewById(R.id.xs8_news_table_content_title);
	    mTitle.setText(title);
		if(titleIc != 0){
			ImageView mView = (ImageView) view.findViewById(R.id.xs8_news_table_content_ic);
			mView.setVisibility(View.VISIBLE);
			mView.setImageResource(titleIc);
		}
		for (int i = 0; i < views.length; i++) {
			view.addView(views[i]);
		}
		return view;
	}
	
	/**
	 * Only the click listener is wired. The whole author-friends row acts as one button.
	 */
	public View getBookCoverFriends(Object obj,View.OnClickListener listener){
		View view = mInflater.inflate(R.layout.xs8_news_bookcover_authorfriends, null);
		RelativeLayout bookcovera_friends_rl = (RelativeLayout)view.findViewById(R.id.xs8_news_table_anthorfriends_rl);
		bookcovera_friends_rl.setOnClickListener(listener);
		return view;
	}
	
	/**
	 * The title is set, the icon is shown only for a nonzero resource id, and the given views are
	 * appended below the inflated author-book layout.
	 */
	public View getBookCoverBookItem(String title,int titleIc,boolean isShow,View... views){
		LinearLayout  view = (LinearLayout) mInflater.inflate(R.layout.xs8_news_bookcover_authorbook, null);
		TextView mTitle = (TextView)view.findViewById(R.id.xs8_news_table_book_title);
		TextView expandView = (TextView)view.findViewById(R.id.xs8_news_bookcover_zhankai);
		ImageView arrowView = (ImageView)view.findViewById(R.id.xs8_news_bookcover_book_arrow);
		mTitle.setText(title);
		if(titleIc!=0){
			ImageView  mView=(ImageView)view.findViewById(R.id.xs8_news_table_content_ic);
			mView.setVisibility(View.VISIBLE);
			mView.setImageResource(titleIc);
		}
		for (int i = 0; i < views.length; i++) {
			view.addView(views[i]);
		}
		return view;
	
	}
	
	
	/**
	 * The adapter keeps this same list reference, so the shuffle below reorders the caller's list
	 * and the grid reads the new order after notifyDataSetChanged.
	 */
	public View getCorverRecommend(final Context context, final List<Corver_recommend> recommendList){
		View view = LayoutInflater.from(context).inflate(R.layout.corver_recommend, null);
		final View tv_like = view.findViewById(R.id.corver_tv_like);
		GridView gv_like = (GridView)view.findViewById(R.id.corver_gv_like);
		final GridAdapter adapter = new GridAdapter(context, recommendList);
		gv_like.setAdapter(adapter);
		tv_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (recommendList!=null && recommendList.size()>0) {
					// Example: with five books only positions 0 to 2 appear; after a shuffle,
					// whichever three land first are shown. A null or empty list is left alone.
					Collections.shuffle(recommendList);
					adapter.notifyDataSetChanged();
				}
			}
		});
		gv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the current, possibly shuffled, list. The cast needs
				// context to be an Activity for the transition animation.
				Intent intent = new Intent(context,Xs8_News_Corver.class);
				intent.putExtra("bid", recommendList.get(position).getBid());
				context.startActivity(intent);
				ActivityAnimation.animation_2in((Activity)context);
			}
			
		});
		return view;
	}
	
	/**
	 * Every getView call inflates a new cell, then loads the cover image by book id through the
	 * shared ImageLoader and fills in the title and author.
	 */
	class GridAdapter extends BaseAdapter{

		private Context mContext;
		private List<Corver_recommend> mList = new ArrayList<Corver_recommend>();

		public GridAdapter(Context context, List<Corver_recommend> list){
			mList = list;
			mContext = context;
		}
		
		@Override
		public int getCount() {
			// The count is capped at three, so a list of 2 gives 2 cells and a list of 10 gives 3.
			return mList.size()<3?mList.size():3;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_like, parent, 
					false);
			ImageView iv_pic = (ImageView)view.findViewById(R.id.search_like_pic);
			TextView tv_bookname = (TextView)view.findViewById(R.id.search_like_bookname);
			TextView tv_author = (TextView)view.findViewById(R.id.search_like_author);
			Corver_recommend item = mList.get(position);
			// The cover URL is derived from the book id, and the display options come from the
			// global cover settings.
			ImageLoader.getInstance().displayImage(AppConfig.getCoverUrl(item.getBid()), iv_pic, GlobalValues.coverOption);
			tv_bookname.setText(item.getTitle());
			tv_author.setText(item.getAuthor());
			return view;
		}
		
	}
	
}
