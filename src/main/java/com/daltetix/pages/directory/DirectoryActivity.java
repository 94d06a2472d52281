/*
 * Hosts a one-page pager whose only page is a ReaderDirectoryView for the book id from the
 * launching intent, plus a back button and a sort-order toggle. The activity registers with the
 * event bus in onCreate and unregisters in onDestroy. While registered, handleEvent receives
 * BuyChapterEvent on the main thread. init must run after setContentView because it looks up the
 * pager in the inflated layout.
 */
package com.daltetix.pages.directory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.event.BuyChapterEvent;
import com.daltetix.view.ReaderDirectoryView;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DirectoryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG= "DirectoryActivity";
    private ReaderDirectoryView mDirectoryView;
    private QDViewPager mViewPager;

    private long mQDBookId;
    private ImageView mIvRank;
    private ImageView mBtnBack;
    private ArrayList<InnerViewPagerAdapter.ViewWrapper> mViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        setContentView(R.layout.activity_reader_qddirectory);


        mIvRank = (ImageView) findViewById(R.id.iv_rank);
        mIvRank.setOnClickListener(this);
        mBtnBack = (ImageView)findViewById(R.id.btnBackTxv);
        mBtnBack.setOnClickListener(this);
        init();
        TogetherStatistic.statisticContents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed activity.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 初始化
     */
    public void init() {
        // A missing extra yields 0, which is passed on unchanged to the directory view and to
        // later refreshes.
        mQDBookId = getIntent().getLongExtra("QDBookId", 0);
        mDirectoryView = new ReaderDirectoryView(this, mQDBookId, false);
        // Clearing first keeps a repeated init call from adding a second directory page.
        mViews.clear();
        mViews.add(new InnerViewPagerAdapter.ViewWrapper(mDirectoryView, getString(R.string.mulu)));

        mViewPager = (QDViewPager) findViewById(R.id.viewpager);
        // The adapter keeps this same list instance, so mViews is what the pager reads.
        mViewPager.setAdapter(new InnerViewPagerAdapter(mViews));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BuyChapterEvent event) {
        switch (event.mCode) {
            // Only code 1 is acted on; any other code falls through and is ignored.
            case 1:
                if (mDirectoryView != null) {
                    QDLog.e(TAG, "CODE_BUY_WHOLE_SUCCESS");
                    // Reloads the directory for the book id read in init.
                    mDirectoryView.setRefresh(mQDBookId);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackTxv:
                finish();
                break;
            case R.id.iv_rank:
                if (mDirectoryView != null) {
                    mDirectoryView.changeSort();
                    // Read after changeSort so the icon reflects the order just switched to:
                    // descending shows the rank-last icon, ascending the rank-first icon.
                    if (mDirectoryView.getIsDesc()) {
                        mIvRank.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_nav_rank_last));
                    } else {
                        mIvRank.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_nav_rank_first));
                    }
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
