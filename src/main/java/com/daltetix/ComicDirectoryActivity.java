/*
 * Shows a comic's chapter directory in a pager with a tab strip, and routes buying and charging
 * through two batch-order dialogs. onCreate reads the book id and charge details from the
 * launching Intent. When the Intent gives a charge type other than 1 or 2, the type is fetched
 * from the book API. It then builds one ComicDirectoryView as the pager's only page. Chapter taps
 * open the reader and close this screen, while buy taps open the dialog chosen by the charge type.
 * Activity results, dialog callbacks and a charge-result receiver registered in onStart refresh
 * the directory view and dialogs, and setResult(1002) reports buy changes to the caller.
 */
package com.daltetix;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.daltetix.base.BaseActivity;
import com.daltetix.comic2.ComicHelper;
import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;
import com.daltetix.statistic.DirectoryStatistic;
import com.daltetix.ui.dialog.ComicAllSectionBatchOrderDialog;
import com.daltetix.ui.dialog.ComicBatchOrderDialog;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.daltetix.view.ComicDirectoryView;
import com.daltetix.widget.QDTabView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements the pager, click, tab, dialog and directory-view listener interfaces, so all the
 * callbacks below land on this one instance.
 */
public class ComicDirectoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, QDTabView.onTabViewClickListener, ComicBatchOrderDialog.DirectoryChangedListener, ComicAllSectionBatchOrderDialog.DirectoryChangedListener, ComicDirectoryView.ChapterItemClickListener, ComicDirectoryView.BuyButtonClickListener {
    private ImageView mTxvBack;
    private TextView chapterReverse;
    private QDViewPager mViewPager;
    private QDTabView mTabView;
    private ProgressBar mPbLoading;
    /**
     * Last index passed to bindTab.
     */
    private int mTabIndex;

    /**
     * Set after an order, or after a successful result for request 1008; a back key press then
     * reports result 1002.
     */
    private boolean mIsBuyVipChapter;
    /**
     * Pages for mPagerAdapter; init adds the single directory view, and the adapter reads its size
     * and items straight from this list.
     */
    private ArrayList<View> mViews = new ArrayList();
    private ComicDirectoryView mDirectoryView;

    /**
     * Stays false until the user taps a tab or the pager scrolls; onPageSelected rebinds the tab
     * only after that.
     */
    private boolean mIsInit;
    private long mQDBookId;
    private int mCategoryId;
    /**
     * A value of 1 selects ComicBatchOrderDialog and 2 selects ComicAllSectionBatchOrderDialog in
     * onBuyClick; any other value leaves the buy button with no effect.
     */
    private int mChargeType;
    /**
     * Together with mCpid, filled from the Intent or the book info reply, and passed to the
     * all-section dialog's constructor.
     */
    private long mCpbid;
    private long mCpid;
    /**
     * Each dialog is created lazily on the first buy click and reused afterwards, so either may
     * still be null.
     */
    ComicBatchOrderDialog batchOrderdialog;
    ComicAllSectionBatchOrderDialog comicAllSectionBatchOrderDialog;
    private String mFromSource;

    private boolean fromReaderActivity;//用于控制退出activity时使用的动画
    private boolean mHasRefreshBookMask;
    private boolean mIsReDownloadChapter;
    /**
     * Charge-result receiver, registered once in onStart and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * Adapter over mViews where each page object is the View itself, so isViewFromObject is an
     * identity check and destroyItem only detaches the view, leaving it in the list for reuse.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public int getCount() {
            return mViews.size();
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

        // Defers to the base class, which reports existing pages as unchanged, so a data change
        // does not recreate them.
        public int getItemPosition(Object obj) {
            return super.getItemPosition(obj);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mViews.get(position);
            container.addView(itemView);
            return mViews.get(position);
        }
    };

    /**
     * Forwards charge results from the receiver to afterCharge.
     */
    private ChargeReceiver.OnReceiverListener chargeReceiver = new ChargeReceiver.OnReceiverListener() {
        public void onReceiveComplete(int resultCode) {
            ComicDirectoryActivity.this.afterCharge(resultCode);
        }
    };

    private QDBookDownloadCallback mDownloadCallback = new QDBookDownloadCallback() {
        protected void updateListFinish(long qDBookId, int updateCount) {

        }
        protected void beginDownLoad(long qDBookId) {

        }
        // After a download finishes, reloads buy status, refreshes the list with flag false and id
        // 0, and reports result 1002; the other events are ignored.
        protected void downLoadFinish(long qDBookId) {
            Logger.d("QDDirectoryActivity", "downLoadFinish");
            if(mDirectoryView != null) {
                mDirectoryView.getComicBuyStatus();
                mDirectoryView.refreshView(false,0);
                ComicDirectoryActivity.this.setResult(1002);
            }
        }
        protected void downLoadChapterList(long chapterId, int percent) {
        }
        protected void downloadError(long qDBookId, int Errortype, String log) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromReaderActivity = getIntent().getBooleanExtra("fromReaderActivity", false);
        setContentView(R.layout.activity_comic_reader_directory);
        this.init();
        initTabView();
        DirectoryStatistic.Acg_P_Ccatalogue(mQDBookId);
    }

    @Override
    protected void onDestroy() {
        if(mDirectoryView != null){
            mDirectoryView.onDestroy();
        }
        if (batchOrderdialog != null) {
            batchOrderdialog.onDestroy();
        }
        if (comicAllSectionBatchOrderDialog != null) {
            comicAllSectionBatchOrderDialog.onDestroy();
        }
        unregisterReceiver(receiver);
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initTabView();

    }

    /**
     * The value may change after the async book-info reply arrives.
     */
    public int getmChargeType() {
        return mChargeType;
    }

    private void init() {
        // Missing extras default to 0 for ids and charge type, and to null for FromSource.
        mQDBookId = getIntent().getLongExtra("QDBookId", 0);
        mCategoryId = getIntent().getIntExtra("CategoryId", 0);
        mChargeType = getIntent().getIntExtra("ChargeType", 0);
        mCpbid = getIntent().getLongExtra("Cpbid", 0);
        mCpid = getIntent().getLongExtra("Cpid", 0);
        mFromSource = getIntent().getStringExtra("FromSource");

        if (mChargeType != 1 && mChargeType != 2) {//未传入收费类型时从书籍信息中获取
            BookApi.getBookInfo(mQDBookId, "comic", new BookApi.BookInfoCallBack() {
                @Override
                public void onError(String message) {

                }

                @Override
                public void onSuccess(JSONObject obj) {
                    // Only code 0 with a data object overwrites the fields; a failure or onError
                    // keeps the Intent values. A buy tap before this reply arrives finds neither 1
                    // nor 2 and does nothing.
                    if (obj.optInt("code") == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            mChargeType = data.optInt("chargeType", 0);
                            mCpbid = data.optLong("cpbid", 0);
                            mCpid = data.optLong("cpid", 0);
                        }
                    }
                }
            });
        }
        mTxvBack = (ImageView) findViewById(R.id.btnBackTxv);
        this.chapterReverse = (TextView) findViewById(R.id.chapterReverse);
        mTxvBack.setOnClickListener(this);
        chapterReverse.setOnClickListener(this);
        mViewPager = (QDViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(this);
        mPbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        mTabView = (QDTabView) findViewById(R.id.qdTabView);
        mTabView.setOnTabViewClickListener(this);

        mDirectoryView = new ComicDirectoryView(this, mQDBookId, mPbLoading);
        mDirectoryView.setChapterItemClickListener(this);
        mDirectoryView.setBuyButtonClickListener(this);
        // The view is added before setAdapter and before the count is read, so with one page
        // getCount() - 1 is 0 and index 0 goes to setNotInterceptIndex.
        this.mViews.add(mDirectoryView);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setNotInterceptIndex(mPagerAdapter.getCount() - 1);
    }

    private void initTabView() {
        // Shows three tab labels when the book is on the shelf and two otherwise.
        if (mTabView != null) {
            if (QDBookManager.getInstance().isBookInShelf(mQDBookId)) {
                mTabView.setTabText(new String[]{getString(R.string.mulu),
                        getString(R.string.shuqian), getString(R.string.biji)});
            } else {
                mTabView.setTabText(new String[]{getString(R.string.mulu),
                        getString(R.string.shuqian)});
            }
            mTabView.setSelectedColor(getResources().getColor(R.color.translucent_bg));
            mTabView.setUnSelectedColor(getResources().getColor(R.color.translucent_bg));
            mTabView.setSelectedTextColor(getResources().getColor(R.color.white));
            mTabView.setTabTextSize(R.dimen.textsize_18);
            mTabView.setUnselectedTextColor(getResources().getColor(R.color.tabview_red_percent_10));
            mTabView.setTabBackground(getResources().getDrawable(R.drawable.tabview_bottom_line_selector));
            mTabView.setHorizontalPadding(R.dimen.xlength_15);
        }
    }

    private void bindTab(int screenIndex) {
        // Keeps mTabIndex, the tab strip and the pager on the same index; the pager change is
        // animated.
        mTabIndex = screenIndex;
        mTabView.setSelectedTab(screenIndex);
        mViewPager.setCurrentItem(screenIndex, true);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btnBackTxv: {
                finish();
                break;
            }
            case R.id.chapterReverse:
                if (mDirectoryView != null) {
                    // The sort flips first, so getIsDesc reads the new order: descending shows
                    // R.string.zhengxu and sends statistic CJ06, ascending shows R.string.daoxu
                    // and sends CJ07.
                    mDirectoryView.changeSort();
                    chapterReverse.setText(mDirectoryView.getIsDesc() ? getString(R.string.zhengxu) : getString(R.string.daoxu));
                    if(mDirectoryView.getIsDesc()){
                        DirectoryStatistic.Acg_CJ06(mQDBookId);
                    }else{
                        DirectoryStatistic.Acg_CJ07(mQDBookId);
                    }
                }
        }
    }

    public void onTabViewClick(View view, int index) {
        // A tap counts as user input, so later page selections rebind the tab.
        mIsInit = true;
        bindTab(index);
    }

    public void onPageScrollStateChanged(int index) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Any scroll marks user input for onPageSelected.
        mIsInit = true;
    }

    public void onPageSelected(int index) {
        if (this.mIsInit) {
            this.bindTab(index);
        }
        // Page 0 reloads the directory each time it is selected; page 1 only sets
        // mHasRefreshBookMask on its first selection.
        switch (index) {
            case 0:
                if (mDirectoryView != null) {
                    mDirectoryView.requestDir();
                }
                break;
            case 1: {
                if (!mHasRefreshBookMask) {
                    mHasRefreshBookMask = true;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onChapterItemClick(long cbid) {
        //点击章节直接进入阅读器
        ComicHelper.getInstance().startComic(this,mQDBookId,cbid);
        finish();
    }

    @Override
    public void onBuyClick() {
        // The stored book supplies the reading position for a reused dialog; if the book is not
        // found, 0 is used.
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        long position = 0;
        // A new dialog gets -1 as its position argument and source tag CJ; a reused one is reset
        // to the current book and position and re-initialised instead.
        if (mChargeType == 1) {
            if(this.batchOrderdialog == null){
                this.batchOrderdialog = new ComicBatchOrderDialog(ComicDirectoryActivity.this, mQDBookId, -1, "CJ");
                this.batchOrderdialog.setDirectoryChangedListener(this);
            }else {
                this.batchOrderdialog.reSet(mQDBookId, book != null ? book.Position : 0);
                this.batchOrderdialog.init();
            }
            // Shown only when not already visible, so repeated taps do not reopen it.
            if (!this.batchOrderdialog.isShowing()) {
                ComicBatchOrderDialog dialog = this.batchOrderdialog;
                dialog.show();
                // 埋点统计弹窗展示
                boolean tracked = false;
                // Each check asks the analytics agent whether this show() call counts as the given
                // base type; the tracked flag stops later checks once one report is made. The
                // casts go through Object so they compile for any target, and each one runs only
                // inside a branch whose check passed.
                if (VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) (Object) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                }
            }
        }

        // Type 2 uses the all-section dialog, whose constructor takes the book id as a string plus
        // mCpbid and mCpid; the local position of 0 is the fallback when no book is stored.
        if (mChargeType == 2) {
            if(this.comicAllSectionBatchOrderDialog == null){
                this.comicAllSectionBatchOrderDialog = new ComicAllSectionBatchOrderDialog(ComicDirectoryActivity.this,
                        Long.toString(this.mQDBookId), mCpbid, mCpid, "-1", "CJ");
                this.comicAllSectionBatchOrderDialog.setDirectoryChangedListener(this);
            }else {
                this.comicAllSectionBatchOrderDialog.reSet(this.mQDBookId, book != null ? book.Position : position);
                this.comicAllSectionBatchOrderDialog.init();
            }
            if (!this.comicAllSectionBatchOrderDialog.isShowing()) {
                ComicAllSectionBatchOrderDialog dialog = this.comicAllSectionBatchOrderDialog;
                dialog.show();
                // 埋点统计弹窗展示
                boolean tracked = false;
                if (VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) (Object) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On success, re-initialises an open batch dialog and rechecks which chapters exist.
            case 99:
                if (resultCode == Activity.RESULT_OK) {
                    if (this.batchOrderdialog != null && this.batchOrderdialog.isShowing()) {
                        this.batchOrderdialog.init();
                    }
                    if (this.mDirectoryView != null) {
                        this.mDirectoryView.reCheckChaptersExists();
                    }
                }
                break;
            case 119:
                if (resultCode == Activity.RESULT_OK) {
                    // On success, buy status is reloaded only when the open batch dialog was
                    // charging elsewhere (isOtherCharge); a cancel just redraws the open dialog.
                    if (this.batchOrderdialog != null && this.batchOrderdialog.isShowing() && this.batchOrderdialog.isOtherCharge) {
                        this.batchOrderdialog.getComicBuyStatus();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (this.batchOrderdialog != null && this.batchOrderdialog.isShowing()) {
                        batchOrderdialog.updateView();
                    }
                }
                break;
            case 120:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // -1 is the default when the extra is absent, so the refresh runs only when a
                    // chapter id came back.
                    long cbid = data.getLongExtra("chapterid", -1);
                    if (cbid != -1) {
                        //刷新订购状态
                        mDirectoryView.getComicBuyStatus();
                        mDirectoryView.refreshView(false,0);
                        setResult(1002);
                    }
                }
                break;
            case 1008:
                if (resultCode == Activity.RESULT_OK) {
                    // Marks a purchase so the back key later reports 1002, then reloads buy
                    // status.
                    mIsBuyVipChapter = true;
                    mDirectoryView.getComicBuyStatus();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the batch dialog is resumed, and only while it is showing.
        if (batchOrderdialog != null && batchOrderdialog.isShowing()) {
            batchOrderdialog.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before the key is handled, so a finish caused by this back press
            // carries 1002 to the caller.
            if(mIsBuyVipChapter){
                setResult(1002);
            }


        }
        return super.onKeyDown(keyCode, event);
    }


    public void setIsReDownloadChapter(boolean isReDownloadChapter) {
        this.mIsReDownloadChapter = isReDownloadChapter;
    }

    private void afterCharge(int resultCode) {
        // A resultCode of 0 tells each created dialog that the charge succeeded; other codes are
        // ignored.
        if (resultCode == 0) {
            if (this.batchOrderdialog != null) {
                this.batchOrderdialog.chargeSucc();
            }
            if (this.comicAllSectionBatchOrderDialog != null) {
                this.comicAllSectionBatchOrderDialog.chargeSucc();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered on the first start and is passed charge results
        // through afterCharge.
        if (receiver == null) {
            receiver = QDReChargeUtil.registerResultReceiver(this,chargeReceiver);
        }
    }

    @Override
    public void finish() {
        // The transition is overridden right after super.finish, so every finish path, including
        // chapter taps and the back icon, slides when the screen was opened from the reader.
        super.finish();
        if(fromReaderActivity){
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onOrdered(long cbid) {
        // Dialog callback after an order: reloads buy status and marks the purchase for the
        // back-key result.
        mDirectoryView.getComicBuyStatus();
        mIsBuyVipChapter = true;
    }

    @Override
    public void onDownLoadChanged(long chapterId) {
        // A positive chapter id refreshes with flag true and that id; 0 or a negative id refreshes
        // with flag false and passes the id through unchanged.
        if (chapterId > 0) {
            mDirectoryView.refreshView(true,chapterId);

        } else {
            mDirectoryView.refreshView(false,chapterId);
        }
    }

}
