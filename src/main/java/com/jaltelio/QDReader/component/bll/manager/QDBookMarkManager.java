/*
 * Manages bookmarks for one book and user at a time. getInstance keeps a single shared instance
 * and replaces it, with a fresh TBBookMark and no cache, whenever either ID differs from the last
 * call. Most instance methods pass straight through to that table, while the static methods work
 * on local offline bookmarks without an instance. An in-memory list is loaded lazily by
 * getCachedBookMarkItem and kept in step by addBookMark and delBookMark until clearCache drops it.
 * uploadReadProgress posts the reading position to the server and, on success, updates the stored
 * bookmark that matches the item's create time.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.Context;

import com.jaltelio.QDReader.component.api.QDBookMarkApi;
import com.jaltelio.QDReader.component.db.TBBookMark;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDLocalBookMarkItem;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QDBookMarkManager
{
	/**
	 * 5 × 60 × 1000 = 300000 milliseconds.
	 */
	public static final long IGNOR_TIME = 5 * 60 * 1000;   //5分钟

	private QDBookMarkManager(long BookID,long UserID)
	{
		mTbBookMark = new TBBookMark(BookID,UserID);
	}
	/**
	 * These are the IDs the current instance was built for; getInstance compares against them.
	 */
	private static long mQDUserId;
	private static long mQDBookId;
	private static QDBookMarkManager mInstance;
	/** 书签 */
	private TBBookMark mTbBookMark;
	/**
	 * Null means not yet loaded, as opposed to an empty list of bookmarks.
	 */
	private CopyOnWriteArrayList<QDBookMarkItem> mCachedBookMarkItem = null;
	public static synchronized QDBookMarkManager getInstance(long BookID,long UserID)
	{
		// Switching to another book or user builds a new instance, so the old cache is dropped
		// with it.
		if(mInstance == null || mQDUserId != UserID || mQDBookId != BookID){

			mInstance = new QDBookMarkManager(BookID,UserID);
			mQDBookId = BookID;
			mQDUserId = UserID;
		}
		return mInstance;
	}
	public ArrayList<QDBookMarkItem> getBookMarkLineAndNoteList() {
		ArrayList<QDBookMarkItem> arrayList = new ArrayList<QDBookMarkItem>();
		try {
			// If the table throws, the empty list created above is returned instead.
			arrayList = mTbBookMark.getBookMarkLineAndNote();
		} catch(Exception e) {
			Logger.exception(e);
		}
		return arrayList;
	}
	public void addMarkLine(QDBookMarkItem item) {
		try {
			long id = mTbBookMark.addBookMark(item);
			// The generated row ID is written back only for a positive result; the cache is not
			// touched here.
			if(id > 0)
				item.ID = id;
		} catch(Exception eee) {
			Logger.exception(eee);
		}
		
	}
	
	public boolean deleteMarkLine(QDBookMarkItem item) {
		boolean success = false;
        success = mTbBookMark.updateMarkLineToDelete(item);
        return success;
	}
	public void refreshBookMark(QDBookMarkApi.RefreshListener livsnter) {
		// Uses the book ID of the latest getInstance call.
		QDBookMarkApi.refreshBookMark(mQDBookId,livsnter);
	}
	
	public long addBookMark(QDBookMarkItem item){
		long insertBookmarkId = mTbBookMark.addBookMark(item);
		// The item joins the cache only after a successful insert and only if the cache is loaded;
		// otherwise the next cache load reads it from the table.
		if(insertBookmarkId>0){
			if(mCachedBookMarkItem!=null){
				mCachedBookMarkItem.add(item);
			}
		}
		return insertBookmarkId;
	}
	
	public synchronized void uploadReadProgress(Context context, final QDBookMarkItem item){
		String urlstr_post = QDBookMarkApi.geReadBookProgressAddUrl();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bookId", String.valueOf(mQDBookId));
			// Position is sent as the chapter ID and Position2 as the word offset; a JSON error is
			// only printed and the request is still sent.
			jsonObject.put("chapterId", String.valueOf(item.Position));
			jsonObject.put("wordOffset",String.valueOf(item.Position2));
			jsonObject.put("uploadTime", System.currentTimeMillis());
			jsonObject.put("bookType", "1");  //1是文字
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QDHttpClient mClent = new QDHttpClient.Builder().build();
		// The context's string form is passed as the request's first argument.
		mClent.postJson(context.toString(), urlstr_post,jsonObject.toString(),new QDHttpCallBack()
		{
			@Override
			public void onSuccess(QDHttpResp resp)
			{
				JSONObject json = resp.getJson();
				if(json != null){
					// A missing code defaults to -1, so only an explicit 0 counts as success.
					int code = json.optInt("code",-1);
					if(code == 0)
					{
						// The stored bookmark is found by the uploaded item's CreateTime. That
						// stored record, not the item, is written back, and only when the item's
						// Type is 2.
						QDBookMarkItem existBookMark = mTbBookMark.getBookMarkByTime(item.CreateTime);
						//只更新类型为2的书签
						if(existBookMark!=null)
						{
							if(item.Type==2)
							updateBookMark(existBookMark);
						}
					}
				}
			}
			
			@Override
			public void onError(QDHttpResp error) {
				
			}
				
		});
	}
	
	/**
	 * 删除书签
	 * @param items
	 * @return 返回执行结果
	 */
	public boolean delBookMark(ArrayList<QDBookMarkItem> items){
		boolean success = false;
		try {
		    // Any exception is logged and reported as false.
		    success = mTbBookMark.updateBookMarkToDelete(items);
		    return success;
		} catch(Exception e)
		{
			Logger.exception(e);
		}
		return success;
	}
	/**
	 * 删除书签
	 * @param item
	 * @return 返回执行结果
	 */
	public boolean delBookMark(QDBookMarkItem item){
		boolean success = false;
		//设置本地为已删除
		success = mTbBookMark.updateBookMarkToDelete(item);
		//更新内存缓存
		if(success||item.State == 2){
			// The cache is also searched when the table update fails but the item's State is 2.
			if(null!=mCachedBookMarkItem){
				// The copy-on-write iterator walks a snapshot, so removing from the list inside
				// the loop does not throw; the first entry matching by ID or MarkID ends the
				// search.
				ListIterator<QDBookMarkItem> listiterator = mCachedBookMarkItem.listIterator();
				while(listiterator.hasNext()){
					QDBookMarkItem bookmarkItem = listiterator.next();
					if(bookmarkItem.ID==item.ID||bookmarkItem.MarkID==item.MarkID){
						mCachedBookMarkItem.remove(item);
						break;
					}
				}
			}
		}
		return success;
	}
	/**
	 * 检查本地离线书签是否已经存在
	 * @param bookID
	 * @param chapterID
	 * @param Position
	 * @return 返回是否存在
	 */
	@Deprecated
	public static boolean checkLocalBookMarkExist(long bookID, long chapterID, long Position)
	{
		return TBBookMark.checkLocalBookMarkExists(bookID, chapterID, Position);
	}
	
	/**
	 * 获得本地离线书签
	 * @param bookID
	 */
	@Deprecated
	public static ArrayList<QDLocalBookMarkItem> getLocalBookMarks(long bookID)
	{
		return TBBookMark.getLocalBookMarks(bookID);
	}
	
	/**
	 * 添加本地离线书签
	 * @param mLocal
	 */
	public static boolean addLocalBookMark(QDLocalBookMarkItem mLocal)
	{
		return TBBookMark.addLocalBookMark(mLocal);
	}
	
	/**
	 * 删除本地书签
	 * @param mLocal
	 */
	public static boolean delLocalBookMark(QDLocalBookMarkItem mLocal)
	{
		return TBBookMark.delLocalBookMark(mLocal);
	}
	/**
	 * 删除多个本地书签
	 * @param mList
	 */
	public static void delLocalBookMark(ArrayList<QDLocalBookMarkItem> mList) {
		try {
			TBBookMark.delLocalBookMark(mList);
		} catch(Exception e) {
			Logger.exception(e);
		}
	}
	
	/**
	 * 更新书签
	 * @param item
	 */
	public void updateBookMark(QDBookMarkItem item) {
		try {
			mTbBookMark.updateBookMark(item);
		}catch(Exception eee) {
			Logger.exception(eee);
		}
	}
	/**
	 * 批量设置同步成功
	 * @param items
	 */
	public void updateBookMarkToSync(ArrayList<QDBookMarkItem> items){
		try {
			mTbBookMark.updateBookMarkToSync(items);
		} catch(Exception ee) {
			Logger.exception(ee);
		}
	}
	/**
	 * 设置单个为已经同步
	 * @param item
	 */
	public boolean updateBookMarkToSync(QDBookMarkItem item)
	{
		try {
			// Exceptions are logged and reported as false.
			return mTbBookMark.updateBookMarkToSync(item);
		} catch(Exception ee) {
			Logger.exception(ee);
		}
		return false;
	}
	/**
	 * 获得已经同步的拼接字符串
	 */
	public String getBookMarkSyncIDs(){
	    return mTbBookMark.getBookMarkSyncIDs();
	}
	/**
	 * 获取所有未同步的书签
	 */
	public ArrayList<QDBookMarkItem> getBookMarkNotSync()
	{
	    return mTbBookMark.getBookMarkNotSync();
	}
	
	/**
	 * 获取所有未同步并且需要删除的书签
	 */
	public String getBookMarkDelIDs()
	{
	    return mTbBookMark.getBookMarkDelIDs();
	}
	/**
	 * 更新书签
	 * @param items
	 * @param ids
	 */
	public boolean updateBookMarks(ArrayList<QDBookMarkItem> items, ArrayList<Long> ids){
	    return mTbBookMark.updateBookMarks(items, ids);
	}
	
	/**
	 * 获得要显示的书签
	 */
	public ArrayList<QDBookMarkItem> getBookMarks(){
		return mTbBookMark.getBookMarks();
	}
	public ArrayList<QDBookMarkItem> getBookMarks(int type){
		return mTbBookMark.getBookMarks(type);
	}
	/**
	 * 获得已删除的书签
	 */
	public ArrayList<QDBookMarkItem> getDeleteBookMarks(){
	    return mTbBookMark.getDeleteBookMarks();
	}
	
	/**
	 * 批量删除本地书签
	 * @param items
	 */
	public void removeBookMarks(ArrayList<QDBookMarkItem> items){
		try {
			mTbBookMark.removeBookMarks(items);
		} catch(Exception e1) {
			Logger.exception(e1);
		}
	}
	/**
	 * 获得该书在本地已经保存的书签个数
	 */
	public int getBookMarkCounts(){
		return mTbBookMark.getBookMarkCount();
	}
	
	/**
	 * 检查书签位置是否移动
	 * @param item
	 */
	public boolean checkBookMarkPositionNotUpdate(QDBookMarkItem item)
	{
		return mTbBookMark.checkBookMarkPositionNotUpdate(item);
	}

	public synchronized List<QDBookMarkItem> getCachedBookMarkItem() {
		// Loaded from the table on the first call; later calls return the same live list, which
		// addBookMark and delBookMark keep updated.
		if(mCachedBookMarkItem==null){
			mCachedBookMarkItem = new CopyOnWriteArrayList<QDBookMarkItem>();
			QDLog.e("bookmark", "read from db");
			mCachedBookMarkItem.addAll(getBookMarks());
		}
		else
		{
			QDLog.e("bookmark", "read from cache");
		}
		return mCachedBookMarkItem;
	}

	public synchronized void clearCache(){
		if(mCachedBookMarkItem!=null){
			// Clearing and then nulling makes the next getCachedBookMarkItem reload from the
			// table.
			mCachedBookMarkItem.clear();
			mCachedBookMarkItem=null;
		}
	}

}
