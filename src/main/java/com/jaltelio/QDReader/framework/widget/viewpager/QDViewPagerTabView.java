/*
 * A horizontally scrolling tab strip tied to a ViewPager, with a highlight that follows the page
 * scroll. builder stores the render mode, the TextView id and the callback, then setViewPager
 * checks that the XML item layout and indicator drawable resolve, registers PageListener and
 * builds one tab per adapter page from its titles. PageListener records the current page and
 * fractional offset. calculateIndicatorRect turns these into a rectangle interpolated between two
 * tabs' text views; scrollToChild keeps that rectangle visible, and draw paints the indicator
 * drawable plus a clipped, recoloured copy of the nearby titles. notifyDataSetChanged can only run
 * after setViewPager has stored a pager.
 */
package com.jaltelio.QDReader.framework.widget.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.R;
import com.jaltelio.QDReader.framework.widget.drawable.TextDrawable;

public class QDViewPagerTabView extends HorizontalScrollView {
    /**
     * In full-tab mode the highlight covers the whole height of the tab's TextView. In bottom-tab
     * mode it is a strip heightForRenderFromBottom px tall at the text's bottom edge. RENDER_NO
     * draws no indicator.
     */
    public static int RENDER_FULL_TAB = 0;

    public static int RENDER_BOTTOM_TAB = 1;

    public static int RENDER_NO = 2;

    /**
     * Receives page selections from the pager and clicks on tabs.
     */
    public interface onParentPageSelected {
        void onPageSelectedDo(int position);

        void onTabClicked(int position);
    }

    private onParentPageSelected mParentActivity;


    /**
     * Height in pixels of the strip in RENDER_BOTTOM_TAB mode; at 0 the strip is empty.
     */
    private int heightForRenderFromBottom = 0;

    private ViewPager pager;

    private int tabCount;

    /**
     * Page index and fraction in [0, 1) toward the next page, taken from onPageScrolled; the
     * indicator and the highlighted titles are derived from them.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private Rect indicatorRect;
    private LinearLayout tabsContainer;
    private int renderType = RENDER_NO;
    private Drawable indicator;

    /**
     * Three reusable drawables for the previous, current and next tab, indexed by position minus
     * currentPosition plus 1.
     */
    private TextDrawable[] drawables;

    /**
     * addTab resets this to the tab's default text colour, so a custom colour must be set after
     * the tabs are built.
     */
    private int indicatorTextColor = 0x0;

    private int defaultTextColor = 0x0;
    private int defaultBgColor = 0x0;

    /**
     * Margin kept between the indicator and each visible edge: 100 dp, converted to pixels in the
     * constructor.
     */
    private int scrollOffset = 100;
    /**
     * Last scroll target chosen by scrollToChild; used to skip calls to scrollTo that would change
     * nothing.
     */
    private int lastScrollX = 0;

    /**
     * Id of highlight slider image resource
     */

    private int indicatorDrawable = 0;

    /**
     * Id of item_layout resource
     */
    private int itemLayout = 0;


    /**
     * Id of TextView resource in item_layout
     */
    private int txvTabItem = 0;


    /**
     * When greater than 0, a fixed pixel width applied to every tab's TextView.
     */
    private int txvWidth = 0;

    private LayoutInflater mLayoutInflater;

    private final PageListener pageListener = new PageListener();

    /**
     * Protected so a subclass can supply attributes another way; a null result skips attribute
     * reading.
     */
    protected TypedArray getTypedArray(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    public void builder(onParentPageSelected tab, int txvTabItem, ViewPager viewPager, int txvWidth, int renderType) {
        setTxvWidth(txvWidth);
        builder(tab, txvTabItem, viewPager, renderType);
    }

    /**
     * The render type and TextView id are set first because setViewPager validates the id and
     * builds the tabs straight away.
     */
    public void builder(onParentPageSelected tab, int txvTabItem, ViewPager viewPager, int renderType) {
        this.renderType = renderType;
        setTextViewIdInTabItem(txvTabItem);
        setParent(tab);
        setViewPager(viewPager);
    }

    public QDViewPagerTabView(Context context) {
        this(context, null);
    }

    public QDViewPagerTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setHeightForRenderFromBottom(int h) {
        heightForRenderFromBottom = h;
    }

    /**
     * Every tab must contain a TextView with the configured id. Tabs that are not selected revert
     * to defaultTextColor, which was taken from the most recently built tab.
     */
    public void changeTabTextColor(int mCurrentPosition, int currentTextColor) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ViewGroup vp = (ViewGroup) tabsContainer.getChildAt(i);
            TextView txv = (TextView) vp.findViewById(txvTabItem);
            if (mCurrentPosition == i) {
                txv.setTextColor(currentTextColor);
            } else {
                txv.setTextColor(defaultTextColor);
            }
        }
    }

    /**
     * Tabs that are not selected go back to defaultBgColor, the background captured while the tabs
     * were built.
     */
    public void changeTabBgColor(int mCurrentPosition, int currentBgColor) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ViewGroup vp = (ViewGroup) tabsContainer.getChildAt(i);
            if (mCurrentPosition == i) {
                vp.setBackgroundColor(currentBgColor);
            } else {
                vp.setBackgroundColor(defaultBgColor);
            }
        }
    }

    public void setIndicatorTextColor(int color) {
        indicatorTextColor = color;
    }

    private void setTextViewIdInTabItem(int ID) {
        txvTabItem = ID;
    }

    private void setTxvWidth(int width) {
        txvWidth = width;
    }

    /**
     * Both resource ids default to 0 when the attributes are absent, which later makes
     * setViewPager log and return.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = getTypedArray(context, attrs, R.styleable.QDViewPagerTabView);

        if (a == null) {
            return;
        }

        try {
            itemLayout = a.getResourceId(R.styleable.QDViewPagerTabView_qdVpTab_itemLayout, 0);
            indicatorDrawable = a.getResourceId(R.styleable.QDViewPagerTabView_qdVpTab_indicatorDrawable, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            a.recycle();
        }
    }

    public QDViewPagerTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);

        drawables = new TextDrawable[3];
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = new TextDrawable(getContext());
        }
        indicatorRect = new Rect();
        // Fill-viewport stretches the tab row to at least the scroll view's width when the tabs
        // together are narrower.
        setFillViewport(true);
        // Clearing the will-not-draw flag makes the framework call the overridden draw for this
        // container, which paints the indicator.
        setWillNotDraw(false);


        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);


        // For example, at density 2 this becomes 200 px.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, getResources().getDisplayMetrics());

        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

    }

    private void setViewPager(ViewPager viewPager) {
        // Both XML attributes are required; without them the strip stays empty and no pager is
        // stored.
        if (itemLayout == 0 || indicatorDrawable == 0) {
            Logger.e("item\u5e03\u5c40 \u6216\u8005 \u9ad8\u4eae\u6ed1\u5757\u672a\u6307\u5b9a,\u9000\u51fa");
            return;
        }

        try {
            indicator = this.getResources().getDrawable(indicatorDrawable);
        } catch (Exception e) {
            Logger.e("\u9ad8\u4eae\u6ed1\u5757, \u6307\u5b9a\u7684\u8d44\u6e90\u6587\u4ef6\u672a\u627e\u5230,\u9000\u51fa");
            return;
        }
        ViewGroup mTabLayout;
        try {
            // This inflation only checks that the layout and TextView id resolve; the resulting
            // view is thrown away.
            mTabLayout = (ViewGroup) mLayoutInflater.inflate(itemLayout, this, false);
        } catch (Exception e) {
            Logger.e("item\u5e03\u5c40, \u6307\u5b9a\u7684\u8d44\u6e90\u6587\u4ef6\u672a\u627e\u5230,\u9000\u51fa");
            return;
        }

        if (mTabLayout != null && (TextView) mTabLayout.findViewById(txvTabItem) == null) {
            Logger.e("item\u5e03\u5c40\u4e2d\u5305\u542b\u7684textView, id\u5fc5\u987b\u88ab\u6b63\u786e\u8bbe\u7f6e, \u9000\u51fa");
            return;
        }

        this.pager = viewPager;

        // The pager is already stored when this check throws.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // setOnPageChangeListener replaces any single listener set earlier on this pager.
        viewPager.setOnPageChangeListener(pageListener);

        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter. The adapter must return a non-null title for each page,
     * because toString is called on it.
     */
    public void notifyDataSetChanged() {

        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i).toString());
        }
    }

    private void setParent(onParentPageSelected parent) {
        mParentActivity = parent;
    }

    private void addTab(final int position, String title) {

        ViewGroup mTabLayout = (ViewGroup) mLayoutInflater.inflate(itemLayout, this, false);
        TextView mTextView = (TextView) mTabLayout.findViewById(txvTabItem);

        if (txvWidth > 0) {

            ViewGroup.LayoutParams params = mTextView.getLayoutParams();
            params.width = txvWidth;
            mTextView.setLayoutParams(params);


        }

        // Each new tab overwrites these defaults, so the values kept come from the last tab built.
        defaultTextColor = mTextView.getCurrentTextColor();
        Drawable tabBg = mTabLayout.getBackground();
        // Uses the colour of a plain colour background; for any other background it uses the
        // view's drawing-cache background colour.
        defaultBgColor = tabBg instanceof ColorDrawable ? ((ColorDrawable) tabBg).getColor() : mTabLayout.getDrawingCacheBackgroundColor();

        indicatorTextColor = defaultTextColor;

        mTextView.setText(title);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine();
        mTextView.setFocusable(true);

        mTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the pager fires the scroll callbacks, which move the indicator; the
                // parent is then told about the click.
                pager.setCurrentItem(position);
                if (mParentActivity != null) {
                    mParentActivity.onTabClicked(position);
                }
            }
        });

        // Inserting at the page's index keeps tab order aligned with adapter positions.
        tabsContainer.addView(mTabLayout, position, defaultTabLayoutParams);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position and offset are stored before scrollToChild because its indicator
            // calculation reads these fields.
            currentPosition = position;
            currentPositionOffset = positionOffset;

            if (tabCount > 0) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }

            // Redraws so the indicator tracks the finger on every scroll step.
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling settles, the first page snaps fully left and the last fully right.
            // Any other page is only scrolled as needed to keep its indicator visible.
            if (state == ViewPager.SCROLL_STATE_IDLE) {

                if (pager.getCurrentItem() == 0) {
                    scrollTo(0, 0);
                } else if (pager.getCurrentItem() == tabCount - 1) {
                    scrollTo(getScrollRange(), 0);
                } else {
                    scrollToChild(pager.getCurrentItem(), 0);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mParentActivity != null) {
                mParentActivity.onPageSelectedDo(position);
            }
        }
    }


    /**
     * Places the highlight in scroll-content coordinates. Mid-swipe it blends the current and next
     * text spans by the offset: spans 100–200 and 250–400 at offset 0.4 give left
     * 0.4*250+0.6*100=160 and right 0.4*400+0.6*200=280.
     */
    private void calculateIndicatorRect(Rect rect) {
        ViewGroup currentTab = (ViewGroup) tabsContainer.getChildAt(currentPosition);
        TextView textView = (TextView) currentTab.findViewById(txvTabItem);

        // The tab's left edge plus the text view's left within the tab gives the text's left edge
        // inside the row.
        float lineLeft = currentTab.getLeft() + textView.getLeft();
        float lineRight = lineLeft + textView.getWidth();

        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            ViewGroup nextTab = (ViewGroup) tabsContainer.getChildAt(currentPosition + 1);
            TextView nextTextView = (TextView) nextTab.findViewById(txvTabItem);
            float nextTtabLeft = nextTab.getLeft() + nextTextView.getLeft();
            float nextTabRight = nextTtabLeft + nextTextView.getWidth();

            lineLeft = (currentPositionOffset * nextTtabLeft + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
        }

        // The view's padding is added because the tab row is laid out inside it.
        if (renderType == RENDER_BOTTOM_TAB) {
            rect.set((int) lineLeft + getPaddingLeft(),
                    currentTab.getTop() + getPaddingTop() + textView.getTop() + textView.getHeight() - heightForRenderFromBottom,
                    (int) lineRight + getPaddingLeft(),
                    currentTab.getTop() + getPaddingTop() + textView.getTop() + textView.getHeight());
        } else if (renderType == RENDER_FULL_TAB) {
            rect.set((int) lineLeft + getPaddingLeft(),
                    getPaddingTop() + currentTab.getTop() + textView.getTop(),
                    (int) lineRight + getPaddingLeft(),
                    currentTab.getTop() + getPaddingTop() + textView.getTop() + textView.getHeight());
        } else {
            // RENDER_NO
            rect.set(0, 0, 0, 0);
        }
    }

    /**
     * Example: a row 1500 px wide in a view 1080 px wide with no padding gives 420. A row narrower
     * than the view gives 0.
     */
    private int getScrollRange() {
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
    }

    /**
     * Scrolls only when the indicator comes within scrollOffset of an edge. With scrollOffset 200,
     * scrollX 0 and width 1080, an indicator right edge of 1000 passes 880, so the new scroll is
     * 1000-1080+200=120.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }

        calculateIndicatorRect(indicatorRect);
        int newScrollX = lastScrollX;
        if (indicatorRect.left < getScrollX() + scrollOffset) {
            newScrollX = indicatorRect.left - scrollOffset;
        } else if (indicatorRect.right > getScrollX() + getWidth() - scrollOffset) {
            newScrollX = indicatorRect.right - getWidth() + scrollOffset;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(lastScrollX, 0);
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // The tabs are drawn by super first, so the indicator and the recoloured text appear on
        // top of them.
        super.draw(canvas);

        if (tabCount == 0) {
            return;
        }
        if (renderType == RENDER_NO) {
            return;
        }
        calculateIndicatorRect(indicatorRect);
        if (indicator != null) {
            indicator.setBounds(indicatorRect);
            indicator.draw(canvas);
        }
        // Only the tabs directly before, at and after currentPosition can overlap the indicator.
        // Each one's title is redrawn in indicatorTextColor, clipped to the indicator, so only the
        // part under the highlight changes colour.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // draw tab title if it was near the selected position
            if (i < currentPosition - 1 || i > currentPosition + 1) {
                continue;
            }
            ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(i);
            TextView textView = (TextView) tab.findViewById(txvTabItem);

            if (textView != null) {
                TextDrawable drawable = drawables[i - currentPosition + 1];
                // Saving and restoring the canvas keeps the clip from reaching later draws.
                int saved = canvas.save();
                calculateIndicatorRect(indicatorRect);
                canvas.clipRect(indicatorRect);
                drawable.setText(textView.getText());
                drawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
                drawable.setTextColor(indicatorTextColor);
                // Centres the copy over the real text. For example, a text view at 40 px inside a
                // tab at 300 px, 120 px wide, with a 80 px drawable and no padding, gives left
                // 300+40+20=360.
                int left = tab.getLeft() + textView.getLeft() + (textView.getWidth() - drawable.getIntrinsicWidth()) / 2 + getPaddingLeft();
                int top = tab.getTop() + textView.getTop() + (textView.getHeight() - drawable.getIntrinsicHeight()) / 2 + getPaddingTop();
                drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                canvas.restoreToCount(saved);
            }
        }
    }
}
