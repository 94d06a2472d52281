/*
 * Builds a placeholder reader page shown while content loads, made of a full-size loading view, a
 * header and an optional footer. init creates the three parts in order with no null guards, so
 * each call adds new children. The loading view is an epub variant for JingPai books and otherwise
 * a QDLoadingContentView that draws with the shared draw state. setPageItem passes the item only
 * to that non-epub view, and the stored item later drives the page counter that setPageCount
 * writes into the footer.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.content.QDEpubLoadingContentView;
import com.jaltelio.QDReader.readerengine.view.content.QDFooterView;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;
import com.jaltelio.QDReader.readerengine.view.content.QDLoadingContentView;

public class QDLoadingPageView extends QDBasePageView 
{
	private View mLoadingView;
	private QDHeaderView mHeaderView;
	private QDFooterView mFooterView;

	public QDLoadingPageView(Context context, int pageIndex, int totalPageCount) {
		super(context, pageIndex, totalPageCount);
	}

	@Override
	public void init() {
		initLoadingView();
		initHeaderView();
		initFooterView();
	}
	
	private void initLoadingView() {
		// The epub variant receives only the context, not the page size or the draw state.
		if (mIsJingPai) {
			mLoadingView = new QDEpubLoadingContentView(this.getContext());
		} else {
			mLoadingView = new QDLoadingContentView(this.getContext(), mWidth, mHeight, mDrawStateManager);
		}
		// Added first and sized to the full page, so the header and footer added afterwards draw
		// over it.
		this.addView(mLoadingView, mWidth, mHeight);
	}
	
	private void initFooterView() {
		// With no footer (scroll flip, JingPai, or a publication whose publish-comment setting is
		// 0) mFooterView stays null and the footer updates below are skipped.
		if (mIsScrollFlip || mIsJingPai 
				|| (mIsPublication && (CommonConfigManager.getInstance().getEnablePublishComment() == 0)))
			return;

		// The footer height is a fixed 30 dp converted to pixels, while the header height comes
		// from the draw state.
		int footerHeight = dip2px(30);
		float marginLeft = mDrawStateManager.getMarginLeft();
		float marginBottom = this.mDrawStateManager.getMarginBottom();
		mFooterView = new QDFooterView(this.getContext(), mWidth, footerHeight);
		mFooterView.setPaint(mDrawStateManager.getPaintBottom());
		mFooterView.setMarginLeft(marginLeft);
		mFooterView.setMarginBottom(marginBottom);

		RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(mWidth, footerHeight);
		footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(mFooterView, footerLayoutParams);
	}
	
	private void initHeaderView() {
		// In scroll-flip mode no header is built and battery updates are ignored.
		if (mIsScrollFlip)
			return;

		int headerHeight = (int) mDrawStateManager.getHeaderHeight();
		float marginLeft = mDrawStateManager.getMarginLeft();
		float marginTop = mDrawStateManager.getMarginTop();
		mHeaderView = new QDHeaderView(this.getContext(), mWidth, headerHeight);
		mHeaderView.setPaint(mDrawStateManager.getPaintTop());
		mHeaderView.setMarginLeft(marginLeft);
		mHeaderView.setMarginTop(marginTop);
		mHeaderView.setBookName(mBookName);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(mWidth, headerHeight);
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(mHeaderView, headerLayoutParams);
	}
	
	@Override
	public void setPageItem(QDRichPageItem qdPageRichPageItem) {
		// Before init the item is not even stored, so setPageCount cannot show a count yet.
		if (mLoadingView == null)
		{
			return;
		}
		mPageItem = qdPageRichPageItem;
		// The epub loading view does not receive the page item.
		if (mLoadingView instanceof QDLoadingContentView) {
			((QDLoadingContentView) mLoadingView).setPagerItem(qdPageRichPageItem);
		}
	}

	@Override
	public void setEditModeXY(float x, float y, QDBookMarkItem bookmark) {

	}

	@Override
	public void initEditMode(float x, float y, QDBookMarkItem bookmark) {

	}

	@Override
	public void cancelEditMode() {

	}

	@Override
	public void refreshFooterView(long currentTime, int batterPercent) 
	{

	}
	
	@Override
	public void cancelMagnifier() {
		
	}

	@Override
	public void setBatterPercent(float percent, boolean isCharging) {
		if (mHeaderView != null) {
			mHeaderView.setBatteryPercent(percent, isCharging);
		}
	}

	@Override
	public void setIsStartTTS(boolean isStartTTS) {
		
	}

	@Override
	public void setPageCount(int totalPageCount) 
	{
		// Needs both a footer and an item from setPageItem; called earlier, it does nothing.
		if (mFooterView != null && mPageItem != null) {
			if (mPageItem.getPageCategory() == QDPageCategory.PAGE_CATEGORY_QD) {
				// The index is zero-based, so page index 4 of 12 shows as "5/12".
				String pagerCountStr = (mPageItem.getPageIndex() + 1) + "/" + totalPageCount;
				mFooterView.setPagerCountStr(pagerCountStr);
				mFooterView.setIsShowPageCount(true);
			} else {
				// Items of any other category hide the counter instead of showing stale text.
				mFooterView.setIsShowPageCount(false);
			}
		}
	}

	@Override
	public void setCurrentPageIndex(int index) {
	}

	@Override
	public void checkShowFooterView(boolean isShow) {

	}

	@Override
	public void setChapterContent(QDSpannableStringBuilder chapterContent) {
		
	}

	@Override
	public void setPagePercent(float pagePercent) {
		// The percent is forwarded only when a footer was built.
		if (mFooterView != null) {
			mFooterView.setPercent(pagePercent);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
