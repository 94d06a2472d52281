package com.jaltelio.QDReader.readerengine.view;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.topic.ReaderBgBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.MediaStoreUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDSentenceMarkLineController;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.daltetix.login.user.QDUserManager;

/**
 * Reader engine view that applies settings and results returned from other screens, sizes the page
 * area, and builds the reading background from preset colours, a resource image or a downloaded
 * theme.
 */
public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {

    private Context mContext;

    private int mSettingBackColor;

    private int mSettingFontColor;

    private String mSettingBackImagePath;

    private int mTintTextColor;

    private int mTintBgColor;

    private int mSaveScrollPos;

    private Bitmap mBackgroundBitmap;

    private int mBackgroundResId;

    private QDBaseController mController;

    private QDSentenceMarkLineController mMarkLineController;

    private QDPopupWindow mMarkPopWindow,mNotePopWindow;

    private int mSettingEngineViewWidth;

    private int mSettingEngineViewHeight;

    private QDBaseFlipView mFlipView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shared by the 1000 and 1001 branches; it stays 0 unless an extra supplies a value.
        long chapterId = 0;
        switch (requestCode) {
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    initScreenSetting();
                    reInit(false);
                }
                break;
            }
            case 99:
                // Only acts when the orientation setting equals 1; the page cache is then emptied
                // before reinitialising.
                if ((resultCode == Activity.RESULT_OK)
                        && (mUserSetting.getSettingScreenOrientation() == 1)) {
                    QDRichPageCache.getInstance().clearCache();
                    reInit(false);
                }
                break;
            case 107:
            {
                QDRichPageCache.getInstance().clearCache();
                goToPosition();
                break;
            }
            case 1008: {
                if (resultCode == Activity.RESULT_OK) {
                    QDRichPageCache.getInstance().clearCache();
                    goToPosition();
                }
                break;
            }
            case 1009: {
                if (resultCode == Activity.RESULT_OK) {
                    reInit(false);
                }
                break;
            }
            case 98:
                // Does not check the result code; it depends on the orientation setting and the
                // login state.
                if (mUserSetting.getSettingScreenOrientation() == 1 && QDUserManager.getInstance().isLogin()) {
                    QDRichPageCache.getInstance().clearCache();
                    reInit(false);
                }
                break;
            case 1000: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data.hasExtra("ChapterId")) {
                        long chapterID = data.getLongExtra("ChapterId", 0L);
                        goToChapter(chapterID, true);
                    } else {
                        int[] position = data.getIntArrayExtra("GoToPosition");
                        if (position != null) {
                            // The position array is read as two or three ints; a missing third
                            // value defaults to 0.
                            goToPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                            if (data.hasExtra("RefreshBookMark")) {
                            }
                        }
                    }
                } else if (resultCode == 1002) {
                    refreshChapter(data != null && data.hasExtra("ChapterId")
                            ? data.getLongExtra("ChapterId", 0L) : chapterId);
                } else if (resultCode == 1007) {
                    if (data != null && data.hasExtra("Item")) {
                        deleteMarkLine((QDBookMarkItem) data.getParcelableExtra("Item"));
                        refreshScreen();
                    }
                } else if (resultCode == 1008) {
                    if (data != null && data.hasExtra("ChapterId")) {
                        chapterId = data.getLongExtra("ChapterId", 0L);
                    }
                    // chapterId stays 0 without the extra, so a refresh happens only when it
                    // matches the current chapter.
                    if (chapterId == mController.getChapterId()) {
                        refreshChapter(chapterId);
                    }
                }
                break;
            }
            case 1001: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getStringExtra("type").equals("GoToChapter")) {
                        long chapterID = data.getLongExtra("position", 0L);
                        goToChapter(chapterID, true);
                    } else {
                        int[] pos = data.getIntArrayExtra("position");
                        chapterId = 0;
                        // The optional third int is widened into chapterId and passed as the third
                        // position argument.
                        if (pos.length > 2)
                            chapterId = pos[2];
                        goToPosition(pos[0], pos[1], chapterId);
                    }
                }
                break;
            }
            case 1019: {
                boolean needRetinit = false;
                if ((resultCode == 1012) || (resultCode == 1013)) {
                    if (data.getIntExtra("SettingPageSwitch", -999) == 6) {
                        // Page index times visible height gives a scroll offset. For example, page
                        // 3 at 1920 pixels is offset 5760.
                        mSaveScrollPos = mController.getCurrentPageIndex() * QDDrawStateManager.getInstance().getVisibleHeight();
                        postEvent(130);
                    }
                    int lineHeight = data.getIntExtra("SettingLineHeight", -999);
                    int readPadding = data.getIntExtra("SettingReadPadding", -999);
                    int showChapterComment = data.getIntExtra("SettingShowChapterComment", -999);
                    int fullScreen = data.getIntExtra("SettingFullScreen", -999);
                    // -999 marks an absent extra. Any present layout value makes the pages
                    // repaginate, so the position is saved and applied again before the page cache
                    // is emptied.
                    if ((lineHeight != -999) || (readPadding != -999) || (showChapterComment != -999) || (fullScreen != -999)) {
                        mIsReloadChapters = true;
                        saveCurrPosition();
                        long[] pos = mController.getCurrPosition();
                        if (pos != null) {
                            try {
                                mController.setCurrPosition(pos[0], pos[1], pos.length > 2 ? pos[2] : 0L);
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                        }
                        QDRichPageCache.getInstance().clearCache();
                    }

                    // A full-screen change alters the usable height, so reInit is asked to reset
                    // its size parameters.
                    if (fullScreen != -999) {
                        mCanReInit = true;
                        needRetinit = true;
                    }

                    // Only result 1012 reinitialises. With 1013 the flags and the cleared cache
                    // wait for a later reInit.
                    if (resultCode == 1012) {
                        reInit(needRetinit);
                    }
                }
                break;
            }
            case 202:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String path = MediaStoreUtil.getPath(mContext, uri);
                    if (!TextUtils.isEmpty(path)) {
                        mSettingBackImagePath = path;

                        mUserSetting.setSettingBackImagePath(path);
                        // -1 selects the custom branch of initBackImage.
                        mUserSetting.setSettingBackImage(-1);
                        initBackImage(false);
                        // The reader menu's background preview is updated only if the menu has
                        // already been built.
                        if (isReadMenuInited()) {
                            mMenuManager.getReaderMenu().initBG(-1, true);
                        }

                        refreshScreen();
                    } else {
                        showToast(R.string.mediastore_err, false);
                    }
                } else {
                    showToast(R.string.mediastore_err, false);
                }
                break;
            case 203:
                if (isBuyPage()) {
                    refreshChapter(0L);
                }
                break;
            case 1006:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isUpdate = data.getBooleanExtra("isUpdate", false);
                    String noteContent = data.getStringExtra("noteContent");
                    QDBookMarkItem updateItem = mMarkLineController.getSelectedBookMarkItem();
                    if (updateItem != null) {
                        mMarkLineController.deleteMarkLineWithDB(updateItem);
                        mMarkLineController.removeMarkLineList(updateItem);
                        if (mNotePopWindow != null) {
                            mNotePopWindow.dismiss();
                        }
                        updateItem.Description = noteContent;
                        // The edited mark is deleted from the database and list, then added again.
                        // Type 3 is used when the note is empty and type 4 otherwise.
                        if (TextUtils.isEmpty(noteContent))
                            addMarkLine(3, noteContent);
                        else
                            addMarkLine(4, noteContent);
                        // Without isUpdate, the mark popup is also closed and edit mode ends.
                        if (!isUpdate){
                            if (mMarkPopWindow != null){
                                mMarkPopWindow.dismiss();
                            }
                            cancelEditMode();
                        }
                    }
                }
                break;
            case 120:
                if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                    // -1 is the default for a missing chapter id, and then nothing is refreshed.
                    long tmpChapterID = data.getLongExtra("chapterid", -1L);
                    if (tmpChapterID != -1L)
                        refreshChapter(tmpChapterID);
                }
                break;
            case 1028: {
                if (resultCode == Activity.RESULT_OK) {
                    ParagraphCommentItem pci = (ParagraphCommentItem) data.getParcelableExtra("commentItem");
                    QDBookMarkItem updateItem = mMarkLineController.getSelectedBookMarkItem();
                    if (updateItem != null && pci != null) {
                        // Review type 8 gets the reply label and related user put before its
                        // content before saving.
                        if (pci.getReviewType() == 8) {
                            String content = String.format("%s%s:%s", getString(R.string.huifu), pci.getRelatedUser(), pci.getContent());
                            pci.setContent(content);
                        }
                        saveOrUpdateSentenceComment(updateItem, pci);
                    }
                }
                // The popup is closed and edit mode cancelled whatever the result code.
                if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                    mMarkPopWindow.dismiss();
                }
                cancelEditMode();
                break;
            }
            case 1010: {
                if (resultCode == Activity.RESULT_OK && mFlipView !=null){
                }
                break;
            }
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        long chapterID;
        // The read menu is closed before any jump.
        closeReadMenu();
        long[] position = null;
        // Priority: an explicit position, then a chapter id, then the controller's current
        // position again. Here the position is a long array, not the int array used in
        // onActivityResult.
        if (intent.hasExtra("GoToPosition")) {
            position = intent.getLongArrayExtra("GoToPosition");
            if (position != null)
                goToPosition(position[0], position[1], position.length > 2 ? position[2] : 0L);
        } else if (intent.hasExtra("ChapterId")) {
            chapterID = intent.getLongExtra("ChapterId", 0L);
            goToChapter(chapterID, true);
        }
        else if(mController!=null)
        {
            position = mController.getCurrPosition();
            if (position != null)
                goToPosition(position[0], position[1], position.length > 2 ? position[2] : 0L);
        }
    }


    private void calcScreenWidthHeight(boolean needResetParam) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A stored width is reused unless a reset is requested. Otherwise the display width is
        // measured and saved in the user settings.
        if ((this.mSettingEngineViewWidth != 0) && (!needResetParam))
            mScreenWidth = this.mSettingEngineViewWidth;
        else {
            mScreenWidth = dm.widthPixels;
            this.mSettingEngineViewWidth = mScreenWidth;
            mUserSetting.setSettingReaderEngineViewWidth(mScreenWidth);
        }

        if ((this.mSettingEngineViewHeight != 0) && (!needResetParam))
            mScreenHeight = this.mSettingEngineViewHeight;
        else {
            mScreenHeight = dm.heightPixels;
            // Outside full screen the status bar is subtracted. For example, 2340 - 72 = 2268.
            if(mUserSetting.getSettingFullScreen() !=1){
                mScreenHeight = mScreenHeight-mStatusBarHeight;
            }
            this.mSettingEngineViewHeight = mScreenHeight;
            mUserSetting.setSettingReaderEngineViewHeight(mScreenHeight);
        }
        mVisibleHeight = mScreenHeight;
    }

    private void initBackImage(boolean needInvalidate) {
        boolean isNight = mUserSetting.getSettingIsNight() == 1;
        int backImage = mUserSetting.getSettingBackImage();
        // Night mode replaces the preset backgrounds 0 to 5 with preset 1. -999 and the custom -1
        // keep their own branch.
        if (isNight && (backImage >= 0) && (backImage <= 5)) {
            backImage = 1;
        }
        switch (backImage) {
            case -999:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mSettingBackColor);

                setFontPaintColor(mSettingFontColor);
                setBottomPaintColor(mSettingFontColor);

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            case 2:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mContext.getResources().getColor(R.color.read_bg_2));
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            case 3:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mContext.getResources().getColor(R.color.read_bg_3));
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            case 4:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mContext.getResources().getColor(R.color.read_bg_4));
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            case 5:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(0xFFFFFFFF);
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));
                setReadBgByRes(R.drawable.bg_read_5, true);

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            case 1:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                int fontColor = mContext.getResources().getColor(R.color.read_font_content_night);
                int backColor = mContext.getResources().getColor(R.color.read_bg_1);
                setFontPaintColor(fontColor);
                // This second call overrides the one above, so the bottom text uses the night
                // content colour.
                setBottomPaintColor(fontColor);
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                QDDrawStateManager.getInstance().setBackColor(backColor);

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color_night);
                break;
            // The custom background arrives asynchronously. Until then only the colours set here
            // apply.
            case -1:
                initReadBGByUri();
                setBackColor(-1);
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mSettingFontColor);

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            default:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mContext.getResources().getColor(R.color.read_bg_0));
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
        }
    }

    private void setReadBgByRes(int backRes, boolean scaleToFitReading) {
        if (backRes != 0) {
            mBackgroundResId = backRes;
            try {

                Drawable bmpDraw = getDrawable(mBackgroundResId);
                if (bmpDraw != null) {
                    // Assumes the resource decodes to a BitmapDrawable. Any other drawable type
                    // makes this cast throw.
                    Bitmap tempBitmap =((BitmapDrawable)bmpDraw).getBitmap();
                    if ((tempBitmap != null) && (!tempBitmap.isRecycled())) {

                        // When scaling is not requested, mBackgroundBitmap keeps its previous
                        // value and that value is handed to the draw state.
                        if (scaleToFitReading)
                        {
                            mBackgroundBitmap = createRepeatBitmap(mBackgroundResId, tempBitmap);
                        }

                    }
                    // Detaches the drawable from any view callbacks once its bitmap has been used.
                    bmpDraw.setCallback(null);
                }
                QDDrawStateManager.getInstance().setBackgroundBitmap(mBackgroundBitmap);

            } catch (OutOfMemoryError error) {
                QDLog.exception(error);
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
            }
        }
    }

    private void initReadBGByUri() {
        // In night mode nothing is loaded, so the background bitmap stays as it was.
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            return;
        }
        // The decode runs on a pool thread and writes mBackgroundBitmap off the UI thread. Only
        // the handler post below hands it to the draw state.
        QDThreadPool.getInstance(0).submit(() -> {
            try {
                Bitmap bitMapBg = null, bitMapFront = null, bitMapFinal = null;
                ReaderBgBean bgBean = ThemeManager.getInstance().getCurrentReaderBg();
                if (bgBean == null || TextUtils.isEmpty(bgBean.getReaderBg())) {
                    return;
                }
                if (ThemeManager.fileExists(bgBean.getReaderBg())) {
                    bitMapBg = ImageUtils.synchronizeRequestBitmap(mContext, bgBean.getReaderBg());
                } else {
                    bitMapBg = ImageUtils.synchronizeRequestBitmap(mContext, ThemeManager.getReaderBgHttpUrl(bgBean, bgBean.getReaderBg()));
                }
                if (TextUtils.isEmpty(bgBean.getReaderHeaderBg())) {
                    bitMapFront = null;
                } else if (ThemeManager.fileExists(bgBean.getReaderHeaderBg())) {
                    bitMapFront = ImageUtils.synchronizeRequestBitmap(mContext, bgBean.getReaderHeaderBg());
                } else {
                    bitMapFront = ImageUtils.synchronizeRequestBitmap(mContext, ThemeManager.getReaderBgHttpUrl(bgBean, bgBean.getReaderHeaderBg()));
                }

                if (bitMapFront != null && bitMapBg != null) {
                    bitMapFinal = mergeBitmap(bitMapBg, bitMapFront);
                }

                // With no header image, or a failed merge, the plain background is scaled alone.
                // If the background also failed to load, the exception is caught below and nothing
                // is posted.
                if (bitMapFinal != null && !bitMapFinal.isRecycled()) {
                    // Scaled to mScreenWidth and mScreenHeight, so calcScreenWidthHeight must
                    // already have set them.
                    mBackgroundBitmap = Bitmap.createScaledBitmap(bitMapFinal, mScreenWidth, mScreenHeight, true);
                } else {
                    mBackgroundBitmap = Bitmap.createScaledBitmap(bitMapBg, mScreenWidth, mScreenHeight, true);
                }

                getHandler().post(() -> {
                    QDDrawStateManager.getInstance().setBackgroundBitmap(mBackgroundBitmap);
                    refreshScreenDelay(10);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private Bitmap mergeBitmap(Bitmap bitMapBg, Bitmap bitMapFront) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int deviceWidth = outMetrics.widthPixels;
        int deviceHeight = outMetrics.heightPixels;

        //计算拉升了的大小
        float overPadding = 0;
        // Source rows to crop from the top so the background, scaled to device width, is exactly
        // device height. Example: a 540x1200 image on a 1080x1920 screen has ratio 0.5, so
        // 1200/0.5 - 1920 = 480 screen pixels, times 0.5 = 240 source rows.
        overPadding = bitMapBg.getHeight() / ((float) bitMapBg.getWidth() / deviceWidth) - deviceHeight;
        overPadding *= ((float) bitMapBg.getWidth() / deviceWidth);

        //背景需要缩放比
        float bgScaledFactor = (float) deviceWidth / bitMapBg.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(bgScaledFactor, bgScaledFactor);
        // A background shorter than the screen after scaling is not cropped; it stays shorter than
        // the screen.
        if (overPadding < 0) {
            overPadding = 0;
        }

        //重新生成的图片
        Bitmap bitmapBgCrop = Bitmap.createBitmap(bitMapBg, 0, (int) overPadding, bitMapBg.getWidth(),
                (int) (bitMapBg.getHeight() - overPadding), matrix, true);


        //前景需要宽高为较小的
        float frontScaledFactor = deviceWidth / (float) bitMapFront.getWidth();
        // The foreground is scaled to the shorter screen side, so in landscape its width equals
        // the device height rather than the width.
        if (deviceWidth > deviceHeight) {
            frontScaledFactor = deviceHeight / (float) bitMapFront.getWidth();
        }
        Matrix matrixFront = new Matrix();
        matrixFront.postScale(frontScaledFactor, frontScaledFactor);

        //重新生成的图片
        Bitmap bitmapFrontScale = Bitmap.createBitmap(bitMapFront, 0, 0, bitMapFront.getWidth(), bitMapFront.getHeight(), matrixFront, true);

        Canvas canvas = new Canvas(bitmapBgCrop);
        // The foreground is pinned to the top-right corner of the cropped background.
        float x = bitmapBgCrop.getWidth() - bitmapFrontScale.getWidth();
        canvas.drawBitmap(bitmapFrontScale, x, 0, null);
        if (bitmapFrontScale != null)
            bitmapFrontScale.recycle();
        if (bitMapBg != null)
            bitmapFrontScale.recycle();
        if (bitMapFront != null)
            bitmapFrontScale.recycle();
        return bitmapBgCrop;
    }
}
