/*
 * Builds one page for scroll-flip reading: a text content view with an interaction bar below it,
 * or an image ad in their place. The content view's height is the page height minus the footer
 * height, which is 106 dp normally and 160 dp while the bar shows its login state. The bar must be
 * supplied through setInteractionView, and the origin height through setOriginHeight, before init
 * for either to take effect. setPageItem switches visibility between the text views and a lazily
 * attached ImgAdContentView, depending on whether the item is an ImgQDRichPageItem.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgAdContentView;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.content.QDBaseContentView;
import com.jaltelio.QDReader.readerengine.view.content.QDScrollTextContentView;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;

import java.util.Vector;

public class QDScrollContentPageView extends QDBasePageView
{
	private QDScrollTextContentView mContentView;
	private QDInteractionBarView mFooterView;
	/**
	 * Starts at 106 dp and is recomputed by refreshFooterHeight whenever a layout step needs it.
	 */
	private int mFooterHeight = dip2px(106);
	/**
	 * Read only when initAdPageView builds the ad layout params; it stays 0 unless set before
	 * init.
	 */
	private int mOriginHeight;

	/**
	 * Stays true until setHeight is called; isNeedReset treats true as needing a reset.
	 */
	protected boolean mIsChangeHeight = true;
	
	private ImgAdContentView mImgAdContentView;
	/**
	 * Built once and reused each time the ad view is attached.
	 */
	private RelativeLayout.LayoutParams mLayoutParams;
	
	public QDScrollContentPageView(Context context, int pageIndex, int totalPageCount) {
		super(context, pageIndex, totalPageCount);
	}

	@Override
	public void init() {
		initContentView();
		initFooterView();
		initAdPageView();
	}
	
	private void refreshFooterHeight(){
		if (mFooterView != null && mFooterView.isLoginShowing()) {
			// 160 dp leaves room for the bar's login prompt; otherwise the height is 106 dp.
			mFooterHeight = dip2px(160);
		} else {
			mFooterHeight = dip2px(106);
		}
	}
	
	private void initContentView() 
	{
		refreshFooterHeight();
		// Subtracting the footer height leaves exactly the space the footer fills below the
		// content.
		int contentHeight = mHeight - mFooterHeight;
		mContentView = new QDScrollTextContentView(this.getContext(), mWidth, contentHeight, mDrawStateManager);
		mContentView.setIsPublication(mIsPublication);
		// A fixed id lets the footer's BELOW rule anchor to this view.
		mContentView.setId(R.id.scroll_page_view_content);
		this.addView(mContentView, mWidth, contentHeight);
	}
	
	private void initFooterView() 
	{
		// The footer comes only from setInteractionView, so a bar supplied after init is not added
		// here.
		if (mFooterView == null)
			return;

		refreshFooterHeight();
		RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(mWidth, mFooterHeight);
		footerLayoutParams.addRule(RelativeLayout.BELOW, R.id.scroll_page_view_content);
		this.addView(mFooterView, footerLayoutParams);
	}
	
	private void initAdPageView(){
		if(mImgAdContentView == null){
			// Created but not attached; setPageItem attaches it when the first ad item arrives.
			mImgAdContentView = new ImgAdContentView(getContext());
			mLayoutParams = new RelativeLayout.LayoutParams(mWidth, mOriginHeight);
		}
	}
	
	@Override
	public void setPageItem(QDRichPageItem qdPageRichPageItem)
	{
		mPageItem = qdPageRichPageItem;
		if(mPageItem instanceof ImgQDRichPageItem){
			if (mContentView != null) {
				mContentView.setVisibility(View.GONE);
			}
			if(mFooterView!= null){
				mFooterView.setVisibility(View.GONE);
			}
			if(mImgAdContentView != null){
				// indexOfChild returns -1 while the ad view is not a child, so the first ad item
				// adds it and later items only make it visible again.
				if(indexOfChild(mImgAdContentView) == -1){
					addView(mImgAdContentView,mLayoutParams);
				}else{
					mImgAdContentView.setVisibility(View.VISIBLE);
				}
				
				// Always passes true, whichever pager holds this page.
				mImgAdContentView.refreshView((ImgQDRichPageItem) mPageItem,true);
			}
		}else{
			if (mContentView != null) {
				mContentView.setVisibility(View.VISIBLE);
				mContentView.setPagerItem(mPageItem);
			}
			if(mFooterView!= null){
				mFooterView.setVisibility(View.VISIBLE);
			}
			if(mImgAdContentView != null){
				mImgAdContentView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setPageItems(Vector<QDRichPageItem> pageItems) {
		if (mContentView != null) {
			mContentView.setPageItems(pageItems);
		}
	}
	
	@Override
	public void setCurrentPageIndex(int index) {
		if (mContentView != null) {
			mContentView.setCurrentPageIndex(index);
		}
	}
	
	@Override
	public void setChapterContent(QDSpannableStringBuilder chapterContent) {
		if (mContentView != null) {
			mContentView.setChapterContent(chapterContent);
		}
	
	}

	@Override
	public QDBaseContentView getContentView() {
		return mContentView;
	}
	
	@Override
	public void setHeight(int height) {
		// Passing the same height sets the flag to false and skips any relayout.
		mIsChangeHeight = mHeight != height;
		if (mIsChangeHeight) {
			super.setHeight(height);
			if (mContentView != null) {
				// Uses mFooterHeight as last refreshed; this does not call refreshFooterHeight
				// itself.
				mContentView.setHeight(mHeight - mFooterHeight);
			}
		}
	}
	
	public int getFooterHeight() {
		// Refreshing first makes the value follow the bar's current login state.
		refreshFooterHeight();
		return mFooterHeight;
	}

	public void setInteractionView(QDInteractionBarView v) {
		// May be null; the stored bar is what init attaches and what onDestroy removes.
		mFooterView = v;
		if(mFooterView != null){
			mFooterView.setVisibility(View.VISIBLE);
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
	}

	@Override
	public void setIsStartTTS(boolean isStartTTS) {
		
	}

	@Override
	public void setPageCount(int totalPageCount) 
	{
		
	}

	@Override
	public void checkShowFooterView(boolean isShow) {

	}

	@Override
	public void setPagePercent(float pagePercent) 
	{
	}

	@Override
	public boolean isNeedReset() {
		// A reset is needed when this page is no taller than the draw state's height, or when the
		// last setHeight changed the height.
		return mHeight <=  mDrawStateManager.getHeight() || mIsChangeHeight;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the interaction bar, which came from setInteractionView rather than being
		// created by this page.
		removeView(mFooterView);
	}
	
	public void setOriginHeight(int originHeight) {
		// Later calls leave the ad layout params that init already built unchanged.
		mOriginHeight = originHeight;
	}
	
}
