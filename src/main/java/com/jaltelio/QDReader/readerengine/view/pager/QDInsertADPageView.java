/*
 * Builds a reader page that shows an inserted ad in place of text, with the reader header above
 * it. init sets the background from the draw state, creates the full-page HXInsertADView once, and
 * then adds a header unless the reader is in scroll-flip mode. setPageItem stores the item and
 * checks which pager container holds this view. If that container is the current pager it passes
 * an ImgQDRichPageItem to the ad view with true; if it is the next pager it passes false. Battery
 * updates reach only the header; text, footer and edit-mode calls are left as empty overrides.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.ad.HXInsertADView;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;

public class QDInsertADPageView extends QDBasePageView
{
	/**
	 * Created once in init at full page size; the other members check for null because they may
	 * run before init.
	 */
	private HXInsertADView mAdView;
	private QDHeaderView mHeaderView;
	private QDRichPageItem mQDPageRichPageItem ;
	

	public QDInsertADPageView(Context context, int pageIndex, int totalPageCount) {
		super(context, pageIndex, totalPageCount);
	}
	
	@Override
	public void init() {
		initBackground();
		// Skipping creation when the view already exists stops a second init call from stacking
		// another ad view on the page.
		if(mAdView == null){
			mAdView = new HXInsertADView(getContext());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
			// Uses the book id that the base class holds at the moment init runs.
			mAdView.setbookid(mQDBookId);
			addView(mAdView, layoutParams);
		}
		// The header is added after the ad view, so RelativeLayout draws it on top of the ad at
		// the top edge.
		initHeaderView();
	}
	
	/**
	 * true shows the VIP button and false hides it; before init the call is ignored.
	 */
	public void setShowGotoVipBtn(boolean b) {
		if(mAdView != null) {
			if(b) mAdView.showGotoVipBtn();
			else mAdView.hideGotoVipBtn();
		}
	}
	
	private void initBackground() {
		Bitmap bgBitmap = mDrawStateManager.getBackgroundBitmap();
		// -999 means no background image is selected
		if (QDReaderUserSetting.getInstance().getSettingBackImage() == -999 
				|| bgBitmap == null) {
			// A solid colour is used when no image is selected or the draw state has no bitmap.
			setBackgroundColor(mDrawStateManager.getBackColor());
		} else {
			// A recycled bitmap cannot be drawn, so in that case the background is left as it was.
			if (bgBitmap != null && !bgBitmap.isRecycled()) {
				BitmapDrawable bmd = new BitmapDrawable(bgBitmap);
				setBackgroundDrawable(bmd);
			}
		}
	}
	
	private void initHeaderView() {
		// Pages in scroll-flip mode get no header, so mHeaderView stays null.
		if (mIsScrollFlip)
			return;
		if (mHeaderView == null) {
			int headerHeight = (int) mDrawStateManager.getHeaderHeight();
			float marginLeft = mDrawStateManager.getMarginLeft();
			float marginTop = mDrawStateManager.getMarginTop();
			mHeaderView = new QDHeaderView(this.getContext(), mWidth, headerHeight);
			mHeaderView.setPaint(mDrawStateManager.getPaintTop());
			mHeaderView.setMarginLeft(marginLeft);
			mHeaderView.setMarginTop(marginTop);
			mHeaderView.setBookName(mBookName);
			// The header spans the parent width at the draw-state height and is pinned to the top.
			RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
			headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			this.addView(mHeaderView, headerLayoutParams);
		}
	}
	
	public void refreshAd(){
		if(mAdView != null){
			mAdView.refreshAd();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void refreshView(Rect rect) {
		if (mIsDestory) return;
		
		boolean isCurrentPage = false;
		// The page counts as current only when its parent view's id is cvCurrentPager.
		ViewParent parent = (ViewParent) this.getParent();
		
		if (parent != null && parent instanceof View) {
			int id = ((View) parent).getId();
			isCurrentPage = (id == R.id.cvCurrentPager);
		}
		if(isCurrentPage){
			if(mQDPageRichPageItem instanceof ImgQDRichPageItem){
				
			}
		}
	}
	

	
	@Override
	public void setPageItem(QDRichPageItem qdPageRichPageItem) {
		// The item is stored even when the parent is not one of the pager containers.
		this.mQDPageRichPageItem = qdPageRichPageItem;
		//ad
		ViewParent parent = (ViewParent) this.getParent();
		if (parent instanceof View) {
			int id = ((View) parent).getId();
			// Inside the current pager the ad is refreshed with true, and inside the next pager
			// with false. For any other parent, or for an item that is not an image ad, the ad
			// view is left unchanged.
			if (id == R.id.cvCurrentPager) {
				QDLog.e("PicAdContentView", "currentPage:" + mAdView);
				if(qdPageRichPageItem instanceof ImgQDRichPageItem){
					if(mAdView != null){
						mAdView.refreshView((ImgQDRichPageItem) qdPageRichPageItem,true);
					}
				}
			}else if(id == R.id.cvNextPager){
				QDLog.e("PicAdContentView", "nextPage:" + mAdView);
				if(qdPageRichPageItem instanceof ImgQDRichPageItem){
					if(mAdView != null){
						mAdView.refreshView((ImgQDRichPageItem) qdPageRichPageItem,false);
					}
				}
			}
		}
		if (mHeaderView != null) {
			// Two spaces are used instead of a chapter name, so the header shows no chapter title
			// over the ad.
			mHeaderView.setChapterName("  ");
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
		// Null in scroll-flip mode or before init, and then the battery state is dropped.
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
	public void setPagePercent(float pagePercent) {}
}
