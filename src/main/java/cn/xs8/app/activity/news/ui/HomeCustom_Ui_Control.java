/*
 * Builds the home page's Android views from parsed content objects: a one-line announcement row, a
 * combined panel with a limited-time book, the first Home_Active and the first Home_Activity, and
 * recommendation sections that each take the next color from a fixed palette. The limited-time
 * part turns an end time into remaining milliseconds and drives a once-a-second countdown through
 * the shared handler, runnable, time and mTimeDistance fields, so one instance runs one countdown
 * at a time. Recommendation data is split so the first three items fill grid cells and the rest
 * are laid out two per inflated row.
 */
package cn.xs8.app.activity.news.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.Book;
import cn.xs8.app.content.Data_Rec;
import cn.xs8.app.content.Main;
import cn.xs8.app.content.Main_List;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.Network;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主页自定义UI加载
 */
@SuppressLint("SimpleDateFormat")
public class HomeCustom_Ui_Control extends Custom_Ui_Control {
	/**
	 * Used for every inflate call and as the Context source for the limit-book bookkeeping in
	 * setLimitContent.
	 */
	LayoutInflater mInflater = null;

	/***首页公告总布局id***/
	private int mAnonounceViewId;

	/*******首页限免、经典书、专题总布局id******/
	private int mLimiteAndlassicsViewId;

	private int mContentBodyViewId;

	protected ImageLoader imageLoader;

	/**
	 * 主页嵌套的二级列表
	 */
	private int mHomeContentBodyListId;

	/**
	 * Field initializers run here too, including the Handler, so the instance must be built on a
	 * thread with a Looper, normally the main thread.
	 */
	public HomeCustom_Ui_Control(LayoutInflater inflater) {
		super(inflater);
		this.mInflater = inflater;
		/***首页公告布局id***/
		mAnonounceViewId = R.layout.xs8_news_table_home_ads;

		mLimiteAndlassicsViewId = R.layout.xs8_news_table_home_jingdianzhuanti;

		mContentBodyViewId = R.layout.xs8_news_table_home_content;

		mHomeContentBodyListId = R.layout.xs8_news_table_home_bodylist;
	}

	/**
	 * Inflates a fresh row on each call. A null title becomes empty and longer titles keep only
	 * their first 15 chars, so a 20-char title keeps indices 0–14. The Announce is stored as the
	 * view tag so the shared listener can tell which item was tapped.
	 */
	public View getHomeYeAd(Main_List.Announce announce, View.OnClickListener listener) {
		View mAnonounceView = mInflater.inflate(mAnonounceViewId, null);
		TextView title = (TextView) mAnonounceView.findViewById(R.id.xs8_news_table_item_txt_text);
		String titleString = announce.getTitle();
		if (titleString == null)
			titleString = "";
		if (titleString.length() > 15)
			titleString=titleString.substring(0, 15);
		title.setText(titleString);
		mAnonounceView.setOnClickListener(listener);
		mAnonounceView.setTag(announce);
		return mAnonounceView;
	}

	/**
	 * 获取首页的限免和经典书、专题的View
	 */
	public View getJingZhuanLimitTable(Main.Limited limited, List<Main.Home_Active> home_active,
			List<Main.Home_Activity> home_activity, List<Main.Home_Active2> home_active2, View.OnClickListener l) {
		// All three sections fill the same inflated view. Each section returns early and leaves
		// its layout defaults in place when its data is null or empty.
		View mLimiteAndlassicsView = mInflater.inflate(mLimiteAndlassicsViewId, null);
		setLimitContent(mLimiteAndlassicsView, limited, home_active2, l);
		setJingDianContent(mLimiteAndlassicsView, home_active, l);
		setZhuanTiContent(mLimiteAndlassicsView, home_activity, l);
		return mLimiteAndlassicsView;
	}

	/**
	 * 专题
	 */
	private void setZhuanTiContent(View view, List<Main.Home_Activity> home_activity, View.OnClickListener l) {
		if (home_activity==null || home_activity.size()<=0)
			return ;

		// Only the first element is shown; any further entries are ignored.
		Main.Home_Activity activity=home_activity.get(0);

		TextView zhuanti_bookName = (TextView) view.findViewById(R.id.xs8_news_table_home_zhuanti_bookname);
		TextView zhuanti_bookIntro = (TextView) view.findViewById(R.id.xs8_news_table_home_zhuanti_intro);
		View zhuanti_ll=view.findViewById(R.id.xs8_news_table_homezhaunti_ll);
		ImageView imageView=(ImageView)view.findViewById(R.id.xs8_news_table_home_zhuanti_bookicon);
		String iconUrl;
		// A value containing "http" is used as a full URL; anything else is treated as an id and
		// turned into a cover URL by AppConfig.getCoverUrl.
		if(activity.getImgurl().contains("http")){
			iconUrl=activity.getImgurl();
		}else{
			iconUrl=AppConfig.getCoverUrl(String.valueOf(activity.getImgurl()));
		}
		ImageLoader.getInstance().displayImage(iconUrl, imageView,
				GlobalValues.options);
		zhuanti_bookName.setText(activity.getTitle());
		zhuanti_bookIntro.setText(activity.getIntro_short());

		// The tag lets the shared click listener recover the Home_Activity behind the tapped area.
		zhuanti_ll.setTag(activity);
		zhuanti_ll.setOnClickListener(l);

	}

	/**
	 * 经典书
	 */
	private void setJingDianContent(View view, List<Main.Home_Active> home_active, View.OnClickListener l) {
		if (home_active==null || home_active.size()<=0)
			return ;
		Main.Home_Active active=home_active.get(0);

		TextView jingdian_bookName = (TextView) view.findViewById(R.id.xs8_news_table_home_jingdian_bookname);
		TextView jingdian_bookIntor = (TextView) view.findViewById(R.id.xs8_news_table_home_jingdian_intro);
		View jingdian_ll=view.findViewById(R.id.xs8_news_table_home_jingdian_ll);
		ImageView imageView=(ImageView)view.findViewById(R.id.xs8_news_table_home_jingdian_bookicon);
		String iconUrl;
		// Same URL rule as in setZhuanTiContent.
		if(active.getImgurl().contains("http")){
			iconUrl=active.getImgurl();
		}else{
			iconUrl=AppConfig.getCoverUrl(String.valueOf(active.getImgurl()));
		}
		ImageLoader.getInstance().displayImage(iconUrl, imageView,
				GlobalValues.options);

		jingdian_bookName.setText(active.getTitle());
		jingdian_bookIntor.setText(active.getIntro_short());

		jingdian_ll.setTag(active);
		jingdian_ll.setOnClickListener(l);

	}

	/**
	 * 限免内容
	 * 结束时间与当前时间之差作为倒计时的毫秒数
	 * @param view 限免view总布局
	 */

	private void setLimitContent(View view, Main.Limited limited, List<Main.Home_Active2> home_active2, View.OnClickListener l) {
		// Cancels any tick still pending from a previously built panel before the time field is
		// pointed at the new view. This keeps two chains from ever updating the text at once.
		handler.removeCallbacks(runnable);
		if (limited == null || limited.getRec_data() == null) {
			return;
		}

		// rec_data is parsed as a JSON list, and only its first Limit is displayed.
		List<Main.Limit> limits = FastJsonHelper.getListObject(limited.getRec_data(), Main.Limit.class);
		View lly = view.findViewById(R.id.xs8_news_table_home_limitll);
		TextView bookName = (TextView) view.findViewById(R.id.xs8_news_table_home_limit_bookname);
		time = (TextView) view.findViewById(R.id.xs8_news_table_home_limit_time);
		// With no limited book the section is hidden and the cached "limit" download path is
		// deleted, with deletion errors ignored.
		if(null==limits|| limits.size()==0){
			lly.setVisibility(View.GONE);
			try{
				FileUtil.delFile(AppConfig.getDownloadAt()+"limit");
			}catch (Exception e){}
			return;
		}
		lly.setVisibility(View.VISIBLE);
		String bid = String.valueOf(limits.get(0).getBid());
		AppConfig.getCoverUrl(bid);

		bookName.setText(limits.get(0).getTitle());
		// These three TAG values read the end time as a date string and compare it with the device
		// clock; every other TAG uses numeric values sent with the data.
		if (AppConfig.TAG==16711681||AppConfig.TAG==16711687||AppConfig.TAG==16711686) {
			//结束时间为日期字符串，与系统当前时间比较
			String endTime = limits.get(0).getEndtime();
			if (Network.IsHaveInternet()) {
				time.setVisibility(View.VISIBLE);
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				cur=System.currentTimeMillis();
				try {
					// The end time must match the pattern above. A ParseException is swallowed,
					// which leaves the time text unchanged and starts no countdown.
					end=sdf.parse(endTime).getTime();

					// For example, an end of 12:00:00 with the clock at 11:59:30 gives 30,000 ms,
					// so the first tick shows 00:00:30.
					mTimeDistance=end-cur;

					if (mTimeDistance <= 0) {
						time.setText("活动结束");
						try{
							FileUtil.delFile(AppConfig.getDownloadAt()+"limit");
						}catch (Exception e){}
					} else {
						startCountdown();
					}
				} catch (ParseException e) {
				}
			} else {
				// Without a network connection the countdown is hidden and never started.
				time.setVisibility(View.GONE);
			}
		} else {
			String currentTime = limited.getRec_datetime();
			String endTime = limits.get(0).getEndtime();
			// Both values are read as seconds and scaled to milliseconds: an end of 1000 with a
			// current value of 400 gives 600,000 ms, which is ten minutes. Here the remaining time
			// is measured against rec_datetime rather than the device clock. A non-numeric string
			// throws NumberFormatException out of this method.
			end=Long.parseLong(endTime)*1000;
			cur=Long.parseLong(currentTime)*1000;

			mTimeDistance=end-cur;

			if (Network.IsHaveInternet()) {
				if (mTimeDistance <= 0) {
					time.setText("活动结束");
					try{
						FileUtil.delFile(AppConfig.getDownloadAt()+"limit");
					}catch (Exception e){}
				} else {
					startCountdown();
				}
			} else {
				time.setVisibility(View.GONE);
			}
		}

		// Tagged so the click listener can read the Limit that was tapped.
		lly.setTag(limits.get(0));

		// Compares the saved limit book id with the current one. If the limited book has changed,
		// the old "limit" download and its stored Book record are removed. The new id is then
		// saved, so a stale limited book is not kept locally.
		String bookId=GeneralUtil.getLimitBookId(mInflater.getContext());
		if(bookId!=null && !bookId.equals(limits.get(0).getBid())){
			FileUtil.delFile(AppConfig.getDownloadAt()+"limit");
			Book book=DataCenterHelper.getBook(mInflater.getContext(),bookId);
			List<Book> list=new ArrayList<Book>();
			if(book!=null){
				list.add(book);
				BooksOperating.delBooks(mInflater.getContext(),list);
			}
		}
		GeneralUtil.saveLimitBookId(mInflater.getContext(),limits.get(0).getBid());
		lly.setOnClickListener(l);
	}

	/******************
	 * 限免书的
	 *********************************/
	long end, cur;
	/**
	 * The countdown's target view. It is replaced on each setLimitContent call and read by the
	 * runnable and the attach listener.
	 */
	TextView time;
	/**
	 * Remaining milliseconds. The runnable lowers it by 1000 per tick, and the attach listener
	 * restarts ticking only while it is positive.
	 */
	long mTimeDistance ;

	/**
	 * 通过计算后得到day的day值 (day+hour+minute+second->day)
	 * @param timeDistance
	 * @return
	 */
	public int getDeadDays(long timeDistance) {
		// Whole days in the span: 90,061,000 ms (1 d 1 h 1 min 1 s) gives 1. The countdown string
		// does not include this value.
		return (int) (timeDistance / (1000 * 60 * 60 * 24));
	}

	/**
	 * 通过计算后得到dead的hour值 (day+hour+minute+second->hour)
	 * @param timeDistance
	 * @return
	 */
	public int getDeadHour(long timeDistance) {
		// Hours left after whole days are removed: 90,061,000 % 86,400,000 = 3,661,000, and
		// dividing by 3,600,000 gives 1. For non-negative input the result is 0–23.
		int hour = (int) (timeDistance % (1000 * 60 * 60 * 24)) / (3600 * 1000);
		return hour;
	}

	/**
	 * 通过计算后得到dead的minute值(day+hour+minute+second -> minute)
	 * @param timeDistance
	 * @return
	 */
	public int getDeadMinute(long timeDistance) {
		// Minutes within the hour: 3,661,000 % 3,600,000 = 61,000, and dividing by 60,000 gives 1.
		return (int) ((int) (timeDistance % (1000 * 60 * 60 * 24))% (3600 * 1000)) / (60 * 1000);
	}

	/**
	 * 通过计算后得到secend值(day+hour+minute+second->secend)
	 * @param timeDistance
	 * @return
	 */
	public int getDeadMills(long timeDistance) {
		// Seconds within the minute: 61,000 % 60,000 = 1,000, and dividing by 1,000 gives 1, so
		// the result is whole seconds from 0 to 59.
		int mills=(int) ((int) ((int) (timeDistance % (1000 * 60 * 60 * 24))% (3600 * 1000))% (60 * 1000)) / 1000;
		return mills;
	}

	/**
	 * Bound to the constructing thread's Looper, so posted ticks run on that thread and can touch
	 * views when it is the main thread.
	 */
	Handler handler=new Handler();

	/**
	 * Removing pending callbacks first keeps ticks from doubling. The attach listener pauses
	 * ticking while the time view is off-window and resumes it a second after the view returns, if
	 * time remains. The first tick comes one second after this call rather than at once.
	 */
	private void startCountdown() {
		handler.removeCallbacks(runnable);
		time.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (v == time && mTimeDistance > 0) {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 1000);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (v == time) {
					handler.removeCallbacks(runnable);
				}
			}
		});
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * 运行程序，刷新页面，实现倒计时的更新显示
	 */
	Runnable runnable=new Runnable() {

		@Override
		public void run() {

			// Each tick shows the remaining time, subtracts one second and posts itself again one
			// second later. The chain stops once mTimeDistance is zero or below, leaving
			// "活动结束" on screen, and pauses while the time view is detached from the window.
			if (mTimeDistance<=0) {
				time.setText("活动结束");
			} else {
				// Pads each field to two digits, so 3 h 5 min 9 s becomes "03:05:09". The string
				// is always 8 chars long because the hour stays below 24.
				DecimalFormat formatter=new DecimalFormat("00");
				int dhour = getDeadHour(mTimeDistance);
				int dminute = getDeadMinute(mTimeDistance);
				int deadMills = getDeadMills(mTimeDistance);
				String deadTimeStr=formatter.format(dhour)+":"+formatter.format(dminute)+":"+formatter.format(deadMills);

				SpannableString ss=new SpannableString(deadTimeStr);
				// The ranges 0–2, 3–5 and 6–end cover the hour, minute and second digit pairs and
				// leave both colons unstyled. Each pair gets #ffffff text on a #333333 background.
				ss.setSpan(new BackgroundColorSpan(Color.parseColor("#333333")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new BackgroundColorSpan(Color.parseColor("#333333")), 3, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new BackgroundColorSpan(Color.parseColor("#333333")), 6, deadTimeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 3, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 6, deadTimeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				time.setText(ss);
				// A monospace face gives every digit the same width, so the text does not shift
				// from one second to the next.
				time.setTypeface(Typeface.MONOSPACE);
				mTimeDistance=mTimeDistance-1000;
				handler.postDelayed(this,1000);
			}
		}
	};

	/**
	 * 表内容
	 *
	 **/
	public static class Home_Item {
		public boolean isTable = false;

		Main_List.Rec_area rec_area=null;
		List<Main_List.Tab_area> tab_areas=null;

		public Home_Item(boolean isTable, Main_List.Rec_area rec_area,
						 List<Main_List.Tab_area> tab_areas) {
			super();
			this.isTable = isTable;
			this.rec_area = rec_area;
			this.tab_areas = tab_areas;
		}

	}




	/**
	 * Index of the next palette color. It advances once per getHomeContentBodyTable call and lasts
	 * for the life of the instance.
	 */
	int mColorPosition=0;
	/**
	 * Fourteen ARGB colors. colors_web holds the same values as hex strings in the same order, so
	 * one index picks a matching pair.
	 */
	int colors[]={0xff00A0E9, 0xffE4007F, 0xffEC6941, 0xffE60012, 0xff601986, 0xff7ECEF4, 0xff6A3906, 0xff7E6B5A, 0xffF29B76,0xffF5DB00, 0xffFF6FCD, 0xffFC7A1A, 0xff16BF00, 0xff7055E3};

	String colors_web[]={"00A0E9","E4007F","EC6941", "E60012", "601986", "7ECEF4", "6A3906", "7E6B5A", "F29B76","F5DB00", "FF6FCD", "FC7A1A", "16BF00", "7055E3"};

	int myColor=0x00ff00ff;

	String myWebColor="00A0E9";

	public View getHomeContentBodyTable(final Home_Item item, final View.OnClickListener l){
		// Wraps the palette index before use: the 15th section finds index 14, resets it to 0 and
		// reuses the first color.
		if(mColorPosition>=colors.length){
			mColorPosition=0;
		}
		myColor=colors[mColorPosition];
		myWebColor=colors_web[mColorPosition];
		final View mContentBodyView = mInflater.inflate(mContentBodyViewId, null);
		mContentBodyView.findViewById(R.id.xs8_news_home_tab_title_content).setVisibility(View.VISIBLE);
		View inner=mContentBodyView.findViewById(R.id.inner_top_color);
		inner.setBackgroundColor(myColor);
		// Without a section name the whole view is hidden, but its data is still filled below.
		if(item.rec_area!=null&&item.rec_area.getRec_name()!=null){
			TextView tabtitle=(TextView)mContentBodyView.findViewById(R.id.xs8_news_table_content_title);
			tabtitle.setText(item.rec_area.getRec_name());
			TextView tv_change=(TextView)mContentBodyView.findViewById(R.id.home_tv_like);
			// On each tap, reparses rec_data, shuffles that fresh list and refills the same view.
			// The grid and the rows are redrawn in a new random order.
			tv_change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Data_Rec> rec_areas01=FastJsonHelper.getListObject(item.rec_area.getRec_data(), Data_Rec.class);
					Collections.shuffle(rec_areas01);
					setContentBodyData(mContentBodyView, rec_areas01, l);
				}
			});
		}else{
			mContentBodyView.setVisibility(View.GONE);
		}

		if(item.rec_area!=null){
			List<Data_Rec> recareasList= FastJsonHelper.getListObject(item.rec_area.getRec_data(), Data_Rec.class);
			setContentBodyData(mContentBodyView, recareasList, l);
		}

		mColorPosition++;
		return mContentBodyView;
	}


	/**
	 * Null or empty data hides the view; otherwise both the grid cells and the extra rows are
	 * filled.
	 */
	public void setContentBodyData(View view,List<Data_Rec> list,View.OnClickListener listener){
		if(list!=null&&list.size()>=1){
			setContentBodyGridView(view,list,listener);
			setContentBodyListData(view, list, listener);
		}else{
			view.setVisibility(View.GONE);
		}
	}

	private void setContentBodyGridView(View view, List<Data_Rec> list,
										View.OnClickListener listener) {
		// Up to three items fill the three fixed grid cells in order. With fewer items, the
		// remaining cells keep whatever they showed before.
		if(list.size()>=1){
			Data_Rec info=list.get(0);
			HomeContentbodyGrid homegrid=(HomeContentbodyGrid)view.findViewById(R.id.xs8_news_homegrid1);
			homegrid.setData(info, listener);
		}
		if(list.size()>=2){
			Data_Rec info=list.get(1);
			HomeContentbodyGrid homegrid=(HomeContentbodyGrid)view.findViewById(R.id.xs8_news_homegrid2);
			homegrid.setData(info, listener);
		}
		if(list.size()>=3){
			Data_Rec info=list.get(2);
			HomeContentbodyGrid homegrid=(HomeContentbodyGrid)view.findViewById(R.id.xs8_news_homegrid3);
			homegrid.setData(info, listener);
		}
	}
	private void setContentBodyListData(View view, List<Data_Rec> list,View.OnClickListener listener) {
		if(list!=null&&list.size()>3){
			ViewGroup viewGroup = (ViewGroup)view.findViewById(R.id.xs8_news_home_tab_item_content);
			// Clearing the old rows first means a reshuffle replaces rows instead of appending to
			// them.
			viewGroup.removeAllViews();
			// Items from index 3 onward are paired into rows, stepping by two: 8 items give rows
			// (3,4), (5,6) and (7,null).
			for(int i=3;i<list.size();){
				Data_Rec info1=list.get(i);
				Data_Rec info2;
				if(i+1>=list.size()){
					info2=null;
				}else{
					info2=list.get(i+1);
				}
				getHomeListView(viewGroup,info1,info2,listener);
				i++;
				i++;
			}
		}
	}
	private void getHomeListView(ViewGroup viewGroup, Data_Rec info1,
								 Data_Rec info2, View.OnClickListener listener) {
		LinearLayout view=(LinearLayout)mInflater.inflate(mHomeContentBodyListId, null);
		// Each half is filled only for a non-null item, so with info2 null the second half keeps
		// its layout default. Tags carry the Data_Rec to the shared listener.
		if(info1!=null){
			LinearLayout ll=(LinearLayout)view.findViewById(R.id.xs8_news_table_home_listcontent1);
			TextView mTitle=(TextView)view.findViewById(R.id.xs8_news_table_home_listtitle1);
			TextView mSubTitle=(TextView)view.findViewById(R.id.xs8_news_table_home_subtitle1);
			mTitle.setText(info1.getTitle());
			mSubTitle.setText(info1.getIntro_short());
			ll.setOnClickListener(listener);
			ll.setTag(info1);
		}
		if(info2!=null){
			LinearLayout ll2=(LinearLayout)view.findViewById(R.id.xs8_news_table_home_listcontent2);
			TextView mTitle=(TextView)view.findViewById(R.id.xs8_news_table_home_listtitle2);
			TextView mSubTitle=(TextView)view.findViewById(R.id.xs8_news_table_home_subtitle2);
			mTitle.setText(info2.getTitle());
			mSubTitle.setText(info2.getIntro_short());
			ll2.setOnClickListener(listener);
			ll2.setTag(info2);
		}
		viewGroup.addView(view);
	}

}
