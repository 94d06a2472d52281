package com.jaltelio.QDReader.readerengine.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.TicketInfo;
import com.jaltelio.QDReader.component.entity.topic.ReaderBgBean;
import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.component.events.QDInteractionEvent;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.events.RechargeEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDChapterExtraInfoController;
import com.jaltelio.QDReader.readerengine.controller.QDController;
import com.jaltelio.QDReader.readerengine.controller.QDEpubController;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.event.EventChapterBanlanceEnough;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.openGL.GLHelper;
import com.jaltelio.QDReader.readerengine.openGL.ScatterGLRender;
import com.jaltelio.QDReader.readerengine.utils.TypeFaceHelper;
import com.jaltelio.QDReader.readerengine.view.dialog.FontSettingDialog;
import com.jaltelio.QDReader.readerengine.view.dialog.ReadGlobalConfigDialog;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.menu.QDMenuManager;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDAutoScrollFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDRealFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDScrollFlipView;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener
{
  private FontSettingDialog fontSettingDialog;
  private Context mContext;
  private QDBaseController mController;
  private QDChapterExtraInfoController mChapterExtraInfoController;
  private QDBaseFlipView mFlipView;
  private ScatterGLRender mScatterGLRender;
  private GLSurfaceView mScatterGlSurfaceView;
  private QDInteractionBarView mInteractionBarView;
  private ReadGlobalConfigDialog mReadGlobalConfigDialog;
  private boolean mIsEnoughBalance;
  private String mSettingBackImagePath;
  private boolean mIsPageFlipMenuShow;
  private boolean mIsVolumeSwitchPage;
  private boolean mIsOpenGlFinished = true;

  private boolean isNeedChangeChapter = true;
  private boolean TTS_MARK = false;
  private boolean mIsTTSSpeaking = false;
  private boolean mCanExtraSizeChange = false;
  public static int sEmotionType;
  private int mSaveScrollPos;

  private void showFontDialog()
  {
    // Only one font dialog exists at a time; a call while it is open does nothing. The dismiss
    // listener releases it and clears the field, so the next call builds a fresh dialog.
    if (fontSettingDialog == null) {
      fontSettingDialog = new FontSettingDialog(mContext);
      fontSettingDialog.showDialog();
      fontSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          Log.d("QDSuperEngineView", "fontSettingDialog onDismiss");
          // Guards a second dismiss after the field was already cleared.
          if (fontSettingDialog == null)
            return;
          fontSettingDialog.release();
          fontSettingDialog = null;
        }
      });
    }
  }

  public ReadGlobalConfigDialog getReadGlobalConfigDialog()
  {
    return this.mReadGlobalConfigDialog;
  }

  public void setIsVolumeSwitchPage(boolean isVolumeSwitchPage)
  {
    this.mIsVolumeSwitchPage = isVolumeSwitchPage;
  }

  @Subscribe
  public void handleMenuEvent(QDMenuEvent event)
  {
    Object[] params = event.getParams();
    switch (event.getEventId())
      {
      case 218:
        // The path is stored before initBackImage(false) so the reload reads the new image.
        this.mSettingBackImagePath = ((String)params[0]);
        this.mUserSetting.setSettingBackImage(-1);
        initBackImage(false);
        break;
      case 202:
        goBack();
        break;
      case 209:
        Boolean autoBuy = (Boolean)params[0];
        setAutoBuy(autoBuy);
        break;
      case 228:
        goToMoreSetting();
        break;
      case 226:
        goToPrevChapter();
        break;
      case 227:
        goToNextChapter();
        break;
      case 219:
        Integer brightness = (Integer)params[0];
        setBrightness(brightness);
        break;
      case 208:
        switchLight();
        break;
      case 217:
        this.mBrightnessUtil.followSystemAutoLight(this.mActivity);
        break;
      case 204:
        goToShare();
        break;
      case 201:
        goToBuy();
        break;
      case 101:
        addBookToShelf();
        break;
      case 401:
        this.mIsPageFlipMenuShow = true;
        break;
      case 402:
        this.mIsPageFlipMenuShow = false;
        break;
      case 203:
        goToDirectory();
        break;
      case 206:
        Float percent = (Float)params[0];
        goToPercent(percent);
        break;
      case 205:
        Integer positionChapter = (Integer)params[0];
        Integer positionParagraph = (Integer)params[1];
        Integer positionOffset = (Integer)params[2];
        goToPosition(positionChapter.intValue(), positionParagraph.intValue(), positionOffset.intValue());
        break;
      case 207:
        break;
      case 230:
        boolean byChapter = (Boolean)params[0];
        float targetPercent = (Float)params[1];
        long targetChapterId = (Long)params[2];
        // byChapter picks which target is used; the other value is ignored.
        if (!byChapter)
          goToPercent(targetPercent);
        else
          goToChapter(targetChapterId, false);
        break;
      case 214:
        Integer fontSize = (Integer)params[0];
        Boolean fontSizeFlag = (Boolean)params[1];
        setFontSize(fontSize, fontSizeFlag);
        break;
      case 215:
        Boolean spacing = (Boolean)params[0];
        setSpacing(spacing.booleanValue());
        break;
      case 210:
        Integer backgroundId = (Integer)params[0];
        String path = (String)params[1];
        ReaderBgBean bg = null;
        // The background bean is optional; events with two params pass null.
        if (params.length > 2)
          bg = (ReaderBgBean) params[2];
        setBGImage(backgroundId.intValue(), path, bg);
        break;
      case 211:
        Integer pageSwitch = (Integer)params[0];
        setPageSwitch(pageSwitch.intValue());
        break;
      case 225:
        showImagePicker();
        break;
      case 220:
        startAutoScroll();
        break;
      case 221:
        endAutoScroll();
        break;
      case 222:
        autoScrollChangeSpeed(((Boolean)params[0]).booleanValue());
        break;
      case 223:
        // Auto scroll is reopened before the speed is applied.
        reopenAutoScroll();
        autoScrollChangeSpeed(((Integer)params[0]).intValue());
        break;
      case 305:
        postEvent(161);
        break;
      case 231:
        if ((this.mController.getCurrentPage() != null) && (this.mController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_COPYRIGHT))
          showToast(R.string.gaiye_buzhichi_jubao);
        else
          postEvent(132);
        break;
      case 232:
        processChapterCommentShowingChange();
        break;
      case 301:
        Boolean editComments = (Boolean)params[0];
        goToEditChapterComments(editComments.booleanValue());
        break;
      case 304:
        showSettingDialog();
        break;
      case 302:
        Boolean showComments = (Boolean)params[0];
        showChapterCommentsDialog(showComments.booleanValue());
        break;
      case 303:
        postEvent(153, new Object[] { Boolean.valueOf((this.mController.getCurrentPage() != null) && (this.mController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_COPYRIGHT)) });
        break;
      case 229:
        goToChapter(this.mController.getFirstChapterId(), true);
        break;
      case 306:
        refreshScreen();
        QDDrawStateManager.getInstance().setShowMenu(true);
        break;
      case 307:
        QDDrawStateManager.getInstance().setShowMenu(false);
        break;
      case 308:
        Boolean isVolume = (Boolean)params[0];
        setIsVolumeSwitchPage(isVolume.booleanValue());
        break;
      case 309:
        showFontDialog();
        break;
      case 233:
        setFontType((TypeFaceHelper.TypeFaceItem) params[0]);
        break;
      case 234:
        postEvent(137);
        break;
    }
  }

  @Subscribe
  public void handleInteractionEvent(QDInteractionEvent event)
  {
    Object[] params = event.getParams();
    switch (event.getEventId())
      {
      // Scroll mode has its own interaction bar inside the flip view, so each update goes to both
      // bars when present.
      case 301:
        int yPData = ((Integer)params[0]).intValue();
        if (this.mInteractionBarView != null)
          this.mInteractionBarView.refreshYPData(yPData);
        if (this.mFlipView != null)
          if (this.mFlipView.isScrollFlipView()) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView)this.mFlipView).getInteractionBarView();
            if (interactionBarView != null)
              interactionBarView.refreshYPData(yPData);
          }
        break;
      case 302:
        int tJPData = ((Integer)params[0]).intValue();
        if (this.mInteractionBarView != null)
          this.mInteractionBarView.refreshTJPData(tJPData);
        if (this.mFlipView != null)
          if (this.mFlipView.isScrollFlipView()) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView)this.mFlipView).getInteractionBarView();
            if (interactionBarView != null)
              interactionBarView.refreshTJPData(tJPData);
          }
        break;
      case 303:
        TicketInfo interactionInfo = (TicketInfo)params[0];
        if (this.mInteractionBarView != null)
          this.mInteractionBarView.refreshData(interactionInfo);
        if (this.mFlipView != null)
          if (this.mFlipView.isScrollFlipView()) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView)this.mFlipView).getInteractionBarView();
            if (interactionBarView != null)
              interactionBarView.refreshData(interactionInfo);
          }
        break;
    }
  }

  /**
   * This handler runs on the main thread; the other handlers without a thread mode run on the
   * posting thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleReaderEvent(QDReaderEvent event)
  {
    Object[] params = event.getParams();
    int eventId = event.getEventId();
    switch (eventId)
      {
      case 177:
        refreshScreen();
        break;
      case 164:
        nextPage();
        break;
      case 165:
        // The mark is cleared even when the chapter id does not match.
        TTS_MARK = false;
        if (event.getChapterId() == getCurrentChapterId()) {
          // Returning here has the same effect as the break.
          if (!isNeedChangeChapter)
            return;
          int chapterIndex = this.mController.getChapterIndex();
          int chapterCount = this.mController.getChapterCount();
          int chapterIndexNew = chapterIndex + 1;
          // Moves on only while a next chapter exists: with index 4 and count 5 the new index 5 is
          // not below 5, so nothing happens on the last chapter.
          if (chapterIndexNew < chapterCount) {
            // The new chapter starts at the top, not at the saved scroll offset.
            this.mSaveScrollPos = 0;
            if (isQDReader()) {
              // QD books are addressed by chapter id, so the index is mapped through the chapter
              // manager; other controllers take the index itself.
              long chapterIdByIndex = QDChapterManager.getInstance(this.mBookItem.QDBookId, true).getChapterIdByIndex(chapterIndexNew);
              this.mController.goToChapter(chapterIdByIndex);
            } else if (isQDEpubReader()) {
              this.mController.goToChapter(chapterIndexNew);
            } else {
              this.mController.goToChapter(chapterIndexNew);
            }
            refreshScreen();
          }
        }
        break;
      case 140:
        // The image is read only when exactly two params arrive; a wrong type is logged, not
        // thrown.
        if ((params != null) && (params.length == 2))
          try {
            QDBookImageItem imageItem = (QDBookImageItem)params[1];
            if (imageItem != null)
              showReadImageFragment(imageItem);
          } catch (Exception ex) {
            Logger.exception(ex);
          }
        break;
      case 187:
        // Only the new chapter id is used for navigation.
        if ((params != null) && (params.length > 1)) {
          long oldChapterId = ((Long)params[0]).longValue();
          long newChapterId = ((Long)params[1]).longValue();
          goToChapter(newChapterId, true);
        }
        break;
      case 186:
        mCanExtraSizeChange = true;
        break;
    }
  }

  @Subscribe
  public void handleTTSEvent(TTSEvent event)
  {
    int eventId = event.getEventId();
    switch (eventId) {
    case 29:
      long bookId = ((Long) event.getEventMap().get("BookId")).longValue();
      long chapterId = ((Long) event.getEventMap().get("ChapterId")).longValue();
      int paragraphIndex = ((Integer) event.getEventMap().get("Progrocess")).intValue();
      // A paragraph index of 0 from a different book is ignored.
      if ((paragraphIndex == 0) && (bookId != this.mBookItem.QDBookId))
        return;
      goToPosition(chapterId, paragraphIndex, 0L);
      break;
    case 12:
      this.mIsTTSSpeaking = true;

      // Posting 164 makes handleReaderEvent call nextPage(); the mark is cleared so this fires
      // once.
      if (TTS_MARK) {
        BusProvider.getInstance().post(new QDReaderEvent(164));
        TTS_MARK = false;
      }

      if (this.mController != null)
      {
        this.mController.setmIsTTSSpeaking(true);
      }
      this.mFlipView.setIsStartTTS(true);
      // For this event the map carries strings that are parsed here; event 29 carries boxed Long
      // and Integer values instead.
      HashMap<String, String> paramMap = (HashMap) event.getEventMap();
      long ttsBookId = Long.valueOf(paramMap.get("BookId")).longValue();
      // These statics are shared by every page item, not held per page.
      QDRichPageItem.mTTSSynthesizeIndex = Integer.valueOf(paramMap.get("TTSSynthesizeIndex"));
      QDRichPageItem.mTTSSynthesizeString = paramMap.get("TTSSynthesizeString");

      // Removing before posting keeps at most one pending refresh in the queue.
      this.mHandler.removeCallbacks(this.mRefreshRunnable);
      this.mHandler.post(this.mRefreshRunnable);
      break;
    case 25:
      this.mIsTTSSpeaking = false;
      // Stopping also cancels any pending refresh before redrawing once.
      this.mFlipView.setIsStartTTS(false);
      this.mHandler.removeCallbacks(this.mRefreshRunnable);
      refreshScreen();
      if (this.mController != null)
        this.mController.setmIsTTSSpeaking(false);
    }
  }

  @Subscribe
  public void handleBalanceEvent(EventChapterBanlanceEnough event)
  {
    if (event != null)
      this.mIsEnoughBalance = event.isEnough();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleRechargeEvent(RechargeEvent event)
  {
    // Only code 1 reloads the current chapter.
    if (event.code == 1)
      refreshChapter(this.mController.getChapterId());
  }

  private void postEvent(int eventId)
  {
    postEvent(eventId, null);
  }

  /**
   * The chapter id comes from the controller; if that call throws, the exception is logged and no
   * event is posted.
   */
  private void postEvent(int eventId, Object[] params)
  {
    try
    {
      QDReaderEvent event = new QDReaderEvent(eventId);
      event.setChapterId(this.mController.getChapterId());
      event.setParams(params);
      BusProvider.getInstance().post(event);
    } catch (Exception exp) {
      Logger.exception(exp);
    }
  }

  @Override
  public void setBookItem(BookItem item)
  {
    super.setBookItem(item);
    // The start scroll offset is taken from the book item and reset to 0 when a chapter is changed
    // through event 165.
    this.mSaveScrollPos = item.StartScrollY;
  }

  @Override
  public long getChapterId()
  {
    return this.mController.getChapterId();
  }

  @Override
  public boolean isQDReader()
  {
    return (this.mController != null) && ((this.mController instanceof QDController));
  }

  private boolean isTxtReader()
  {
    // True for any controller, epub included.
    return this.mController != null;
  }

  @Override
  public boolean isQDEpubReader()
  {
    // instanceof is false for null, so no separate null check is needed.
    return (this.mController instanceof QDEpubController);
  }

  public boolean isBuyPage()
  {
    return (this.mController != null) && (this.mController.isBuyPage());
  }

  public boolean isBookEnd()
  {
    return (this.mController != null) && (this.mController.isBookEnd());
  }

  private boolean isDownloadingPage()
  {
    return (this.mController != null) && (this.mController.isDownloadingPage());
  }

  private boolean isImgAdPage() { return (this.mController != null) && (this.mController.isImgAdPage()); }

  private boolean isLoadingPage()
  {
    return (this.mController != null) && (this.mController.isLoadingPage());
  }

  public boolean isCopyrightPage()
  {
    return (this.mController != null) && (this.mController.isCopyrightPage());
  }

  private boolean isVolumePage()
  {
    return (this.mController != null) && (this.mController.isVolumePage());
  }

  @Override
  public boolean isContentPage()
  {
    return (this.mController != null) && (this.mController.isContentPage());
  }

  @Override
  public boolean isScrollFlipView()
  {
    return this.mFlipView instanceof QDScrollFlipView;
  }

  private boolean isRealFlipView()
  {
    return this.mFlipView instanceof QDRealFlipView;
  }

  public boolean isAutoScrollFlip()
  {
    return this.mFlipView instanceof QDAutoScrollFlipView;
  }

  @Override
  public boolean isLastPageOfChapter()
  {
    return (this.mController != null) && (this.mController.isLastPage());
  }

  public QDMenuManager getQDMenuManager()
  {
    return mMenuManager;
  }

  @Deprecated
  private void showAutoBuyHelperPopupWindow(int status) {
  }

  public void deleteSentenceMarkLine(QDBookMarkItem item)
  {
  }

  @Override
  public boolean isStartTTS()
  {
    // Always false here, so the TTS condition in onChapterExtraInfoSyncFinished never blocks a
    // message.
    return false;
  }

  public void saveOrUpdateParagraphCommentCount(ParagraphCommentCountItem item)
  {
  }

  /**
   * Acts only when the context is an Activity and the code is 0; names 1 and 2 start a short
   * effect, name 3 the scatter effect.
   */
  public void handlerEmotionEvent(EmotionEvent event) {
    if ((mContext != null) && ((mContext instanceof Activity))) {
      Activity activity = (Activity)mContext;
      if (event.getEventCode() == 0) {
        if ((event.getEventName() == 1) || (event.getEventName() == 2)) {
          final GLSurfaceView glSurfaceView1 = new GLSurfaceView(activity);
          // The third argument is the touch height relative to mid-screen: with floating point
          // values, height 2000 and y 500 give (1000 - 500) / 1000 = 0.5; the top edge gives 1 and
          // the bottom -1.
          GLHelper.showFireworksOpenGL(activity, glSurfaceView1, (mScreenHeight / 2 - event.getLocalY()) / (mScreenHeight / 2), event, 2);

          // A new view is made per event and detached one second later; the parent check covers a
          // view already removed or never attached.
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              if ((glSurfaceView1 != null) && (glSurfaceView1.getParent() != null)) {
                ((ViewGroup)glSurfaceView1.getParent()).removeView(glSurfaceView1);
                Log.v("Yu1000", "removeViewSurfaceView1");
              }
            }
          }, 1000L);
        } else if (event.getEventName() == 3) {
          // Only one scatter effect runs at a time. Both guards are reset only by the delayed
          // runnable in handleEmotionEvent.
          if ((!mIsOpenGlFinished) || (mScatterGLRender != null))
            return;
          mIsOpenGlFinished = false;
          mScatterGlSurfaceView = new GLSurfaceView(activity);
          mScatterGLRender = GLHelper.showScatterOpenGL(activity, mScatterGlSurfaceView, event);
        }
      }
    }
  }

  @Subscribe
  public void handleEmotionEvent(EmotionEvent event) {
    // The emotion type is static, so it is shared by every engine view.
    if (event.getEventCode() == 1)
      sEmotionType = event.getEmotionType();
    else if (event.getEventCode() == 2) {
      // Code 2 has nothing to stop unless a scatter render is active.
      if (mScatterGLRender == null)
        return;
      // Falling is stopped first; the view is removed two seconds later.
      mScatterGLRender.setCanFall(false);
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // The render and finished flag are cleared only while the view is still attached; until
          // then name 3 events keep returning early.
          if ((mScatterGlSurfaceView != null) && (mScatterGlSurfaceView.getParent() != null)) {
            mScatterGLRender = null;
            mIsOpenGlFinished = true;
            ((ViewGroup)mScatterGlSurfaceView.getParent()).removeView(mScatterGlSurfaceView);
            Log.v("Yu", "removeViewSurfaceView1");
          }
        }
      }, 2000L);
    }
  }

  private class QDChapterExtraInfoCallBack
    implements QDChapterExtraInfoController.IChapterExtraInfoCallBack
  {
    @Override
    public void onSaveOrUpdateChapterExtraInfo()
    {
      // The position is saved before message 5 is sent for the current chapter.
      QDSuperEngineView.this.saveCurrPosition();
      if (QDSuperEngineView.this.mController != null)
        QDSuperEngineView.this.mHandler.sendMessage(QDSuperEngineView.this.mHandler.obtainMessage(5, Long.valueOf(QDSuperEngineView.this.mController.getChapterId())));
    }

    @Override
    public void onChapterExtraInfoSwitchSyncFinished(boolean manualConsume) {
      if (QDSuperEngineView.this.mController == null)
        return;
      if (!QDSuperEngineView.this.isQDReader())
        return;
      if ((QDSuperEngineView.this.mController.isBuyPage()) || (QDSuperEngineView.this.mController.isCopyrightPage()) || (QDSuperEngineView.this.mController.isLoadingPage()) || (QDSuperEngineView.this.mController.isErrorPage())) {
        return;
      }
      long chapterId = QDSuperEngineView.this.mController.getChapterId();
      QDSuperEngineView.this.mChapterExtraInfoController.syncChapterExtraInfoContent(chapterId);
    }

    @Override
    public void onChapterExtraInfoSyncFinished(long chapterId)
    {
      // Results for a chapter that is no longer current are dropped.
      if ((QDSuperEngineView.this.mController != null) && (chapterId == QDSuperEngineView.this.mController.getChapterId()) && (!QDSuperEngineView.this.isStartTTS()))
        QDSuperEngineView.this.mHandler.sendMessage(QDSuperEngineView.this.mHandler.obtainMessage(5, Long.valueOf(chapterId)));
    }
  }
}
