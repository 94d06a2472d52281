/*
 * Runs a background Android service that downloads book chapters in batches, one book at a time.
 * onStart reads a request from the intent and does one of three things: it queues a book,
 * broadcasts a progress figure, or records a pause request. It then starts a DownLoadPool thread
 * if none is running. The pool takes the head of mDownQueue and makes sure the book's details are
 * cached. It groups the chapters not yet on disk into comma-joined tid batches in tids and
 * tidsVip, fetches those batches, and then moves the book out of mDownQueue and broadcasts the
 * result. Queue moves lock on mDownQueue, and the worker thread, checkNetwork, checkIsRequestPause
 * and downloadFail all clear the two tid lists.
 */
package cn.xs8.app.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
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
import cn.xs8.app.content.ChapterBuy;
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
import java.util.Collections;
import java.util.List;

public class ChapterDownloadService extends Service {
	private static final String MSG_NOT_LOGIN = "您没有登录，不可以下载VIP章节";
	private static final String MEG_USER_NOT_VIP = "您当前不是VIP，不能下载VIP章节";
	private static final String MSG_TIME_OUT = "网络连接超时";
	private static final String MSG_COIN_LESS = AppConfig.COBIN_NAME + "不足";
	/**
	 * Mutable holder for the last server error text, which downloadFail passes on when a VIP fetch
	 * fails with an unhandled code.
	 */
	private static String MEG_ERR = "";
	/**
	 * Static list passed to the progress branch of onStart; getBookPrecent empties whatever it
	 * holds, so a repeat progress request sees an empty list.
	 */
	static List<ChapterBuy> chapterList = new ArrayList<ChapterBuy>();
	//用于维护所有需要下载的任务列表
	List<DownlodInfo> mDownQueue = Collections.synchronizedList(new ArrayList<DownlodInfo>());
	//维护所有下载暂停的任务列表
	List<DownlodInfo> mPauseQueue = Collections.synchronizedList(new ArrayList<DownlodInfo>());
	//下载失败的任务列表
	List<DownlodInfo> mFailQueue = Collections.synchronizedList(new ArrayList<DownlodInfo>());
	//下载暂停的书列表
	List<String> mRequsetPause = Collections.synchronizedList(new ArrayList<String>());
	//本次下载中，没有下载的tids
	//非VIP章节列表
	List<String> tids = new ArrayList<String>();
	//VIP章节列表
	List<String> tidsVip = new ArrayList<String>();

	DownLoadPool mPool = new DownLoadPool();
	/**
	 * Latest startId from onStart, handed to stopSelf(int), which stops the service only if no
	 * newer start has arrived.
	 */
	volatile int mStartId = 0;

	/**
	 * Batch size: non-VIP batches flush when 15 tids are gathered, but VIP batches flush only when
	 * the count exceeds 15, so they hold 16.
	 */
	int DownLoadChapterMax = 15;
	/**
	 * Divisor for progress percentages, reset for each book in down; it shrinks when VIP chapters
	 * are skipped.
	 */
	int totalSize = 0;

	/**
	 * Pause in milliseconds between pool passes and between batch requests.
	 */
	int mTimeSleep = 100;

	NotificationManager mNotificationManager = null;

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		// Pause requests and the pause queue are left as they are; only the download and fail
		// queues and the batch lists are cleared.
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
			IntentHttpDownloadInfo info = IntentHttpDownloadInfo.getChapterInfo(intent);
			// Requests with a null or empty bid skip the switch but still update mStartId and may
			// start the pool.
			if (info.getBid() != null && !info.getBid().equals("")) {
				switch (info.getTodo()) {
					case 15859713:
						putDownload(new DownlodInfo(info.getBid(), info.getChapterlist()));
						break;
					case 15859714:
						// With download code 15794177 the progress is computed with contentvip
						// false, so VIP chapters count as already downloaded.
						if (info.getDownloadCode() == 15794177)
							toSendSize(info.getBid(), false, chapterList);
						else
							toSendSize(info.getBid(), true, chapterList);

						break;
					case 15859715:
						mRequsetPause.add(info.getBid());
						break;
				}
			}
			mStartId = startId;
			if (mPool.end) {
				mPool = new DownLoadPool();
				// end is set false here, before the thread runs, so a second onStart arriving
				// meanwhile does not launch another pool.
				mPool.end = false;
				new Thread(mPool).start();
			}

		}
	} 

	/**
	 * One book job. down consumes mChapterList, and downloadCode picks the VIP handling: 15794177
	 * skips VIP chapters, 15794178 fetches them with book_Get_Vip after a login check, and
	 * 15794179 fetches them with book_punch.
	 */
	private class DownlodInfo {
		List<ChapterBuy> mChapterList;
		String bid = "";
		//下载状态
		int downloadCode = 15794178;

		protected DownlodInfo(String bid, List<ChapterBuy> list) {
			this.bid = bid;
			mChapterList = list;
			downloadCode = 15794178;
		}
	}

	class DownLoadPool implements Runnable {
		/**
		 * True while no pool thread is looping; onStart reads it to decide whether to start a new
		 * one.
		 */
		volatile boolean end = true;

		public void run() {
			// Loops until startDown finds mDownQueue empty, waiting mTimeSleep ms each pass, then
			// stops the service unless a newer start has queued work.
			end = false;
			while (!end) {
				sleepsometime(false);
				startDown();
			}
			toDoEnd();
			end = true;
		}

		public void startDown() {
			// Only the head is handled per pass; down takes it off mDownQueue when it finishes,
			// fails, pauses or finds no network, so the next pass sees the following book.
			if (mDownQueue.size() == 0) {
				end();
			} else {
				DownlodInfo mInfo = mDownQueue.get(0);
				if (mInfo.bid != null && !mInfo.bid.equals("")) {
					down(mInfo);
				} else {
					downloadFail(mInfo, "");
				}

			}
		}

		public void toDoEnd() {
			// The startId is read before locking; checking emptiness under the lock keeps the
			// service alive if putDownload queued a book after the loop ended.
			int startId = mStartId;
			synchronized (mDownQueue) {
				if (mDownQueue.isEmpty())
					stopSelf(startId);
			}
		}

		public void end() {
			// Checking under the lock keeps the loop running if a book was queued between the size
			// check and here.
			synchronized (mDownQueue) {
				if (mDownQueue.isEmpty())
					end = true;
			}
		}

		private void down(DownlodInfo info) {
			if (checkNetwork()) {
				String bid = info.bid;
				Book book = DataCenterHelper.getBook(ChapterDownloadService.this, bid);
				// On a cache miss the book is registered and fetched; an error from book_info
				// fails the job with the timeout message.
				if (book == null || book.getTitle() == null || book.getTitle().equals("")) {//如果书籍没有缓存的话就从网络上获取，并缓存
					DataCenterHelper.addBook(getBaseContext(), bid);
					book = HttpInterfaceWrap_Xs8.book_info(bid);
					if (book.isErr()) {
						downloadFail(info, MSG_TIME_OUT);
						return;
					}
				}
				// Re-read from the store whichever branch ran, so the title used below comes from
				// the store.
				book = DataCenterHelper.getBook(ChapterDownloadService.this, bid);
				try {
					// Exceptions are swallowed so a failed status write does not stop the
					// download.
					DataCenterDowload.updataDownloadBook(bid, book.getTitle(), 0);
				}
				catch (Exception e) {
				e.printStackTrace();
				}
				totalSize = info.mChapterList.size();
				int hasdownload = 0;
				StringBuffer build = new StringBuffer();
				StringBuffer build_vip = new StringBuffer();
				int count = 0;
				int vipCount = 0;
				if (checkNetwork()) {
					List<ChapterBuy> lastchapterList = info.mChapterList;
					// The job's chapter list is emptied here, so after batching the DownlodInfo no
					// longer holds any chapters.
					while (!lastchapterList.isEmpty()) {
						ChapterBuy chapter = lastchapterList.remove(0);
						if (!chapter.isVip()) {
							File file = new File(PathUtils.getSingleChapterPath(bid, chapter
									.getTid()));
							// A chapter file longer than one byte counts as already downloaded and
							// is left out of every batch.
							if (file != null && file.exists() && file.length() > 1) {
								hasdownload++;
								continue;
							}
							build.append(chapter.getTid() + ",");
							count++;
							// Example: after the 15th tid the builder holds "a,b,…,o," and the
							// trailing comma is removed before the batch is stored.
							if (count >= DownLoadChapterMax) {
								build.deleteCharAt(build.length() - 1);
								tids.add(build.toString());
								build.delete(0, build.length());
								count = 0;
							}
							continue;
						}
						// Under the skip-VIP code, VIP chapters leave the total, so progress is
						// measured over non-VIP chapters only.
						if (info.downloadCode == 15794177) {
							totalSize--;
							continue;
						}
						File file = new File(PathUtils.getSingleChapterPath(bid, chapter.getTid()));
						if (file != null && file.exists() && file.length() > 1) {
							hasdownload++;
							continue;
						}
						build_vip.append(chapter.getTid() + ",");
						vipCount++;
						if (vipCount > DownLoadChapterMax) {
							build_vip.deleteCharAt(build_vip.length() - 1);
							tidsVip.add(build_vip.toString());
							build_vip.delete(0, build_vip.length());
							vipCount = 0;
						}
					}

					// Flushes the partial last batch; the inner check drops a batch that was only
					// a separator.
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
					// Non-VIP batches run first whatever the download code; a failed batch is not
					// counted and does not stop the loop, and no progress is broadcast here.
					while (!tids.isEmpty()) {//下载非VIP章节集的这一部分
						String tidsString = tids.remove(0);
						if (!checkNetwork()) {
							return;
						}
						if (checkIsRequestPause(info)) {
							toSendBroadcast(15925312, bid);
							System.gc();
							return;
						}
						// AppConfig.TAG chooses which HTTP wrapper serves the chapter request.
						if (AppConfig.TAG == 16711681
								|| AppConfig.TAG == 16711687) {
							if (!HttpInterfaceWrap_Welvitec.book_chapter_get(bid, tidsString)
									.isErr()) {
								hasdownload += tidsString.split(",").length;
							}
						} else {
							if (!HttpInterfaceWrap_Xs8.book_chapter_get(bid, tidsString).isErr()) {
								hasdownload += tidsString.split(",").length;
							}
						}

						sleepsometime(true);
					}
					if (info.downloadCode == 15794178) {
						while (!tidsVip.isEmpty()) {
							String tidsString = tidsVip.remove(0);
							if (!checkNetwork()) {
								tids.clear();
								tidsVip.clear();
								return;
							}
							if (checkIsRequestPause(info)) {
								toSendBroadcast(15925312, bid);
								System.gc();
								return;
							}
							// VIP batches need a logged-in user, whose uid goes with each request.
							if (GeneralUtil.isLogin(getApplicationContext())) {//已登录
								String uid = GeneralUtil.getUid(getApplicationContext());
								Book tempBook = new Book();
								if (AppConfig.TAG == 16711681
										|| AppConfig.TAG == 16711687
										|| AppConfig.TAG == 16711686) {
									tempBook = HttpInterfaceWrap_Welvitec.book_Get_Vip(bid,
											tidsString, uid, "1");
								} else {
									tempBook = HttpInterfaceWrap_Xs8.book_Get_Vip(bid, tidsString,
											uid, "1");
								}
								if (!tempBook.isErr()) {
									hasdownload += tidsString.split(",").length;
									// Example: 32 of 40 chapters done gives 32 * 100 / 40 = 80.
									toSendSize(bid, hasdownload * 100 / totalSize);
									sleepsometime(true);
									continue;
								}
								else
									if (tempBook.getErr_code() == AppConfig.CODE_COIN_LESS) {
										downloadFail(info, MSG_COIN_LESS);
										System.gc();
										return;
									}
									else
										if (tempBook.getErr_code() == AppConfig.CODE_USER_NOT_VIP
												|| tempBook.getErr_code() == AppConfig.CODE_USER_NOT_VIP2) {
											downloadFail(info, MEG_USER_NOT_VIP);
											System.gc();
											return;
										}
										else {
											MEG_ERR = tempBook.getErr_msg();
											downloadFail(info, MEG_ERR);
											System.gc();
											return;
										}
							}
							else {//未登录
								// Without a login, the remaining batches are dropped and the book
								// is failed and marked in the store.
								tids.clear();
								tidsVip.clear();
								downloadFail(info, MSG_NOT_LOGIN);
								System.gc();
								DataCenterDowload.updataDownloadBook(bid, null, 16711712);
								return;
							}
						}
					}
					// Punch path: failed batches are not counted but the loop goes on, and
					// progress is broadcast after every batch.
					if (info.downloadCode == 15794179) {
						while (!tidsVip.isEmpty()) {
							String tidsString = tidsVip.remove(0);
							if (!checkNetwork()) {
								return;
							}
							if (checkIsRequestPause(info)) {
								toSendBroadcast(15925312, bid);
								System.gc();
								return;
							}
							Book tempBook = HttpInterfaceWrap_Xs8.book_punch(bid, tidsString);
							if (!tempBook.isErr()) {
								hasdownload += tidsString.split(",").length;
							}
							toSendSize(bid, hasdownload * 100 / totalSize);
							sleepsometime(true);
						}
					}
					// Reached once every batch has been tried; the book is reported done even if
					// some batches failed.
					tids.clear();
					tidsVip.clear();
					System.gc();
					downloadOk(info);
				}
			}

		}

		private void sleepsometime(boolean needgc) {
			try {
				if (needgc)
					System.gc();
				// Interruptions are swallowed, so the pool keeps looping.
				Thread.sleep(mTimeSleep);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void downloadOk(DownlodInfo mInfo) {
		// Exceptions are swallowed so the worker loop carries on with the next book.
		try {
			mDownQueue.remove(mInfo);
			mFailQueue.add(mInfo);
			bookDownloadOk(mInfo.bid);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadFail(DownlodInfo mInfo, String details) {
		// Clearing the batch lists stops leftovers from this book leaking into the next; the book
		// moves to mFailQueue, where putDownload with code 15794180 can requeue it.
		tids.clear();
		tidsVip.clear();
		mDownQueue.remove(mInfo);
		mFailQueue.add(mInfo);
		bookDownloadFail(mInfo.bid, details);
		DataCenterDowload.updataDownloadBook(mInfo.bid, null, 16711712);
	}

	/**
	 * When offline, every queued book moves to mFailQueue, both string lists are cleared, and each
	 * moved book is marked in the store. Callers must return on false, since the queue is already
	 * empty.
	 */
	protected boolean checkNetwork() {
		if (!HttpInterface.hasNetwork()) {
			synchronized (mDownQueue) {
				for (int i = 0; i < mDownQueue.size(); i++) {
					DataCenterDowload.updataDownloadBook(mDownQueue.get(i).bid, null, 16711712);
				}
				mFailQueue.addAll(mDownQueue);
				mDownQueue.clear();
				tids.clear();
				tidsVip.clear();
				toSendBroadcast(15925328);
				System.gc();
			}
			return false;
		}
		return true;
	}

	protected boolean checkIsRequestPause(DownlodInfo info) {
		synchronized (mDownQueue) {
			for (int i = 0; i < mRequsetPause.size(); i++) {
				if (mRequsetPause.get(i).equals(info.bid)) {
					mDownQueue.remove(info);
					mPauseQueue.add(info);
					mRequsetPause.remove(i);
					tids.clear();
					tidsVip.clear();
					return true;
				}
			}
		}
		return false;
	}

	protected void toSendBroadcast(int requestCode, String bid) {
		HttpDownloadM.BroadCastWrap wrap = new HttpDownloadM.BroadCastWrap(requestCode);
		// The bid is attached only when present, as for the network-lost broadcast.
		if (bid != null && !bid.equals("")) {
			wrap.setBid(bid);
		}
		Bundle bundle = wrap.writeToBundle();
		if (bundle != null)
			toSendBroadcast(bundle);
	}

	protected void toSendBroadcast(int requestCode) {
		toSendBroadcast(requestCode, null);
	}

	protected void toSendBroadcast(Bundle bundle) {
		Intent intent = new Intent(HttpDownloadM.BROADCAST_ACTION_ID);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	protected void bookDownloadOk(String bid) {
		// Sends a final progress of 100 with the success code.
		HttpDownloadM.BroadCastWrap wrap = new HttpDownloadM.BroadCastWrap(
				100, bid, 15925280);
		Bundle bundle = wrap.writeToBundle();
		if (bundle != null)
			toSendBroadcast(bundle);
	}

	protected void bookDownloadFail(String bid, String details) {
		HttpDownloadM.BroadCastWrap wrap = new HttpDownloadM.BroadCastWrap(
				100, bid, 15925296);
		wrap.setFail_cause(details);
		Bundle bundle = wrap.writeToBundle();
		toSendBroadcast(bundle);
	}

	/**
	 * Broadcasts a progress figure in percent for one book.
	 */
	protected void toSendSize(String bid, int size) {
		HttpDownloadM.BroadCastWrap wrap = new HttpDownloadM.BroadCastWrap(size, bid,
				15925264);
		Bundle bundle = wrap.writeToBundle();
		if (bundle != null)
			toSendBroadcast(bundle);
	}

	protected void toSendSize(String bid, boolean contentvip, List<ChapterBuy> list) {
		int cur = getBookPrecent(bid, contentvip, list);
		toSendSize(bid, cur);
	}

	/**
	 * Empties the given list while counting. When contentVip is false, VIP chapters count as done.
	 * The divisor is the size of the given list.
	 */
	private int getBookPrecent(String bid, boolean contentVip, List<ChapterBuy> list) {
		float download = 0;
		float total = list != null ? list.size() : 0;
		int result = 0;
		if (list != null) {
			while (!list.isEmpty()) {
				ChapterBuy chapter = list.remove(0);
				File file = new File(PathUtils.getSingleChapterPath(bid, chapter.getTid()));
				if (!contentVip && chapter.isVip()) {
					download++;
					continue;
				}

				if (file != null && file.exists() && file.length() > 1) {
					download++;
				}
			}
			// An empty non-null list gives 0 / 0 as NaN, which the int cast turns into 0. Example:
			// 10 chapters, 4 VIP counted as done and 3 on disk give 70.
			result = (int) (download / total * 100);
		} else
			System.gc();
		return result;
	}

	//加入下载
	protected void putDownload(DownlodInfo info) {
		synchronized (mDownQueue) {
			boolean exsit = false;
			if (info.downloadCode == 15794180) {
				for (int i = 0; i < mFailQueue.size(); i++) {
					if (mFailQueue.get(i).bid.equals(info.bid)) {
						mDownQueue.add(mFailQueue.remove(i));
						return;
					}
				}
				for (int i = 0; i < mPauseQueue.size(); i++) {
					if (mPauseQueue.get(i).bid.equals(info.bid)) {
						mDownQueue.add(mPauseQueue.remove(i));
						return;
					}
				}
				for (int i = 0; i < mRequsetPause.size(); i++) {
					if (mRequsetPause.get(i).equals(info.bid)) {
						mRequsetPause.remove(i);
						return;
					}
				}
				DownloadBook db = DataCenterDowload.getBook(info.bid);
				if (db != null)
					info.downloadCode = db.getDownloadConfig();
				mDownQueue.add(info);
			}
			else {
				for (int i = 0; i < mDownQueue.size(); i++) {
					if (mDownQueue.get(i).bid.equals(info.bid)) {
						exsit = true;
					}
				}
				for (int i = 0; i < mPauseQueue.size(); i++) {
					if (mPauseQueue.get(i).bid.equals(info.bid)) {
						exsit = true;
						mDownQueue.add(mPauseQueue.remove(i));
						break;
					}
				}
				if (!exsit) {
					mDownQueue.add(info);
				}
			}
		}
	}

	//暂停下载
	public void putPauseRequset(String bid) {
		boolean exsit = false;
		for (int i = 0; i < mRequsetPause.size(); i++) {
			if (mRequsetPause.get(i).equals(bid)) {
				exsit = true;
				break;
			}
		}
		if (!exsit) {
			mRequsetPause.add(bid);
		}
	}

	public List<BookCatalogue> loadChapter(String bid) {
		List<BookCatalogue> lists = null;
		// Returns null when the catalogue file cannot be parsed.
		File file = new File(PathUtils.getBookCataloguePath(bid));
		try {
			lists = CatalogueAnalysis.analysisInfos(file);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return lists;
	}

	private static TelephonyManager tm;
	/**
	 * The bid is parsed to an int and used as the notification id, so a non-numeric bid throws,
	 * and a later notice for the same book replaces the earlier one. Nothing is shown if no title
	 * is found in the cache or from the network.
	 */
	public void showNotiface(String bid, boolean success, String details){//显示下载完成或失败的通知
		int mBid = Integer.parseInt(bid);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_file_download_black_24dp)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setContentTitle("章节下载");
		Book book = DataCenterHelper.getBook(this, bid);	
		if(book == null)
			book = HttpInterfaceWrap_Xs8.book_info(bid);
		if (book == null || TextUtils.isEmpty(book.getTitle())){
			return;
		}
		if(success)
			builder.setContentTitle(book.getTitle())
					.setContentText("章节已下载")
					.setContentInfo("已完成");
		else
			builder.setContentTitle(book.getTitle()).setContentText(details).setContentInfo("下载失败");
		Intent intent = new Intent(this,Xs8_News_More_Download_Manager.class);
		// Every notice uses request code 0 with FLAG_UPDATE_CURRENT, so all of them share one
		// PendingIntent to the download manager screen.
		PendingIntent resultIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultIntent);
		getNotificationManager().notify(mBid, builder.build());
	}

	public String getDeviceId_2() {
		// The manager is cached in a static field and shared across instances.
		tm = getTelephonyManager();
		String result = tm.getDeviceId();
		return result;
	}

	private TelephonyManager getTelephonyManager() {
		if (tm == null)
			tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm;
	}

	private NotificationManager getNotificationManager() {
		// Created on first use and reused afterwards.
		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		return mNotificationManager;
	}

}
