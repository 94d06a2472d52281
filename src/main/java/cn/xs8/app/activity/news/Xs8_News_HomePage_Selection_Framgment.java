/*
 * Fragment that builds a home selection page from one server request. onCreateView inflates the
 * page and calls laoding, which shows a loading view and starts an HttpInterfaceTask. The result
 * arrives at mGetHomeListener, which stores the Main bean in mPageBean and posts addInner or error
 * through mHandler. addInner fills the content container with announcement views, one limited
 * table and one table per recommendation area, passing this fragment to each view builder. onClick
 * then reads the clicked view's tag to open a book cover, a search result or a web page.
 */
package cn.xs8.app.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
import cn.xs8.app.activity.news.ui.HomeCustom_Ui_Control;
import cn.xs8.app.content.Ad;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Data_Rec;
import cn.xs8.app.content.Main;
import cn.xs8.app.content.Main_List;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Xs8_News_HomePage_Selection_Framgment extends Fragment implements View.OnClickListener {
	LayoutInflater mInflater;
	public HomeCustom_Ui_Control control;
	View mView;
	/**
	 * Created along with the fragment, so runnables posted here run on the thread that constructed
	 * it, normally the main thread.
	 */
	Handler mHandler = new Handler();
	public android.view.ViewGroup content;
	/**
	 * A single loading view is reused: laoding adds it to content, error turns it into a retry
	 * prompt, and addInner removes it.
	 */
	public View mLoadingView;
	//首页信息
	private Main mPageBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// Must exist before laoding runs, because laoding and error draw into mLoadingView through
		// it.
		control = new HomeCustom_Ui_Control(getActivity().getLayoutInflater());
		mView = inflater.inflate(R.layout.xs8_news_home, null);
		content = (ViewGroup) mView.findViewById(R.id.xs8_news_content_content);
		// Inflated without a parent so it can be added to content later.
		RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.xs8_news_home_loading, null);
		mLoadingView = view;
		laoding();
		return mView;
	}

	/**
	 * Clears content and shows the loading view first, so a retry starts from an empty page;
	 * without a connection it goes straight to the error state.
	 */
	public void laoding() {
		content.removeAllViews();
		content.addView(mLoadingView);
		if (Network.IsHaveInternet(getActivity())) {
			// Requests the home store data with the argument "jp"; the answer comes back on
			// mGetHomeListener.
			new HttpInterfaceTask(getActivity(), mGetHomeListener).execute(HttpInterface.TASK_STORE_HOME_STRING, "jp");
			control.Loading(mLoadingView, getActivity(), "正在努力加载");
			// Drops any retry listener left by error, so taps during loading do nothing.
			mLoadingView.setOnClickListener(null);
			mLoadingView.setClickable(false);
		} else {
			ToastUtil.showToast("请打开网络重新加载");
			error();
		}
	}

	/**
	 * A tap on the prompt calls laoding again, which clears content and repeats the request.
	 */
	public void error() {
		control.LoadingError(mLoadingView, "加载失败，点击重新加载");
		mLoadingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				laoding();
			}
		});
	}

	/**
	 * The result is cast to Main, so the task must return that type; UI work is posted to mHandler
	 * rather than done inside the callback.
	 */
	protected HttpInterfaceListener mGetHomeListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			Main main = (Main) bean;
			if (main.isErr()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						error();
					}
				});
			} else {
				// Stored before posting so addInner finds it when the runnable runs.
				mPageBean = main;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						addInner(true);
					}
				});
			}
		}
	};

	/**添加页面内容*/
	public void addInner(boolean isShow) {
		// Null means no successful result has been stored yet, which leads to the retry state.
		if (mPageBean != null) {
			// Removed first so the views added below appear on their own.
			content.removeView(mLoadingView);

			// Announcements arrive as a JSON string; a null or empty string skips them, and null
			// items in the parsed list are skipped one by one.
			if (mPageBean.getAnnounce() != null && mPageBean.getAnnounce().length() > 0) {
				List<Main_List.Announce> list = FastJsonHelper
						.getListObject(mPageBean.getAnnounce(),
								Main_List.Announce.class);
				if (list != null && list.size() > 0) {
					for (Main_List.Announce announce : list) {
						if (announce != null) {
							LinearLayout.LayoutParams paramg = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
							android.view.View ad = control.getHomeYeAd(announce, this);
							content.addView(ad, paramg);
						}
					}
				}
			}

			//加入热推，开售，倒计时，引用变量
			SetLimitiedData(isShow);
			// Areas come after the limited table, so the page stacks announcements, then the
			// limited table, then one table per area.
			List<Main_List.Rec_area> rec_areas = FastJsonHelper
					.getListObject(mPageBean.getRec_area(),
							Main_List.Rec_area.class);
			// With no areas nothing more is added.
			if (rec_areas == null || rec_areas.size() == 0) {
			} else {
				for (int i = 0; i < rec_areas.size(); i++) {
					LinearLayout.LayoutParams paramg = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					content.addView(control.getHomeTable(
							new Custom_Ui_Control.Custom_Ui_Control_Home_Item(false, rec_areas.get(i),
									null), this), paramg);

				}
			}

		} else {
			error();
		}
	}

	/**
	 * 首页限时抢购，引用，热推等
	 * @param isShow
	 */
	private void SetLimitiedData(boolean isShow) {
		// With isShow false nothing is added; mGetHomeListener passes true.
		if (isShow) {
			// Four JSON fields of mPageBean are parsed and all handed to a single table builder,
			// which produces one view.
			Main.Limited limited = FastJsonHelper.getObject(mPageBean.limited, Main.Limited.class);

			List<Main.Home_Active> home_active = FastJsonHelper.getListObject(mPageBean.getActive(),
					Main.Home_Active.class);
			List<Main.Home_Activity> home_activity = FastJsonHelper.getListObject(mPageBean.getActivity(),
					Main.Home_Activity.class);
			List<Main.Home_Active2> home_active2 = FastJsonHelper.getListObject(mPageBean.getActive2(),
					Main.Home_Active2.class);

			content.addView(control.getJingZhuanLimitTable(limited, home_active, home_activity,
					home_active2, this));
		}
	}

	/**获取间距*/
	public LinearLayout.LayoutParams getMargParam() {
		// Full width with a top margin from a dimension resource; when the fragment is not
		// attached getActivity() returns null, so the margin stays at zero.
		LinearLayout.LayoutParams paramg = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		if (isAdded()) {
			paramg.topMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.xs8_news_margin_namal);
		}
		return paramg;
	}

	/**
	 * 处理item点击
	 */
	@Override
	public void onClick(View v) {

		// Dispatch goes by the class of the view's tag, tested in this order; the first match wins
		// and an unmatched tag does nothing.
		if (v.getTag() instanceof Ad) {
			Ad ad = (Ad) v.getTag();
			// A null or empty url is ignored.
			if (ad.getUrl() != null && !ad.getUrl().equals("")) {
				IntentWeb(ad.getUrl());
			}

		} else if (v.getTag() instanceof Main_List.Announce) {
			Main_List.Announce ad = (Main_List.Announce) v.getTag();
			if (ad.getUrl() != null && !ad.getUrl().equals("")) {
				this.IntentWeb(ad.getUrl());
			}
		} else if (v.getTag() instanceof Data_Rec) {
			// Cover screens receive the book id as a String extra named "bid".
			Data_Rec rec = (Data_Rec) v.getTag();
			Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
			intent.putExtra("bid", String.valueOf(rec.bid));
			startActivity(intent);
			ActivityAnimation.animation_2in(getActivity());
		} else if (v.getId() == R.id.xs8_news_table_item_txt_text_channel_content
				&& v.getTag() instanceof String) {

			// A channel text view carrying a String opens a search with mold 0 for that string;
			// the search screen used depends on AppConfig.TAG.
			String string = (String) v.getTag();
			if (AppConfig.TAG == 0xff0001) {
				Intent intent = new Intent(getActivity(), HX_News_Search_Result.class);
				intent.putExtra("mold", 0);
				intent.putExtra("value", string);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), Xs8_News_Search_Result.class);
				intent.putExtra("mold", 0);
				intent.putExtra("value", string);
				startActivity(intent);
			}
		} else if (v.getTag() instanceof Main.Limit) {
			Main.Limit limit = (Main.Limit) v.getTag();
			Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
			intent.putExtra("bid", String.valueOf(limit.getBid()));
			startActivity(intent);
			ActivityAnimation.animation_2in(getActivity());
		} else if (v.getTag() instanceof Main.Home_Active2) {
			Main.Home_Active2 active2 = (Main.Home_Active2) v.getTag();
			String url = active2.getUrl();
			// A url of digits only, such as "1024", or an empty one opens the cover for this
			// item's bid; any other url goes to IntentWeb.
			if (isWeb(url)) {
				IntentWeb(url);
			} else {
				Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
				intent.putExtra("bid", String.valueOf(active2.getBid()));
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		} else if (v.getTag() instanceof Main.Home_Activity) {

			Main.Home_Activity activity = (Main.Home_Activity) v.getTag();

			String url = activity.getUrl();
			if (isWeb(url)) {
				IntentWeb(url);
			} else {
				Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
				intent.putExtra("bid", String.valueOf(activity.getBid()));
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		} else if (v.getTag() instanceof Main.Home_Active) {

			Main.Home_Active active = (Main.Home_Active) v.getTag();

			String url = active.getUrl();
			if (isWeb(url)) {
				IntentWeb(url);
			} else {
				Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
				intent.putExtra("bid", String.valueOf(active.getBid()));
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		}
	}

	/**
	 * 如果不是数字网址
	 * @param url
	 */
	private boolean isWeb(String url) {
		// Null or empty becomes "", which matches [0-9]* and so counts as not web.
		if (TextUtils.isEmpty(url)) {
			url = "";
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(url);
		// For example "123" matches and gives false, while any url holding a letter or slash gives
		// true.
		return !isNum.matches();
	}

	public void IntentWeb(String url) {
		// Under this TAG the url is searched for a fixed host string; without it the url opens in
		// the web screen titled 公告.
		if (AppConfig.TAG == 0xff0001) {
			int start = url.indexOf("m.bookhost.example");
			if (start == -1) {
				Intent intent = new Intent();
				intent.putExtra("titleName", "公告");
				intent.putExtra("myUrl", url);
				intent.setClass(getActivity(), Xs8_News_UserInfo_DuiBa.class);
				startActivity(intent);
			} else {
				// Cuts from the host onward and strips slashes, the host string and index.html,
				// leaving the text passed on as the book id.
				String s = url.substring(start);
				s = s.replaceAll("/", "");
				s = s.replaceAll("m.bookhost.example", "");
				s = s.replaceAll("index.html", "");
				Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
				intent.putExtra("bid", s);
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		} else {
			// Otherwise the marker is "book"; a url without it opens the web screen.
			int starl = url.indexOf("book");
			if (starl == -1) {
				try {
					Intent intent = new Intent();
					intent.putExtra("titleName", "公告");
					intent.putExtra("myUrl", url);
					intent.setClass(getActivity(), Xs8_News_UserInfo_DuiBa.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Traced for ".../book/123/index.html": the cut gives "book/123/index.html", then
				// "book123index.html", "123index.html" and finally "123", which opens the cover
				// for bid 123.
				String s = url.substring(starl);
				s = s.replaceAll("/", "");
				s = s.replaceAll("book", "");
				s = s.replaceAll("index\\.html", "");
				try {
					// Only a whole integer opens the cover; anything else opens as a web page.
					int bid = Integer.valueOf(s);
					Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
					intent.putExtra("bid", String.valueOf(bid));
					startActivity(intent);
					ActivityAnimation.animation_2in(getActivity());
				} catch (Exception e) {
					Intent intent = new Intent();
					intent.putExtra("titleName", "公告");
					intent.putExtra("myUrl", url);
					intent.setClass(getActivity(), Xs8_News_UserInfo_DuiBa.class);
					startActivity(intent);
				}
			}
		}

	}

	public void showText(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**直接跳转到书店*/
	public void intentToWeb(String url) {
		if (Network.IsHaveInternet(getActivity())) {
			// A url already ending in ?client_auth= is passed on as it is; any other gets the
			// parameter appended, so ".../store" becomes ".../store?client_auth=".
			if (!url.endsWith("?client_auth=")) {
				if (url.equals(AppConfig.getUrlPunch())) {//打卡添加字段接口
					TelephonyManager tm;
					tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = "";
					try {
						deviceId = tm.getDeviceId();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					// For the punch url the device id goes before client_auth; if reading it
					// throws SecurityException the id stays empty.
					url += "?device_id=" + deviceId + "&client_auth=";
				} else {
					url += "?client_auth=";
				}
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), Xs8_News_BookShop.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else {
			// Offline, only a toast is shown and no screen opens.
			showText(getString(R.string.toast_please_opennet));
		}
	}
}
