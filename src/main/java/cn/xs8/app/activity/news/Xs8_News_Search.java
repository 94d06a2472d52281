/*
 * Search landing screen with a search box above tappable sections for hot tags, rankings and
 * categories. Online, onCreate shows a loading view and requests hot tags. mGetHotTagsListener
 * removes that view, parses the list and posts it to handler, which builds the hot-search section
 * and then calls init to append rankings and categories. Offline, built-in tags and init are used
 * at once, so the section order is the same either way. Clicks on views tagged with a
 * Custom_Ui_Tag pass its mold and value to Xs8_News_Search_Result.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
import cn.xs8.app.activity.news.ui.Custom_Ui_Tag;
import cn.xs8.app.activity.news.ui.Xs8_News_Search_Dialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Data_Tags;
import cn.xs8.app.content.Tags;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;

import java.util.List;

public class Xs8_News_Search extends Xs8_News_BaseActivity implements
		 View.OnFocusChangeListener, TextView.OnEditorActionListener {

	/**
	 * Receives every section in order: hot searches first, then the two sections added by init.
	 */
	private ViewGroup content;
	private Custom_Ui_Control control;
	
	public View mLoadingView;
	
	//搜索编辑框
	public TextView mSearchEdit;


	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_search);
		setUpTable(65538);
		xs8_news_init();
		
		
		//自定义工具，用他可以创建相应的控件
		content = (ViewGroup) findViewById(R.id.xs8_news_content_content);
		control = new Custom_Ui_Control(getLayoutInflater());
		mLoadingView = control.getLoadingView(this);
		
		
		// Cleared so the loading view or the offline hot tags are always the first child.
		content.removeAllViews();
		if (Network.IsHaveInternet(this)) {
			content.addView(mLoadingView);
			// Runs asynchronously; the result reaches mGetHotTagsListener, which forwards it to
			// handler.
			new HttpInterfaceTask(Xs8_News_Search.this, mGetHotTagsListener)
			.execute(HttpInterface.TASK_STORE_HOT_TAGS_STRING);
			control.Loading(mLoadingView, Xs8_News_Search.this, "获取热门标签...");
			// The loading view takes no clicks while the request is pending.
			mLoadingView.setOnClickListener(null);
			mLoadingView.setClickable(false);
		}else {
			// 无网络时显示预留的热搜标签
			content.addView(control.getTabItem("大家热搜", 0, false, getResources().getColor(R.color.v2_font_rgb_51),
					new View[]{
					control.getTableItem2("总裁", "宠", "王爷", "隐婚", 0, this),
					control.getTableItem2("妃", "腹黑", "前妻", "霸道", 0, this),
					control.getTableItem2("老公", "豪门", "嫡女", "前夫", 0, this)
					}));
			init();
		}
		
		// Created on the main thread without a looper argument, so messages are handled on the
		// main thread; the listener sends to it, so it relies on this field being set.
		handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					list = (List<Data_Tags>) msg.obj;
					// Only exactly 12 tags fill the three rows of four; any other size, or null
					// after an error, falls back to the built-in tags, e.g. 10 fetched tags give
					// the built-in set.
					if (list != null && list.size() == 12) {
						content.addView(control.getTabItem("大家热搜", 0, false, getResources().getColor(R.color.v2_font_rgb_51),
								new View[]{
								control.getTableItem2(list.get(0).getTag_name(),
										list.get(1).getTag_name(),
										list.get(2).getTag_name(),
										list.get(3).getTag_name(), 0, Xs8_News_Search.this),
										control.getTableItem2(list.get(4).getTag_name(),
												list.get(5).getTag_name(),
												list.get(6).getTag_name(),
												list.get(7).getTag_name(), 0, Xs8_News_Search.this),
										control.getTableItem2(list.get(8).getTag_name(),
												list.get(9).getTag_name(),
												list.get(10).getTag_name(),
												list.get(11).getTag_name(), 0, Xs8_News_Search.this)
								}));
						init();
					}else {
						content.addView(control.getTabItem("大家热搜", 0, false, getResources().getColor(R.color.v2_font_rgb_51),
								new View[]{
								control.getTableItem2("总裁", "宠", "王爷","隐婚", 0, Xs8_News_Search.this),
								control.getTableItem2("妃", "腹黑", "前妻","霸道", 0, Xs8_News_Search.this),
								control.getTableItem2("老公", "豪门", "嫡女","前夫", 0, Xs8_News_Search.this)
								}));
						init();
					}
				}
			};
		};
		
	}
	
	/**
	 * Shared by the listener and handler; on a failed request it keeps its earlier value, null at
	 * first.
	 */
	List<Data_Tags> list;
	
	
	/**
	 * Appends the rankings as two rows of four icon items and the categories as four rows of two
	 * items; the trailing integer passed to the row builders is 1 and 2 here and 0 for hot tags.
	 */
	private void init(){
		content.addView(control.getTabItem("排行榜", 0, false, getResources().getColor(R.color.v2_font_rgb_51),
				new View[]{
				control.getTableItem4(R.drawable.hx_news_ic_search_click, "点击榜", R.drawable.hx_news_ic_search_dingyue, "订阅榜",
						R.drawable.xs8_news_ic_search_shoucang, "收藏榜", R.drawable.hx_news_ic_search_yuepiao, "月票榜", 1, this),
						control.getTableItem4(R.drawable.hx_news_ic_search_gengxin, "更新榜", R.drawable.hx_news_ic_search_pinglun, "评论榜",
								R.drawable.hx_news_ic_search_zishu, "字数榜", R.drawable.hx_news_ic_search_hebao, "荷包榜", 1, this)}),
								getMargParam()
				);
		content.addView(control.getTabItem("分类精选", 0, false, getResources().getColor(R.color.v2_font_rgb_51), 
				new View[]{
				control.getTableItem5(R.drawable.xs8_news_ic_search_haomeng, "总裁豪门", "总裁酷帅狂霸拽", R.drawable.xs8_news_ic_search_chuanyueshikong, "穿越时空", "用现代智慧降服你", 2,this),
				control.getTableItem5(R.drawable.xs8_news_ic_search_dushigaogan, "都市高干", "世界那么大只爱你", R.drawable.xs8_news_ic_search_gudianjiakong, "古典架空", "斗破苍穹美人天下", 2,this),
				control.getTableItem5(R.drawable.xs8_news_ic_search_bailingzhichang, "白领职场", "事业爱情两不误", R.drawable.xs8_news_ic_search_xuanhuanxianxia, "玄幻仙侠", "女神是这样炼成的", 2,this),
				control.getTableItem5(R.drawable.xs8_news_ic_search_mofahuanqing, "魔法幻情", "这是一个神奇的世界", R.drawable.xs8_news_ic_search_fengshagnge, "风尚阁", "阅读是你最美的意外", 2,this)
				}),
				getMargParam());
	}
	

	@Override
	public void setUpView() {
		
		mSearchEdit = (TextView) findViewById(R.id.xs8_news_search_edit);
		// Tapping the search box opens Xs8_News_Search_Dialog instead of editing in place, and the
		// dialog closes on an outside touch.
		mSearchEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Xs8_News_Search_Dialog mDialog=new Xs8_News_Search_Dialog(Xs8_News_Search.this);
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(true);
			}
		});
		mSearchEdit.setOnEditorActionListener(this);
		
		View bottomView = findViewById(R.id.xs8_news_content_bottom);
		bottomView.post(new Runnable() {

			@Override
			public void run() {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only views carrying a Custom_Ui_Tag react, and only when checkNetwork passes.
		if (v.getTag() instanceof Custom_Ui_Tag) {
			Custom_Ui_Tag tag = (Custom_Ui_Tag) v.getTag();
			if (checkNetwork()) {

				Intent intent = new Intent(this, Xs8_News_Search_Result.class);
				intent.putExtra("mold", tag.mold);
				intent.putExtra("value", tag.value);
				startActivity(intent);

			}
		}
		
	}

	@Override
	public Activity getContext() {
		return this;
	}

	boolean isOpened = false;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only when the result screen was launched, so otherwise default editor
		// handling continues.
		if (v.getTag() instanceof Custom_Ui_Tag) {
			Custom_Ui_Tag tag = (Custom_Ui_Tag) v.getTag();
			if (checkNetwork()) {

				Intent intent = new Intent(this, Xs8_News_Search_Result.class);
				intent.putExtra("mold", tag.mold);
				intent.putExtra("value", tag.value);
				startActivity(intent);
				return true;
			}
		}
		return false;
	}

	

	HttpInterfaceListener mGetHotTagsListener = new HttpInterfaceListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onResult(BeanParent bean) {
			// The loading view is removed whether the request failed or not.
			content.removeView(mLoadingView);
			Tags tag = (Tags) bean;
			if (tag.isErr()) {
				if (tag.getErr_code() == -1) {
					ToastUtil.showToast( "连接超时");
				} else {
					ToastUtil.showToast( tag.getErr_msg());
				}
			} else {
				list = FastJsonHelper.getListObject(tag.getTag_list(), Data_Tags.class);

			}
			
			// The message is sent after errors too, so the handler always builds a hot-search
			// section, falling back to the built-in tags.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = list;
			handler.sendMessage(msg);
			
		}
	};

	

	
	private Handler handler;
}
