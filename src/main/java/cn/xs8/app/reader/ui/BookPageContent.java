/*
 * Renders a paged chapter reader as a view that holds three ReaderLayout objects (previous,
 * current and next chapter) and three page bitmaps (previous, current and next page), so most page
 * turns only rotate references and redraw one bitmap. onMeasure builds the layouts and bitmaps
 * once the size is known, then init and initReader lay out the current chapter, fetch its
 * neighbours from the ReaderChapterProvider and pre-render the adjacent pages. nextPage and
 * previousPage move within the current layout and fall through to nextChapter or previousChapter
 * at a chapter edge; those rotate the layouts and ask the provider or the OnBookReadListener for
 * the following chapter. Font, spacing, background and isFan changes re-lay out all three layouts
 * from the saved position through changeConfig or initReader.
 */
package cn.xs8.app.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import cn.xs8.app.reader.comment.Constant;
import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.content.PageInfo;
import cn.xs8.app.reader.setting.Setting;
import cn.xs8.app.reader.ui.graphics.ReaderLayout;
import cn.xs8.app.reader.util.CharsetUtil;
import cn.xs8.app.reader.util.PpUtils;
import cn.xs8.app.reader.wrap.ReaderChapterProvider;
import cn.xs8.app.utils.GeneralUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint({ "DrawAllocation", "ViewConstructor" })
public class BookPageContent extends View {
	private static final String TAG = "C_BookPageContent_2";
	private boolean DEBUG = false;
	/** 标记flag,标明翻到上一页还是下一页,或者为无立即操作 */
	static int FLAG_OP_NEXTPAGE = 0x1, FLAG_OP_FOREPAGE = 0x2;
	static int FLAG_OP_NONE = 0x1 << 2;
	// Covers the three operation bits 0x1, 0x2 and 0x4, so setFlags with this mask replaces
	// whichever operation was stored before.
	static int FLAG_OP_MASK = 0x7;
	int mFlag = 0;
	/** 页面内容宽高 */
	int mPageWidth, mPageHeight;
	// Each layout holds one chapter. The page-turn code checks isAvailable() before using a
	// neighbour, and calls disable() on a layout as soon as it is rotated into an empty neighbour
	// slot.
	ReaderLayout currentLayout;
	ReaderLayout previousLayout;
	ReaderLayout nextLayout;
	ChapterInfo mNextChapter;
	ChapterInfo mPreChapter;
	ChapterInfo mCurChapter;
	// True when the provider returned null for that neighbour, false when it returned a chapter;
	// read by isFirstPage, isLastPage and the pre-render steps.
	boolean hasLoadedNextChapter = false;
	boolean hasLoadedPreviousChapter = false;
	boolean isLastPage = false;
	boolean isFirstPage = false;
	// Page turns swap these references rather than copying pixels; after a forward turn the bitmap
	// that was the previous page becomes the next page and is redrawn.
	Bitmap mCurrentPage;
	Bitmap mPreviousPage;
	Bitmap mNextPage;
	Paint mFooterPaint;
	// Static, so every instance shares it and each constructor replaces it.
	static PageInfo mPageInfo;
	OnBookReadListener mListener;
	ReaderChapterProvider mChapterProvider;
	// Text position reported by currentLayout.getPosition(), captured on every page turn and
	// config change.
	int mCurrentPosition = 0;

	Setting setting;
	// Read from the saved preference once at construction; fajian flips and saves it, while the
	// layout code reads GeneralUtil.getFan directly.
	boolean isFan = GeneralUtil.getFan(getContext());

	// Only sets up page metrics: 16dp margins, the user font converted from sp, 10sp header and
	// 22sp chapter-name sizes. Layouts and bitmaps are created later in onMeasure, so no page
	// method may be called before the first measure.
	public BookPageContent(Context context, ChapterInfo currentChapter,
			ReaderChapterProvider provider) {
		super(context);
		mChapterProvider = provider;
		mCurChapter = currentChapter;
		setting = Setting.getInstance(context);
		int margin = PpUtils.dip2px(getContext(), 16);

		mPageInfo = new PageInfo(
				0,
				0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
						Constant.FONT_SIZE_USER, getResources()
								.getDisplayMetrics()), setting.getTextColor());
		mPageInfo.setPadding(margin, margin, margin, margin);
		mPageInfo.pageHeaderFontSize = getPx(10);
		mPageInfo.chapterNameFontSize = getPx(22);
		mPageInfo.setPageLineSpaceAdd(setting.getUserLinePadding());
		mPageInfo.setBackground(getResources().getDrawable(
				setting.getUserBackground()));
	}

	// Must run after onMeasure has created the layouts and bitmaps, because initReader draws into
	// them.
	private void init() {
		setFlags(FLAG_OP_NONE, FLAG_OP_MASK);
		mFooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFooterPaint.setTextSize(mPageInfo.pageHeaderFontSize);
		initColor();
		initReader();
	}

	// Draws the clock at the left and progress at the right on one baseline halfway into the
	// bottom padding. With height 1000, bottom padding 48 and descent 5 the baseline is 1000 - 24
	// - 5 = 971, and the right text reads like "3/120 第5页".
	protected void drawFooterInfo(Canvas canvas) {
		// 绘制时间
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",
				Locale.CHINA);
		String dateString = formatter.format(new Date(System
				.currentTimeMillis()));
		mFooterPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(
				dateString,
				getPageInfo().getPaddingLeft(),
				mPageHeight - getPageInfo().getPaddingBottom() / 2
						- mFooterPaint.descent(), mFooterPaint);
		// 绘制章节信息
		mFooterPaint.setTextAlign(Paint.Align.RIGHT);

		String readProcess = String.format(
				"%s/%s 第%s页",
				mChapterProvider.getCurrentChapter(mCurChapter.getChapter_id()),
				mChapterProvider.getChapterCount(),
				currentLayout.getCurrentPageHuman());
		canvas.drawText(
				readProcess,
				mPageWidth - getPageInfo().getPaddingRight(),
				mPageHeight - getPageInfo().getPaddingBottom() / 2
						- mFooterPaint.descent(), mFooterPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int pageWidth = MeasureSpec.getSize(widthMeasureSpec);
		int pageHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Rebuilds when the width or the height differs from the stored size, as on the first
		// measure from 0×0, on rotation, or when one dimension alone changes.
		if (mPageWidth != pageWidth || mPageHeight != pageHeight) { // 第一次，或者横竖屏切换时
			mPageHeight = pageHeight;
			mPageWidth = pageWidth;
			currentLayout = new ReaderLayout(mPageWidth, mPageHeight, mPageInfo);
			previousLayout = new ReaderLayout(mPageWidth, mPageHeight,
					mPageInfo);
			nextLayout = new ReaderLayout(mPageWidth, mPageHeight,
					mPageInfo);
			// The old bitmaps are recycled before new ones are allocated at the new size. RGB_565
			// uses 2 bytes per pixel, so a 1080×1920 page takes about 4.1 MB, about 12.4 MB for
			// all three.
			clear();
			mCurrentPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
					Bitmap.Config.RGB_565);
			mPreviousPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
					Bitmap.Config.RGB_565);
			mNextPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
					Bitmap.Config.RGB_565);
			init();
		}
	}

	// next() returning false means the layout could not advance, so control moves to nextChapter.
	public void nextPage() {
		if (currentLayout.next()) {
			drawNextPage();
		} else {
			nextChapter();
		}
	}

	// Runs after the layout has moved forward. Bitmaps rotate as previous ← current ← next, so
	// A,B,C becomes B,C,A, and the freed bitmap A receives the new next page: the following page
	// of this chapter, or the first page of the next chapter when this is its last page.
	private void drawNextPage() {
		if (!currentLayout.isLastPage()) {
			mCurrentPosition = currentLayout.getPosition();
			// 重新绘制
			Bitmap temp = mPreviousPage;
			mPreviousPage = mCurrentPage;
			mCurrentPage = mNextPage;
			mNextPage = temp;

			currentLayout.drawNext(mNextPage);
		} else if (!isBookEnd() && nextLayout.isAvailable()) {
			mCurrentPosition = currentLayout.getPosition();
			Bitmap temp = mPreviousPage;
			mPreviousPage = mCurrentPage;
			mCurrentPage = mNextPage;
			mNextPage = temp;
			nextLayout.drawCurrent(mNextPage);
		} else {
			mCurrentPosition = currentLayout.getPosition();
			Bitmap temp = mPreviousPage;
			mPreviousPage = mCurrentPage;
			mCurrentPage = mNextPage;
			mNextPage = temp;
			// At the book end or with no next chapter ready, the recycled bitmap keeps stale
			// pixels and the next slot is marked unavailable, so the following nextChapter call
			// asks the listener for it.
			nextLayout.disable();
		}
	}

	public void nextChapter() {
		if (isBookEnd()) {
			if (mListener != null) {
				mListener.onBookEnd();
			}
		} else if (!nextLayout.isAvailable()) {
			if (mListener != null) {
				// Passes false here and true in previousChapter, which tells the listener which
				// direction the request is for.
				mListener.onRequestNewChapter(
						String.valueOf(mCurChapter.getChapter_id()), false);
			}
		} else {
			// *后移
			mPreChapter = mCurChapter;
			mCurChapter = mNextChapter;

			// The old previous layout becomes the empty next slot and stays disabled until new
			// text is set.
			ReaderLayout temp = previousLayout;
			previousLayout = currentLayout;
			currentLayout = nextLayout;
			nextLayout = temp;
			nextLayout.disable();

			mNextChapter = mChapterProvider.requestNextChapter(mCurChapter);
			if (mNextChapter != null) {
				if (GeneralUtil.getFan(getContext())) {
					nextLayout.setText(
							CharsetUtil.charsetToF(mNextChapter
									.getChapter_content()),
							CharsetUtil.charsetToF(mNextChapter
									.getChapter_title()), "");
				} else {
					nextLayout.setText(mNextChapter.getChapter_content(),
							mNextChapter.getChapter_title(), "");
				}
			} else {
				// There is no text for the following chapter, so the listener is asked to preload
				// it, unless the provider reports the current chapter as the last one.
				int nextChapterId = mChapterProvider
						.getNextChapterId(mCurChapter.getChapter_id());
				// *如果不是最后一章，则预加载下一章内容
				if (!mChapterProvider.isLastChapter(mCurChapter.getChapter_id())) {
					if (mListener != null) {
						mListener.onPreloadChapter(null,
								String.valueOf(nextChapterId));
					}
				}
			}
			// The bitmap pre-rendered from the old next layout becomes the current page, which
			// matches the layout now current, and the page after it is drawn into the freed
			// bitmap.
			drawNextPage();
		}
	}

	public void previousPage() {
		if (currentLayout.previous()) {
			Log.d(TAG, "--> previousPage");
			drawPreviousPage();
		} else {
			Log.d(TAG, "--> previousChapter");
			previousChapter();
		}
	}

	// Mirror of drawNextPage: A,B,C becomes C,A,B, and the freed bitmap receives the page before
	// the new current one, from this chapter or, on its first page, from the previous chapter.
	private void drawPreviousPage() {
		if (!currentLayout.isFirstPage()) {
			mCurrentPosition = currentLayout.getPosition();
			Bitmap temp = mNextPage;
			mNextPage = mCurrentPage;
			mCurrentPage = mPreviousPage;
			mPreviousPage = temp;

			currentLayout.drawPrevious(mPreviousPage);
		} else if (!isBookStart() && previousLayout.isAvailable()) {
			mCurrentPosition = currentLayout.getPosition();
			Bitmap temp = mNextPage;
			mNextPage = mCurrentPage;
			mCurrentPage = mPreviousPage;
			mPreviousPage = temp;
			previousLayout.drawCurrent(mPreviousPage);
		} else {
			mCurrentPosition = currentLayout.getPosition();
			Bitmap temp = mNextPage;
			mNextPage = mCurrentPage;
			mCurrentPage = mPreviousPage;
			mPreviousPage = temp;
			// No previous chapter is ready (or this is the book start), so the slot is marked
			// unavailable and previousChapter will request it.
			previousLayout.disable();
		}
	}

	// The start of the book needs both the first chapter and the first page of the current layout.
	public void previousChapter() {
		if (mChapterProvider.isFirstChapter(mCurChapter.getChapter_id())
				&& isBookStart()) {
			if (mListener != null) {
				mListener.onBookStart();
			}
		} else if (!previousLayout.isAvailable()) {
			if (mListener != null) {
				mListener.onRequestNewChapter(
						String.valueOf(mCurChapter.getChapter_id()), true);
			}
		} else {
			// *前移
			mNextChapter = mCurChapter;
			mCurChapter = mPreChapter;
			// The old next layout becomes the empty previous slot and is disabled until its text
			// arrives.
			ReaderLayout temp = nextLayout;
			nextLayout = currentLayout;
			currentLayout = previousLayout;
			previousLayout = temp;

			previousLayout.disable();

			mPreChapter = mChapterProvider.requestPreChapter(mCurChapter);

			Log.d(TAG, "--> previousChapter: get pre chapter - "
					+ (mPreChapter != null));

			if (mPreChapter != null) {
				if (GeneralUtil.getFan(getContext())) {
					previousLayout.setText(
							CharsetUtil.charsetToF(mPreChapter
									.getChapter_content()),
							CharsetUtil.charsetToF(mPreChapter
									.getChapter_title()), "", true);
				} else {
					previousLayout.setText(mPreChapter.getChapter_content(),
							mPreChapter.getChapter_title(), "", true);
				}
			} else {
				// Preloads the chapter before this one, unless the provider reports the current
				// chapter as the first one.
				int preChapterId = mChapterProvider
						.getPreChapterId(mCurChapter.getChapter_id());
				if (!mChapterProvider.isFirstChapter(mCurChapter.getChapter_id())) {
					if (mListener != null) {
						mListener.onPreloadChapter(
								String.valueOf(preChapterId), null);
					}
				}
			}
			drawPreviousPage();
		}
	}

	// mCurrentPosition restarts at 0, but initReader draws from the chapter's own stored position.
	public void resetChapter(ChapterInfo chapterInfo) {
		mCurrentPosition = 0;
		mCurChapter = chapterInfo;
		initReader();
		invalidate();
	}

	// Called after the listener has loaded chapters. Text is set only on neighbour layouts that
	// are not yet available, so a neighbour already in place is left as it is; then the adjacent
	// bitmaps are redrawn.
	public void onPreloadChapterUpdate() {
		mPreChapter = mChapterProvider.requestPreChapter(mCurChapter);
		mNextChapter = mChapterProvider.requestNextChapter(mCurChapter);
		hasLoadedPreviousChapter = (mPreChapter == null) ? true : false;
		hasLoadedNextChapter = (mNextChapter == null) ? true : false;
		if (!hasLoadedPreviousChapter && !previousLayout.isAvailable()) {
			if (GeneralUtil.getFan(getContext())) {
				previousLayout.setText(
						CharsetUtil.charsetToF(mPreChapter.getChapter_content()),
						CharsetUtil.charsetToF(mPreChapter.getChapter_title()),
						"", true);
			} else {
				previousLayout.setText(mPreChapter.getChapter_content(),
						mPreChapter.getChapter_title(), "", true);
			}
		}
		if (!hasLoadedNextChapter && !nextLayout.isAvailable()) {
			if (GeneralUtil.getFan(getContext())) {
				nextLayout.setText(
						CharsetUtil.charsetToF(mNextChapter.getChapter_content()),
						CharsetUtil.charsetToF(mNextChapter.getChapter_title()),
						"");
			} else {
				nextLayout.setText(mNextChapter.getChapter_content(),
						mNextChapter.getChapter_title(), "");
			}
		}
		// drawPrevious returns false on the chapter's first page; the previous bitmap then shows
		// the last page of the previous chapter, index getPageCount() - 1.
		if (currentLayout.drawPrevious(mPreviousPage) == false
				&& !hasLoadedPreviousChapter) {
			previousLayout.drawCurrent(mPreviousPage,
					previousLayout.getPageCount() - 1);
		}
		if (currentLayout.drawNext(mNextPage) == false
				&& !hasLoadedNextChapter) {
			nextLayout.drawCurrent(mNextPage);
		}
	}

	// Rebuilds all three layouts from mCurChapter. Outside isFan mode, a chapter with null content
	// or title returns early, leaving every layout disabled and the bitmaps unchanged.
	protected void initReader() {
		currentLayout.disable();
		previousLayout.disable();
		nextLayout.disable();
		if (GeneralUtil.getFan(getContext())) {
			currentLayout.setText(
					CharsetUtil.charsetToF(mCurChapter.getChapter_content()),
					CharsetUtil.charsetToF(mCurChapter.getChapter_title()), "");
		} else {
			// 空章节处理
			if (mCurChapter.getChapter_content() != null
					&& mCurChapter.getChapter_title() != null) {
				currentLayout.setText(mCurChapter.getChapter_content(),
						mCurChapter.getChapter_title(), "");
			} else {
				return;
			}
		}
		mPreChapter = mChapterProvider.requestPreChapter(mCurChapter);
		mNextChapter = mChapterProvider.requestNextChapter(mCurChapter);
		hasLoadedPreviousChapter = (mPreChapter == null) ? true : false;
		hasLoadedNextChapter = (mNextChapter == null) ? true : false;
		String preId = null;
		String nextId = null;
		// A missing neighbour's id is collected only when the current chapter is not at that end
		// of the book, so the listener gets one call with null on each side that needs nothing. If
		// the previous chapter is cached and the next is not, the call is onPreloadChapter(null,
		// id of next).
		if (!hasLoadedPreviousChapter) {
			if (GeneralUtil.getFan(getContext())) {
				previousLayout.setText(
						CharsetUtil.charsetToF(mPreChapter.getChapter_content()),
						CharsetUtil.charsetToF(mPreChapter.getChapter_title()),
						"");
			} else {
				previousLayout.setText(mPreChapter.getChapter_content(),
						mPreChapter.getChapter_title(), "");
			}
		} else if (!mChapterProvider.isFirstChapter(mCurChapter.getChapter_id())) {
			preId = String.valueOf(mChapterProvider.getPreChapterId(mCurChapter
					.getChapter_id()));
		}
		if (!hasLoadedNextChapter) {
			if (GeneralUtil.getFan(getContext())) {
				nextLayout.setText(
						CharsetUtil.charsetToF(mNextChapter.getChapter_content()),
						CharsetUtil.charsetToF(mNextChapter.getChapter_title()),
						"");
			} else {
				nextLayout.setText(mNextChapter.getChapter_content(),
						mNextChapter.getChapter_title(), "");
			}
		} else if (!mChapterProvider.isLastChapter(mCurChapter.getChapter_id())) {
			nextId = String.valueOf(mChapterProvider.getNextChapterId(mCurChapter
					.getChapter_id()));
		}
		if (nextId != null || preId != null) {
			if (mListener != null) {
				mListener.onPreloadChapter(preId, nextId);
			}
		}
		// Draws the current page at the chapter's stored position, which is how changeConfig
		// returns to the same text after a re-layout.
		currentLayout.drawCurrentWithPosition(mCurrentPage,
				mCurChapter.getPosition());
		if (currentLayout.drawPrevious(mPreviousPage) == false
				&& !hasLoadedPreviousChapter) {
			previousLayout.drawCurrent(mPreviousPage,
					previousLayout.getPageCount() - 1);
		}
		if (currentLayout.drawNext(mNextPage) == false && !hasLoadedNextChapter) {
			nextLayout.drawCurrent(mNextPage);
		}
	}

	// Clears the masked bits, then ORs in the masked flag. For example, mFlag 0x3 with
	// setFlags(0x4, 0x7) gives 0x3 & ~0x7 = 0, then 0 | 0x4 = 0x4.
	public void setFlags(int flag, int mask) {
		mFlag &= ~mask;
		flag &= mask;
		mFlag |= flag;
	}

	// The position is saved into the chapter before the layouts are updated, so that initReader
	// can redraw from the same text. postInvalidate lets callers run off the UI thread.
	private void changeConfig(PageInfo pageInfo) {
		mCurrentPosition = currentLayout.getPosition();
		mCurChapter.setPosition(currentLayout.getPosition());
		currentLayout.onConfigUpdate(pageInfo);
		previousLayout.onConfigUpdate(pageInfo);
		nextLayout.onConfigUpdate(pageInfo);
		initReader();
		postInvalidate();
	}

	// Replaces View.setBackground without calling super; the background is drawn through the page
	// info instead. Any exception is printed and not rethrown.
	@SuppressLint("Override")
	@Override
	public void setBackground(Drawable background) {
		try {
			mPageInfo.setFontColor(setting.getTextColor());
			mPageInfo.setBackground(background);
			initColor();
			changeConfig(this.mPageInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 放大字体 */
	public void setFontLager() {
		int fontsize = getFontSizeBySp();
		if (fontsize >= 36) {
			fontsize = 36;
		} else {
			fontsize += 1;
		}

		if (fontsize > 36) {
			fontsize = 36;
		}
		setting.setUserFontSize(fontsize);
		mPageInfo.setFontSize(getPx(fontsize));

		changeConfig(this.mPageInfo);
	}

	/** 缩小字体 */
	public void setFontSmaller() {
		int fontsize = getFontSizeBySp();
		if (fontsize <= 12) {
			fontsize = 12;
		} else {
			fontsize -= 1;
		}

		if (fontsize < 12) {
			fontsize = 12;
		}
		setting.setUserFontSize(fontsize);
		mPageInfo.setFontSize(getPx(fontsize));
		changeConfig(this.mPageInfo);
	}

	// Saves the new isFan value before re-laying out, because initReader reads the saved
	// preference rather than this field.
	public void fajian() {
		isFan = !isFan;
		GeneralUtil.saveFan(getContext(), isFan);
		fanjian_inner();
	}

	public boolean isFan() {
		return isFan;
	}

	private void fanjian_inner() {
		initReader();
		invalidate();
	}

	private void initColor() {
		mFooterPaint.setColor(setting.getInfoTextColor());
	}

	@Deprecated
	public void resetReader() {
		// Restores the stored settings first, then reapplies font size, line spacing and
		// background from them.
		setting.reset();
		initColor();
		mPageInfo.setFontSize(getPx(setting.getUserFontSize()));
		mPageInfo.setPageLineSpaceAdd(setting.getUserLinePadding());
		mPageInfo.setBackground(getResources().getDrawable(
				setting.getUserBackground()));
		this.changeConfig(this.mPageInfo);
	}

	// The limits match the 36 and 12 sp bounds enforced by setFontLager and setFontSmaller.
	public boolean isFontSizeLagest() {
		return getFontSizeBySp() >= 36 ? true : false;
	}

	public boolean isFontSizeSmallest() {
		return getFontSizeBySp() <= 12 ? true : false;
	}

	public boolean isFirstPage() {
		return hasLoadedPreviousChapter && isFirstPage ? true : false;
	}

	public boolean isBookStart() {
		return mChapterProvider.isFirstChapter(mCurChapter.getChapter_id())
				&& currentLayout.isFirstPage() ? true : false;
	}

	public boolean isBookEnd() {
		return mChapterProvider.isLastChapter(mCurChapter.getChapter_id())
				&& currentLayout.isLastPage() ? true : false;
	}

	public boolean isLastPage() {
		return hasLoadedNextChapter && isLastPage ? true : false;
	}

	protected PageInfo getPageInfo() {
		return this.mPageInfo;
	}

	// Steps down by 2 with a floor of 0, so 1 becomes 0; at 0 nothing changes and no re-layout
	// happens.
	public void setLinePaddingSmaller() {
		int padding = getPageInfo().getPageLinePadding();
		if (padding > 0) {
			getPageInfo().setPageLineSpaceAdd(
					((padding - 2) < 0 ? 0 : (padding - 2)));
			setting.setUserLinePadding(padding - 2 >= 0 ? padding - 2 : 0);
			changeConfig(this.mPageInfo);
		}
	}

	public void setLinePaddingDefault() {
		getPageInfo().setPageLineSpaceAdd(4);
		setting.setUserLinePadding(4);
		changeConfig(this.mPageInfo);
	}

	// Steps up by 2 with a ceiling of 36, so 35 becomes 36; at 36 or more nothing changes.
	public void setLinePaddingLarger() {
		int padding = getPageInfo().getPageLinePadding();
		if (padding < 36) {
			getPageInfo().setPageLineSpaceAdd(
					((padding + 2) > 36 ? 36 : (padding + 2)));
			setting.setUserLinePadding(padding + 2 <= 36 ? padding + 2 : 36);
			changeConfig(this.mPageInfo);
		}
	}

	private boolean isHasLoadedPreviousChapter() {
		return hasLoadedPreviousChapter;
	}

	private boolean isHasLoadedNextChapter() {
		return hasLoadedNextChapter;
	}

	public ChapterInfo getCurrentChapter() {
		return mCurChapter;
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	// Each reference is set to null after recycle, so repeated calls do not recycle the same
	// bitmap twice.
	public void clear() {
		if (mCurrentPage != null) {
			mCurrentPage.recycle();
			mCurrentPage = null;
		}
		if (mPreviousPage != null) {
			mPreviousPage.recycle();
			mPreviousPage = null;
		}
		if (mNextPage != null) {
			mNextPage.recycle();
			mNextPage = null;
		}
	}

	private int getSp(int fontPx) {
		return PpUtils.px2sp(getContext(), fontPx);
	}

	private int getPx(int sp) {
		return PpUtils.sp2px(getContext(), sp);
	}

	private int getFontSizeBySp() {
		return getSp(mPageInfo.getFontSize());
	}

	public void setOnBookReadListener(OnBookReadListener listener) {
		mListener = listener;
	}

	// Releases the bitmaps and the layouts' contents; after this the view cannot draw or turn
	// pages.
	public void finish() {
		if (mCurrentPage != null) {
			mCurrentPage.recycle();
			mCurrentPage = null;
		}
		if (mPreviousPage != null) {
			mPreviousPage.recycle();
			mPreviousPage = null;
		}
		if (mNextPage != null) {
			mNextPage.recycle();
			mNextPage = null;
		}

		currentLayout.clear();
		previousLayout.clear();
		nextLayout.clear();
	}

}
