/*
 * Static helpers for bookshelf books that touch both local data and the server. delBooks removes
 * books locally first, then, if a user id exists and the network is up, asks the server to drop
 * them from the user's favorites. updateBooks processes books one at a time: each successful
 * chapter-list fetch marks the current book updated, removes it from the list and starts the next
 * fetch, until the list is empty. The update progress lives in static fields shared by every
 * caller.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.DelFavorite;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理书架上的书的操作,可以对单本或多本书进行操作
 * <br/>多数的操作都会同时操作本地数据和服务端数据
 * <br/>更新操作暂时未对服务端的数据进行更新
 * @see DataCenterHelper	
 */
public class BooksOperating {

	/**
	 * book is the entry being fetched, ctx and mBooks are the context and list from the last
	 * updateBooks call, and size sets how many books each download call requests.
	 */
	private static Book book;
	private static Context ctx;
	private static List<Book> mBooks = new ArrayList<Book>();
	private static int size = 1;
	
	/**
	 * 删除书
	 * @param context
	 * @param books 需要删除的书
	 * @return msg 删除的结果信息
	 */
	public static String delBooks(Context context,List<Book> books){
		Book book = new Book();
		StringBuffer sb=new StringBuffer();
		// Example: bids "12" and "34" become "12,34," here; the trailing comma is removed below.
		for(int k=0;k<books.size();k++){
			book = books.get(k);
			String bid=book.getBid();
			sb.append(bid);
			sb.append(",");
		}
		String msg = DataCenterHelper.delBook(context, books);
		//调用取消收藏接口
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);	
		}
		String bids=sb.toString();
		// The local deletion message is returned even when no user id is stored or the network is
		// down. In that case the server is not contacted.
		if(GeneralUtil.getUid(context)!=null){
			if(Network.IsHaveInternet(context)){
				new  HttpInterfaceTask(context,delUserFavoritelistener).execute(HttpInterface.TASK_USER_FAVORITE_DEL_STRING,GeneralUtil.getUid(context),bids);
			}else{
				showText("请联网再操作！");
			}
		}
		return msg;
	}
	
	static HttpInterfaceListener delUserFavoritelistener = new HttpInterfaceListener(){

		@Override
		public void onResult(BeanParent bean) {
			DelFavorite delFavorite = (DelFavorite)bean;
			// Only timeout errors are surfaced; any other server error and any success pass
			// silently.
			if(delFavorite.isErr()){
				int err_code = delFavorite.getErr_code();
			    if(err_code==-1||err_code==AppConfig.CODE_TIMEOUT_ONSER){
			    	showText("数据请求超时");
					}
				}
			}	
		};

		public static void showText(String text){
			Xs8_Application.showText(text);
		}
			
	/**
	 * 更新书，批量更新
	 * @param context 
	 * @param books 需要更新的书
	 */	
	public static void updateBooks(Context context, List<Book> books) {
	     /*
	      * 是批量更新，需要用到这个进行一本本的更新
	      */
		ctx = context;
		// The caller's list is stored by reference and shrinks as books finish.
		mBooks = books;	
    	download();
	}
	
	private static void download() {
		if(Network.IsHaveInternet(ctx)){
			// With size 1, each call starts a request for the head of mBooks only. The next one is
			// started from the callback.
			for (int i=0;i<size;i++) {
				book = new Book();
				book.setBid(mBooks.get(i).getBid());
				book.setTitle(mBooks.get(i).getTitle());		 		 
				new HttpInterfaceTask(ctx,mGetBookDirectoryListener).setMessage("更新中...").execute(HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, book.getBid()); 					
			}	
		}else{
			showText("请联网再操作！");
		}
	}

	/**
	 * 获取书目录的回调
	 */
	protected static HttpInterfaceListener mGetBookDirectoryListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			BeanParent _bp = bean;
			if (_bp.isErr()) {
				int err_code = _bp.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				}
				if (err_code == -2) {
					ToastUtil.showToast("sd卡不存在");
				}
			} else {	
				// Example: with [A, B], A's success marks A updated, the list becomes [B] and B is
				// fetched; after B the list is empty and the success toast shows.
				DataCenterHelper.setBookUpdate(ctx, book.getBid());
				// On error nothing is removed and no further fetch starts, so the chain stops with
				// the failing book still at index 0.
				mBooks.remove(0);
				if(mBooks.size()!=0){
					download();
				}else{
					ToastUtil.showToast("更新成功！");
				}
			}
		}
	};
	
}
