/*
 * Keeps a book's bookmarks in step with the server and requests reading progress. refreshBookMark
 * runs on a thread pool in a fixed order: upload local bookmarks not yet synced, delete on the
 * server the ones queued for deletion, then download the server list and replace local type-2
 * bookmarks. A failed upload or download stops the sequence. The listener is told refreshBegin up
 * front and, while it is still reachable, refreshEnd at most once, with 0 or an error code. Single
 * add and delete calls are also offered.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDBookMarkApi {
	
	private static final String PATH_BOOK_MARK_ADD = "/api/v1/bookmark/add";//上传书签
	private static final String PATH_BOOK_MARK_DELETE = "/api/v1/bookmark/delete";//删除书签
	private static final String PATH_BOOK_MARK_GET_ALL= "/api/v1/bookmark/getAll";//获取所有云书签
	private static final String PATH_READ_PROGRESS_GET= "/api/v1/readProgress/get?bookId=%1$s&bookType=%2$s";//获取阅读进度信息
	private static final String PATH_READ_PROGRESS_ADD= "/api/v1/readProgress/add";//阅读进度添加

	/**
	 * refreshBegin runs on the caller's thread before the task is queued; refreshEnd is delivered
	 * from the pool thread.
	 */
	public static interface RefreshListener {
		public void refreshBegin();

		public void showReading(
				ArrayList<QDBookMarkItem> currentBookMarks);

		public void refreshEnd(int code, String msg);
	}

	public static String getBookMarkDeleteUrl() {
		return Host.getApiHost() + PATH_BOOK_MARK_DELETE;
	}

	public static String getAddBookMarkUrl() {
		return Host.getApiHost() + PATH_BOOK_MARK_ADD;
	}

	public static String getAllBookmarkUrl() {
		return Host.getApiHost() + PATH_BOOK_MARK_GET_ALL;
	}

	public static String geReadBookProgressAddUrl(){
		return Host.getApiHost() + PATH_READ_PROGRESS_ADD;
	}

	/**
	 * The Context's toString() serves as the request tag; any exception while building or sending
	 * the request is swallowed.
	 */
	public static void getReadProgress(Context tag, long bookId, String bookType, QDHttpCallBack callBack) {
		try {
			String url=getReadProgressUrl(bookId,bookType);
			QDHttpClient client = new QDHttpClient.Builder().build();
			client.get(tag.toString(), url, callBack);
		} catch (Exception e) {
		}
	}
	/**
	 * Only the string "comic" maps to type "1"; null, empty or any other value maps to "0". For
	 * example, bookId 42 with "comic" gives "...?bookId=42&bookType=1".
	 */
	private static String getReadProgressUrl(long bookId, String bookType) {
		if(TextUtils.isEmpty(bookType)||!bookType.equals("comic"))
			bookType="0";
		else
			bookType="1";
		return  String.format(Host.getApiHost() + PATH_READ_PROGRESS_GET, String.valueOf(bookId),bookType);
	}
	/**
	 * 刷新书签
	 * */
	public static void refreshBookMark(final long QDBookId, RefreshListener listener) {
		// The task keeps only a weak reference, so a collected listener just stops receiving
		// refreshEnd; the direct refreshBegin call requires a non-null listener.
		final WeakReference<RefreshListener> listenerRef = new WeakReference<>(listener);
		listener.refreshBegin();
		Runnable task = new Runnable() {
			public void run() {
				QDBookMarkManager manager = QDBookMarkManager.getInstance(QDBookId, QDUserManager.getInstance().getQDUserId());
				// The upload runs before the download, because the downloaded list replaces local
				// type-2 bookmarks and uploading sets each local mark's server id.
				if(!updateAddBookMark(listenerRef,manager,QDBookId))
					return;
				// Its result is not checked, so the refresh goes on to the download even when a
				// server delete fails.
				deleteCachedBookmark(manager, QDBookId);
				if(!updateBookMark(listenerRef,manager,QDBookId))
					return;

				updateEnd(listenerRef, 0, "");
				// This runs after success has been reported through updateEnd, and reloads the
				// manager's cache from storage.
				manager = QDBookMarkManager.getInstance(QDBookId,QDUserManager.getInstance().getQDUserId());
				manager.clearCache();//重新加载缓存，获取的时候会用到
				manager.getCachedBookMarkItem();
			}
		};

		ThreadPool.getInstance(0).submit(task);
	}

	/**
	 * Items whose MarkID is 0 have no server id and are skipped. The loop stops at the first
	 * failed server delete, so later items are not sent.
	 */
	private static boolean deleteCachedBookmark(QDBookMarkManager manager, long QDBookId) {
		ArrayList<QDBookMarkItem> delItems = manager.getDeleteBookMarks();
		for (QDBookMarkItem item : delItems) {
			if (item.MarkID == 0) {
				continue;
			}
			if (!deleteBookMarkSync(item.MarkID)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs the blocking delete on the pool and discards its result.
	 */
	public static void deleteBookMark(final long bookmarkId) {
		Runnable task = new Runnable() {
			public void run() {
				deleteBookMarkSync(bookmarkId);
			}
		};
		ThreadPool.getInstance(0).submit(task);
	}

	/**
	 * Blocks on the POST. Returns true only when the HTTP call succeeds and the JSON code is 0; a
	 * null body or a missing code, which reads as -1, gives false.
	 */
	public static boolean deleteBookMarkSync(long bookmarkId){
		JSONObject postData = new JSONObject();
		try {
			postData.put("bookmarkId", bookmarkId);
			QDHttpClient client = new QDHttpClient.Builder().build();
			String url = getBookMarkDeleteUrl();
			QDHttpResp resp = client.postJson(url, postData.toString());
			if (resp.isSuccess()) {
				JSONObject json = resp.getJson();
				if (json != null && json.optInt("code", -1) == 0)
					return true;
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	


	/**
	 * Posts each unsynced item in turn as markType 2, with ids sent as strings, and stops at the
	 * first failure. handleAddResp reports that failure to the listener, but a JSONException while
	 * building the body returns false without reporting.
	 */
	private static boolean updateAddBookMark(WeakReference<RefreshListener> listenerRef,QDBookMarkManager manager,long QDBookId) {
		ArrayList<QDBookMarkItem> items = manager.getBookMarkNotSync();
		for (QDBookMarkItem item : items) {
			JSONObject postData = new JSONObject();
			try {
				postData.put("bookId", ""+QDBookId);
				postData.put("chapterId", "" + item.Position);
				postData.put("readingLocation", "" + item.Position2);
				postData.put("markType", 2);
				postData.put("firstLineString", item.Description);
				postData.put("chapterName", item.ChapterName);
				QDHttpClient client = new QDHttpClient.Builder().build();
				String url = getAddBookMarkUrl();
				QDHttpResp resp=client.postJson(url, postData.toString());
				if (!handleAddResp(listenerRef, manager, item, resp)) 
					return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;

	}

	/**
	 * Fetches every server bookmark for the book and returns true only on code 0 with a successful
	 * local update. Each false path first reports through updateEnd.
	 */
	private static boolean updateBookMark(
			WeakReference<RefreshListener> listenerRef, QDBookMarkManager manager,long QDBookId) {
		ArrayList<QDBookMarkItem> items = new ArrayList<QDBookMarkItem>();
		QDHttpClient client = new QDHttpClient.Builder().build();
		String url =getAllBookmarkUrl()+ "?bookId="+QDBookId;
		QDHttpResp resp=client.get(url);
		if (resp.isSuccess()) {
			JSONObject json = resp.getJson();
			if(json!=null) {
				try {
					if(json.getInt("code")==0){//获取成功
						// A missing "data" or "items" field causes a NullPointerException here,
						// which the catch below reports as -30003.
						JSONArray dataJsonArray= json.optJSONObject("data").optJSONArray("items");
						int size=dataJsonArray.length();
						for(int i=0;i<size;i++){
							items.add(new QDBookMarkItem(dataJsonArray.getJSONObject(i)));
						}
						if(items.size()>0){
							// Local type-2 bookmarks are replaced only when the server returns at
							// least one item; an empty list leaves them. A failed update reports
							// -30004 and ends the refresh.
							manager.delBookMark(manager.getBookMarks(2));
							if(!manager.updateBookMarks(items,new ArrayList<Long>())){
								updateEnd(listenerRef, -30004,ErrorCode.getResultMessage(-30004));
								return false;
							}
						}
						return true;
					}else
						updateEnd(listenerRef, json.getInt("code"),json.getString("msg"));
					return false;
				} catch (Exception e) {
					Logger.exception(e);
					updateEnd(listenerRef, -30003,ErrorCode.getResultMessage(-30003));
					return false;
				}
			}else{
				updateEnd(listenerRef, resp.getCode(),resp.getErrorMessage());
				return false;
			}
		} else{
			updateEnd(listenerRef, resp.getCode(),resp.getErrorMessage());
			return false;
		}
	}
	/**
	 * Does nothing when the reference is null or its listener has been collected.
	 */
	private static void updateEnd(WeakReference<RefreshListener> listenerRef, int code, String msg) {
		if (listenerRef != null && listenerRef.get() != null)
			listenerRef.get().refreshEnd(code,msg);
	}
	/**
	 * On code 0, stores the server's bookmarkId in item.MarkID and marks the item synced. Other
	 * results report an error: a non-zero code with the server message, a null body or failed HTTP
	 * call with the response's code, and a parse or local update failure as -30001.
	 */
	private static boolean handleAddResp(WeakReference<RefreshListener> listenerRef, QDBookMarkManager manager,
							 QDBookMarkItem item, QDHttpResp resp) {
		if (resp.isSuccess()) {
			try {
				JSONObject json = resp.getJson();
				if (json != null) {
					if (json.getInt("code") == 0) {
						item.MarkID = json.getJSONObject("data").getLong("bookmarkId");
						if (!manager.updateBookMarkToSync(item)) {
							updateEnd(listenerRef, -30001,ErrorCode.getResultMessage(-30001));
							return false;
						}

						return true;
					} else {
						updateEnd(listenerRef, json.getInt("code"),json.getString("msg"));
						return false;
					}
				} else {
					updateEnd(listenerRef, resp.getCode(),resp.getErrorMessage());
					return false;
				}
			} catch (Exception e) {
				Logger.exception(e);
				updateEnd(listenerRef, -30001,ErrorCode.getResultMessage(-30001));
				return false;
			}

		} else {
			updateEnd(listenerRef, resp.getCode(),resp.getErrorMessage());
			return false;
		}
	}
	/**
	 * 添加书签
	 * @param item
	 * @param bookMarkManager
	 */

	public static void addBookMark(final QDBookMarkItem item, final long bookId, final  QDBookMarkManager bookMarkManager) {
		// Builds the same fields as updateAddBookMark and posts them asynchronously under the tag
		// "bookMark".
		JSONObject postData = new JSONObject();
		try {
			postData.put("bookId", "" + bookId);
			postData.put("chapterId", "" + item.Position);
			postData.put("readingLocation", "" + item.Position2);
			postData.put("markType", 2);
			postData.put("chapterName", item.ChapterName);
			postData.put("firstLineString", item.Description);
			QDHttpClient client = new QDHttpClient.Builder().build();
			client.postJson("bookMark", getAddBookMarkUrl(), postData.toString(), new QDHttpCallBack() {

				// Only a reply with code 0 changes anything: the item gets its server id and is
				// marked synced. Parse errors and onError leave the item as it was.
				@Override
				public void onSuccess(QDHttpResp resp) {
					try {
						JSONObject json = resp.getJson();
						if (json != null) {
							if (json.getInt("code") == 0) {
								item.MarkID = json.getJSONObject("data").getLong("bookmarkId");
								bookMarkManager.updateBookMarkToSync(item);
							}
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onError(QDHttpResp resp) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
