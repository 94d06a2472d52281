/*
 * Lists a user's premium records in a pull-to-refresh list, fetched one page at a time through an
 * HTTP task whose listener hands the result to onResult. Refresh resets the page number to 1 so
 * results replace the list, while load-more keeps it so results are appended. An isLoad flag
 * blocks a second request until onLoad clears it. Row 0 of the list is a header showing the
 * remaining total, and the other rows map onto the fetched records.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Premium;
import cn.xs8.app.content.UserPremium;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class Xs8_News_UserInfo_UserPremium_NowFrame extends Fragment implements
		XListView.IXListViewListener {
	protected XListView mBookListView;

	PremiumAdapter mAdapter;
	View mView;
	/**
	 * Page number sent with the next request; it rises by one after each page that returns
	 * records.
	 */
	public int pageNum = 0;

	private Handler mHandler;

	private View mTitle;

	LayoutInflater mInflater;

	private List<Premium> premiumlist = new ArrayList<Premium>();

	public TextView showErrorTextView;

	/**
	 * Record mode sent as the last request parameter; "0" lists current records and picks the
	 * due-date label in rows.
	 */
	public String isNow = "0";

	/**
	 * Header text in three parts; index 1 holds the remaining total and is replaced after each
	 * first-page result.
	 */
	String[] widght_s = new String[] { "您还有赠送的", "0", AppConfig.COBIN_NAME
			+ "未使用" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		pageNum = 1;
		mView = inflater.inflate(R.layout.xs8_news_userinfo_premium_frame,
				null);

		mTitle = getActivity().getLayoutInflater().inflate(
				R.layout.xs8_news_userinfo_log_item_title_new, null);
		Custom_Ui_Control.setLogItemTitle(mTitle, widght_s[0], widght_s[1],
				widght_s[2]);
		mBookListView = (XListView) mView
				.findViewById(R.id.xs8_news_userpremium_list);
		mBookListView.setPullLoadEnable(false);

		mAdapter = new PremiumAdapter();
		mBookListView.setAdapter(mAdapter);
		mBookListView.setXListViewListener(this);
		mHandler = new Handler();
		setUserVisibleHint(true);
		showErrorTextView = (TextView) mView
				.findViewById(R.id.tv_show_connection_network_failed_pay);
		// Puts the list into its refreshing state as soon as the view is built.
		mBookListView.startRefresh();

		return mView;
	}

	/**
	 * Shows an error text only when no records are held, so a failed refresh keeps earlier rows
	 * visible; true gives the load-failed text, false the no-records text.
	 */
	public void isError(boolean isTimeout) {
		if (isTimeout) {
			if (premiumlist.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			}
		} else {
			if (premiumlist == null || premiumlist.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("暂无记录");
			}
		}
	}

	/**
	 * Does nothing while a request is outstanding. The request carries, in order, the task id, the
	 * user id, the page number and the record mode.
	 */
	public void loadDate() {
		if (!isLoad) {
			isLoad = true;
			if (Xs8_Application.isHaveInternet()) {

				new HttpInterfaceTask(getActivity(), mGetPremiumListener)
						.execute(HttpInterface.TASK_USER_PREMIUM_LIST_STRING,
								GeneralUtil.getUid(getActivity()),
								String.valueOf(pageNum),isNow);
			} else {
				toast("请联网重试 ！");
				// Ending the refresh 1500 ms later keeps the indicator up briefly, and isLoad
				// stays true until then, so repeated pulls are ignored.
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
	public void onRefresh() {
		// Posting runs the load on the handler's thread after the current callback; resetting the
		// page to 1 makes the result replace the list.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
				loadDate();
			}
		});

	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				loadDate();
			}
		});

	}

	/**
	 * Every finished load must reach here, since isLoad stays true until this runs and loadDate
	 * ignores calls meanwhile.
	 */
	protected void onLoad() {
		mBookListView.stopRefresh();
		mBookListView.stopLoadMore();
		mBookListView.setRefreshTime();
		isLoad = false;
	}

	/**
	 * Maps list position 0 to the header and any position n above 0 to record n - 1.
	 */
	public class PremiumAdapter extends BaseAdapter {

		private OneView oneView;
		private LayoutInflater mInflater;
		private Premium premium;

		public PremiumAdapter() {
			this.mInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			// one extra row for the title header
			return premiumlist == null ? 1 : (premiumlist.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			// For example, position 3 returns the record at index 2.
			return (position == 0) ? null : premiumlist.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// The header reuses the single view built in onCreateView instead of a recycled one.
			if (getItemViewType(position) == 1) {
				view = mTitle;
			} else {

				// Row views are inflated once and keep their text views in a tag, so recycled rows
				// skip the lookups.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.xs8_news_userinfo_premium_item, null);
					oneView = new OneView();

					oneView.premium = (TextView) convertView
							.findViewById(R.id.premium);
					oneView.remain = (TextView) convertView
							.findViewById(R.id.remain);
					oneView.create_time = (TextView) convertView
							.findViewById(R.id.create_time);
					oneView.endtime = (TextView) convertView
							.findViewById(R.id.endtime);
					convertView.setTag(oneView);
				} else {
					oneView = (OneView) convertView.getTag();
				}
				try {
					premium = premiumlist.get(position - 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (premium != null) {
					oneView.premium.setText(Html.fromHtml(Custom_Ui_Control
							.getOringString(premium.getPremium())));
					oneView.remain.setText(Html.fromHtml("剩余："
							+ Custom_Ui_Control
									.getOringString(premium.getRemain())
							+ AppConfig.COBIN_NAME));
					oneView.create_time.setText("领取时间："
							+ premium.getCreate_time());
					if (isNow.equals("0")) {
						oneView.endtime.setText("到期时间\n"
								+ premium.getEnd_time());
					} else {
						// History rows whose remaining amount parses to 0 are labelled used, and
						// any others expired.
						if (Integer.valueOf(premium.getRemain()) == 0) {
							oneView.endtime.setText("已使用\n"
									+ premium.getEnd_time());
						} else {
							oneView.endtime.setText("已过期\n"
									+ premium.getEnd_time());
						}
					}
				}
				view = convertView;
			}
			return view;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The header gets type 1 and all other rows get the base type, which is why the type
			// count is 2.
			return position == 0 ? 1 : super.getItemViewType(position);
		}

		private class OneView {
			TextView endtime, premium, remain, create_time;
		}

	}

	public void onSucess() {

	}

	HttpInterfaceListener mGetPremiumListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			// Completes the list's refresh first, then passes the result to the fragment.
			mBookListView.completeRefesh();
			Xs8_News_UserInfo_UserPremium_NowFrame.this.onResult(bean);
		}
	};

	/**
	 * An error result with code -1 is shown as a timeout and any other code as the server message;
	 * both end the load and show the load-failed text.
	 */
	public void onResult(BeanParent bean) {
		UserPremium userpremium = (UserPremium) bean;

		if (userpremium.isErr()) {
			if (userpremium.getErr_code() == -1) {
				toast("连接超时");
			} else {
				toast(userpremium.getErr_msg());
			}
			onLoad();
			isError(true);
		} else {

			List<Premium> list = FastJsonHelper.getListObject(
					userpremium.getLists(), Premium.class);

			// On the first page, a non-empty result replaces the list and advances the page to 2,
			// while an empty one keeps page 1 and shows the no-records text.
			if (pageNum == 1) {
				if (list != null && list.size() > 0) {
					premiumlist.clear();
					premiumlist.addAll(list);
					showErrorTextView.setVisibility(View.GONE);
					pageNum++;
				} else {
					isError(false);
				}
				widght_s[1] = userpremium.getRemain_total();
				Custom_Ui_Control.setLogItemTitle(mTitle, widght_s[0],
						widght_s[1], widght_s[2]);
			} else {
				if (pageNum != 1) {

					// Later pages stop at a null list, which turns off load-more; otherwise
					// records are appended and the page advances.
					if (list == null) {
						toast("已加载到最后一页了");
						mBookListView.setPullLoadEnable(false);
					} else {
						premiumlist.addAll(list);
						pageNum++;
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			onLoad();
		}
	}

	public Xs8_News_UserInfo_UserPremium getPremiumActivity() {
		return (Xs8_News_UserInfo_UserPremium) getActivity();
	}

	/**
	 * True from the moment a request is started until onLoad runs.
	 */
	public boolean isLoad = false;

	/**
	 * Toast结果。
	 * 
	 * @param str
	 */
	public void toast(String str) {
		// Null or empty messages are skipped; the application context is used, so the toast does
		// not depend on the fragment's activity.
		if (str != null && !"".equals(str))
			Toast.makeText(Xs8_Application.getGlobeContext(), str,
					Toast.LENGTH_SHORT).show();
	}
}
