/*
 * Syncs a comic's reading position with the server and the local shelf. checkReadingProgress
 * fetches cloud bookmarks for a logged-in user and a positive bookId, stopping once a fetch has
 * succeeded. If the first bookmark left after filtering points to a chapter other than the one on
 * screen, a dialog offers to post event 1535 and jump there. saveReadProgress writes the current
 * chapter, page and completion ratio to the local shelf, and saveReadBookMark uploads the current
 * chapter and page to the server. Both save methods read the position from ComicManager's shared
 * adapter source.
 */
package com.belveren.activity.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.comic.R;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDDialogBuilder;
import com.belveren.activity.view.AdapterSource;
import com.belveren.bus.Event;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.manager.ComicManager;
import com.belveren.manager.PluginManager;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressDelegate {


    /**
     * Set once any bookmark parses, which stops later fetches; it stays false if the data was
     * empty or every item failed, so a later call tries again.
     */
    private boolean hasGetCloudReadingProgress;
    private Activity context;
    private long bookId;

    public ProgressDelegate(Activity activity, long bookId){
        this.context = activity;
        this.bookId = bookId;
    }

    public void checkReadingProgress() {
        if (bookId <= 0
                || !AccountDelegate.isUserLogin(context)
                || hasGetCloudReadingProgress) {
            return;
        }
        PluginManager.getInstance().getReaderSettingImpl().getReadingProgressFromServer(context, bookId, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // A null response, null JSON or empty data array all end quietly and leave the
                // flag unset, so the next call asks the server again.
                if (resp == null) {
                    return;
                }
                JSONObject jObj = resp.getJson();
                if (jObj == null) {
                    return;
                }
                JSONArray addJson = jObj.optJSONArray("data");
                if (addJson == null || addJson.length() <= 0) {
                    return;
                }
                ArrayList<QDBookMarkItem> bookMarks = new ArrayList<>();
                for (int i = 0; i < addJson.length(); i++) {
                    // Each element is parsed on its own; a malformed one is logged and skipped
                    // while the rest are kept.
                    try {
                        QDBookMarkItem item;
                        item = new QDBookMarkItem(addJson.getJSONObject(i));
                        bookMarks.add(item);
                        hasGetCloudReadingProgress = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called even when every item failed to parse; an empty list then returns early in
                // showReadingProgressDialog without showing anything.
                showReadingProgressDialog(bookMarks);
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {

            }

        });
    }

    private void showReadingProgressDialog(ArrayList<QDBookMarkItem> bookMarks) {
        ComicManager manager = ComicManager.getInstance();
        if (manager == null) {
            return;
        }
        // Filtering works on a copy, because removing from the list being iterated would throw
        // ConcurrentModificationException.
        final ArrayList<QDBookMarkItem> list = new ArrayList<>(bookMarks);
        final AdapterSource adapterSource = ComicManager.getInstance().getAdapterSource();

        for (QDBookMarkItem bookMark : bookMarks) {
            // A bookmark whose Position equals the chapter being read is dropped; with no adapter
            // source, nothing is dropped. Example: bookmarks at chapters 12 and 15 while reading
            // 12 leave only 15, so the dialog names 15.
            if (adapterSource != null && adapterSource.getCurrentChapterId() == bookMark.Position) {
                list.remove(bookMark);
            }
        }
        if (list.size() == 0) {
            return;
        }
        final QDDialogBuilder builder = new QDDialogBuilder(context);
        // FLAG_NOT_FOCUSABLE is set before the full-screen setup and showAtCenter, and cleared
        // only after the dialog has been shown at the end of this method.
        builder.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        builder.setTitle(context.getString(R.string.yuedu_jindu_tongbu));
        builder.setMessage("最新阅读到[" + list.get(0).ChapterName + "],是否进入？");
        builder.setPositiveButton(R.string.tiaozhuan, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (list.size() > 0) {
                    QDBookMarkItem markItem = list.get(0);
                    if (markItem != null) {
                        // The event carries the book id, the bookmark's Position (compared above
                        // as a chapter id) and Position2, in that order.
                        Object[] objects = {bookId, markItem.Position, markItem.Position2};
                        EventBus.getDefault().post(new Event(1535, objects));
                        PluginManager.getInstance().getToastImpl().showToast(context, R.string.yitiaozhuan_yunduanjindu);
                        builder.dismiss();
                    }
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        builder.setNegativeButton(R.string.quxiao, null);
        FullScreenImmersiveUtil.setFullScreen(builder.getDialog().getWindow().getDecorView(), context, true);
        builder.showAtCenter();
        builder.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    public void saveReadProgress() {

        // Requires an adapter source on ComicManager, because it is used here without a null
        // check.
        final AdapterSource mAdapterSource = ComicManager.getInstance().getAdapterSource();
        ComicEntity mComicEntity = mAdapterSource.getComicEntity();
        ChapterEntity mChapterEntity = mAdapterSource.getCurrentChapter();

        if (mComicEntity != null && mChapterEntity != null) {

            long bookID = mComicEntity.getBookId();
            long curChapterID = mChapterEntity.getChapterId();
            long curChapterOffset = mAdapterSource.getCurrentPageId();
            int chapterOrder = mAdapterSource.getCurrentChapterOrder();
            int chpaterNum = mAdapterSource.getTotalChapter();
            int pageOrder = mAdapterSource.getCurrentPageOrder();

            String chapternNm = mAdapterSource.getCurrentChapter().getChapterName();
            // Page type and orientation are always saved as 0 and false from this path.
            int pagetype = 0;
            boolean isVertical = false;
            final float percent;
            final int leaveCount;
            // The current chapter counts as read. Example: chapter order 4 (zero-based) of 10
            // gives (4+1)/10 = 0.5 and leaveCount 10-5 = 5. A zero total or an order outside
            // 0..total-1 stores 0 for both.
            if (chpaterNum > 0 && chapterOrder >= 0 && chapterOrder < chpaterNum) {
                percent = (float) (chapterOrder + 1) / (float) chpaterNum;
                leaveCount = chpaterNum - (chapterOrder + 1);
            } else {
                percent = 0;
                leaveCount = 0;
            }

            BookShelfDelegate.saveCurrentPosition(bookID, curChapterID, pageOrder, chapterOrder, percent, leaveCount, chapternNm, pagetype, isVertical);
        }
    }
    public void saveReadBookMark(){
        AdapterSource adapterSource = ComicManager.getInstance().getAdapterSource();
        if (adapterSource != null){
            ComicEntity mComicEntity = adapterSource.getComicEntity();
            if (mComicEntity != null){
                // The upload uses the bookId given to this delegate, not the comic entity's id,
                // and stamps the record with the current time in milliseconds.
                long curTime = System.currentTimeMillis();
                long curChapterId = adapterSource.getCurrentChapterId();
                long curPosition = adapterSource.getCurrentPageId();
                int chapterOffset = adapterSource.getCurrentPageOrder();
                PluginManager.getInstance().getReaderSettingImpl().uploadReadProgress(bookId, curChapterId, curPosition, chapterOffset ,  curTime);
            }
        }
    }
}
