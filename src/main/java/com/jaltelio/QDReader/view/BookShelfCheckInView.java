/*
 * Shows a bookshelf header with a book-list card (title, description and up to three covers) and a
 * check-in button whose label, description and enabled state follow the login and check-in state
 * reported by the hosting BaseActivity. loadCheckInData fetches the list data and, for logged-in
 * users, the check-in status; bindData and updateButtonState then render them. onClick picks its
 * action from the button's current label text, so the label set by updateButtonState is also the
 * state that chooses between login, lottery, re-check-in and check-in. The widgets exist only
 * after onFinishInflate, and checkInCallBack must be set before a logged-in user clicks.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.QDLoginActivity;
import com.jaltelio.QDReader.components.api.ApiExecutor;
import com.jaltelio.QDReader.components.api.CheckInListener;
import com.jaltelio.QDReader.components.api.CheckInManager;
import com.jaltelio.QDReader.components.api.CheckInRemindInfo;
import com.jaltelio.QDReader.components.api.CheckInStatusListener;
import com.jaltelio.QDReader.components.api.LotteryCallback;
import com.jaltelio.QDReader.components.api.LotteryListener;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.entity.CheckInReminderAward;
import com.jaltelio.QDReader.components.entity.LuckyDraw;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.tracking.ActionReporter;
import com.jaltelio.QDReader.widget.QDTripleOverloppedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfCheckInView extends RelativeLayout implements View.OnClickListener
{
	private LayoutInflater inflater;
	private BaseActivity activity;
	private QDTripleOverloppedImageView coverImage;
	private TextView titleView;
	private TextView subTitleView;
	private TextView descView;
	private TextView checkInButton;
	private CheckInListener reCheckInCallBack;
	private CheckInStatusListener checkInCallBack;
	private View shadowView;
	private List<Object> items = new ArrayList<Object>();
	/**
	 * Check-in state copied from the activity when the status load finishes; updateButtonState
	 * reads these to pick the label and description.
	 */
	int luckyDrawCount = 0;
	boolean hasCheckedIn;
	/**
	 * Time of the last accepted loadCheckInData call in milliseconds; the initial 0 lets the first
	 * call through.
	 */
	private long lastRequestTime = 0;
	int totalCheckInDays = 0;
	int missedCheckInCount = 0;
	private View contentView;
	
	/**
	 * May be null; when set, it is told to refresh after a lottery result or after a non-null
	 * re-check-in award.
	 */
	LotteryListener userCheckInStatusCallBack;
	
	public BookShelfCheckInView(Context context)
	{
		super(context);
		// The cast requires a BaseActivity context; any other context throws ClassCastException
		// here.
		activity = (BaseActivity) context;
	}

	public BookShelfCheckInView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		activity = (BaseActivity) context;
	}
	
	public void setExcuteUserCheckInCallBack(CheckInStatusListener loginCall){
		this.checkInCallBack = loginCall;
	}
	
	public void setExcuteUserReCheckInCallBack(CheckInListener recheckInCallBack){
		this.reCheckInCallBack = recheckInCallBack;
	}
	
	public void setUserCheckInStatusCallBack(LotteryListener checkCheckInStatuslistener){
		this.userCheckInStatusCallBack = checkCheckInStatuslistener;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The views are built here rather than in the constructors, so no widget field is usable
		// until inflation finishes.
		initView();
	}

	private void initView()
	{
		inflater = LayoutInflater.from(activity);
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		int shuhuangType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingReadXListType", "0"));
		// Inflated with a null root, so layout attributes on the layout's root are not applied;
		// addView below attaches it with default params.
		contentView = inflater.inflate(R.layout.bookshelf_checkin_shuhuang_view, null);
		setBackgroundResource(R.color.transparent);
		checkInButton = (TextView) contentView.findViewById(R.id.checkin_button);
		shadowView = contentView.findViewById(R.id.check_in_shadow);
		titleView = (TextView) contentView.findViewById(R.id.checkin_title_txv);
		subTitleView = (TextView) contentView.findViewById(R.id.checkin_fu_title_txv);
		descView = (TextView) contentView.findViewById(R.id.checkin_des);
		coverImage = (QDTripleOverloppedImageView) contentView.findViewById(R.id.tivCoverImg);
		// The button and both layouts share this view's onClick, which tells them apart by id.
		checkInButton.setOnClickListener(this);
		contentView.findViewById(R.id.checkin_layout).setOnClickListener(this);
		contentView.findViewById(R.id.shuhuang_layout).setOnClickListener(this);
		this.addView(contentView);
	}
	
	public void loadCheckInData(){
		// requests are throttled to one every two seconds
		if (System.currentTimeMillis() - lastRequestTime > 2000) {
			// The timestamp is updated before the requests start, so a second call inside the
			// window is dropped even if the first request fails.
			lastRequestTime = System.currentTimeMillis();
			// The list data is read back from the CheckInManager singleton when the load
			// completes; it is not handed to the listener.
			CheckInManager.getInstance().loadShuHuangData(getContext(), new ApiExecutor.ExecuteWithoutLoginListener() {
				public void onExecuteWithoutLogin() {
					JSONObject data = CheckInManager.getInstance().getShuHuangData();
					bindData(data);
				}
			});
			// Logged-out users skip the status request, and updateButtonState shows the
			// qiandao_txt prompt without looking at the stored status fields.
			boolean isLogin = activity.isLogin();
			if(!isLogin){
				updateButtonState();
			}else{
				// On completion the listener copies the four status values from the activity into
				// this view's fields, then redraws the button and shakes it if it still asks for
				// an action.
				CheckInManager.getInstance().loadCheckInStatus(getContext(),new ApiExecutor.ExecuteWithLoginListener() {
					public void onExecuteWithoutLogin() {
						hasCheckedIn = activity.isCheckIn();
						totalCheckInDays = activity.getTotalCheckInDays();
						luckyDrawCount = activity.getLuckyDrawCount();
						missedCheckInCount = activity.getCheckInMissedCount();
						updateButtonWithShake();
					}
				});
			}
		}
	}
	
	/**
	 * Missing keys give empty text through optString. A missing BookList gives -1 to every cover.
	 * The first book goes to the middle cover, the second to the left and the third to the right.
	 */
	private void bindData(JSONObject json) {
		titleView.setText(json.optString("Title"));
		subTitleView.setText(json.optString("Description"));
		coverImage.setMiddleBookCover(getFirstBookId(json.optJSONArray("BookList")));
		coverImage.setLeftBookCover(getSecondBookId(json.optJSONArray("BookList")));
		coverImage.setRightBookCover(getThirdBookId(json.optJSONArray("BookList")));
	}

	/**
	 * Returns the BookId of element 0, or -1 when the array is null or empty, the element is not
	 * an object, or it has no BookId. For [{BookId:5}] this returns 5, while getSecondBookId and
	 * getThirdBookId return -1.
	 */
	public long getFirstBookId(JSONArray array){
		long result = -1;
		if(array!=null&&array.length()>0){
			JSONObject dataJSON = array.optJSONObject(0);
			if(dataJSON!=null){
				result = dataJSON.optLong("BookId",-1);
			}
		}
		return result;
	}
	
	/**
	 * Same as getFirstBookId but for index 1, so it needs at least two elements.
	 */
	public long getSecondBookId(JSONArray array){
		long result = -1;
		if(array!=null&&array.length()>1){
			JSONObject dataJSON = array.optJSONObject(1);
			if(dataJSON!=null){
				result = dataJSON.optLong("BookId",-1);
			}
		}
		return result;
	}
	
	/**
	 * Same lookup for index 2, so it needs at least three elements.
	 */
	public long getThirdBookId(JSONArray array){
		long result = -1;
		if(array!=null&&array.length()>2){
			JSONObject dataJSON = array.optJSONObject(2);
			if(dataJSON!=null){
				result = dataJSON.optLong("BookId",-1);
			}
		}
		return result;
	}
	
	/**
	 * Shakes the button only when updateButtonState reports that it still invites an action.
	 */
	final void updateButtonWithShake() {
		if (updateButtonState()) {
			shakeView(checkInButton);
		}
	}
	
	/**
	 * Each call first resets visibility, enabled state and background, so an earlier disabled look
	 * does not stick. The checks run in order and later ones overwrite earlier text. It returns
	 * false only for a logged-in user who has checked in with no missed days and no lottery
	 * chances. Example: hasCheckedIn=true and missedCheckInCount=2 shows buqian_txt with "2",
	 * whatever luckyDrawCount is.
	 */
	final boolean updateButtonState() {
		boolean animated = true;
		checkInButton.setVisibility(View.VISIBLE);
		checkInButton.setEnabled(true);
		checkInButton.setBackgroundResource(R.drawable.bookshelf_checkin_button_bg);
		if(!activity.isLogin()){
			checkInButton.setText(activity.getString(R.string.qiandao_txt));
			descView.setText(activity.getString(R.string.qiandao_des_txt));
		}else{
			if(!hasCheckedIn){
				checkInButton.setText(activity.getString(R.string.qiandao_txt));
				descView.setText(activity.getString(R.string.qiandao_des_txt));
			}
			
			if(hasCheckedIn&&missedCheckInCount > 0){
				//已签到但是漏签了
				checkInButton.setText(activity.getString(R.string.buqian_txt));
				descView.setText(String.format(activity.getString(R.string.qiandao_louqian_txt), String.valueOf(missedCheckInCount)));
			}else{
				if(hasCheckedIn&&luckyDrawCount > 0){
					//已签到状态, 有抽奖
					checkInButton.setText(activity.getString(R.string.choujiang_txt));
					descView.setText(activity.getString(R.string.qiandao_des_txt));
				}
				
				if(hasCheckedIn&&luckyDrawCount <= 0){
					//已签到, 无抽奖
					checkInButton.setEnabled(false);
					checkInButton.setBackgroundResource(R.drawable.bookshelf_checkin_button_disable_bg);
					checkInButton.setText(activity.getString(R.string.yi_qiandao_txt));
					descView.setText(String.format(activity.getString(R.string.qiandao_tian_txt), String.valueOf(totalCheckInDays)));
					animated = false;
				}
			}
		}
		return animated;
	}
	
	/**
	 * Pulses the scale on both axes together over 2 seconds, out to 1.06, in to 0.96 and back to
	 * 1.0, using the NineOldAndroids animation classes.
	 */
	private void shakeView(View v) {
		com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
		com.nineoldandroids.animation.ObjectAnimator animator1 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(v, "scaleX", new float[]{1.0f, 1.06f, 1.0f, 0.96f, 1.0f});
		com.nineoldandroids.animation.ObjectAnimator animator2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(v, "scaleY", new float[]{1.0f, 1.06f, 1.0f, 0.96f, 1.0f});
		set.play(animator1).with(animator2);
		set.setDuration(2000L);
		set.start();
	}
	
	/**
	 * Does nothing when logged out. Otherwise it checks in and, once that completes, asks
	 * checkInCallBack for a lottery whose result goes to checkInListener. checkInCallBack is
	 * dereferenced, so it must have been set.
	 */
	public void executeCheckIn() {
		if(activity.isLogin()){
			CheckInManager.getInstance().doCheckIn(activity, checkInCallBack, new ApiExecutor.ExecuteWithLoginListener() {
				@Override public void onExecuteWithoutLogin() {
					checkInCallBack.doLottery(checkInListener);
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		// The branches below compare the button text with string resources, so they depend on
		// updateButtonState having set one of those exact labels.
		if (v.getId() == R.id.checkin_button) {
			ActionReporter.report("", false);
			if(!activity.isLogin()){
				//未登录
				if(checkInButton.getText().toString().equals(activity.getString(R.string.choujiang_txt))){
					activity.Login();
				}else{
					Intent intent = new Intent();
					intent.setClass(activity, QDLoginActivity.class);
					// Request code 138 identifies this launch when the result comes back to the
					// activity.
					activity.startActivityForResult(intent, 138);
				}
			}else{
				//已登录
				if(checkInButton.getText().toString().equals(activity.getString(R.string.choujiang_txt))){
					checkInCallBack.doLottery(checkInListener);
				}else if(checkInButton.getText().toString().equals(activity.getString(R.string.buqian_txt))){
					checkInCallBack.doReCheckIn(reCheckInListener);
				}else{
					// Any other label, normally qiandao_txt, runs the same check-in-then-lottery
					// sequence as executeCheckIn.
					CheckInManager.getInstance().doCheckIn(activity, checkInCallBack, new ApiExecutor.ExecuteWithLoginListener() {
						@Override public void onExecuteWithoutLogin() {
							checkInCallBack.doLottery(checkInListener);
						}
					});
				}
			}
		}else if(v.getId() == R.id.checkin_layout){
			//日历打卡
			ActionReporter.report("", false);
			activity.openInternalUrl(Urls.getH5CheckInUrl(Urls.defaultPkgId),false,false);
		}
		else if(v.getId() == R.id.shuhuang_layout){
			//书荒单
			ActionReporter.report("", false);
			activity.goToShuHuangiList();
		}
	}
	
	/**
	 * A non-null LuckyDraw runs its own lottery flow on the activity. The status listener is
	 * notified in every case, including a null result.
	 */
	LotteryCallback checkInListener = new LotteryCallback() {
		@Override
		public void onExecute(LuckyDraw result) {
			if(result!=null){
				result.doLottery(activity);
			}
			if(userCheckInStatusCallBack!=null){
				userCheckInStatusCallBack.checkInStatus();
			}
		}
	};
	
	/**
	 * Notifies the status listener only when an award comes back; a null result leaves the owner
	 * unnotified.
	 */
	CheckInRemindInfo reCheckInListener = new CheckInRemindInfo() {
		
		@Override
		public void onExecute(CheckInReminderAward result) {
			if(result!=null){
				if(userCheckInStatusCallBack!=null){
					userCheckInStatusCallBack.checkInStatus();
				}
			}
		}
	};
}
