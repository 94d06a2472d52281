/*
 * Opens a book in the reader, first fetching the book info or chapter list from the network when
 * local data is missing or flagged for update. It chooses a path based on whether the catalogue
 * file exists and whether the book has a record. The static fields hold the context, tid and cid
 * from the last call. The two listeners reuse these fields: after the chapter list loads, the
 * directory listener calls intentToReader again. intentToReader must therefore run before any
 * listener callback.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.GeneralUtil;

import java.io.File;

public class Xs8_BookInfo {

	/**
	 * These values are shared by every call, so a second call made before a response arrives
	 * replaces the context and chapter that the listeners will use.
	 */
	private static String mTid;
	private static String mCid;
	private static Context mContext;

	public static void intentToReader(String bid, String tid,String cid,Context context) {
		mContext = context;
		// A null, empty or "0" tid is replaced by Integer.MAX_VALUE as text.
		if (tid == null || tid.equals("") || "0".equals(tid)) {
			tid = String.valueOf(Integer.MAX_VALUE);
		}
		String _limit_book_id = GeneralUtil.getLimitBookId(mContext);
		String _chapter_path = "";
		// The limit book's catalogue is kept under the shared "limit" path rather than under its
		// bid.
		if (_limit_book_id != null && bid.equals(_limit_book_id)) {
			_chapter_path = PathUtils.getBookCataloguePath("limit");
		} else {
			_chapter_path = PathUtils.getBookCataloguePath(bid);
		}
		
		File _chapter_file = new File(_chapter_path);
		Book _book = DataCenterHelper.getBook(mContext, bid);
		mTid = tid;  
		mCid = cid;
 
		// When both the catalogue and the record exist, the reader opens at once. The exception is
		// a book flagged for update while a network is reported; then the chapter list is fetched
		// first.
		if (_chapter_file.exists() && _book != null) {// 目录文件存在
			if (_book.ismIsUpdate() && Network.IsHaveInternet()) {
				if (Network.IsHaveInternet(mContext)) {
					new HttpInterfaceTask(mContext, mGetBookDirectoryListener)
							.setMessage("正在努力加载").execute(
									HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, bid);
				} else {
					ToastUtil.showToast("请打开网络重试");
				}
			} else {
				// bid and tid must be numeric text, or Integer.valueOf throws. The context must be
				// an Activity for the animation cast.
				IntentReadbookInfo _info = new IntentReadbookInfo(
						Integer.valueOf(bid), Integer.valueOf(tid), cid);
				Intent _intent = new Intent(mContext, BookReaderActivity.class);
				_info.writeToIntent(_intent);
				_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(_intent);
				ActivityAnimation
						.animation_RoReader(((Activity) mContext));

			}
		} else if (_book == null) {// 首次加书，只能得到网络数据
			if(Network.IsHaveInternet(mContext)){
				DataCenterHelper.addBook(mContext, bid);
				new HttpInterfaceTask(mContext, mGetBookInfoListener).execute(
						HttpInterface.TASK_BOOK_INFO_STRING, bid);
			}else{
				ToastUtil.showToast("请打开网络重试");
			}
			
		} else {

			if (Network.IsHaveInternet(mContext)) {
				new HttpInterfaceTask(mContext, mGetBookDirectoryListener)
						.setMessage("正在努力加载").execute(
								HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, bid);
			} else {
				ToastUtil.showToast("请打开网络重试");
			}
		}
	}

	/**
	 * Codes -1 and CODE_TIMEOUT_ONSER report a timeout, and -2 reports a missing SD card; other
	 * error codes show nothing. On success the chapter list is fetched only if the bid's catalogue
	 * file is missing.
	 */
	protected static HttpInterfaceListener mGetBookInfoListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			Book _book = (Book) bean;
			if (_book.isErr()) {
				int _err_code = _book.getErr_code();
				if (_err_code == -1 || _err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					Xs8_Application.showText("数据请求超时");

				}
				if (_err_code == -2) {
					Xs8_Application.showText("sd卡不存在");
				}
			} else {// 请求成功
					// 获取目录
				File _chapter_file = new File(
						PathUtils.getBookCataloguePath(_book.getBid()));
				if (!_chapter_file.exists()) {
					new HttpInterfaceTask(mContext,
							mGetBookDirectoryListener).setMessage("正在努力加载")
							.execute(HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING,
									_book.getBid());
				}
			}
		}
	};

	/**
	 * On success the book is marked updated, and intentToReader repeats its checks using the saved
	 * tid, cid and context.
	 */
	protected static HttpInterfaceListener mGetBookDirectoryListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			Book _bp = (Book) bean;
			if (_bp.isErr()) {
				int _err_code = _bp.getErr_code();
				if (_err_code == -1 || _err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				}
				if (_err_code == -2) {
					ToastUtil.showToast("sd卡不存在");
				}
				if (_err_code == AppConfig.CODE_CHAPTERNULL) {
					ToastUtil.showToast("这本书出错了，看看其他书吧！");
				}
			} else {

				DataCenterHelper.setBookUpdate(mContext, _bp.getBid());
				intentToReader(_bp.getBid(), mTid,mCid, mContext);
			}
		}
	};
}
