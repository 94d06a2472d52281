/*
 * Records book download requests and starts a background service to carry them out. It also
 * defines the integer codes and the status wrapper used to talk to that service. Each downLoadBook
 * overload saves a DownloadBook record through DataCenterDowload. If the locally stored Book has a
 * non-empty title, the record's title is updated to it. The request is then packed into an
 * explicit Intent through IntentHttpDownloadInfo. Config-based requests go to HttpDownloadService
 * and chapter-list requests go to ChapterDownloadService. BroadCastWrap packs a report into a
 * Bundle and unpacks it again using the same keys.
 */
package cn.xs8.app.network;

import android.content.Intent;
import android.os.Bundle;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.ChapterBuy;
import cn.xs8.app.content.DownloadBook;
import cn.xs8.app.dao.DataCenterDowload;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;

import java.util.List;

public class HttpDownloadM {
	 public static String SERVICE_ACTION_ID = AppConfig.SERVICE_ACTION_ID; 
	 public static String BROADCAST_ACTION_ID = AppConfig.BROADCAST_ACTION_ID; 
	 
	 /**
	  * Sends a GET_PROGRESS request to HttpDownloadService, passing Integer.MAX_VALUE where a
	  * Config value would go.
	  */
	 public static final void getDownloadProcess(String bid) { 
		 intentToService( bid, Integer.MAX_VALUE, Todo.GET_PROGRESS);
	 }
	 
	 /**
	  * The record is saved before the title lookup, so the caller's title (possibly "") is stored
	  * first. It is then replaced only when the stored Book has a non-null, non-empty title. The
	  * service is started last, after the record exists.
	  */
	 public static void downLoadBook(String bid, String title, int downloadConfig) {
		 DownloadBook db = new DownloadBook();
		 db.setBid(bid);
		 db.setTitle(title);
		 db.setDownloadConfig(downloadConfig);
		 DataCenterDowload.addDownloadBook(db);
		 
	    	Book book = DataCenterHelper.getBook(Xs8_Application.getGlobeContext(), bid);
	    	if (book != null && book.getTitle() != null && !book.getTitle().equals("")) {
				DataCenterDowload.updataDownloadBook(bid, book.getTitle(), 0);
			} 
		 
		 intentToService(bid, downloadConfig, Todo.DOWNLOAD);
	 }
	 
	 /**
	  * Passes an empty title, so the record's title comes only from the stored Book lookup, if one
	  * is found.
	  */
	 public static void downLoadBook(String bid, int downloadConfig) {
		 downLoadBook(bid, "", downloadConfig);
	 }
	 /**
	  * Pause requests carry 0 as the config value.
	  */
	 public static void downLoadBookPause(String bid) {
		 intentToService(bid, 0, Todo.DOWNLOAD_PAUSE);
	 }
	 
	 /**
	  * Stores the chapter list on the record instead of a download config. The request is routed
	  * to ChapterDownloadService rather than HttpDownloadService.
	  */
	 public static void downLoadBook(String bid, List<ChapterBuy> list){
		 DownloadBook db = new DownloadBook();
		 db.setBid(bid);
		 db.setChapterBuyList(list);
		 DataCenterDowload.addDownloadBook(db);
		 
	    	Book book = DataCenterHelper.getBook(Xs8_Application.getGlobeContext(), bid);
	    	if (book != null && book.getTitle() != null && !book.getTitle().equals("")) {
				DataCenterDowload.updataDownloadBook(bid, book.getTitle(), 0);
			} 
	    	
	    	intentToServiceDown(bid, list, Todo.DOWNLOAD);
	 }
	 
	 private static void intentToServiceDown(String bid, List<ChapterBuy> downloadChapterList, int todo) {
		 Intent intent = new Intent(SERVICE_ACTION_ID);
		 intent.setClass(Xs8_Application.getGlobeContext(), ChapterDownloadService.class);
		 Bundle bundle = new Bundle(); 
		 IntentHttpDownloadInfo info = new IntentHttpDownloadInfo(bid, downloadChapterList, todo);
		 info.writeToIntent(intent); 
		 intent.putExtras(bundle);
		 Xs8_Application.getGlobeContext().startService(intent);
	 }
	 
	 // downloadConfig is one of the Config values; todo is one of the Todo values
	 private static void intentToService(String bid, int downloadConfig, int todo) {
		 
		 Intent intent = new Intent(SERVICE_ACTION_ID);
		 // setClass makes the intent explicit, so HttpDownloadService receives it whatever the
		 // action string is.
		 intent.setClass(Xs8_Application.getGlobeContext(), HttpDownloadService.class);
		 Bundle bundle = new Bundle(); 
		 IntentHttpDownloadInfo info = new IntentHttpDownloadInfo(bid, downloadConfig, todo);
		 info.writeToIntent(intent); 
		 intent.putExtras(bundle);
		 Xs8_Application.getGlobeContext().startService(intent);
	 }
	 
	 /**
	  * Download modes passed as downloadConfig; callers compare them by value.
	  */
	 public static class Config {
		 public final static int ONLY_FREE = 15794177;
		 public final static int CONTENT_VIP = 15794178;
		 public final static int CONTENT_PUNCH = 15794179;
		 public final static int CONTENT_RELOAD = 15794180;
	 }
	 
	 public static class Todo {
		 public final static int DOWNLOAD = 15859713;
		 public final static int GET_PROGRESS = 15859714;
		 public final static int DOWNLOAD_PAUSE = 15859715;
	 }
	  
	 /**
	  * Until set, process is 0, bid is "", the report is REPORT_PROGRESS and fail_cause is "".
	  */
	 public static class BroadCastWrap {
		    private static String key_precess = "process";
		    private static String key_bid = "bid";
		    private static String key_report = "report";
		    private static String key_falid_cause = "fail_cause";
			private int process = 0;
			private String bid = "";  
			private int report = HttpDownloadM.BroadCastWrap.REPORT_PROGRESS;
			private String fail_cause = "";  
			public static final int REPORT_PROGRESS = 15925264;
			public static final int REPORT_DOWNLOAD_CUR = 15925265;
			public static final int REPORT_PAUSE = 15925312;
			public static final int REPORT_SUCESS = 15925280;
			public static final int REPORT_FAIL = 15925296;
			public static final int REPORT_FAIL_BY_NOTLOGN = 15925298;
			public static final int REPORT_FAIL_BY_COINLESS = 15925297;
			public static final int REPORT_PAUSE_ALL = 15925328;
			
			public BroadCastWrap(int process, String bid,int report) {
				this.process = process;
				this.bid = bid;
				this.report = report;
			}
			/**
			 * For bid-less reports; process stays 0 and bid stays "".
			 */
			public BroadCastWrap(int report) {
				this.report = report;
			}
			
			/**
			 * Reads the same keys writeToBundle writes. A missing int key gives 0 and a missing
			 * bid gives null, per Bundle's defaults. The fail cause is read only for REPORT_FAIL,
			 * so REPORT_FAIL_BY_NOTLOGN and REPORT_FAIL_BY_COINLESS keep fail_cause as "".
			 */
			public static BroadCastWrap getInfo(Bundle bundle) {
				BroadCastWrap info = new BroadCastWrap(bundle.getInt(key_precess),
									bundle.getString(key_bid), bundle.getInt(key_report));
				
				if (info.getReport() == REPORT_FAIL) {
					info.setFail_cause(bundle.getString(key_falid_cause));
				}
				return info;
			}
			
			/**
			 * Writes the fail cause only when report equals REPORT_FAIL, matching the check in
			 * getInfo.
			 */
			public Bundle writeToBundle() {
				Bundle boudle = new Bundle();
				boudle.putInt(key_precess, this.process);
				boudle.putString(key_bid, this.bid);
				boudle.putInt(key_report, this.report);
				if (this.report == REPORT_FAIL) {
					boudle.putString(key_falid_cause, this.fail_cause);
				}	
				return boudle;
			}
			
			public int getReport() {
				return report;
			}
			
			public void setReport(int report) {
				this.report = report;
			}
			
			public int getProcess() {
				return process;
			}
			
			public void setProcess(int process) {
				this.process = process;
			}
			
			public String getBid() {
				return bid;
			}
			public void setBid(String bid) {
				this.bid = bid;
			}
			
			public String getFail_cause() {
				return fail_cause;
			}
			
			public void setFail_cause(String fail_cause) {
				this.fail_cause = fail_cause;
			}
	}
}
