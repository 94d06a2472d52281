/*
 * Base class for providers that supply chapter content to the reader. Messages sent to mHandler
 * are routed to the subclass's handleMessageImp. doBookEnd fetches the book's end-page text over
 * the network. It stores that text as a one-page cache entry under getBookEndChapterId() and then
 * calls loadContentFinish. The other load and reload methods do nothing by default, and subclasses
 * override them.
 */
package com.jaltelio.QDReader.readerengine.provider;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.ILoadContentCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.loader.QDBaseContentLoader;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.Vector;

import org.json.JSONObject;

public abstract class QDBaseContentProvider implements Handler.Callback{
	
	/**
	 * Message codes for mHandler; subclasses handle them in handleMessageImp.
	 */
	protected static final int BOOK_NOT_EXISTS = 0x1;
	protected static final int LOAD_BOOKFILE_FINISH = 0x2;
	protected static final int LOAD_CONTENT_FINISH = 0x3;
	
	protected long mQDBookId;
	
	/**
	 * Built with this as its callback, so handleMessage forwards each message to handleMessageImp.
	 */
	protected WeakReferenceHandler mHandler;
	
	protected BookItem mBookItem;
	
	protected ILoadContentCallBack mLoadContentCallBack;
	
	protected QDBaseContentLoader mContentLoader;
	
	public QDBaseContentProvider(long qdBookId){
		mQDBookId = qdBookId;
		mHandler = new WeakReferenceHandler(this);
	}
	
	/**
	 * mBookItem must not be null, because QDBookId is read from it directly.
	 */
	public QDBaseContentProvider(BookItem mBookItem) {
		super();
		this.mBookItem = mBookItem;
		mQDBookId = mBookItem.QDBookId;
		mHandler = new WeakReferenceHandler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return handleMessageImp(msg);
	}
	
	public void setLoadContentCallBack(ILoadContentCallBack loadContentCallBack){
		mLoadContentCallBack = loadContentCallBack;
	}
	
	
	
	public void doBookEnd() {
		// Declared final so both callbacks can use it; on every failure path it goes into the
		// cache still empty.
		final QDSpannableStringBuilder bookEndPageBuilder = new QDSpannableStringBuilder();

		// If an entry already exists for chapter id -10001 of this book, no network request is
		// made.
		if (QDRichPageCache.getInstance().get(-10001, mQDBookId) != null) {
			return;
		}

		BookApi.getBookEndPageByNet(toString(), mQDBookId, new QDHttpCallBack() {
			@Override
			public void onSuccess(QDHttpResp hmResp) {
				JSONObject json = hmResp.getJson();
				// A reply with a non-zero code, a null JSON body or a failed request caches an
				// empty end page.
				if (json != null) {
					int state = json.optInt("code");
					if (state == 0) {
						// On code 0 the "data" string becomes the page text; optString gives an
						// empty string if the key is missing.
						createBookEndPageCache(bookEndPageBuilder.setText(json.optString("data")));
					} else {
						createBookEndPageCache(bookEndPageBuilder);
					}
				} else {
					createBookEndPageCache(bookEndPageBuilder);
				}
			}

			@Override
			public void onError(QDHttpResp hmError) {
				createBookEndPageCache(bookEndPageBuilder);
			}
		});
	}
	
	/**
	 * 创建书末页的缓存
	 * 
	 * @param qdSpannableStringBuilder
	 */
	private void createBookEndPageCache(final QDSpannableStringBuilder qdSpannableStringBuilder) {
		// Any earlier end-page entry is removed before the new one is put.
		QDRichPageCache.getInstance().remove(getBookEndChapterId(), mQDBookId);

		QDRichPageCacheItem item = new QDRichPageCacheItem();
		item.setChapterId(getBookEndChapterId());
		item.setChapterContent(qdSpannableStringBuilder);
		item.setBuyPageCache(true);

		QDChapterManager qdChapterManager = QDChapterManager.getInstance(mQDBookId, true);

		Vector<QDRichPageItem> pageItems = new Vector<QDRichPageItem>();
		// The cached chapter holds a single page of type PAGE_TYPE_BOOK_END with an empty chapter
		// name.
		QDRichPageItem qdRichPageItem = new QDRichPageItem();
		qdRichPageItem.setChapterName("");
		qdRichPageItem.setChapterId(getBookEndChapterId());
		qdRichPageItem.setBookId(mQDBookId);
		qdRichPageItem.setPageType(QDRichPageType.PAGE_TYPE_BOOK_END);
		qdRichPageItem.setPageCategory(QDPageCategory.PAGE_CATEGORY_QD);
		qdRichPageItem.setHasVolumePage(qdChapterManager.changeVolume(getBookEndChapterId()));
		pageItems.add(qdRichPageItem);

		item.setPageItems(pageItems);

		QDRichPageCache.getInstance().put(getBookEndChapterId(), mQDBookId, item);
		// Called after put, so the subclass finds the end-page entry already in the cache.
		loadContentFinish();
	}
	
	public abstract boolean handleMessageImp(Message msg);

	/**
	 * 初始化 章节内容
	 * @param readState		阅读状态
	 * @param chapterIndex  章节索引
	 */
	public abstract void init(int readState, int chapterIndex);
	
	/**
	 * The hooks below do nothing by default; loadChapterContent returns false unless a subclass
	 * overrides it.
	 */
	public void reLoadOtherContent(){}
	
	public void reLoadChapterContent(long chapterId, boolean isNext){}
	
	public void loadOtherContent(boolean isNext){}
	
	public boolean loadChapterContent(long chapterId, boolean isNext){
		return false;
	}
	
	public void downloadChapterContent(long chapterId, boolean isNext, GetChapterContentCallBack callBack) {
		
	}
	
	/**
	 * This id is the cache key createBookEndPageCache uses for the end page.
	 */
	public  abstract long getBookEndChapterId();
	
	public abstract void onDestroy();
	
	public abstract void loadContentFinish();
}
