/*
 * Builds the search screen: a text field that opens a search dialog, a hot-tags section, a ranking
 * section and a category section. When the network is available it first shows a loading view and
 * requests hot tags. The listener parses them into list and hands them to handler, which lays out
 * twelve tags or the built-in defaults and then calls init. Offline, the defaults and init run
 * directly. Tapping a tagged item opens the result activity with that item's mold and value.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.DialogInterface;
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
import cn.xs8.app.utils.Utils;

import java.util.List;

public class HX_News_Search extends Xs8_News_BaseActivity implements android.view.View.OnFocusChangeListener {
	private ViewGroup content;
	private ViewGroup content1;
	private Custom_Ui_Control control;
	private Handler handler;
	public TextView mSearchEdit;
	private Xs8_News_Search_Dialog mDialog;
	public View mLoadingView;
	
	/**
	 * Runs when the hot-tags request returns. On an error the list field keeps its prior value, so
	 * with no earlier success the message carries null and the handler falls back to the built-in
	 * tags.
	 */
	HttpInterfaceListener mGetHotTagsListener1=new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent object) {
			//删除加载视图
			content1.removeView(mLoadingView);
			Tags task=(Tags) object;
			if(task.isErr()){
				// An error code of -1 gets a fixed connection-timeout toast; other errors show the
				// server's message.
				if(task.getErr_code()==-1){
					ToastUtil.showToast("连接超时");
				}else{
					ToastUtil.showToast(task.getErr_msg());
				}
			}else{
				list=FastJsonHelper.getListObject(task.getTag_list(), Data_Tags.class);
			}
			// Layout work is left to handler, which builds the hot-tags row from msg.obj.
			Message msg = new Message();
			msg.what = 0x00;
			msg.obj = list;
			handler.sendMessage(msg);
		}
	};
	
	HttpInterfaceListener mGetHotTagsListener=new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent object) {
			Tags task=(Tags) object;
			if(task.isErr()){
				if(task.getErr_code()==-1){
					ToastUtil.showToast("连接超时");
				}else{
					ToastUtil.showToast(task.getErr_msg());
				}
			}else{
				FastJsonHelper.getListObject(task.getTag_list(), Data_Tags.class);
			}
		}
	};
	
	/**
	 * Hot tags parsed from the last successful request; null until then.
	 */
	List<Data_Tags>list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_search);

		setUpTable(0x00010002);
		xs8_news_init();
		Utils.guide(this,R.layout.guide_search, "guidesearch"); // 引导界面
		
		content = (ViewGroup) findViewById(R.id.xs8_news_content_content);
		control = new Custom_Ui_Control(getLayoutInflater());
		content1 = (ViewGroup) findViewById(R.id.xs8_news_content_content_1);
		mLoadingView = control.getLoadingView(this);
		content1.setVisibility(View.VISIBLE);
		// Cleared so that only the loading view, added next when online, is shown in this
		// container.
		content1.removeAllViews();
		
		
		
		if(Network.IsHaveInternet(this)){
			content1.addView(mLoadingView);
			new HttpInterfaceTask(this,mGetHotTagsListener1).execute(HttpInterface.TASK_STORE_HOT_TAGS_STRING);
			control.Loading(mLoadingView,this,"获取热门标签...");
			// The loading view takes no clicks while the request runs.
			mLoadingView.setOnClickListener(null);
			mLoadingView.setClickable(false);
		}else{
			// Offline: the hot-search section uses fixed tags, and the other sections follow
			// immediately with no request.
			content.addView(control.getTabItem("大家热搜", 0, false, getResources().getColor(R.color.v2_font_rgb_51),
					new View[] { 
					control.getTableItem2("总裁","妃","离婚","老婆",0, this), 
					control.getTableItem2("嫡女","豪门","皇后","前夫",0, this), 
					control.getTableItem2("王爷","前妻","老公","腹黑",0, this) }));
			init();
		}
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0x00) {
					list=(List<Data_Tags>)msg.obj;
					// Exactly twelve tags fill three rows of four in order (indexes 0–3, 4–7,
					// 8–11). Any other count, such as 11 or 13, or a null list, uses the fixed
					// tags instead.
					if(list!=null&&list.size()==12){
						content.addView(control.getTabItem("大家热搜", 0, false, getResources().getColor(R.color.v2_font_rgb_51),
								new View[] { 
								control.getTableItem2(list.get(0).getTag_name(),list.get(1).getTag_name(),list.get(2).getTag_name(),list.get(3).getTag_name(),0, HX_News_Search.this), 
								control.getTableItem2(list.get(4).getTag_name(),list.get(5).getTag_name(),list.get(6).getTag_name(),list.get(7).getTag_name(),0, HX_News_Search.this),
								control.getTableItem2(list.get(8).getTag_name(),list.get(9).getTag_name(),list.get(10).getTag_name(),list.get(11).getTag_name(),0, HX_News_Search.this ) }));
						// init runs after the hot-tags section so the ranking and category
						// sections are appended below it.
						init();
					}else{
						content.addView(control.getTabItem("大家热搜", 0, false, getResources().getColor(R.color.v2_font_rgb_51),
								new View[] { 
								control.getTableItem2("总裁","妃","离婚","老婆",0, HX_News_Search.this), 
								control.getTableItem2("嫡女","豪门","皇后","前夫",0, HX_News_Search.this), 
								control.getTableItem2("王爷","前妻","老公","腹黑",0, HX_News_Search.this) }));
						init();
					}
				}
			}
		};
	}
	
	boolean isOpened=false;
	/**
	 * Appends the ranking section (two rows of four icon items) and the category section (four
	 * rows of two items with subtitles), each with getMargParam layout parameters. It belongs
	 * after the hot-tags section and runs once, since every call appends the sections again.
	 */
	private void init(){
		content.addView(control.getTabItem("排行榜", 0, false, getResources().getColor(R.color.v2_font_rgb_51),  
				new View[]{ 
				control.getTableItem4(R.drawable.hx_news_ic_search_click, "点击榜", R.drawable.hx_news_ic_search_dingyue, "订阅榜", R.drawable.xs8_news_ic_search_shoucang, "收藏榜", R.drawable.hx_news_ic_search_yuepiao, "月票榜", 1, this),
				control.getTableItem4(R.drawable.hx_news_ic_search_gengxin, "更新榜", R.drawable.hx_news_ic_search_pinglun, "评论榜", R.drawable.hx_news_ic_search_zishu, "字数榜", R.drawable.hx_news_ic_search_hebao, "荷包榜", 1, this) }),getMargParam());
		content.addView(control.getTabItem("分类精选", 0, false, getResources().getColor(R.color.v2_font_rgb_51),  
				new View[]{ 
				control.getTableItem5(R.drawable.xs8_news_ic_search_haomeng, "总裁豪门", "总裁酷帅狂霸拽", R.drawable.xs8_news_ic_search_chuanyueshikong, "穿越时空", "用现代智慧降服你",2, this), 
				control.getTableItem5(R.drawable.xs8_news_ic_search_dushigaogan, "都市高干", "世界那么大只爱你", R.drawable.xs8_news_ic_search_gudianjiakong, "古典架空", "斗破苍穹美人天下",2, this), 
				control.getTableItem5(R.drawable.xs8_news_ic_search_bailingzhichang, "白领职场", "事业爱情两不误", R.drawable.xs8_news_ic_search_xuanhuanxianxia, "玄幻仙侠", "女神是这样炼成的",2, this), 
				control.getTableItem5(R.drawable.xs8_news_ic_search_mofahuanqing, "魔法幻情", "这是一个神奇的世界", R.drawable.xs8_news_ic_search_fengshagnge, "青春校园", "我的青春我做主",2, this) }),getMargParam());	
	}
	
	@Override
	public void setUpView() {
		mSearchEdit = (TextView) findViewById(R.id.xs8_news_search_edit);
		mSearchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog=new Xs8_News_Search_Dialog(HX_News_Search.this);
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();
				// Back closes the dialog, clears the field and returns true to consume the key;
				// other keys return false and keep the dialog's default handling.
				mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean isBackKey = false;
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							mDialog.dismiss();
							mDialog = null;
							isBackKey = true;
						}
						return isBackKey;
					}
				});
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only views whose tag is a Custom_Ui_Tag start a search; others get just the superclass
		// handling.
		if(v.getTag() instanceof Custom_Ui_Tag){
			Custom_Ui_Tag c_tag=(Custom_Ui_Tag)v.getTag();
			if(checkNetwork()){
				// The tag's mold and value travel as the extras "mold" and "value" to the result
				// screen.
				Intent intent=new Intent(this, HX_News_Search_Result.class);
				intent.putExtra("mold", c_tag.mold);
				intent.putExtra("value", c_tag.value);
				startActivity(intent);
			}
		}
	}

	@Override public Activity getContext() { 
		return this;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v==mSearchEdit){
			if(hasFocus){
				// A local dialog, separate from the mDialog field, so the back-key handling set in
				// setUpView does not apply to it.
				Xs8_News_Search_Dialog mDialog=new Xs8_News_Search_Dialog(this);
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();
				// Clearing focus lets the next focus gain fire this handler again.
				mSearchEdit.clearFocus();
			}
		}
	}
}
