/*
 * Shows one book's chapter directory in a pager with a tab strip, where the reader can jump to a
 * chapter, flip the sort order or open a batch-purchase dialog. The intent extras give the book
 * id, category, source and orientation. `init` builds the directory page, and tab clicks and page
 * swipes are kept in step through `bindTab`. A chapter click either opens the reader (when the
 * source is book info) or returns the chapter id as the result. Purchase and charge outcomes come
 * back through `onActivityResult`, a charge broadcast receiver, the dialog's listener and a
 * download callback; each refreshes the directory view or the dialog and can set result code 1002
 * for the caller.
 */
package com.daltetix;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.daltetix.base.BaseActivity;
import com.daltetix.receiver.ChargeReceiver;
import com.daltetix.statistic.DirectoryStatistic;
import com.daltetix.util.QDReChargeUtil;
import com.daltetix.view.QDReaderDirectoryView;
import com.daltetix.widget.QDTabView;
import com.belveren.download.dialog.BatchOrderDialog;

import java.util.ArrayList;

@Deprecated
public class QDDirectoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, QDReaderDirectoryView.ChapterItemClickListener, QDTabView.onTabViewClickListener, QDReaderDirectoryView.BuyButtonClickListener, BatchOrderDialog.DirectoryChangedListener {

    /**
     * `mIvRank` flips the directory sort order, and its icon shows the current direction.
     */
    private ImageView mTxvBack, mIvRank;
    private QDViewPager mViewPager;
    private QDTabView mTabView;
    /**
     * Pages shown by `mPagerAdapter`; `init` adds only the directory view, so the pager here holds
     * a single page.
     */
    private ArrayList<View> mViews = new ArrayList();

    private QDReaderDirectoryView mDirectoryView;

    /**
     * Read in `init` with default 0, then passed to the directory view, the book manager checks,
     * the statistics calls and the dialog.
     */
    private long mQDBookId;
    private int mCategoryId;
    private boolean mHasRefreshBookMask;
    private int mTabIndex;
    /**
     * Becomes true after the first tab click or page scroll; until then `onPageSelected` does not
     * call `bindTab`.
     */
    private boolean mIsInit;
    private String mFromSource;
    /**
     * Set when a purchase completes (request 1008 or `onOrdered`), after which the back key and
     * chapter clicks report result code 1002.
     */
    private boolean mIsBuyVipChapter;
    private boolean mIsReDownloadChapter;
    /**
     * Created on the first buy click and reused afterwards; a null value means the dialog was
     * never opened.
     */
    BatchOrderDialog batchOrderdialog;
    private boolean fromReaderActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before the layout is set. `init` has to run before
        // `initTabView` and the statistics call, because it finds `mTabView` and sets `mQDBookId`.
        super.onCreate(savedInstanceState);
        boolean islandscape = getIntent().getBooleanExtra("IsLandScape", false);
        if (!islandscape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fromReaderActivity = getIntent().getBooleanExtra("fromReaderActivity", false);


        setContentView(R.layout.activity_reader_qddirectory);
        init();
        initTabView();
        DirectoryStatistic.Acg_P_catalogue(mQDBookId);
        if (QDBookManager.getInstance().isWholeSaleBookByQDBookId(mQDBookId))
            mDownloadCallback.regist(QDDirectoryActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The whole-sale check mirrors the one in `onCreate`, so the download callback is
        // unregistered only when it was registered there.
        if (mDirectoryView != null)
            mDirectoryView.onDestroy();
        if (batchOrderdialog != null) {
            batchOrderdialog.onDestroy();
        }
        if (QDBookManager.getInstance().isWholeSaleBookByQDBookId(mQDBookId))
            mDownloadCallback.unRegist(QDDirectoryActivity.this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the tab labels and styles, re-reading shelf status, so a book added to the
        // shelf now gets the third tab.
        super.onConfigurationChanged(newConfig);
        initTabView();
    }

    //初始化
    private void init() {
        // Missing extras fall back to 0 for the ids and null for the source; a null source makes
        // chapter clicks return a result instead of opening the reader.
        mQDBookId = getIntent().getLongExtra("QDBookId", 0);
        mCategoryId = getIntent().getIntExtra("CategoryId", 0);
        mFromSource = getIntent().getStringExtra("FromSource");

        mIvRank = (ImageView) findViewById(R.id.iv_rank);
        mIvRank.setOnClickListener(this);

        mTxvBack = (ImageView) findViewById(R.id.btnBackTxv);
        mTxvBack.setOnClickListener(this);

        mViewPager = (QDViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(this);

        mPbLoading = (ProgressBar) findViewById(R.id.pbLoading);

        mTabView = (QDTabView) findViewById(R.id.qdTabView);
        mTabView.setOnTabViewClickListener(this);

        mDirectoryView = new QDReaderDirectoryView(this, mQDBookId);
        mDirectoryView.setChapterItemClickListener(this);
        mDirectoryView.setBuyButtonClickListener(this);
        mViews.add(mDirectoryView);

        mViewPager.setAdapter(mPagerAdapter);
        // The last page index is count minus one, which is 0 with the single directory page.
        mViewPager.setNotInterceptIndex(mPagerAdapter.getCount() - 1);
    }


    /**
     * Books on the shelf get three tab labels, others two. Selected and unselected backgrounds use
     * the same color, so the selection shows through the text color and the bottom-line selector.
     */
    private void initTabView(){
        if (mTabView != null) {
            if (QDBookManager.getInstance().isBookInShelf(mQDBookId))
                mTabView.setTabText(new String[]{getString(R.string.mulu), getString(R.string.shuqian), getString(R.string.biji)});
            else
                mTabView.setTabText(new String[]{getString(R.string.mulu), getString(R.string.shuqian)});

            mTabView.setSelectedColor(getResources().getColor(R.color.translucent_bg));
            mTabView.setUnSelectedColor(getResources().getColor(R.color.translucent_bg));
            mTabView.setSelectedTextColor(getResources().getColor(R.color.white));
            mTabView.setTabTextSize(R.dimen.textsize_18);
            mTabView.setUnselectedTextColor(getResources().getColor(R.color.tabview_red_percent_10));
            mTabView.setTabBackground(getResources().getDrawable(R.drawable.tabview_bottom_line_selector));
            mTabView.setHorizontalPadding(R.dimen.xlength_15);
        }
    }

    /**
     * Stores the index and moves both the tab strip and the pager (with smooth scrolling) to it,
     * keeping the two in step.
     */
    private void bindTab(int viewIndex){
        mTabIndex = viewIndex;
        mTabView.setSelectedTab(viewIndex);
        mViewPager.setCurrentItem(viewIndex, true);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.btnBackTxv:
                finish();
                break;
            case R.id.iv_rank:
                if (mDirectoryView != null) {
                    // `changeSort` flips the order first, so `getIsDesc` below reads the new
                    // direction.
                    mDirectoryView.changeSort();

                    // Descending shows the `rank_first` icon and logs one event; ascending shows
                    // `rank_last` and logs the other.
                    if (mDirectoryView.getIsDesc()) {
                        VectorDrawableCompat upDrawable = VectorDrawableCompat.create(mIvRank.getResources(), R.drawable.icon_nav_rank_first, null);
                        mIvRank.setImageDrawable(upDrawable);
                        DirectoryStatistic.Acg_J06(mQDBookId);

                    } else {
                        VectorDrawableCompat downDrawable = VectorDrawableCompat.create(mIvRank.getResources(), R.drawable.icon_nav_rank_last, null);
                        mIvRank.setImageDrawable(downDrawable);
                        DirectoryStatistic.Acg_J07(mQDBookId);
                    }
                    break;
                }
        }
    }

    @Override
    public void onTabViewClick(View view, int position) {
        // Once the user has touched the tabs, later page selections also resync the tab strip.
        mIsInit = true;
        bindTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mIsInit = true;
    }

    @Override
    public void onPageSelected(int position) {
        // Builds a tracker item carrying the book id as a string.
        new CmfuTrackerArgsItem(20161017, String.valueOf(mQDBookId));


        if (mIsInit)
            bindTab(position);

        switch (position){
            case 0:
                break;
            case 1:
                if (!mHasRefreshBookMask) {
                    mHasRefreshBookMask = true;
                }
                break;
            case 2:
                break;
        }

        if (position == 1) {

        } else if(position == 2) {

        } else if(position == 0) {
            // Coming back to the first page reloads the directory contents.
            if (mDirectoryView != null) {
                mDirectoryView.updateDirectory();
            }
        }
    }

    @Override
    public void onChapterItemClick(long position) {
        if ("bookinfo".equals(mFromSource)) {
            // When opened from book info, this starts the reader at the chosen chapter and
            // forwards the `AlgInfo` extra unchanged.
            Intent intent = new Intent(QDDirectoryActivity.this, QDReaderActivity.class);
            intent.putExtra("QDBookId", mQDBookId);
            intent.putExtra("ChapterId", position);
            intent.putExtra("FromSource", "bookinfo");
            intent.putExtra("AlgInfo",getIntent().getStringExtra("AlgInfo"));
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("ChapterId", position);
            // The result is 1002 if a chapter was bought or re-downloaded, otherwise -1
            // (`RESULT_OK`). For example, after `onOrdered` sets `mIsBuyVipChapter`, picking a
            // chapter returns 1002 with its id.
            setResult(mIsReDownloadChapter || mIsBuyVipChapter ? 1002 : -1, intent);
        }
        // Runs on both paths, so this screen closes either way.
        finish();
    }

    @Override
    public void onBuyClick() {
        // A book missing from the manager gives a start position of 0 for the dialog.
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        if (batchOrderdialog == null) {
            batchOrderdialog = new BatchOrderDialog(this, mQDBookId, book != null ? book.Position : 0, "J");
            batchOrderdialog.setDirectoryChangedListener(this);
        } else {
            // A reused dialog is pointed at the current book and position, then reloaded through
            // `init`.
            batchOrderdialog.reSet(mQDBookId, book != null ? book.Position : 0);
            batchOrderdialog.init();
        }
        // `show` is skipped while the dialog is already visible, so repeated buy clicks do not
        // report twice.
        if (!batchOrderdialog.isShowing()) {
            BatchOrderDialog dialog = batchOrderdialog;
            dialog.show();
            // report the show call to the analytics agent by the matching widget type
            boolean reported = false;
            // The checks run in order, and the `reported` flag stops at the first matching widget
            // type.
            if (VdsAgent.isRightClass("com/belveren/download/dialog/BatchOrderDialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) dialog);
                reported = true;
            }
            if (!reported && VdsAgent.isRightClass("com/belveren/download/dialog/BatchOrderDialog", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                reported = true;
            }
            if (!reported && VdsAgent.isRightClass("com/belveren/download/dialog/BatchOrderDialog", "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                reported = true;
            }
            if (!reported && VdsAgent.isRightClass("com/belveren/download/dialog/BatchOrderDialog", "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 99:
                if (resultCode == Activity.RESULT_OK) {
                    // After request 99 succeeds, a visible dialog reloads and the directory
                    // re-checks which chapters exist locally.
                    if (batchOrderdialog != null && batchOrderdialog.isShowing())
                        batchOrderdialog.init();
                    if (mDirectoryView != null)
                        mDirectoryView.reCheckChaptersExists();
                }
                break;

            case 119:
                if (resultCode == Activity.RESULT_OK) {
                    // After request 119 succeeds, data is reloaded from the network (argument
                    // false) only when the dialog is visible and `isOtherCharge` is set; on cancel
                    // the dialog just redraws.
                    if (batchOrderdialog != null && batchOrderdialog.isShowing() && batchOrderdialog.isOtherCharge) {
                        batchOrderdialog.loadDataFromNet(false);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (batchOrderdialog != null && batchOrderdialog.isShowing())
                        batchOrderdialog.updateView();
                }
                break;

            case 120:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // -1 is the default for a missing `chapterid` extra; in that case nothing is
                    // refreshed.
                    long chapterId = data.getLongExtra("chapterid", -1);
                    if (chapterId != -1) {
                        mDirectoryView.getVipChapterList();
                        mDirectoryView.refreshView(false, 0);
                        // Tells the caller the directory changed, even if the user later leaves
                        // with the back key.
                        setResult(1002);
                    }
                }
                break;

            case 1008:
                if (resultCode == Activity.RESULT_OK) {
                    // Setting the flag means later chapter clicks and the back key report 1002.
                    mIsBuyVipChapter = true;
                    mDirectoryView.getVipChapterList();
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded only to a dialog that is showing; a hidden or never-created dialog
        // is left alone.
        if (batchOrderdialog != null && batchOrderdialog.isShowing()) {
            batchOrderdialog.onResume();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before `super` handles back, so the caller receives 1002 when this
        // screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsBuyVipChapter) {
            setResult(1002);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public setter; the flag only affects the result code in `onChapterItemClick`.
     */
    public void setIsReDownloadChapter(boolean isReDownloadChapter) {
        mIsReDownloadChapter = isReDownloadChapter;
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its view itself, so identity is the match test.
            return view == object;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view `instantiateItem` added, so it can be added again when the
            // page returns.
            container.removeView(mViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The default keeps every page at its position on `notifyDataSetChanged`.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }
    };

    private void afterCharge(int resultCode) {
        // Result code 0 counts as a successful charge; it reaches the dialog only if one was
        // created.
        if (resultCode == 0 && batchOrderdialog != null)
            batchOrderdialog.chargeSuccess();
    }


    private BroadcastReceiver receiver;
    private ProgressBar mPbLoading;

    /**
     * Handed to `registerResultReceiver` in `onStart`; it forwards each charge result code to
     * `afterCharge`.
     */
    private ChargeReceiver.OnReceiverListener chargeReceiver = new ChargeReceiver.OnReceiverListener() {
        @Override
        public void onReceiveComplete(int resultCode) {
            afterCharge(resultCode);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered once, on the first onStart. onDestroy unregisters it.
        if (receiver == null)
            receiver = QDReChargeUtil.registerResultReceiver(QDDirectoryActivity.this, chargeReceiver);
    }

    @Override
    protected boolean getFlingBackFeature() {
        // Returning false turns off the fling-back feature that `BaseActivity` queries.
        return false;
    }

    @Override
    public void finish() {
        // The slide transition is applied after `super.finish` and only when this screen was
        // opened from the reader.
        super.finish();
        if (fromReaderActivity) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onOrdered(long chapterId) {
        mDirectoryView.getVipChapterList();
        mIsBuyVipChapter = true;
    }

    @Override
    public void onDownLoadChanged(long chapterId) {
        // A positive chapter id refreshes with true and that id; 0 or a negative id refreshes with
        // false.
        if (chapterId > 0) {
            mDirectoryView.refreshView(true, chapterId);
        } else {
            mDirectoryView.refreshView(false, chapterId);
        }
    }

    /**
     * Registered in `onCreate` only for whole-sale books. Only `downLoadFinish` acts: it reloads
     * the VIP list, refreshes the view and sets result 1002 so the caller learns the chapters
     * changed.
     */
    private QDBookDownloadCallback mDownloadCallback = new QDBookDownloadCallback(){

        @Override
        protected void updateListFinish(long qdBookId, int state) {

        }

        @Override
        protected void downLoadChapterList(long qdBookId, int state) {

        }

        @Override
        protected void downLoadFinish(long qdBookId) {
            Logger.d("QDDirectoryActivity", "downLoadFinish");
            if (mDirectoryView != null) {
                mDirectoryView.getVipChapterList();
                mDirectoryView.refreshView(false, 0);
                setResult(1002);
            }
        }

        @Override
        protected void beginDownLoad(long qdBookId) {

        }

        @Override
        protected void downloadError(long qdBookId, int errorId, String errorMsg) {

        }
    };
}
