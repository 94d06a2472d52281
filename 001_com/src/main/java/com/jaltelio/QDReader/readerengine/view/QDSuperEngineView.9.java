package com.jaltelio.QDReader.readerengine.view;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import com.jaltelio.QDReader.component.api.QDBookMarkApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDLocalBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDMarkLineRectItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.dialog.QDDialogBuilder;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDSentenceMarkLineController;
import com.jaltelio.QDReader.readerengine.entity.span.QDMarkLineSpan;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import com.daltetix.login.user.QDUserManager;
import java.util.List;

public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {
    private QDBaseController mController;
    private QDBaseFlipView mFlipView;
    private QDSentenceMarkLineController mMarkLineController;
    private QDPopupWindow mMarkPopWindow;
    private QDPopupWindow mNotePopWindow;
    private int mSaveScrollPos;
    private int touchDownPageIndex = -1;
    private boolean mIsChapterCommentEnable = true;
    private void showNotePopWindow(final float touchX, final float touchY) {
        if (this.mActivity.isFinishing()) {
            return;
        }
        final QDNotePopView notePopView = new QDNotePopView(this.mActivity);
        notePopView.setBookMarkItem(this.mMarkLineController.getSelectedBookMarkItem());
        notePopView.setOnNoteClickListener(this.mEditModeNotePopClickListener);
        notePopView.setTag("Reader");
        // A touch in the top third of the visible height points the arrow (type 1) at the
        // selection end, 20dp left. Otherwise it points type 0 at the selection start, 10dp left.
        // The runnable below can still move it.
        if (touchY < this.mVisibleHeight / 3.0f) {
            notePopView.setArrow(1, this.mMarkLineController.getSelectedEndPoint().x + -dip2px(20.0f));
        } else {
            notePopView.setArrow(0, this.mMarkLineController.getSelectedStartPoint().x + -dip2px(10.0f));
        }
        this.mNotePopWindow = new QDPopupWindow(notePopView, -1, -2);
        this.mNotePopWindow.setFocusable(true);
        this.mNotePopWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mNotePopWindow.setOutsideTouchable(false);
        this.mNotePopWindow.setAnimationStyle(R.style.PopupAnimation);
        this.mNotePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                QDSuperEngineView.this.mFlipView.setIsShowMarkPop(false);
            }
        });
        this.mMenuManager.closeAllWin();
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In this runnable y holds the horizontal coordinate and x the vertical one,
                // matching the x, y order that showAtLocation takes further down.
                int x = 0;
                int y = 0;
                int offset = 0;
                int direction = 0;
                if (touchY < QDSuperEngineView.this.mVisibleHeight / 3.0f) {
                    offset = QDSuperEngineView.this.dip2px(20.0f);
                    y = QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().x;
                    x = QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().y;
                    // The pop sits below the selection end unless that end is within 125dp of the
                    // bottom. Then it moves above the selection start with a -115dp offset. If the
                    // start is also within 110dp of the top, neither side fits and the pop is
                    // centred.
                    if (x > QDSuperEngineView.this.mVisibleHeight - QDSuperEngineView.this.dip2px(125.0f)) {
                        if (QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().y <= QDSuperEngineView.this.dip2px(110.0f)) {
                            direction = 1;
                        } else {
                            direction = 0;
                            y = QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().x;
                            x = QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().y;
                            offset = -QDSuperEngineView.this.dip2px(115.0f);
                            notePopView.setArrow(0, y - QDSuperEngineView.this.dip2px(10.0f));
                        }
                    }
                } else {
                    offset = -QDSuperEngineView.this.dip2px(115.0f);
                    y = QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().x;
                    x = QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().y;
                    // This mirrors the top-third case. The pop sits above the selection start
                    // unless the start is within 125dp of the top. Then it moves below the end, or
                    // is centred if the end is also within 130dp of the bottom.
                    if (x < QDSuperEngineView.this.dip2px(125.0f)) {
                        if (QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().y >= QDSuperEngineView.this.mVisibleHeight - QDSuperEngineView.this.dip2px(130.0f)) {
                            direction = 1;
                        } else {
                            direction = 0;
                            offset = QDSuperEngineView.this.dip2px(20.0f);
                            y = QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().x;
                            x = QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().y;
                            notePopView.setArrow(1, y - QDSuperEngineView.this.dip2px(20.0f));
                        }
                    }
                }
                if (direction != 0) {
                    notePopView.setArrow(1, -1);
                    // Gravity 17 is Gravity.CENTER, so the pop sits in the middle of the flip
                    // view. Arrow position -1 is passed for this case.
                    QDSuperEngineView.this.mNotePopWindow.showAtLocation(QDSuperEngineView.this.mFlipView, 17, 0, 0);
                } else {
                    // With gravity 0 the y value is an absolute window position. When the
                    // full-screen setting is 0, the status bar height is added to the offset.
                    if (QDSuperEngineView.this.mUserSetting.getSettingFullScreen() == 0) {
                        offset += QDSuperEngineView.this.mStatusBarHeight;
                    }
                    QDSuperEngineView.this.mNotePopWindow.showAtLocation(QDSuperEngineView.this.mFlipView, 0, y, x + offset);
                }
                QDSuperEngineView.this.mFlipView.setIsShowMarkPop(true);
            }
        }, 100L);
    }

    private void cancelEditMode() {
        if (this.mFlipView != null) {
            this.mFlipView.setIsShowMarkPop(false);
            this.mFlipView.cancelEditMode();
        }
        if (this.mMarkLineController != null) {
            this.mMarkLineController.clearEditMode();
        }
        if (this.mMarkPopWindow != null) {
            this.mMarkPopWindow.dismiss();
        }
        refreshScreen();
    }

    private boolean isTouchSentenceCommentMarkLineItem(float x, float y) {
        Rect sentenceCommentEndRect;
        // A touch only counts if it began on the page now shown. This stops a page turn between
        // down and up from opening a comment on the new page. It also returns false when chapter
        // comments are off.
        if (this.mController == null || this.mMarkLineController == null || !this.mIsChapterCommentEnable || this.touchDownPageIndex != this.mController.getCurrentPageIndex()) {
            return false;
        }
        boolean flag = false;
        QDBookMarkItem commentItem = null;
        sentenceCommentEndRect = null;
        // The first rect hit in list order wins. The flags break out of all three loops so later
        // items never override it.
        for (QDBookMarkItem itemTemp : this.mMarkLineController.getMarkLineList(this.mController.getChapterId())) {
            for (QDMarkLineRectItem markLineTemp : itemTemp.getRectItems()) {
                if (markLineTemp.getBookPageIndex() == this.mController.getCurrentPageIndex()) {
                    List<Rect> list = markLineTemp.getMarkLineRectList();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Rect rectTemp = list.get(i);
                        if ((rectTemp != null) && rectTemp.contains((int) x, (int) y)) {
                            flag = true;
                            commentItem = itemTemp;
                            sentenceCommentEndRect = markLineTemp.getMarkLineEndRect();
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
            }
            if (flag) {
                break;
            }
        }
        if (flag) {
            try {
                // If the rect item has no end rect, the item-level end rect is used. If both are
                // null, the exception is logged here and the method still returns true.
                if (sentenceCommentEndRect == null) {
                    sentenceCommentEndRect = commentItem.getMarkLineEndRect();
                }
                QDReaderEvent lineEvent = new QDReaderEvent(144);
                lineEvent.setChapterId(this.mController.getChapterId());
                // Event 144 carries a strip 2dp high along the bottom of the end rect, plus the
                // touched item.
                lineEvent.setParams(new Object[]{new RectF(sentenceCommentEndRect.left, sentenceCommentEndRect.bottom - dip2px(2.0f), sentenceCommentEndRect.right, sentenceCommentEndRect.bottom), commentItem});
                BusProvider.getInstance().post(lineEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return flag;
    }

    /**
     * The first hit selects the item and puts the flip view into edit mode with selected area 2.
     * Type 4 items can also be hit through their note touch rect, even when no line rect contains
     * the point.
     */
    private boolean isTouchMarkLineItem(float x, float y) {
        if (this.mController != null && this.mMarkLineController != null) {
            for (QDBookMarkItem bookMarkItem : this.mMarkLineController.getMarkLineList(this.mController.getChapterId())) {
                for (QDMarkLineRectItem rectItem : bookMarkItem.getRectItems()) {
                    if (rectItem.getBookPageIndex() == this.mController.getCurrentPageIndex()) {
                        List<Rect> list = rectItem.getMarkLineRectList();
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            Rect rectTemp = list.get(i);
                            if ((rectTemp != null) && rectTemp.contains((int) x, (int) y)) {
                                this.mMarkLineController.setSelectedBookMarkItem(bookMarkItem);
                                this.mFlipView.initEditModeSelectedArea(2);
                                return true;
                            }
                        }
                        if (bookMarkItem.Type == 4) {
                            Rect noteRect = rectItem.getMarkNoteTouchRect();
                            if (noteRect != null && noteRect.contains((int) x, (int) y)) {
                                this.mMarkLineController.setSelectedBookMarkItem(bookMarkItem);
                                this.mFlipView.initEditModeSelectedArea(2);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The item is reset as a new mark, with MarkID -1 and state 0. It goes into the in-memory list
     * and spans first, so it draws at once. The database write runs later on the pool thread, on
     * this same item object.
     */
    private void addSentenceMarkLine(final QDBookMarkItem item, ParagraphCommentItem paragraphCommentItem) {
        if (this.mController != null && item != null) {
            long chapterId = this.mController.getChapterId();
            item.MarkID = -1L;
            item.CreateTime = System.currentTimeMillis();
            item.Position = chapterId;
            item.Area = getString(R.string.android_kuhuduan);
            item.State = 0;
            item.ChapterName = this.mController.getChapterName();
            this.mMarkLineController.addMarkLineList(item);
            addMarkLineSpans(item);
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    QDSuperEngineView.this.mMarkLineController.addMarkLineWithDB(item);
                }
            });
        }
    }

    public void updateSentenceMarkLine(final QDBookMarkItem item) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDSuperEngineView.this.mMarkLineController.updateMarkLineWithDB(item);
            }
        });
    }

    /**
     * This marks the current selection. Only the default rect item gets a span, and it is tied to
     * the current page and the item's StartIndex and EndIndex. Unlike addSentenceMarkLine, other
     * rect items get no span here.
     */
    private void addMarkLine(int type, String mark) {
        final QDBookMarkItem item = this.mMarkLineController.getSelectedBookMarkItem();
        if (this.mController != null && item != null) {
            long chapterId = this.mController.getChapterId();
            item.MarkID = -1L;
            item.CreateTime = System.currentTimeMillis();
            item.Description = mark;
            item.Position = chapterId;
            item.Area = getString(R.string.android_kuhuduan);
            item.State = 0;
            item.Type = type;
            item.ChapterName = this.mController.getChapterName();
            this.mMarkLineController.addMarkLineList(item);
            QDMarkLineRectItem rectItem = item.getDefaultRectItem();
            if (rectItem != null) {
                rectItem.setBookPageIndex(this.mController.getCurrentPageIndex());
                rectItem.setStartIndex(item.StartIndex);
                rectItem.setEndIndex(item.EndIndex);
                this.mController.addContentSpan(new QDMarkLineSpan(rectItem, item.getMarkLinePaint(), item.Type), rectItem.getStartIndex(), rectItem.getEndIndex());
            }
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    QDSuperEngineView.this.mMarkLineController.addMarkLineWithDB(item);
                }
            });
        }
    }

    /**
     * The item leaves the list and its spans go before the background database delete runs. The
     * page therefore stops showing it at once.
     */
    private void deleteMarkLine(final QDBookMarkItem item) {
        this.mMarkLineController.removeMarkLineList(item);
        removeMarkLineSpans(item.StartIndex, item.EndIndex);
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDSuperEngineView.this.mMarkLineController.deleteMarkLineWithDB(item);
            }
        });
    }

    private void removeMarkLineSpans(int start, int end) {
        if (this.mController.getChapterContent() != null) {
            QDMarkLineSpan[] spans = this.mController.getChapterContent().getSpans(start, end, QDMarkLineSpan.class);
            if (spans != null) {
                for (int i = 0; i < spans.length; i++) {
                    QDMarkLineSpan span = spans[i];
                    if (span != null) {
                        this.mController.removeContentSpan(span);
                    }
                }
            }
        }
    }

    private void addMarkLineSpans(QDBookMarkItem bookmarkItem) {
        if (bookmarkItem != null) {
            for (QDMarkLineRectItem rectItem : bookmarkItem.getRectItems()) {
                if (rectItem != null) {
                    QDMarkLineSpan span = new QDMarkLineSpan(rectItem, bookmarkItem.getMarkLinePaint(), bookmarkItem.Type);
                    this.mController.addContentSpan(span, rectItem.getStartIndex(), rectItem.getEndIndex());
                }
            }
        }
    }

    private boolean addBookMark(long now, int type, boolean isAutoRecord) {
        if (this.mController == null) {
            showToast(R.string.tianjia_shuqian_shibai, false);
            return false;
        }
        if ((isQDReader() || isQDEpubReader()) && !isAutoRecord) {
            if (isCopyrightPage()) {
                showToast(R.string.shuqian_unsupport_err, false);
                return false;
            } else if (isBuyPage()) {
                showToast(R.string.qingxiandingyue, false);
                return false;
            }
        }
        String content = (isQDReader() || isQDEpubReader()) ? this.mController.getPageContent() : this.mController.getReadText(false);

        long[] position = this.mController.getCurrPosition();
        if (position == null || ((isQDReader() || isQDEpubReader()) && TextUtils.isEmpty(content))) {
            if (!isAutoRecord) {
                showToast(R.string.tianjia_shuqian_shibai, false);
            }
            return false;
        } else if (!isQDReader() && !isQDEpubReader()) {
            return addLocalBookMark(now, content, position, isAutoRecord);
        } else {
            return addQDBookMark(now, content, type, position, isAutoRecord);
        }
    }

    /**
     * Nothing is stored when no user is logged in, and the method returns false with no message.
     */
    private boolean addQDBookMark(long now, String content, int type, long[] position, boolean isAutoRecord) {
        boolean added = false;
        if (QDUserManager.getInstance().isLogin()) {
            QDBookMarkManager bookManager = QDBookMarkManager.getInstance(this.mBookItem.QDBookId, QDUserManager.getInstance().getQDUserId());
            // At 200 or more bookmarks an auto record only shows the dialog. It does not stop the
            // code below from running.
            if (isAutoRecord && bookManager.getBookMarkCounts() >= 200) {
                showBookMarkTooMuch();
            }
            QDBookMarkItem item = new QDBookMarkItem();
            item.CreateTime = now;
            // The description keeps at most the first 50 characters. An 80-character page gives a
            // 50-character description, and a 30-character one is kept whole.
            item.Description = content.length() >= 50 ? content.substring(0, 50) : content;
            item.Position = position[0];
            item.Position2 = position[1];
            item.Area = getString(R.string.android_kuhuduan);
            item.State = 0;
            item.Type = type;
            item.ChapterName = this.mController.getChapterName();
            // A Position2 below 0 or above 1,000,000 is stored as 0.
            if (item.Position2 < 0 || item.Position2 > 1000000) {
                item.Position2 = 0;
            }
            // If the position has not changed, nothing is added. A manual add then only shows the
            // "exists" toast.
            if (bookManager.checkBookMarkPositionNotUpdate(item)) {
                if (!isAutoRecord) {
                    showToast(R.string.shuqian_add_exsits);
                }
            } else if (!isAutoRecord) {
                // The server call runs for any id. An id above 0 means added, 0 means already
                // present, and a negative id means failure.
                long id = bookManager.addBookMark(item);
                item.ID = id;
                QDBookMarkApi.addBookMark(item, this.mBookItem.QDBookId, bookManager);
                if (id > 0) {
                    added = true;
                    showAddMarkSuccessView();
                    Log.v("QDSuperEngineView", "addQDBookMark id:" + id);
                    return added;
                } else if (id == 0) {
                    Log.v("QDSuperEngineView", "已添加过书签");
                } else {
                    showToast(R.string.tianjia_shuqian_shibai);
                    Log.v("QDSuperEngineView", "添加书签失败");
                }
            } else {
                // An auto record never adds a bookmark. It only uploads the reading progress and
                // returns false.
                bookManager.uploadReadProgress(this.mActivity, item);
            }
        }
        return added;
    }

    private boolean addLocalBookMark(long now, String content, long[] position, boolean isAutoRecord) {
        if (TextUtils.isEmpty(content)) {
            // Local books with no text fall back to the chapter name, or to "" when the chapter
            // name is null.
            content = this.mController.getChapterName() == null ? "" : this.mController.getChapterName();
        }
        QDLocalBookMarkItem item = new QDLocalBookMarkItem();
        item.BookId = this.mBookItem.BookId;
        item.CreateTime = now;
        item.Description = content.length() >= 50 ? content.substring(0, 50) : content;
        item.Position = position[0];
        item.Position2 = position[1];
        item.ReadPercent = this.mController.getCurrPercent();

        // A local bookmark is a duplicate when BookId, Position and Position2 all match.
        if (QDBookMarkManager.checkLocalBookMarkExist(item.BookId, item.Position, item.Position2)) {
            if (!isAutoRecord) {
                showToast(R.string.shuqian_add_exsits, false);
            }
        } else {
            boolean added = QDBookMarkManager.addLocalBookMark(item);
            if (!isAutoRecord) {
                if (added) {
                    showAddMarkSuccessView();
                    showToast(R.string.tianjia_shuqian, true);
                    return true;
                }
                showToast(R.string.tianjia_shuqian_shibai, false);
            }
        }
        return false;
    }

    private boolean delBookMark(QDBookMarkItem item) {
        return delBookMark(item, true);
    }

    /**
     * When refreshReadView is false, only the toast and log are suppressed. A successful delete
     * still refreshes the screen.
     */
    private boolean delBookMark(QDBookMarkItem item, boolean refreshReadView) {
        if (item == null) {
            if (refreshReadView) {
                showToast(R.string.shuqian_del_err);
            }
            return false;
        }
        // The state is read before the delete call. Only items with state 1 are also deleted on
        // the server by MarkID.
        int state = item.State;
        boolean res = QDBookMarkManager.getInstance(this.mBookItem.QDBookId, QDUserManager.getInstance().getQDUserId()).delBookMark(item);
        if (refreshReadView) {
            if (!res) {
                showToast(R.string.shuqian_del_err);
            }
            Log.v("QDSuperEngineView", "删除书签 res:" + res);
        }
        if (res) {
            if (state == 1) {
                QDBookMarkApi.deleteBookMark(item.MarkID);
            }
            refreshScreen();
        }
        return res;
    }

    /**
     * Every cached bookmark with this Position is deleted. res holds only the last matching
     * delete's result. With no match, the failure toast shows.
     */
    private boolean delBookMarks(long position)
    {
        QDBookMarkManager bookManager = QDBookMarkManager.getInstance(this.mController.getQDBookId(), QDUserManager.getInstance().getQDUserId());
        List<QDBookMarkItem> list = bookManager.getCachedBookMarkItem();
        boolean res = false;
        for (QDBookMarkItem item : list)
            if (item.Position == position)
                res = delBookMark(item, false);
        if (res) {
            showToast(R.string.shanchu_shuqian_success, false);
        } else {
            showToast(R.string.shuqian_del_err, false);
        }
        return res;
    }

    private boolean delLocalBookMark(QDLocalBookMarkItem item) {
        boolean res = QDBookMarkManager.delLocalBookMark(item);
        if (res) {
            showToast(R.string.shanchu_shuqian, false);
        } else {
            showToast(R.string.shuqian_del_err, false);
        }
        return res;
    }

    private void showBookMarkTooMuch() {
        QDDialogBuilder builder = new QDDialogBuilder(this.mActivity);
        builder.setMessage(getString(R.string.shuqianguoduo));
        builder.setPositiveButton(R.string.zhenglishuqian, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QDSuperEngineView.this.goToDirectory(QDSuperEngineView.this.mController.getChapterIndex(), true);
            }
        });
        builder.setNegativeButton(R.string.quxiao, null);
        builder.showAtCenter();
    }

    /**
     * The read time is always updated when a book is open. An auto bookmark of type 1 follows only
     * for Qidian or epub books on the shelf, and for Qidian books only if the current chapter is
     * downloaded.
     */
    private void saveReadBookMark() {
        if (this.mBookItem == null) {
            return;
        }
        long now = System.currentTimeMillis();
        QDBookManager.getInstance().UpdateBookReadTimeByQDBookId(this.mBookItem.QDBookId, now);
        if (!isQDReader() && !isQDEpubReader()) {
            return;
        }
        if (!QDBookManager.getInstance().isBookInShelf(this.mBookItem.QDBookId)) {
            return;
        }
        if (isQDReader() && !QDChapterManager.getInstance(this.mBookItem.QDBookId, true).isChapterDownload(this.mController.getChapterId())) {
            return;
        }
        addBookMark(now, 1, true);
    }

    /**
     * After the jump, the controller's chapter id and index are set to the target chapter.
     */
    public void goToChapterFromDirectory(long chapterId, boolean isJumpSpecifyPage) {
        goToChapter(chapterId, isJumpSpecifyPage);
        if (this.mController != null) {
            this.mController.setChapterIDAndIndex(chapterId);
        }
    }

    /**
     * Menus close only for a jump to a specific page. Any page-flip animation is stopped and the
     * scroll position reset before the controller moves. Only non-Qidian readers refresh here.
     */
    public void goToChapter(long chapterId, boolean isJumpSpecifyPage) {
        if (this.mMenuManager != null && isJumpSpecifyPage) {
            this.mMenuManager.closeAllWin();
        }
        if (this.mFlipView != null) {
            this.mFlipView.abortAnimation();
        }
        this.mSaveScrollPos = 0;
        if (this.mController != null) {
            this.mController.goToChapter(chapterId);
            if (!isQDReader()) {
                refreshScreen();
            }
        }
    }

    /**
     * On the first chapter the index is -1 and nothing moves. Qidian books turn the index into a
     * chapter id, while epub and local books pass the index itself.
     */
    private void goToPrevChapter() {
        if (this.mController != null) {
            // The interaction bar is hidden when leaving from the last page.
            if (isLastPageNow()) {
                hideInteractionBar();
            }
            int index = this.mController.getChapterIndex() - 1;
            if (index > -1) {
                this.mSaveScrollPos = 0;
                if (isQDReader()) {
                    this.mController.goToChapter(QDChapterManager.getInstance(this.mBookItem.QDBookId, true).getChapterIdByIndex(index));
                } else if (isQDEpubReader()) {
                    this.mController.goToChapter(index);
                } else {
                    this.mController.goToChapter(index);
                }
                refreshScreen();
            }
        }
    }

}
