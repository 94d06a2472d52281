/*
 * Renders a paged reader view. Three same-size RGB_565 bitmaps hold the previous, current and next
 * page, and each is painted by a draw object that the chapter provider supplies. A page-control
 * object chosen by setPageReaderStyle puts these pages on screen and handles touch and scroll
 * animation. initPage must run first to build the shared ReaderPageInfo, paints and bitmaps;
 * readerStart then attaches the provider and draws the first pages, and isInit() holds back
 * drawing, touch and style changes until both have run. Font size, line spacing, colours and
 * background go into both Setting and ReaderPageInfo before the pages are repainted, and readerEnd
 * recycles the bitmaps and stops drawing.
 */
package cn.xs8.app.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.reader.comment.Constant;
import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.content.ReaderPageInfo;
import cn.xs8.app.reader.i._ReaderPageDrawI;
import cn.xs8.app.reader.i._ReaderPageI;
import cn.xs8.app.reader.i._ReaderProviderI;
import cn.xs8.app.reader.setting.Setting;
import cn.xs8.app.reader.util.PpUtils;

import com.umeng.analytics.MobclickAgent;

public class ReaderBookView extends View implements _ReaderPageI,_ReaderProviderI.OnRequestChapterLintener {
	/**
	 * Style codes for setPageReaderStyle; PAGE_STYLE_LAST is not a style of its own but restores
	 * the control that was in use before PAGE_STYLE_GUNDONG.
	 */
	public static final int PAGE_STYLE_LR = 1;
	public static final int PAGE_STYLE_TB = 2;
	public static final int PAGE_STYLE_BOOK = 3;
	public static final int PAGE_STYLE_GUNDONG = 4;
	public static final int PAGE_STYLE_LAST = 5;
	int mPageHeight;
	int mPageWidth;

	/**
	 * Source of page draw objects and of navigation; set by readerStart, and every page and
	 * chapter move here is delegated to it.
	 */
	_ReaderProviderI<_ReaderPageDrawI> mChapterProvider;

	Canvas mPrePageCanvas;
	Canvas mCurrentPageCanvas;
	Canvas mNextPageCanvas;

	Bitmap mPrePage;
	Bitmap mCurrentPage;
	Bitmap mNextPage;

	_ReaderPageDrawI mPrePageDraw;
	_ReaderPageDrawI mCurrentPageDraw;
	_ReaderPageDrawI mNextPageDraw;

	ReaderPageInfo mReaderPageInfo;

	ReaderBookPageControl mPageControl;
	/**
	 * Control saved when switching to PAGE_STYLE_GUNDONG, so that PAGE_STYLE_LAST can return to
	 * it.
	 */
	ReaderBookPageControl mPageControlLast;
	Canvas mTempCanvas;

	/**
	 * Set once a first-page or last-page toast has been shown and cleared on touch release, so one
	 * gesture shows that toast at most once.
	 */
	boolean isShowToast=false;
	/**
	 * Passed to the provider by fanjian; isFan reports its inverse.
	 */
	boolean isJian=true;
	public ReaderBookView(Context context) {
		super(context);
	}

	public ReaderBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ReaderBookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	Setting setting;
	public void initBookReader() {
	}

	/**
	 * Steps the font up by 1 sp to at most 36 sp: the stored pixel size is converted to sp and
	 * increased, saved to Setting in sp and to ReaderPageInfo in pixels, then the pages are
	 * refetched and redrawn. For example 35 sp becomes 36, and 36 stays 36.
	 */
	public void setFontLager()
	{
		int font_size=getFontSizeBySp();
		if(font_size>=36)
		{
			font_size=36;
		}else {
			font_size+=1;
		}

		if(font_size>36)
			font_size=36;
		setting.setUserFontSize(font_size);
		mReaderPageInfo.setFontSize(getPx(font_size));
		pageDirty();
	}
	/**
	 * Mirror of setFontLager with a floor of 12 sp: 13 sp becomes 12, and 12 stays 12.
	 */
	public void setFontSmaller()
	{
		int font_size=getFontSizeBySp();
		if(font_size<=12)
		{
			font_size=12;
		}else {
			font_size-=1;
		}

		if(font_size<12)
			font_size=12;
		setting.setUserFontSize(font_size);
		mReaderPageInfo.setFontSize(getPx(font_size));
		pageDirty();
	}
	public boolean isFontSizeLagest()
	{
		return getFontSizeBySp()>=36;
	}
	public boolean isFontSizeSmallest()
	{
		return getFontSizeBySp()<=12;
	}
	/**
	 * ReaderPageInfo keeps the font size in pixels while the limits are in sp, so each check
	 * converts back through PpUtils.
	 */
	private int getFontSizeBySp()
	{
		return getSp(mReaderPageInfo.getFontSize());
	}
	private int getSp(int px)
	{
		return PpUtils.px2sp(getContext(), px);
	}
	private int getPx(int sp)
	{
		return PpUtils.sp2px(getContext(), sp);
	}

	/**
	 * Does nothing until isInit() is true. The LR, TB and BOOK cases build a new control on the
	 * same three bitmaps each time. The scroll control is created only once, reset on each use,
	 * and records the control it replaces. PAGE_STYLE_LAST falls back to LR when no control was
	 * saved, and unknown codes leave the control unchanged.
	 */
	public void setPageReaderStyle(int style) {
		if (!isInit())
			return;
		switch (style) {

		case PAGE_STYLE_LR:
			mPageControl = new ReaderBookPageControlLR(mCurrentPage, mPrePage,
					mNextPage, this);
			break;
		case PAGE_STYLE_TB:
			mPageControl = new ReaderBookPageControlTB(mCurrentPage, mPrePage,
					mNextPage, this);
			break;
		case PAGE_STYLE_BOOK:
			mPageControl = new ReaderBookPageControlBook(mCurrentPage, mPrePage,
					mNextPage, this);
			break;
		case PAGE_STYLE_GUNDONG:
			if (mReaderBookPageControlGundong == null) {
				mReaderBookPageControlGundong = new ReaderBookPageControlGundong(
						mCurrentPage, mPrePage, mNextPage, this);
			}
			mReaderBookPageControlGundong.reset();
			mPageControlLast = mPageControl;
			mPageControl = mReaderBookPageControlGundong;
			postInvalidate();
			break;
		case PAGE_STYLE_LAST:
			if (mPageControlLast != null) {
				mPageControl = mPageControlLast;
			} else {
				setPageReaderStyle(PAGE_STYLE_LR);
			}
			break;
		default:
			break;
		}
	}

	public void setPageBg(int bg_id) {
		mReaderPageInfo.setBackground(getResources().getDrawable(bg_id));
		invadPageNotRead();
	}

	/**
	 * With a previous chapter the pages are refetched and redrawn; without one the provider is
	 * still called, but the view is not redrawn.
	 */
	public void preChapter() {
		if(mChapterProvider.hasPreChapter())
		{
			mChapterProvider.preChapter();
			invadPageRead();
		}else {
			mChapterProvider.preChapter();
		}

	}

	@Override
	public void prePage() {
		mChapterProvider.prePage();
		invadPageRead();
	}

	/**
	 * Same pattern as preChapter, for the following chapter.
	 */
	public void nextChapter() {
		if(mChapterProvider.hasNextChapter())
		{
			mChapterProvider.nextChapter();
			invadPageRead();
		}else {
			mChapterProvider.nextChapter();
		}
	}

	@Override
	public void nextPage() {
		mChapterProvider.nextPage();
		invadPageRead();
	}

	/**
	 * Setting stores the colour mode as 0 for day and 1 for night.
	 */
	public boolean isDay()
	{
		return setting.getUserColorModeDayOrNight()==0;
	}
	public void setDay()
	{
		setting.setUserColorModeDayOrNight(0);
		mReaderPageInfo.setIsDay(true);
		// Colours are applied before repainting; invadPageNotRead redraws the current draw objects
		// without asking the provider for new pages, since only the colours changed.
		invadPaintColor();
		invadPageNotRead();
	}
	public void setNight()
	{
		setting.setUserColorModeDayOrNight(1);
		mReaderPageInfo.setIsDay(false);
		invadPaintColor();
		invadPageNotRead();
	}
	/**
	 * Like updataPaingColor, but also sets the night background colour from Setting.
	 */
	private void invadPaintColor()
	{
		mReaderPageInfo.setFontColor(setting.getTextColor());

		mReaderPageInfo.getDrawBattery().setColor(setting.getInfoTextColor());
		mReaderPageInfo.getDrawTimePaint().setColor(setting.getInfoTextColor());
		mReaderPageInfo.getDrawChapterTitlePaint().setColor(setting.getInfoTextColor());
		mReaderPageInfo.getDrawChapterPosiontPaint().setColor(setting.getInfoTextColor());

		mReaderPageInfo.setNeightBgColor(setting.getBackageColor());
	}


	public void readPage(ChapterInfo ci) {
		if (isInit) {
			onDrawPage();
			postInvalidate();
		}
	}

	/**
	 * Needs initPage to have run, because it hands mReaderPageInfo to the provider and then
	 * fetches and draws the first three pages; the view registers itself for request callbacks.
	 */
	public void readerStart(_ReaderProviderI<_ReaderPageDrawI> reader) {
		mChapterProvider = reader;
		mChapterProvider.setOnRequestChapterListener(this);
		mChapterProvider.setPageInfo(mReaderPageInfo);
		invadPageRead();//首次阅读

		System.gc();
		Xs8_Log.printMem();
	}

	/**
	 * Each bitmap is recycled, and its draw object cleared, only if the bitmap exists and is not
	 * yet recycled, so a second call skips it; a failure on one page is logged and the other pages
	 * still proceed. Clearing isInit and mPageControl makes onDraw, touchEvent and computeScroll
	 * do nothing afterwards.
	 */
	public void readerEnd() {
		if (mCurrentPage != null) {
			if (!mCurrentPage.isRecycled()) {
				try {
					mCurrentPage.recycle();
					mCurrentPageDraw.clear();
				} catch (Exception e) {
					Xs8_Log.log_v(this, "mCurrentPage recycle failded");
				}
			}
		}

		if (mPrePage != null) {
			if (!mPrePage.isRecycled()) {
				try {
					mPrePage.recycle();
					mPrePageDraw.clear();
				} catch (Exception e) {
					Xs8_Log.log_v(this, "mPrePage recycle failded");
				}
			}
		}

		if (mNextPage != null) {
			if (!mNextPage.isRecycled()) {
				try {
					mNextPage.recycle();
					mNextPageDraw.clear();
				} catch (Exception e) {
					Xs8_Log.log_v(this, "mNextPage recycle failded");
				}
			}
		}
		isInit = false;
		mPageControl = null;
		
		Xs8_Log.log_v(this, "reader end");
	}

	/**
	 * Raises line padding by 2, capped at 36, and saves it in both places. For example 34 becomes
	 * 36, 35 becomes 36 rather than 37, and at 36 nothing changes and nothing is redrawn.
	 */
	public void setLinePaddingLarger() {
		int pagePadding2 = (int) mReaderPageInfo.getPageLinePadding();
		if (pagePadding2 < 36) {
			getPageInfo().setPageLinePadding(pagePadding2 + 2 > 36 ? 36
					: pagePadding2 + 2);
			
			setting.setUserLinePadding(pagePadding2 + 2 > 36 ? 36
					: pagePadding2 + 2);
			invadPageRead();
		}
	}

	/**
	 * Lowers line padding by 2, down to no less than 0: 1 becomes 0, and at 0 nothing is redrawn.
	 */
	public void setLinePaddingSmaller() {
		int pagePadding2 = (int) getPageInfo().getPageLinePadding();
		if (pagePadding2 > 0) {
			getPageInfo().setPageLinePadding(pagePadding2 - 2 < 0 ? 0
					: pagePadding2 - 2);
			
			setting.setUserLinePadding(pagePadding2 - 2 < 0 ? 0
					: pagePadding2 - 2 );
			invadPageRead();
		}
	}

	public void resetReader() {

	}
	/**
	 * Toggles isJian, passes the new value to the provider with false as the second argument, then
	 * refetches and redraws the pages.
	 */
	public void fanjian() {
		isJian=!isJian;
		mChapterProvider.setFanjian(isJian, false);
		pageDirty();
	}
	
	public boolean isFan()
	{
		return !isJian;
	}


	ReaderBookPageControlGundong mReaderBookPageControlGundong;
	/**
	 * Switching style first creates the scroll control once the view is initialised; before that
	 * it may still be null, and then nothing starts.
	 */
	public void startGunPing() {
		setPageReaderStyle(PAGE_STYLE_GUNDONG);
		if (mReaderBookPageControlGundong != null) {
			mReaderBookPageControlGundong.startGundong();
		}
	}

	/**
	 * Each scroll-control method below does nothing if the scroll control has never been created.
	 */
	public void pauseGunping() {
		if (mReaderBookPageControlGundong != null) {
			mReaderBookPageControlGundong.isGundongPause();
		}
	}

	/**
	 * Restores the previous style before telling the scroll control to end.
	 */
	public void endGunping() {
		setPageReaderStyle(PAGE_STYLE_LAST);
		if (mReaderBookPageControlGundong != null) {
			mReaderBookPageControlGundong.endGunping();
		}
	}

	public boolean isGunping() {
		if (mReaderBookPageControlGundong == null) {
			return false;
		}
		return mReaderBookPageControlGundong.isGunping();
	}

	public void delGundongTime() {
		if (mReaderBookPageControlGundong != null) {
			mReaderBookPageControlGundong.delGundongTime();
		}
	}

	public void addGunDongTime() {
		if (mReaderBookPageControlGundong != null) {
			mReaderBookPageControlGundong.addGunDongTime();
		}
	}
	/**
	 * Builds all per-view state for a page of width by height pixels, and must be called before
	 * readerStart or any drawing. Setting is first read here, so the font, colour and padding
	 * setters also depend on this call.
	 */
	public void initPage(int bar_height, int width, int height) {
		setting=Setting.getInstance(getContext());

		mPageHeight = height;
		mPageWidth = width;
		
		// The starting font size is Constant.FONT_SIZE_USER in sp, converted to pixels.
		mReaderPageInfo = new ReaderPageInfo(width, height, PpUtils.sp2px(getContext(),Constant.FONT_SIZE_USER),setting.getTextColor());
		
		Paint mDrawBattery = new Paint();// 其它的画笔对象
		mDrawBattery.setAntiAlias(true);
		mDrawBattery.setTextAlign(Paint.Align.RIGHT);
		mDrawBattery.setTextSize(22f);
		mDrawBattery.setTextSize(PpUtils.dip2px(getContext(), 12f));

		mReaderPageInfo.setDrawBattery(mDrawBattery);

		Paint mDrawTimePaint = new Paint();// 其它的画笔对象
		mDrawTimePaint.setAntiAlias(true);
		mDrawTimePaint.setTextAlign(Paint.Align.LEFT);
		mDrawTimePaint.setTextSize(22f);
		mDrawTimePaint.setTextSize(PpUtils.dip2px(getContext(), 12f));

		mReaderPageInfo.setDrawTimePaint(mDrawTimePaint);

		Paint mChapterTitlePaint = new Paint();// 其它的画笔对象
		mChapterTitlePaint.setAntiAlias(true);
		mChapterTitlePaint.setTextAlign(Paint.Align.CENTER);// 文本居中
		mChapterTitlePaint.setTextSize(22f);
		mChapterTitlePaint.setTextSize(PpUtils.dip2px(getContext(),12f));

		mReaderPageInfo.setDrawChapterTitlePaint(mChapterTitlePaint);

		Paint mDrawChapterPosiontPaint = new Paint();// 其它的画笔对象
		mDrawChapterPosiontPaint.setAntiAlias(true);
		mDrawChapterPosiontPaint.setTextAlign(Paint.Align.CENTER);// 文本居中
		mDrawChapterPosiontPaint.setTextSize(22f);
		mDrawChapterPosiontPaint.setTextSize(PpUtils.dip2px(getContext(), 12f));

		mReaderPageInfo.setDrawChapterPosiontPaint(mDrawChapterPosiontPaint);
		
		// The four paints must be attached before this call, because it colours each of them.
		updataPaingColor();

		// 设置padding
		mReaderPageInfo.setBarHeight(bar_height);
		mReaderPageInfo.setPadding(36, 36, 0, 0);
		mReaderPageInfo.setPageTopHeight(PpUtils.dip2px(getContext(), 25));
		mReaderPageInfo.setPageBottomHeight(PpUtils.dip2px(getContext(), 32));
		
		mReaderPageInfo.setPageLinePadding(setting.getUserLinePadding());
		mReaderPageInfo.setBackground(getResources().getDrawable(setting.getUserBackground()));

		// RGB_565 takes 2 bytes per pixel, which the size estimate below assumes.
		mCurrentPage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		mPrePage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		mNextPage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		Xs8_Log.log_v(this, "page config width :" + width + "; heihgt :" + height);
		// The estimate is width*height*2 bytes for each of three bitmaps, in MB. The integer
		// division runs before the float cast, so 720x1280 gives 5529600 bytes and logs 5.0 rather
		// than 5.27.
		Xs8_Log.log_e(this, "init page size :" + (float)(width * height * 2 * 3/1024/1024) + "M");

		System.gc();
		Xs8_Log.printMem();
		
		try{
			// Runtime figures are divided by 1048576 to report whole MB in the analytics event; an
			// exception while reporting is caught, so setup continues.
			long mRuntimeTotal = Runtime.getRuntime().totalMemory() / 1048576;
			long mRuntimeMax = Runtime.getRuntime().maxMemory() / 1048576;
			long mRuntimeFree = Runtime.getRuntime().freeMemory() / 1048576;
			
			 MobclickAgent.onEvent(getContext(),
			 "memory_agent", "free size :"+mRuntimeFree+"M/"+mRuntimeTotal+"M ; Max size : "+mRuntimeMax+"M ; Pic reader: "+(float)(width * height * 2 * 3/1024/1024)+"M");
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Each canvas draws into its bitmap, so onDrawPage paints into the same bitmaps that the
		// page control was given.
		mCurrentPageCanvas = new Canvas(mCurrentPage);
		mPrePageCanvas = new Canvas(mPrePage);
		mNextPageCanvas = new Canvas(mNextPage);
		
		// light gray placeholder background until pages are drawn
		mPrePageCanvas.drawColor(0xFFF1F1F1);
		mCurrentPageCanvas.drawColor(0xFFF1F1F1);
		mNextPageCanvas.drawColor(0xFFF1F1F1);

		// 翻页效果
		mPageControl = new ReaderBookPageControlLR(mCurrentPage, mPrePage,
				mNextPage, this);

		// Set last, so isInit() stays false if an earlier step throws.
		isInit = true;
		Xs8_Log.log_v(this, "page init ok!!!");
	}
	
	private void updataPaingColor()
	{
		mReaderPageInfo.setFontColor(setting.getTextColor());

		mReaderPageInfo.getDrawBattery().setColor(setting.getInfoTextColor());
		mReaderPageInfo.getDrawTimePaint().setColor(setting.getInfoTextColor());
		mReaderPageInfo.getDrawChapterTitlePaint().setColor(setting.getInfoTextColor());
		mReaderPageInfo.getDrawChapterPosiontPaint().setColor(setting.getInfoTextColor());
	}
	boolean isInit = false;

	/**
	 * True only after both initPage and readerStart; false again after readerEnd, or while either
	 * page dimension is zero.
	 */
	public boolean isInit() {
		return mPageHeight != 0 && mPageWidth != 0 && isInit
				&& mPageControl != null
				&& mChapterProvider != null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInit()) {
			mPageControl.drawPage(canvas);
		}

	}

	/**
	 * Repaints without refetching pages; used when only appearance changes.
	 */
	private void invadPageNotRead() {
		onDrawPage();
		postInvalidate();
	}

	private void invadPageRead() {
		pageDirty();
	}
	/**
	 * Refetches the three draw objects, paints them into the bitmaps, then invalidates. invalidate
	 * must run on the UI thread, unlike postInvalidate used elsewhere.
	 */
	private void pageDirty()
	{
		System.currentTimeMillis();
		getPage();
		System.currentTimeMillis();
		onDrawPage();
		System.currentTimeMillis();
		invalidate();
		System.currentTimeMillis();
	}
	/**
	 * Needs all three draw objects set by getPage; the one ReaderPageInfo supplies layout, font
	 * and colours to each of them.
	 */
	protected void onDrawPage() {
		mPrePageDraw.onPageDraw(mPrePageCanvas,mReaderPageInfo);
		mCurrentPageDraw.onPageDraw(mCurrentPageCanvas,mReaderPageInfo);
		mNextPageDraw.onPageDraw(mNextPageCanvas,mReaderPageInfo);
	}

	/**
	 * Each previous draw object is passed back to the provider and replaced by what it returns;
	 * with no provider the old objects are kept.
	 */
	private void getPage() {
		if (mChapterProvider != null) {
			mCurrentPageDraw = mChapterProvider.getCurPage(mCurrentPageDraw);
			mNextPageDraw = mChapterProvider.getNextPage(mNextPageDraw);
			mPrePageDraw = mChapterProvider.getPrePage(mPrePageDraw);
		}

	}
	
	/**
	 * Ignored until isInit(). DOWN, MOVE, UP and CANCEL go to the page control with the caller's
	 * isCirle and time, and other actions are dropped; release also lets the boundary toast show
	 * again.
	 */
	public void touchEvent(MotionEvent event,boolean isCirle,long time) {
		if (!isInit())
			return;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPageControl.touchEvent(event,isCirle,time);
			break;
		case MotionEvent.ACTION_MOVE:
			mPageControl.touchEvent(event,isCirle,time);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPageControl.touchEvent(event,isCirle,time);
			isShowToast=false;
			break;
		}
	}

	@Override
	public void computeScroll() {
		if (isInit()) {
			mPageControl.computeScroll();
		}
	}
	

	@Override
	public int getPageWidth() {
		return mPageWidth;
	}

	@Override
	public int getPageHeight() {
		return mPageHeight;
	}



	public ReaderPageInfo getPageInfo() {
		return mReaderPageInfo;
	}

	@Override
	public boolean isFirstPage() {
		boolean isFirst = true;
		if(mChapterProvider!=null&&mChapterProvider.hasPrePage())
		{
			isFirst = false;
		}else if(mChapterProvider.isFirstPage()&&!isShowToast)
		{
			ToastUtil.showToast("已经是第一章了哦");
			isShowToast=true;
		}
		return isFirst;
	}

	@Override
	public boolean isLastPage() {
		boolean isLast = true;
		if(mChapterProvider!=null&&mChapterProvider.hasNextPage())
		{
			isLast = false;
		}else if(mChapterProvider.isLastPage()&&!isShowToast)
		{
			ToastUtil.showToast("已经是最后一章了哦");
			isShowToast=true;
		}
		return isLast;
	}

	@Override
	public void request(int code, String url) {
		// Code 1 refetches and redraws the pages; any other code is ignored.
		if(code==1)
		{
			pageDirty();
		}
		
	}

	/** A new battery level: kept for the page footer and the page redrawn. */
	public void updataLevel(int level) {
		mReaderPageInfo.setLevel(level);
		if (isInit()) {
			onDrawPage();
		}
		// Invalidation runs even before init, and onDraw then draws nothing.
		postInvalidate();
	}
}
