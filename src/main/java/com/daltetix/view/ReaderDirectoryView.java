/*
 * Shows a book's chapter directory in a refreshable list, loading chapters, volumes, downloaded
 * chapter ids and unpurchased chapters on the io scheduler and handing them to
 * ReaderDirectoryViewAdapter on the main thread. Construction builds the views and at once starts
 * getChaptersetInfo, which requests VIP chapter info over the network and refreshes the local
 * chapter list; refreshReadingViewWithCache rebuilds from local data only. The list fields are
 * replaced as a whole in each onNext and shared by the adapter, the title decoration and
 * scrollToRead. mIsDesc, flipped by changeSort, decides how chapter indexes map to list positions.
 */
package com.daltetix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.QDChapterContentLoader;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.db.TBVolume;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.component.json.QDJsonReaderUnBuyChapterListJackson;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.directory.CustomScrollerViewProvider;
import com.daltetix.pages.directory.ReaderDirectoryViewAdapter;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.util.Navigator;
import com.daltetix.widget.TitleItemDecoration;
import com.ixlefen.library.http.QDHttpResp;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as click listener for both the bottom download panel and the adapter's rows, and records
 * RecyclerView scroll state so changeSort can refuse to flip the order while the list is moving.
 */
public class ReaderDirectoryView extends QDReaderDirectoryBaseView implements Handler.Callback, View.OnClickListener, QDOverScrollRefreshLayout.QDOnScrollListener {

	public static final int UPDATE_CHAPTER_LIST_FINISHED = 0;//更新章节列表完毕
	public static final int BUY_CHAPTER_LIST = 1;
	public static final int SCROLL_TO_READ = 4;
	private static final String TAG = "ReaderDirectoryView";

	/**
	 * 目录列表
	 */
	private QDRefreshLayout mListView;
	private ReaderDirectoryViewAdapter mAdapter;
	/**
	 * 分组装饰
	 */
	private TitleItemDecoration mGroupDec;
	/**
	 * 显示loading条
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * 章节列表
	 */
	private ArrayList<ChapterItem> mChapters = new ArrayList<ChapterItem>();
	/**
	 * 卷信息
	 */
	private ArrayList<VolumeItem> mVolumes = new ArrayList<VolumeItem>();
	/**
	 * 是否倒序
	 */
	private boolean mIsDesc;
	/**
	 * 当前章节Id
	 */
	private long mCurrentChapterId;
	/**
	 * 当前章节索引
	 */
	private int mCurrentChapterIndex;
	protected View mRootView;
	/**
	 * 标题高度
	 */
	private int mTitleHeight;
	private Context mContext;
	private LinearLayout mLLBottomPanel, mLLBatchDownload;
	private TextView mTvDownLoad;

	/**
	 * Chapter ids taken from file names in the book's user folder; a new Vector replaces it on
	 * each load.
	 */
	private Vector<Long> mDownLoadChapters = new Vector<>();
	/**
	 * 未购买章节列表
	 */
	private LongSparseArray<ChapterItem> mUnBuyChapterList = new LongSparseArray<>();
	/**
	 * 是否是正在滚动
	 */
	private boolean isScrolling = false;
	/**
	 * True when built for the reading view: the bottom panel is hidden, pull refresh stays off and
	 * no loading dialog is shown.
	 */
	private boolean isReaderDirectory = false;
	private FastScroller mFastScroller;//滑动条
	/**
	 * Both hold 1 for true; getUnBuyChapterList writes them on the io thread from the response,
	 * and they stay 0 until a response with code 0 arrives.
	 */
	private int isSuperMember;
	private int isMemberSerialBook;

	/**
	 * init runs last, so the first chapter load starts as soon as the view is constructed.
	 */
	public ReaderDirectoryView(Context context, long bookId, boolean isReadView) {
		super(context,bookId);
		mContext = context;
		isReaderDirectory = isReadView;
		init();
	}

	/**
	 * Switches to another book id and runs the full network load again; sort order and the title
	 * decoration are kept.
	 */
	public void setRefresh(long bookId) {
		QDLog.e(TAG, "setRefresh");
		mQDBookId = bookId;
		getChaptersetInfo();
	}

	public void refreshReadingViewWithCache() {
		// Reads only local managers and files, so no network is used; for JingPai books the
		// chapters come from the epub manager and the downloaded set stays empty.
		Flowable.just(1).map(new Function<Integer, Object[]>() {
			@Override
			public Object[] apply(Integer integer) throws Exception {
				BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
				ArrayList<ChapterItem> chapters = null;
				Vector<Long> downloadedChapters = new Vector<Long>();
				if (bookItem != null && bookItem.isJingPai()) {
					chapters = getChaptersItem();
				} else {
					getQDDownloadedChapters(downloadedChapters);
					chapters = QDChapterManager.getInstance(mQDBookId).getChapterList();
				}
				QDLog.d(TAG, "refreshReadingViewWithCache " + chapters + " mQDBookId " + mQDBookId);
				return new Object[]{chapters, downloadedChapters};
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceSubscriber<Object[]>() {
			@Override
			public void onNext(Object[] o) {
				// The old list is cleared and the adapter notified only when the new result has
				// rows; the reference is swapped either way.
				if ((ArrayList<ChapterItem>) o[0] != null && ((ArrayList<ChapterItem>) o[0]).size() > 0 && mChapters != null) {
					QDLog.e(TAG, "refreshReadingViewWithCache clear data");
					CosXLog.d(TAG, "");
					mChapters.clear();
					mAdapter.notifyDataSetChanged();
				}
				// Indexes match the array built in apply: 0 is the chapter list, 1 the downloaded
				// ids.
				mChapters = (ArrayList<ChapterItem>) o[0];
				mDownLoadChapters = (Vector<Long>) o[1];
				mAdapter.setDownLoadChapterset(mDownLoadChapters);
				mAdapter.setChapters(mChapters);
				scrollToRead();
				QDLog.e(TAG,"refreshReadingViewWithCache mChapters size " + (mChapters == null ? "0" : String.valueOf(mChapters.size())));
			}

			@Override
			public void onError(Throwable t) {
				t.printStackTrace();
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Strips the .chx, .vhx, .cc and .qd endings and parses what is left as a chapter id, e.g.
	 * "12345.chx" gives 12345; ids are added to the caller's Vector.
	 */
	private void getQDDownloadedChapters(Vector<Long> downloadChapters) {
		String filePath = QDPath.getBookUserPath(mQDBookId, QDUserManager.getInstance().getQDUserId());
		File file = new File(filePath);
		if (file.exists()) {
			String[] list = file.list();
			for (String fileName : list) {
				downloadChapters.add(Long.parseLong(fileName.replace(".chx", "").replace(".vhx", "").replace(".cc", "").replace(".qd", "")));
			}
		}
	}

	/**
	 * 滚动到可读章节
	 */
	private void scrollToRead() {
		// Uses the book's saved Position as the current chapter id and maps it to an index through
		// the epub or normal chapter manager, then to a list position.
		final BookItem bookItem;
		bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
		if (bookItem == null || mAdapter == null) {
			return;
		}
		if(mChapters.size() < 1){
			return;
		}
		mCurrentChapterId = bookItem.Position;
		boolean isJingPaiBook = bookItem.isJingPai();
		if (isJingPaiBook) {
			QDEpubChapterManager chapterManager = QDEpubChapterManager.getInstance(mQDBookId);
			mCurrentChapterIndex = chapterManager.getChapterIndexByChapterId(mCurrentChapterId);
		} else {
			QDChapterManager chapterManager = QDChapterManager.getInstance(mQDBookId, true);
			mCurrentChapterIndex = chapterManager.getChapterIndexByChapterId(mCurrentChapterId);
		}
		// In descending order the adapter supplies the mirrored position, so the highlight and the
		// scroll target follow the shown order.
		final int selected = mIsDesc ? mAdapter.getReverseIndex(mCurrentChapterIndex) : mCurrentChapterIndex;
		// Scrolling happens only for a saved Position above 0; the current-chapter highlight below
		// is updated in every case that gets this far.
		if (bookItem.Position > 0) {
			// The 100 ms delay lets the list lay out the new rows, so the first and last visible
			// positions are current.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					QDLog.e(TAG, "scrollToRead from Position");
					int firstPosition = mListView.getLayoutManager().findFirstVisibleItemPosition();
					int lastPosiiton = mListView.getLayoutManager().findLastVisibleItemPosition();

					if (selected <= firstPosition) {// 如果跳转位置在第一个可见项之前，则直接跳转到其前一项
						mListView.getQDRecycleView().scrollToPosition(Math.max((selected - 1), 0));
					} else if (selected <= lastPosiiton)// 如果要跳转的项已显示，则滚动到那一项
					{
						// Keeps about three rows above the target; e.g. first visible 10, selected
						// 18 gives child 5, whose top minus the 30dp title height is scrolled by.
						int top = selected - 3 - firstPosition;
						top = top < 0 ? 0 : top;
						int movey = mListView.getQDRecycleView().getChildAt(top).getTop() - mTitleHeight;
						mListView.getQDRecycleView().scrollBy(0, movey);
					} else// 否则直接跳转到该项
					{
						mListView.getQDRecycleView().scrollToPosition(selected);
					}
				}
			}, 100);
		}
		mAdapter.setCurrentChapterId(mCurrentChapterId);
		mAdapter.notifyDataSetChanged();
		QDLog.e(TAG, "scrollToRead");
	}


	private void init() {
		// 30dp in pixels, used in scrollToRead so the target row is not hidden under the group
		// title.
		mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.directory_view_layout, null);

		mLLBottomPanel = (LinearLayout) mRootView.findViewById(R.id.ll_SuspendPanel);
		mLLBottomPanel.setOnClickListener(this);
		mLLBatchDownload = (LinearLayout) mRootView.findViewById(R.id.ll_batch_download);
		mTvDownLoad = (TextView) mRootView.findViewById(R.id.tv_download);
		isShowBottomPanel();

		mListView = (QDRefreshLayout) mRootView.findViewById(R.id.list_Directory);
		mListView.setLayoutManager(new SpeedLayoutManager(mContext, mListView.getRowCount()));
		mListView.setRefreshEnable(false);
		mAdapter = new ReaderDirectoryViewAdapter(mContext, isReaderDirectory,mListView);
		mAdapter.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		// The native bar is turned off again once the FastScroller is attached, so only the
		// FastScroller is shown.
		mListView.getQDRecycleView().setVerticalScrollBarEnabled(true);
		mAdapter.setCurrentChapterId(mCurrentChapterId);
		mLLBottomPanel.setVisibility(!isReaderDirectory ? View.VISIBLE : View.GONE);

		mFastScroller = (FastScroller) mRootView.findViewById(R.id.fastScrollBar);
		CustomScrollerViewProvider scrollerViewProvider = new CustomScrollerViewProvider();
		mFastScroller.setViewProvider(scrollerViewProvider);
		mFastScroller.setRecyclerView(mListView.getQDRecycleView());
		mListView.getQDRecycleView().setVerticalScrollBarEnabled(false);
		// Pull refresh with the bookshelf loading header is set up only outside the reading view.
		if (!isReaderDirectory) {
			mListView.setRefreshEnable(true);
			mListView.setHeaderBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.primaryBgColor1));
			mListView.resetHeaderView(new BookShelfLoadingView(getContext()));
			mListView.setIsOverLay(false);
			mListView.setHeaderHeight(DPUtil.dip2px(73.0f));
			mListView.setOnRefreshListener(onRefreshListener);
		}
		addView(mRootView);
		// Runs after the adapter and list exist, since the load's onNext writes to both.
		getChaptersetInfo();

	}

	private void isShowBottomPanel() {
		// Holds true when reading is not disabled; the panel is enabled then and drawn at alpha
		// 1.0, or 0.5 in night mode, and at 0.3 otherwise.
		boolean disable = !QDChapterManager.getInstance(mQDBookId).isDisableRead();
		mLLBottomPanel.setEnabled(disable);
		boolean isDark = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
		mLLBatchDownload.setAlpha(disable ? (isDark ? 0.5f : 1.0f) : 0.3f);
	}

	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull refresh reloads nothing; it only ends the header animation after 100 ms.
			mListView.postDelayed(() -> mListView.finishRefresh(), 100);
		}
	};

	/**
	 * 获得章节列表
	 */
	public void getChaptersetInfo() {

		// The dialog is shown only outside the reading view; onError and onComplete dismiss it.
		if (!isReaderDirectory) {
			showLoading();
		}
		// Zipping the network call with a single dummy item makes the combiner run once, on the io
		// thread, after getAllVipChapterInfo3 returns.
		Flowable.zip(Flowable.just(1).subscribeOn(Schedulers.io()).map(new Function<Integer, QDHttpResp>() {
			@Override
			public QDHttpResp apply(Integer integer) throws Exception {
				return BuyApi.getAllVipChapterInfo3(mQDBookId);
			}
		}), Flowable.just(1), new BiFunction<QDHttpResp, Integer, Object[]>() {

			@Override
			public Object[] apply(QDHttpResp qdHttpResp, Integer integer) throws Exception {
				ArrayList<ChapterItem> chapters = new ArrayList<>();
				Vector<Long> mDownloadedChapters = new Vector<Long>();

				boolean isJingPai = QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId);
				if (isJingPai) {
					chapters = getChaptersItem();
				} else {
					// A failed list update is only printed, and the chapters already stored
					// locally are used.
					try {
						QDChapterManager.getInstance(mQDBookId).updateChapterList(false, true, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					getQDDownloadedChapters(mDownloadedChapters);
					chapters = QDChapterManager.getInstance(mQDBookId).getChapterList();
					QDLog.e(TAG, "getChaptersetInfo chapters size " + (chapters == null ? "0" : chapters.size() + " mQDBookId " + mQDBookId));
				}
				//获得未购买的章节
				LongSparseArray unBs = new LongSparseArray();
				// unBs stays empty when the request fails or parsing throws, and unpaid content is
				// deleted only after the list is parsed.
				if (qdHttpResp.isSuccess()) {
					try {
						unBs = getUnBuyChapterList(chapters, qdHttpResp);
						//删除未付费章节内容
						deleteUnpaidChapters(unBs);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				TBVolume tbVolume = new TBVolume(mQDBookId, QDUserManager.getInstance().getQDUserId());
				ArrayList<VolumeItem> volumes = tbVolume.GetVolumes();
				// Order of this array is the order onNext reads it in.
				return new Object[]{chapters, volumes, unBs, mDownloadedChapters};
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceSubscriber<Object[]>() {
			@Override
			public void onNext(Object[] objects) {
				if ((ArrayList<ChapterItem>) objects[0] != null && ((ArrayList<ChapterItem>) objects[0]).size() > 0 && mChapters != null) {
					QDLog.e(TAG, "getChaptersetInfo onNext clear");
					mChapters.clear();
					mAdapter.notifyDataSetChanged();
				}
				mChapters = (ArrayList<ChapterItem>) objects[0];
				mVolumes = (ArrayList<VolumeItem>) objects[1];
				mUnBuyChapterList = (LongSparseArray<ChapterItem>) objects[2];
				mDownLoadChapters = (Vector<Long>) objects[3];
				mAdapter.setDownLoadChapterset(mDownLoadChapters);
				mAdapter.setChapters(mChapters);
				mAdapter.setUnBuyList(mUnBuyChapterList);
				// These flags were set by getUnBuyChapterList during the same load.
				mAdapter.setMemberSerialBook(isMemberSerialBook == 1);
				mAdapter.setSuperMember(isSuperMember == 1);
				// Checked again because the chapter manager may have changed during the update.
				isShowBottomPanel();
				updateDownloadText();
				updateView();
				mAdapter.notifyDataSetChanged();
				QDLog.e(TAG, "getChaptersetInfo");
			}

			@Override
			public void onError(Throwable t) {
				t.printStackTrace();
				hideLoading();
			}

			@Override
			public void onComplete() {
				hideLoading();
			}
		});
	}

	/**
	 * 删除未付费章节内容
	 */
	private void deleteUnpaidChapters(LongSparseArray<ChapterItem> chapters) {
		// Runs after getUnBuyChapterList, so the flag reflects this response.
		if (isMemberSerialBook == 1) {//包月类型不删除
			return;
		}
		final BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
		if (bookItem != null) {
			// The book's saved Position marks the chapter being read, which is spared below.
			mCurrentChapterId = bookItem.Position;
		}
		for (int i = 0; i < chapters.size(); i++) {
			ChapterItem item = chapters.valueAt(i);
			// Every other unpurchased chapter is marked IsVip = 1 and its cached content deleted.
			if (mCurrentChapterId != item.ChapterId) {
				item.IsVip = 1;
				QDChapterContentLoader.deleteChapterContent(mQDBookId, item);
			}
		}
	}

	private void hideLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 显示loading条
	 */
	private void showLoading() {
		// Created once and reused for later loads.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getContext());
		}
		mLoadingDialog.show();
	}

	/**
	 * Copies the epub chapters into a new ChapterItem list; the result is empty, not null, when
	 * the manager returns null or nothing.
	 */
	private ArrayList<ChapterItem> getChaptersItem() {
		ArrayList<EpubChapterItem> epubChapterList = QDEpubChapterManager.getInstance(mQDBookId).getChapters();
		ArrayList<ChapterItem> chapterItems = new ArrayList<>();
		if (epubChapterList != null && epubChapterList.size() > 0) {
			chapterItems.addAll(epubChapterList);
		}
		return chapterItems;
	}

	/**
	 * Counts as whole-sale when either the chapter manager or the stored book item says so.
	 */
	private boolean isWholeSale() {
		BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
		return QDChapterManager.getInstance(mQDBookId).isWholeSale() || (bookItem != null && bookItem.isWholeSale());
	}

	private void updateDownloadText() {
		mTvDownLoad.setText(isWholeSale() ? R.string.download_whole_book : R.string.text_batch);
	}


	/**
	 * notice returns true to consume a row click before the default navigation.
	 */
	public interface QDReaderOnClickCallback {
		boolean notice(View view);
	}

	QDReaderOnClickCallback mQDReaderOnClickCallback;

	public void setReaderOnClickCallback(QDReaderOnClickCallback callback) {
		mQDReaderOnClickCallback = callback;
	}

	/**
	 * 获得分组
	 */
	private int getGoupPosition(int position) {
		// Clamps the position into 0..size-1 and finds the volume of that chapter; ascending gives
		// i + 1, descending size - i - 1, e.g. 3 volumes matching at i = 0 give 1 or 2; 0 when
		// there are no chapters or no volume matches.
		int mGroupPosition = 0;
		if (mChapters.size() == 0)
			return mGroupPosition;
		if (position < 0) {
			position = 0;
		}
		if (position >= mChapters.size()) {
			position = mChapters.size() - 1;
		}
		ChapterItem itemData = mChapters.get(position);
		for (int i = 0; i < mVolumes.size(); i++) {
			if (!itemData.VolumeCode.equals(mVolumes.get(i).VolumeCode))
				continue;
			if (mIsDesc) {
				mGroupPosition = mVolumes.size() - i - 1;
			} else {
				mGroupPosition = i + 1;
			}
			break;
		}
		return mGroupPosition;
	}

	/**
	 * 更新界面
	 */
	private void updateView() {
		// The decoration is created and added once. Later calls only refresh its data, so repeated
		// loads never stack decorations on the RecyclerView.
		if (mGroupDec == null) {
			mGroupDec = new TitleItemDecoration(mContext, mChapters, mVolumes);
			mListView.getQDRecycleView().addItemDecoration(mGroupDec);
		}
		if (mGroupDec != null) {
			mGroupDec.setDatas(mChapters);
			mGroupDec.setVolumes(mVolumes);
		}
	}

	/**
	 * 切换排序
	 */
	public void changeSort() {
		if (mAdapter == null) {
			return;
		}
		// Sort flips are ignored while the list is dragging or settling.
		if (isScrolling) {
			return;
		}
		mIsDesc = !mIsDesc;
		mAdapter.setIsDesc(mIsDesc);
		if (mGroupDec != null) {
			mGroupDec.setIsDesc(mIsDesc);
		}
		mAdapter.notifyDataSetChanged();
		if(mChapters.size() < 1){
			return;
		}
		// Posted so the jump to the top happens after the adapter has rebuilt its rows.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListView.getQDRecycleView().scrollToPosition(0);
			}
		});
	}

	/**
	 * 是否是倒序
	 */
	public boolean getIsDesc() {
		return mIsDesc;
	}

	/**
	 * Returns an empty map unless the JSON has code 0 and a data object; it also sets
	 * isSuperMember and isMemberSerialBook as a side effect.
	 */
	private LongSparseArray<ChapterItem> getUnBuyChapterList(ArrayList<ChapterItem> chapters, QDHttpResp qdHttpResp) {
		LongSparseArray mUnBuyChapterList = new LongSparseArray();
		JSONObject json = null;
		try {
			json = qdHttpResp.getJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (json == null) {
			return mUnBuyChapterList;
		}
		int code = json.optInt("code");
		if (code != 0) {
			return mUnBuyChapterList;
		}
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return mUnBuyChapterList;
		}
		try {
			JSONObject book = data.optJSONObject("bookInfo");
			JSONObject user = data.optJSONObject("userInfo");
			isSuperMember = user.optInt("isSuperMember");
			int wholeSale = book.optInt("wholeSale");
			isMemberSerialBook = book.optInt("isMemberSerialBook");
			// For whole-sale books without authorization, every epub chapter not downloaded and
			// every other chapter with IsVip 1 counts as unpurchased; when authorized, the adapter
			// is flagged and the map stays empty.
			if (wholeSale == 1) {
				JSONObject whole = data.optJSONObject("wholeInfo");
				int isAuthorize = whole.getInt("isAuthorize");
				if (isAuthorize == 0) {
					for (int i = 0; i < chapters.size(); i++) {
						ChapterItem item = chapters.get(i);
						if (item instanceof EpubChapterItem) {
							if (!item.isDownLoad) {
								mUnBuyChapterList.put(item.ChapterId, item);
							}
						} else {
							if (item.IsVip == 1) {
								mUnBuyChapterList.put(item.ChapterId, item);
							}
						}
					}
				} else {
					mAdapter.setWholeSaleAuthorized(true);
				}
			} else {
				// Books sold per chapter take the unpurchased list from the response data through
				// the Jackson reader.
				QDJsonReaderUnBuyChapterListJackson mQDJsonReaderUnbuyChapterListJackson = new QDJsonReaderUnBuyChapterListJackson();
				mQDJsonReaderUnbuyChapterListJackson.parse(qdHttpResp.getData());
				mUnBuyChapterList = mQDJsonReaderUnbuyChapterListJackson.getUnbuyChapterList();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUnBuyChapterList;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		// Dragging and settling count as scrolling; idle clears the flag.
		switch (newState) {
			case RecyclerView.SCROLL_STATE_DRAGGING:
			case RecyclerView.SCROLL_STATE_SETTLING:
				isScrolling = true;
				break;
			case RecyclerView.SCROLL_STATE_IDLE:
				isScrolling = false;
				break;
		}
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {

	}


	@Override
	public void onClick(View view) {
		// The panel always opens the download page with source "J"; whole-sale only adds a log
		// line.
		if (view.getId() == R.id.ll_SuspendPanel) {
			if (isWholeSale()) {
				QDLog.d("download whole book :");
			}
			((BaseActivity) mContext).openDownload(mQDBookId, null, "J");
		} else {
			// The callback gets first chance, and when it consumes the click, no navigation or
			// statistic follows.
			if (mQDReaderOnClickCallback != null && mQDReaderOnClickCallback.notice(view)) {
				return;
			}
			// Row views carry their chapter id as a long tag.
			long chapterId = (long) view.getTag();
			// A tag of -10000 starts QDReaderActivity with book, chapter and source extras; any
			// other id goes through Navigator with "/book/<bookId>/<chapterId>".
			if (chapterId == -10000) {
				Intent intent = new Intent(mContext, QDReaderActivity.class);
				intent.putExtra("QDBookId", mQDBookId);
				intent.putExtra("ChapterId", chapterId);
				intent.putExtra("FromSource", "bookinfo");
				mContext.startActivity(intent);
			} else {
				Navigator.to(mContext, "/book/" + mQDBookId + "/" + chapterId);
			}
			// Recorded for both navigation paths.
			TogetherStatistic.statisticCatalogDetailReadClick(mQDBookId);
		}
	}
}
