/*
 * Splits chapter text into a sliding window of three pages (previous, current and next) and paints
 * each onto its own offscreen bitmap, crossing chapter boundaries as pages are turned. Three
 * readers share one layout of max width, font size and line count. One reads the current chapter,
 * and one reads each neighbouring chapter that the provider returns; the provider returns null at
 * either end of the book. Page turns and jumps update mCurrentPosition and mLastPagePosition,
 * refill the three string buffers directly or through initReader, and then call onDrawPage to
 * repaint the bitmaps. Size, font and line-spacing changes go through requestNewPageInfo, which
 * re-paginates from the current start offset.
 */
package cn.xs8.app.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import cn.xs8.app.reader.comment.Constant;
import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.content.PageInfo;
import cn.xs8.app.reader.i._ReaderChapterProviderI;
import cn.xs8.app.reader.i._ReaderI;
import cn.xs8.app.reader.setting.Setting;
import cn.xs8.app.reader.util.PpUtils;
import cn.xs8.app.reader.wrap.StringReader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

@SuppressLint("DrawAllocation")
public class CopyOfC_BookPageContent extends View {
	/**
	 * Bit flags for the pending page-turn action kept in mFlag. The mask 7 covers all three bits,
	 * so setFlags(FLAG_OP_NONE, FLAG_OP_MASK) clears any direction and leaves only 4.
	 */
	static int FLAG_OP_NEXTPAGE = 1;// 指示下一页的标志
	static int FLAG_OP_FOREPAGE = 2;// 指示前页面的标志
	static int FLAG_OP_NONE = 4;	// 无动作的标志
	static int FLAG_OP_MASK = 7;	// 动作状态的掩码

	/**
	 * Chapters before, at and after the reading position. A neighbour is null when the provider
	 * has none, and isFirstChapter and isLastChapter mirror that.
	 */
	ChapterInfo mCurChapter;
	ChapterInfo mPreChapter;
	ChapterInfo mNextChapter;
	private boolean DEBUG = false;

	// PageInfo
	PageInfo mPageInfo;
	
	/**
	 * Cached view size in pixels. onMeasure and onLayout compare the measured size with these to
	 * decide whether the page bitmaps must be reallocated.
	 */
	int mPageWidth;
	int mPageHeight;
	int mPageTitleTop;
	int mPageBottomSize;
	/**
	 * Extra vertical gap added once per preceding line when onDrawPage computes each line's
	 * baseline.
	 */
	float mPageLinePadding;

	// Reader
	_ReaderI mReader;
	/**
	 * Readers over the neighbouring chapters, given the same layout as mReader so their pages
	 * break lines the same way. Each is rebuilt only when that neighbour exists.
	 */
	_ReaderI mPreChapterReader;
	_ReaderI mNextChapterReader;
	_ReaderChapterProviderI mChapterProvider;

	int mFlag = 0;
	Paint mDrawBitmapPaint;
	Paint mDrawBattery;
	Paint mDrawTimePaint;
	Paint mChapterTitlePaint;

	// Page
	Canvas currentcanvas;
	/**
	 * Offscreen targets, one per page buffer: forecanvas draws into forePage, currentcanvas into
	 * currentPage and nextcanvas into nextPage.
	 */
	Canvas nextcanvas;
	Canvas forecanvas;
	Canvas mTempCanvas;
	Bitmap nextPage;
	Bitmap currentPage;
	Bitmap forePage;

	// currentPage
	Vector<String> mCurrentStrings = new Vector<String>();
	// nextPage
	Vector<String> mNextStrings = new Vector<String>();
	// forePage
	Vector<String> mPreStrings = new Vector<String>();
	// tempPage
	Vector<String> mTempStrings = new Vector<String>();

	// 读取位置
	int mCurrentPosition = 0;
	/**
	 * mCurrentPosition is the text offset where the current page starts. mLastPagePosition is
	 * where it ends, read from the reader after the current page is filled, and it is also where
	 * the next page starts.
	 */
	int mLastPagePosition = 0;

	/**
	 * Battery percentage drawn in the footer, set by updata.
	 */
	int level;

	boolean isLastChapter = false;
	boolean isFirstChapter = false;
	/**
	 * These refer to the current chapter only. The public isFirstPage and isLastPage also require
	 * the first or last chapter.
	 */
	boolean isLastPage = false;
	boolean isFirstPage = false;

	Calendar calendar = Calendar.getInstance();

	/**
	 * System.nanoTime of the last dispatchDraw, used by updata to throttle redraws.
	 */
	long updataTime = 0;

	Setting setting;

	/**
	 * Builds the page layout from the saved settings and opens the main reader at the chapter's
	 * saved position. It then asks the provider for both neighbours, opens a reader for each that
	 * exists, and lets init paginate and draw.
	 */
	public CopyOfC_BookPageContent(Context context, ChapterInfo currentChapter,
			_ReaderChapterProviderI provider) {
		super(context);
		// 读取默认的设置
		setting = Setting.getInstance(context);
		// 初始化PageInfo
		mPageInfo = new PageInfo(0, 0, Constant.FONT_SIZE_USER,
				setting.getTextColor());
		// 设置变量
		mPageInfo.setPadding(36, 36, 0, 0);
		mPageWidth = mPageInfo.getWidth();
		mPageHeight = mPageInfo.getHeight();

		mPageInfo.setmPageTitleTop(PpUtils.dip2px(getContext(), 25));
		mPageInfo.setmPageBottomSize(PpUtils.dip2px(getContext(), 32));

		mPageTitleTop = mPageInfo.getmPageTitleTop();
		mPageBottomSize = mPageInfo.getmPageBottomSize();

		mPageLinePadding = mPageInfo.getLinePadding();
		// 创建主Reader
		mReader = new StringReader(currentChapter.getChapter_content(),
				currentChapter.getPosition());
		// The reader needs the line width, font size and lines per page before it can split text
		// into pages.
		mReader.setMaxWidth(mPageInfo.getMaxWidth());
		mReader.setFontSize(mPageInfo.getFontSize());
		mReader.setLineCount(mPageInfo.getLineCount());

		// 设置Provider
		mChapterProvider = provider;
		// 获取当前章节
		mCurChapter = currentChapter;
		// 获取另外两个Chapter
		mPreChapter = provider.requestPreChapter(mCurChapter);
		mNextChapter = provider.requestNextChapter(mCurChapter);

		// A null neighbour marks the book's first or last chapter. These flags decide whether the
		// neighbour readers are built and used.
		isFirstChapter = mPreChapter == null;
		isLastChapter = mNextChapter == null;

		// Neighbour readers start at offset 0. loadInPreChapter reads backward from the end and
		// loadInNextChapter reads forward from 0.
		if (!isFirstChapter) {
			// 建立前书阅读器
			mPreChapterReader = new StringReader(
					mPreChapter.getChapter_content(), 0);
			// 设置与主Reader同步
			mPreChapterReader.setMaxWidth(mPageInfo.getMaxWidth());
			mPreChapterReader.setFontSize(mPageInfo.getFontSize());
			mPreChapterReader.setLineCount(mPageInfo.getLineCount());

		}
		if (!isLastChapter) {
			// 建立后书的阅读器
			mNextChapterReader = new StringReader(
					mNextChapter.getChapter_content(), 0);
			// 设置与主Reader同步
			mNextChapterReader.setMaxWidth(mPageInfo.getMaxWidth());
			mNextChapterReader.setFontSize(mPageInfo.getFontSize());
			mNextChapterReader.setLineCount(mPageInfo.getLineCount());
		}
		if (DEBUG) {
			System.out
					.println("C_BookPageContent.construt-->isFirstChapter:"
							+ isFirstChapter + ",isLastChapter:"
							+ isLastChapter);
		}
		// 初始化
		init();

	}

	/**
	 * Must run after the readers exist. It creates 10×10 placeholder bitmaps that onMeasure
	 * replaces at the view's size, sets up the paints, applies the background and builds the first
	 * three pages.
	 */
	private void init() {
		// 将状态设置为无状态
		setFlags(FLAG_OP_NONE, FLAG_OP_MASK);

		// 绘制图形
		currentPage = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		forePage = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		nextPage = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

		// The canvases have to exist before setBackground, because that override calls onDrawPage,
		// which paints into all three.
		currentcanvas = new Canvas(currentPage);
		forecanvas = new Canvas(forePage);
		nextcanvas = new Canvas(nextPage);

		// 准备画笔
		mDrawBitmapPaint = new Paint();
		mDrawBitmapPaint.setAntiAlias(true);

		mDrawBattery = new Paint();
		mDrawBattery.setAntiAlias(true);
		mDrawBattery.setTextAlign(Paint.Align.RIGHT);
		mDrawBattery.setTextSize(22);

		mDrawTimePaint = new Paint();
		mDrawTimePaint.setAntiAlias(true);
		mDrawTimePaint.setTextAlign(Paint.Align.LEFT);
		mDrawTimePaint.setTextSize(22);

		mChapterTitlePaint = new Paint();
		mChapterTitlePaint.setAntiAlias(true);
		mChapterTitlePaint.setTextAlign(Paint.Align.CENTER);
		mChapterTitlePaint.setTextSize(22);

		mTempCanvas = new Canvas();
		// 如果存在一张底图，就使用这张底图
		if (mPageInfo.getBackground() != null) {
			setBackground(mPageInfo.getBackground());
		}

		// 设置初始位置
		mCurrentPosition = mReader.getCurrentPosition();

		// 设置背景
		setBackground(getResources().getDrawable(Constant.BACKAGEGROUND_USER));

		// 初始化Reader
		initReader();
		// The battery level is read from page info after the first pagination.
		level=getPageInfo().level;
	}
	
	/**
	 * Draws the footer over the view's content: the time as HH:mm at the bottom left and the
	 * battery level right-aligned at the bottom right, each 12 pixels in from the padding and
	 * above the bottom edge. It then stamps updataTime so updata can skip redraws within one
	 * second.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		calendar.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String dateString = formatter.format(new Date(System
				.currentTimeMillis()));
		canvas.drawText("" + dateString, getPageInfo().getPaddingLeft() + 12,
				mPageHeight - 12, mDrawTimePaint);
		canvas.drawText(level + "%", mPageWidth - 12
				- getPageInfo().getPaddingRight(), mPageHeight - 12,
				mDrawBattery);
		updataTime = System.nanoTime();
	}

	// 下一页
		public void nextPage() {
			// Slides the window one page forward, or moves into the next chapter from the
			// chapter's last page. The debug trace fires only for a chapter that fits on one page.
			if (isFirstPage && isLastPage) {
				if(DEBUG){
					System.out
							.println("T_BookPageContent.nextPage()-->isFirstPage:"
									+ isFirstPage + "isLastPage:" + isLastPage);
				}
			}
			// From the last page, nextChapter rebuilds everything. In the last chapter it does
			// nothing, so the page stays put.
			if (isLastPage) {
				nextChapter();
			} else {
				if (isFirstPage) {
					// The old end offset becomes the new start. Reading backward from it refills
					// the previous slot with the page just left, and reading forward refills the
					// current slot. Both branches perform the same steps.
					mCurrentPosition = mLastPagePosition;

					mReader.prePage(mPreStrings, mCurrentPosition);
					mReader.nextPage(mCurrentStrings, mCurrentPosition);

					// The reader's offset after filling the current page is where this page ends
					// and the next one begins.
					mLastPagePosition = mReader.getCurrentPosition();
					isFirstPage = false;
					// When the current page reaches the chapter's end, the next slot shows the
					// next chapter's first page instead, and the following nextPage switches
					// chapters.
					if (mReader.isLastPage()) {
						loadInNextChapter(0);// 当前调用本类中就水远为第一页
						isLastPage = true;
					} else {
						isLastPage = false;
						mReader.nextPage(mNextStrings, mLastPagePosition);
					}
				} else {
					if(DEBUG){
						System.out.println("C_BookPageContent.nextPage()-->noinit reader in mid");
					}
					mCurrentPosition = mLastPagePosition;

					mReader.prePage(mPreStrings, mCurrentPosition);
					mReader.nextPage(mCurrentStrings, mCurrentPosition);

					mLastPagePosition = mReader.getCurrentPosition();
					
					isFirstPage = false;
					
					if (mReader.isLastPage()) {
						loadInNextChapter(0);// 当前调用本类中就水远为第一页
						isLastPage = true;
						if(DEBUG){
							System.out.println("C_BookPageContent.nextPage()-->noinit reader in mid and this chapter is last page");
						}
					} else {
						isLastPage = false;
						mReader.nextPage(mNextStrings, mLastPagePosition);

						
					}
				}

				// Repaints the three bitmaps from the refreshed buffers.
				onDrawPage();

			}
		}

		// 上一页
		public void prePage() {
			// Mirrors nextPage: slides the window one page back, or moves to the previous chapter
			// from the chapter's first page.
			if (isLastPage && isFirstPage) {
				if(DEBUG){
					System.out
							.println("T_BookPageContent.prePage()-->isFirstPage:"
									+ isFirstPage + "isLastPage:" + isLastPage);
				}
			}
			if (isFirstPage) {
				if(DEBUG){
					System.out
							.println("T_BookPageContent.prePage()-->isFirstPage:"
									+ isFirstPage + "isLastPage:" + isLastPage);
				}
				preChapter();
			} else {
				if (isLastPage) {
					if(DEBUG){
						System.out
								.println("T_BookPageContent.prePage()-->isFirstPage:"
										+ isFirstPage
										+ "isLastPage:"
										+ isLastPage);
					}
					// The current page is re-read forward into the next slot. The page ending at
					// its start offset is then read backward into the current slot, and
					// mCurrentPosition becomes that page's start.
					mReader.nextPage(mNextStrings, mCurrentPosition);

					mLastPagePosition = mCurrentPosition;

					mReader.prePage(mCurrentStrings, mLastPagePosition);

					mCurrentPosition = mReader.getCurrentPosition();

					isLastPage = false;

					// If the new current page is not the chapter's first, the previous slot gets
					// the page ending at its start. Otherwise it gets the previous chapter's last
					// page, and this page becomes the first.
					if (!mReader.isFirstPage()) {
						mReader.prePage(mPreStrings, mCurrentPosition);
						// A page read backward that reaches the chapter start is re-read forward
						// from there, so its line breaks match forward paging from offset 0.
						if (mReader.isFirstPage()) {
							mReader
									.nextPage(mPreStrings, mReader
											.getCurrentPosition());
						}
						isFirstPage = false;
					} else {
						loadInPreChapter();
						isFirstPage = true;
					}

				} else {
					if(DEBUG){
						System.out
								.println("T_BookPageContent.prePage()-->isFirstPage:"
										+ isFirstPage
										+ "isLastPage:"
										+ isLastPage);
					}
					mReader.nextPage(mNextStrings, mCurrentPosition);

					mLastPagePosition = mCurrentPosition;

					mReader.prePage(mCurrentStrings, mLastPagePosition);

					mCurrentPosition = mReader.getCurrentPosition();

					isLastPage = false;

					// Backward reading reached the chapter start, so the current and next pages
					// are rebuilt forward from it. This keeps all three pages aligned with forward
					// pagination.
					if (mReader.isFirstPage()) {
						// this is first page;current should be second;next as last
						mReader.nextPage(mCurrentStrings, mCurrentPosition);
						mLastPagePosition = mReader.getCurrentPosition();
						mReader.nextPage(mNextStrings, mLastPagePosition);
						/* load in previous Chapter */
						loadInPreChapter();
						isFirstPage = true;
					} else {
						mReader.prePage(mPreStrings, mCurrentPosition);
						isFirstPage = false;
					}
				}

				// Applies the same forward realignment to the previous slot when it was read
				// backward to the chapter start.
				if (!isFirstPage && mReader.isFirstPage()) {
					mReader.nextPage(mPreStrings, mReader.getCurrentPosition());
				}

				onDrawPage();
			}
		}

		/**
		 * Rebuilds all three buffers around mCurrentPosition and repaints. Offset 0 opens the
		 * first page, and an offset equal to the file size opens the last page by reading
		 * backward. Any other offset is taken as a page start in the middle. For example,
		 * preChapter sets the offset to the chapter's file size, so the second case shows its last
		 * page.
		 */
		private void initReader() {
			isLastPage = false;
			if (mCurrentPosition == 0) {
				isFirstPage = true;
				// Nothing precedes offset 0 in this chapter, so the previous slot shows the
				// previous chapter's last page.
				loadInPreChapter();
				mReader.nextPage(mCurrentStrings, mCurrentPosition);
				mLastPagePosition = mReader.getCurrentPosition();

				// A chapter that fits on one page is also at its last page, so the next slot takes
				// the next chapter's opening page.
				if (mReader.isLastPage()) {
					// Which It couldn't turn to next Page
					loadInNextChapter(0);
					isLastPage = true;
				} else {
					mReader.nextPage(mNextStrings, mLastPagePosition);
				}
			} else if (mCurrentPosition == getFileSize()) {
				isLastPage = true;
				// The page ends at the file end, so it is read backward and its start becomes
				// mCurrentPosition.
				mLastPagePosition = getFileSize();
				mReader.prePage(mCurrentStrings, mCurrentPosition);

				mCurrentPosition = mReader.getCurrentPosition();

				loadInNextChapter(0);

				if (mReader.isFirstPage()) {
					isFirstPage = true;
					loadInPreChapter();
				} else {
					isFirstPage = false;

					mReader.prePage(mPreStrings, mCurrentPosition);
					if (mReader.isFirstPage()) {
						mReader
								.nextPage(mPreStrings, mReader
										.getCurrentPosition());
					}
				}
			} else {
				// Middle case: the previous page is the one that ends where the current page
				// starts.
				mReader.prePage(mPreStrings, mCurrentPosition);
				if (mReader.isFirstPage()) {
					// 如果该页是第一页，则重新读取下一页作为前一页
					mReader.nextPage(mPreStrings, mReader.getCurrentPosition());
				}
				mReader.nextPage(mCurrentStrings, mCurrentPosition);
				mLastPagePosition = mReader.getCurrentPosition();

				isFirstPage = false;

				if (mReader.isLastPage()) {
					// Which It couldn't turn to next Page
					loadInNextChapter(0);
					isLastPage = true;
				} else {
					isLastPage = false;
					mReader.nextPage(mNextStrings, mLastPagePosition);
				}

			}
			onDrawPage();
		}

		/**
		 * Fills the previous slot with the previous chapter's last page by reading backward from
		 * its file size. Does nothing when there is no previous chapter.
		 */
		private void loadInPreChapter() {
			if (!isFirstChapter) {
				mPreChapterReader.prePage(mPreStrings, mPreChapterReader
						.getFileSize());
			}
		}

		/**
		 * Fills the next slot with the next chapter's page starting at position. Every call in
		 * this class passes 0.
		 */
		private void loadInNextChapter(int position) {
			if (!isLastChapter) {
				mNextChapterReader.nextPage(mNextStrings, position);
			}
		}

		// 下一章节
		public void nextChapter() {
			// Moves the window one chapter forward. The next chapter's reader becomes the main
			// reader, the provider is asked again for both neighbours, and fresh readers are built
			// for them. Pagination then restarts at offset 0. Does nothing in the last chapter.
			if (!isLastChapter) {
				mCurChapter = mNextChapter;
				mReader = mNextChapterReader;
				mPreChapter = getmChapterProvider().requestPreChapter(mCurChapter);
				mNextChapter = getmChapterProvider().requestNextChapter(mCurChapter);

				isFirstChapter = mPreChapter == null;
				isLastChapter = mNextChapter == null;

				if (!isFirstChapter) {
					// 建立前书阅读器
					mPreChapterReader = new StringReader(mPreChapter
							.getChapter_content(), 0);
					// 设置与主Reader同步
					mPreChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
					mPreChapterReader.setFontSize(getPageInfo().getFontSize());
					mPreChapterReader.setLineCount(getPageInfo().getLineCount());
				}
				if (!isLastChapter) {
					// 建立后书的阅读器
					mNextChapterReader = new StringReader(mNextChapter
							.getChapter_content(), 0);
					mNextChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
					mNextChapterReader.setFontSize(getPageInfo().getFontSize());
					mNextChapterReader.setLineCount(getPageInfo().getLineCount());
				}
				if(DEBUG){
					System.out
							.println("C_BookPageContent.nextChapter()-->isLastChapter:"
									+ isLastChapter);
				}
				mCurrentPosition = 0;
				initReader();
				postInvalidate();
			}
		}

		// 上一章节
		public void preChapter() {
			// Moves one chapter back the same way. It starts at the chapter's file size so that
			// initReader shows its last page, as expected when paging backward.
			if (!isFirstChapter) {
				mCurChapter = mPreChapter;
				mReader = mPreChapterReader;
				mPreChapter = getmChapterProvider().requestPreChapter(mCurChapter);
				mNextChapter = getmChapterProvider().requestNextChapter(mCurChapter);

				isFirstChapter = mPreChapter == null;
				isLastChapter = mNextChapter == null;

				if (!isFirstChapter) {
					// 建立前书阅读器
					mPreChapterReader = new StringReader(mPreChapter
							.getChapter_content(), 0);
					// 设置与主Reader同步
					mPreChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
					mPreChapterReader.setFontSize(getPageInfo().getFontSize());
					mPreChapterReader.setLineCount(getPageInfo().getLineCount());
				}
				if (!isLastChapter) {
					// 建立后书的阅读器
					mNextChapterReader = new StringReader(mNextChapter
							.getChapter_content(), 0);
					mNextChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
					mNextChapterReader.setFontSize(getPageInfo().getFontSize());
					mNextChapterReader.setLineCount(getPageInfo().getLineCount());
				}
				if(DEBUG){
					System.out.println("C_BookPageContent.preChapter()-->isFirstChapter"
							+ isFirstChapter);
				}
				mCurrentPosition = mReader.getFileSize();
				initReader();
				postInvalidate();
			}
		}

		/**
		 * Repaints all three bitmaps in order: a flat fill, the page background if there is one,
		 * the buffered lines, and finally a centred chapter title cut to at most 10 characters.
		 */
		public void onDrawPage() {
			// 将画布填为灰色
			forecanvas.drawColor(0xfff1f1f1);
			currentcanvas.drawColor(0xfff1f1f1);
			nextcanvas.drawColor(0xfff1f1f1);

			/* 绘制背景 */
			if (getBackPage() != null) {
				getBackPage().draw(forecanvas);
				getBackPage().draw(currentcanvas);
				getBackPage().draw(nextcanvas);

			}
			for (int i = 0; i < mPreStrings.size(); i++) {
				drawLine(forecanvas, mPreStrings.get(i), getPageInfo()
						.getPaint(), getPageInfo().getMaxWidth(), getPageInfo()
						.getPaddingLeft(), (i + 1) * getPageInfo().getLineH()
						+ i * mPageLinePadding + getPageInfo().getPaddingTop()
						+ mPageTitleTop);
			}
			for (int i = 0; i < mCurrentStrings.size(); i++) {
				drawLine(currentcanvas, mCurrentStrings.get(i), getPageInfo()
						.getPaint(), getPageInfo().getMaxWidth(), getPageInfo()
						.getPaddingLeft(), (i + 1) * getPageInfo().getLineH()
						+ i * mPageLinePadding + getPageInfo().getPaddingTop()
						+ mPageTitleTop);
			}
			for (int i = 0; i < mNextStrings.size(); i++) {
				drawLine(nextcanvas, mNextStrings.get(i), getPageInfo()
						.getPaint(), getPageInfo().getMaxWidth(), getPageInfo()
						.getPaddingLeft(), (i + 1) * getPageInfo().getLineH()
						+ i * mPageLinePadding + getPageInfo().getPaddingTop()
						+ mPageTitleTop);
			}

			String title;
			int maxTitleLength = 10;
			// On a chapter's first page the previous slot holds the previous chapter's last page,
			// so it carries that chapter's title; a 14-character title is drawn as its first 10.
			// The x position is half the page width because the title paint is centre-aligned.
			if (isFirstPage && !isFirstChapter) {
				title = mPreChapter.getChapter_title();
				drawLine(forecanvas, title.substring(0,
						title.length() > maxTitleLength ? maxTitleLength
								: title.length()), mChapterTitlePaint,
						getPageInfo().getMaxWidth(), mPageWidth >> 1,
						mPageTitleTop - 6);

			} else {
				title = mCurChapter.getChapter_title();
				drawLine(forecanvas, title.substring(0,
						title.length() > maxTitleLength ? maxTitleLength
								: title.length()), mChapterTitlePaint,
						getPageInfo().getMaxWidth(), mPageWidth >> 1,
						mPageTitleTop - 6);

			}

			title = mCurChapter.getChapter_title();
			drawLine(currentcanvas, title.substring(
					0,
					title.length() > maxTitleLength ? maxTitleLength : title
							.length()), mChapterTitlePaint, getPageInfo()
					.getMaxWidth(), mPageWidth >> 1, mPageTitleTop - 6);

			// Likewise, the next slot carries the next chapter's title when the current page ends
			// its chapter.
			if (isLastPage && !isLastChapter) {
				title = mNextChapter.getChapter_title();
				drawLine(nextcanvas,
						title.substring(0, title.length() <= maxTitleLength ? title
								.length()
								: maxTitleLength), mChapterTitlePaint,
						getPageInfo().getMaxWidth(), mPageWidth >> 1,
						mPageTitleTop - 6);
			} else {
				title = mCurChapter.getChapter_title();
				drawLine(nextcanvas,
						title.substring(0, title.length() <= maxTitleLength ? title
								.length()
								: maxTitleLength), mChapterTitlePaint,
						getPageInfo().getMaxWidth(), mPageWidth >> 1,
						mPageTitleTop - 6);
			}

		}

		/**
		 * Draws one line, justified to maxWidth unless it is clearly short. A line narrower than
		 * maxWidth minus twice the text size (such as a paragraph's last line), or exactly
		 * maxWidth wide, is drawn in one call. Any other line is drawn character by character,
		 * with the width difference spread evenly across the characters.
		 */
		public void drawLine(Canvas canvas, String line, Paint paint,
				float maxWidth, float paddingLeft, float top) {

			String msg = (line);

			float[] widths = new float[msg.length()];
			float len = msg.length();
			paint.getTextWidths(msg, widths);
			float textLength = paint.measureText(msg);

			// For example, with maxWidth 600 and text size 20, anything under 560 pixels is drawn
			// unchanged. An empty line measures 0 and takes this branch whenever maxWidth exceeds
			// twice the text size, so the divisions by len below are not reached.
			if (textLength < maxWidth - paint.getTextSize() * 2
					|| textLength == maxWidth) {
				// 如果是段落最后一行，则不需要加间距
				canvas.drawText(msg, paddingLeft, top, paint);
			} else if (textLength > maxWidth) {
				// 长度超
				float ave = (textLength - maxWidth) / len;
				// Too wide: each character's advance shrinks by (textLength - maxWidth)/len, so a
				// 612-pixel line of 30 characters loses 0.4 pixels per character.
				float tmpLen = paddingLeft;
				for (int i = 0; i < len; i++) {
					canvas.drawText(msg.substring(i, i + 1), tmpLen, top, paint);
					tmpLen += widths[i] - ave;
				}
			} else if (textLength < maxWidth) {
				// 加间距
				float ave = (maxWidth - textLength) / len;
				// Slightly short: each advance grows by the gap divided by the length, so a
				// 590-pixel line of 30 characters gains 1/3 pixel per character and reaches 600.
				float tmpLen = paddingLeft;
				for (int i = 0; i < len; i++) {
					canvas.drawText(msg.substring(i, i + 1), tmpLen, top, paint);
					tmpLen += widths[i] + ave;
				}
			}
		}

		/**
		 * Replaces only the bits under mask with those of flag. For example, mFlag 6 with
		 * setFlags(1, 3) keeps bit 4 and gives 5.
		 */
		public void setFlags(int flag, int mask) {
			mFlag = (mFlag & ~mask) | (flag & mask);
		}

		/**
		 * Overrides View.setBackground without calling super. The drawable is stored in page info
		 * and painted into the three page bitmaps, then the view is invalidated.
		 */
		@Override
		@SuppressLint("Override")
		public void setBackground(Drawable drawable) {
			mPageInfo.setBackground(drawable);
			onDrawPage();
			postInvalidate();
		}

		// 设置字体大一些
		public void setFontLager() {
			// Steps the font size up by 4, capped at 36 (34 becomes 36). It saves the size as the
			// user setting and re-paginates from the current page start.
			int fontSize = mPageInfo.getFontSize();
			if (fontSize >= 36) {
				fontSize = 36;
			} else {
				fontSize += 4;
			}
			if (fontSize > 36) {
				fontSize = 36;
			}
			setting.setUserFontSize(fontSize);
			mPageInfo.setFontSize(fontSize);
			requestNewPageInfo();
		}

		// 文字尺寸小一些
		public void setFontSmaller() {
			// Steps the font size down by 4 with a floor of 12 (14 becomes 12), saves it and
			// re-paginates.
			int fontSize = mPageInfo.getFontSize();
			if (fontSize <= 12) {
				fontSize = 12;
			} else {
				fontSize -= 4;
			}
			if (fontSize < 12) {
				fontSize = 12;
			}
			setting.setUserFontSize(fontSize);
			mPageInfo.setFontSize(fontSize);
			requestNewPageInfo();
		}

		public void snapToPage(int x) {
			// Jumps to percentage x of the chapter and ignores values outside 0 to 100. For a
			// 20000-character chapter, x of 37 aims at offset 7400.
			if (x < 0 || x > 100) {
				return;
			}
			if (x == 0) {
				mCurrentPosition = 0;
			} else {
				float fraction = x / 100f;
				mCurrentPosition = (int) (getFileSize() * fraction);
			}
			// The page starting at the target is read forward only to find where it ends. Reading
			// backward from that end gives a page boundary, and that page's start becomes the new
			// offset.
			mReader.nextPage(mTempStrings, mCurrentPosition);
			mReader.prePage(mCurrentStrings, mReader.getCurrentPosition());
			mCurrentPosition = mReader.getCurrentPosition();
			
			// Offsets within 6 characters of either end snap to 0 or the file size, so initReader
			// uses its first-page or last-page case.
			if (mCurrentPosition < 6) {
				mCurrentPosition = 0;
			}
			if (mCurrentPosition > getFileSize() - 6) {
				mCurrentPosition = getFileSize();
			}
			initReader();
			postInvalidate();
		}

		// 直接定位到pos处
		public void searchTo(int pos) {
			// Opens the page starting exactly at pos. Offsets outside the chapter are ignored.
			if (pos < 0 || pos > getFileSize()) {
				return;
			}
			mCurrentPosition = pos;
			initReader();
			postInvalidate();
			System.out.println("T_BookPageContent.searchTo()-->"
					+ mCurrentPosition);
		}

		// 刷新界面
		public void updata(int level) {
			// Stores the battery level every time but redraws only when more than 1000 ms have
			// passed since the last dispatchDraw. Nanoseconds are divided by 1000000 to get
			// milliseconds, so a draw 1.5 s ago gives 1500 and triggers a redraw.
			this.level = level;
			long currentNanosTime = System.nanoTime();
			long interval = (currentNanosTime - updataTime) / 1000000;
			if (interval > 1000) {
				postInvalidate();
			}
		}

		public int getFileSize() {
			return mReader.getFileSize();
		}

		public boolean isFontSizeLagest() {
			return mPageInfo.getFontSize() >= 36;
		}

		public boolean isFontSizeSmallest() {
			return mPageInfo.getFontSize() <= 12;
		}

		/**
		 * True only at the very start of the book: the first chapter and its first page.
		 * isLastPage likewise requires the last chapter.
		 */
		public boolean isFirstPage() {
			return isFirstChapter && isFirstPage;
		}

		

		public boolean isLastPage() {
			return isLastChapter && isLastPage;
		}

		public PageInfo getPageInfo() {
			return mPageInfo;
		}

		public Drawable getBackPage() {
			return mPageInfo.getBackground() == null ? null : mPageInfo
					.getBackground();
		}

		public _ReaderChapterProviderI getmChapterProvider() {
			return mChapterProvider;
		}

		public void setmChapterProvider(_ReaderChapterProviderI mChapterProvider) {
			this.mChapterProvider = mChapterProvider;
		}

		// 缩小行间距
		public void setLinePaddingSmaller() {
			// Reduces the extra line gap by 2 with a floor of 0 (a gap of 1 becomes 0), saves it
			// and re-paginates. A gap already at 0 is left alone.
			int pading = getPageInfo().getPageLinePadding();
			if (pading > 0) {
				getPageInfo().setPageLineSpaceAdd(pading - 2 < 0 ? 0 : pading - 2);
				setting.setUserLinePadding(pading - 2 < 0 ? 0 : pading - 2);
				requestNewPageInfo();
			}
		}

		// 增加行间距
		public void setLinePaddingLeager() {
			// Raises the gap by 2, up to 36 (35 becomes 36). At 36 nothing changes.
			int pading = getPageInfo().getPageLinePadding();
			if (pading < 36) {
				getPageInfo().setPageLineSpaceAdd(
						pading + 2 > 36 ? 36
								: pading + 2);
				setting.setUserLinePadding(pading + 2 > 36 ? 36
						: pading + 2);
				requestNewPageInfo();
			}
		}

		/**
		 * Applies the measured view size to page info and refreshes the cached line gap. It then
		 * pushes the new max width, font size and line count to every existing reader so all three
		 * chapters paginate alike. initReader rebuilds the pages from mCurrentPosition, so the
		 * text offset at the top of the page survives a font, spacing or size change.
		 */
		private void requestNewPageInfo() {
			getPageInfo().setHeight(getMeasuredHeight());
			getPageInfo().setWidth(getMeasuredWidth());

			mPageLinePadding = getPageInfo().getLinePadding();

			if (mReader != null) {
				mReader.setMaxWidth(getPageInfo().getMaxWidth());
				mReader.setFontSize(getPageInfo().getFontSize());
				mReader.setLineCount(getPageInfo().getLineCount());
			}

			if (mPreChapterReader != null) {
				mPreChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
				mPreChapterReader.setFontSize(getPageInfo().getFontSize());
				mPreChapterReader.setLineCount(getPageInfo().getLineCount());
			}
			if (mNextChapterReader != null) {
				mNextChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
				mNextChapterReader.setFontSize(getPageInfo().getFontSize());
				mNextChapterReader.setLineCount(getPageInfo().getLineCount());
			}
			initReader();
			postInvalidate();
		}

		public void requestChapter(ChapterInfo ch) {
			// Jumps to an arbitrary chapter, or shows a toast when ch is null. The main reader is
			// opened at the chapter's saved position, but mCurrentPosition is reset to 0, so
			// initReader shows the first page.
			if (ch == null) {
				Toast.makeText(getContext(), "没有找到您需要的章节", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 需要修改章节基础信息
				mCurChapter = ch;
				mReader = new StringReader(ch.getChapter_content(), ch
						.getPosition());
				mReader.setMaxWidth(getPageInfo().getMaxWidth());
				mReader.setFontSize(getPageInfo().getFontSize());
				mReader.setLineCount(getPageInfo().getLineCount());
				mPreChapter = mChapterProvider.requestPreChapter(mCurChapter);
				mNextChapter = mChapterProvider.requestNextChapter(mCurChapter);
				isFirstChapter = mPreChapter == null;
				isLastChapter = mNextChapter == null;
				if (!isFirstChapter) {
					// 建立前书阅读器
					mPreChapterReader = new StringReader(mPreChapter
							.getChapter_content(), 0);
					// 设置与主Reader同步
					mPreChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
					mPreChapterReader.setFontSize(getPageInfo().getFontSize());
					mPreChapterReader.setLineCount(getPageInfo().getLineCount());
				}
				if (!isLastChapter) {
					// 建立后书的阅读器
					mNextChapterReader = new StringReader(mNextChapter
							.getChapter_content(), 0);
					mNextChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
					mNextChapterReader.setFontSize(getPageInfo().getFontSize());
					mNextChapterReader.setLineCount(getPageInfo().getLineCount());
				}
				mCurrentPosition = 0;
				initReader();
			}
		}

		public boolean isFirstChapter() {
			return isFirstChapter;
		}

		public boolean isLastChapter() {
			return isLastChapter;
		}

		public int getCurrentProcess() {
			// Reading progress as a whole percent of the chapter. It is 0 at offset 0 and 100 when
			// the current page ends at the file end. Otherwise it is the start offset times 100
			// divided by the file size, rounded down, so 7400 of 20000 gives 37.
			if (mCurrentPosition == 0) {
				return 0;
			} else if (mLastPagePosition == getFileSize()) {
				return 100;
			} else {
				int result = mCurrentPosition * 100;
				result /= getFileSize();
				return result;
			}
		}

		public ChapterInfo getCurrentChapter() {
			return mCurChapter;
		}

		public int getCurrentPosition() {
			return mCurrentPosition;
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// When the measured size differs from the cached page size, the three page bitmaps and
			// their canvases are reallocated at the new size. The background is then stretched to
			// fill the view and the pages are re-laid out. Any exception in these steps is printed
			// and swallowed, leaving the remaining steps undone.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// 判断父类是否重新绘制了宽高
			if (getMeasuredHeight() != mPageHeight
					|| getMeasuredWidth() != mPageWidth) {
				mPageWidth = getMeasuredWidth();
				mPageHeight = getMeasuredHeight();
				try {
					currentPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
							Bitmap.Config.ARGB_8888);
					forePage = Bitmap.createBitmap(mPageWidth, mPageHeight,
							Bitmap.Config.ARGB_8888);
					nextPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
							Bitmap.Config.ARGB_8888);

					currentcanvas = new Canvas(currentPage);
					forecanvas = new Canvas(forePage);
					nextcanvas = new Canvas(nextPage);

					getPageInfo().getBackground().setBounds(0, 0,
							getMeasuredWidth(), getMeasuredHeight());

					requestNewPageInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			// Repeats onMeasure's size check and reallocation, here without catching exceptions.
			// It does work only when the cached size no longer matches the measured one.
			super.onLayout(changed, left, top, right, bottom);
			// 判断父类是否重新绘制了宽高
			if (getMeasuredHeight() != mPageHeight
					|| getMeasuredWidth() != mPageWidth) {
				mPageWidth = getMeasuredWidth();
				mPageHeight = getMeasuredHeight();

				currentPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
						Bitmap.Config.ARGB_8888);
				forePage = Bitmap.createBitmap(mPageWidth, mPageHeight,
						Bitmap.Config.ARGB_8888);
				nextPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
						Bitmap.Config.ARGB_8888);

				currentcanvas = new Canvas(currentPage);
				forecanvas = new Canvas(forePage);
				nextcanvas = new Canvas(nextPage);

				getPageInfo().getBackground().setBounds(0, 0, getMeasuredWidth(),
						getMeasuredHeight());

				requestNewPageInfo();
			}
		}

	}
