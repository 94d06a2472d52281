/*
 * Shows a comic's chapter directory as a pull-to-refresh list with a fast scroller and a bottom
 * panel that holds a batch order/download button. The constructor that calls init reads the saved
 * reading position, builds the views and calls requestDir. requestDir loads chapters from the
 * local cache when offline or from the server otherwise, rebuilds the id-to-index map and calls
 * bindData. Purchase info (getComicBuyStatus) and a scan of the offline folder
 * (getCoimcChapterDownloadStatus) fill the bought and downloaded id lists, and both post
 * REFRESH_VIEW so handleMessage pushes them into the adapter. Taps are turned into chapter ids for
 * ChapterItemClickListener, and the buy button goes to BuyButtonClickListener, with a limited-free
 * alert shown first while a free period runs.
 */
package com.daltetix.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import androidx.collection.LongSparseArray;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.entity.QDSectionBuyStatus;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.CustomScrollerViewProvider;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.daltetix.ComicDirectoryActivity;
import com.daltetix.R;
import com.daltetix.adapter.ComicDirectoryViewAdapter;
import com.daltetix.comic2.ComicHelper;
import com.daltetix.ui.EYCSuspendPanel;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.ui.dialog.LimitFreeAlertDialog;
import com.daltetix.widget.TitleItemDecoration;
import com.belveren.api.ComicBookApi;
import com.belveren.api.SubscriptionApi;
import com.belveren.entity.net.ChapterList;
import com.belveren.entity.net.ComicChapter;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.belveren.util.ComicDataHelperUtils;
import com.belveren.util.ComicFileUtils;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicDirectoryView extends QDReaderDirectoryBaseView implements EYCSuspendPanel.OnQDSuspendPanelClickListener,
        Handler.Callback, ComicDirectoryViewAdapter.OnItemClickListener,ComicDirectoryViewAdapter.OnItemLongClickListener
        , SwipeRefreshLayout.OnRefreshListener, QDOverScrollRefreshLayout.QDOnScrollListener {
    private static final String TAG = "QDReaderDirectoryView";
    /**
     * Chapters in list order, as cached or as sorted by ComicHelper. Each load replaces this list
     * rather than filling it. Descending display is done by reversing indexes, never by reordering
     * the list.
     */
    private List<ComicChapter> mChapters = new ArrayList<ComicChapter>();
    private long mCurrentChapterId;
    /**
     * Maps a chapter id to its index in mChapters and is rebuilt each time mChapters is replaced.
     * It is null before the first load, and lookups then give 0.
     */
    private LongSparseArray<Integer> mChapterIndexMap;

    private ComicDirectoryViewAdapter mAdapter;
    private ArrayList<VolumeItem> mVolumes = new ArrayList<VolumeItem>();

    /**
     * Ids of bought chapters, rebuilt from mAlreadyBuyChapterList after each successful
     * subscription response. It is null until then, and checkBuyChapters treats null as nothing
     * bought.
     */
    private long[] mBuyChapters;
    /**
     * Ids of chapters found in the offline folder, plus ids added by refreshView. Vector is
     * synchronized, so adding to it and reading it from different threads does not corrupt it.
     */
    private Vector<Long> mDownLoadChapters = new Vector<Long>();
    private LimitFreeAlertDialog mLimitFreeAlertDialog;
    private ArrayList<ComicChapter> mAlreadyBuyChapterList = new ArrayList<>();
    /**
     * A value of 1 marks the book as limited-free; isLimitedFree also needs mLimitExpiredTime to
     * lie in the future.
     */
    private int mLimitFreeBook;

    private BuyButtonClickListener mBuyButtonClickListener;

    /**
     * Index in mChapters of the chapter whose id is mCurrentChapterId, always in ascending terms;
     * onScrolled reverses it for descending order.
     */
    private int mCurrentChapterIndex;

    /**
     * True while the list is dragged or settling. While it is true, REFRESH_VIEW does not touch
     * the adapter and changeSort is ignored.
     */
    private boolean isScrolling = false;
    private boolean isUpdateOver = false;
    private boolean isGetLoadStatus = false;
    /**
     * Set by a pull-to-refresh so that the next bindData skips its auto-scroll; bindData clears it
     * again at its end.
     */
    private boolean isRefreshing = false;
    /**
     * Set when scrollToPosition targets a row below the visible range; the next onScrolled reads
     * it, clears it and fine-tunes the offset.
     */
    private boolean move = false;
    private boolean isSeriesBook = false;

    /**
     * Height in pixels of a 30dp group title, used as the header offset in the scroll maths.
     */
    int mTitleHeight;

    private RelativeLayout countLayout;

    private TextView chapterCounts;
    private TextView chapterReverse;

    private ChapterItemClickListener mChapterItemClickListener;
    private EYCSuspendPanel mLayoutBottomPanel;
    private QDRefreshLayout mListView;

    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private boolean setDivider = false;
    private boolean mIsDesc;
    /**
     * Compared directly with System.currentTimeMillis(), so it must use the same unit and epoch.
     */
    private long mLimitExpiredTime;
    private FastScroller fastScroller;
    private TitleItemDecoration groupDec;
    /**
     * Stays -1 until a subscription response with data arrives.
     */
    private int balance = -1;

    /**
     * Copied from the hosting ComicDirectoryActivity on each subscription response. A value of 2
     * switches to whole-book authorization, where every chapter counts as bought or none does.
     */
    private int mChargeType;

    /**
     * Message codes handled in handleMessage.
     */
    public static final int SHOW_BOTTOM_PANEL = 1;
    public static final int HIDE_BOTTOM_PANEL = 2;
    public static final int REFRESH_VIEW = 3;

    /**
     * Does not call init, so no views are built and nothing is loaded.
     */
    public ComicDirectoryView(Context context) {
        super(context);
    }

    public ComicDirectoryView(Context context, long qdbookid,
                              ProgressBar pbLoading) {
        super(context, qdbookid);
        init();
    }

    /**
     * Reads the saved position before any load, because bindData needs mCurrentChapterId to find
     * the current index. It then inflates the layout and wires the adapter, the fast scroller and
     * the bottom panel, shows " -- " as a placeholder chapter count and starts loading last, so
     * every view exists before a load result arrives.
     */
    private void init() {
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        if (book != null)
            mCurrentChapterId = book.Position;
        // Converts 30dp to pixels; at a display density of 2.0 this gives 60.
        mTitleHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
        mFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.reader_menu_enter_alpha);
        mFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.reader_menu_exit_alpha);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.qdreader_directory_view_layout, null);
        mLayoutBottomPanel = (EYCSuspendPanel) mRootView.findViewById(R.id.layoutBottomPanel);
        mListView = (QDRefreshLayout) mRootView.findViewById(R.id.listDirectory);
        chapterCounts = (TextView) mRootView.findViewById(R.id.chapterCounts);
        chapterReverse = (TextView) mRootView.findViewById(R.id.chapterReverse);
        countLayout = (RelativeLayout) mRootView.findViewById(R.id.all_count);

        //setup views here...
        mAdapter = new ComicDirectoryViewAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyLayoutPadingTop(0);
        mListView.setRefreshEnable(true);
        fastScroller = (FastScroller) mRootView.findViewById(R.id.fastScrollBar);

        CustomScrollerViewProvider myViewProvider = new CustomScrollerViewProvider();
        fastScroller.setViewProvider(myViewProvider);
        fastScroller.setRecyclerView(mListView.getQDRecycleView());
        mListView.removeDivider();

        // A missing book counts as not a series book.
        isSeriesBook = book == null ? false : book.isSeriesBook();
        mLayoutBottomPanel.setOnQDSuspendPanelClickListener(this);

        // The label colour is set through an HTML font tag turned into a Spanned.
        Spanned batchorder = Html.fromHtml("<font color='#1A1B1C'>" +
                getString(R.string.batch_order_download) + "</font>");

        mLayoutBottomPanel.initButtons(null, null, batchorder, null, null, null);
        mLayoutBottomPanel.setBtnLeftVisible(false);
        mLayoutBottomPanel.setBtnRightVisible(false);

        chapterCounts.setText(String.format(getString(R.string.bookdirectory_chapters_count), " -- "));

        mListView.setOnRefreshListener(this);
        addView(mRootView);

        checkChaptersExists();
    }

    /**
     * Only a positive book id starts a load; otherwise the list stays empty.
     */
    private void checkChaptersExists() {
        if (mQDBookId > 0) {
            mListView.setRefreshing(true);
            requestDir();
        }
    }

    /**
     * Public twin of checkChaptersExists, so the host can reload the directory.
     */
    public void reCheckChaptersExists() {
        if (mQDBookId > 0) {
            mListView.setRefreshing(true);
            requestDir();
        }
    }

    /**
     * Has two paths. Offline, it reads the cache on the thread pool and then scans downloads, but
     * it neither fetches buy status nor updates the limited-free fields. Online, it fetches the
     * full list on a new thread, and the result is handled on the main thread. There the
     * limited-free fields are updated, the list is rebuilt, the buy status is requested and the
     * response is saved to the cache that feeds the offline path.
     */
    public void requestDir() {
        mListView.setRefreshing(true);
        // 无网络时从本地缓存读取目录（离线模式）
        if (!NetworkUtil.isNetworkReachable()) {
            // The no-argument Handler binds to the calling thread's looper, so requestDir must run
            // on a looper thread, and the cached list is applied on that thread.
            final Handler handler = new Handler();
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    // mChapters is replaced, not filled, on the handler thread. The id-to-index
                    // map is built with it so its indexes match the new list order.
                    final List<ComicChapter> chapters = ComicDataHelperUtils.getComicChapterList(mQDBookId);
                    final LongSparseArray<Integer> indexMap = new LongSparseArray<>();
                    for (int i = 0; i < chapters.size(); i++) {
                        indexMap.put(chapters.get(i).getChapterId(), i);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mChapters.clear();
                            mChapters = chapters;
                            mChapterIndexMap = indexMap;
                            // An empty cache hides the bottom panel and leaves an empty list.
                            if (mChapters.size() > 0) {
                                setLayoutBottomStatus();
                                mLayoutBottomPanel.setVisibility(View.VISIBLE);
                            } else {
                                mLayoutBottomPanel.setVisibility(View.GONE);
                                mListView.setEmptyLayoutPadingTop(0);
                            }
                            mListView.setRefreshing(false);
                            bindData();
                            mHandler.sendEmptyMessage(REFRESH_VIEW);
                            getCoimcChapterDownloadStatus();
                        }
                    });
                }
            });
        } else {
            // A null response emits nothing; only onComplete runs, and it stops the refresh
            // spinner.
            Observable.create(new ObservableOnSubscribe<ServerResponse<ChapterList>>() {
                @Override
                public void subscribe(ObservableEmitter<ServerResponse<ChapterList>> emitter) throws Exception {
                    ServerResponse<ChapterList> response = ComicBookApi.getChapterFullList(mQDBookId);
                    if (response != null) {
                        emitter.onNext(response);
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ServerResponse<ChapterList>>() {
                        @Override
                        public void accept(ServerResponse<ChapterList> chapterList) throws Exception {
                            // Only code 0 updates anything. Other codes leave the list and panel
                            // as they were.
                            if (chapterList.code == 0) {
                                mLimitFreeBook = chapterList.data.getLimitFreeBook();
                                mLimitExpiredTime = chapterList.data.getLimitExpiredTime();
                                // A null or empty chapter list from the server keeps the previous
                                // mChapters and index map.
                                if (chapterList.data.getChapters() != null && chapterList.data.getChapters().size() > 0) {
                                    mChapters.clear();
                                    // The list is sorted before the map is built, so the map's
                                    // indexes match the order the adapter shows.
                                    mChapters = ComicHelper.getInstance().sortChapterList(chapterList.data.getChapters());
                                    mChapterIndexMap = new LongSparseArray<>();
                                    for (int i = 0; i < mChapters.size(); i++) {
                                        mChapterIndexMap.put(mChapters.get(i).getChapterId(), i);
                                    }
                                }
                                if (mChapters.size() > 0) {
                                    setLayoutBottomStatus();
                                    mLayoutBottomPanel.setVisibility(View.VISIBLE);
                                } else {
                                    mLayoutBottomPanel.setVisibility(View.GONE);
                                    mListView.setEmptyLayoutPadingTop(0);
                                }
                                mListView.setRefreshing(false);
                                bindData();
                                // Buy status is requested after bindData, so the per-chapter
                                // matching runs against the new mChapters.
                                getComicBuyStatus();
                                // Writes the response into the local cache that the offline path
                                // reads.
                                ComicDataHelperUtils.addOrUpdateComicChaptetList(chapterList.data);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure only the spinner stops; the list keeps its previous
                            // content.
                            mListView.setRefreshing(false);
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            mListView.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Clears the id list first so that deleted folders drop out, then treats each entry name in
     * the offline folder as a chapter id. If a name is not a number, or listFiles returns null,
     * the exception is swallowed, the remaining entries are skipped and no REFRESH_VIEW is sent.
     */
    public void getCoimcChapterDownloadStatus() {
        mDownLoadChapters.clear();
        try {
            File dir = new File(ComicFileUtils.getComicFileOfflineDirOfSection(
                    mContext, mQDBookId, -1));
            if (dir.exists() && dir.exists()) {
                File[] files = dir.listFiles();
                for (File f : files) {
                    mDownLoadChapters.add(Long.parseLong(f.getName()));
                }
            }
            mHandler.sendEmptyMessage(REFRESH_VIEW);
        } catch (Exception ex) {

        }
    }

    /**
     * Sends the subscription request asynchronously, then rescans downloads at once without
     * waiting for the reply. A reply with code 0 and data rebuilds the bought list and
     * mBuyChapters and posts REFRESH_VIEW. Any other code goes to onError, which does nothing, so
     * the previous purchase state stays.
     */
    public void getComicBuyStatus() {
        SubscriptionApi.getSubscriptionInfo(mQDBookId, null, new QDHttpCallBack() {
            @Override
            public void onError(QDHttpResp resp) {
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject jo = resp.getJson();
                int code = jo.optInt("code");
                if (code == 0) {
                    mAlreadyBuyChapterList.clear();
                    JSONObject dataObj = jo.optJSONObject("data");
                    if (dataObj != null) {
                        balance = dataObj.optInt("balance");
                        if (mContext instanceof ComicDirectoryActivity) {
                            mChargeType = ((ComicDirectoryActivity) mContext).getmChargeType();
                        }
                        // In whole-book mode, isAuthorize == 1 marks every loaded chapter as
                        // bought; any other value leaves the bought list empty.
                        if (mChargeType == 2) {
                            int isAuthorize = dataObj.optInt("isAuthorize");
                            if (isAuthorize == 1) {
                                mAlreadyBuyChapterList.addAll(mChapters);
                            }
                        } else {
                            // In per-chapter mode each price entry is matched against mChapters by
                            // id with a linear scan. A match gets its buy status and price stored,
                            // and it joins the bought list if isSectionPaid says so.
                            JSONArray JSar = dataObj.optJSONArray("chapterPriceList");
                            if (JSar != null && JSar.length() > 0) {
                                for (int i = 0; i < JSar.length(); i++) {
                                    try {

                                        JSONObject json = JSar.getJSONObject(i);
                                        long sectionId = json.optLong("chapterId");
                                        int buyStatus = json.optInt("isAuthorize");
                                        int qdPrice = json.optInt("price");
                                        for (ComicChapter sectionInfo : mChapters) {
                                            if (sectionId == sectionInfo.getChapterId()) {
                                                QDSectionBuyStatus status = new QDSectionBuyStatus(Long.toString(sectionId), buyStatus);
                                                if (status.isSectionPaid()) {
                                                    mAlreadyBuyChapterList.add(sectionInfo);
                                                }
                                                status.price = qdPrice;
                                                sectionInfo.setBuyStatus(status);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                        }
                        // Copies ids in list order; bought chapters 11 and 12 give {11, 12}.
                        if (mAlreadyBuyChapterList != null) {
                            mBuyChapters = new long[mAlreadyBuyChapterList.size()];
                            for (int i = 0, size = mAlreadyBuyChapterList.size(); i < size; i++) {
                                mBuyChapters[i] = mAlreadyBuyChapterList.get(i).getChapterId();
                            }
                        }
                        mHandler.sendEmptyMessage(REFRESH_VIEW);
                    }
                } else {
                    onError(resp);
                }
            }

        });
        // Runs right after the request is sent, not after its reply.
        getCoimcChapterDownloadStatus();
    }

    public boolean getIsDesc() {
        return mIsDesc;
    }

    /**
     * Ignored while the list scrolls. It flips only the display flag on the adapter and on the
     * title decoration, if one is set; mChapters keeps its order.
     */
    public void changeSort() {
        if (mAdapter == null || isScrolling) {
            return;
        }
        this.mIsDesc = !mIsDesc;
        if (mAdapter != null) {
            mAdapter.setIsDesc(mIsDesc);
        }
        if (groupDec != null) {
            groupDec.setIsDesc(mIsDesc);
        }

        // mBindFirstTime is already false here, so bindData targets index 0 and, if the book has a
        // saved position, scrolls to the top.
        bindData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_BOTTOM_PANEL:
                if (mLayoutBottomPanel.getVisibility() == View.GONE) {
                    mLayoutBottomPanel.setVisibility(View.VISIBLE);
                    setLayoutBottomStatus();
                    mLayoutBottomPanel.startAnimation(mFadeInAnimation);
                }
                break;
            case HIDE_BOTTOM_PANEL:
                if (mLayoutBottomPanel.getVisibility() == View.VISIBLE) {
                    mLayoutBottomPanel.setVisibility(View.GONE);
                    mLayoutBottomPanel.startAnimation(mFadeOutAnimation);
                }
                break;
            // A refresh skipped during scrolling is not queued again; the adapter catches up with
            // the next REFRESH_VIEW.
            case REFRESH_VIEW:
                if (mAdapter != null && !isScrolling && mChapters.size() > 0) {
                    mAdapter.setDownLoadList(mDownLoadChapters);
                    mAdapter.setBuyList(mBuyChapters);
                    mAdapter.notifyDataSetChanged();
                }
            default:
                break;
        }
        return true;
    }

    /**
     * In descending order the tapped position is mapped back to an index in mChapters. Example:
     * with 10 chapters, position 3 maps to 6. Indexes outside the list are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Reverses the position first, because the adapter shows reversed rows while mChapters
        // stays ascending.
        if (mIsDesc) {
            position = getReverseIndex(position);
        }
        if (position >= 0 && position <= mChapters.size() - 1) {
            ComicChapter Item = mChapters.get(position);
            long chapterId = Item.getChapterId();
            mChapterItemClickListener.onChapterItemClick(chapterId);
        }
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                isScrolling = false;
                if (mLayoutBottomPanel.getVisibility() == View.GONE) {
                    mHandler.removeMessages(SHOW_BOTTOM_PANEL);
                    mHandler.sendEmptyMessageDelayed(SHOW_BOTTOM_PANEL, 0);
                }

                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                isScrolling = true;
                if (mLayoutBottomPanel.getVisibility() == View.VISIBLE) {
                    mHandler.removeMessages(HIDE_BOTTOM_PANEL);
                    mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_PANEL, 0);
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (move) {
            move = false;
            int n;
            if (mIsDesc) {
                n = getReverseIndex(mCurrentChapterIndex);
            } else {
                n = mCurrentChapterIndex;
            }
            if (n >= mChapters.size()) {
                n = mChapters.size() - 1;
            }
            if (n < 0) {
                n = 0;
            }
            int firstItem = mListView.getLayoutManager().findFirstVisibleItemPosition();
            int goup_position = getGoupPosition(n);
            int firstVisibleItem_group_position = getGoupPosition(firstItem);
            // With firstItem 20 and n 25, m is 4. getGoupPosition returns 0, so the child's top is
            // reduced by exactly one mTitleHeight.
            int m = n - firstItem - 1;
            int top = 0;
            if (m >= 0 && m < mListView.getQDRecycleView().getChildCount()) {
                top = mListView.getQDRecycleView().getChildAt(m).getTop();
                top = top - (goup_position - firstVisibleItem_group_position + 1) * mTitleHeight;
            } else {
                top = top - mTitleHeight;
            }

            mListView.getQDRecycleView().scrollBy(0, top);
        }
    }


    /**
     * Targets at or above the first visible row are scrolled to directly. For a target already
     * visible, the child three rows earlier (clamped to 0) is scrolled to the top: with first 10
     * and target 18 that is child 5, so row 15 goes to the top and the target sits three rows
     * lower. Targets below the visible range are scrolled into view and marked for the correction
     * in onScrolled.
     */
    public void scrollToPosition(int n) {
        int view_first_pos = mListView.getLayoutManager().findFirstVisibleItemPosition();
        int view_last_pos = mListView.getLayoutManager().findLastVisibleItemPosition();
        int top, goup_position;
        if (n <= view_first_pos) {
            mListView.getQDRecycleView().scrollToPosition(n);
        } else if (n <= view_last_pos) {
            int layoutNum = n - view_first_pos - 3;
            layoutNum = layoutNum < 0 ? 0 : layoutNum;
            top = mListView.getQDRecycleView().getChildAt(layoutNum).getTop();
            goup_position = getGoupPosition(n);
            top = top - goup_position * mTitleHeight;
            mListView.getQDRecycleView().scrollBy(0, top);
        } else {
            // target is below the visible range: scroll there, then fine-tune in onScrolled
            mListView.getQDRecycleView().scrollToPosition(n);
            move = true;
        }
    }

    /**
     * Returns 0 for every position, so the group terms in the scroll maths are constants.
     */
    private int getGoupPosition(int pos) {
        return 0;
    }

    /**
     * An unknown id, or a map not yet built, gives 0, the first chapter.
     */
    private int getChapterIndexByChapterId(long chapterid) {
        int n = 0;
        if (mChapterIndexMap != null) {
            Integer idx = mChapterIndexMap.get(chapterid);
            if (idx != null) {
                n = idx;
            }
        }
        return n;
    }

    /**
     * Only the first bind scrolls to the saved chapter; later binds target index 0.
     */
    private boolean mBindFirstTime = true;

    /**
     * Works out the current index, chooses a scroll target, pushes the list to the adapter,
     * updates the panel and the count text, then posts a scroll if the book has a saved position
     * and this bind does not follow a pull-to-refresh. Clamping maps an empty list to -1 and then
     * to 0. Example: ascending, first bind, current chapter at index 7 gives target 7; descending
     * gives 0.
     */
    private void bindData() {
        mCurrentChapterIndex = getChapterIndexByChapterId(mCurrentChapterId);
        int n = 0;
        if (mBindFirstTime) {
            n = mIsDesc ? 0 : mCurrentChapterIndex;
            mBindFirstTime = false;
        }
        if (n >= mChapters.size()) {
            n = mChapters.size() - 1;
        }
        if (n < 0) {
            n = 0;
        }
        if (mAdapter != null) {
            mAdapter.setChapters(mChapters);
            mAdapter.setCurrentChapterId(mCurrentChapterId);
            if (mChapters.size() > 0) {
                setLayoutBottomStatus();
                mLayoutBottomPanel.setVisibility(View.VISIBLE);
                // The count layout is hidden in both branches, although the count text below is
                // still updated.
                countLayout.setVisibility(View.GONE);
            } else {
                mLayoutBottomPanel.setVisibility(View.GONE);
                countLayout.setVisibility(View.GONE);
                mListView.setEmptyLayoutPadingTop(0);
            }
            mHandler.sendEmptyMessage(REFRESH_VIEW);
        }


        chapterCounts.setText(String.format(getString(R.string.bookdirectory_chapters_count), mChapters.size()));

        final int n1 = n;
        final BookItem book = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        if (book != null && (book.Position > 0) && !isRefreshing) {

            // The scroll is posted so it runs after this bind has finished.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(n1 < 0 ? 0 : n1);
                }

            });
        }
        // Cleared here, so only the bind right after a pull-to-refresh skips the scroll. A failed
        // load leaves it set until the next bind.
        isRefreshing = false;


    }


    @Override
    public void onItemLongClick(View view, int position) {
    }

    private void reDownload(ComicChapter mChapter) {
        // Only switches the refresh indicator on.
        mListView.setRefreshing(true);
    }


    /**
     * Linear search of mBuyChapters; if the array is null, the answer is false.
     */
    private boolean checkBuyChapters(long chapterid) {
        boolean flag = false;
        if (mBuyChapters != null) {
            for (long buyChapter : mBuyChapters) {
                if (chapterid == buyChapter) {
                    return true;
                }
            }
            return flag;
        }
        return false;
    }

    private int getReverseIndex(int index) {
        // Mirrors an index: with 10 chapters, 0 maps to 9 and 3 maps to 6. Applying it twice gives
        // back the original index.
        return (mChapters == null ? 0 : mChapters.size() - 1 - index);
    }

    public void setChapterItemClickListener(ChapterItemClickListener chapterItemClickListener) {
        this.mChapterItemClickListener = chapterItemClickListener;
    }

    /**
     * Receives a chapter id rather than a row position, so it does not depend on the sort order.
     */
    public interface ChapterItemClickListener {
        void onChapterItemClick(long chapterId);
    }

    public interface BuyButtonClickListener {
        void onBuyClick();
    }

    public void setBuyButtonClickListener(BuyButtonClickListener buyButtonClickListener) {
        this.mBuyButtonClickListener = buyButtonClickListener;
    }

    @Override
    public void onRefresh() {
        // Set before requestDir so that the bind after this load keeps the current scroll
        // position.
        isRefreshing = true;
        mListView.setRefreshing(true);
        requestDir();
    }

    @Override
    public void onQDSuspendPanelClick(View v, int position) {
        // Only position 1 is handled. A running limited-free period shows the alert first;
        // otherwise the buy listener is called directly.
        switch (position) {
            case 1:
                if (isLimitedFree()) {
                    showLimitAlertDialog();
                } else
                    mBuyButtonClickListener.onBuyClick();
                break;
        }
    }

    /**
     * A finished download adds its id once, because the contains check prevents duplicates, and
     * refreshes the list. Otherwise purchase state is fetched again, which also rescans the
     * downloads.
     */
    public void refreshView(boolean download, long chapterID) {
        if (download) {
            if (!mDownLoadChapters.contains(chapterID)) {
                mDownLoadChapters.add(chapterID);
                mHandler.sendEmptyMessage(REFRESH_VIEW);
            }

        } else {
            getComicBuyStatus();
        }
    }


    private void setLayoutBottomStatus() {
    }

    private boolean isLimitedFree() {
        // Needs both the limited-free flag and an expiry time later than now; an expiry already in
        // the past gives false.
        return mLimitFreeBook == 1 && mLimitExpiredTime > System.currentTimeMillis();
    }

    private void showLimitAlertDialog() {
        // The field is non-null only while a dialog exists and is cleared on dismiss, so repeated
        // taps open at most one dialog. Button 0 continues to the buy listener, and other button
        // indexes do nothing here.
        if (mLimitFreeAlertDialog == null) {
            mLimitFreeAlertDialog = new LimitFreeAlertDialog(getContext(), new EcyBaseDialog.ClickBtnCallBack() {
                @Override
                public void onRefreshUI() {

                }

                @Override
                public void onClickBtn(int btnIndex) {
                    if (btnIndex == 0) {
                        mBuyButtonClickListener.onBuyClick();
                    }
                }
            });
            mLimitFreeAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLimitFreeAlertDialog = null;
                }
            });
            mLimitFreeAlertDialog.setContentTxv(getResources().getString(R.string.limitfree_remind_text));
            mLimitFreeAlertDialog.setFirstBtnTxv(getResources().getString(R.string.xiazai));
            mLimitFreeAlertDialog.setSecondBtnTxv(getResources().getString(R.string.quxiao));
            mLimitFreeAlertDialog.show();
        }
    }
}
