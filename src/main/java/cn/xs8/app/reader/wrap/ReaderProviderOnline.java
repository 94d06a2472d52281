/*
 * Pages through an online book chapter by chapter, keeping the previous, current and next chapters
 * loaded, each with its own ReaderParseString that lays text out into TxtDrawBean pages. Page
 * offsets are tracked within the current chapter: getCurPage and getPrePage work out where the
 * neighbouring pages start, and nextPage and prePage then commit those offsets, so a get call has
 * to come before the matching move. Crossing a chapter edge shifts the three chapter slots and
 * their readers along, reusing the dropped reader for the new neighbour. A next chapter that is
 * not loaded yet is requested through the activity instead.
 */
package cn.xs8.app.reader.wrap;

import cn.xs8.app.reader.activity.ReaderOnLineActivity;
import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.content.ReaderPageInfo;
import cn.xs8.app.reader.content.TxtDrawBean;
import cn.xs8.app.reader.i._ReaderPageDrawI;
import cn.xs8.app.reader.i._ReaderProviderI;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.CharsetUtil;

public class ReaderProviderOnline implements _ReaderProviderI<_ReaderPageDrawI> {

    ReaderOnLineActivity mContext;
    ReaderChapterProvider mProvider;
    ReaderPageInfo mInfo;
    /**
     * When true, chapter text is used as delivered; when false, each reader is fed
     * CharsetUtil.charsetToF of the content instead.
     */
    boolean isJian = true;

    /**
     * Chapter slots around the reading position; the previous or next slot is null when the
     * provider has no neighbour to give.
     */
    private ChapterInfo mPreInfo;

    private ChapterInfo mNextInfo;

    private ChapterInfo mCurInfo;

    OnRequestChapterLintener mLintener;

    /**
     * One parser per chapter slot; they move together with the slots, so mPreReader belongs to
     * mPreInfo and so on.
     */
    private ReaderParseString mPreReader;

    private ReaderParseString mNextReader;

    private ReaderParseString mCurReader;

    /**
     * Holds the reader that drops out of the window during a shift so it can be reinitialised for
     * the new neighbour chapter instead of allocating one.
     */
    private ReaderParseString mTempReader;

    public ReaderProviderOnline(ReaderOnLineActivity context, ChapterInfo curChapterInfo,
            ReaderChapterProvider provider) {
        // The provider has to be set before setChapterInfo, which asks it for the neighbouring
        // chapters.
        mProvider = provider;
        setChapterInfo(curChapterInfo);

        mContext = context;
    }

    /**
     * Start offset of the page now shown in the current chapter; zero means the chapter's first
     * page.
     */
    int mCurPosition = 0;

    /**
     * Offset just past the current page, written by getCurPage; when it equals the reader's file
     * size the page is the chapter's last.
     */
    int mNextPosition = 0;

    /**
     * Start offset of the page before the current one, written by getPrePage and committed by
     * prePage.
     */
    int mPrePosition = 0;

    @Override
    public void setPageInfo(ReaderPageInfo info) {
        this.mInfo = info;
    }

    public void updataPageInfo(ReaderPageInfo info) {
        setPageInfo(info);
    }

    @Override
    public boolean hasPrePage() {
        // There is an earlier page unless this is the chapter's first page and the provider cannot
        // hand over a previous chapter.
        return !isCurFirstPage() || this.mProvider.requestPreChapter(mCurInfo) != null;
    }

    @Override
    public boolean hasNextPage() {
        return !isCurLastPage() || this.mProvider.requestNextChapter(mCurInfo) != null;
    }

    @Override
    public boolean isFirstPage() {
        return mProvider.isFirstChapter(mCurInfo.getChapter_id()) && isCurFirstPage();
    }

    @Override
    public boolean isLastPage() {
        return mProvider.isLastChapter(mCurInfo.getChapter_id()) && isCurLastPage();
    }

    @Override
    public boolean hasPreChapter() {
        return this.mProvider.requestPreChapter(mCurInfo) != null;
    }

    @Override
    public boolean hasNextChapter() {
        // Unlike hasPreChapter, this also tests for the last chapter before asking the provider
        // for a neighbour.
        return !mProvider.isLastChapter(mCurInfo.getChapter_id()) && this.mProvider.requestNextChapter(mCurInfo) != null;
    }

    @Override
    public boolean isFirstChapter() {
        return mProvider.isFirstChapter(mCurInfo.getChapter_id());
    }

    @Override
    public boolean isLastChapter() {
        return mProvider.isLastChapter(mCurInfo.getChapter_id());
    }

    @Override
    public TxtDrawBean getPrePage(_ReaderPageDrawI drawPage) {
        TxtDrawBean bean = initBean(drawPage);

        if (isCurFirstPage()) {

            if (mProvider.isFirstChapter(mCurInfo.getChapter_id())) { // 第一章

            } else {// 不是第一章，上一章

                // The previous chapter is laid out backwards from its end, so the page returned is
                // its last page, and that page's start offset is kept for prePage.
                if (mPreInfo != null) {
                    System.out.println("ReaderProviderOnline.getPrePage()-->" + mPreReader.getFileSize());
                    bean = mPreReader.prePage(bean, mInfo, mPreReader.getFileSize());
                    mPrePosition = mPreReader.getCurrentPosition();

                    bean.setChapterPosition("章节: " + mProvider.getCurrentChapter(mPreInfo.getChapter_id()) + " /"
                            + mProvider.getChapterCount());
                    bean.setChapterTitle(mPreInfo.getChapter_title());

                }

            }
        } else {// 上一页 // 第一页不用动
            bean = mCurReader.prePage(bean, mInfo, mCurPosition);
            mPrePosition = mCurReader.getCurrentPosition();
            // Laying out backwards can leave a short first page; when the result reaches offset 0
            // without filling the bean, the page is laid out forwards from 0 instead so the
            // chapter opens on a full page.
            if (mPrePosition == 0 && !bean.isFull()) {
                mCurReader.nextPage(bean, mInfo, 0);
                bean.setChapterPosition("章节: " + mProvider.getCurrentChapter(mCurInfo.getChapter_id()) + " /"
                        + mProvider.getChapterCount());
                bean.setChapterTitle(mCurInfo.getChapter_title());
            }
        }

        return bean;
    }

    @Override
    public TxtDrawBean getCurPage(_ReaderPageDrawI drawPage) {
        TxtDrawBean bean = initBean(drawPage);

        // Laying out from mCurPosition also records where the following page begins, which
        // getNextPage and isCurLastPage rely on.
        bean = mCurReader.nextPage(bean, mInfo, mCurPosition);
        mNextPosition = mCurReader.getCurrentPosition();
        bean.setChapterPosition("章节: " + mProvider.getCurrentChapter(mCurInfo.getChapter_id()) + " /"
                + mProvider.getChapterCount());
        bean.setChapterTitle(mCurInfo.getChapter_title());

        return bean;
    }

    @Override
    public TxtDrawBean getNextPage(_ReaderPageDrawI drawPage) {
        TxtDrawBean bean = initBean(drawPage);
        if (isCurLastPage()) {// 本章最后一页

            if (!mProvider.isLastChapter(mCurInfo.getChapter_id())) {// 不是最后一章,下一章
                if (mNextInfo != null) {
                    // The next chapter is shown from its start, offset 0.
                    bean = mNextReader.nextPage(bean, mInfo, 0);
                    bean.setChapterPosition("章节: " + mProvider.getCurrentChapter(mNextInfo.getChapter_id()) + " /"
                            + mProvider.getChapterCount());
                    bean.setChapterTitle(mNextInfo.getChapter_title());

                }

            } else {// 最后一章顾名思义所以没有添加任何东西
            }
        } else {
            // Depends on getCurPage having recorded mNextPosition for the page now shown.
            bean = mCurReader.nextPage(bean, mInfo, mNextPosition);
            bean.setChapterPosition("章节: " + mProvider.getCurrentChapter(mCurInfo.getChapter_id()) + " /"
                    + mProvider.getChapterCount());
            bean.setChapterTitle(mCurInfo.getChapter_title());
        }
        return bean;
    }

    @Override
    public void prePage() {
        if (isCurFirstPage()) {// 第一页

            if (!mProvider.isFirstChapter(mCurInfo.getChapter_id())) {// 非第一章，上一章

                if (mPreInfo != null) {
                    // mPrePosition here is the start of the previous chapter's last page, as found
                    // by getPrePage, so the move lands on that page.
                    mCurPosition = mPrePosition;
                    mNextInfo = mCurInfo;
                    mCurInfo = mPreInfo;
                    // After the slots shift, the new previous chapter is fetched; the reader freed
                    // from the old next slot is reused for it, or a new one is created, starting
                    // at offset 0.
                    mPreInfo = mProvider.requestPreChapter(mCurInfo);
                    mTempReader = mNextReader;
                    mNextReader = mCurReader;
                    mCurReader = mPreReader;

                    if (mPreInfo != null) {
                        if (mTempReader != null) {
                            mTempReader.out_init(isJian ? mPreInfo.getChapter_content() : CharsetUtil
                                    .charsetToF(mPreInfo.getChapter_content()), 0);
                        } else {
                            mTempReader = new ReaderParseString(isJian ? mPreInfo.getChapter_content() : CharsetUtil
                                    .charsetToF(mPreInfo.getChapter_content()), 0);
                        }
                        mPreReader = mTempReader;

                    } else {
                        mPreReader = null;
                    }

                }

            } else {// 第一章，顾名思义 什么都不干
            }
        } else {// 上一页 // 第一页不用动
            // Within the chapter, commit the start offset that getPrePage found.
            mCurPosition = mPrePosition;
        }
    }

    @Override
    public void nextPage() {
        if (isCurLastPage()) {// 本章最后一页
            if (!mProvider.isLastChapter(mCurInfo.getChapter_id())) {// 不是最后一章,下一章
                // Next chapter not loaded yet: ask the activity to fetch it online with a loading
                // message, leaving all state unchanged.
                if (mNextInfo == null) {
                    System.out.println("ReaderProviderOnline.nextPage()" + "requestOnLineChapter");
                    mContext.requestOnLineChapter(mProvider.getNextChapterId(mCurInfo.getChapter_id()), "正在加载，请稍后");
                } else {
                    // A chapter entered going forwards starts at its first page.
                    mCurPosition = 0;

                    mPreInfo = mCurInfo;
                    mCurInfo = mNextInfo;
                    mNextInfo = mProvider.requestNextChapter(mCurInfo);
                    // The old previous reader falls out of the window and is recycled for the
                    // chapter after the new current one.
                    mTempReader = mPreReader;
                    mPreReader = mCurReader;
                    mCurReader = mNextReader;

                    if (mNextInfo != null) {
                        if (mTempReader != null) {
                            mTempReader.out_init(isJian ? mNextInfo.getChapter_content() : CharsetUtil
                                    .charsetToF(mNextInfo.getChapter_content()), 0);
                        } else {
                            mTempReader = new ReaderParseString(isJian ? mNextInfo.getChapter_content() : CharsetUtil
                                    .charsetToF(mNextInfo.getChapter_content()), 0);
                        }
                        mNextReader = mTempReader;

                    } else {
                        mNextReader = null;
                    }

                }

            } else {// 最后一章顾名思义所以没有添加任何东西
            }
        } else {
            // Commit the offset recorded by getCurPage.
            mCurPosition = mNextPosition;
        }
    }

    @Override
    public void preChapter() {
        if (hasPreChapter()) {
            // Jumping a whole chapter lands on its first page, unlike prePage, which lands on the
            // previous chapter's last page.
            mCurPosition = 0;
            mNextInfo = mCurInfo;
            mCurInfo = mPreInfo;
            mPreInfo = mProvider.requestPreChapter(mCurInfo);
            mTempReader = mNextReader;
            mNextReader = mCurReader;
            mCurReader = mPreReader;

            if (mPreInfo != null) {
                if (mTempReader != null) {
                    mTempReader.out_init(isJian ? mPreInfo.getChapter_content() : CharsetUtil.charsetToF(mPreInfo
                            .getChapter_content()), 0);
                } else {
                    mTempReader = new ReaderParseString(isJian ? mPreInfo.getChapter_content() : CharsetUtil
                            .charsetToF(mPreInfo.getChapter_content()), 0);
                }
                mPreReader = mTempReader;

            } else {
                mPreReader = null;
            }

        } else if (isFirstChapter()) {
            ToastUtil.showToast("亲，已经是第一章了哦");
        }
    }

    @Override
    public void nextChapter() {
        if (hasNextChapter()) {
            mCurPosition = 0;

            mPreInfo = mCurInfo;
            mCurInfo = mNextInfo;
            mNextInfo = mProvider.requestNextChapter(mCurInfo);
            mTempReader = mPreReader;
            mPreReader = mCurReader;
            mCurReader = mNextReader;

            if (mNextInfo != null) {
                if (mTempReader != null) {
                    mTempReader.out_init(isJian ? mNextInfo.getChapter_content() : CharsetUtil
                            .charsetToF(mNextInfo.getChapter_content()), 0);
                } else {
                    mTempReader = new ReaderParseString(isJian ? mNextInfo.getChapter_content() : CharsetUtil
                            .charsetToF(mNextInfo.getChapter_content()), 0);
                }
                mNextReader = mTempReader;

            } else {
                mNextReader = null;
            }

        } else if (!isLastChapter()) {
            // More chapters exist but the next one is not at hand, so it is fetched online; only
            // the last chapter gets the toast.
            mContext.requestOnLineChapter(mProvider.getNextChapterId(mCurInfo.getChapter_id()), "正在加载，请稍后");
        } else {
            ToastUtil.showToast("亲，已经最后一章啦，换本书看看吧");
        }
    }

    private TxtDrawBean initBean(_ReaderPageDrawI drawPage) {

        // A TxtDrawBean passed in is reused as it is; anything else, including null, is replaced
        // by a fresh bean built from the current page info.
        return (TxtDrawBean) ((drawPage == null || (drawPage != null && !(drawPage instanceof TxtDrawBean))) ? new TxtDrawBean(
                mInfo) : drawPage);
    }

    boolean isCurFirstPage() {
        return mCurPosition == 0;
    }

    boolean isCurLastPage() {
        // Needs mCurReader to be set and getCurPage to have laid out the current page.
        return mNextPosition == mCurReader.getFileSize();
    }

    @Override
    public void setOnRequestChapterListener(OnRequestChapterLintener problemLintener) {
        mLintener = problemLintener;
    }

    @Override
    public void setChapterInfo(ChapterInfo info) {
        mCurInfo = info;
        // Each reader is rebuilt from scratch here, starting at the position stored on its own
        // chapter.
        mNextInfo = mProvider.requestNextChapter(mCurInfo);
        mPreInfo = mProvider.requestPreChapter(mCurInfo);

        mCurReader = new ReaderParseString(isJian ? mCurInfo.getChapter_content() : CharsetUtil.charsetToF(mCurInfo
                .getChapter_content()), mCurInfo.getPosition());

        if (mNextInfo != null) {
            mNextReader = new ReaderParseString(isJian ? mNextInfo.getChapter_content() : CharsetUtil
                    .charsetToF(mNextInfo.getChapter_content()), mNextInfo.getPosition());
        }
        if (mPreInfo != null) {
            mPreReader = new ReaderParseString(isJian ? mPreInfo.getChapter_content() : CharsetUtil
                    .charsetToF(mPreInfo.getChapter_content()), mPreInfo.getPosition());
        }
        // The chapter's saved position becomes the page start, so reading resumes where it left
        // off.
        mCurPosition = info.getPosition();

    }

    public void requestReport(int code, String message) {
        // Reports are dropped without notice when no listener is registered.
        if (mLintener != null) {
            mLintener.request(code, message);
        }
    }

    public ChapterInfo getCurChapter() {
        return mCurInfo;
    }

    @Override
    public void setFanjian(boolean isJian, boolean isInit) {
        this.isJian = isJian;
        // Saving the offset first lets the rebuild with the new text conversion reopen at the same
        // place.
        mCurInfo.setPosition(mCurPosition);
        setChapterInfo(mCurInfo);
    }

}
