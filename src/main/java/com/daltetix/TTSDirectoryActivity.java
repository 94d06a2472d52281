/*
 * Shows a TTSDirectoryView for one book inside a single-page pager and lets the user toggle its
 * sort order. onCreate sets the layout and wires the back and sort buttons. init reads the
 * "QDBookId" extra (default 0), builds the view and attaches the adapter. init has to run before
 * the sort button does anything, because onClick skips sorting while the view is still null.
 */
package com.daltetix;

import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.daltetix.base.BaseActivity;
import com.daltetix.view.TTSDirectoryView;

import java.util.ArrayList;

public class TTSDirectoryActivity extends BaseActivity implements View.OnClickListener {
    private QDViewPager mViewPager;

    private TTSDirectoryView mTTSDirectoryView;

    /**
     * Backing list for the adapter; it holds the directory view once init has run.
     */
    private ArrayList<View> mViews = new ArrayList<>();

    private ImageView mBtnBack;
    private ImageView mIvRank;

    private long mBookId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Only delegates; all setup is in the single-argument onCreate.
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_qddirectory);
        mIvRank = findViewById(R.id.iv_rank);
        mIvRank.setOnClickListener(this);
        mBtnBack = findViewById(R.id.btnBackTxv);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * Needs the layout from onCreate, because it looks up the pager with findViewById.
     */
    public void init() {
        mBookId = getIntent().getLongExtra("QDBookId", 0);
        mTTSDirectoryView = new TTSDirectoryView(this, mBookId);
        mViews.add(mTTSDirectoryView);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btnBackTxv:{
                finish();
                break;
            }
            case R.id.iv_rank: {
                // changeSort flips the order, then the icon follows getIsDesc: the "last" icon for
                // descending, the "first" icon for ascending.
                if (mTTSDirectoryView != null) {
                    mTTSDirectoryView.changeSort();
                    if (mTTSDirectoryView.getIsDesc()) {
                        mIvRank.setImageDrawable(getResources().getDrawable(R.drawable.icon_nav_rank_last1));
                    } else {
                        mIvRank.setImageDrawable(getResources().getDrawable(R.drawable.icon_nav_rank_first1));
                    }
                }
                break;
            }
        }
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
            // existing pages.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position from mViews; it is the same instance that
            // instantiateItem returned.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }
    };
}
