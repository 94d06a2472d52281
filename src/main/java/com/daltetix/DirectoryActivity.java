/*
 * Shows a book's chapter directory as the only page of a QDViewPager and keeps it current when
 * chapters are bought. onCreate registers with BusProvider before init, so handleEvent receives
 * BuyChapterEvent, and onDestroy unregisters. init builds a ReaderDirectoryView for the QDBookId
 * extra and wraps it under the mulu title. The iv_rank button flips the directory's sort order and
 * swaps its icon to match.
 */
package com.daltetix;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.daltetix.pages.directory.InnerViewPagerAdapter;
import com.daltetix.base.BaseActivity;
import com.daltetix.view.ReaderDirectoryView;
import com.belveren.event.BuyChapterEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DirectoryActivity extends BaseActivity implements View.OnClickListener {

    private ReaderDirectoryView mDirectoryView;
    private QDViewPager mViewPager;
    private ImageView mIvRank;
    private ImageView mBtnBack;
    /**
     * Cleared in init, so calling init again rebuilds the single page instead of adding a second
     * one.
     */
    private ArrayList<InnerViewPagerAdapter.ViewWrapper> mViews = new ArrayList<>();
    private long mQDBookId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the bus would keep this destroyed
        // screen as a subscriber.
        BusProvider.getInstance().register(this);
        setContentView(R.layout.activity_reader_qddirectory);
        mIvRank = findViewById(R.id.iv_rank);
        mIvRank.setOnClickListener(this);
        mBtnBack = findViewById(R.id.btnBackTxv);
        mBtnBack.setOnClickListener(this);
        init();
        TogetherStatistic.statisticContents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    public void init() {
        // A missing extra yields book id 0.
        mQDBookId = getIntent().getLongExtra("QDBookId", 0);
        mDirectoryView = new ReaderDirectoryView(this, mQDBookId, false);
        mViews.clear();
        mViews.add(new InnerViewPagerAdapter.ViewWrapper(mDirectoryView, getString(R.string.mulu)));
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new InnerViewPagerAdapter(mViews));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(final BuyChapterEvent event) {
        // Only code 1 refreshes the directory for the current book id; other codes are ignored.
        if (event.mCode == 1) {
            if (mDirectoryView != null) {
                mDirectoryView.setRefresh(mQDBookId);
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btnBackTxv:
                finish();
                break;
            case R.id.iv_rank:
                if (mDirectoryView != null) {
                    mDirectoryView.changeSort();
                    // The icon follows the view's state after the toggle, so it cannot drift from
                    // the actual sort order.
                    if (mDirectoryView.getIsDesc()) {
                        mIvRank.setImageDrawable(getResources().getDrawable(R.drawable.icon_nav_rank_last1));
                    } else {
                        mIvRank.setImageDrawable(getResources().getDrawable(R.drawable.icon_nav_rank_first1));
                    }
                }
                break;
        }
    }
}
