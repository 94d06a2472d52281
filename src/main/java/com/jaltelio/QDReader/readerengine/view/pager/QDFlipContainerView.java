package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.bll.manager.QDEssenceChapterCommentListEntryManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.EssenceChapterCommentListEntry;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.readerengine.ads.ImgAdPageView;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookAuthorItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.member.MemberRemindUtils;
import com.jaltelio.QDReader.readerengine.view.QDEpubCoverPageView;
import com.jaltelio.QDReader.readerengine.view.bookEnd.QDBookEndPageView;
import com.jaltelio.QDReader.readerengine.view.buy.QDBuyPageViewPublish;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class QDFlipContainerView extends QDBaseFlipContainerView {
    private Bitmap mCoverBitmap;

    public QDFlipContainerView(Context context, int width, int height) {
        super(context, width, height);
    }

    public void init() {
        // createPageView must run first, because initPageView acts only on an existing mPageView.
        createPageView();
        initPageView();
    }

    private void createPageView() {
        // Without a page type no view is built, and mPageView keeps whatever it held before.
        if (mPageType == null) {
            return;
        }
        switch (mPageType) {
            case PAGE_TYPE_LOADING:
                mPageView = new QDLoadingPageView(getContext(), mWidth, mHeight);
                break;
            case PAGE_TYPE_CONTENT:
                mPageView = new QDContentPageView(getContext(), mWidth, mHeight);
                break;
            case PAGE_TYPE_COPYRIGHT:
                mPageView = new QDCopyRightPageView(getContext(), mWidth, mHeight);
                break;
            case PAGE_TYPE_ERROR:
                mPageView = new QDErrorPageView(getContext(), mWidth, mHeight);
                break;
            case PAGE_TYPE_BUY:
                mPageView = new QDBuyPageViewPublish(getContext(), mWidth, mHeight);
                break;
            case PAGE_TYPE_VOLUME:
                mPageView = new QDVolumePageView(getContext(), mWidth, mHeight);
                break;
            case PAGE_TYPE_COVER:
                mPageView = new QDEpubCoverPageView(getContext(), mWidth, mHeight);
                break;
            case PAGE_TYPE_QD_EPUB_BUY:
                mPageView = new QDBuyPageViewPublish(getContext(), mWidth, mHeight);
                break;
            case PAGE_TYPE_BOOK_END:
                mPageView = new QDBookEndPageView(getContext(), mWidth, mHeight);
                ((QDBookEndPageView) mPageView).setParentID(getId());
                break;
            case PAGE_TYPE_AD:
                // Ad pages share a single view cached on ImgStrategyManager, created the first
                // time it is needed, so every container showing an ad reuses the same instance.
                if (ImgStrategyManager.getInstance().mCacheAdPage == null) {
                    ImgStrategyManager.getInstance().mCacheAdPage = new QDInsertADPageView(getContext(), mWidth, mHeight);
                }
                mPageView = ImgStrategyManager.getInstance().mCacheAdPage;
                break;
        }
        if (mPageView != null) {
            // Settings are pushed before init because page views read them there. QDErrorPageView,
            // for example, decides on its header and footer from the scroll-flip, publication and
            // JingPai flags during init.
            mPageView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
            mPageView.setBookName(mBookName);
            mPageView.setQDBookId(mQDBookId);
            mPageView.setTag(getTag());
            mPageView.setPageViewCallBack(mPageViewCallBack);
            mPageView.isShowHongBaoMsgView(mIsShowHongBao);
            mPageView.setIsScrollFlip(mIsScrollFlip);
            mPageView.setIsAutoScroll(mIsAutoScrollFlip);
            mPageView.setIsPublication(mIsPublication);
            // When the book is not found locally, the JingPai flag is left at the page view's
            // default.
            BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
            if (bookItem != null) {
                mPageView.setIsJingPai(bookItem.isJingPai());
            }
            mPageView.init();
            // The shared ad view may still be attached to another container. Android rejects
            // adding a child that already has a parent, so it is detached first.
            if ((mPageView instanceof QDInsertADPageView) && mPageView.getParent() != null) {
                ((ViewGroup) mPageView.getParent()).removeView(mPageView);
            }
            addView(mPageView);
        }
    }

    private void initPageView() {
        if (mPageView != null) {
            // These data setters run on every reset or reuse, so even a reused view gets the
            // current item, count, progress and battery values.
            mPageView.setPageItem(mPageItem);
            mPageView.setPageItems(mPageItems);
            mPageView.setChapterContent(mChapterContent);
            mPageView.setPageCount(mPageCount);
            mPageView.setPagePercent(mPagerPercent);
            mPageView.setBatterPercent(mBatterPercent, mIsCharge);
            // The bookmark, member reminder and comment count apply only when a page item exists
            // and the view is not an image ad page.
            if (mPageItem != null && !(mPageView instanceof ImgAdPageView)) {
                // CopyOnWriteArrayList is a Java collection class that supports concurrent reads and writes.
                // In CopyOnWriteArrayList, writes and reconstruction of the array are synchronous.
                // We cannot perform list.iterator().remove(); operations on CopyOnWriteArrayList, we can only perform deletion through list.remove(object)
                long startTime = System.currentTimeMillis();
                // The cached bookmarks are copied into a separate list, so the loop runs over a
                // snapshot of fixed size.
                CopyOnWriteArrayList<QDBookMarkItem> cloneBookMarkList = new CopyOnWriteArrayList<>();
                QDBookMarkManager bookMarkManager = QDBookMarkManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId());
                List<QDBookMarkItem> bookMarkList = bookMarkManager.getCachedBookMarkItem();
                boolean hasBookMark = false;
                int markSize = bookMarkList.size();
                if (markSize > 0) {
                    cloneBookMarkList.addAll(bookMarkList);
                    int pageStart = mPageItem.getStartPos();
                    int pageEnd = mPageItem.getEndPos();
                    int size = cloneBookMarkList.size();
                    for (int i = 0; i < size; i++) {
                        QDBookMarkItem mark = cloneBookMarkList.get(i);
                        // A bookmark matches when Position equals the page's chapter id and
                        // Position2 lies from the start position up to, but not including, the end
                        // position. For a page spanning 100 to 250, a Position2 of 250 belongs to
                        // the next page. The first match stops the scan.
                        if (mark.Position == mPageItem.getChapterId()
                                && mark.Position2 >= pageStart && mark.Position2 < pageEnd) {
                            hasBookMark = true;
                            break;
                        }
                    }
                }
                // The scan time in milliseconds is logged under the checkbookmark tag.
                long diff = System.currentTimeMillis() - startTime;
                QDLog.e("checkbookmark", "cost: " + diff);
                mPageView.setHasBookmark(hasBookMark);
                if (mPageView instanceof QDContentPageView) {
                    MemberRemindUtils.handleMemberRemind(getContext(), mQDBookId,
                            mPageItem.getChapterId(), ((QDContentPageView) mPageView).getHeaderView());
                }
                if (mPageView instanceof QDBuyPageViewPublish) {
                    MemberRemindUtils.handleMemberRemind(getContext(), mQDBookId,
                            mPageItem.getChapterId(), ((QDBuyPageViewPublish) mPageView).getmHeaderView());
                }
                //设置章节评论数量
                ContentValues values = new ContentValues();
                // The chapter comment count comes from the locally held essence comment entry;
                // without an entry it is passed as 0 under the chapterCommentCount key.
                EssenceChapterCommentListEntry entry = QDEssenceChapterCommentListEntryManager.getInstance().getEssenceChapterCommentListEntry(mQDBookId, mPageItem.getChapterId());
                values.put("chapterCommentCount", entry != null ? entry.getTotalCount() : 0);
                mPageView.setChapterData(values);
            }
            mPageView.setChapterId(mPageItem.getChapterId());
            mPageView.setIsChapterVip(mIsVipChapter);
            mPageView.setCurrentPageIndex(mCurrentPageIndex);

            switch (mPageType) {
                case PAGE_TYPE_CONTENT:
                    loadBookImageBitmap();
                    break;
                case PAGE_TYPE_COPYRIGHT:
                    loadCoverBitmap();
                    break;
                case PAGE_TYPE_BUY:
                    ((QDBuyPageViewPublish) mPageView).setAlgInfo(mAlgInfo);
                    break;
                case PAGE_TYPE_AD:
                    if (mPageView instanceof ImgAdPageView) {

                    }
                    break;
            }
        }
    }


    /**
     * Load the book cover
     */
    private void loadCoverBitmap() {
        String coverImageUrl = BookApi.getCoverImageUrl(mQDBookId);
        // Tries the in-memory bitmap cache first, keyed by the cover URL; a recycled cached bitmap
        // counts as a miss.
        mCoverBitmap = QDBitmapManager.getBitmapFromCache(coverImageUrl);
        // Already cached
        if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
            if (mPageView != null) {
                mPageView.setCoverBitmap(mCoverBitmap);
            }
        } else { // Not cached, load from the network
            // On a miss the bitmap is fetched asynchronously. The result is kept only in
            // mCoverBitmap, and the page is redrawn once it arrives. Errors are ignored, which
            // leaves the page without a cover.
            new QDHttpClient.Builder().build().getBitmap(getContext().toString(), coverImageUrl, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp result) {
                    if (result != null) {
                        mCoverBitmap = result.getBitmap();
                        if (mCoverBitmap != null) {
                            if (mPageView != null) {
                                mPageView.setCoverBitmap(mCoverBitmap);
                                refreshView(null);
                            }
                        }
                    }
                }

                @Override
                public void onError(QDHttpResp httpResp) {

                }
            });
        }
    }

    private void loadBookImageBitmap() {
        if (mPageItem != null) {
            // Each rich line can carry a book image and an author image. Every non-empty URL
            // starts its own download, with no cache check first.
            for (int i = 0; i < mPageItem.getRichLineItems().size(); i++) {
                QDRichLineItem richLineItem = mPageItem.getRichLineItems().get(i);
                if (richLineItem != null) {
                    QDBookImageItem imageItem = richLineItem.getBookImage();
                    if (imageItem != null) {
                        final String imgUrl = imageItem.getImgUrl();
                        if (!TextUtils.isEmpty(imgUrl)) {
                            downloadBookImageBitmap(imgUrl);
                        }
                    }
                    QDBookAuthorItem authorItem = richLineItem.getAuthorItem();
                    if (authorItem != null) {
                        final String imgUrl = authorItem.getImgUrl();
                        if (!TextUtils.isEmpty(imgUrl)) {
                            downloadBookImageBitmap(imgUrl);
                        }
                    }
                }
            }
        }
    }

    private void downloadBookImageBitmap(final String url) {
        new QDHttpClient.Builder().build().getBitmap(getContext().toString(), url, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp result) {
                if (result != null) {
                    Bitmap bitmap = result.getBitmap();
                    // Downloaded images are stored in the shared bitmap cache under their URL. The
                    // page is redrawn after each download, even when the response is null.
                    QDBitmapManager.addBitmapToCache(url, bitmap);
                }
                refreshView(null);
            }

            @Override
            public void onError(QDHttpResp httpResp) {

            }
        });
    }

    public void initEditMode(float x, float y, QDBookMarkItem markItem) {
        if (mPageView != null) {
            mPageView.initEditMode(x, y, markItem);
        }
    }

    public void cancelEditMode() {
        if (mPageView != null) {
            mPageView.cancelEditMode();
        }
    }

    public void cancelMagnifier() {
        if (mPageView != null) {
            mPageView.cancelMagnifier();
        }
    }

    public void setEditModeXY(float x, float y, QDBookMarkItem markItem) {
        if (mPageView != null) {
            mPageView.setEditModeXY(x, y, markItem);
        }
    }

    public void refreshView(Rect rectRefresh) {
        if (mPageView != null) {
            mPageView.refreshView(rectRefresh);
        }
        // Book end pages also need refreshBackground in addition to the normal refresh.
        if (mPageView instanceof QDBookEndPageView) {
            ((QDBookEndPageView) mPageView).refreshBackground();
        }
    }

    protected void resetPageView() {
        // The old view is destroyed and replaced only when a reset is flagged; otherwise the
        // existing view is kept and just receives the new data.
        if (mIsReset) {
            if (mPageView != null) {
                mPageView.onDestroy();
            }
            removeAllViews();
            createPageView();
        }
        initPageView();
    }

    public void onDestroy() {
        if (mPageView != null) {
            mPageView.onDestroy();
        }
    }

    public void setPageItem(QDRichPageItem pageItem) {
        // A null item is ignored, so the current page and type stay as they are.
        if (pageItem == null) {
            return;
        }
        // This must be computed before mPageType is overwritten, because isPageViewNeedReset
        // compares the old type with the new item's type.
        mIsReset = isPageViewNeedReset(pageItem);
        mPageType = pageItem.getPageType();
        mPageItem = pageItem;
        resetPageView();
    }

    public void setPageItems(Vector<QDRichPageItem> pageItems) {
        // Only stored here; the list reaches the page view on the next initPageView, which
        // setPageItem triggers.
        mPageItems = pageItems;
    }

    public void setIsStartTTS(boolean isStartTTS) {
        if (mPageView != null) {
            mPageView.setIsStartTTS(isStartTTS);
        }
    }

    public void checkShowFooterView(boolean isShow) {
        if (mPageView != null) {
            mPageView.checkShowFooterView(isShow);
        }
    }

    public void refreshFooterView(long qdBookId, int chapterIndex) {
        if (mPageView != null) {
            mPageView.refreshFooterView(qdBookId, chapterIndex);
        }
    }

    //是否显示红包气泡
    public void setIsShowHongBaoMsgView(boolean isShow) {
        // Only stored here; it is applied in createPageView, so it affects the next page view
        // built.
        mIsShowHongBao = isShow;
    }

    private boolean isPageViewNeedReset(QDRichPageItem pageItem) {
        // A rebuild is needed when no type has been set yet, when the type changes, or when the
        // current view asks for one through isNeedReset.
        return mPageType == null || mPageType != pageItem.getPageType() || (mPageView != null && mPageView.isNeedReset());
    }
}
