/*
 * Implements the shared base for book page-flip views, which hold two page containers: the current
 * page and the next page. Setters and refresh calls for page count, index, percent, battery,
 * background and the red-packet message view are forwarded to whichever containers exist. Taps are
 * turned into previous, next or center actions that subclasses carry out through the abstract flip
 * hooks. A long press in portrait starts paragraph selection through the mark line controller. The
 * controller and flip listener are dereferenced by tap and long-press handling, so both must be
 * set before gestures arrive. Two lookups map between scroll offsets and text positions through
 * the page cache.
 */
package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;

import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDMarkLineRectItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.IPageFlipListener;
import com.jaltelio.QDReader.readerengine.callback.IPageViewCallBack;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDController;
import com.jaltelio.QDReader.readerengine.controller.QDMarkLineController;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.readerengine.view.pager.QDBaseFlipContainerView;
import com.jaltelio.QDReader.readerengine.view.pager.QDFlipContainerView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 
 * 书籍页面(纯文本页面)基类
 * 
 */
public abstract class QDBaseFlipView extends ViewGroup implements GestureDetector.OnGestureListener
{
	/**
	 * 仿真动画持续时间
	 **/
	protected static final int ANIM_REAL_DURATION = 300;
	/**
	 * 动画持续时间
	 **/
	protected static final int ANIM_DURATION = 200;
	/**
	 * 滑动最小值
	 **/
	protected static final int MIN_DISTANCE = 50;
	/**
	 * 无动画状态
	 **/
	public static final int INDEX_NONE_FLIP = 0;
	/**
	 * 仿真翻页
	 **/
	public static final int INDEX_REAL_FLIP = 1;
	/**
	 * 拖动翻页
	 **/
	public static final int INDEX_DRAG_FLIP = 2;
	/**
	 * 快速滑动翻页
	 **/
	public static final int INDEX_FLING_FLIP = 3;
	/**
	 * 上下拖动翻页
	 **/
	public static final int INDEX_DRAG_VERTICAL_FLIP = 4;
	/**
	 * 上下快速滑动翻页
	 **/
	@Deprecated
	public static final int INDEX_FLING_VERTICAL_FLIP = 5;
	/**
	 * 滚动翻页
	 **/
	public static final int INDEX_SCROLL_FLIP = 6;

	/**
	 * Only the (Context, int, int) constructor creates this and mScroller; the one-argument
	 * constructor leaves both null.
	 */
	protected GestureDetectorCompat mGestureDetector;
	protected Scroller mScroller;
	/**
	 * Both containers are created lazily by initCurrentView and initNextView and then reused, so
	 * each forwarding method below checks them for null.
	 */
	protected QDBaseFlipContainerView mCurrentView, mNextView;
	protected boolean mIsEditMode;
	protected boolean mIsShowMarkPop;
	protected IPageFlipListener mPageFlipListener;
	protected boolean mIsAnimation;
	/**
	 * These defaults apply only when the one-argument constructor is used; they are passed to each
	 * new container.
	 */
	protected int mWidth = 720;
	protected int mHeight = 1280;
	protected boolean mIsCheckCache;
	/**
	 * Set when a tap lands while the controller is loading and the adjacent chapter is not cached;
	 * resetParam clears it.
	 */
	protected boolean mIsNoCache;
	protected boolean mHasScrolledInEditMode = false;
	protected QDBaseController mController;
	protected long mQDBookId;
	protected boolean mIsPublication;
	protected boolean mIsShowHongBaoEntrance;
	protected QDMarkLineController mMarkLineController;
	protected boolean mEditModeEnable;
	protected boolean mIsCharge;
	protected boolean mIsEditModeDrawIndicator = true;
	protected boolean mIsScrolling;
	protected boolean mIsLongPress;
	protected boolean mIsLoadByMove;
	protected boolean mIsEditModeDrawMagnifier;
	/**
	 * Only handed to the next container's refresh; the current container is always refreshed with
	 * null.
	 */
	protected Rect mNextShowRect;
	protected int mLoadType;
	protected int mEditModeScrollDirection;
	/**
	 * Anchor for editModeScrollLoad, which cancels the selection once a move leaves a 45-pixel box
	 * around this point.
	 */
	protected Point mEditModeSelectedTouchPoint;
	protected Point mEditModeSelectedStartPoint;
	protected Point mEditModeSelectedEndPoint;
	protected boolean mIsNextFlip;
	protected String mAlgInfo;
	/**
	 * Latch that lets isFirstPage and isLastPage report a boundary only once, until resetParam
	 * clears it.
	 */
	protected boolean mIsScrollToFirstOrLastPage;
	protected boolean mIsLayout;
	protected boolean mIsTouchHandle;
	protected boolean mIsFling;
	protected boolean mIsOverScroll;
	protected boolean mIsReturnBack;
	protected boolean mIsCanScroll;
	protected boolean mIsSingleTapUp;

	public QDBaseFlipView(Context context)
	{
		super(context);
	}

	public QDBaseFlipView(Context context, int width, int height)
	{
		// setBackgroundColor below is overridden to forward to the containers, and both are still
		// null here, so that call changes nothing on this group.
		super(context);
		mWidth = width;
		mHeight = height;
		mGestureDetector = new GestureDetectorCompat(context, this);
		mScroller = new Scroller(context, new LinearInterpolator());
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Each axis becomes the spec size for EXACTLY and AT_MOST, or 0 for UNSPECIFIED. If
		// measuring the children throws, the exception is printed and the size set by
		// super.onMeasure stays.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 测量view
		int measureWidth = measureWidth(widthMeasureSpec);
		int measureHeight = measureHeight(heightMeasureSpec);
		try
		{
			this.measureChildren(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(measureWidth, measureHeight);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This implementation positions no children.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{

	}

	/**
	 * 根据xml的设定获取宽度
	 * wrap或者fill_parent
	 */
	private int measureWidth(int pWidthMeasureSpec)
	{
		// For example, AT_MOST with size 1080 returns 1080, while UNSPECIFIED leaves the result at
		// 0.
		int result = 0;
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);// 得到模式
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);// 得到尺寸
		switch (widthMode)
		{
		/**
		 * mode共有三种情况，取值分别为MeasureSpec.UNSPECIFIED,
		 * MeasureSpec.EXACTLY,MeasureSpec.AT_MOST。 AT_MOST相当于大小可变的WRAP_CONTENT
		 * EXACTLY表示match_parent或者具体dp等
		 */
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:{
			result = widthSize;
			break;
		}
		case MeasureSpec.UNSPECIFIED:{
			break;
		}
		}
		return result;
	}

	/**
	 * 根据xml的设定获取高度 有可能是wrap或者fill_parent
	 */
	private int measureHeight(int measureSpec)
	{
		// Same rule as measureWidth: EXACTLY or AT_MOST give the spec size, and UNSPECIFIED gives
		// 0.
		int result = 0;
		int heightMode = MeasureSpec.getMode(measureSpec);
		int heightSize = MeasureSpec.getSize(measureSpec);
		switch (heightMode)
		{
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:{
			result = heightSize;
			break;
		}
		case MeasureSpec.UNSPECIFIED:{
			break;
		}
		}
		return result;
	}

	protected void initCurrentView()
	{
		// The container is built and configured only once. Its flags come from the subclass type
		// (isScrollFlipView, isAutoScrollFlip) and from the controller, if one is set, at creation
		// time.
		if (mCurrentView == null)
		{
			mCurrentView = new QDFlipContainerView(getContext(), mWidth, mHeight);
			mCurrentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			mCurrentView.setId(R.id.cvCurrentPager);
			mCurrentView.setTag("Current");
			mCurrentView.setAlgInfo(mAlgInfo);
			if (mController != null)
			{
				mCurrentView.setBookName(mController.getBookName());
				mCurrentView.setQDBookId(mController.getQDBookId());
			}
			mCurrentView.setIsScrollFlip(isScrollFlipView());
			mCurrentView.setIsAutoScrollFlip(isAutoScrollFlip());
			mCurrentView.setIsShowHongBaoMsgView(isQDReader());
			mCurrentView.setIsPublication(mIsPublication);
			if (mController != null)
			{
				ChapterItem chapterItem = mController.getChapterItem();
				if (chapterItem != null)
				{
					mCurrentView.setIsVipChapter(chapterItem.IsVip);
				}
			}
			mCurrentView.init();
		}
		// Detaching from any current parent first lets repeated calls re-add the same view, since
		// addView rejects a child that already has a parent.
		if (mCurrentView.getParent() != null)
		{
			((ViewGroup) mCurrentView.getParent()).removeView(mCurrentView);
		}
		addView(mCurrentView);
	}

	protected void initNextView()
	{
		// Built like the current container, but the VIP chapter flag is not set here.
		if (mNextView == null)
		{
			mNextView = new QDFlipContainerView(getContext(), mWidth, mHeight);
			mNextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			mNextView.setId(R.id.cvNextPager);
			mNextView.setTag("Next");
			mNextView.setAlgInfo(mAlgInfo);
			if (mController != null)
			{
				mNextView.setBookName(mController.getBookName());
				mNextView.setQDBookId(mController.getQDBookId());
			}
			mNextView.setIsScrollFlip(isScrollFlipView());
			mNextView.setIsAutoScrollFlip(isAutoScrollFlip());
			mNextView.setIsShowHongBaoMsgView(isQDReader());
			mNextView.setIsPublication(mIsPublication);
			mNextView.init();
		}
		ViewParent parent = mNextView.getParent();
		if (parent instanceof ViewGroup)
		{
			((ViewGroup) parent).removeView(mNextView);
		}
		addView(mNextView);
	}

	/**
	 * 初始化当前view(绘制)
	 */
	public void setCurrentPageItem(QDRichPageItem richPageItem, QDSpannableStringBuilder QDSpannableStringBuilder, IPageViewCallBack callback)
	{
		if (mCurrentView != null)
		{
			mCurrentView.setChapterContent(QDSpannableStringBuilder);
			mCurrentView.setPageViewCallBack(callback);
			mCurrentView.setPageItem(richPageItem);
			// mController is dereferenced without a check, so the controller must be set before
			// the current page is assigned. The VIP flag is refreshed from the current chapter
			// each time.
			ChapterItem chapterItem = mController.getChapterItem();
			if (chapterItem != null)
			{
				mCurrentView.setIsVipChapter(chapterItem.IsVip);
			}
		}
	}

	/**
	 * 初始化下一个view(绘制)
	 */
	public void setNextPageItem(QDRichPageItem richPageItem, QDSpannableStringBuilder QDSpannableStringBuilder, IPageViewCallBack callback)
	{
		if (mNextView != null)
		{
			mNextView.setChapterContent(QDSpannableStringBuilder);
			mNextView.setPageViewCallBack(callback);
			mNextView.setPageItem(richPageItem);
		}
	}

	/**
	 * No-op in this base class.
	 */
	public void setCurrentPageItems(Vector<QDRichPageItem> richPageItems)
	{

	}

	/**
	 * 设置总页数
	 */
	public void setPageCount(int pageCount)
	{
		// The count goes to both containers so whichever is shown after a flip displays the same
		// value.
		if (mCurrentView != null)
		{
			mCurrentView.setPageCount(pageCount);
		}
		if (mNextView != null)
		{
			mNextView.setPageCount(pageCount);
		}
	}

	/**
	 * 设置当前页
	 */
	public void setCurrentPageIndex(int currentPage)
	{
		if (mCurrentView != null)
		{
			mCurrentView.setCurrentPageIndex(currentPage);
		}
		if (mNextView != null)
		{
			mNextView.setCurrentPageIndex(currentPage);
		}
	}

	/**
	 * 设置当前页比例
	 */
	public void setCurrentPercent(float currentPercent)
	{
		if (mCurrentView != null)
		{
			mCurrentView.setPagePercent(currentPercent);
		}
		if (mNextView != null)
		{
			mNextView.setPagePercent(currentPercent);
		}
	}

	/**
	 * 设置电池比例
	 */
	public void setBatteryPercent(int batteryPercent, boolean isCharge)
	{
		if (mCurrentView != null)
		{
			mCurrentView.setBatterPercent(batteryPercent, isCharge);
		}
		if (mNextView != null)
		{
			mNextView.setBatterPercent(batteryPercent, isCharge);
		}
	}

	/**
	 * 设置背景色
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		// super is not called, so this group's own background stays as it is; only the containers
		// are recolored.
		if (mCurrentView != null)
		{
			mCurrentView.setBackgroundColor(color);
		}
		if (mNextView != null)
		{
			mNextView.setBackgroundColor(color);
		}
	}

	public void setIsStartTTS(boolean isStartTTS)
	{
		// Only the current container learns the TTS state.
		if (mCurrentView != null)
		{
			mCurrentView.setIsStartTTS(isStartTTS);
		}
	}

	public void setAlgInfo(String algInfo)
	{
		mAlgInfo = algInfo;
	}

	public boolean getIsShowHongBaoEntrance()
	{
		return mIsShowHongBaoEntrance;
	}

	public void refreshViews()
	{
		// The current page repaints fully (null rect), and the next page repaints using
		// mNextShowRect.
		if (mCurrentView != null)
		{
			mCurrentView.refreshView(null);
		}
		if (mNextView != null)
		{
			mNextView.refreshView(mNextShowRect);
		}
	}

	public void onDestroy()
	{
		if (mCurrentView != null)
		{
			mCurrentView.onDestroy();
		}
		if (mNextView != null)
		{
			mNextView.onDestroy();
		}
	}

	/**
	 * 下一页
	 */
	public abstract void nextPage();

	/**
	 * 上一页
	 */
	public abstract void prevPage();

	protected abstract boolean dragToRight();

	protected abstract void startAnim();

	protected abstract void startAnimByReturnBack();

	/**
	 * @param distance 滑动距离
	 */
	protected abstract void handleScroll(float distance);

	/**
	 * 滑动过度，回到原页面
	 */
	protected abstract void handleReturnBack();

	/**
	 * 在当前页滑动，自动加载下一页数据
	 */
	protected abstract void checkScrollLoad(float tempX, float tempY);

	/**
	 * 处理点击事件
	 */
	protected abstract void handleTouch();

	/**
	 * 处理过度滑动
	 */
	protected abstract void handleOverScroll();

	public abstract void init();

	public abstract boolean doTouchEvent(MotionEvent event, boolean isMoveToLeft);

	public abstract void stopAnimAndRefresh();

	public abstract void resetLayout();

	public abstract void resetXY();

	/**
	 * Returns true only on the first call that finds the chapter's last page. It sets the latch
	 * and notifies the listener; later calls return false until resetParam runs. Example: two
	 * checks during one gesture give true, then false.
	 */
	protected boolean isLastPage()
	{
		if (mController != null && mController.isChapterLastPage() && !mIsScrollToFirstOrLastPage)
		{
			mIsScrollToFirstOrLastPage = true;
			mPageFlipListener.onGoToLastPage();
			return true;
		}
		return false;
	}

	protected boolean isFirstPage()
	{
		// Same latch as isLastPage, but here the listener shows the first-page toast.
		if (mController != null && mController.isChapterFirstPage() && !mIsScrollToFirstOrLastPage)
		{
			mIsScrollToFirstOrLastPage = true;
			mPageFlipListener.showToast(R.string.isfirstpage);
			return true;
		}
		return false;
	}

	protected void handleSingleTap(int singleTapUpIndex)
	{
		// On the book-end page every tap is ignored, including center taps.
		if (isBookEndPage())
		{
			return;
		}
		// Left is previous and right is next; an index outside the three regions does nothing.
		switch (singleTapUpIndex)
		{
		case TouchUtil.TOUCH_LEFT:
			// 加载不到上一章则不给翻页
			if (mController != null && mController.isLoadingPage() && !mController.checkPrevChapterCache())
			{
				mIsNoCache = true;
			} else if (!isFirstPage())
			{
				// The listener hears onPrev before the subclass starts the flip.
				mIsScrolling = true;
				mPageFlipListener.onPrev();
				prevPage();
			}
			break;
		case TouchUtil.TOUCH_RIGHT:
			// 加载不到下一章则不给翻页
			if (mController != null && mController.isLoadingPage() && !mController.checkNextChapterCache())
			{
				mIsNoCache = true;
			} else if (!isLastPage())
			{
				mIsScrolling = true;
				mPageFlipListener.onNext();
				nextPage();
			}
			break;
		case TouchUtil.TOUCH_CENTER:
			// An image ad page swallows center taps, so the listener's onCenter is not called.
			if (isImgAdPage())
			{
				return;
			}
			mPageFlipListener.onCenter();
			break;
		}

	}

	private boolean isBookEndPage()
	{
		// With no controller, the page is never treated as the book end.
		if (mController != null)
		{
			return mController.isBookEnd();
		}
		return false;
	}

	private boolean isImgAdPage()
	{
		if (mController != null)
		{
			return mController.isImgAdPage();
		}
		return false;
	}

	public void abortAnimation()
	{
		// mIsAnimation is cleared on every call; the scroller is stopped and the subclass settles
		// the pages only while the scroller is still running.
		mIsAnimation = false;
		if (!mScroller.isFinished())
		{
			Logger.e("abortAnimation");
			mScroller.abortAnimation();
			mIsScrolling = false;
			stopAnimAndRefresh();
		}
	}

	protected void resetParam()
	{
		// Clears only per-gesture flags; mIsScrolling, mIsEditMode and mIsShowMarkPop are left as
		// they are.
		mIsLoadByMove = false;
		mIsSingleTapUp = false;
		mIsScrollToFirstOrLastPage = false;
		mIsCheckCache = false;
		mIsNoCache = false;
		mIsLongPress = false;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	protected void editModeScrollLoad(float x, float y)
	{
		if (mController == null)
		{
			return;
		}
		// Nothing happens unless an anchor point, a mark line controller and a current page all
		// exist.
		QDRichPageItem currentPageItem = mController.getCurrentPage();
		if (mEditModeSelectedTouchPoint != null && mMarkLineController != null)
		{
			if (currentPageItem != null)
			{
				// Small moves keep the selection. With the anchor at (100,500), a move to
				// (130,520) returns here, while a move to (160,500) cancels edit mode and repaints
				// the current page.
				if (Math.abs(mEditModeSelectedTouchPoint.x - x) < 45 && Math.abs(mEditModeSelectedTouchPoint.y - y) < 45)
				{
					return;
				} else
				{
					cancelEditMode();
					mCurrentView.refreshView(null);
				}
			}
		}
	}

	protected boolean initEditModeParagraph(float tempX, float tempY)
	{
		// Returns true only when a paragraph selection could be built around the selected rect
		// from the mark line controller.
		if (mMarkLineController == null)
		{
			return false;
		}
		Rect selectedRect = mMarkLineController.getSelectedRect();
		if (selectedRect == null)
		{
			return false;
		}
		QDRichPageItem currentPageItem = mController.getCurrentPage();
		if (currentPageItem != null && currentPageItem.getRichLineItems() != null)
		{
			// The edit mode and magnifier flags are set before the point check, so they stay true
			// even when this method returns false.
			mIsEditMode = true;
			mIsEditModeDrawMagnifier = true;
			int y = selectedRect.centerY();
			// The anchor uses the touch x and the selected rect's vertical center, not the touch
			// y.
			mEditModeSelectedTouchPoint = new Point((int) tempX, y);
			Object[] startResult = mMarkLineController.getSelectedParagraphStartPoint(mEditModeSelectedTouchPoint.x, mEditModeSelectedTouchPoint.y, currentPageItem);
			Object[] endResult = mMarkLineController.getSelectedParagraphEndPoint(mEditModeSelectedTouchPoint.x, mEditModeSelectedTouchPoint.y, currentPageItem);
			QDBookMarkItem bookMarkItem;
			// Each result array holds a Point at index 0; index 1 of the start result is read as
			// an Integer below.
			Point startPoint = (Point) startResult[0];
			Point endPoint = (Point) endResult[0];
			// A y of 0 or less on either end means no paragraph bounds were found.
			if (startPoint.y > 0 && endPoint.y > 0)
			{
				// The selection is resolved in two passes: the start with over-scroll on, then the
				// end with it off, each followed by findSelectedArea.
				mMarkLineController.setSelectedStartXY(startPoint.x, startPoint.y);
				mMarkLineController.setIsEditModeOverScroll(true);
				mMarkLineController.findSelectedArea(currentPageItem);
				mMarkLineController.setSelectedEndXY(endPoint.x, endPoint.y);
				mMarkLineController.setIsEditModeOverScroll(false);
				mMarkLineController.findSelectedArea(currentPageItem);
				bookMarkItem = mMarkLineController.getSelectedBookMarkItem();
				if (bookMarkItem != null)
				{
					// A marker of -1 from the start lookup flags the selection as starting at the
					// title.
					if ((Integer) startResult[1] == -1)
					{
						bookMarkItem.mIsTitleSelected = true;
					} else
					{
						bookMarkItem.mIsTitleSelected = false;
					}
				}
				isShowIndicator(false);
				refreshParagraphSelectedView(tempX, y);
				// Copies are taken so later moves of the controller's points do not change these
				// saved endpoints.
				mEditModeSelectedStartPoint = new Point(mMarkLineController.getSelectedStartPoint());
				mEditModeSelectedEndPoint = new Point(mMarkLineController.getSelectedEndPoint());
				return true;
			}
		}
		return false;
	}

	protected void refreshParagraphSelectedView(float tempX, float tempY)
	{
		// Assumes mCurrentView and mMarkLineController are both non-null.
		mCurrentView.initEditMode(tempX, tempY, mMarkLineController.getSelectedBookMarkItem());
		mCurrentView.refreshView(null);
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		Logger.e("onLongPress");
		// Long press does nothing unless the screen orientation setting is portrait.
		if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != Configuration.ORIENTATION_PORTRAIT)
		{
			return;
		}
		float tempX = e.getX();
		float tempY = e.getY();
		mHasScrolledInEditMode = false;
		mIsLongPress = true;
		// The listener is told about every portrait long press, even when no selection follows.
		mPageFlipListener.onLongPress((int)tempX, (int)tempY);
		if (mController == null)
		{
			return;
		}
		mController.getChapterItem();
		// Paragraph selection runs for non-publication books, or for publications only when the
		// publish-comment config value is non-zero.
		if (!mIsPublication || CommonConfigManager.getInstance().getEnablePublishComment() != 0)
		{
			if (initEditModeParagraph(tempX, tempY))
			{
				handleLongPress(tempX, tempY);
			} else
			{
				cancelEditMode();
			}
		}
	}

	protected void handleLongPress(float tempX, float tempY)
	{
		// Once the selection exists, the long-press flag and magnifier are dropped and the comment
		// popup is requested. mHasScrolledInEditMode was reset to false in onLongPress.
		mIsLongPress = false;
		mCurrentView.cancelMagnifier();
		mCurrentView.refreshView(null);
		mIsShowMarkPop = true;
		mPageFlipListener.onChapterCommentPop(tempX, tempY, mHasScrolledInEditMode);
	}

	public void onShowPress(MotionEvent e)
	{

	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		// Neither single-tap-up nor scroll is consumed here.
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	/**
	 * Empty hook that isTouchSelectedMarkLineItem calls after an indicator touch.
	 */
	protected void initEditModeMagnifier(float x, float y)
	{

	}

	public void initEditModeSelectedArea(int clickIndex)
	{
		// The mark rect is looked up for the controller's current page index; if there is no
		// selection or no rect for this page, nothing changes.
		QDBookMarkItem selectedBookMarkItem = mMarkLineController.getSelectedBookMarkItem();
		if (selectedBookMarkItem == null)
		{
			return;
		}
		QDMarkLineRectItem markLineRectItem = selectedBookMarkItem.getSelectedMarkLineRectItem(mController.getCurrentPageIndex());
		if (markLineRectItem == null)
		{
			return;
		}
		Rect markLineStartRect = markLineRectItem.getMarkLineStartRect();
		Rect markLineEndRect = markLineRectItem.getMarkLineEndRect();
		if (markLineStartRect != null && markLineEndRect != null)
		{
			// Index 1 (start indicator): the start is placed at the end rect and the end at the
			// start rect, so dragging moves the former start, with over-scroll on. Index 2 keeps
			// the normal order. The ±1 keeps x inside each rect: an end rect with right 600 gives
			// 599. Any other index changes nothing.
			if (clickIndex == 1)
			{
				mMarkLineController.setSelectedStartXY(markLineEndRect.right - 1, markLineEndRect.centerY());
				mMarkLineController.setSelectedEndXY(markLineStartRect.left + 1, markLineStartRect.centerY());
				mMarkLineController.setSelectedRect(markLineEndRect);
				mMarkLineController.setIsEditModeOverScroll(true);
			} else if (clickIndex == 2)
			{
				mMarkLineController.setSelectedStartXY(markLineStartRect.left + 1, markLineStartRect.centerY());
				mMarkLineController.setSelectedEndXY(markLineEndRect.right - 1, markLineEndRect.centerY());
				mMarkLineController.setSelectedRect(markLineEndRect);
				mMarkLineController.setIsEditModeOverScroll(false);
			}
		}
	}

	protected void isTouchSelectedMarkLineItem(float tempX, float tempY)
	{
		// Indicator touches count only while the mark popup is showing.
		if (mIsShowMarkPop)
		{
			int index = checkTouchSelectedMarkItemArea(tempX, tempY);
			if (index > 0)
			{
				initEditModeSelectedArea(index);
				initEditModeMagnifier(tempX, tempY);
			}
		}
	}

	/**
	 * Returns 1 for the start indicator, 2 for the end indicator and 0 otherwise; start is tested
	 * first, so an overlap counts as start.
	 */
	private int checkTouchSelectedMarkItemArea(float tempX, float tempY)
	{
		QDBookMarkItem selectedBookMarkItem = mMarkLineController.getSelectedBookMarkItem();
		if (selectedBookMarkItem == null)
		{
			return 0;
		}
		Rect startIndicatorRect = selectedBookMarkItem.getMarkLineStartIndicatorRect();
		Rect endIndicatorRect = selectedBookMarkItem.getMarkLineEndIndicatorRect();
		if (startIndicatorRect != null && endIndicatorRect != null)
		{
			int x = (int) tempX;
			int y = (int) tempY;
			if (startIndicatorRect.contains(x, y))
			{
				return 1;
			} else if (endIndicatorRect.contains(x, y))
			{
				return 2;
			}
		}
		return 0;
	}

	public void cancelEditMode()
	{
		// Without a current container the edit flags are left unchanged.
		if (mCurrentView == null)
		{
			return;
		}
		mIsEditMode = false;
		mIsEditModeDrawMagnifier = false;
		mCurrentView.cancelEditMode();
	}

	public void checkShowFooterView(boolean isShow)
	{
		if (mCurrentView != null)
		{
			mCurrentView.checkShowFooterView(isShow);
		}
	}

	public void refreshFooterView(long bookId, int batteryPercent)
	{
		if (mCurrentView != null)
		{
			mCurrentView.refreshFooterView(bookId, batteryPercent);
		}
	}

	public void checkShowHongBaoMsgView(boolean isShow)
	{
		// The flag is stored so getIsShowHongBaoEntrance reports it, even for containers created
		// later.
		mIsShowHongBaoEntrance = isShow;
		if (mCurrentView != null)
		{
			mCurrentView.setIsShowHongBaoMsgView(isShow);
		}
		if (mNextView != null)
		{
			mNextView.setIsShowHongBaoMsgView(isShow);
		}
	}

	public void setController(QDBaseController controller)
	{
		mController = controller;
	}

	public void setMarkLineController(QDMarkLineController controller)
	{
		mMarkLineController = controller;
	}

	public void setEditModeEnable(boolean editModeEnable)
	{
		mEditModeEnable = editModeEnable;
	}

	public boolean isEditModeEnable()
	{
		return mEditModeEnable;
	}

	/**
	 * 设置编辑模式
	 * @param isEditMode 是否编辑模式
	 */
	public void setIsEditMode(boolean isEditMode)
	{
		mIsEditMode = isEditMode;
	}

	/**
	 * @return 获取编辑模式
	 */
	public boolean isEditMode()
	{
		return mIsEditMode;
	}

	public void setIsShowMarkPop(boolean isShow)
	{
		mIsShowMarkPop = isShow;
	}

	public boolean isShowMarkPop()
	{
		return mIsShowMarkPop;
	}

	public void setPagerFlipListener(IPageFlipListener flipListener)
	{
		mPageFlipListener = flipListener;
	}

	public boolean isAnimation()
	{
		return mIsAnimation;
	}

	public boolean isScrolling()
	{
		return mIsScrolling;
	}

	public void setIsScrolling(boolean isScrolling)
	{
		mIsScrolling = isScrolling;
	}

	public boolean isLongPress()
	{
		return mIsLongPress;
	}

	public boolean isScrollFlipView()
	{
		// Both type checks are read by initCurrentView and initNextView when configuring new
		// containers.
		return (this instanceof QDScrollFlipView);
	}

	public boolean isAutoScrollFlip()
	{
		return (this instanceof QDAutoScrollFlipView);
	}

	public void setQDBookId(long bookId)
	{
		mQDBookId = bookId;
	}

	public void setIsPublication(boolean isPublication)
	{
		mIsPublication = isPublication;
	}

	protected boolean isQDReader()
	{
		// True only for a QDController instance; this decides whether new containers show the
		// red-packet message view.
		return mController != null && mController instanceof QDController;
	}

	public void setIsLayout(boolean isLayout)
	{
		mIsLayout = isLayout;
	}

	public int getStartPos(long chapterId, int scrollY)
	{
		// Maps a scroll offset to the start position of the line at that offset within the cached
		// chapter, or 0 when the cache or its page list is missing or empty.
		QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
		if (cacheItem == null)
		{
			return 0;
		}
		Vector<QDRichPageItem> richPageItems = cacheItem.getPageItems();
		if (richPageItems == null || richPageItems.isEmpty())
		{
			return 0;
		}
		ArrayList<QDRichLineItem> lineItems = richPageItems.get(0).getRichLineItems();
		int dividerHeight = 0;
		// When the first page has more than six lines, the gap between its fifth and sixth lines'
		// scrollY is added to the offset; otherwise nothing is added.
		if (lineItems != null && lineItems.size() > 6)
		{
			dividerHeight = (int) (lineItems.get(5).getScrollY() - lineItems.get(4).getScrollY());
		}
		int curScrollY = scrollY + dividerHeight;
		int tempScrollY = 0;
		int linePos = 0;
		for (int i = 0; i < richPageItems.size(); i++)
		{
			lineItems = richPageItems.get(i).getRichLineItems();
			if (lineItems == null)
			{
				continue;
			}
			if (lineItems != null && lineItems.size() > 0)
			{
				for (QDRichLineItem lineItem : lineItems)
				{
					// Returns the first line whose scrollY is at or past the offset. Example with
					// no gap added: lines at 40, 80 and 120 and an offset of 50 give the start of
					// the line at 80.
					if (curScrollY >= tempScrollY && curScrollY <= lineItem.getScrollY())
					{
						return lineItem.getStartPos();
					}
					tempScrollY = (int) lineItem.getScrollY();
					linePos = lineItem.getStartPos();
				}
			}
		}
		// An offset past every line falls through to the last line's start position.
		return linePos;
	}

	/**
	 * @param position 起始位置点
	 * @return 位置的y码点
	 */
	public int getScrollPos(long chapterId, long position)
	{
		// Inverse of getStartPos: maps a text position to a scroll offset, or -1 when the cache or
		// its page list is missing or empty.
		QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
		if (cacheItem == null)
		{
			return -1;
		}
		Vector<QDRichPageItem> richPageItems = cacheItem.getPageItems();
		if (richPageItems == null || richPageItems.isEmpty())
		{
			return -1;
		}
		for (int i = 0; i < richPageItems.size(); i++)
		{
			ArrayList<QDRichLineItem> lineItems = richPageItems.get(i).getRichLineItems();
			if (lineItems == null)
			{
				continue;
			}
			if (lineItems != null && lineItems.size() > 0)
			{
				for (QDRichLineItem lineItem : lineItems)
				{
					if (position >= lineItem.getStartPos() && position <= lineItem.getEndPos())
					{
						// Position 0 always maps to offset 0.
						if (position == 0)
						{
							return 0;
						} else
						{
							// The offset is moved up 16dp so the line is not flush with the top,
							// but only when that keeps it positive. If 16dp is 48px, scrollY 300
							// gives 252 and scrollY 30 stays 30.
							if (lineItem.getScrollY() > DPUtil.dip2px(16))
							{
								return (int) lineItem.getScrollY() - DPUtil.dip2px(16);
							} else
							{
								return (int) lineItem.getScrollY();
							}
						}
					}
				}
			}
		}
		// A position past every line maps to the last line of the last page with the same 16dp
		// rule, or -1 if that page has no lines.
		ArrayList<QDRichLineItem> lineItems = richPageItems.get(richPageItems.size() - 1).getRichLineItems();
		if (lineItems == null || lineItems.size() == 0)
		{
			return -1;
		}
		QDRichLineItem lineItem = lineItems.get(lineItems.size() - 1);
		if (lineItem.getScrollY() > DPUtil.dip2px(16))
		{
			return (int) lineItem.getScrollY() - DPUtil.dip2px(16);
		} else
		{
			return (int) lineItem.getScrollY();
		}
	}

	public void isShowIndicator(boolean isShow)
	{
		// The flag is kept here and also pushed to the current container.
		mIsEditModeDrawIndicator = isShow;
		if (mCurrentView != null)
		{
			mCurrentView.isShowIndicator(isShow);
		}
	}

}
