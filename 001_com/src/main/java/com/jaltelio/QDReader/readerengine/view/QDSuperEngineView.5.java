package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.topic.ReaderBgBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtil;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.jaltelio.QDReader.readerengine.utils.TypeFaceHelper;
import com.jaltelio.QDReader.readerengine.utils.WriteSpecialLogUtils;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDScrollFlipView;
import com.rentevia.HibridgeManager;
import com.rentevia.Plugin;
import com.rentevia.PluginType;
import com.rentevia.plugin.AbstractBookShelfPlugin;

public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {
    private QDBaseFlipView mFlipView;
    private QDBaseController mController;
    private Context mContext;
    private boolean mIsAutoBrightnessMode;
    private long[] mSavePos;
    private int mSaveScrollPos;
    private int mSaveUnReadChapter = -1;
    private int mSettingFontColor;
    private int mSettingBackColor;
    private String mSettingBackImagePath;
    private Bitmap mBackgroundBitmap;
    private int mTintTextColor;
    private long[] mCurrTempAutoScrollPosition;
    private QDInteractionBarView mInteractionBarView;


    private void initCustomBG() {
        try {
            // The literal string "null" is treated the same as having no path.
            if (!TextUtils.isEmpty(mSettingBackImagePath) && !"null".equals(mSettingBackImagePath)) {
                Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(mSettingBackImagePath, mScreenWidth, mScreenHeight);
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap newBitmap = createDegreeBitmap(bitmap);
                    if (newBitmap != null && !newBitmap.isRecycled()) {
                        mBackgroundBitmap = Bitmap.createScaledBitmap(newBitmap, mScreenWidth, mScreenHeight, true);
                        QDDrawStateManager.getInstance().setBackgroundBitmap(mBackgroundBitmap);
                    }
                }
            }
        } catch (OutOfMemoryError err) {
            Logger.exception(err);
            // After running out of memory, the shared draw state holds no custom background.
            QDDrawStateManager.getInstance().setBackgroundBitmap(null);
        }
    }

    /**
     * Both branches scale to screen size; null is returned on a failed rotation or on any caught
     * error.
     */
    private Bitmap createDegreeBitmap(Bitmap bitmap) {
        Bitmap newBitmap = null;
        try {
            int degree = BitmapUtil.getBitmapDegree(mSettingBackImagePath);
            if (degree > 0) {
                Bitmap bitmap1 = BitmapUtil.rotateBitmapByDegree("", bitmap, degree);
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    newBitmap = Bitmap.createScaledBitmap(bitmap1, mScreenWidth, mScreenHeight, true);
                }
            } else {
                newBitmap = Bitmap.createScaledBitmap(bitmap, mScreenWidth, mScreenHeight, true);
            }
        } catch (RuntimeException e) {
            Logger.exception(e);
        } catch (OutOfMemoryError err) {
            Logger.exception(err);
        }
        return newBitmap;
    }

    private Bitmap createRepeatBitmap(int currResourceId, Bitmap bitmap) {
        Bitmap newBitmap = null;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Ceiling division, so partial tiles cover the edge, e.g. a 1080 px screen with 100 px
            // tiles needs 11 columns, the last one clipped.
            int cols = (mScreenWidth + bitmap.getWidth() - 1) / bitmap.getWidth();
            int rows = (mScreenHeight + bitmap.getHeight() - 1) / bitmap.getHeight();

            try {
                // The cache key includes the resource id and screen size, so a different tile or
                // screen size gets its own bitmap.
                newBitmap = QDBitmapFactory.createBitmap(String.format("reader_repeat_bg_%1$s_%2$s_%3$s", currResourceId, mScreenWidth, mScreenHeight), mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);

                if (newBitmap != null) {
                    Canvas canvas = new Canvas(newBitmap);
                    for (int j = 0; j < rows; j++) {
                        float y = (bitmap.getHeight() * j);
                        for (int i = 0; i < cols; i++) {
                            float x = bitmap.getWidth() * i;
                            canvas.drawBitmap(bitmap, x, y, null);
                        }
                    }
                }
            } catch (OutOfMemoryError err) {
                Logger.exception(err);
            }
        }
        return newBitmap;
    }


    private void initBrightness() {
        // The system auto-brightness state is recorded before any override, so reStoreBrightness
        // can return to it.
        mIsAutoBrightnessMode = mBrightnessUtil.isAutoBrightnessMode(mContext);
        boolean isAutoBrightNess = (mUserSetting.getSettingSystemBrightness() == 1);
        // A setting value of 1 means follow the system, and then the window brightness is left
        // alone.
        if (!isAutoBrightNess) {
            int value = mUserSetting.getSettingBrightness();
            mBrightnessUtil.setBrightness(mActivity, value);
        }
    }

    private void reStoreBrightness() {
        boolean isAutoBrightNess = (mUserSetting.getSettingSystemBrightness() == 1);
        if (!isAutoBrightNess) {
            if (mIsAutoBrightnessMode) {
                mBrightnessUtil.followSystemAutoLight(mActivity);
            } else {
                int value = mBrightnessUtil.getOriginalBrightness();
                mBrightnessUtil.setBrightness(mActivity, value);
            }
        }
    }


    private void setBGImage(int skinId, String bgPath, ReaderBgBean readerBgBean) {
        if (!TextUtils.isEmpty(bgPath)) {
            // A custom image path is marked by back image -1; a skin id other than 1 clears the
            // stored path.
            mUserSetting.setSettingBackImage(-1);
            mUserSetting.setSettingBackImagePath(bgPath);
            mSettingBackImagePath = bgPath;
            ThemeManager.getInstance().setCurrentReaderBgByReaderBgBean(readerBgBean);
        } else {
            mUserSetting.setSettingBackImage(skinId);
            if (skinId != 1) {
                mUserSetting.setSettingBackImagePath("");
            }
            ThemeManager.getInstance().setCurrentReaderBgByReaderBgBean(null);
            ThemeManager.getInstance().saveLastDayReaderBg(skinId + "");
        }

        if (isScrollFlipView()) {
            // The scroll offset is taken before the background reinit, so the next position save
            // uses it.
            mSaveScrollPos = ((QDScrollFlipView) mFlipView).getCurrScrollPos();
        }
        initBackImage(true);
        // Persist the colors as they stand after initBackImage.
        mUserSetting.setSettingFontColor(mSettingFontColor);
        mUserSetting.setSettingBackColor(mSettingBackColor);


        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMenuManager != null && mMenuManager.getReaderMenu() != null) {
                    mMenuManager.getReaderMenu().refreshReadBgLayout();
                }
            }
        }, 200);
        // The delayed refresh only runs when no custom image with a bean was applied.
        if (TextUtils.isEmpty(bgPath) || readerBgBean == null) {
            refreshScreenDelay(100);
        }
    }

    private void setBottomPaintColor(int color) {
        mTintTextColor = color;
        QDDrawStateManager.getInstance().setBottomPaintColor(mTintTextColor);
    }

    private void setFontPaintColor(int color) {
        // At night the color is drawn but not kept in mSettingFontColor, so the day color survives
        // for later saves.
        if (mUserSetting.getSettingIsNight() != 1) {
            mSettingFontColor = color;
        }
        QDDrawStateManager.getInstance().setTextColor(color);
    }

    private void setBackColor(int color) {
        mSettingBackColor = color;
        QDDrawStateManager.getInstance().setBackColor(color);
    }

    private void setFontSize(int size, boolean isRefeshTypeFont) {
        if (mController == null)
            return;
        // Sizes outside the min and max font size are ignored without saving.
        if (size > mMaxFontSize || size < mMinFontSize)
            return;
        mUserSetting.setSettingFontSize(size);

        // The position is saved before layout changes so the reload reopens the same place; a
        // missing third element becomes 0.
        saveCurrPosition();
        long[] position = mController.getCurrPosition();
        if (position != null) {
            try {
                mIsReloadChapters = true;
                mController.setCurrPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                QDDrawStateManager.getInstance().setFontSize(dip2px(size));
                // A typeface refresh passes false, a plain size change passes true.
                mController.reLoadChapterContent(mController.getChapterId(), isRefeshTypeFont ? false : true);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }
    private void setSpacing(int height) {
        if (mController == null)
            return;
        // Only heights 1 to 10 are accepted.
        if (height > 10 || height <= 0)
            return;
        mIsReloadChapters = true;
        mUserSetting.setSettingLineHeight(height);

        saveCurrPosition();
        long[] position = mController.getCurrPosition();
        if (position != null) {
            try {
                mIsReloadChapters = true;
                mController.setCurrPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                QDDrawStateManager.getInstance().setSpacing(height);
                mController.reLoadChapterContent(mController.getChapterId(), true);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    private void setSpacing(boolean isAdd) {
        int height = mUserSetting.getSettingLineHeight();
        if (isAdd) {
            if (height < 10) {
                setSpacing(height + 1);
            }
        } else {
            // Stepping down from 1 yields 0, which setSpacing(int) rejects.
            if (height > 0) {
                setSpacing(height - 1);
            }
        }
    }

    private void setFontType(final TypeFaceHelper.TypeFaceItem item) {
        if (item == null)
            return;
        // Id "-1" is stored as an empty font setting.
        QDReaderUserSetting.getInstance().setSettingFont(item.Id.equals("-1") ? "" : item.Id);
        mMenuManager.refreshMemuFontTypeface(item.Id);
        // The position save and chapter reload run on the thread pool, off the caller's thread.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                saveCurrPosition();
                long[] position = mController.getCurrPosition();
                if (position != null) {
                    try {
                        mIsReloadChapters = true;
                        if (position.length > 2) {
                            // The third element is forced to 2 on a volume page and 1 otherwise
                            // before reloading.
                            position[2] = (mController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_VOLUME) ? 2 : 1;
                        }
                        mController.setCurrPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                        QDDrawStateManager.getInstance().initTypeFace();
                        mController.reLoadChapterContent(mController.getChapterId(), true);
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                }
            }
        });

        String bookId = String.valueOf(mBookItem != null ? mBookItem.QDBookId : 0);
        String chapterId = String.valueOf(mController != null ? mController.getChapterId() : 0);
        ReaderStatistic.statisticReaderTypeFaceChange(bookId, chapterId, item.Id);
    }


    private void switchLight() {
        int isNight = 0;
        if (mUserSetting.getSettingIsNight() == 0) {
            isNight = 1;
            mUserSetting.setSettingIsNight(isNight);
            initBackImage(false);

        } else {
            isNight = 0;
            mUserSetting.setSettingIsNight(isNight);
            initBackImage(false);
        }
        // Event 150 carries the new night flag, 1 for night and 0 for day.
        postEvent(150, new Object[]{isNight});
        if (isScrollFlipView())
            mSaveScrollPos = ((QDScrollFlipView) mFlipView).getCurrScrollPos();
        if (mInteractionBarView != null) {
            mInteractionBarView.switchLight();
        }
        // The scroll view keeps its own interaction bar, which needs the same switch.
        if (mFlipView != null && (mFlipView.isScrollFlipView())) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView) mFlipView).getInteractionBarView();
            if (interactionBarView != null) {
                interactionBarView.switchLight();
            }
        }
        refreshScreen();
    }

    private void setBrightness(int progress) {
        // Progress is 0 to 100 and is sent as a fraction, e.g. 50 becomes 0.5.
        if (progress < 0 || progress > 100)
            return;
        mUserSetting.setSettingBrightness2(progress);
        mBrightnessUtil.IsAutoBrightness = 0;
        postEvent(160, new Object[]{Float.valueOf(progress / 100f)});
    }

    private void setAutoBuy(boolean isShowToast) {
        if (mBookItem.AutoBuyNextChapter) {
            Log.d("799", "setAutoBuy: false");
            QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId, false);
            mUserSetting.setSettingAutoDownloadNextChapter(false);
            mBookItem.AutoBuyNextChapter = false;
            refreshScreen();
            if (isShowToast)
                showToast(R.string.quxiaoshezhi_yugoumai, true);

            // Turning off without a toast also marks the auto-buy choice as set, clears the page
            // cache and reloads the chapter.
            if (isShowToast) {
                QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId, false);
                mUserSetting.setSettingAutoDownloadNextChapter(false);
                mBookItem.AutoBuyNextChapter = false;
                refreshScreen();
            } else {
                QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId, false);
                QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mBookItem.QDBookId, true);
                mUserSetting.setSettingAutoDownloadNextChapter(false);
                mBookItem.AutoBuyNextChapter = false;
                if (mController != null) {
                    QDRichPageCache.getInstance().clearCache();
                    mController.goToChapter(mController.getChapterId());
                }
            }
        } else {
            QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId, true);
            mUserSetting.setSettingAutoDownloadNextChapter(true);
            mBookItem.AutoBuyNextChapter = true;
            if (isShowToast)
                showToast(R.string.chenggongshezhi_yugoumai, true);

            // On a buy page, turning auto-buy on drops all cached pages and reloads; elsewhere
            // only cached buy pages are dropped.
            if (isBuyPage()) {
                closeReadMenu();
                QDRichPageCache.getInstance().clearCache();
                goToPosition();
            } else {
                if (mBookItem != null)
                    QDRichPageCache.getInstance().clearPageCache(mBookItem.QDBookId, QDRichPageType.PAGE_TYPE_BUY);
            }
        }
    }

    /**
     * 处理章节评论开关切换
     */
    private void processChapterCommentShowingChange() {
        if (mController == null) {
            return;
        }
        // The chapter reloads at the saved position without setting it again on the controller.
        saveCurrPosition();
        long[] position = mController.getCurrPosition();
        if (position != null) {
            try {
                mIsReloadChapters = true;
                mController.reLoadChapterContent(mController.getChapterId(), true);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    private void setPageSwitch(int switchId) {
        // Only when entering mode 6 from another mode is the scroll offset derived from the page,
        // e.g. page index 3 with visible height 1800 gives 5400.
        if (switchId == 6 && mUserSetting.getSettingPageSwitch() != switchId) {
            mSaveScrollPos = mController.getCurrentPageIndex() * QDDrawStateManager.getInstance().getVisibleHeight();
            postEvent(130);
        }
        mUserSetting.setSettingPageSwitch(switchId);
        reInit(false);
    }


    @Override
    public void closeReadMenu() {
        if (mMenuManager != null) {
            // Portrait uses the reader menu and other orientations use the landscape window; all
            // other windows are closed either way.
            if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mMenuManager.getReaderMenu() != null && mMenuManager.getReaderMenu().isMenuShow()) {
                mMenuManager.closeReaderMenu();
            } else if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mMenuManager.getLandscapeMenuWin() != null && mMenuManager.getLandscapeMenuWin().isShowing()) {
                mMenuManager.closeLandscapeMenu();
            }
            mMenuManager.closeAllWin();
        }
    }
    // 保存当前阅读坐标
    private void saveCurrPosition() {
        if (mController == null || mBookItem == null || mFlipView == null)
            return;
        long[] chapterPositions = mController.getCurrPosition();

        // While auto scrolling, use the temporarily held position if there is one.
        if (isAutoScrollFlip()) {
            if (mCurrTempAutoScrollPosition != null) {
                chapterPositions = mCurrTempAutoScrollPosition;
            }
        }

        if (chapterPositions == null)
            return;

        boolean isNotSame = false;

        if (!isScrollFlipView()) {
            // In paged modes mSaveScrollPos is recomputed from the chapter offset, so switching to
            // scroll mode later starts from the same place.
            mSaveScrollPos = mFlipView.getScrollPos(mController.getChapterId(), chapterPositions[1]);
        }

        int saveScrollPos = mSaveScrollPos;

        boolean isFirstEntryChapter = false;
        if (isScrollFlipView() && !isImgAdPage()) {
            // Until the scroll view is past its first initialization, the previously saved
            // mSaveScrollPos is kept instead of its live offset.
            if (!((QDScrollFlipView) mFlipView).isJustInitialized()) {
                saveScrollPos = ((QDScrollFlipView) mFlipView).getCurrScrollPos();
            }
            isFirstEntryChapter = (-0x00002711 == mController.getChapterId());
            // In scroll mode the stored in-chapter offset comes from the pixel scroll position,
            // and it is written back so the controller agrees with what is saved.
            chapterPositions[1] = mFlipView.getStartPos(mController.getChapterId(), saveScrollPos);

            mController.setCurrPosition(chapterPositions[0], chapterPositions[1], chapterPositions.length > 2 ? chapterPositions[2] : 1);
        }

        final float percent = mController.getCurrPercent();
        int unReadChapter = 0;
        int unReadChapterCount = 0;
        if (mBookItem.isJingPai()) {
            unReadChapter = QDEpubChapterManager.getInstance(mBookItem.QDBookId).getUnReadChapter(mController.getChapterIndex());
            unReadChapterCount = QDEpubChapterManager.getInstance(mBookItem.QDBookId).getChapterCount();
        } else {
            unReadChapter = QDChapterManager.getInstance(mBookItem.QDBookId, true).getUnReadChapter(mController.getChapterIndex());
            unReadChapterCount = QDChapterManager.getInstance(mBookItem.QDBookId, true).getChaptersCount();
        }
        final String currChapterName = mController.getChapterName();
        // The database is written only when something differs from the last save: chapter, offset,
        // array length, third element, unread count, scroll offset, or the book's StartScrollY.
        if (mSavePos != null) {
            if (mSavePos[0] != chapterPositions[0] || mSavePos[1] != chapterPositions[1]) {
                isNotSame = true;
            }
            if (chapterPositions.length != mSavePos.length || (chapterPositions.length > 2 && chapterPositions[2] != mSavePos[2])) {
                isNotSame = true;
            }
        } else {
            isNotSame = true;
        }

        if (mSaveUnReadChapter != unReadChapter) {
            isNotSame = true;
        }
        if (mSaveScrollPos != saveScrollPos) {
            isNotSame = true;
        }
        if (mBookItem.StartScrollY != saveScrollPos) {
            isNotSame = true;
        }

        // The third element is set after the change check, so it only affects what is written: 2
        // for a volume page, 1 otherwise.
        if (chapterPositions.length > 2 && mController.getCurrentPage() != null) {
            chapterPositions[2] = (mController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_VOLUME) ? 2 : 1;
        }

        // Chapter ids -10000 and 0 are never stored; this return also skips the plugin report and
        // the mBookItem update below.
        if (chapterPositions[0] == -10000 || chapterPositions[0] == 0) {
            CosXLog.i("updatePositon", "currentChapterId is copyright, no need store, return");
            return;
        }

        if (isNotSame) {
            QDLog.d("\u4fdd\u5b58\u8fdb\u5ea6", "notSame\u89e6\u53d1\u66f4\u65b0\u6570\u636e\u5e93");
            mSavePos = chapterPositions;
            mSaveUnReadChapter = unReadChapter;
            mSaveScrollPos = saveScrollPos;
            QDBookManager.getInstance().UpdateBookPosition(mBookItem.QDBookId
                    , chapterPositions[0]
                    , chapterPositions[1]
                    , chapterPositions.length > 2 ? chapterPositions[2] : 1
                    , percent //进度百分比
                    , unReadChapter
                    , currChapterName
                    , saveScrollPos
                    , mFlipView.isScrollFlipView());
        }

        int pageId = mController.getCurrentPageIndex();
        int allpageCount = mController.getPageListCount();
        int chapterIndex = mController.getChapterIndex();
        long bookId = chapterPositions[0];
        // Progress goes to the bookshelf plugin only when one is registered.
        Plugin plugin = HibridgeManager.getInstance().getPlugin(PluginType.BOOKSHELF);
        if (plugin != null) {
            // For books that are not JingPai, the chapter count and index are both lowered by one
            // before reporting, e.g. 20 chapters at index 5 are reported as 19 and 4.
            if(unReadChapterCount > 0 && !mBookItem.isJingPai()){
                unReadChapterCount--;
                chapterIndex--;
            }
            if (bookId == -10000) {
                pageId = 0;
                allpageCount = 1;
                chapterIndex = 0;
            }

            // A chapter that has been read through reports its page as the page count.
            if (isReadChapter(mController)) {
                pageId = allpageCount;
            }

            // At book end, or when the chapter id equals the marker value above, progress is
            // reported as the last page of the last reported chapter.
            if(mController.isBookEnd() || isFirstEntryChapter){
                chapterIndex = unReadChapterCount-1;
                pageId = allpageCount;
            }

            ((AbstractBookShelfPlugin)plugin).updateReadProgress(mBookItem.QDBookId, bookId, pageId, allpageCount, chapterIndex, unReadChapterCount);

            WriteSpecialLogUtils.writeLog(mBookItem.BookName, mController.getChapterName(), mBookItem.QDBookId, bookId, pageId, allpageCount, chapterIndex, unReadChapterCount);
        }

        // mBookItem is updated on every call that gets this far, even without a database write;
        // StartScrollY is compared against on the next call.
        mBookItem.Position = chapterPositions[0];
        mBookItem.Position2 = chapterPositions[1];
        mBookItem.Position3 = chapterPositions.length > 2 ? chapterPositions[2] : 1;
        mBookItem.StartScrollY = mSaveScrollPos;

    }

}
