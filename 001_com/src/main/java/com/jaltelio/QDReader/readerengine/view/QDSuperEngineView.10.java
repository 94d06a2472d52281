package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.QDChapterContentLoader;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookRecommendInfo;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.BookCheckUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDSingleChoiceBuilder;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDSentenceMarkLineController;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDKeywordItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.fragment.QDReaderImageFragment;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDScrollFlipView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {
    private Context mContext;

    private int touchDownPageIndex = -1;
    private QDBaseFlipView mFlipView;
    private QDReaderImageFragment mImageFragment;

    private QDSentenceMarkLineController mMarkLineController;
    private QDBaseController mController;
    private int mSelectedLineIndex;
    private int mSaveScrollPos;

    /**
     * Moves to the chapter after the current one. Past the end it hands over to goToLastPage,
     * which passes isJustCheckLocal on to decide whether to check online for new chapters.
     */
    private void goToNextChapter(boolean isJustCheckLocal) {
        if (mController == null) {
            return;
        }

        // Checked before the chapter changes, because isLastPage refers to the page shown now.
        if (isLastPageNow()) {
            hideInteractionBar();
        }

        int chapterIndex = mController.getChapterIndex();
        int count = mController.getChapterCount();

        // Equivalent to chapterIndex < count. With count 10, index 9 still enters this branch with
        // next index 10, and index 10 goes to goToLastPage.
        if (chapterIndex + 1 < count + 1) {
            int nextCharterIndex = (chapterIndex + 1);

            // Cleared so the next chapter does not open at the previous chapter's scroll offset.
            mSaveScrollPos = 0;
            if (isQDReader()) {
                // QD books address chapters by id, so the next index is converted through the
                // chapter manager. Other formats pass the index itself.
                QDChapterManager chapterManager = QDChapterManager.getInstance(mBookItem.QDBookId, true);
                long nextChapterId = chapterManager.getChapterIdByIndex(nextCharterIndex);

                mController.goToChapter(nextChapterId);
            } else if (isQDEpubReader()) {
                mController.goToChapter(nextCharterIndex);
            } else {
                mController.goToChapter(nextCharterIndex);
            }

            refreshScreen();

            //当前章节已经是最后一章了则关闭菜单
            if (mController.isBookEnd() && mMenuManager!=null) {
                mMenuManager.closeReaderMenu();
            }
        } else {
            goToLastPage(isJustCheckLocal);
        }
    }

    /**
     * True only for QD books showing a content page that is the controller's last page.
     */
    private boolean isLastPageNow() {
        return isQDReader() && isContentPage() && mController.isLastPage();
    }

    private void goToNextChapter() {
        goToNextChapter(false);
    }

    public void nextPageWhenScrollFlip() {
        nextPage();
    }

    public void goToPosition() {
        if (mController == null) {
            return;
        }
        long[] positions = mController.getCurrPosition();
        if (positions != null) {
            goToPosition(positions[0], positions[1], 0);
        }
    }

    private void goToPosition(long chapterId, long pos, long offSet) {
        if (mController == null) {
            return;
        }
        try {
            closeAllWin();
            mFlipView.abortAnimation();
            // Scroll mode jumps to the chapter only, so pos and offSet are used in page mode
            // alone.
            if (isScrollFlipView()) {
                mController.goToChapter(chapterId);
            } else {
                mSaveScrollPos = 0;
                mController.goToPosition(chapterId, pos, offSet);
            }
            refreshScreen();
        } catch (Exception ex) {
        }
    }

    /**
     * @param percent [0,100]
     */
    private void goToPercent(float percent) {
        if (mController == null) {
            return;
        }

        mSaveScrollPos = 0;
        // The controller takes a fraction, so 37.5 percent becomes 0.375.
        mController.goToPercent(percent / 100);

        // QD books in page mode are not redrawn here, while scroll mode and other formats are.
        if (isScrollFlipView() || !isQDReader()) {
            refreshScreen();
        }
    }

    private void goToDirectory() {
        if (mController == null) {
            return;
        }

        closeAllWin();

        int pos = mController.getChapterIndex();
        goToDirectory(pos, false);
    }

    private void goToDirectory(int chapterIndex, boolean canDismissWhenBookEnd) {
        // Only the setting value 1 counts as not landscape. Any other value is sent as landscape.
        boolean isLandscape = mUserSetting.getSettingScreenOrientation() != 1;

        if (isQDReader()) {
            postEvent(115, new Object[]{canDismissWhenBookEnd, isLandscape});
        } else if (isQDEpubReader()) {
            postEvent(115, new Object[]{canDismissWhenBookEnd, isLandscape});
        } else {
            // Non-QD formats send their own catalog with event 116. Without a catalog no event is
            // posted.
            String[] curCatalog = getDirectory();
            if (curCatalog == null) {
                return;
            }
            //gotoCatalog
            postEvent(116, new Object[]{curCatalog, chapterIndex, canDismissWhenBookEnd, isLandscape});
        }
    }

    private void goToLastPage() {
        goToLastPage(false);
    }

    private void goToLastPage(boolean isJustCheckLocal) {
        // Only a QD book with network access, and not limited to local checks, looks for newer
        // chapters first. Every other case opens the last-page screen directly.
        if (isQDReader() && NetworkUtil.isNetworkReachable() && !isJustCheckLocal) {
            checkUpdateChapterList();
        } else {
            goToLastPageActivity();
        }
    }

    private void goToLastPageActivity() {
        postEvent(107);
        closeAllWin();
        if (mLoadingFinishListener != null) {
            mLoadingFinishListener.onLoadingFinish();
        }
    }

    private void goToNoteActivity(QDBookMarkItem bookMarkItem) {
        postEvent(114, new Object[]{bookMarkItem});
    }

    public boolean setSelectedBookMarkItem(QDBookMarkItem bookMarkItem) {
        if (checkIfSupportChapterComment()) {
            mMarkLineController.setSelectedBookMarkItem(bookMarkItem);
            return true;
        }
        return false;
    }

    private void goToSentenceCommentEditActivity(QDBookMarkItem bookMarkItem) {
        if (setSelectedBookMarkItem(bookMarkItem)) {
            postEvent(143, new Object[]{bookMarkItem});
        }
    }

    private boolean goBack() {
        // Always returns true. If the add-to-shelf dialog is shown, navigation to the bookcase is
        // skipped.
        if (mController != null && mRedirectListener != null && mRedirectListener.showAddShelfDialog(mController.getChapterId(), true)) {
            return true;
        }
        goToBookCase();
        return true;
    }

    private void goToBookCase() {
        closeAllWin();
        postEvent(102);
    }

    private void goToInteraction(String typeName) {
        postEvent(113, new Object[]{typeName});
    }

    private void goToMoreSetting() {
        postEvent(131, new Object[]{isQDReader(), isQDEpubReader()});
    }

    private void goToBuy() {
        postEvent(12, new Object[]{0, "QDReaderMenu"});
    }

    private void goToEditChapterComments(boolean isSentence) {
        postEvent(135, new Object[]{isSentence});
    }

    private void showChapterCommentsDialog(boolean isSentence) {
        postEvent(152, new Object[]{isSentence});
    }

    private void goToShare() {
        postEvent(105);
    }

    private void openUrl(String url) {
        // A null url is posted as an empty string.
        postEvent(139, new Object[]{url == null ? "" : url});
    }

    /**
     * Hit-tests images on the current page and records the matching line index for
     * showReadImageDialog.
     */
    private boolean isTouchReadImage(float x, float y) {
        if (mController == null) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage == null) {
            return false;
        }

        ArrayList<QDRichLineItem> lineItems = curPage.getRichLineItems();
        if (lineItems == null) {
            return false;
        }

        for (int i = 0; i < lineItems.size(); i++) {
            QDRichLineItem lineItem = lineItems.get(i);
            if (lineItem == null) {
                continue;
            }

            QDBookImageItem bookImageItem = lineItem.getBookImage();
            if (bookImageItem == null || TextUtils.isEmpty(bookImageItem.getImgUrl())) {
                continue;
            }

            // Skips images that are laid out for a different page than the one shown.
            if (bookImageItem.getPagerIndex() != mController.getCurrentPageIndex()) {
                continue;
            }

            Rect r = bookImageItem.getImgRect();
            float posY = y;
            // Image rects are stored in content coordinates. In scroll mode the touch y is shifted
            // by the current scroll offset to match them: a tap at y=200 with scroll position 1500
            // is tested at 1700. The x value is not shifted.
            if (isScrollFlipView() && mFlipView instanceof QDScrollFlipView) {
                QDScrollFlipView flipView = (QDScrollFlipView) mFlipView;
                posY += flipView.getCurrScrollPos();
            }

            if (r != null && r.contains((int) x, (int) posY)) {
                mSelectedLineIndex = i;
                return true;
            }
        }

        return false;
    }

    private void showReadImageDialog() {
        QDSingleChoiceBuilder builder = new QDSingleChoiceBuilder(mContext);
        builder.setItems(getResources().getStringArray(R.array.read_image_array), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the mSelectedLineIndex stored by the last isTouchReadImage hit, looked up
                // in the page that is current when the dialog item is clicked.
                QDRichLineItem lineItem = mController.getCurrentPage().getRichLineItems().get(mSelectedLineIndex);
                QDBookImageItem bookImageItem = lineItem.getBookImage();
                if (which == 0) {
                    if (bookImageItem != null) {
                        showReadImageFragment(bookImageItem);
                    }
                } else if (which == 1) {
                    if (bookImageItem != null) {
                        saveReadImage(bookImageItem.getImgUrl());
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showReadImageFragment(QDBookImageItem bookImageItem) {
        // A new transaction is begun each time because a committed transaction cannot be committed
        // again. The fragment and its listener are created only once and then reused.
        mFragmentTransaction = mFragmentManager.beginTransaction();

        if (mImageFragment == null) {
            mImageFragment = new QDReaderImageFragment();
            mImageFragment.setFragmentListener(new QDReaderImageFragment.OnImageFragmentListener() {
                @Override
                public void onImageFragmentClose(boolean needRefresh) {
                    hideReadImageFragment();

                    if (needRefresh) {
                        refreshScreen();
                    }
                }

                @Override
                public void onImageDownload(String imageUrl) {
                    saveReadImage(imageUrl);
                }

                @Override
                public void showToast(int resId) {
                    QDSuperEngineView.this.showToast(resId);
                }
            });
        }

        mImageFragment.setBookImage(bookImageItem);

        mFragmentTransaction.replace(R.id.qd_reader_layoutRoot, mImageFragment);
        mFragmentTransaction.commit();
    }

    private void hideReadImageFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.remove(mImageFragment);
        mFragmentTransaction.commit();
    }

    private void saveReadImage(String imageUrl){
        // Only images already in the bitmap cache are saved. Otherwise nothing happens and no
        // toast is shown.
        Bitmap bitmap = QDBitmapManager.getBitmapFromCache(imageUrl);
        if (bitmap != null) {
            String dirPath = QDPath.getBookImageDownloadDirectoryPath();
            FileUtil.makeDir(dirPath);
            // The file name is the part of the url after the last '/', so "…/img/a.jpg" is saved
            // as dirPath + "a.jpg". A url without '/' uses the whole string.
            String localPath = dirPath + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            try {
                boolean result = FileUtil.saveFile(bitmap, localPath);
                if (result) {
                    // Tells the media scanner about the new file so gallery apps can list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(localPath));
                    intent.setData(uri);
                    mActivity.sendBroadcast(intent);
                    showToast(String.format(getString(R.string.save_image_root), dirPath));
                } else {
                    showToast(getString(R.string.save_image_error));
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }


    private boolean isTouchKeyword(float x, float y) {
        if (mController != null && mController.getCurrentPage() != null) {
            ArrayList<QDKeywordItem> keywords = mController.getCurrentPage().getKeywordItems();
            if (keywords != null && keywords.size() > 0) {
                for (QDKeywordItem keywordItem : keywords) {
                    float x1 = keywordItem.getStartX();
                    float x2 = keywordItem.getEndX();
                    float y1 = keywordItem.getStartY();
                    Rect rect = new Rect();
                    rect.left = (int) x1;
                    // The hit box runs from one line height above the keyword's startY to 10 px
                    // below it, between startX and endX.
                    rect.top = (int) y1 - (int) QDDrawStateManager.getInstance().getLineHeight();
                    rect.right = (int) x2;
                    rect.bottom = (int) y1 + 10;
                    if (rect.contains((int) x, (int) y)) {
                        // Books that are not normal QD books still consume the tap, but only show
                        // a toast.
                        if (!BookCheckUtil.isNormalQDBook(mBookItem.QDBookId)) {
                            showToast(getString(R.string.zhanbuzhichigongneng), false);
                            return true;
                        } else {
                            // Type 1 maps to "ds" and type 2 to "yp". Every other type maps to
                            // "tj".
                            if (keywordItem.getType() == 1) {
                                goToInteraction("ds");
                            } else if (keywordItem.getType() == 2) {
                                goToInteraction("yp");
                            } else {
                                goToInteraction("tj");
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isTouchRetryBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage != null) {
            Rect retryBtnRect = curPage.getRetryBtnRect();
            if (retryBtnRect != null && retryBtnRect.contains((int) x, (int) y)) {
                saveCurrPosition();
                // The retry flag is set on both the view and the controller before refreshScreen,
                // so the redraw sees it.
                mIsReTry = true;
                mController.setIsReTry(mIsReTry);
                refreshScreen();
                postEvent(108);
                return true;
            }
        }

        return false;
    }

    private boolean isTouchBack(float x, float y) {
        int dis = QDDrawStateManager.getInstance().getAbnormalOffset();
        // The back zone is the left half of the screen, from the top down to 44 dp plus the
        // abnormal offset.
        Rect rect = new Rect(0, 0, mScreenWidth / 2, dip2px(44 + dis));
        if (rect.contains((int) x, (int) y)) {
            saveCurrPosition();
            return true;
        }
        return false;
    }

    private boolean isTouchMoreChapterCommentBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        // A tap is ignored if the page has changed since touch-down, so a flip gesture that ends
        // over a button does not trigger it.
        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage != null) {
            // This bottom strip is the right half of the screen and 44 dp high. It opens the same
            // chapter comment list as the comment count area below.
            Rect touchAreaRect = new Rect(mScreenWidth / 2, mScreenHeight - dip2px(44.0F), mScreenWidth, mScreenHeight);
            if (touchAreaRect.contains((int) x, (int) y)) {
                saveCurrPosition();
                try {
                    QDReaderEvent event = new QDReaderEvent(133);
                    event.setChapterId(mController.getChapterId());
                    Object[] params = new Object[1];
                    params[0] = mController.getChapterName();
                    event.setParams(params);
                    BusProvider.getInstance().post(event);
                } catch (Exception ex) {
                    Logger.exception(ex);
                }

                return true;
            }

            //点击章末段评入口、更多段评的时候弹出段评列表页
            Rect rect = curPage.getChapterCommentCountContentRect();
            if (rect != null && rect.contains((int) x, (int) y)) {
                saveCurrPosition();
                try {
                    QDReaderEvent event = new QDReaderEvent(133);
                    event.setChapterId(mController.getChapterId());
                    Object[] params = new Object[1];
                    params[0] = mController.getChapterName();
                    event.setParams(params);
                    BusProvider.getInstance().post(event);
                } catch (Exception ex) {
                    Logger.exception(ex);
                }

                return true;
            }

            //点击读书圈书评时显示书评列表
            Rect bookFriendGroupRect = curPage.getBookFriendGroupInfoRect();
            if (bookFriendGroupRect != null && bookFriendGroupRect.contains((int) x, (int) y)) {
                saveCurrPosition();
                try {
                    QDReaderEvent event = new QDReaderEvent(192);
                    event.setChapterId(mController.getChapterId());
                    BusProvider.getInstance().post(event);
                } catch (Exception e) {
                    Logger.exception(e);
                }
                return true;
            }

            //点击作者说、章节点评背景
            RectF fauthorAndChapterCommentBgRect = curPage.getAuthorAndChapterCommentBgRectF();
            if (fauthorAndChapterCommentBgRect != null) {
                Rect authorAndChapterCommentBgRect = new Rect((int) fauthorAndChapterCommentBgRect.left, (int) fauthorAndChapterCommentBgRect.top, (int) fauthorAndChapterCommentBgRect.right, (int) fauthorAndChapterCommentBgRect.bottom);
                // The tap is consumed without posting an event, so touches on this background are
                // not handled by anything checked later.
                if (authorAndChapterCommentBgRect.contains((int) x, (int) y)) {
                    saveCurrPosition();
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isTouchChapterActivityBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage != null) {
            //点击全部活动，跳转到全部活动页面
            ArrayList<Rect> chapterActivityRectList = curPage.getChapterActivityRect();
            if (chapterActivityRectList != null && chapterActivityRectList.size() > 0) {
                for (Rect rect : chapterActivityRectList) {
                    if (rect != null && rect.contains((int) x, (int) y)) {
                        saveCurrPosition();
                        try {
                            QDReaderEvent event = new QDReaderEvent(148);
                            event.setChapterId(mController.getChapterId());
                            Object[] params = new Object[1];
                            params[0] = mController.getChapterName();
                            event.setParams(params);
                            BusProvider.getInstance().post(event);
                        } catch (Exception ex) {
                            Logger.exception(ex);
                        }

                        return true;
                    }
                }
            }
        }
        return false;
    }

    //判断是否是点击的章节末尾的换一换和书籍推荐图标
    private boolean isTouchChapterEndBookRecommendBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }

        // Without recommendation info for the book, no recommendation area is treated as touched.
        BookRecommendInfo bookRecommendInfo = QDBookManager.getInstance().getBookRecommendInfo(mController.getQDBookId());
        if (bookRecommendInfo == null)
            return false;

        QDRichPageItem currentPage = mController.getCurrentPage();
        if (currentPage != null) {
            //判断点击的是否在推荐的activity内
            Rect activityRect = currentPage.getChapterEndBookRecommendRect();
            if (activityRect != null && activityRect.contains((int) x, (int) y)) {
                //判断点击的是否是换一换
                Rect changeRect = currentPage.getChapterEndBookRecommendTopRect();
                // The "change" area sits inside the activity rect, so it is checked before the
                // book rects.
                if (changeRect != null && changeRect.contains((int) x, (int) y)) {
                    //刷新章末推荐
                    changeBookRecommendInfo();

                    //换一换统计
                    TogetherStatistic.staticReaderFreshmanChangeClick(mController.getQDBookId(), bookRecommendInfo.getRandId());
                    return true;
                }
                //判断点击的是章末推荐的哪本书
                List<Rect> bookRecRectList = currentPage.getChapterEndBookRecommendBookRects();
                if (bookRecRectList!= null && bookRecRectList.size() > 0) {
                    //点击推荐的书时，跳转到推荐页
                    for (int i = 0; i < bookRecRectList.size(); i++) {
                        Rect rect = bookRecRectList.get(i);
                        if (rect != null && rect.contains((int) x, (int) y)) {
                            saveCurrPosition();
                            try {
                                String jsonStr = bookRecommendInfo.getJsonItems();
                                // The JSON is URL-encoded because it is sent as a query parameter
                                // value.
                                jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
                                // Rect i is assumed to belong to item i of the recommendation
                                // list.
                                String activityUrl = "/recommend/quick/read?bookId=" + bookRecommendInfo.getItems().get(i).getBookId() + "&books=" + jsonStr + "&isFromRead=1";
                                QDReaderEvent event = new QDReaderEvent(191);
                                event.setActivityUrl(activityUrl);
                                BusProvider.getInstance().post(event);

                                //推荐书点击统计
                                BookRecommendInfo.Item item = bookRecommendInfo.getItems().get(i);

                                TogetherStatistic.staticReaderFreshmanRankClick(mController.getQDBookId(), bookRecommendInfo.getRandId(), item.getBookId(), item.getIntelliRecomInfoStr());
                                return true;
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void changeBookRecommendInfo() {
        BookApi.getChapterEndActivityAsync(ApplicationContext.getInstance(), mController.getQDBookId(), mController.getChapterId(), mController.getChapterItem().publishTime, 1,
                new BookApi.ChapterEndActivityCallBack() {
                    @Override
                    public void onSuccess(String userBookId, long qdBookId, long chapterId, JSONObject json, JSONObject bookRecommendJSON) {
                        // The page is redrawn only when new recommendation JSON arrives. Errors
                        // leave the current recommendation shown.
                        if (bookRecommendJSON != null) {
                            QDChapterContentLoader.createBookRecommendInfo(qdBookId, chapterId, bookRecommendJSON);
                            //刷新本页面
                            refreshScreen();
                        }
                    }

                    @Override
                    public void onError(String userBookId, int code, long qdBookId, long chapterId) {
                    }
                });
    }

    //判断是否是点击章节末尾的活动部分
    private boolean isTouchChapterEndActivityBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage != null) {
            //点击的是章末的活动区
            Rect activityRect = curPage.getChapterEndActivityContentRect();
            if (activityRect != null) {
                if (activityRect.contains((int) x, (int) y)) {
                    saveCurrPosition();
                    try {
                        QDReaderEvent event = new QDReaderEvent(191);
                        //从当前页取出活动的url
                        event.setActivityUrl(mController.getCurrentPage().getChapterEndActivityUrl());
                        BusProvider.getInstance().post(event);
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                    //活动点击统计
                    TogetherStatistic.statisticReaderActivityClick("" + curPage.getBookId(), "" + curPage.getChapterId(), "" + curPage.getActivityAdId(), curPage.getChapterEndActivityUrl());
                    return true;
                }
            }
        }
        return false;
    }

}
