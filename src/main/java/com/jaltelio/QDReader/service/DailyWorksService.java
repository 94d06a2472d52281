/*
 * Runs the app's background housekeeping: on creation it registers a receiver for four app
 * broadcasts, sets two repeating alarms that restart this service with action strings, and submits
 * an InitTask to thread pool 1. Every start command goes through handleIntent. A REGISTERED_REMIND
 * intent starts a countdown from its timeNum extra; any other intent first records the install
 * time on first run and then passes a non-empty action to an ActionTask on pool 1. The
 * package-private methods fetch and store preload books, report analytics at most once per
 * calendar day, and upload stored read records. Values kept in QDConfig settings carry state
 * between runs.
 */
package com.jaltelio.QDReader.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.jaltelio.QDReader.components.api.PreloadApi;
import com.jaltelio.QDReader.components.book.BookManager2;
import com.jaltelio.QDReader.components.sqlite.ReadRecordDao;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.io.AssetUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.network.UploadCallback;
import com.jaltelio.QDReader.core.tracking.ActionReporter;
import com.jaltelio.QDReader.core.tracking.AnalyticsEvent;
import com.jaltelio.QDReader.core.util.Base64Util;
import com.jaltelio.QDReader.core.util.CryptoUtil;
import com.jaltelio.QDReader.core.util.StringUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyWorksService extends Service {
	private AlarmManager alarmManager;

	private static int interval = 60 * 1000;
	private static int delay = 5 * 1000;
	/**
	 * The deprecated Date constructor counts years from 1900 and months from zero. handleIntent
	 * records an install time only when the clock is later than this value.
	 */
	Date minInstallDate = new Date(114, 0, 27);

	private final BroadcastReceiver actionReceiver = new ActionReceiver(this);
	private CountDownTimer countDownTimer;
	/**
	 * Static, so other classes can read it without an instance. It is false while a countdown
	 * started by startCountdown runs and is set back to true when that countdown is cancelled.
	 */
	static boolean timerIdle = true;
	private UploadCallback readRecordCallback=new ReadRecordListener(this);

	RemoteNotifyHelp remoteNotifyHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Cancels any running countdown first, so only one timer ticks at a time. timenum is in
	 * seconds and the timer ticks once a second; for example, timeNum 30 gives a 30000 ms timer
	 * with about 30 ticks.
	 */
	private void startCountdown(int timenum) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			timerIdle=true;
		}
		countDownTimer = new PreloadCountDownTimer(this,timenum * 1000, 1000);


		timerIdle = false;

		countDownTimer.start();

	}



	final void fetchPreloadList(){
		// The request is asynchronous, and its result goes to PreloadCallback, which holds this
		// service.
		PreloadApi.fetchPreloadBooks(getApplicationContext(),0,new PreloadCallback(this));
	}

	/**
	 * A null result, or any exception while saving, falls back to the bundled asset list. That
	 * fallback only acts while isPreloadBookSetFirstTime is still NO.
	 */
	private void handlePreloadData(JSONObject data) {
		if (data != null) {
			try {
				savePreloadBooks(data);
			} catch (Exception e) {
				QDLog.exception(e);
				loadLocalPreloadBooks();
			}
		} else {
			loadLocalPreloadBooks();
		}
	}

	/**
	 * Walks Data from last to first, so the id list is built in reverse order. For ids [A, B, C]
	 * the loop appends "C," then "B," then "A", which gives "C,B,A". IDs with IsNewBook 1 go into
	 * liBaoStr, each followed by "=", for example "C=A=". If Data is missing, arrayBook is null
	 * and the exception ends up in handlePreloadData's fallback.
	 */
	private void savePreloadBooks(JSONObject data) {
		JSONArray arrayBook = data.optJSONArray("Data");
		StringBuffer stringBuffer = new StringBuffer();
		String liBaoStr = "";
		for (int i = arrayBook.length() - 1; i >= 0; i--) {
			JSONObject item = arrayBook.optJSONObject(i);
			if (item.optInt("IsNewBook") == 1) {
				liBaoStr += item.optString("BookId") + "=";
			}
			if (i == 0) {
				stringBuffer.append(item.optString("BookId"));
			} else {
				stringBuffer.append(item.optString("BookId"));
				stringBuffer.append(",");
			}
		}

		QDLog.d("闪屏, buffer",stringBuffer.toString());

		String nowPreLoadBooks = QDConfig.getInstance().GetSetting("SettingPreViewLoadedBookIds", "");
		QDLog.d("闪屏, nowPreLoadBooks",nowPreLoadBooks);

		// Books are added only when the new list is non-blank and differs from the last loaded
		// list, so fetching the same list twice changes nothing.
		if (!(StringUtil.isBlank(stringBuffer.toString())) && !stringBuffer.toString().equals(nowPreLoadBooks)) {
			QDLog.d("闪屏, 预装书有变,插入新的");
			for (int i = arrayBook.length() - 1; i >= 0; i--) {
				JSONObject item = arrayBook.optJSONObject(i);
				BookManager2.getInstance().addBook(item, false, false);

				BookManager2.getInstance().setBookExtraValue(item.optLong("BookId"), "Recommendation", item.optString("Recommendation"));
			}
			// Setting the first-time flag to YES here stops loadLocalPreloadBooks from adding the
			// asset list later.
			QDConfig.getInstance().SetSetting("SettingPreViewBookIds", stringBuffer.toString());
			QDConfig.getInstance().SetSetting("SettingPreViewLoadedBookIds", stringBuffer.toString());
			QDConfig.getInstance().SetSetting("isPreloadBookSetFirstTime", "YES");
			BookManager2.getInstance().refreshBookList();
			QDConfig.getInstance().SetSetting("liBaoStr", liBaoStr);
		}
	}

	/**
	 * Acts only while the first-time flag is NO. It reads preloadbook.txt, which has the same JSON
	 * shape and id-order rules as savePreloadBooks, but it adds each book inside the same loop.
	 * The settings are written only after the loop, so a failure part way leaves the flag at NO,
	 * while books already added stay added.
	 */
	private void loadLocalPreloadBooks() {
		try {
			if ("NO".equals(QDConfig.getInstance().GetSetting("isPreloadBookSetFirstTime", "NO"))) {
				String liBaoStr = "";
				byte[] byteString= AssetUtil.readAsset(getApplicationContext(), "preloadbook.txt");

						// Decodes the bytes with the platform default charset.
						String jsonData = new String(byteString);
				JSONObject result = new JSONObject(jsonData);
				JSONArray arrayBook = result.optJSONArray("Data");
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = arrayBook.length() - 1; i >= 0; i--) {
					JSONObject item = arrayBook.optJSONObject(i);
					if (item.optInt("IsNewBook") == 1) {
						liBaoStr += item.optString("BookId") + "=";
					}
					if (i == 0) {
						stringBuffer.append(item.optString("BookId"));
					} else {
						stringBuffer.append(item.optString("BookId"));
						stringBuffer.append(",");
					}
					BookManager2.getInstance().addBook(item,false,false);
					BookManager2.getInstance().setBookExtraValue(item.optLong("BookId"), "Recommendation", item.optString("Recommendation"));
				}

				QDConfig.getInstance().SetSetting("SettingPreViewBookIds", stringBuffer.toString());
				QDConfig.getInstance().SetSetting("SettingPreViewLoadedBookIds", stringBuffer.toString());
				QDConfig.getInstance().SetSetting("isPreloadBookSetFirstTime", "YES");
				BookManager2.getInstance().refreshBookList();
				QDConfig.getInstance().SetSetting("liBaoStr", liBaoStr);
			}
		} catch (Exception e) {
			QDLog.exception(e);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
		filter.addAction("com.jaltelio.QDReader.ACTION_UPLOAD_OLD_READ_RECORD");
		filter.addAction("com.jaltelio.QDReader.ACTION_LOAD_PRELOAD_BOOK");
		filter.addAction("com.jaltelio.QDReader.ACTION_BOOK_SHARE_SUCESS");

		registerReceiver(actionReceiver, filter);

		// Both alarms first fire 10 seconds from now (see scheduleAlarm). After that, ACTION_DELAY
		// repeats every 10 minutes and ACTION_ONE_HOUR every hour.
		scheduleAlarm("com.jaltelio.QDReader.DailyWorksService.ACTION_DELAY", 10 * 60 * 1000);
		
		scheduleAlarm("com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_HOUR", 60 * 60 * 1000);

		QDThreadPool.getInstance(1).submit(new InitTask(this));
	}



	/**
	 * Synchronized, so two callers cannot read and upload the records at the same time. A null or
	 * empty record set marks UploadOldReadRecordSuccess as "1" at once; otherwise that flag is
	 * left to readRecordCallback.
	 */
	final synchronized void reportReReadRecords() {
		QDLog.d("reportReadRecord readChapterListFromDb");

		ReadRecordDao dao = new ReadRecordDao();
		if (dao == null) {
			return ;
		}
		JSONArray data = dao.getReadRecords();
		if (data!=null&&data.length() > 0) {
			uploadReadRecords(data, readRecordCallback);
		} else {
			QDConfig.getInstance().SetSetting("UploadOldReadRecordSuccess", "1");
			return ;
		}
	}

	public static void uploadReadRecords(JSONArray data, final UploadCallback callback){
		// new Handler() binds to the calling thread's Looper and throws if that thread has none.
		// The upload itself runs on pool 0.
		final Handler handler = new Handler();
		UploadTask uploadTask = new UploadTask(data,handler,callback);
		QDThreadPool.getInstance(0).submit(uploadTask);
	}


	/**
	 * onStartCommand is overridden without calling super, so the framework does not route starts
	 * through this method. Both methods lead to handleIntent.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		handleIntent(intent);
	}



	/**
	 * A REGISTERED_REMIND intent returns early and skips the install-time check and the action
	 * dispatch. If its timeNum extra is absent, getInt yields 0 and the countdown starts at zero.
	 */
	private void handleIntent(Intent intent){
		if (intent!=null) {
			String action = intent.getAction();
			if (!StringUtil.isBlank(action)
					&& "REGISTERED_REMIND".equals(action)) {
				Bundle extras = intent
						.getExtras();
				if (extras != null) {
					int timenum = extras.getInt("timeNum");
					startCountdown(timenum);
				}
				return;
			}
		}

		String settingInstallTime = QDConfig.getInstance().GetSetting(
				"SettingInstallTime", null);
		long nowTime = System.currentTimeMillis();

		// On first run, SettingOperationCheck becomes "new" if it is unset. The install time is
		// then stored only if the clock is past minInstallDate; otherwise the check value is
		// blanked and the install time stays null, so the check runs again on the next start.
		if (settingInstallTime == null) {
			String tempCheckTime = QDConfig.getInstance().GetSetting(
					"SettingOperationCheck", null);
			if (tempCheckTime == null) {
				QDConfig.getInstance().SetSetting(
						"SettingOperationCheck", "new");
			}

			if (nowTime > minInstallDate.getTime()) {
				QDConfig.getInstance().SetSetting(
						"SettingInstallTime",
						String.valueOf(nowTime));
			} else {
				QDConfig.getInstance().SetSetting(
						"SettingOperationCheck", "");
			}

		} else {
			Long.parseLong(settingInstallTime);
		}
		if (intent != null) {

			final String action = intent.getAction();

			QDLog.dSaveLog("DailyWorksService", "onstart:" + action);

			// Alarm actions arrive here and run on pool 1. Intents with no action, such as the
			// self-restart from onDestroy, stop after the install-time check.
			if (!TextUtils.isEmpty(action)) {
				QDThreadPool.getInstance(1).submit(new ActionTask(this,action));
			}
		}
	}

	/**
	 * Cancels the alarm for the same action first, so calling this again replaces the alarm
	 * instead of adding one. RTC alarms do not wake the device. The first trigger is 10 seconds
	 * away and the period is i ms.
	 */
	private void scheduleAlarm(String ACTION, long i) {
		if (this == null) {
			return;
		}
		// 设定动作对应的闹钟
		cancelAlarm("" + ACTION);
		Intent mIntent = new Intent(this, DailyWorksService.class);
		mIntent.setAction(ACTION);
		PendingIntent mPendIntent = PendingIntent.getService(this, 0, mIntent,
				0);

		if (alarmManager != null) {
			alarmManager.setRepeating(AlarmManager.RTC,
					System.currentTimeMillis() + 10 * 1000, i, mPendIntent);
		}
	}

	private void cancelAlarm(String ACTION) {
		try {
			// AlarmManager.cancel finds the alarm by an equal intent, meaning the same component
			// and action, so this intent must be built exactly as scheduleAlarm builds it.
			Intent mIntent = new Intent(this, DailyWorksService.class);
			mIntent.setAction(ACTION);
			PendingIntent mPendIntent = PendingIntent.getService(this, 0,
					mIntent, 0);

			// 取消闹钟
			if (alarmManager != null) {
				alarmManager.cancel(mPendIntent);
			}
		} catch (Exception e) {
			QDLog.exception(e);
		}
	}

	/**
	 * Replaces the hourly alarm from onCreate, because it uses the same action. The random part is
	 * drawn once per call, and the result is used both as the first delay and as the period. For
	 * example, a random value of 0.5 gives 3,600,000 + 150,000 = 3,750,000 ms.
	 */
	final void initOneHourAlarm() {
		if (this == null) {
			return;
		}
		cancelAlarm("com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_HOUR");
		Intent mIntent = new Intent(this, DailyWorksService.class);
		mIntent.setAction("com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_HOUR");
		PendingIntent mPendIntent = PendingIntent.getService(this, 0, mIntent,
				0);

		// one hour plus a random delay of up to five minutes
		long intervalMillis = (long) (1*60*60* 1000 + Math.random() * 5 * 60 * 1000);
		long triggerAtMillis = System.currentTimeMillis()
				+ intervalMillis;

		QDLog.dSaveLog("DailyWorksService", "initOneHourAlarm:"+new Date(triggerAtMillis).toLocaleString());
		alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, intervalMillis,
				mPendIntent);
	}

	@Override
	public void onDestroy() {
		QDLog.d("DailyWorksService onDestroy()");
		super.onDestroy();

		try {
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			QDLog.exception(e);
		}

		// Starts the service again right after it is destroyed. This explicit intent carries no
		// action, so handleIntent only runs the install-time check.
		Intent recyle_service = new Intent();
		recyle_service.setClass(this, DailyWorksService.class);
		this.startService(recyle_service);
		super.onDestroy();
	}

	/**
	 * The first call only stores the current time and reports. Later calls compare the local day,
	 * month and year of the stored time with now, and report and restamp only when they differ, so
	 * at most one report is sent per calendar day. Nothing is reported if SetSetting returns
	 * false.
	 */
	final void runDayTask() {
		QDLog.dSaveLog("DailyWorksService", "dayTask");
		String currentUpdateStatisticsTime = QDConfig.getInstance()
				.GetSetting("SettingCofUpdateTime", null);
		if (currentUpdateStatisticsTime == null) {
			if (QDConfig.getInstance().SetSetting(
					"SettingCofUpdateTime",
					"" + System.currentTimeMillis())) {
				ActionReporter.report("", true,
						new AnalyticsEvent(20162001, "DailyWorksService"),
						new AnalyticsEvent(20162002, "DailyWorksService"),
						new AnalyticsEvent(20162003, AppConfig.getAppInfo()),
						new AnalyticsEvent(20162004,
								StringUtil
										.formatTime(System.currentTimeMillis())));
			}

			return;
		}
		long time = Long.parseLong(currentUpdateStatisticsTime);
		Date update = new Date(time);
		Date now = new Date(System.currentTimeMillis());
		QDLog.dSaveLog("DailyWorksService", "update:" + update.getDate() + "  "
				+ update.getMonth() + "  " + update.getYear());
		QDLog.dSaveLog("DailyWorksService", "now:" + now.getDate() + "  "
				+ now.getMonth() + "  " + now.getYear());
		if (update.getDate() != now.getDate()
				|| update.getMonth() != now.getMonth()
				|| update.getYear() != now.getYear()) {
			if (QDConfig.getInstance().SetSetting(
					"SettingCofUpdateTime",
					"" + System.currentTimeMillis())) {
				QDLog.dSaveLog("DailyWorksService", "dayTask:save");
				ActionReporter.report("DailyWorksService",
						true, new AnalyticsEvent(20162001,
								"DailyWorksService"), new AnalyticsEvent(
								20162002, "DailyWorksService"),
						new AnalyticsEvent(20162003, AppConfig
								.getAppInfo()), new AnalyticsEvent(
								20162004, StringUtil
										.formatTime(System.currentTimeMillis())));
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// START_STICKY lets the system recreate the service after it is killed, with a null
		// intent, which handleIntent treats as a plain install-time check.
		return START_STICKY;
	}






	
	
	/**
	 * Base64-decodes the input, decrypts it with the fixed key and parses the last comma-separated
	 * field; for example, the plaintext "abc,42" gives 42. Empty input, a null decrypt result or
	 * any exception gives 0.
	 */
	private long decryptTimestamp(String dateString) {
		long returnNum = 0;
		if (dateString == null || dateString.length() == 0) {
			return returnNum;
		}

		try {
			byte[] buf = Base64Util.decode(dateString);
			byte[] bptext = CryptoUtil.decrypt(buf, "0821CAAD409B8402");
			if (bptext != null) {
				dateString = new String(bptext, "UTF-8");
				if (dateString == null || dateString.length() == 0) {
					return returnNum;
				}
				String[] dates = dateString.split(",");
				returnNum = Long.parseLong(dates[dates.length - 1]);
			}
		} catch (Exception e) {
			QDLog.exception(e);
		}

		return returnNum;
	}

	/**
	 * Joins deviceId and timestamp as "deviceId,timestamp" and encrypts them with the same key as
	 * decryptTimestamp. Any exception returns an empty string.
	 */
	final String encryptTimestamp(String deviceId, long timestamp) {
		String returnString = "";
		try {
			returnString = CryptoUtil.encrypt(deviceId + "," + timestamp,
					"0821CAAD409B8402");
		} catch (Exception e) {
			QDLog.exception(e);
		}
		return returnString;
	}

}
