/*
 * Shows a book's chapter directory as a refreshable list with volume headers, marks chapters that
 * are downloaded or still unbought, and scrolls to the reader's current chapter. Slow work runs on
 * ThreadPool: loading volumes and chapters, scanning the book's local folder, and the server
 * update reported through mDownloadCallback. Each result is sent to mHandler as a numbered
 * message, and handleMessage applies it to the shared fields and the adapter. The refresh spinner
 * is cleared once the server update step has ended (isUpdateOver) and the local download scan has
 * finished (isGetLoadStatus). The bottom panel hides while the list scrolls; its button leads to
 * buying, with a limited-free dialog shown first when that applies.
 */
package com.daltetix.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.collection.LongSparseArray;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.db.TBVolume;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.component.json.QDJsonReaderUnBuyChapterListJackson;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.CustomScrollerViewProvider;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.QDDirectoryActivity;
import com.daltetix.R;
import com.daltetix.adapter.QDReaderDirectoryViewAdapter;
import com.daltetix.ui.EYCSuspendPanel;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.ui.dialog.LimitFreeAlertDialog;
import com.daltetix.widget.TitleItemDecoration;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

/**
 * One instance serves as adapter click listener, panel listener, pull-to-refresh listener, scroll
 * listener and handler callback, so all of these events meet in the same fields.
 */
@Deprecated
public class QDReaderDirectoryView extends QDReaderDirectoryBaseView implements EYCSuspendPanel.OnQDSuspendPanelClickListener, Handler.Callback, QDReaderDirectoryViewAdapter.OnItemClickListener, QDReaderDirectoryViewAdapter.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener, QDOverScrollRefreshLayout.QDOnScrollListener {
    /**
     * These three public codes share handleMessage with the private numeric codes 1102 to 1107, so
     * the values must not collide with them.
     */
    public static final int HIDE_BOTTOM_PANEL = 2;
    public static final int REFRESH_VIEW = 3;
    public static final int SHOW_BOTTOM_PANEL = 1;
    private static final String TAG = "QDReaderDirectoryView";
    /**
     * Height of one volume header in pixels, set in init from 30dp. The scroll offset code
     * subtracts one of these for each header that lies above a target row.
     */
    int mTitleHeight;
    private ArrayList<ChapterItem> mChapters = new ArrayList<ChapterItem>();
    private ArrayList<VolumeItem> mVolumes = new ArrayList<VolumeItem>();
    /**
     * Chapter id taken from the book's saved Position. The adapter uses it to mark the current
     * row.
     */
    private long mCurrentChapterId;
    /**
     * Index of that chapter in the chapter manager's order. The first bindData scrolls to it in
     * ascending order.
     */
    private int mCurrentChapterIndex;
    private QDReaderDirectoryViewAdapter mAdapter;
    private EYCSuspendPanel mLayoutBottomPanel;
    private QDRefreshLayout mListView;
    private TextView chapterCounts;
    private RelativeLayout countLayout;
    private TextView chapterReverse;
    /**
     * Ids of chapters whose files exist on disk. A pool thread fills it while the UI thread reads
     * it, and Vector's methods are synchronized.
     */
    private Vector<Long> mDownLoadChapters = new Vector();
    private FastScroller fastScroller;
    /**
     * True while the list is dragged or settling. Sort changes and REFRESH_VIEW adapter updates
     * are skipped while it is set.
     */
    private boolean isScrolling = false;
    private boolean isUpdateOver = false; //检查章节是否更新完毕
    private boolean isGetLoadStatus = false; //判断当前章节文件是否都存在
    private boolean isRefreshing = false;
    /**
     * Set by scrollToPosition when the target row was off-screen below. The next onScrolled call
     * clears it and applies a pixel correction.
     */
    private boolean move = false;
    /**
     * Keeps the TitleItemDecoration from being added to the RecyclerView more than once.
     */
    private boolean setDivider = false;
    private TitleItemDecoration groupDec;
    private boolean isSeriesBook = false;
    private BuyButtonClickListener mBuyButtonClickListener;


    /**
     * Unbought chapters parsed from the server reply. mUnBuyChapters flattens their ids into an
     * array for the adapter.
     */
    private LongSparseArray<ChapterItem> mUnBuyChapterList;
    private long[] mUnBuyChapters;
    private ArrayList<ChapterItem> mAlreadyBuyChapterList;

    private LimitFreeAlertDialog mLimitFreeAlertDialog;
    private String mLimitedFreeMsg;

    /**
     * Only the first bindData picks the current chapter as its scroll target. Every later bind
     * uses 0.
     */
    private boolean mBindFirstTime = true; //判断第一次bindData
    private boolean mIsDesc;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    /**
     * Does nothing except hand the click to VdsAgent.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
        }
    };
    private ChapterItemClickListener mChapterItemClickListener;

    /**
     * This constructor skips init, so no views are inflated and no loading starts.
     */
    public QDReaderDirectoryView(Context context) {
        super(context);
    }

    public QDReaderDirectoryView(Context context, long qdBookId) {
        super(context, qdBookId);
        init();
    }

    /**
     * Builds the views, then starts loading. checkChaptersExists must come last because it calls
     * mListView and its results reach the adapter, and both are created above it. The download
     * callback registered here is released in onDestroy.
     */
    private void init() {
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        if (bookItem != null) {
            // Position holds a chapter id. It is converted to a list index through the chapter
            // manager.
            mCurrentChapterId = bookItem.Position;
            mCurrentChapterIndex = QDChapterManager.getInstance(
                    mQDBookId, true).getChapterIndexByChapterId(mCurrentChapterId);
        }

        mDownloadCallback.regist(mContext);
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());

        mFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.reader_menu_enter_alpha);
        mFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.reader_menu_exit_alpha);
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.qdreader_directory_view_layout, null);

        mLayoutBottomPanel = (EYCSuspendPanel) mRootView.findViewById(R.id.layoutBottomPanel);
        mListView = (QDRefreshLayout) mRootView.findViewById(R.id.listDirectory);
        chapterCounts = (TextView) mRootView.findViewById(R.id.chapterCounts);
        chapterReverse = (TextView) mRootView.findViewById(R.id.chapterReverse);
        countLayout = (RelativeLayout) mRootView.findViewById(R.id.all_count);
        mAdapter = new QDReaderDirectoryViewAdapter(mContext);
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
        // Computed here but not read anywhere else in this class.
        isSeriesBook = bookItem != null && bookItem.isSeriesBook();

        mLayoutBottomPanel.setOnQDSuspendPanelClickListener(this);
        Spanned batchorder = Html.fromHtml("<font color='#1A1B1C'>" + getString(
                R.string.batch_order_download) + "</font>");
        // Only the third panel slot gets a label. onQDSuspendPanelClick reacts only to position 1.
        mLayoutBottomPanel.initButtons(null, null, batchorder, null, null, null);
        mLayoutBottomPanel.setBtnLeftVisible(false);
        mLayoutBottomPanel.setBtnRightVisible(false);
        // " -- " stands in for the count until bindData writes the real chapter total.
        chapterCounts.setText(String.format(getString(R.string.bookdirectory_chapters_count), " -- "));
        mListView.setOnRefreshListener(this);
        addView(mRootView);

        // Starts loading. Results come back as message 1102, which goes on to trigger the server
        // update and the local status scan.
        checkChaptersExists();
    }

    private void checkChaptersExists() {
        if (mQDBookId > 0) {
            mListView.setRefreshing(true);
            initChapters(false);
        }
    }

    /**
     * Same as checkChaptersExists, but callable from outside to restart loading with the spinner
     * shown.
     */
    public void reCheckChaptersExists() {
        if (mQDBookId > 0) {
            mListView.setRefreshing(true);
            initChapters(false);
        }
    }

    /**
     * Reads volumes and chapters on a pool thread and posts the list to the handler. A reload
     * after a server update is sent as 1104, which rebinds only; the first load is sent as 1102,
     * which also starts the update, the VIP query and the file scan. mVolumes is assigned on the
     * pool thread itself.
     */
    private void initChapters(final boolean isReload) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                TBVolume tbVolume = new TBVolume(mQDBookId, QDUserManager.getInstance().getQDUserId());
                mVolumes = tbVolume.GetVolumes();
                // With no stored volumes, a single volume with an empty code is used.
                // getGoupPosition and the header decoration still then have a group to match
                // chapters against.
                if (mVolumes == null || mVolumes.size() == 0) {
                    VolumeItem item = new VolumeItem();
                    item.VolumeCode = "";
                    item.VolumeName = getString(R.string.zhengwen);
                    mVolumes = new ArrayList<>();
                    mVolumes.add(item);
                }
                ArrayList<ChapterItem> chapters_temp = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
                // Runs before the list reaches the UI thread, so the adapter and decoration never
                // see the chapter with id -10000.
                reMoveCopyRight(chapters_temp);
                if (isReload) {
                    Message message = new Message();
                    message.what = 1104;
                    message.obj = chapters_temp;
                    mHandler.sendMessage(message);

                } else {
                    Message message = new Message();
                    message.what = 1102;
                    message.obj = chapters_temp;
                    mHandler.sendMessage(message);

                }
            }
        });
    }

    /**
     * Rebuilds mDownLoadChapters from the book's user folder on a pool thread and then posts 1107.
     * The part of each file name before the first dot is read as a chapter id. For example
     * "5021.ext" gives 5021, a name without a dot is skipped, and a non-numeric prefix is logged
     * and skipped.
     */
    private void initChapterStatus() {
        if (mChapters != null && mChapters.size() > 0) {

            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    mDownLoadChapters.clear();

                    String path = QDPath.getBookUserPath(mQDBookId, QDUserManager.getInstance().getQDUserId());
                    File file = new File(path);
                    if (file.exists()) {
                        String[] localfiles = file.list();
                        if (localfiles != null && localfiles.length > 0) {
                            for (int i = 0; i < localfiles.length; i++) {
                                try {
                                    String[] names = localfiles[i].split("\\.");
                                    if (names.length > 1) {
                                        long chapterID = Long.parseLong(names[0]);
                                        mDownLoadChapters.add(Long.valueOf(chapterID));
                                    }
                                } catch (Exception e) {
                                    Logger.exception(e);
                                }
                            }
                        }
                    }
                    mHandler.sendEmptyMessage(1107);
                }
            });
        } else {
            // With no chapters there is nothing to scan, so the status is marked done at once and
            // updateView can stop the spinner.
            isGetLoadStatus = true;
        }
    }

    public boolean getIsDesc() {
        return mIsDesc;
    }

    /**
     * Ignored until the adapter exists and while the list scrolls. It flips the order in the
     * adapter and header decoration together before rebinding, so the rows and headers stay in the
     * same order.
     */
    public void changeSort() {
        if (mAdapter != null && !isScrolling) {

            mIsDesc = !mIsDesc;
            if (mAdapter != null)
                mAdapter.setIsDesc(mIsDesc);
            if (groupDec != null)
                groupDec.setIsDesc(mIsDesc);
            bindData();
        }
    }


    /**
     * Looks up where the chapter manager places id -10000. The entry is removed only if that index
     * is inside this list and really holds that id. Otherwise the list is left unchanged.
     */
    private void reMoveCopyRight(ArrayList<ChapterItem> chapterItems) {
        int copyRightIndex = QDChapterManager.getInstance(mQDBookId, true).getChapterIndexByChapterId(-10000L);
        if (copyRightIndex < chapterItems.size() && chapterItems.get(copyRightIndex).ChapterId == -10000L) {
            chapterItems.remove(copyRightIndex);
        }
    }

    @Override
    public void onDestroy() {
        mDownloadCallback.unRegist(mContext);

        super.onDestroy();
    }

    /**
     * Handles results of QDBookDownloadManager.updateBook. Events for other book ids are ignored.
     * Both outcomes reach the UI only as handler messages.
     */
    private QDBookDownloadCallback mDownloadCallback = new QDBookDownloadCallback() {

        @Override
        protected void updateListFinish(long qdbookid, int result) {
            if (qdbookid == mQDBookId) {
                // Result 0 means the list update succeeded, so 1103 then checks whether a reload
                // is needed. Result -20020 produces no message at all.
                if (result == 0) {

                    mHandler.sendEmptyMessage(1103);
                } else if (result != -20020) {

                    String message = ErrorCode.getResultMessage(result);
                    // Falls back to a generic text with the code appended, e.g. result -5 gives
                    // that string followed by "(-5)".
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.dakaishujishibai_qingchongshi)
                                + "(" + result + ")";
                    }

                    Message msg = new Message();
                    msg.what = 1105;
                    msg.obj = message;
                    msg.arg1 = result;
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        protected void beginDownLoad(long qdbookid) {

        }

        @Override
        protected void downLoadChapterList(long qdbookid, int chapterCount) {

        }

        @Override
        protected void downloadError(long qdbookid, int alreadDownChapterCount, String message) {
            // arg1 is not set here, so 1105 receives 0 as its result code.
            if (qdbookid == mQDBookId) {
                Message msg = new Message();
                msg.what = 1105;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        protected void downLoadFinish(long qdbookid) {
        }
    };

    /**
     * Always returns true, so every message sent to this callback counts as handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Shows the panel only if it is currently GONE, so repeated messages do not restart
            // the fade.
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
            // Does nothing while scrolling or before any chapters exist. The download and unbought
            // data are pushed on the next REFRESH_VIEW instead.
            case REFRESH_VIEW:
                if (mAdapter != null && !isScrolling && mChapters.size() > 0) {
                    mAdapter.setDownLoadList(mDownLoadChapters);
                    mAdapter.setBuyList(mUnBuyChapters);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // First load. If chapters exist they are shown at once. Then the server update is
            // requested (its answer arrives as 1103 or 1105), unbought chapters are queried and
            // the local status scan starts.
            case 1102:

                mChapters = (ArrayList<ChapterItem>) msg.obj;
                if (mChapters.size() > 0) {
                    updateView(true, true, null);
                }
                QDBookDownloadManager.getInstance().updateBook(mQDBookId, false);
                getVipChapterList();
                initChapterStatus();
                break;
            case 1103:
                //获取章节服务器是否有更新~~~~~~
                boolean isAddNew = QDChapterManager.getInstance(mQDBookId, true).isAddNewChapter();
                boolean isReLoad = QDChapterManager.getInstance(mQDBookId, true).isReLoadChapter();
                // Reloads when the manager reports new or changed chapters; the reload returns as
                // 1104. Otherwise the update step is marked finished and only the status view is
                // refreshed.
                boolean reload = isAddNew || isReLoad ? true : false;
                if (reload) {
                    initChapters(reload);
                } else {
                    isUpdateOver = true;
                    updateView(false, false, null);
                }

                break;
            case 1104:
                // Replaces the list with the reloaded one and rebinds. isInit is false, so the
                // empty or error status is rechecked as well.
                mChapters = (ArrayList<ChapterItem>) msg.obj;
                isUpdateOver = true;
                updateView(false, true, null);
                break;
            case 1105:
                //出现错误一类的."..."
                isUpdateOver = true;
                updateView(false, false, msg.arg1);
                QDToast.showAtCenter(mContext, msg.obj.toString(), Toast.LENGTH_SHORT);
                break;
            case 1107: //获取章节下载状态操作
                // Stops the spinner only if the server update has also ended. Otherwise updateView
                // stops it later.
                isGetLoadStatus = true;
                if (isUpdateOver) {
                    mListView.setRefreshing(false);
                }
                this.mHandler.sendEmptyMessage(REFRESH_VIEW);
                break;
        }
        return true;
    }

    /**
     * isInit false also runs changeViewStatus with result. isNeedBindDate true rebinds everything;
     * false only sends REFRESH_VIEW. The spinner stops only when both the update and the status
     * scan have finished.
     */
    private void updateView(boolean isInit, boolean isNeedBindDate, Integer result) {
        if (isUpdateOver && isGetLoadStatus) {
            mListView.setRefreshing(false);
        }
        if (!isInit) {
            changeViewStatus(result);
        }
        if (isNeedBindDate) {
            // The header decoration is created on the first bind only. Later binds hand it the new
            // chapter and volume lists.
            if (!setDivider) {
                groupDec = new TitleItemDecoration(mContext, mChapters, mVolumes);
                mListView.getQDRecycleView().addItemDecoration(groupDec);
                setDivider = true;
            }
            if (groupDec != null) {
                groupDec.setDatas(mChapters);
                groupDec.setVolumes(mVolumes);
            }
            bindData();
        } else {
            mHandler.sendEmptyMessage(REFRESH_VIEW);
        }
    }


    /**
     * The count row ends up hidden in either case. A loading error is shown only when the chapter
     * list is empty and a result code was passed.
     */
    private void changeViewStatus(Integer result) {
        if (isLoadChapterList()) {
            countLayout.setVisibility(View.GONE);
        } else {
            countLayout.setVisibility(View.GONE);

            if (result != null)
                mListView.setLoadingError(ErrorCode.getResultMessage(result));
        }
    }

    private boolean isLoadChapterList() {
        if (mChapters == null || mChapters.size() == 0) {
            return false;
        }
        return true;
    }


    /**
     * In descending order the visible position is mapped back to a list index; with 10 chapters,
     * position 2 gives index 7. Out-of-range indexes are ignored. mChapterItemClickListener must
     * be set before any click arrives.
     */
    @Override
    public void onItemClick(View view, int position) {
        int index;
        if (mIsDesc)
            index = getReverseIndex(position);
        else index = position;

        if (index >= 0 && index <= mChapters.size() - 1) {
            long chapterId = mChapters.get(index).ChapterId;
            mChapterItemClickListener.onChapterItemClick(chapterId);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // The panel is shown or hidden through the handler. Earlier pending messages of the
            // same code are removed first, so only the latest request runs.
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

    /**
     * Runs after scrollToPosition has brought an off-screen target into view. The target is
     * clamped to the list bounds, and the list is scrolled so the row sits below its headers.
     * Example: position 20, first visible 15, so child 4 is used; with top 400, group 3 versus 2
     * and header height 90px, it scrolls by 400 - 2*90 = 220. If that child is not attached, it
     * scrolls up by one header height.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (move) {
            move = false;
            int position;
            if (mIsDesc)
                position = getReverseIndex(mCurrentChapterIndex);
            else
                position = mCurrentChapterIndex;
            if (position >= mChapters.size())
                position = mChapters.size() - 1;
            if (position < 0)
                position = 0;
            int firstVisibleItem = mListView.getLayoutManager().findFirstVisibleItemPosition();

            int goup_position = getGoupPosition(position);
            int firstVisibleItem_group_position = getGoupPosition(firstVisibleItem);
            int top;

            int childIndex = position - firstVisibleItem - 1;
            if (childIndex >= 0 && childIndex < mListView.getQDRecycleView().getChildCount()) {
                top = mListView.getQDRecycleView().getChildAt(childIndex).getTop();
                top = top - (goup_position - firstVisibleItem_group_position + 1) * mTitleHeight;
            } else
                top = 0 - mTitleHeight;

            mListView.getQDRecycleView().scrollBy(0, top);
        }

    }

    //跳到指定章节
    public void scrollToPosition(int position) {
        int firstItem = mListView.getLayoutManager().findFirstVisibleItemPosition();
        int lastItem = mListView.getLayoutManager().findLastVisibleItemPosition();

        if (position <= firstItem) {
            mListView.getQDRecycleView().scrollToPosition(position);
        } else if (position <= lastItem) {
            //跳到当前章节第三个显示在顶部去
            int top_pos = position - 3 - firstItem;
            if (top_pos < 0)
                top_pos = 0;
            int top = mListView.getQDRecycleView().getChildAt(top_pos).getTop();
            int group_position = getGoupPosition(position);
            top = top - group_position * mTitleHeight;
            mListView.getQDRecycleView().scrollBy(0, top);
        } else {
            mListView.getQDRecycleView().scrollToPosition(position);
            move = true;
        }
    }

    //获取卷组头位置
    private int getGoupPosition(int position) {
        int goupPosition = 0;
        if (mChapters.size() == 0)
            return goupPosition;
        if (position < 0)
            position = 0;
        if (position >= mChapters.size())
            position = mChapters.size() - 1;

        ChapterItem item = mChapters.get(position);
        for (int i = 0; i < mVolumes.size(); i++) {
            if (item.VolumeCode.equals(mVolumes.get(i).VolumeCode)) {
                if (mIsDesc)
                    goupPosition = mVolumes.size() - i - 1;
                else
                    goupPosition = i + 1;
                break;
            }
        }
        return goupPosition;
    }

    /*
    * 绑定数据
    * */
    private void bindData() {
        int selected = 0;
        if (mBindFirstTime) { //第一次直接跳转
            selected = mIsDesc ? 0 : mCurrentChapterIndex;
            mBindFirstTime = false;
        }
        if (mAdapter != null) {
            mAdapter.setChapters(mChapters);
            mAdapter.setCurrentChapterId(mCurrentChapterId);

            if (mChapters.size() > 0) {
                setLayoutBottomStatus();
                mLayoutBottomPanel.setVisibility(View.VISIBLE);
                countLayout.setVisibility(View.GONE);
            } else {
                mLayoutBottomPanel.setVisibility(View.GONE);
                countLayout.setVisibility(View.GONE);
                mListView.setEmptyLayoutPadingTop(0);
            }
            mHandler.sendEmptyMessage(REFRESH_VIEW);
        }

        chapterCounts.setText(String.format(
                getString(R.string.bookdirectory_chapters_count),
                Integer.valueOf(mChapters.size())));
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        final int selected_position = selected;
        // No scroll when the saved position is 0 or the bind comes from a pull-to-refresh.
        // isRefreshing is then cleared, so only one bind is skipped.
        if (bookItem != null && bookItem.Position > 0 && !isRefreshing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(selected_position < 0 ? 0 : selected_position);
                }
            });
        }
        isRefreshing = false;
    }

    /*
    * 获取未购买的VIP章节列表
    * */
    public void getVipChapterList() {
        BuyApi.getAllVipChapterInfo(mContext, mQDBookId, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {

            }

            @Override
            public void onError(QDHttpResp resp) {

            }

            @Override
            public void beforeSuccess(QDHttpResp resp) {
                super.beforeSuccess(resp);
                JSONObject json = resp.getJson();
                if (json != null) {
                    int Result = json.optInt("code");

                    if (Result == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            QDJsonReaderUnBuyChapterListJackson alreayBuyParse = new QDJsonReaderUnBuyChapterListJackson();
                            alreayBuyParse.parse(resp.getData());
                            mUnBuyChapterList = alreayBuyParse.getUnbuyChapterList();
                            if (mUnBuyChapterList != null) {
                                mUnBuyChapters = new long[mUnBuyChapterList.size()];
                                for (int i = 0, count = mUnBuyChapterList.size(); i < count; i++) {
                                    mUnBuyChapters[i] = mUnBuyChapterList.valueAt(i).ChapterId;
                                }

                                mHandler.sendEmptyMessage(REFRESH_VIEW);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Fetches one chapter again with the spinner shown. On success the directory activity receives
     * result 1008 with the ChapterId extra, and the id is added to the downloaded set; a repeat id
     * causes no extra refresh.
     */
    private void reDownload(ChapterItem item) {
        mListView.setRefreshing(true);
        QDChapterManager.getInstance(mQDBookId, true).reDownloadChapter(item,
                new GetChapterContentCallBack() {
                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onPaging(ChapterContentItem chapterContentItem, long newChapterId) {

                    }

                    @Override
                    public void onSuccess(boolean isCache) {

                        if (mContext instanceof QDDirectoryActivity) {
                            ((QDDirectoryActivity) mContext).setIsReDownloadChapter(true);
                            final Intent resultIntent = new Intent();
                            resultIntent.putExtra("ChapterId", item.ChapterId);
                            ((QDDirectoryActivity) mContext).setResult(1008, resultIntent);
                        }
                        mListView.setRefreshing(false);
                        QDToast.showAtCenter(mContext, R.string.xiazaichenggong, Toast.LENGTH_SHORT);
                        if (mDownLoadChapters != null && !mDownLoadChapters.contains(item.ChapterId)) {

                            mDownLoadChapters.add(item.ChapterId);
                            mHandler.sendEmptyMessage(REFRESH_VIEW);
                        }

                    }

                    @Override
                    public void onError(String err, int aId) {
                        if (mContext instanceof QDDirectoryActivity) {
                            ((QDDirectoryActivity) mContext).setIsReDownloadChapter(true);
                        }
                        mListView.setRefreshing(false);
                        QDToast.showAtCenter(mContext, err, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onBuy(String unBuyChapterIds, long newChapterId) {
                        mListView.setRefreshing(false);
                    }
                });
    }

    /**
     * Maps between ascending and descending positions. With 10 chapters, 0 becomes 9 and 9 becomes
     * 0.
     */
    private int getReverseIndex(int index) {
        return mChapters == null ? 0 : mChapters.size() - 1 - index;
    }

    public void setChapterItemClickListener(ChapterItemClickListener chapterItemClickListener) {
        mChapterItemClickListener = chapterItemClickListener;
    }

    public void setBuyButtonClickListener(BuyButtonClickListener buyButtonClickListener) {
        mBuyButtonClickListener = buyButtonClickListener;
    }

    /**
     * isRefreshing keeps the next bindData from jumping the list. The result comes back through
     * mDownloadCallback.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        mListView.setRefreshing(true);
        updateDirectory();
    }

    /**
     * Only position 1 is handled. When the book is limited-free the dialog is shown first, and its
     * first button leads on to the same buy callback.
     */
    @Override
    public void onQDSuspendPanelClick(View v, int position) {
        switch (position) {
            case 1:
                if (isLimitedFree()) {
                    showLimitAlertDialog();
                } else {
                    mBuyButtonClickListener.onBuyClick();
                }
                break;
        }
    }

    public void updateDirectory() {
        QDBookDownloadManager.getInstance().updateBook(mQDBookId, false);
    }

    /**
     * Adding one id updates the list without a disk scan. Any other case rescans the whole book
     * folder.
     */
    public void refreshView(boolean isAdd, long chapterid) {
        if (isAdd) {
            if (!mDownLoadChapters.contains(chapterid)) {
                mDownLoadChapters.add(chapterid);
                mHandler.sendEmptyMessage(REFRESH_VIEW);
            }
        } else
            initChapterStatus();
    }

    private void setLayoutBottomStatus() {

    }

    /**
     * Caches the limited-free text as a side effect, then reports the flag from the chapter
     * manager.
     */
    private boolean isLimitedFree() {
        mLimitedFreeMsg = QDChapterManager.getInstance(mQDBookId, true).getLimitedFreeMsg();
        return QDChapterManager.getInstance(mQDBookId, true).isLimitedFree();
    }

    /**
     * A new dialog is built only when none exists. Calls made while one is open do nothing, and
     * dismissing clears the field so the next call builds a fresh dialog. Button index 0 starts
     * buying.
     */
    private void showLimitAlertDialog() {
        if (mLimitFreeAlertDialog == null) {
            mLimitFreeAlertDialog = new LimitFreeAlertDialog(getContext(), new EcyBaseDialog.ClickBtnCallBack() {
                @Override
                public void onClickBtn(int aBtnIndex) {
                    if (aBtnIndex == 0) {
                        mBuyButtonClickListener.onBuyClick();
                    }
                }

                @Override
                public void onRefreshUI() {

                }
            });
            mLimitFreeAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mLimitFreeAlertDialog = null;
                }
            });
            mLimitFreeAlertDialog.setContentTxv(getResources().getString(R.string.limitfree_remind_text));
            mLimitFreeAlertDialog.setFirstBtnTxv(getResources().getString(R.string.xiazai));
            mLimitFreeAlertDialog.setSecondBtnTxv(getResources().getString(R.string.quxiao));
            LimitFreeAlertDialog dialog = mLimitFreeAlertDialog;
            dialog.show();
            // GrowingIO tracking of the shown window
            boolean tracked = false;
            // The checks run in order, and the tracked flag stops later ones once one matches, so
            // VdsAgent receives at most one call.
            if (VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) (Object) dialog);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        }
    }

    /**
     * Receives the chapter id of a tapped row, already mapped back for descending order.
     */
    public interface ChapterItemClickListener {

        void onChapterItemClick(long chapterId);
    }

    /**
     * Called by the panel's buy button or by the first button of the limited-free dialog.
     */
    public interface BuyButtonClickListener {

        void onBuyClick();
    }
}
