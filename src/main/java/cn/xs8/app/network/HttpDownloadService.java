/*
 * Runs a started Android service that downloads a book's chapters in the background, one book at a
 * time. Each start intent can queue a book, ask for its progress or ask for a pause, and then a
 * DownLoadPool worker thread is started if the last one has ended. The worker takes the head of
 * mDownQueue and splits that book's missing chapters into comma-joined batches of tids. It fetches
 * those batches one by one and reports percent progress, success or failure as broadcasts and as a
 * notification. The queue lists are shared between onStart and the worker, and several of their
 * changes lock on mDownQueue.
 */
package cn.xs8.app.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_More_Download_Manager;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.BookCatalogue;
import cn.xs8.app.content.DownloadBook;
import cn.xs8.app.dao.DataCenterDowload;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.util.CatalogueAnalysis;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.GeneralUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HttpDownloadService extends Service {

	private static final String MSG_NOT_LOGIN = "您没有登录，不可以下载VIP章节";
	private static final String MEG_USER_NOT_VIP = "您当前不是VIP，不能下载VIP章节";
	/**
	 * Static cache filled lazily by getTelephonyManager.
	 */
	private static TelephonyManager tm;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		mDownQueue.clear();
		mFailQueue.clear();
		tids.clear();
		tidsVip.clear();
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			IntentHttpDownloadInfo info = IntentHttpDownloadInfo.getInfo(intent);
			if (info.getBid() != null && !info.getBid().equals("")) {
				switch (info.getTodo()) {
				case 15859713: // 加入下载队列
					putDownload(new DownlodInfo(info.getBid(), info.getDownloadCode()));
					break;
				case 15859714: // 查询下载进度
					// A free-only book (code 15794177, per the check in down) counts its VIP
					// chapters as done. Any other code counts VIP chapters only once their files
					// are saved.
					if(info.getDownloadCode() == 15794177){
						toSendSize(info.getBid(), false);
					}else{
						toSendSize(info.getBid(), true);
					}
					break;
				case 15859715: // 暂停
					synchronized (mDownQueue) {
						mRequsetPause.add(info.getBid());
					}
					break;
				default:
					break;
				}
			}
			synchronized (mDownQueue) {
				mLastStartId = startId;
				if (mPool.end) {
					mPool.end = false;
					new Thread(mPool).start();
				}
			}
		}
	}

	/**
	 * Holds the last server error message from a failed VIP purchase; it is static, so it outlives
	 * this service instance.
	 */
	private static String MEG_ERR = "";
	private static final String MSG_TIME_OUT = "网络连接超时";
	private static final String MSG_COIN_LESS = AppConfig.COBIN_NAME+"不足";

	/**
	 * Ends a book: removes it from the active queue and parks it in mFailQueue, which
	 * putDownload's continue branch searches first. It then broadcasts 100 percent, posts a
	 * notification and stores status 16711696. The try also catches the NumberFormatException that
	 * showNotiface throws for a non-numeric bid.
	 */
	private void downloadOk(DownlodInfo mInfo) {
		try {
			mDownQueue.remove(mInfo);
			mFailQueue.add(mInfo);
			bookDownloadOk(mInfo.bid);
			showNotiface(mInfo.bid, true, "");
			DataCenterDowload.updataDownloadBook(mInfo.bid, null, 16711696);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same sequence as downloadOk without the try; the broadcast carries details as the fail
	 * cause, and status 16711712 is stored.
	 */
	private void downloadFail(DownlodInfo mInfo, String details) {
		mDownQueue.remove(mInfo);
		mFailQueue.add(mInfo);
		bookDownloadFail(mInfo.bid, details);
		showNotiface(mInfo.bid, false, details);
		DataCenterDowload.updataDownloadBook(mInfo.bid, null, 16711712);
	}

	/**
	 * The head of mDownQueue is the book being downloaded, and it stays there until the download
	 * ends, fails or pauses. mPauseQueue and mFailQueue hold entries that putDownload can move
	 * back, and mRequsetPause holds bids whose pause the worker has not yet acted on.
	 */
	List<DownlodInfo> mDownQueue = new ArrayList<DownlodInfo>();
	List<DownlodInfo> mPauseQueue = new ArrayList<DownlodInfo>();
	List<DownlodInfo> mFailQueue = new ArrayList<DownlodInfo>();
	List<String> mRequsetPause = new ArrayList<String>();
	DownLoadPool mPool = new DownLoadPool();
	int mLastStartId;

	/**
	 * Callers return as soon as this gives false, because the queue has just been emptied.
	 */
	protected boolean checkNetwork() {
		boolean back = true;
		// When offline, every queued book moves to mFailQueue and the pending batches are dropped.
		// Each moved book is marked failed.
		if (!HttpInterface.hasNetwork()) {
			int i;
			synchronized (mDownQueue) {
				for (i = 0; i < mDownQueue.size(); i++) {
					DataCenterDowload.updataDownloadBook(mDownQueue.get(i).bid, null, 16711712);
				}
				mFailQueue.addAll(mDownQueue);
				mDownQueue.clear();
				tids.clear();
				tidsVip.clear();
				// 无网络
				toSendBroadcast(15925328);
				System.gc();
			}
			back = false;
		}

		return back;
	}

	/**
	 * Polled by down before each batch, so a pause takes effect only between batches. A match
	 * moves the entry to mPauseQueue, uses up the request and drops the pending batches, and true
	 * tells down to stop.
	 */
	protected boolean checkIsRequestPause(DownlodInfo info) {
		boolean back = false;
		synchronized (mDownQueue) {
			for (int i = 0; i < mRequsetPause.size(); i++) {
				if (mRequsetPause.get(i).equals(info.bid)) {
					mDownQueue.remove(info);
					mPauseQueue.add(info);
					mRequsetPause.remove(i);
					tids.clear();
					tidsVip.clear();
					back = true;
					break;
				}
			}
		}
		return back;
	}

	/**
	 * A null or empty bid sends the broadcast without a bid, and a null bundle sends nothing.
	 */
	protected void toSendBroadcast(int todo, String bid) {
		HttpDownloadM.BroadCastWrap wraper = new HttpDownloadM.BroadCastWrap(todo);
		if (bid != null && !bid.equals("")) {
			wraper.setBid(bid);
		}
		Bundle bundle = wraper.writeToBundle();
		if (bundle != null) {
			toSendBroadcast(bundle);
		}
	}

	protected void toSendBroadcast(int todo) {
		toSendBroadcast(todo, null);
	}

	/**
	 * Every broadcast goes out on HttpDownloadM.BROADCAST_ACTION_ID, with the wrapper's fields as
	 * extras.
	 */
	protected void toSendBroadcast(Bundle bundle) {
		Intent broadCast = new Intent(HttpDownloadM.BROADCAST_ACTION_ID);
		broadCast.putExtras(bundle);
		sendBroadcast(broadCast);
	}

	protected void bookDownloadOk(String bid) {
		HttpDownloadM.BroadCastWrap wraper = new HttpDownloadM.BroadCastWrap(
				100, bid, 15925280);
		Bundle bundle = wraper.writeToBundle();
		if (bundle != null) {
			toSendBroadcast(bundle);
		}
	}

	protected void bookDownloadFail(String bid,String details) {
		HttpDownloadM.BroadCastWrap wraper = new HttpDownloadM.BroadCastWrap(
				100, bid, 15925296);
		wraper.setFail_cause(details);
		Bundle bundle = wraper.writeToBundle();
		toSendBroadcast(bundle);
	}

	/**
	 * size is a percent from 0 to 100.
	 */
	protected void toSendSize(String bid, int size) {
		HttpDownloadM.BroadCastWrap wraper = new HttpDownloadM.BroadCastWrap(
				size, bid,
				15925264);
		Bundle bundle = wraper.writeToBundle();
		if (bundle != null) {
			toSendBroadcast(bundle);
		}
	}

	protected void toSendSize(String bid, boolean contentvip) {
		int cur = getBookPrecent(bid, contentvip);

		toSendSize(bid, cur);
	}

	/**
	 * A chapter counts as present when its file holds more than one byte, or, with contentVip
	 * false, whenever it is VIP. Example: 40 chapters, 10 of them VIP, 20 free files saved,
	 * contentVip false gives (10 + 20) / 40 = 0.75, so 75. The int cast truncates, so 99.9 reports
	 * 99; an empty catalogue gives 0/0 = NaN, which the cast turns into 0; no catalogue gives 0.
	 */
	private int getBookPrecent(String bid, boolean contentVip) {
		List<BookCatalogue> catalogues = loadChapter(bid);
		int cur = 0;
		if (catalogues != null) {
			float downloaded = 0;
			float totalsize = catalogues.size();
			while (!catalogues.isEmpty()) {
				BookCatalogue info = catalogues.remove(0);

				File file = new File(PathUtils.getSingleChapterPath(bid, info.getTid()));

				if (!contentVip && info.isVip()) {
					downloaded++;
				} else if (file.exists() && file.length() > 1) {
					downloaded++;
				}
			}
			cur = (int) ((downloaded / totalsize) * 100);
		} else {
			System.gc();
		}

		return cur;
	}
	/**
	 * 获取本地章节列表
	 */
	public List<BookCatalogue> loadChapter(String bid) {
		// Stays null when the catalogue file cannot be parsed, and callers read null as no local
		// catalogue.
		List<BookCatalogue> catalogues = null;
		try {
			catalogues = CatalogueAnalysis.analysisInfos(new File(PathUtils.getBookCataloguePath(bid)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return catalogues;
	}

	protected void putDownload(DownlodInfo info) {
		synchronized (mDownQueue) {
			int i;
			boolean exsit = false;
			// 继续下载
			if (info.downloadCode == 15794180) {
				for (i = 0; i < mFailQueue.size(); i++) {
					if (mFailQueue.get(i).bid.equals(info.bid)) {
						mDownQueue.add(mFailQueue.remove(i));
						return;
					}
				}
				for (i = 0; i < mPauseQueue.size(); i++) {
					if (mPauseQueue.get(i).bid.equals(info.bid)) {
						mDownQueue.add(mPauseQueue.remove(i));
						return;
					}
				}
				for (i = 0; i < mRequsetPause.size(); i++) {
					if (mRequsetPause.get(i).equals(info.bid)) {
						mRequsetPause.remove(i);
						return;
					}
				}
				DownloadBook book = DataCenterDowload.getBook(info.bid);
				if (book != null) {
					info.downloadCode = book.getDownloadConfig();
				}
				mDownQueue.add(info);
			} else {
				// Any other code queues a bid once: a bid already active is left alone, and a
				// paused one is moved back with its old downloadCode rather than the new one.
				for (i = 0; i < mDownQueue.size(); i++) {
					if (mDownQueue.get(i).bid.equals(info.bid)) {
						exsit = true;
					}
				}
				for (i = 0; i < mPauseQueue.size(); i++) {
					if (mPauseQueue.get(i).bid.equals(info.bid)) {
						exsit = true;
						mDownQueue.add(mPauseQueue.remove(i));
						break;
					}
				}
				if (!exsit) mDownQueue.add(info);
			}
		}
	}

	/**
	 * Removes duplicate requests but does not lock, unlike the pause path in onStart.
	 */
	public void putPauseRequset(String bid) {
		boolean exsit = false;
		for (int i = 0; i < mRequsetPause.size(); i++) {
			if (mRequsetPause.get(i).equals(bid)) {
				exsit = true;
				break;
			}
		}
		if (!exsit) mRequsetPause.add(bid);
	}

	/**
	 * DownlodInfo does not override equals, so List.remove finds only this exact instance.
	 */
	private class DownlodInfo {
		String bid = "";
		int downloadCode = 15794177;

		protected DownlodInfo(String bid, int code) {
			this.bid = bid;
			downloadCode = code;
		}
	}

	int DownLoadChapterMax = 15;
	/**
	 * Comma-joined tid batches built by down. They are service fields, so pause, network loss and
	 * onDestroy clear them.
	 */
	List<String> tids = new ArrayList<String>();
	List<String> tidsVip = new ArrayList<String>();

	class DownLoadPool implements Runnable {

		boolean end = true;

		/**
		 * Each pass sleeps mTimeSleep ms and then either ends on an empty queue or downloads the
		 * head entry. Every exit path of down removes the head (through downloadOk, downloadFail,
		 * a pause or checkNetwork's clearing), so the next pass moves on to another book.
		 */
		public void run() {
			boolean running = true;
			while (running) {
				sleepsometime(false);
				synchronized (mDownQueue) {
					if (mDownQueue.isEmpty()) {
						toDoEnd();
						end = true;
						running = false;
					}
				}
				if (running) startDown();
			}
		}

		public void startDown() {
			if (mDownQueue.size() != 0) {
				DownlodInfo mInfo = mDownQueue.get(0);
				// An empty bid fails at once, which takes the entry out of the queue.
				if (mInfo.bid != null && !mInfo.bid.equals("")) {
					down(mInfo);
				} else {
					downloadFail(mInfo,"");
				}
			} else {
				end();
			}
		}

		public void toDoEnd() {
			stopSelf(mLastStartId);
		}

		public void end() {
			end = true;
		}

		/**
		 * 下载
		 */
		private void down(DownlodInfo info) {
			
			if (!checkNetwork()) {
				return;
			}
			
			String bid = info.bid;
			BookCatalogue chapter = null;
			toSendBroadcast(15925265,bid);
			List<BookCatalogue> catalogues = loadChapter(bid);
			// 获取章节列表
			if (catalogues == null) {
				if(AppConfig.TAG == 16711681  || AppConfig.TAG == 16711687){
					HttpInterfaceWrap_Welvitec.book_chapter_list(bid);
				}else if(AppConfig.TAG == 16711682){
					HttpInterfaceWrap_Xs8.book_chapter_list(bid);
				}else{
					HttpInterfaceWrap_Xs8.book_chapter_list(bid);
				}
					
				catalogues = loadChapter(bid);
				if (catalogues == null) {
					downloadFail(info, MSG_TIME_OUT);
					return;
				}
			}
			// 获取书籍详细信息
			Book book = DataCenterHelper.getBook(HttpDownloadService.this, bid);
			// If the book record is missing or has no title, the bid is registered locally and
			// book_info is fetched, and an error there fails the book. The record is then read
			// again so the title below comes from storage.
			if (book == null || book.getTitle() == null || book.getTitle().equals("")) {
				DataCenterHelper.addBook(getBaseContext(), bid);
				book = HttpInterfaceWrap_Xs8.book_info(bid);
				if (book.isErr()) {
					downloadFail(info, MSG_TIME_OUT);
					return;
				}
			}
			book = DataCenterHelper.getBook(HttpDownloadService.this, bid);
			
			// 更新当前下载书籍信息
			try {
				DataCenterDowload.updataDownloadBook(bid, book.getTitle(),0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 开始分割请求tids
			float totalsize = catalogues.size();
			float hasdownload = 0;
			StringBuffer build = new StringBuffer();
			StringBuffer build_vip = new StringBuffer();
			int count = 0, vipCount = 0;
			if (!checkNetwork()) {
				return;
			}
			// Free batches flush at DownLoadChapterMax tids, but the VIP test uses >, so VIP
			// batches flush at 16. Example: 35 missing free tids give batches of 15 and 15 here,
			// plus a final 5 added after the loop.
			while (!catalogues.isEmpty()) {
				chapter = catalogues.remove(0);
				if (!chapter.isVip()) {
					File file = new File(PathUtils.getSingleChapterPath(bid,chapter.getTid()));
					if (!file.exists() || file.length() <= 1) {
						build.append(chapter.getTid() + ",");
						count++;
						if (count >= DownLoadChapterMax) {
							// Drops the trailing comma before the batch is stored.
							build.deleteCharAt(build.length() - 1);
							tids.add(build.toString());
							build.delete(0, build.length());
							count = 0;
						}
					} else {
						hasdownload++;
					}
				} else {
					// 只下载免费章节
					if (info.downloadCode == 15794177) {
						totalsize--;
					} else {
						File file = new File(PathUtils.getSingleChapterPath(bid, chapter.getTid()));
						if (!file.exists() || file.length() <= 1) {
							build_vip.append(chapter.getTid() + ",");
							vipCount++;
							if (vipCount > DownLoadChapterMax) {
								build_vip.deleteCharAt(build_vip.length() - 1);
								tidsVip.add(build_vip.toString());
								build_vip.delete(0, build_vip.length());
								vipCount = 0;
							}
						} else {
							hasdownload++;
						}
					}
				}
			}
			// Stores the last partial batch. The inner check skips the batch if removing the comma
			// left nothing.
			if (build.length() > 0) {
				build.deleteCharAt(build.length() - 1);
				if (build.length() > 0) {
					tids.add(build.toString());
					build.delete(0, build.length());
				}
			}
			
			if (build_vip.length() > 0) {
				build_vip.deleteCharAt(build_vip.length() - 1);
				if (build_vip.length() > 0) {
					tidsVip.add(build_vip.toString());
					build_vip.delete(0, build_vip.length());
				}
			}
			// 下载免费章节
			while (!tids.isEmpty()) {
				String tidsString = tids.remove(0);
				if (!checkNetwork()) {
					return;
				}
				if (checkIsRequestPause(info)) {
					toSendBroadcast(15925312,bid);
					System.gc();
					return;
				}
				if(AppConfig.TAG == 16711681  || AppConfig.TAG == 16711687){
					if (!HttpInterfaceWrap_Welvitec.book_chapter_get(bid, tidsString).isErr()) {
						hasdownload += tidsString.split(",").length;
					}
				}else{
					if (!HttpInterfaceWrap_Xs8.book_chapter_get(bid, tidsString).isErr()) {
						hasdownload += tidsString.split(",").length;
					}
				}
				toSendSize(bid, (int) ((hasdownload / totalsize) * 100));
				sleepsometime(true);
			}
			// 下载免费章节 --- 结束
			
			// 下载余额章节
			if (info.downloadCode == 15794178) {
				while (!HttpDownloadService.this.tidsVip.isEmpty()) {
					String tidsString = tidsVip.remove(0);
					if (!checkNetwork()) {
						tids.clear();
						tidsVip.clear();
						return;
					}
					if (checkIsRequestPause(info)) {
						toSendBroadcast(15925312,
								bid);
						System.gc();
						return;
					}
					// 登录
					if (GeneralUtil.isLogin(getApplicationContext())) {
						String uid = GeneralUtil.getUid(getApplicationContext());
						
						Book book1 = new Book();
						// TAG 16711686 also uses the Welvitec wrapper here, though it does not for
						// chapter lists.
						if(AppConfig.TAG == 16711681  || AppConfig.TAG == 16711687 
								|| AppConfig.TAG == 16711686){
							book1 = HttpInterfaceWrap_Welvitec.book_Get_Vip(bid, tidsString, uid, "1");
						}else{
							book1 = HttpInterfaceWrap_Xs8.book_Get_Vip(bid, tidsString, uid, "1");
						}
						if (!book1.isErr()) {
							hasdownload += tidsString.split(",").length;
						}else{
							tidsVip.clear();
							if (book1.getErr_code() == AppConfig.CODE_COIN_LESS) {
								downloadFail(info, MSG_COIN_LESS);
								System.gc();
								return;
							}else if (book1.getErr_code() == AppConfig.CODE_USER_NOT_VIP 
									|| book1.getErr_code() == AppConfig.CODE_USER_NOT_VIP2){
								downloadFail(info, MEG_USER_NOT_VIP);
								System.gc();
								return;
							} else {
								MEG_ERR = book1.getErr_msg();
								downloadFail(info, MEG_ERR);
								System.gc();
								return;
							}
						}
						toSendSize(bid, ((int) ((hasdownload / totalsize) * 100)));

						sleepsometime(true);
					}else{
						tids.clear();
						tidsVip.clear();
						downloadFail(info, MSG_NOT_LOGIN);
						System.gc();
						DataCenterDowload.updataDownloadBook(bid, null, 16711712);
						return;
					}
				}
			}
			// 下载余额章节 -- 结束
			
			// 下载vip章节
			if(info.downloadCode == 15794179){
				while (! tidsVip.isEmpty()) {
					String tidsString = tidsVip.remove(0);
					if (!checkNetwork()) {
						return;
					}
					if (checkIsRequestPause(info)) {
						toSendBroadcast(15925312, bid);
						System.gc();
						return;
					}
					Book book1 = HttpInterfaceWrap_Xs8.book_punch(bid, tidsString);
					
					if(!book1.isErr()) hasdownload += tidsString.split(",").length;
					
					toSendSize(bid, ((int)((hasdownload/totalsize)*100)));
					sleepsometime(true);
				}
			}
			// 下载vip章节--- 结束
			tids.clear();
			tidsVip.clear();
			System.gc();
			// Success needs the on-disk percent to reach exactly 100, and free-only books leave
			// VIP chapters out of that count. Anything less, including an earlier failed batch,
			// ends as a failure with the timeout message.
			if(info.downloadCode != 15794177){
				
				
				if(getBookPrecent(bid, true) == 100){
					downloadOk(info);
				}else{
					downloadFail(info,MSG_TIME_OUT);
				}
				
			}else{
				if(getBookPrecent(bid, false) == 100){
					downloadOk(info);
				}else{
					downloadFail(info,MSG_TIME_OUT);
				}
			}
		}

		/**
		 * Runs an optional gc, then pauses mTimeSleep ms; an interrupt is only logged.
		 */
		private void sleepsometime(boolean needgc) {
			try {
				if (needgc)
					System.gc();
				Thread.sleep(mTimeSleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Milliseconds to wait between worker passes and after each batch.
	 */
	int mTimeSleep = 100;

	NotificationManager mNotificationManager = null;
	
	public void showNotiface(String bid,boolean success,String details) {
		// bid must be numeric: it becomes the notification id, so each book has one notification
		// that a later result replaces.
		int mBid =Integer.parseInt(bid);
		NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this).
				setSmallIcon(R.drawable.ic_file_download_black_24dp)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setContentTitle("章节下载");
		
		Book book = DataCenterHelper.getBook(this, bid);
		
		// The title comes from local storage first and then from the server. With no title, no
		// notification is posted.
		if(book == null){
			book = HttpInterfaceWrap_Xs8.book_info(bid);
		}
		
		if(book == null || TextUtils.isEmpty(book.getTitle())){
			return;
		}
		
		if(success){
			mBuilder.setContentTitle(book.getTitle())
			.setContentText("章节已下载")
			.setContentInfo("已完成");
		}else{
			mBuilder.setContentTitle(book.getTitle())
			.setContentText(details)
			.setContentInfo("下载失败");
		}
		
		Intent resultIntent = new Intent(this,Xs8_News_More_Download_Manager.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means all books share one PendingIntent that
		// opens the download manager.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		getNotificationManager().notify(mBid, mBuilder.build());
	}
	public String getDeviceId_2() {
		tm = getTelephonyManager();
		return tm.getDeviceId();
	}

	/**
	 * 调用才会初始化
	 * */
	private TelephonyManager getTelephonyManager() {
		// Fetched once and kept in the static field.
		if (tm == null)
			tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm;
	}
	
	private NotificationManager getNotificationManager() {
		if (mNotificationManager == null) mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		return mNotificationManager;
	}
}
