/*
 * Reader settings screen with three controls: keep screen on, simplified or traditional script,
 * and line spacing levels 1 to 5. Each change is written at once to the QDReaderUserSetting
 * singleton and added as an extra to the single mResultIntent. The result code is 1013 for the
 * screen-on toggle and 1012 for script or spacing. Because one intent collects every extra, the
 * result carries all changes made, with the code of the latest one. Script and spacing choices are
 * also reported to ReaderStatistic with the book and chapter ids from the intent; both ids default
 * to 0.
 */
package com.daltetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.daltetix.base.BaseActivity;
import com.daltetix.widget.ToggleButtonEcy;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器设置
 */
public class ReaderSettingActivity extends BaseActivity implements View.OnClickListener {

	private long mChapterId;
	private long mBookId;
	private ImageView mBackView;
	private TextView mSimplifiedView;
	private TextView mTraditionalView;

	/**
	 * Index i holds the view for spacing level i + 1, so level 3 is at index 2.
	 */
	private List<View> mSpacingViews = new ArrayList<View>(5);
	private TextView mSpacingView1;
	private TextView mSpacingView2;
	private TextView mSpacingView3;
	private TextView mSpacingView4;
	private TextView mSpacingView5;

	private QDReaderUserSetting mUserSetting;
	/**
	 * The currently highlighted level. setSpacingView uses it as the old value and updates it.
	 */
	private int mSpacing;
	private Intent mResultIntent;
	private ToggleButtonEcy mTbnReadLockSreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_setting_layout);
		Intent intent = getIntent();
		mBookId = intent.getLongExtra("bookId", 0);
		mChapterId = intent.getLongExtra("chapterId", 0);
		mResultIntent = new Intent();
		initView();
		initSetting();
	}

	private void initView()
	{
		mBackView = (ImageView) findViewById(R.id.btnBack);
		mTbnReadLockSreen = (ToggleButtonEcy)findViewById(R.id.tbnReadLockSreen);
		mTbnReadLockSreen.setLightRedColor(getResources().getColor(R.color.color_FFD814));
		// Applies the stored wake-lock value to this window right away, so the screen-on flag
		// matches the toggle while the screen is open.
		if (QDReaderUserSetting.getInstance().getSettingWakeLock() == 1){
			mTbnReadLockSreen.setToggleOn();
			initSettingWakeLock(1);
		}else{
			mTbnReadLockSreen.setToggleOff();
			initSettingWakeLock(0);
		}
		mTbnReadLockSreen.setOnToggleChanged(new ToggleButtonEcy.OnToggleChanged() {
			@Override
			public void onToggle(boolean on){
				// The boolean extra is added and the result set on every flip, so the last flip
				// decides the value returned.
				initSettingWakeLock(on ? 1:0);
				mResultIntent.putExtra("SettingDenyLockWhenRead", on);
				setResult(1013, mResultIntent);
			}
		});
		mBackView.setOnClickListener(this);

		mSimplifiedView = (TextView) findViewById(R.id.simplified);
		mTraditionalView = (TextView) findViewById(R.id.traditional);

		mSimplifiedView.setOnClickListener(this);
		mTraditionalView.setOnClickListener(this);

		mSpacingView1 = (TextView) findViewById(R.id.space_1);
		mSpacingView2 = (TextView) findViewById(R.id.space_2);
		mSpacingView3 = (TextView) findViewById(R.id.space_3);
		mSpacingView4 = (TextView) findViewById(R.id.space_4);
		mSpacingView5 = (TextView) findViewById(R.id.space_5);

		mSpacingView1.setOnClickListener(this);
		mSpacingView2.setOnClickListener(this);
		mSpacingView3.setOnClickListener(this);
		mSpacingView4.setOnClickListener(this);
		mSpacingView5.setOnClickListener(this);

		mSpacingViews.add(mSpacingView1);
		mSpacingViews.add(mSpacingView2);
		mSpacingViews.add(mSpacingView3);
		mSpacingViews.add(mSpacingView4);
		mSpacingViews.add(mSpacingView5);
	}

	private void initSetting() {
		mUserSetting = QDReaderUserSetting.getInstance();
		initLineSpaceSetting();
		initJFSetting();
	}

	/**
	 * A stored value outside 1..5 is shown as level 2, but it is not written back to the settings.
	 * Passing -1 as the old level means no previous highlight needs clearing.
	 */
	private void initLineSpaceSetting() {
		mSpacing = mUserSetting.getSettingLineHeight();
		if (mSpacing > 5 || mSpacing < 1) {
			mSpacing = 2;
		}
		setSpacingView(mSpacing, -1);
	}

	/**
	 * Does nothing when the level has not changed. Otherwise the old view is reset only when the
	 * old level is 1..5, and the new one is highlighted. newSpacing must be in 1..5, or the list
	 * lookup throws. Example: going from 2 to 4 resets index 1 and highlights index 3.
	 */
	private void setSpacingView(int newSpacing, int oldSpacing) {
		if (newSpacing == oldSpacing) {
			return;
		} else {
			mSpacing = newSpacing;
		}
		int selectedTextColor = getResources().getColor(R.color.color_1A1B1C);
		int normalTextColor = getResources().getColor(R.color.color_331A1B1C);

		TextView view;
		if (oldSpacing > 0 && oldSpacing < 6) {
			view = (TextView) mSpacingViews.get(oldSpacing - 1);
			view.setBackgroundResource(R.drawable.round_btn_3dp_141a1b1c);
			view.setTextColor(normalTextColor);
		}

		view = (TextView) mSpacingViews.get(newSpacing - 1);
		view.setBackgroundResource(R.drawable.round_btn_3dp_ffd814);
		view.setTextColor(selectedTextColor);
	}

	private void initJFSetting() {
		// Only "1", in any case, means traditional; any other value, including null, shows
		// simplified.
		String bigString = mUserSetting.getSettingBig5();
		setTypefaceView(!"1".equalsIgnoreCase(bigString));
	}

	private void setTypefaceView(boolean isSimplified) {

		mTraditionalView.setBackgroundResource(isSimplified ? R.drawable.round_btn_3dp_141a1b1c
				: R.drawable.round_btn_3dp_ffd814);
		mSimplifiedView.setBackgroundResource(isSimplified ? R.drawable.round_btn_3dp_ffd814
				: R.drawable.round_btn_3dp_141a1b1c);
		int selectedTextColor = getResources().getColor(R.color.color_1A1B1C);
		int normalTextColor = getResources().getColor(R.color.color_331A1B1C);

		mTraditionalView.setTextColor(isSimplified ? normalTextColor : selectedTextColor);

		mSimplifiedView.setTextColor(!isSimplified ? normalTextColor : selectedTextColor);
	}

	private void initSettingWakeLock(int settingWakeLock){
		// Value 1 sets FLAG_KEEP_SCREEN_ON and value 0 clears it; other values leave the window
		// unchanged.
		switch (settingWakeLock){
			case 1:
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				return;
			case 0:
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				return;
			default:
				return;

		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.simplified:
			onTypefaceChoose(true);
			break;
		case R.id.traditional:
			onTypefaceChoose(false);
			break;
		case R.id.space_1:
			onSpacingChoose(1);
			break;
		case R.id.space_2:
			onSpacingChoose(2);
			break;
		case R.id.space_3:
			onSpacingChoose(3);
			break;
		case R.id.space_4:
			onSpacingChoose(4);
			break;
		case R.id.space_5:
			onSpacingChoose(5);
			break;
		}
	}

	private void onTypefaceChoose(boolean isSimplified) {
		setTypefaceView(isSimplified);

		// "0" stores simplified and "1" stores traditional. The extra is read back from the
		// setting rather than taken from the local value.
		String value = (isSimplified ? "0" : "1");
		mUserSetting.setSettingBig5(value);
		mResultIntent.putExtra("SettingBig5", mUserSetting.getSettingBig5());
		setResult(1012, mResultIntent);
		ReaderStatistic.statisticReaderSimplifyOrTraditional("" + mBookId, "" + mChapterId, "" + isSimplified);
	}

	/**
	 * Saving, the result and the statistic happen even when the same level is tapped again. Only
	 * the view update is skipped, because setSpacingView compares against mSpacing.
	 */
	private void onSpacingChoose(int newSpacing) {
		mUserSetting.setSettingLineHeight(newSpacing);
		mResultIntent.putExtra("SettingLineHeight", mUserSetting.getSettingLineHeight());
		setResult(1012, mResultIntent);
		setSpacingView(newSpacing, mSpacing);
		ReaderStatistic.statisticReaderSpacing("" + mBookId, "" + mChapterId, "" + newSpacing);
	}

}
