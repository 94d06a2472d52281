/*
 * Turns chapter text into three pages of lines (previous, current and next) and paints each onto
 * its own bitmap, with a status line of time, battery and chapter index drawn over the view. The
 * chapter provider supplies the current chapter and its neighbours, and each chapter gets a reader
 * whose nextPage and prePage fill a line Vector and move its character position. Page turns shift
 * the two shared positions, mCurrentPosition and mLastPagePosition. At a chapter edge, the
 * neighbouring chapter's first or last page fills the spare buffer, and turning past it switches
 * chapter. Settings changes go through requestNewPageInfo, which configures every reader and then
 * repaginates with initReader; onDrawPage must follow any change to the line lists.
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
import cn.xs8.app.reader.i._ReaderStateListener;
import cn.xs8.app.reader.setting.Setting;
import cn.xs8.app.reader.util.CharsetUtil;
import cn.xs8.app.reader.util.PpUtils;
import cn.xs8.app.reader.wrap.ReaderChapterProvider;
import cn.xs8.app.reader.wrap.StringReader;

import com.dcsdk.core.api.ApiHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * 显示一页，包含上一页内容与下一页内容用于显示 上一页，当前页，下一页
 *
 * @see #getFileSize()
 * @see #initReader()
 * @see #isFontSizeLagest()
 * @see #isFontSizeSmallest()
 * @see #isLastPage()
 * @see #isFirstPage()
 *
 */
@SuppressLint({"DrawAllocation", "ViewConstructor"})
public class C_BookPageContent extends View implements _ReaderStateListener {
    /**
     * 标志位，默认值为下一页，用于初始化时使用
     */
    static int FLAG_OP_NEXTPAGE = 1 << 0;
    /**
     * 标志位，默认值为上一页，用于初始化时使用
     */
    static int FLAG_OP_FOREPAGE = 1 << 1;
    /**
     * 标志位，无操作，用于初始化时使用
     */
    static int FLAG_OP_NONE = 1 << 2;
    /**
     * 标志位掩码，用于初始化时使用
     */
    static int FLAG_OP_MASK = FLAG_OP_FOREPAGE | FLAG_OP_NEXTPAGE | FLAG_OP_NONE;
    /**
     * 下一页对应的位图用于翻页操作
     */
    Bitmap nextPage;
    /**
     * 上一页对应的位图，用于翻页操作，当初始化时使用
     */
    Bitmap forePage;
    /**
     * 当前页对应的位图，用于翻页操作
     */
    Bitmap currentPage;

    // When true, nextPage, nextChapter and preChapter print trace lines to standard output.
    private boolean DEBUG = false;

    /**
     * 标志位,初始化时使用
     */
    int mFlag = 0;

    /**
     * 当前页的StringList,不能为NULL
     */
    Vector<String> mCurrentStrings = new Vector<String>();
    /**
     * 下一页的StringList,不能为NULL
     */
    Vector<String> mNextStrings = new Vector<String>();
    /**
     * 上一页的StringList,不能为NULL
     */
    Vector<String> mPreStrings = new Vector<String>();
    /**
     * 跳转时临时载入数据用的StringList
     */
    Vector<String> mTempStrings = new Vector<String>();
    /**
     * 当前页的开始位置
     */
    int mCurrentPosition = 0;
    /**
     * 当前页的结束位置，即下一页的开始位置
     */
    int mLastPagePosition = 0;
    /**
     * 是否是最后一个章节
     */
    boolean isLastChapter = false;
    /**
     * 是否是第一个章节
     */
    boolean isFirstChapter = false;
    /**
     * 是否是最后一页
     */
    boolean isLastPage = false;
    /**
     * 是否是第一页
     */
    boolean isFirstPage = false;
    // Its colour is kept in step with setting.getBackageColor() by initColor.
    Paint mDrawbackgroundPaint;
    /**
     * 绘制电池电量的画笔
     */
    Paint mDrawBattery;
    /**
     * 绘制时间的画笔
     */
    Paint mDrawTimePaint;
    /**
     * 绘制章节标题的画笔
     */
    Paint mChapterTitlePaint;
    /**
     * 绘制章节数目的画笔
     */
    Paint mDrawChapterPosiontPaint;

    /**
     * 日历
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * 电池电量
     */
    int level;
    /**
     * 刷新时间
     */
    long updataTime = 0;
    /**
     * 是否繁简体替换
     */
    boolean isFan = false;

    // Created in init; the page bitmaps are painted through currentcanvas, forecanvas and
    // nextcanvas instead.
    Canvas mTempCanvas;
    // Shared settings object that supplies text and info colours, font size, line spacing,
    // background and day/night mode; its setters store the user's choices.
    Setting setting;

    // Holds page geometry, font, text paint and background; requestNewPageInfo pushes its max
    // width, font size and line count into each reader.
    PageInfo mPageInfo;
    // Mirror of the view size; onMeasure and onLayout compare it with the real size to decide when
    // the bitmaps must be rebuilt.
    int mPageWidth;
    int mPageHeight;
    // Vertical offset added to every text line; the chapter title is drawn 6 px above it.
    int mPageTitleTop;
    int mPageBottomSize;
    // Extra gap added after each line in onDrawPage; refreshed from mPageInfo by
    // requestNewPageInfo.
    float mPageLinePadding;
    // Reader for the current chapter; the neighbour readers replace it on a chapter change, and
    // fanjian_inner rebuilds it.
    _ReaderI mReader;
    // Each canvas wraps one page bitmap, so it has to be rebuilt whenever that bitmap is replaced.
    Canvas currentcanvas;
    Canvas forecanvas;

    Canvas nextcanvas;

    /**
     * 章节提供者，用于获取前一章，当前章与后一章
     */
    ReaderChapterProvider mChapterProvider;
    // A null previous or next chapter marks the book's edge and drives isFirstChapter and
    // isLastChapter.
    ChapterInfo mCurChapter;
    ChapterInfo mPreChapter;
    ChapterInfo mNextChapter;

    /**
     * 读取前一章内容用前一章节对象
     */
    _ReaderI mPreChapterReader;
    /**
     * 读取下一章内容用的后一章节对象
     */
    _ReaderI mNextChapterReader;

    // Optional target for the forwarded reader callbacks; it may stay null.
    _ReaderStateListener readerStateListener;

    /**
     * 构造函数
     *
     * @param context        上下文环境
     * @param currentChapter 当前章节
     * @param provider       章节提供者
     */
    public C_BookPageContent(Context context, ChapterInfo currentChapter, ReaderChapterProvider provider) {
        // Settings must be loaded first, because the PageInfo built below takes its text colour
        // and line spacing from them.
        super(context);

        setting = Setting.getInstance(context);
        // 设置全局信息设置项
        mPageInfo = new PageInfo(0, 0, getPx(Constant.FONT_SIZE_USER),
                setting.getTextColor());
        // The paddings are raw pixel values, while the title offset and bottom size are converted
        // from dp.
        mPageInfo.setPadding(36, 36, 0, 0);
        mPageInfo.setmPageTitleTop(PpUtils.dip2px(getContext(), 25));
        mPageInfo.setmPageBottomSize(PpUtils.dip2px(getContext(), 32));
        mPageInfo.setPageLineSpaceAdd(setting.getUserLinePadding());
        // 设置全局信息设置项

        mPageWidth = mPageInfo.getWidth();
        // These copies come from mPageInfo as it is built here; onMeasure and onLayout later
        // replace width and height with the view's real size.
        mPageHeight = mPageInfo.getHeight();
        mPageTitleTop = mPageInfo.getmPageTitleTop();
        mPageBottomSize = mPageInfo.getmPageBottomSize();
        mPageLinePadding = mPageInfo.getLinePadding();

        // The current reader starts at the chapter's saved position, and it needs the width, font
        // size and line count before it can lay out lines.
        mReader = new StringReader(currentChapter.getChapter_content(), currentChapter.getPosition());
        mReader.setMaxWidth(mPageInfo.getMaxWidth());
        mReader.setFontSize(mPageInfo.getFontSize());
        mReader.setLineCount(mPageInfo.getLineCount());

        mChapterProvider = provider;

        // 设置当前章，前一章与后一章
        mCurChapter = currentChapter;
        // The provider's answer decides the chapter-edge flags, and only non-null neighbours get a
        // reader.
        mPreChapter = provider.requestPreChapter(mCurChapter);
        mNextChapter = provider.requestNextChapter(mCurChapter);

        isFirstChapter = mPreChapter == null ? true : false;

        isLastChapter = mNextChapter == null ? true : false;
        // 设置当前章，前一章与后一章

        if (!isFirstChapter) {
            // 如果不是第一章
            mPreChapterReader = new StringReader(
                    mPreChapter.getChapter_content(), 0);
            mPreChapterReader.setMaxWidth(mPageInfo.getMaxWidth());
            mPreChapterReader.setFontSize(mPageInfo.getFontSize());
            mPreChapterReader.setLineCount(mPageInfo.getLineCount());
        }
        // Neighbour readers start at 0; loadInPreChapter later reads the previous one backward
        // from its end.
        if (!isLastChapter) {
            // 如果不是最后一章
            mNextChapterReader = new StringReader(
                    mNextChapter.getChapter_content(), 0);
            mNextChapterReader.setMaxWidth(mPageInfo.getMaxWidth());
            mNextChapterReader.setFontSize(mPageInfo.getFontSize());
            mNextChapterReader.setLineCount(mPageInfo.getLineCount());
        }
        // init pages through mReader via initReader, so the readers above must exist first.
        init();
    }

    /**
     * 初始化Page页面具体内容，画笔以及页面等
     */
    private void init() {
        // Clears the operation bits and sets FLAG_OP_NONE.
        setFlags(FLAG_OP_NONE, FLAG_OP_MASK);
        // Recycles any old bitmaps and empties the three line lists; on the first call the bitmaps
        // are still null.
        finish();
        // Small placeholders, so that onDrawPage, reached through setBackground and initReader
        // below, has canvases before onMeasure creates full-size bitmaps.
        currentPage = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        forePage = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        nextPage = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        currentcanvas = new Canvas(currentPage);
        forecanvas = new Canvas(forePage);
        nextcanvas = new Canvas(nextPage);
        mDrawbackgroundPaint = new Paint();
        mDrawbackgroundPaint.setAntiAlias(true);

        mDrawBattery = new Paint();
        mDrawBattery.setAntiAlias(true);
        mDrawBattery.setTextAlign(Paint.Align.RIGHT);
        // The 22 is overwritten at once by the 12 dp size; the same holds for the three paints
        // below.
        mDrawBattery.setTextSize(22);
        mDrawBattery.setTextSize(PpUtils.dip2px(getContext(), 12));

        mDrawTimePaint = new Paint();
        mDrawTimePaint.setAntiAlias(true);
        mDrawTimePaint.setTextAlign(Paint.Align.LEFT);
        mDrawTimePaint.setTextSize(22);
        mDrawTimePaint.setTextSize(PpUtils.dip2px(getContext(), 12));

        mChapterTitlePaint = new Paint();
        mChapterTitlePaint.setAntiAlias(true);
        mChapterTitlePaint.setTextAlign(Paint.Align.CENTER);
        mChapterTitlePaint.setTextSize(22);
        mChapterTitlePaint.setTextSize(PpUtils.dip2px(getContext(), 12));

        mDrawChapterPosiontPaint = new Paint();
        mDrawChapterPosiontPaint.setAntiAlias(true);
        mDrawChapterPosiontPaint.setTextAlign(Paint.Align.CENTER);
        mDrawChapterPosiontPaint.setTextSize(22);
        mDrawChapterPosiontPaint.setTextSize(PpUtils.dip2px(getContext(), 12));

        mTempCanvas = new Canvas();

        // The overridden setBackground calls initColor and onDrawPage, so all paints and canvases
        // must be created before this point.
        if (mPageInfo.getBackground() != null)
            setBackground(mPageInfo.getBackground());

        // The reader was built at the chapter's saved position, so paging resumes there.
        mCurrentPosition = mReader.getCurrentPosition();
        // The user's chosen background replaces whatever mPageInfo held.
        setBackground(this.getResources().getDrawable(
                setting.getUserBackground()));
        initColor();
        // Fills the previous, current and next lists starting at mCurrentPosition, then paints
        // them.
        initReader();
        level = getPageInfo().level;
    }

    /**
     * @see #onDraw(Canvas)
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The status line is drawn over the default view content.
        super.dispatchDraw(canvas);
        drawLeve(canvas);
    }

    /**
     * 绘制时间与电池电量等信息所调用
     *
     * @param canvas
     */
    @SuppressLint("SimpleDateFormat")
    private void drawLeve(Canvas canvas) {
        // Time is left-aligned and battery right-aligned, both on the baseline mPageHeight - 12.
        // updataTime is set from nanoTime so that updata can throttle redraws.
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(new Date(System.currentTimeMillis()));
        canvas.drawText("时间: " + dateString, getPageInfo().getPaddingLeft() + 12, mPageHeight - 12, mDrawTimePaint);
        canvas.drawText("电量: " + level + "%", mPageWidth - 12
                - getPageInfo().getPaddingRight(), mPageHeight - 12, mDrawBattery);
        updataTime = System.nanoTime();

        // Shows the current chapter's index over the chapter count, centred at half the width (720
        // px wide gives x = 360).
        canvas.drawText("章节: "
                + mChapterProvider.getCurrentChapter(mCurChapter.getChapter_id())
                + " /" + mChapterProvider.getChapterCount(), mPageWidth >> 1,
                mPageHeight - 12, mDrawChapterPosiontPaint);
    }

    /**
     * 翻页操作
     */
    public void nextPage() {
        // Only logs when both flags are set; it does not change the flow.
        if (isFirstPage && isLastPage)
            if (DEBUG)
                System.out.println("T_BookPageContent.nextPage()-->isFirstPage:"
                        + isFirstPage + "isLastPage:" + isLastPage);
        // On the chapter's last page a forward turn moves to the next chapter, or tells the
        // listener there is none.
        if (isLastPage) {
            nextChapter();
        } else {

            // The old end position becomes the new start. prePage refills the previous buffer
            // backward from it, and nextPage fills the current one forward, leaving the reader at
            // the new end. For example, a page covering 0–420 is followed by a start of 420 and an
            // end of perhaps 850.
            if (isFirstPage) {
                mCurrentPosition = mLastPagePosition;
                mReader.prePage(mPreStrings, mCurrentPosition);
                mReader.nextPage(mCurrentStrings, mCurrentPosition);
                mLastPagePosition = mReader.getCurrentPosition();
                isFirstPage = false;
                if (mReader != null)
                    if (mReader.isLastPage()) {
                        isLastPage = true;
                        loadInNextChapter(0);
                    } else {
                        isLastPage = false;
                        mReader.nextPage(mNextStrings, mLastPagePosition);
                    }
            }
            // 一般的翻页，先获取上一页，后获取当前页，再获取下一页
            // 最后设置新的位置
            else {
                if (DEBUG)
                    System.out
                            .println("C_BookPageContent.nextPage()-->noinit reader in mid");

                // Same shift as the first-page branch: old end becomes new start, then the
                // previous, current and next buffers are refilled around it.
                mCurrentPosition = mLastPagePosition;
                mReader.prePage(mPreStrings, mCurrentPosition);
                mReader.nextPage(mCurrentStrings, mCurrentPosition);
                mLastPagePosition = mReader.getCurrentPosition();
                isFirstPage = false;
                if (mReader.isLastPage()) {
                    isLastPage = true;
                    loadInNextChapter(0);

                    if (DEBUG)
                        System.out
                                .println("C_BookPageContent.nextPage()-->noinit reader in mid and this chapter is last page");

                } else {
                    isLastPage = false;
                    // A failure here is printed, and the turn still completes with whatever
                    // mNextStrings holds.
                    try {
                        mReader.nextPage(mNextStrings, mLastPagePosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Repaints all three bitmaps and only then reports the turn, so the listener sees the
            // new state.
            onDrawPage();
            onReaderNext(mCurChapter);
        }
    }

    /**
     * 更前一页操作
     */
    public void prePage() {
        if (isLastPage)
            ;
        // On the chapter's first page a backward turn moves to the previous chapter, or tells the
        // listener there is none.
        if (isFirstPage) {
            preChapter();
        } else {
            if (isLastPage) {
                // The page that was current becomes the next one, and its start becomes the end of
                // the new current page, which prePage reads backward.
                mReader.nextPage(mNextStrings, mCurrentPosition);

                mLastPagePosition = mCurrentPosition;

                mReader.prePage(mCurrentStrings, mLastPagePosition);
                mCurrentPosition = mReader.getCurrentPosition();

                isLastPage = false;

                // If a previous page exists in this chapter, it is read backward. When that read
                // reaches the chapter start, the page is re-read forward from there, matching how
                // forward paging split it.
                if (!mReader.isFirstPage()) {

                    mReader.prePage(mPreStrings, mCurrentPosition);

                    if (mReader.isFirstPage()) {
                        mReader.nextPage(mPreStrings, mReader.getCurrentPosition());
                    }

                    isFirstPage = false;
                } else {
                    // At the chapter start, the previous buffer gets the previous chapter's last
                    // page.
                    isFirstPage = true;
                    loadInPreChapter();
                }

            } else {

                // Same backward shift as above: current becomes next, and the new current page is
                // read backward from the old start.
                mReader.nextPage(mNextStrings, mCurrentPosition);
                mLastPagePosition = mCurrentPosition;

                mReader.prePage(mCurrentStrings, mLastPagePosition);
                mCurrentPosition = mReader.getCurrentPosition();

                isLastPage = false;

                // When the backward read hits the chapter start, the current page is re-read
                // forward from there and the next page recomputed from its end, so boundaries
                // match those of forward paging; the previous buffer then gets the previous
                // chapter's last page.
                if (mReader.isFirstPage()) {
                    mReader.nextPage(mCurrentStrings, mCurrentPosition);

                    mLastPagePosition = mReader.getCurrentPosition();
                    mReader.nextPage(mNextStrings, mLastPagePosition);

                    loadInPreChapter();
                    isFirstPage = true;

                } else {
                    mReader.prePage(mPreStrings, mCurrentPosition);
                    isFirstPage = false;
                }
            }

            // Realigns the previous buffer when the reader sits at the chapter start but the
            // current page is not the first.
            if (mReader.isFirstPage() && !isFirstPage) {
                mReader.nextPage(mPreStrings, mReader.getCurrentPosition());
            }

            // Repaints all three bitmaps, then reports the backward turn.
            onDrawPage();
            onReaderPre(mCurChapter);
        }
    }

    /**
     * 初始化阅读器，多用于调用加大，减小，繁简体转换，上一章，下一章，背景等操作后调用
     */
    private void initReader() {
        // Chooses the case by start position. For a 5000-character chapter, 0 gives the first
        // page, 5000 builds the last page backward from the end, and 2300 starts a page at 2300.
        isLastPage = false;
        // At the chapter start, the previous buffer comes from the previous chapter and the
        // current page is read forward from 0; the next buffer is either the next chapter's
        // opening or the following page.
        if (mCurrentPosition == 0) {
            isFirstPage = true;
            loadInPreChapter();
            mReader.nextPage(mCurrentStrings, mCurrentPosition);
            mLastPagePosition = mReader.getCurrentPosition();
            if (mReader.isLastPage()) {
                isLastPage = true;
                loadInNextChapter(0);
            } else {
                mReader.nextPage(mNextStrings, mLastPagePosition);
            }
        } else if (mCurrentPosition == getFileSize()) {
            // At the chapter end, the end is fixed at the file size and the current page is read
            // backward. If that read reaches 0, the whole chapter fits on one page.
            isLastPage = true;
            mLastPagePosition = mCurrentPosition;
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
                    mReader.nextPage(mPreStrings, mReader.getCurrentPosition());
                }
            }
        } else {
            // Mid-chapter: the previous page is read backward and realigned if it touches the
            // start, and the current and next pages are read forward.
            mReader.prePage(mPreStrings, mCurrentPosition);
            if (mReader.isFirstPage()) {
                mReader.nextPage(mPreStrings, mReader.getCurrentPosition());
            }
            mReader.nextPage(mCurrentStrings, mCurrentPosition);
            mLastPagePosition = mReader.getCurrentPosition();
            isFirstPage = false;
            if (mReader.isLastPage()) {
                loadInNextChapter(0);
                isLastPage = true;
            } else {
                isLastPage = false;
                mReader.nextPage(mNextStrings, mLastPagePosition);
            }
        }
        // Every path ends with the three bitmaps repainted.
        onDrawPage();
    }

    /**
     * 读取前一章内容
     */
    private void loadInPreChapter() {
        // Reading backward from the previous chapter's file size leaves its last page in
        // mPreStrings; in the first chapter the buffer is left as it was.
        if (!isFirstChapter) {
            mPreChapterReader.prePage(mPreStrings,
                    mPreChapterReader.getFileSize());
        }
    }

    /**
     * 读取下一章的相应内容
     *
     * @param position 读取下一内容的起始位置
     */
    private void loadInNextChapter(int position) {
        // With position 0 this loads the next chapter's first page; in the last chapter the buffer
        // is left as it was.
        if (!isLastChapter) {
            mNextChapterReader.nextPage(mNextStrings, position);
        }
    }

    /**
     * 阅读下一章
     */
    public void nextChapter() {
        // With no next chapter, only the listener is told and no state changes.
        if (isLastChapter) {
            onReaderNotNextChapter(mCurChapter);
        } else {
            // 更新新的当前章与前一章，后一章
            mCurChapter = mNextChapter;
            // The already-configured next reader becomes current, and the neighbours are then
            // looked up again relative to the new chapter.
            mReader = mNextChapterReader;
            mPreChapter = getmChapterProvider().requestPreChapter(mCurChapter);
            mNextChapter = getmChapterProvider().requestNextChapter(mCurChapter);

            isFirstChapter = mPreChapter == null ? true : false;
            isLastChapter = mNextChapter == null ? true : false;

            // 设置新的阅读器参数
            if (!isFirstChapter) {
                // 如果不是第一章
                mPreChapterReader = new StringReader(mPreChapter.getChapter_content(), 0);
                mPreChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
                mPreChapterReader.setFontSize(getPageInfo().getFontSize());
                mPreChapterReader.setLineCount(getPageInfo().getLineCount());
            }
            if (!isLastChapter) {
                // 如果不是最后一章
                mNextChapterReader = new StringReader(mNextChapter.getChapter_content(), 0);
                mNextChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
                mNextChapterReader.setFontSize(getPageInfo().getFontSize());
                mNextChapterReader.setLineCount(getPageInfo().getLineCount());
            }
            if (DEBUG)
                System.out
                        .println("C_BookPageContent.nextChapter()-->isLastChapter:"
                                + isLastChapter);
            // 设置新的阅读器参数

            // 设置后续步骤
            mCurrentPosition = 0;
            // Rebuilds all readers from chapter content at mCurrentPosition, which is 0 here, and
            // repaginates, so the new chapter opens on its first page.
            fanjian_inner();
        }
    }

    /**
     * 阅读上一章
     */
    public void preChapter() {
        if (isFirstChapter) {
            // With no previous chapter, only the listener is told and no state changes.
            onReaderNotPreChapter(mCurChapter);
        } else {

            // 更新新的当前章与前一章，后一章
            mCurChapter = mPreChapter;
            // The previous reader becomes current, and the neighbours are looked up again around
            // the new chapter.
            mReader = mPreChapterReader;

            mPreChapter = getmChapterProvider().requestPreChapter(mCurChapter);
            mNextChapter = getmChapterProvider().requestNextChapter(mCurChapter);

            isFirstChapter = mPreChapter == null ? true : false;

            isLastChapter = mNextChapter == null ? true : false;
            // 更新新的当前章与前一章，后一章

            // 设置新的阅读器参数
            if (!isFirstChapter) {
                mPreChapterReader = new StringReader(
                        mPreChapter.getChapter_content(), 0);
                mPreChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
                mPreChapterReader.setFontSize(getPageInfo().getFontSize());
                mPreChapterReader.setLineCount(getPageInfo().getLineCount());
            }
            if (!isLastChapter) {
                mNextChapterReader = new StringReader(
                        mNextChapter.getChapter_content(), 0);
                mNextChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
                mNextChapterReader.setFontSize(getPageInfo().getFontSize());
                mNextChapterReader.setLineCount(getPageInfo().getLineCount());
            }
            if (DEBUG)
                System.out
                        .println("C_BookPageContent.preChapter()-->isFirstChapter"
                                + isFirstChapter);
            // 设置新的阅读器参数

            mCurrentPosition = mReader.getFileSize();
            // The position is set to the chapter's size, so initReader takes its end branch and
            // opens on the last page.
            fanjian_inner();
        }
    }

    /**
     * 当前章设置为参数中的章，且根据前一章，后一章的内容设置相应的值，
     * 所有如果调用此方法于选择目录时，最好调用此方法设置前一章，后一章 如果调用于跳转章节功能，则无所谓
     *
     * @param currentChapter 章节对象，跳转后的章节对象
     */
    public void requestChapter(ChapterInfo currentChapter) {
        if (currentChapter == null) {
            // A null chapter only shows a toast; the current state stays as it was.
            Toast.makeText(getContext(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            // 更新新的当前章与前一章，后一章
            mCurChapter = currentChapter;
            // 设置新的阅读器参数
            mReader = new StringReader(currentChapter.getChapter_content(),currentChapter.getPosition());
            mReader.setMaxWidth(getPageInfo().getMaxWidth());
            mReader.setFontSize(getPageInfo().getFontSize());
            mReader.setLineCount(getPageInfo().getLineCount());


            // Neighbours come from the stored provider relative to the requested chapter.
            mPreChapter = mChapterProvider.requestPreChapter(mCurChapter);
            mNextChapter = mChapterProvider.requestNextChapter(mCurChapter);

            isFirstChapter = mPreChapter == null ? true : false;
            isLastChapter = mNextChapter == null ? true : false;
            // 设置新的阅读器参数
            if (!isFirstChapter) {
                // 如果不是第一章
                mPreChapterReader = new StringReader(mPreChapter.getChapter_content(), 0);
                mPreChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
                mPreChapterReader.setFontSize(getPageInfo().getFontSize());
                mPreChapterReader.setLineCount(getPageInfo().getLineCount());
            }
            if (!isLastChapter) {
                // 如果不是最后一章
                mNextChapterReader = new StringReader(mNextChapter.getChapter_content(), 0);
                mNextChapterReader.setMaxWidth(getPageInfo().getMaxWidth());
                mNextChapterReader.setFontSize(getPageInfo().getFontSize());
                mNextChapterReader.setLineCount(getPageInfo().getLineCount());
            }
            // 设置新的阅读器参数
            // 设置后续步骤
            mCurrentPosition = 0;
            // fanjian_inner rebuilds mReader at mCurrentPosition, which is 0 here, so the
            // requested chapter opens at its start.
            fanjian_inner();
        }
    }

    // Adds nothing to the default drawing; page text lives in the bitmaps that onDrawPage fills.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 将上一页、当前页与下一页的文字和章节标题绘制到各自的画布上
     *
     * @see #mPreStrings
     * @see #mCurrentStrings
     * @see #mNextStrings
     * @see #forePage
     * @see #currentPage
     * @see #nextPage
     */
    public void onDrawPage() {
        // Wipes the three bitmaps first so no stale pixels remain. Mode 0 paints the background
        // drawable on top; mode 1 fills with the solid night colour.
        forecanvas.drawColor(0xFFF1F1F1);
        currentcanvas.drawColor(0xFFF1F1F1);
        nextcanvas.drawColor(0xFFF1F1F1);

        if (getBackPage() != null && setting.getUserColorModeDayOrNight() == 0) {
            getBackPage().draw(forecanvas);
            getBackPage().draw(currentcanvas);
            getBackPage().draw(nextcanvas);

        } else if (setting.getUserColorModeDayOrNight() == 1) {
            forecanvas.drawColor(setting.getBackageColor());
            currentcanvas.drawColor(setting.getBackageColor());
            nextcanvas.drawColor(setting.getBackageColor());
        }

        for (int i = 0; i < mPreStrings.size(); i++) {

            drawLine(forecanvas, mPreStrings.get(i),
                    getPageInfo().getPaint(),
                    getPageInfo().getMaxWidth(),
                    getPageInfo().getPaddingLeft(),
                    getPageInfo().getPaddingTop()
                            + (i + 1)
                            * getPageInfo().getLineH()
                            + i * mPageLinePadding + mPageTitleTop);
        }

        for (int i = 0; i < mCurrentStrings.size(); i++) {
            drawLine(currentcanvas, mCurrentStrings.get(i),
                    getPageInfo().getPaint(),
                    getPageInfo().getMaxWidth(),
                    getPageInfo().getPaddingLeft(),
                    getPageInfo().getPaddingTop()
                            + (i + 1)
                            * getPageInfo().getLineH()
                            + i * mPageLinePadding + mPageTitleTop);
        }

        for (int i = 0; i < mNextStrings.size(); i++) {
            drawLine(nextcanvas, mNextStrings.get(i),
                    getPageInfo().getPaint(),
                    getPageInfo().getMaxWidth(),
                    getPageInfo().getPaddingLeft(),
                    getPageInfo().getPaddingTop()
                            + (i + 1)
                            * getPageInfo().getLineH()
                            + i * mPageLinePadding + mPageTitleTop);
        }

        // 重新设置为上一一章的章节
        if (isFirstPage && !isFirstChapter) {
            // When the current page is a chapter's first, the previous bitmap holds the previous
            // chapter's last page, so it carries that chapter's title, centred at half the width.
            String chapterTitle = mPreChapter.getChapter_title();
            drawLine(forecanvas, "" + chapterTitle, mChapterTitlePaint,
                    getPageInfo().getMaxWidth(), mPageWidth >> 1,
                    mPageTitleTop - 6);
        } else {
            String chapterTitle = mCurChapter.getChapter_title();
            drawLine(forecanvas, "" + chapterTitle, mChapterTitlePaint,
                    getPageInfo().getMaxWidth(), mPageWidth >> 1,
                    mPageTitleTop - 6);
        }
        // 重新设置为上一一章的章节

        // 重新设置为当前章节
        String chapter_title = mCurChapter.getChapter_title();
        // The current bitmap always carries the current chapter's title.
        drawLine(currentcanvas, "" + chapter_title, mChapterTitlePaint,
                getPageInfo().getMaxWidth(), mPageWidth >> 1, mPageTitleTop - 6);
        // 重新设置为当前章节

        // 重新设置为下一一章的章节
        if (isLastPage && !isLastChapter) {
            // On the last page, the next bitmap holds the next chapter's opening and takes its
            // title.
            String chapterTitle = mNextChapter.getChapter_title();
            drawLine(nextcanvas, "" + chapterTitle, mChapterTitlePaint,
                    getPageInfo().getMaxWidth(), mPageWidth >> 1,
                    mPageTitleTop - 6);
        } else {
            String chapterTitle = mCurChapter.getChapter_title();
            drawLine(nextcanvas, "" + chapterTitle, mChapterTitlePaint,
                    getPageInfo().getMaxWidth(), mPageWidth >> 1,
                    mPageTitleTop - 6);
        }
        // 重新设置为下一一章的章节
    }

    /**
     * @param canvas        绘制页面使用的画布
     * @param string        绘制文本内容字符串
     * @param textPaint     绘制文本内容使用的画笔
     * @param maxWidth      去除页面文本边距后的可以书写的宽度
     * @param xStart        x轴起始点，对我国人来说即左边
     * @param yStart        y轴起始点
     */
    public void drawLine(Canvas canvas, String string, Paint textPaint, float maxWidth,
                         float xStart, float yStart) {

        // Per-character widths are needed to place each character by hand when the line is
        // stretched or squeezed.
        float[] widths = new float[string.length()];
        float leng = string.length();
        String mm = string;
        textPaint.getTextWidths(string, widths);

        float sigth = textPaint.measureText(mm);
        // With a centre-aligned paint each character is drawn around its own centre, so the
        // spread-out line starts half the width to the left of xStart.
        boolean centred = textPaint.getTextAlign() == Paint.Align.CENTER;

        // A line more than two text sizes shorter than maxWidth, or exactly as wide, is drawn as
        // is. Any other line is spread or squeezed so it spans maxWidth. For example, with
        // maxWidth 600 and text size 30, a 20-character line measuring 580 is still at least 540,
        // so the 20 px gap is shared out at 1 px per character.
        if (sigth < maxWidth - textPaint.getTextSize() * 2 || sigth == maxWidth) {
            canvas.drawText(mm, xStart, yStart, textPaint);
        } else if (sigth > maxWidth) {
            // Too wide: each step shrinks by the overflow divided by the character count (620
            // against 600 over 20 characters gives 1 px).
            float dis = (sigth - maxWidth) / leng;

            float ff = 0;

            for (int i = 0; i < leng; i++) {
                canvas.drawText(mm.substring(i, i + 1), ff + xStart + (centred ? widths[i] / 2 - maxWidth / 2 : 0), yStart + 0, textPaint);
                ff += widths[i] - dis;
            }
        } else if (sigth < maxWidth) {

            // Slightly short: each step grows by the shortfall divided by the character count.
            float dis = (maxWidth - sigth) / leng;

            float ff = 0;

            for (int i = 0; i < leng; i++) {
                canvas.drawText(mm.substring(i, i + 1), ff + xStart + (centred ? widths[i] / 2 - maxWidth / 2 : 0), yStart + 0, textPaint);
                ff = ff + widths[i] + dis;
            }
        }
    }

    // Bits outside the mask are kept. With mFlag 0, setFlags(FLAG_OP_NONE, FLAG_OP_MASK) gives (0
    // & ~7) | (4 & 7) = 4.
    public void setFlags(int flags, int mask) {
        mFlag = (mFlag & ~mask) | (flags & mask);
    }

    @Override
    @SuppressLint("Override")
    public void setBackground(Drawable background) {
        // The drawable is stored in mPageInfo and painted into the page bitmaps rather than handed
        // to View. postInvalidate lets this be called off the UI thread.
        try {
            mPageInfo.setBackground(background);
            initColor();
            onDrawPage();
            this.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字体变大
     */
    public void setFontLager() {
        // Works in sp: adds 2 and caps at 36, so 35 becomes 36. The size is saved, applied in px,
        // and the pages are re-laid.
        int fontsize = getFontSizeBySp();

        if (fontsize >= 36)
            fontsize = 36;
        else
            fontsize += 2;

        if (fontsize > 36)
            fontsize = 36;

        setting.setUserFontSize(fontsize);
        mPageInfo.setFontSize(getPx(fontsize));

        try {
            requestNewPageInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字体变小
     */
    public void setFontSmaller() {
        // Subtracts 2 with a floor of 12, so 13 becomes 12, then saves the size and repaginates.
        int fontsize = getFontSizeBySp();

        if (fontsize <= 12)
            fontsize = 12;
        else
            fontsize -= 2;

        if (fontsize < 12)
            fontsize = 12;

        setting.setUserFontSize(fontsize);
        mPageInfo.setFontSize(getPx(fontsize));
        requestNewPageInfo();
    }

    /**
     * 跳到百分比跳转
     */
    public void snapToPage(int progress) {
        // Values outside 0–100 are ignored.
        if (progress < 0 || progress > 100) {
            return;
        }
        if (progress == 0) {
            mCurrentPosition = 0;
        } else {
            // The progress value is taken as a percentage of the chapter's characters. Example:
            // 8000 characters at 40 gives 3200.
            mCurrentPosition = (int) (getFileSize() * ((float) progress / 100));
        }

        // Reads forward from the target into a scratch list, then backward from where that ended,
        // so mCurrentPosition lands on a page boundary.
        mReader.nextPage(mTempStrings, mCurrentPosition);
        mReader.prePage(mCurrentStrings, mReader.getCurrentPosition());
        mCurrentPosition = mReader.getCurrentPosition();
        // Within 6 characters of either end it snaps to that end, so initReader uses its first- or
        // last-page branch. In an 8000-character chapter, 7996 becomes 8000.
        if (mCurrentPosition < 6)
            mCurrentPosition = 0;
        if (mCurrentPosition > getFileSize() - 6)
            mCurrentPosition = getFileSize();

        initReader();

        this.postInvalidate();
    }

    /**
     * 根据参数跳转到指定位置
     */
    public void searchTo(int process) {
        // Accepts any position from 0 to the chapter size inclusive and uses it as the page start
        // without snapping.
        if (process < 0 || process > getFileSize())
            return;
        mCurrentPosition = process;

        initReader();

        this.postInvalidate();
        System.out.println("T_BookPageContent.searchTo()-->" + mCurrentPosition);
    }

    /**
     * 实时更新电池电量
     */
    public void updata(int level) {
        // The level is always stored. The view is redrawn only if more than 1000 ms have passed
        // since the status line was last drawn, since the nanosecond difference is divided by 1e6.
        this.level = level;
        if ((System.nanoTime() - updataTime) / 1000 / 1000 > 1000) {
            this.postInvalidate();
        }
    }

    /**
     * 设置繁简体转换
     */
    public void fajian() {
        // Toggles the mode and rebuilds the readers and pages at the current position.
        isFan = !isFan;
        fanjian_inner();
    }

    /**
     * @return 返回true，是繁体
     */
    public boolean isFan() {
        return isFan;
    }

    /**
     * 实现繁体转换
     */
    private void fanjian_inner() {
        // With isFan set, readers are built from CharsetUtil.charsetToF content and titles pass
        // through toShort; otherwise the original content is used and titles pass through toLong.
        // The titles change on the ChapterInfo objects themselves.
        if (isFan) {
            if (mCurChapter != null) {
                mReader = new StringReader(CharsetUtil.charsetToF(mCurChapter.getChapter_content()), mCurrentPosition);
                mCurChapter.setChapter_title(CharsetUtil.toShort(mCurChapter.getChapter_title()));
            }

            if (mPreChapter != null) {
                mPreChapterReader = new StringReader(CharsetUtil.charsetToF(mPreChapter.getChapter_content()), 0);
                mPreChapter.setChapter_title(CharsetUtil.toShort(mPreChapter.getChapter_title()));
            }

            if (mNextChapter != null) {
                mNextChapterReader = new StringReader(CharsetUtil.charsetToF(mNextChapter.getChapter_content()), 0);
                mNextChapter.setChapter_title(CharsetUtil.toShort(mNextChapter.getChapter_title()));
            }
        } else {
            // The current reader keeps mCurrentPosition, and neighbour readers restart at 0.
            if (mReader != null) {
                mReader = new StringReader(mCurChapter.getChapter_content(),
                        mCurrentPosition);
                mCurChapter.setChapter_title(CharsetUtil.toLong(mCurChapter.getChapter_title()));
            }

            if (mPreChapter != null) {
                mPreChapterReader = new StringReader(mPreChapter.getChapter_content(), 0);
                mPreChapter.setChapter_title(CharsetUtil.toLong(mPreChapter.getChapter_title()));
            }

            if (mNextChapter != null) {
                mNextChapterReader = new StringReader(mNextChapter.getChapter_content(), 0);
                mNextChapter.setChapter_title(CharsetUtil.toLong(mNextChapter.getChapter_title()));
            }

        }

        // The new readers have no geometry until this call sets it and runs initReader;
        // nextChapter, preChapter and requestChapter all rely on it.
        requestNewPageInfo();
    }

    /**
     * 设置白天模式
     */
    public void setDay() {
        // Saves mode 0, which onDrawPage draws with the background drawable. Text layout is
        // unchanged, so recolouring and repainting are enough.
        setting.setUserColorModeDayOrNight(0);
        initColor();
        onDrawPage();
        postInvalidate();
    }

    /**
     * 设置夜晚模式
     */
    public void setNight() {
        // Saves mode 1, which onDrawPage fills with the solid background colour.
        setting.setUserColorModeDayOrNight(1);
        initColor();
        onDrawPage();
        postInvalidate();
    }

    /**
     * @return true是白天模式，否则夜晚模式
     */
    public boolean isDay() {
        return setting.getUserColorModeDayOrNight() == 0;
    }

    // The four info paints share one colour; the page text colour is set on mPageInfo.
    private void initColor() {
        mPageInfo.setFontColor(setting.getTextColor());

        mDrawBattery.setColor(setting.getInfoTextColor());
        mDrawTimePaint.setColor(setting.getInfoTextColor());
        mChapterTitlePaint.setColor(setting.getInfoTextColor());
        mDrawChapterPosiontPaint.setColor(setting.getInfoTextColor());
        mDrawbackgroundPaint.setColor(setting.getBackageColor());
    }

    /**
     * 恢复设置阅读器默认的设置
     */
    public void resetReader() {
        // After the settings return to defaults, font size, line spacing and background are
        // reapplied, and requestNewPageInfo repaginates.
        setting.reset();
        initColor();
        mPageInfo.setFontSize(getPx(setting.getUserFontSize()));
        mPageInfo.setPageLineSpaceAdd(setting.getUserLinePadding());
        mPageInfo.setBackground(this.getResources().getDrawable(
                setting.getUserBackground()));
        requestNewPageInfo();
    }

    /**
     * @return 文件大小，字符数
     */
    public int getFileSize() {
        // The size in characters of the current reader's text, which after conversion is the
        // converted content.
        return mReader.getFileSize();
    }

    /**
     * @return 是否达到最大值
     */
    public boolean isFontSizeLagest() {
        // Uses the same 36 sp ceiling as setFontLager.
        return getFontSizeBySp() >= 36;
    }

    /**
     * @return 是否达到最小值
     */
    public boolean isFontSizeSmallest() {
        // Uses the same 12 sp floor as setFontSmaller.
        return getFontSizeBySp() <= 12;
    }

    /**
     * @return true是第一章节的第一页
     */
    public boolean isFirstPage() {
        // True only at the very start of the book: first chapter and first page.
        return isFirstChapter && isFirstPage;
    }

    // True only at the very end of the book: last chapter and last page.
    public boolean isLastPage() {
        return isLastChapter && isLastPage;
    }

    /**
     * @return 页面基本参数设置对象获取与返回
     */
    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    // Returns mPageInfo's background, which may be null.
    public Drawable getBackPage() {
        return mPageInfo.getBackground() == null ? null : mPageInfo.getBackground();
    }

    /**
     * 设置小的行间移
     */
    public void setLinePaddingSmaller() {
        // Lowers the spacing by 2 with a floor of 0, so 1 becomes 0; at 0 nothing happens and no
        // repagination runs.
        int padding = getPageInfo().getPageLinePadding();

        if (padding > 0) {
            getPageInfo().setPageLineSpaceAdd(padding - 2 < 0 ? 0 : (padding - 2));

            setting.setUserLinePadding(padding - 2 >= 0 ? (padding - 2) : 0);

            requestNewPageInfo();
        }
    }

    /**
     * 设置大行间距
     */
    public void setLinePaddingLeager() {
        // Raises the spacing by 2 with a cap of 36, so 35 becomes 36; at 36 or more nothing
        // happens.
        int padding = getPageInfo().getPageLinePadding();
        if (padding < 36) {
            getPageInfo().setPageLineSpaceAdd(
                    padding + 2 > 36 ? 36
                            : padding + 2);

            setting.setUserLinePadding(padding + 2 <= 36 ? (padding + 2)
                    : 36);

            requestNewPageInfo();
        }
    }

    // Private accessor for the first-chapter flag.
    private boolean isFirstChapter() {
        return isFirstChapter;
    }

    private boolean isLastChapter() {
        return isLastChapter;
    }

    /**
     * @return 当前阅读进度，百分数
     */
    public int getCurrentProcess() {
        // Returns 0 at the chapter start and 100 when the current page ends at the chapter end.
        // Otherwise it is start·100/size in integer division, so 3200 of 8000 gives 40.
        return mCurrentPosition == 0 ? 0 : ((mLastPagePosition == getFileSize() ? 100
                : ((mCurrentPosition * 100) / getFileSize())));
    }

    // Returns the chapter shown now, which nextChapter, preChapter and requestChapter replace.
    public ChapterInfo getCurrentChapter() {
        return mCurChapter;
    }

    // Returns the start position of the page shown now.
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight hold the size from the last layout, so this branch runs only
        // after that size has changed.
        if (getWidth() != mPageWidth || getHeight() != mPageHeight) {
            mPageWidth = getWidth();
            mPageHeight = getHeight();

            // 宽高无效时至少保留1像素，避免创建位图失败
            if (mPageWidth <= 1 || mPageHeight <= 1) {
                mPageWidth = 1;
                mPageHeight = 1;
            }

            try {
                // Records the measured and laid-out sizes as an analytics event; a failure is only
                // printed.
                MobclickAgent.onEvent(getContext(), "out_mem_in_reader", "MH:"
                        + getMeasuredHeight() + "MW:" + getMeasuredWidth() + "H:"
                        + getHeight() + "W:" + getWidth());
                ApiHandler.saveCustomEvent(getContext(), "out_mem_in_reader", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Recycles the old bitmaps and clears the line lists; requestNewPageInfo refills the
            // lists through initReader.
            finish();

            // RGB_565 bitmaps use 2 bytes per pixel and carry no alpha.
            currentPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                    Bitmap.Config.RGB_565);
            forePage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                    Bitmap.Config.RGB_565);
            nextPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                    Bitmap.Config.RGB_565);
            currentcanvas = new Canvas(currentPage);
            forecanvas = new Canvas(forePage);
            nextcanvas = new Canvas(nextPage);

            // Fits the background drawable to the view so onDrawPage paints it over the whole
            // page.
            getPageInfo().getBackground()
                    .setBounds(0, 0, getWidth(), getHeight());
            requestNewPageInfo();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs when the laid-out size differs from what onMeasure stored. Allocation is tried up
        // to three times, freeing the bitmaps with clear() before each retry; a failure on the
        // third try is not caught.
        if (getHeight() != mPageHeight || getWidth() != mPageWidth) {
            mPageWidth = getWidth();
            mPageHeight = getHeight();
            try {
                currentPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                        Bitmap.Config.RGB_565);
                forePage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                        Bitmap.Config.RGB_565);
                nextPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                        Bitmap.Config.RGB_565);
                currentcanvas = new Canvas(currentPage);
                forecanvas = new Canvas(forePage);
                nextcanvas = new Canvas(nextPage);
            } catch (Throwable e) {
                e.printStackTrace();

                clear();

                try {

                    currentPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                            Bitmap.Config.RGB_565);
                    forePage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                            Bitmap.Config.RGB_565);
                    nextPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                            Bitmap.Config.RGB_565);
                    currentcanvas = new Canvas(currentPage);
                    forecanvas = new Canvas(forePage);
                    nextcanvas = new Canvas(nextPage);
                } catch (Throwable e2) {

                    clear();

                    currentPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                            Bitmap.Config.RGB_565);
                    forePage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                            Bitmap.Config.RGB_565);
                    nextPage = Bitmap.createBitmap(mPageWidth, mPageHeight,
                            Bitmap.Config.RGB_565);
                    currentcanvas = new Canvas(currentPage);
                    forecanvas = new Canvas(forePage);
                    nextcanvas = new Canvas(nextPage);
                }
            }
            getPageInfo().getBackground()
                    .setBounds(0, 0, getWidth(), getHeight());
            requestNewPageInfo();
        }
    }

    public void clear() {

        // Recycles each live bitmap and drops the reference. Unlike finish, the line lists are
        // kept.
        if (currentPage != null && !currentPage.isRecycled()) {
            currentPage.recycle();
            currentPage = null;
        }

        if (forePage != null && !forePage.isRecycled()) {
            forePage.recycle();
            forePage = null;
        }

        if (nextPage != null && !nextPage.isRecycled()) {
            nextPage.recycle();
            nextPage = null;
        }
    }

    // Converts pixels to sp with PpUtils.
    private int getSp(int px) {
        return PpUtils.px2sp(getContext(), px);
    }

    // Converts sp to pixels with PpUtils; font sizes are stored in sp and applied in pixels.
    private int getPx(int sp) {
        return PpUtils.sp2px(getContext(), sp);
    }


    // nextPage reports each forward turn within the book here, and the callback is forwarded only
    // when a listener is set.
    @Override
    public void onReaderNext(ChapterInfo currentChapter) {

        if (readerStateListener != null) {
            readerStateListener.onReaderNext(currentChapter);
        }
    }

    @Override
    public void onReaderPre(ChapterInfo currentChapter) {
        if (readerStateListener != null) {
            readerStateListener.onReaderPre(currentChapter);
        }

    }

    @Override
    public void onReaderNotNextChapter(ChapterInfo currentChapter) {
        if (readerStateListener != null) {
            readerStateListener.onReaderNotNextChapter(currentChapter);
        }
    }

    @Override
    public void onReaderNotPreChapter(ChapterInfo currentChapter) {
        if (readerStateListener != null) {
            readerStateListener.onReaderNotPreChapter(currentChapter);
        }
    }

    // A null listener simply turns the forwarded callbacks off.
    public void setReaderStateListener(_ReaderStateListener readerStateListener) {
        this.readerStateListener = readerStateListener;
    }

    // Unlike clear, this also empties the three line lists and nulls all three bitmaps even if
    // they were already recycled.
    public void finish() {

        if (currentPage != null && !currentPage.isRecycled())
            currentPage.recycle();

        if (forePage != null && !forePage.isRecycled())
            forePage.recycle();

        if (nextPage != null && !nextPage.isRecycled())
            nextPage.recycle();
        if (mCurrentStrings != null)
            mCurrentStrings.clear();
        if (mNextStrings != null)
            mNextStrings.clear();
        if (mPreStrings != null)
            mPreStrings.clear();
        currentPage = null;
        forePage = null;
        nextPage = null;

    }

    // PageInfo holds the font size in pixels, so it is converted back to sp before comparing with
    // the 12 and 36 limits.
    private int getFontSizeBySp() {

        return getSp(mPageInfo.getFontSize());
    }

    // Page size comes from the measured size, which is 0 before the first measure. Every existing
    // reader gets the new geometry before initReader repaginates from mCurrentPosition.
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
        // invalidate must run on the UI thread, unlike the postInvalidate calls elsewhere.
        invalidate();
    }

    // Exposes the provider through its interface type for the chapter-switch methods.
    _ReaderChapterProviderI getmChapterProvider() {
        return mChapterProvider;
    }

    // Replaces the provider without reloading chapters; the new one is used on the next chapter
    // lookup.
    void setmChapterProvider(ReaderChapterProvider mChapterProvider) {
        this.mChapterProvider = mChapterProvider;
    }
}
