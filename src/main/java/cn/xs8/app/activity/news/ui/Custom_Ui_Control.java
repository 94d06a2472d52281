/*
 * Inflates layout resources into ready-made views: rows of up to four clickable slots, title bars,
 * loading panels, an expandable text block and a comment list. Slots are filled from plain strings
 * and drawable ids or from server data lists. Each shown slot gets a Custom_Ui_Tag holding its
 * text, the caller's mold and an id, so one shared OnClickListener can tell the slots apart. The
 * static helpers at the end wrap text in font tags, and the title builders render that markup
 * through Html.fromHtml. The inflater belongs to each instance, while the ScrollView is static and
 * shared by every instance; getCorverTablaComment stores the book id and activity that comment
 * clicks later read.
 */
package cn.xs8.app.activity.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.Book_Cover_Info_Comment_List;
import cn.xs8.app.content.CategoryList;
import cn.xs8.app.content.Data_Tags;
import cn.xs8.app.content.Top_List;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.ui.MyGridView;
import cn.xs8.app.ui.adapter.BookStoreGridviewAdapter;
import cn.xs8.app.utils.TextUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Custom_Ui_Control {
	/**
	 * Every builder inflates through this with a null parent, so a caller that constructs with
	 * null gets a NullPointerException from every builder except the two comment methods, which
	 * check for it.
	 */
	LayoutInflater mInflater = null;

	public Custom_Ui_Control(LayoutInflater inflater) {
		mInflater = inflater;
	}

	/**
	 * Static, so the last call to setScrollView wins for all instances; it must be set before a
	 * collapse click in getTextSpView on newer platforms, or that click dereferences null.
	 */
	private static ScrollView mScrollView;

	public static void setScrollView(ScrollView scrollView) {
		mScrollView = scrollView;
	}

	/**
	 * 获取一个Tab的内容item
	 * 
	 * @param title
	 * @param titleIc
	 * @param isShow
	 *            ,是否显示
	 * @param views
	 * @return
	 */
	public View getTabItem(String title, int titleIc, boolean isShow,
			View... views) {
		// Passing a null parent means the root's own XML layout parameters are not applied until
		// the caller adds the returned view to a container.
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.xs8_news_table_content, null);
		TextView mTitle = (TextView) view
				.findViewById(R.id.xs8_news_table_content_title);
		mTitle.setText(title);

		// A zero resource id leaves the icon at whatever visibility the layout gives it.
		if (titleIc != 0) {
			ImageView mView = (ImageView) view
					.findViewById(R.id.xs8_news_table_content_ic);
			mView.setVisibility(View.VISIBLE);
			mView.setImageResource(titleIc);
		}
		// Extra views are appended after the layout's own children, in argument order; a view that
		// already has a parent makes addView throw IllegalStateException.
		for (int i = 0; i < views.length; i++) {
			view.addView(views[i]);
		}
		return view;
	}

	/**
	 * 绑定Tag页的小标题，底部有个区域，内容
	 * 
	 * @param txt1
	 * @param txt2
	 * @param txt3
	 * @param txt4
	 * @param mold
	 * @param listener
	 * @return View
	 */
	public View getTableItem2(String txt1, String txt2, String txt3,
			String txt4, int mold, OnClickListener listener) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.xs8_news_table_item_2, null);
		TextView text1 = (TextView) view
				.findViewById(R.id.xs8_news_table_txt1);
		TextView text2 = (TextView) view
				.findViewById(R.id.xs8_news_table_txt2);
		TextView text3 = (TextView) view
				.findViewById(R.id.xs8_news_table_txt3);
		TextView text4 = (TextView) view
				.findViewById(R.id.xs8_news_table_txt4);
		// Slots fill in order and stop at the first null or empty text, so ("a", "", "c", "d")
		// shows only the first slot even though later texts are non-empty.
		if (txt1 == null || txt1.equals("")) {
			return view;
		}
		text1.setVisibility(View.VISIBLE);
		// The outer content area, not the TextView, receives the click and carries the tag, so the
		// listener reads the text from the tag rather than from the clicked view.
		view.findViewById(R.id.xs8_news_table_content1).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content1).setOnClickListener(
				listener);
		// The id argument is always 0 here because these slots come from plain strings with no
		// server id.
		view.findViewById(R.id.xs8_news_table_content1).setTag(
				new Custom_Ui_Tag(txt1, mold, 0));
		text1.setText(txt1);

		if (txt2 == null || txt2.equals("")) {
			return view;
		}
		text2.setVisibility(View.VISIBLE);
		view.findViewById(R.id.xs8_news_table_content2).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content2).setOnClickListener(
				listener);
		view.findViewById(R.id.xs8_news_table_content2).setTag(
				new Custom_Ui_Tag(txt2, mold, 0));
		text2.setText(txt2);

		if (txt3 == null || txt3.equals("")) {
			return view;
		}
		text3.setVisibility(View.VISIBLE);
		view.findViewById(R.id.xs8_news_table_content3).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content3).setOnClickListener(
				listener);
		view.findViewById(R.id.xs8_news_table_content3).setTag(
				new Custom_Ui_Tag(txt3, mold, 0));
		text3.setText(txt3);

		if (txt4 == null || txt4.equals("")) {
			return view;
		}
		text4.setVisibility(View.VISIBLE);
		view.findViewById(R.id.xs8_news_table_content4).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content4).setOnClickListener(
				listener);
		view.findViewById(R.id.xs8_news_table_content4).setTag(
				new Custom_Ui_Tag(txt4, mold, 0));
		text4.setText(txt4);

		return view;
	}
	
	/**
	 * 绑定Tag页的小标题，底部有个区域，内容 使用gridview
	 * @param titles
	 * @param mold
	 * @param listener
	 * @param context
	 * @param drawables
	 * @return View
	 */
	public View getBookStoreTag2(List<String> titles,int mold,
			OnClickListener listener,Context context,int[] drawables) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.bookstore_tag, null);
		MyGridView bookStore = (MyGridView)view.findViewById(R.id.bookstore_gridView);
		
		// Laying out the titles and wiring clicks is left entirely to the adapter; this method
		// only inflates the container and attaches it.
		BookStoreGridviewAdapter bookStoreAdapter=new BookStoreGridviewAdapter(titles, mold, context, listener,drawables);
		
		bookStore.setAdapter(bookStoreAdapter);

		return view;
		
	}

	/**
	 * 来自网上的数据填充
	 * @param flag
	 * @param tagslist
	 * @param mold
	 * @param listener
	 * @return
	 */
	public View getTableItem2_online(String flag, List<Data_Tags> tagslist, int mold,
			OnClickListener listener) {
		
		// Parallel id tables, so loop index i addresses the i-th TextView and its matching
		// clickable area; with four entries, any slice longer than four items runs past the
		// arrays.
		int[] txts = { R.id.xs8_news_table_txt1, R.id.xs8_news_table_txt2,
				R.id.xs8_news_table_txt3, R.id.xs8_news_table_txt4 };
		int[] contents = { R.id.xs8_news_table_content1,
				R.id.xs8_news_table_content2, R.id.xs8_news_table_content3,
				R.id.xs8_news_table_content4 };
		
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.xs8_news_table_item_2, null);
		if(view == null) {
			return view;
		}
		
		List<Data_Tags> list;
		// Picks a four-item page of the tag list: "one" takes indices 0 to 3, "two" 4 to 7,
		// "three" 8 to 11, and any other flag takes everything from 12 on. The list must hold at
		// least 4, 8 or 12 items for the first three flags and at least 12 for the last. The
		// results are subList views backed by tagslist.
		if(flag.equals("one")) list = tagslist.subList(0, 4);
		else if(flag.equals("two")) list = tagslist.subList(4,8);
		else if(flag.equals("three")) list = tagslist.subList(8, 12);
		else list = tagslist.subList(12, tagslist.size());
		
		// Only as many slots as the slice holds are made visible; with a 14-item list and flag
		// "four", slots 1 and 2 show and slots 3 and 4 keep their layout defaults.
		for(int i = 0; i < list.size(); ++i) {
			TextView txt = (TextView) view.findViewById(txts[i]);
			txt.setVisibility(View.VISIBLE);
			txt.setText(list.get(i).getTag_name());

			view.findViewById(contents[i]).setClickable(true);
			view.findViewById(contents[i]).setOnClickListener(listener);
			view.findViewById(contents[i]).setTag(
					new Custom_Ui_Tag(list.get(i).getTag_name(), mold, 0));
			
		}

		return view;
	}

	/**
	 * 获取一个Tab的内容item
	 * 
	 * @param title
	 * @param titleIc
	 * @param isShow
	 *            ,是否显示
	 * @param titleColor
	 *            ,标题的颜色
	 * @param views
	 * @return
	 */
	public View getTabItem(String title, int titleIc, boolean isShow,
			int titleColor, View... views) {
		// Builds the base item first and then recolors the title it already set, so the title text
		// and icon rules are exactly those of the plain overload.
		View view = getTabItem(title, titleIc, isShow,views);
		TextView mTitle = (TextView) view
				.findViewById(R.id.xs8_news_table_content_title);
		mTitle.setTextColor(titleColor);
		return view;
	}

	/**
	 * 绑定Home页的Item
	 * 
	 * @param txt1
	 * @param subtxt1
	 * @param id1
	 * @param txt2
	 * @param subtxt2
	 * @param id2
	 * @param mold
	 * @param listener
	 * @return
	 */
	public View getTableItem5(int id1, String txt1, String subtxt1, int id2,
			String txt2, String subtxt2, int mold, OnClickListener listener) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.xs8_news_table_item_5, null);
		if (view == null) {
			return view;
		}
		TextView text1 = (TextView) view.findViewById(R.id.xs8_news_table_txt1);
		TextView text2 = (TextView) view.findViewById(R.id.xs8_news_table_txt2);
		TextView subtext1 = (TextView) view
				.findViewById(R.id.xs8_news_table_subtxt1);
		TextView subtext2 = (TextView) view
				.findViewById(R.id.xs8_news_table_subtxt2);
		ImageView img1 = (ImageView) view.findViewById(R.id.xs8_news_table_img1);
		ImageView img2 = (ImageView) view.findViewById(R.id.xs8_news_table_img2);
		// A zero drawable id ends the row, so both slots stay at their layout defaults when id1 is
		// 0, and the second slot's text is ignored when id2 is 0.
		if (id1 == 0)
			return view;
		text1.setVisibility(View.VISIBLE);
		img1.setVisibility(View.VISIBLE);
		view.findViewById(R.id.xs8_news_table_content1).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content1).setOnClickListener(
				listener);
		view.findViewById(R.id.xs8_news_table_content1).setTag(
				new Custom_Ui_Tag(txt1, mold, 0));
		text1.setText(txt1);
		subtext1.setText(subtxt1);
		img1.setImageResource(id1);
		if (id2 == 0) {
			return view;
		}
		// Unlike the first slot, the second is wired before it is made visible; the order has no
		// effect because nothing is drawn until the method returns.
		view.findViewById(R.id.xs8_news_table_content2).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content2).setOnClickListener(
				listener);
		view.findViewById(R.id.xs8_news_table_content2).setTag(
				new Custom_Ui_Tag(txt2, mold, 0));
		text2.setVisibility(View.VISIBLE);
		img2.setVisibility(View.VISIBLE);
		text2.setText(txt2);
		subtext2.setText(subtxt2);
		img2.setImageResource(id2);

		return view;
	}

	/**
	 * 绑定Home页的Item
	 * 
	 * @param txt1
	 * @param id1
	 * @param txt2
	 * @param id2
	 * @param txt3
	 * @param id3
	 * @param txt4
	 * @param id4
	 * @param mold
	 * @param listener
	 * @return
	 */
	public View getTableItem4(int id1, String txt1, int id2, String txt2,
			int id3, String txt3, int id4, String txt4, int mold,
			OnClickListener listener) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.xs8_news_table_item_4, null);
		if (view == null) {
			return view;
		}
		TextView text1 = (TextView) view.findViewById(R.id.xs8_news_table_txt1);
		TextView text2 = (TextView) view.findViewById(R.id.xs8_news_table_txt2);
		TextView text3 = (TextView) view.findViewById(R.id.xs8_news_table_txt3);
		TextView text4 = (TextView) view.findViewById(R.id.xs8_news_table_txt4);
		ImageView img1 = (ImageView) view.findViewById(R.id.xs8_news_table_img1);
		ImageView img2 = (ImageView) view.findViewById(R.id.xs8_news_table_img2);
		ImageView img3 = (ImageView) view.findViewById(R.id.xs8_news_table_img3);
		ImageView img4 = (ImageView) view.findViewById(R.id.xs8_news_table_img4);
		// Same pattern as the two-slot row: ids are checked left to right, and the first zero
		// stops the fill, so later ids and texts are never read.
		if (id1 == 0) {
			return view;
		}

		view.findViewById(R.id.xs8_news_table_content1).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content1).setOnClickListener(
				listener);
		view.findViewById(R.id.xs8_news_table_content1).setTag(
				new Custom_Ui_Tag(txt1, mold, 0));
		text1.setVisibility(View.VISIBLE);
		img1.setVisibility(View.VISIBLE);
		text1.setText(txt1);
		img1.setImageResource(id1);

		if (id2 == 0)
			return view;
		view.findViewById(R.id.xs8_news_table_content2).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content2).setOnClickListener(
				listener);
		view.findViewById(R.id.xs8_news_table_content2).setTag(
				new Custom_Ui_Tag(txt2, mold, 0));
		text2.setVisibility(View.VISIBLE);
		img2.setVisibility(View.VISIBLE);
		text2.setText(txt2);
		img2.setImageResource(id2);

		if (id3 == 0)
			return view;
		view.findViewById(R.id.xs8_news_table_content3).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content3).setOnClickListener(
				listener);
		view.findViewById(R.id.xs8_news_table_content3).setTag(
				new Custom_Ui_Tag(txt3, mold, 0));
		text3.setVisibility(View.VISIBLE);
		img3.setVisibility(View.VISIBLE);
		text3.setText(txt3);
		img3.setImageResource(id3);

		if (id4 == 0)
			return view;
		view.findViewById(R.id.xs8_news_table_content4).setClickable(true);
		view.findViewById(R.id.xs8_news_table_content4).setOnClickListener(
				listener);
		view.findViewById(R.id.xs8_news_table_content4).setTag(
				new Custom_Ui_Tag(txt4, mold, 0));
		text4.setVisibility(View.VISIBLE);
		img4.setVisibility(View.VISIBLE);
		text4.setText(txt4);
		img4.setImageResource(id4);

		return view;
	}

	/**
	 * 绑定Home页的Item(对接网上数据)
	 * 
	 * @param flag
	 * @param top_list
	 * @param mold
	 * @param listener
	 * @return
	 */
	public View getTableItem4_online(String flag, List<Top_List> top_list,
			int mold, OnClickListener listener) {

		int[] txts = { R.id.xs8_news_table_txt1, R.id.xs8_news_table_txt2,
				R.id.xs8_news_table_txt3, R.id.xs8_news_table_txt4 };
		int[] imgs = { R.id.xs8_news_table_img1, R.id.xs8_news_table_img2,
				R.id.xs8_news_table_img3, R.id.xs8_news_table_img4 };
		int[] contents = { R.id.xs8_news_table_content1,
				R.id.xs8_news_table_content2, R.id.xs8_news_table_content3,
				R.id.xs8_news_table_content4 };

		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.xs8_news_table_item_4, null);
		if (view == null) {
			return view;
		}
		// With flag "one" the first four entries are used, and the list must have at least four.
		// Any other flag uses entries from index 4 onward when there are more than four; otherwise
		// it uses the whole list. With six entries and flag "two", slots 1 and 2 get entries 4 and
		// 5.
		if(flag.equals("one")) {
			
			top_list = top_list.subList(0, 4);
		} else {
			if(top_list.size() > 4) {
				
				top_list = top_list.subList(4, top_list.size());
			}
		}

		// The slice must hold at most four items, since only four slot ids exist.
		for (int i = 0; i < top_list.size(); ++i) {
			TextView txt = (TextView) view.findViewById(txts[i]);
			txt.setVisibility(View.VISIBLE);
			txt.setText(top_list.get(i).getTop_name());
			
			ImageView img = (ImageView) view.findViewById(imgs[i]);
			img.setVisibility(View.VISIBLE);
			// Images load asynchronously from the entry's URL through the shared ImageLoader
			// singleton with GlobalValues.blankOptions; the view is returned before the image
			// arrives.
			ImageLoader.getInstance().displayImage(top_list.get(i).getImg(), img,
					GlobalValues.blankOptions);

			view.findViewById(contents[i]).setClickable(true);
			view.findViewById(contents[i]).setOnClickListener(listener);
			// Unlike the string-based rows, the tag carries the server's top id so the click
			// handler can request that specific list.
			view.findViewById(contents[i]).setTag(
					new Custom_Ui_Tag(top_list.get(i).getTop_name(), mold, top_list.get(i).getTop_id()));
			
		}

		return view;
	}
	
	/**
	 * 绑定Home页的Item(对接网上数据)
	 * 
	 * @param flag
	 * @param category_list
	 * @param mold
	 * @param listener
	 * @return
	 */
	public View getTableItem5_online(String flag, List<CategoryList> category_list, int mold,
			OnClickListener listener) {

		// Only two slots exist in this layout, so whatever slice the flag selects must have at
		// most two entries.
		int[] txts = { R.id.xs8_news_table_txt1, R.id.xs8_news_table_txt2};
		int[] imgs = { R.id.xs8_news_table_img1, R.id.xs8_news_table_img2};
		int[] contents = { R.id.xs8_news_table_content1,
				R.id.xs8_news_table_content2};
		int[] subtxts = {R.id.xs8_news_table_subtxt1, R.id.xs8_news_table_subtxt2};

		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.xs8_news_table_item_5, null);
		if (view == null) {
			return view;
		}

		// Slices the category list at points derived from its size; an unrecognised flag leaves
		// the list whole. For 8 entries, "one" is indices 0 to 1 (size / 4 = 2) and "four" is
		// index 6 to 5, an empty slice, so nothing is shown.
		if(flag.equals("one")) {
			
			category_list = category_list.subList(0, category_list.size() / 4);
		} else if(flag.equals("two")) {
			category_list = category_list.subList(category_list.size() / 4, category_list.size() /2 - 1);
		} else if(flag.equals("three")) {
			category_list = category_list.subList(category_list.size() / 2 - 1, 6);
		} else if(flag.equals("four")) {
			category_list = category_list.subList(6, category_list.size() - 2);
		}

		for (int i = 0; i < category_list.size(); ++i) {
			TextView txt = (TextView) view.findViewById(txts[i]);
			txt.setVisibility(View.VISIBLE);
			txt.setText(category_list.get(i).getCname());
			
			TextView subtxt = (TextView) view.findViewById(subtxts[i]);
			subtxt.setText(category_list.get(i).getIntro());
			
			ImageView img = (ImageView) view.findViewById(imgs[i]);
			img.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(category_list.get(i).getImg(), img,
					GlobalValues.blankOptions);

			view.findViewById(contents[i]).setClickable(true);
			view.findViewById(contents[i]).setOnClickListener(listener);
			// The tag carries the category id from getCid so the listener can open that category.
			view.findViewById(contents[i]).setTag(
					new Custom_Ui_Tag(category_list.get(i).getCname(), mold, category_list.get(i).getCid()));
			
		}
		return view;
	}

	/**
	 * 设置Tag
	 * 
	 * @param item3
	 * @param tag1
	 * @param tag2
	 * @param tag3
	 */
	public void setTag(View item3, Object tag1, Object tag2, Object tag3) {
		// Only non-null tags overwrite the Custom_Ui_Tag set by the row builders, and only for
		// slots the view actually contains. The fourth slot is never touched. The cast requires
		// the passed view to be a LinearLayout.
		LinearLayout view = (LinearLayout) item3;
		if (tag1 != null && view.findViewById(R.id.xs8_news_table_content1) != null)
			view.findViewById(R.id.xs8_news_table_content1).setTag(tag1);
		if (tag2 != null && view.findViewById(R.id.xs8_news_table_content2) != null)
			view.findViewById(R.id.xs8_news_table_content2).setTag(tag2);
		if (tag3 != null && view.findViewById(R.id.xs8_news_table_content3) != null)
			view.findViewById(R.id.xs8_news_table_content3).setTag(tag3);
	}

	/**
	 * 设置Loading
	 * 
	 * @param context
	 * @return
	 */
	public View getLoadingView(Context context) {
		// Returns the inflated layout as-is; animating or filling it in is left to Loading and
		// LoadingError.
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				R.layout.xs8_news_loading, null);
		return view;
	}
	
	/**
	 * 加载无网络提示
	 * @param context
	 * @return
	 */
	public View getLoadingView_NoNetWork(Context context) {
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				R.layout.loading_no_network, null);
		return view;
	}
	
	/**
	 * 加载无数据提示
	 * @param context
	 * @return
	 */
	public View getLoadingView_NoData(Context context) {
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				R.layout.loading_no_data, null);
		return view;
	}
	
	

	/**
	 * 播放一个Loading动画，点击刷新
	 * @param view
	 * @param context
	 * @param dia
	 */
	public void Loading(View view, Context context, String dia) {
		// Both lookups tolerate layouts that lack the spinner or the title, so this can be called
		// on any of the three loading views.
		ImageView mView = (ImageView) view.findViewById(R.id.inner_loading_cicle);
		if (mView != null) {
			// The background must be an animation-list drawable, because getBackground is cast to
			// AnimationDrawable and started immediately.
			mView.setBackgroundResource(R.drawable.anim_loading);
			mView.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) mView.getBackground();
			animationDrawable.start();
		}
		TextView mTextView = (TextView) view.findViewById(R.id.inner_loading_title);
		if (mTextView != null) {
			mTextView.setText(dia);
		}
	}
	
	public void LoadingError(View view, String dia) {
		// Hides the spinner and replaces the title with the error text; the same view can go back
		// to the loading state with another call to Loading.
		View mView =  view.findViewById(R.id.inner_loading_cicle);
		if (mView != null) {
			mView.clearAnimation();
			mView.setVisibility(View.GONE);
		}
		TextView mTextView = (TextView) view.findViewById(R.id.inner_loading_title);
		if (mTextView != null) {
			mTextView.setText(dia);
		}
	}

	/**
	 * Written by getCorverTablaComment and read when a comment item is clicked, not when it is
	 * built; a later call for another book therefore changes which book and activity every
	 * existing comment item's reply dialog uses.
	 */
	private String mBid;
	private Activity mContext;

	/**
	 * 获取一个小标题栏.底色为白色
	 * @param show
	 * @return
	 */
	public View getTitleView(String bid,Boolean isNeedBg,OnClickListener listener,
			String... show) {
		// Always passes a null button label, so the title bar built here never shows its button.
		return getITitleView(null, bid,isNeedBg, listener, show);
	}

	private View getITitleView(String btn_string, String bid,Boolean isNeedBg,
			OnClickListener listener, String... show) {
		RelativeLayout view;
		// The flag only picks between two layouts; both must contain the same title and button
		// ids, since the lookups below do not change.
		if(isNeedBg){
			 view = (RelativeLayout) mInflater.inflate(
					R.layout.xs8_news_table_text, null);
		}else{
			 view = (RelativeLayout) mInflater.inflate(
					R.layout.xs8_news_table_text2, null);
		}
			
		TextView mTitle = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_text);
		TextView mBtn = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_btn);
		StringBuilder builder = new StringBuilder();
		// All parts are concatenated in order and parsed as HTML, which is how the font-tag
		// helpers below take effect in titles.
		for (int i = 0; i < show.length; i++) {
			builder.append(show[i]);
		}
		mTitle.setText(Html.fromHtml(builder.toString()));
		if (btn_string == null) {
			mBtn.setVisibility(View.GONE);
		} else {
			mBtn.setText(btn_string);
			mBtn.setOnClickListener(listener);
			// The button's tag carries the book id, so a shared listener knows which book the
			// button belongs to.
			mBtn.setTag(new Custom_Ui_Tag_Comment(bid));
		}
		return view;
	}

	/**
	 * 获取一个UI的标题
	 * 
	 * @param show
	 *            ,显示的内容
	 * @return
	 */
	public View getGrayTitleView(String bid, OnClickListener listener,
			String... show) {
		return getGrayITitleView(null, bid, listener, show);
	}

	/**
	 * 获取一个UI的标题,灰色背景,带按钮
	 * 
	 * @param btn_string
	 *            ,按钮字符串
	 * @param show
	 *            ,显示的内容
	 * @return
	 */
	public View getGrayTitleBtnView(String btn_string, String bid,
			OnClickListener listener, String... show) {
		return getGrayITitleView(btn_string, bid, listener, show);
	}

	/**
	 * 获取一个UI的标题,灰色背景
	 * 
	 * @param btn_string
	 *            ,按钮字符串
	 * @param show
	 *            ,显示的内容,第三项为简短描述
	 * @return
	 */
	private View getGrayITitleView(String btn_string, String bid,
			OnClickListener listener, String... show) {
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				R.layout.xs8_news_table_text_intro, null);

		TextView mTitle = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_title);
		TextView mSubTitle = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_subtitle);
		TextView mBtn = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_btn);

		StringBuilder builder = new StringBuilder();

		String short_intro = "";

		// Element 2 is taken out as the subtitle and every other part joins the title; show =
		// {"A", "B", "C", "D"} gives title "AB" followed by "D" and subtitle "C".
		for (int i = 0; i < show.length; i++) {
			if (i != 2) {
				builder.append(show[i]);
			} else {
				short_intro = show[i];
			}
		}
		if (builder != null) {
			mTitle.setText(Html.fromHtml(builder.toString()));
		}

		// With fewer than three parts, or an empty third one, short_intro stays empty and the
		// subtitle row is removed from layout.
		if ("".equals(short_intro)) {
			mSubTitle.setVisibility(View.GONE);
		} else {
			mSubTitle.setVisibility(View.VISIBLE);
			mSubTitle.setText(short_intro);
		}
		if (btn_string == null) {
			mBtn.setVisibility(View.GONE);
		} else {
			mBtn.setText(btn_string);
			mBtn.setOnClickListener(listener);
			mBtn.setTag(new Custom_Ui_Tag_Comment(bid));
		}
		return view;
	}

	/**
	 * 获取一个TextView
	 * 
	 * @param show
	 *            ,显示的内容
	 * @return view
	 */
	public View getTextSpView(final String... show) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.xs8_news_table_textsp, null);

		if (view == null)
			return null;

		final TextView mTitle = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_text);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < show.length; i++) {
			builder.append(show[i]);
		}
		mTitle.setText(Html.fromHtml(builder.toString()));

		final TextView sp = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_textsp);
		final ImageView sp_img = (ImageView) view
				.findViewById(R.id.xs8_news_bookcover_all);

		// Forces the title to fill the width and wrap its height, creating parameters if the
		// inflated view has none, so the line-count toggle below changes only the height.
		ViewGroup.LayoutParams mLayoutParams = mTitle.getLayoutParams();
		if (mLayoutParams == null) {
			mLayoutParams = new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		mTitle.setLayoutParams(mLayoutParams);
		

		// Each returned view gets its own listener instance, so every block tracks its own
		// expanded state, which starts as collapsed.
		sp.setOnClickListener(new OnClickListener() {
			boolean isZhankai = false;

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Collapsing caps the text at three lines and jumps the shared ScrollView back to
				// the top; the scroll is only attempted on ICE_CREAM_SANDWICH or newer.
				if (isZhankai) {

					isZhankai = !isZhankai;
					sp.setText("展开全部");
					mTitle.setMaxLines(3);
					sp_img.setImageResource(R.drawable.xs8_news_table_item_txt_textsp_img);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						mScrollView.setScrollY(0);
					}
				} else {
					isZhankai = !isZhankai;
					sp.setText("收起");
					// Integer.MAX_VALUE removes the line cap, so the full text shows however long
					// it is.
					mTitle.setMaxLines(Integer.MAX_VALUE);
					sp_img.setImageResource(R.drawable.xs8_news_table_item_txt_textsp_img_r);
				
				
				}
			}
		});

		return view;
	}

	/**
	 * 获取评论区域，最多显示5条评论，最后一条不显示分隔背景
	 * 
	 * @param author_comments
	 *            ,评论列表
	 * @param context
	 * @param bid
	 * @return view
	 */

	public View getCorverTablaComment(List<Book_Cover_Info_Comment_List> author_comments,
			Activity context, String bid) {
		// These fields are set before the null-inflater check, so even a call that returns null
		// replaces the book id and activity used by earlier comment items.
		mContext = context;
		mBid = bid;
		View view = null;
		if (mInflater == null) {
			return view;
		}
		view = mInflater.inflate(
				R.layout.xs8_news_table_item_comment, null);

		LinearLayout group = (LinearLayout) view
				.findViewById(R.id.xs8_news_comment_item_content);

		// Adds at most five comments, in list order, and gives the last one added the translate
		// background. With three comments, items 0, 1 and 2 are added and item 2 gets it; with
		// seven, only items 0 to 4 are added and item 4 gets it. An empty list yields the bare
		// container.
		if (author_comments.size() > 0) {
			View v = getCommnetItem(author_comments.get(0));
			group.addView(v);
			if (author_comments.size() == 1) {
				v.findViewById(R.id.inner_bg).setBackgroundResource(
						R.drawable.translate);
			}
		}
		if (author_comments.size() > 1) {
			View v = getCommnetItem(author_comments.get(1));
			group.addView(v);
			if (author_comments.size() == 2) {
				v.findViewById(R.id.inner_bg).setBackgroundResource(
						R.drawable.translate);
			}
		}
		if (author_comments.size() > 2) {
			View v = getCommnetItem(author_comments.get(2));
			group.addView(v);
			if (author_comments.size() == 3) {
				v.findViewById(R.id.inner_bg).setBackgroundResource(
						R.drawable.translate);
			}
		}
		if (author_comments.size() > 3) {
			View v = getCommnetItem(author_comments.get(3));
			group.addView(v);
			if (author_comments.size() == 4) {
				v.findViewById(R.id.inner_bg).setBackgroundResource(
						R.drawable.translate);
			}
		}

		// A fifth comment is always the last one shown, so it gets the translate background with
		// no size check.
		if (author_comments.size() > 4) {
			View v = getCommnetItem(author_comments.get(4));
			group.addView(v);
			v.findViewById(R.id.inner_bg).setBackgroundResource(
					R.drawable.translate);
		}

		return view;
	}

	private View getCommnetItem(Book_Cover_Info_Comment_List commet_item) {
		View view = null;
		if (mInflater == null) {
			return view;
		}
		final String userName = commet_item.getUsername();
		String comment = commet_item.getContent_short();
		String time = commet_item.getTimeline();
		String uid = commet_item.getUid();
		String vip_level = commet_item.getVip_level();
		final String pid = commet_item.getId();
		// The avatar URL is derived from the user id through AppConfig and not read from the
		// comment data.
		String headImg_url = AppConfig.getUserAvatar(uid);

		view = mInflater.inflate(R.layout.xs8_news_table_commnet_item, null);

		final TextView mComment = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_text);
		TextView mCommentTime = (TextView) view
				.findViewById(R.id.xs8_news_comment_item_commenttime);
		TextView mUserName = (TextView) view
				.findViewById(R.id.xs8_news_comment_item_usernamve);
		final TextView mCommnetSp = (TextView) view
				.findViewById(R.id.xs8_news_table_item_txt_textsp);

		ImageView mCommnetHeadImg = (ImageView) view
				.findViewById(R.id.xs8_news_comment_item_userav);
		ImageView mCommnet_vip = (ImageView) view
				.findViewById(R.id.xs8_news_comment_item_vip);

		ImageLoader.getInstance().displayImage(headImg_url, mCommnetHeadImg,
				GlobalValues.avatar);

		// Which vip_level values show the badge depends on the build's AppConfig.TAG: one TAG
		// value shows it only for levels "1", "2" and "10", and every other TAG shows it for any
		// level except "9". A null vip_level throws here.
		if (AppConfig.TAG == 16711682) {
			if (vip_level.equals("1") || vip_level.equals("2")
					|| vip_level.equals("10")) {
				mCommnet_vip.setVisibility(View.VISIBLE);
			}
		} else {
			if (!vip_level.equals("9")) {
				mCommnet_vip.setVisibility(View.VISIBLE);
			}
		}
		// Comments containing both "<font" and "font>" never get the expand toggle; others get it
		// only when longer than 70 characters, so a 71-character comment shows it and a
		// 70-character one does not.
		if (comment.contains("<font") && comment.contains("font>")) {
			mCommnetSp.setVisibility(View.GONE);
		} else {
			if (comment.length() > 70) {
				mCommnetSp.setVisibility(View.VISIBLE);
				mCommnetSp.setText("展开全部");
				mCommnetSp.setOnClickListener(new OnClickListener() {
					// The state flag lives in this listener, so each comment item expands and
					// collapses on its own.
					boolean isZhankai = false;

					@Override
					public void onClick(View v) {
						if (isZhankai) {
							isZhankai = !isZhankai;
							mCommnetSp.setText("展开全部");
							mComment.setMaxLines(3);
						} else {
							isZhankai = !isZhankai;
							mCommnetSp.setText("收起");
							mComment.setMaxLines(Integer.MAX_VALUE);

						}

					}
				});

			} else {
				mCommnetSp.setVisibility(View.GONE);
			}
		}

		// Runs after the toggle setup and then resets the toggle label and the three-line cap, so
		// every item starts collapsed whichever branch ran above.
		TextUtil.replace(mContext, comment, mComment);
		mUserName.setText(userName);
		mCommnetSp.setText("展开全部");
		mComment.setMaxLines(3);
		
		if (time != null && !time.equals("")) {
			try {
				// The timestamp is read as seconds and multiplied by 1000 into milliseconds.
				// "86400" becomes 86400000 ms, which formats as 1970-01-02 in a UTC time zone; the
				// device's default zone decides the date shown. Text that does not parse as a
				// number leaves the date empty.
				Long times = Long.valueOf(time);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String formattedTime = format.format(1000 * times);

				mCommentTime.setText(formattedTime);
			} catch (Exception e) {
				mCommentTime.setText("");
			}

		} else {
			mCommentTime.setText("");
		}
		
		//实现评论的回复功能
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//对话框
				ReplyCommentDialog rcd = new ReplyCommentDialog(mContext, mBid, 
						pid, userName);
				rcd.setCanceledOnTouchOutside(true);
				rcd.show();
				// The key listener is attached after show; it consumes the back key by dismissing
				// the dialog and passes every other key on.
				rcd.setOnKeyListener(new OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
			}
		});

		return view;
	}

	/**
	 * 设置/更新一个标题项目
	 * 
	 * @param view
	 * @param text1
	 * @param text2
	 * @param text3
	 */
	public static void setLogItemTitle(View view, String text1, String text2,
			String text3) {
		// All three TextViews must exist in the given view, or the setText calls throw.
		TextView t1 = (TextView) view.findViewById(R.id.xs8_news_log_item_1);
		TextView t2 = (TextView) view.findViewById(R.id.xs8_news_log_item_2);
		TextView t3 = (TextView) view.findViewById(R.id.xs8_news_log_item_3);
		t1.setText(text1);
		t2.setText(text2);
		t3.setText(text3);
	}

	public static void setLogItemTitle(View view, String text1, String text2,
			String text3, String text4, OnClickListener listener) {
		TextView t1 = (TextView) view.findViewById(R.id.xs8_news_log_item_1);
		TextView t2 = (TextView) view.findViewById(R.id.xs8_news_log_item_2);
		TextView t3 = (TextView) view.findViewById(R.id.xs8_news_log_item_3);
		TextView t4 = (TextView) view.findViewById(R.id.xs8_news_log_item_4);
		t1.setText(text1);
		t2.setText(text2);
		t3.setText(text3);

		t4.setText(text4);
		// The fixed string tag lets a listener shared with other views recognise a click on this
		// fourth field.
		t4.setTag("ticket");
		t4.setOnClickListener(listener);
	}
	
	public static String getGreenString(String source) {
		// Three specific AppConfig.TAG values get one color; every other value gets the second.
		if (AppConfig.TAG == 16711681
				|| AppConfig.TAG == 16711687
				|| AppConfig.TAG == 16711686) {
			return "<font color=#CC0000>" + source + "</font>";
		}else {
			return "<font color=#16BF00>" + source + "</font>";
		}
		
	}
	public static String getTextSize(String source, int size) {
		// The size is written as a bare number in a quoted attribute, e.g. ("x", 3) gives <font
		// size='3'>x</font>.
		return "<font size='" + size + "'>" + source +  "</font>";
	}
	
	public static String getNormalColorString(String source, String color) {
		// The color is inserted as given, so the caller supplies the leading '#'.
		return "<font color=" + color +
				">" + source + "</font>";
	}

	public static String getCurrentString(String source, String myColor){
		// Adds the '#' itself, so the caller passes bare hex digits: ("x", "336699") gives <font
		// color=#336699>x</font>.
		return "<font color=#"+myColor+">"+ source + "</font>";
	}
	
	public static String getOringString(String source) {
		return "<font color=#FF9600>" + source + "</font>";
	}
	
	public static String getOringString(String source, int fontSize) {
		// The size gets a "px" suffix here, unlike getTextSize, e.g. ("x", 12) gives size='12px'.
		return "<font color=#FF9600 size='" + fontSize+"px'>" + source + "</font>";
	}
	
	public static String getWhiteString(String source, int fontSize) {
		return "<font color=#FFffff size='" + fontSize+"px'>" + source + "</font>";
	}
	
	public static String getGrayString(String source) {
		// Picks between the same two color groups by the same three TAG values as getGreenString,
		// though the second color differs from the one getGreenString uses.
		if (AppConfig.TAG == 16711681
				|| AppConfig.TAG == 16711687
				|| AppConfig.TAG == 16711686) {
			return "<font color=#CC0000>" + source + "</font>";
		}else{
			return "<font color=#06A9C1>" + source + "</font>";
		}
		
	}
}
