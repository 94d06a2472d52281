/*
 * Shows a month calendar of the user's check-ins and how many more consecutive days are needed for
 * the 7-day and 28-day goals. On creation the grid is built with no dates, then onLoadData
 * requests the signed dates for the month at offset jumpMonth from today, and onResult rebuilds
 * the CalendarAdapter and title from the reply. The previous and next labels, horizontal flings
 * and the 今天 menu item move jumpMonth between -3 and 0 and request again. The streak text is
 * recomputed only while the current month is shown.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.ShareDialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.UserCoin;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.setting.GlobeSet;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.ui.adapter.CalendarAdapter;
import cn.xs8.app.utils.GeneralUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Xs8_News_CheckIn extends Xs8_News_BaseActivity implements
		GestureDetector.OnGestureListener {
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calV = null;
	private GridView gridView = null;
	private TextView topText = null;
	/**
	 * Static, so the month offset is shared by every instance and kept for the life of the
	 * process; a reopened screen starts on the last month viewed.
	 */
	private static int jumpMonth = 0;
	private static int jumpYear = 0;
	/**
	 * Today's year, month and day; month navigation applies offsets to these instead of changing
	 * them.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	private String ruzhuTime;
	private String lidianTime;
	GlobeSet mSet;

	private Bundle bd = null;
	private String state = "";

	private TextView textPre = null;
	private TextView textNext = null;

	private TextView tv7Day = null;
	private TextView tv28Day = null;
	/**
	 * Signed dates from the last successful response; null until one arrives, which is what the
	 * first adapter receives.
	 */
	private List<String> mList = null;
	private Button btnShare = null;

	@SuppressLint("SimpleDateFormat")
	public Xs8_News_CheckIn() {
		// The unpadded pattern still splits into exactly three numeric parts. It captures the date
		// when the activity is constructed, and the 今天 menu item reparses the same string.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		this.currentDate = sdf.format(date);
		this.year_c = Integer.parseInt(currentDate.split("-")[0]);
		this.month_c = Integer.parseInt(currentDate.split("-")[1]);
		this.day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		mSet = GlobeSet.getInstance(this);
	}

	private void initView() {
		setContentView(R.layout.xs8_news_home_checkin);
		xs8_news_init();
		tv7Day = (TextView) findViewById(R.id.xs8_new_home_check_in_with_seven_days);
		tv28Day = (TextView) findViewById(R.id.xs8_new_home_check_in_with_28_days);
		gestureDetector = new GestureDetector(this);
		// This first adapter gets mList as null; onResult replaces it once the real dates arrive.
		calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, mList);
		addGridView();
		gridView.setAdapter(calV);
		onLoadData();
		topText = (TextView) findViewById(R.id.tv_month);
		addTextToTopTextView(topText);

		textPre = (TextView) findViewById(R.id.left_img);
		textPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Going back is allowed down to three months before the current one; the grid
				// itself is refilled only when the reply arrives in onResult.
				if (jumpMonth > -3) {
					addGridView();
					jumpMonth--;
					onLoadData();
				}
			}

		});

		textNext = (TextView) findViewById(R.id.right_img);
		textNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forward movement stops at the current month, offset 0.
				if (jumpMonth < 0) {
					addGridView();
					jumpMonth++;

					onLoadData();
					if (jumpMonth > -3) {
						textPre.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		btnShare = (Button) findViewById(R.id.xs8_news_home_check_in_share);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareDialog dialog = new ShareDialog(Xs8_News_CheckIn.this, null);
				dialog.show();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void onLoadData() {
		// Without a connection nothing is requested, so the shown calendar stays as it was even if
		// jumpMonth has just changed.
		if (Xs8_Application.isHaveInternet()) {
			new HttpInterfaceTask(this, mGetUserSignOnListener)
					.execute(new String[] {
							HttpInterface.TASK_USER_SIGNON_STRING,
							GeneralUtil.getUid(this), getYearAndMonth() });
		} else {
			Toast.makeText(getApplicationContext(), "请联网重试 ！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds the yyyyMM value sent with the request by wrapping non-positive months into earlier
	 * years. For example, month_c 2 with jumpMonth -3 gives stepMonth -1, which becomes 11 with
	 * the year lowered by one. Single-digit months get a leading 0, so month 5 becomes 05.
	 */
	private String getYearAndMonth() {
		int stepYear = year_c + jumpYear;
		int stepMonth = month_c + jumpMonth;
		while (stepMonth <= 0) {
			stepMonth += 12;
			stepYear--;
		}
		return stepMonth < 10 ? String.valueOf(stepYear) + "0"
				+ String.valueOf(stepMonth) : String.valueOf(stepYear)
				+ String.valueOf(stepMonth);
	}

	/**
	 * Forwards the task's result to this activity's onResult.
	 */
	HttpInterfaceListener mGetUserSignOnListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			Xs8_News_CheckIn.this.onResult(bean);
		}
	};

	protected void onResult(BeanParent bean) {
		// The cast assumes the sign-on task always answers with a UserCoin.
		UserCoin userCoin = (UserCoin) bean;
		if (userCoin.isErr()) {
			// Error code -1 gets a fixed timeout message; any other error shows the server's
			// message.
			if (userCoin.getErr_code() == -1) {
				ToastUtil.showToast("网络连接超时，请重试");
			} else {
				ToastUtil.showToast(userCoin.getErr_msg());
			}
		} else {
			mSet.setCheckInSuccess(true);
			mList = FastJsonHelper.getListObject(userCoin.getSigned(), String.class);
			// A new adapter is built from the current offsets so the grid and title show the month
			// that was requested.
			calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c, mList);
			gridView.setAdapter(calV);
			addTextToTopTextView(topText);
			int registerDate = 0;
			// Counts the run of consecutive dates ending at the last entry, reading the list in
			// order. Each pair whose numeric gap after removing hyphens is one of the listed
			// values extends the run, any other gap resets it to 0, and the last entry adds one.
			// Three dates with accepted gaps give 3; a break before the last date gives 1. Entries
			// that don't parse as integers throw NumberFormatException.
			if (jumpMonth == 0) {
				if (mList != null) {
					for (int i = 0; i < mList.size(); i++) {
						String current = mList.get(i).replace("-", "");
						if (i == mList.size() - 1) {
							registerDate++;
						} else {
							String next = mList.get(i + 1).replace("-", "");
							int currentInt = Integer.parseInt(current);
							int nextInt = Integer.parseInt(next);
							int gap = nextInt - currentInt;
							if (gap == 1 || gap == 70 || gap == 71
									|| gap == 73 || gap == 8870) {
								registerDate++;
							} else {
								registerDate = 0;
							}
						}
					}

					// Folds the run into 0..28 while keeping a positive multiple of 28 at 28: 28
					// or 56 give 28, 30 gives 2, and 0 stays 0.
					if (registerDate % 28 == 0 && registerDate != 0) {
						registerDate = 28;
					} else {
						registerDate = registerDate % 28;
					}
					// Days left are counted to the next boundary of 7, 14, 21 or 28. For example,
					// a run of 3 shows 4 for the 7-day goal and 25 for the 28-day goal.
					if (registerDate <= 7) {
						tv7Day.setText("还有" + (7 - registerDate) + "天连续签到满7天得");
						tv28Day.setText("还有" + (28 - registerDate)
								+ "天连续签到满28天得");
					} else if (registerDate <= 14) {
						tv7Day.setText("还有" + (14 - registerDate) + "天连续签到满7天得");
						tv28Day.setText("还有" + (28 - registerDate)
								+ "天连续签到满28天得");
					} else if (registerDate <= 21) {
						tv7Day.setText("还有" + (21 - registerDate) + "天连续签到满7天得");
						tv28Day.setText("还有" + (28 - registerDate)
								+ "天连续签到满28天得");
					} else if (registerDate <= 28) {
						tv7Day.setText("还有" + (28 - registerDate) + "天连续签到满7天得");
						tv28Day.setText("还有" + (28 - registerDate)
								+ "天连续签到满28天得");
					}
				} else {
					// A missing list shows the full 7 and 28 days, the same text an empty list
					// produces.
					tv7Day.setText("还有7天连续签到满7天得");
					tv28Day.setText("还有28天连续签到满28天得");
				}
			}
		}
	}

	@Override
	public void setUpView() {
	}

	@Override
	public void xs8_news_init() {
		// Each bottom navigation id is handed to regThis; the menu button is then hidden when the
		// screen is opened from the reader.
		regThis(R.id.xs8_news_nav_bottom_user);
		regThis(R.id.xs8_news_nav_bottom_search);
		regThis(R.id.xs8_news_nav_bottom_more);
		regThis(R.id.xs8_news_nav_bottom_bookself);
		regThis(R.id.xs8_news_nav_bottom_home);
		regThis(R.id.xs8_news_nav_bottom_back);
		regThis(R.id.xs8_news_nav_bottom_menu);
		if (isFromReader && findViewById(R.id.xs8_news_nav_bottom_menu) != null) {
			findViewById(R.id.xs8_news_nav_bottom_menu).setVisibility(
					View.GONE);
		}
		setUpView();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret = false;
		int gvFlag = 0;
		// A swipe counts when horizontal travel exceeds 120 pixels. Moving the finger left goes
		// forward toward the current month, and moving it right goes back. The method returns true
		// for any swipe past the threshold, even when the offset is already at its limit.
		if (e1.getX() - e2.getX() > 120) {
			if (jumpMonth < 0) {
				addGridView();
				jumpMonth++;
				onLoadData();
				gvFlag++;
				if (jumpMonth > -3) {
					textPre.setVisibility(View.VISIBLE);
				}
			}
			ret = true;
		} else if (e1.getX() - e2.getX() < -120) {
			if (jumpMonth > -3) {
				addGridView();
				jumpMonth--;
				onLoadData();
				gvFlag++;
				// The previous label is hidden at the oldest allowed month and made visible again
				// by forward moves.
				if (jumpMonth == -3) {
					textPre.setVisibility(View.GONE);
				}
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "今天");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case Menu.FIRST:
			int gvFlag = 0;
			// Resets to the current month and reloads; the title is refreshed again in onResult
			// once the new adapter exists.
			jumpMonth = 0;
			jumpYear = 0;
			addGridView();
			year_c = Integer.parseInt(currentDate.split("-")[0]);
			month_c = Integer.parseInt(currentDate.split("-")[1]);
			day_c = Integer.parseInt(currentDate.split("-")[2]);
			onLoadData();
			addTextToTopTextView(topText);
			gvFlag++;
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the grid also reach the gesture detector, so flings there switch months
		// too.
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void addTextToTopTextView(TextView view) {
		// The title reads the year and month from whichever adapter calV currently holds.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月").append("\t");
		view.setText(textDate.toString());
		view.setTextColor(Color.BLACK);
	}

	private void addGridView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// Each call re-fetches the same grid view and replaces its listeners. Touches go to the
		// shared gesture detector, whose false result for down events lets the grid keep handling
		// them.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// Only positions inside the adapter's start and end range, with the 7-cell margins
				// used here, react to clicks.
				if (startPosition <= position + 7
						&& position <= endPosition - 7) {
					// The day is the text before the first dot of the clicked cell's value, and
					// both times get the same month-and-day string.
					String scheduleDay = calV.getDateByClickItem(position)
							.split("\\.")[0];
					String scheduleMonth = calV.getShowMonth();
					ruzhuTime = String.valueOf(scheduleMonth) + "月"
							+ scheduleDay + "日";
					lidianTime = String.valueOf(scheduleMonth) + "月"
							+ scheduleDay + "日";
					// bd is written only when state is ruzhu or lidian.
					if (state.equals("ruzhu")) {
						bd.putString("ruzhu", ruzhuTime);
					} else if (state.equals("lidian")) {
						bd.putString("lidian", lidianTime);
					}
				}
			}

		});
	}

}
