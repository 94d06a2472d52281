/*
 * Tab strip built on ScrollableTabView whose tabs come from a TabAdapter and drive the inherited
 * ViewPager. The first three tabs switch pages when tapped as a whole. Each later tab has a button
 * that switches pages and an image that hands the tapped view to the IBookSelfShowPopupWindow
 * listener. Page switches are skipped while the inherited isCanClickTab flag is false.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import app.comment.R;

import com.xs8.app.listener.IBookSelfShowPopupWindow;

import java.util.ArrayList;

public class ChildScrollableTabView extends ScrollableTabView {
    private Context context;
    private final ArrayList<View> mTabs = new ArrayList<View>();
    private IBookSelfShowPopupWindow listener;
    private PopupWindow popup;

    /**
     * defStyle is not passed on; both shorter constructors chain to this one.
     */
    public ChildScrollableTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
    }

    public ChildScrollableTabView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ChildScrollableTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public void setIBookSelfShowType(IBookSelfShowPopupWindow l) {
        listener = l;
    }

    @Override
    public void setAdapter(final TabAdapter tabAdapter) {
        mAdapter = tabAdapter;
        // Tabs are built only once both the pager and the adapter are present; otherwise nothing
        // is built here.
        if ((mPager != null) && (mAdapter != null)) {
            initTabs();
        }
    }

    @Override
    protected void initTabs() {
        // Clearing both the container and mTabs lets initTabs run again without duplicating tabs.
        mContainer.removeAllViews();
        mTabs.clear();
        if (mAdapter != null) {
            // The tab count comes from the pager's adapter, so the TabAdapter must supply a view
            // for every page index.
            for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
                final int index = i;
                View tab = mAdapter.getView(i);
                mContainer.addView(tab);
                tab.setFocusable(true);
                mTabs.add(tab);
                if (i <= 2)
                    tab.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isCanClickTab) {
                                // Tapping the tab of the page already shown calls selectTab
                                // directly, because setting the same page would not change it.
                                if (mPager.getCurrentItem() == index) {
                                    selectTab(index);
                                } else {
                                    mPager.setCurrentItem(index, true);
                                }

                            }
                        }
                    });
                else {

                    tab.findViewById(R.id.xs8_news_bookself_btn).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isCanClickTab) {
                                if (mPager.getCurrentItem() == index) {
                                    selectTab(index);
                                } else {
                                    mPager.setCurrentItem(index, true);
                                }
                            }
                        }
                    });
                    tab.findViewById(R.id.xs8_news_bookself_im).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // listener is set only through setIBookSelfShowType and is not checked
                            // for null here.
                            listener.ShowPopWindow(view);
                        }
                    });
                }
            }

            // Marks the tab of the pager's current page after a rebuild.
            selectTab(mPager.getCurrentItem());
        }
    }
}
