/*
 * Loads bookshelf items on a thread-pool worker and posts them to the attached view through a
 * main-looper handler. The display type and cached book-shortage JSON are read from QDConfig
 * settings. After posting, the worker refreshes the shortage list from BookApi at most once per
 * calendar day. It stores the result and posts it to the view. detachView clears pending posts and
 * nulls the handler, so later worker results are dropped.
 */
package com.daltetix.ui.presenter;

import android.os.Looper;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookShelfManagerWithFilter;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.util.DateUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.ui.contract.IBookShelfContract;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

public class BookShelfPresenter extends BasePresenter<IBookShelfContract.View> implements IBookShelfContract.Presenter {

    /**
     * Main-thread handler for results; set to null by detachView, which is why each use copies it
     * to a local first.
     */
    private WeakReferenceHandler handler;

    public BookShelfPresenter(IBookShelfContract.View view) {
        AppMethodBeat.i(65546);
        attachView(view);
        handler = new WeakReferenceHandler(Looper.getMainLooper(), null);
        AppMethodBeat.o(65546);
    }

    @Override
    public void loadData(int filterType, int updateType, boolean isFromBooklist, QDBookShelfManagerWithFilter.QDBookType... excludedBookType) {
        AppMethodBeat.i(65547);
        final int categoryId = filterType;
        // The setting is parsed as an integer; a non-numeric stored value would throw
        // NumberFormatException here, on the calling thread.
        final int displayType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingDisplayType", "0"));
        ThreadPool.getInstance(0).submit(new Runnable() {
            public void run() {
                AppMethodBeat.i(65553);
                final ArrayList<BookShelfItem> result;
                // A null or empty exclusion list uses the unfiltered manager. A single ALL_QD
                // entry uses the filtered manager with no exclusions, and any other list is passed
                // through as exclusions.
                if (excludedBookType != null && excludedBookType.length >= 1) {
                    if (excludedBookType.length == 1 && excludedBookType[0].equals(QDBookShelfManagerWithFilter.QDBookType.ALL_QD)) {
                        result = QDBookShelfManagerWithFilter.getBookShelfBooksByDisplayType(categoryId, displayType, isFromBooklist);
                    } else {
                        result = QDBookShelfManagerWithFilter.getBookShelfBooksByDisplayType(categoryId, displayType, isFromBooklist, excludedBookType);
                    }
                } else {
                    result = QDBookShelfManager.getBookShelfBooksByDisplayType(categoryId, displayType, isFromBooklist);
                }
                // Cached shortage data from the last refresh is sent with the first list update,
                // before any network fetch.
                final BookShortageItemList bookShortageItems2 = BookShortageItemList.fromJson(QDConfig.getInstance().GetSetting("BookShortageJson2", ""));

                // Copying the field means a detachView running between the null check and post
                // cannot cause a NullPointerException.
                final WeakReferenceHandler mainHandler = handler;
                if (mainHandler != null) mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(65551);
                        // A null result posts nothing, and any updateType other than 0 or 1 is
                        // ignored.
                        if (result != null) {
                            if (updateType == 0) {
                                if (isViewAttached()) {
                                    getView().updateListUI(result, bookShortageItems2);
                                }
                            } else if (updateType == 1) {
                                if (isViewAttached()) {
                                    getView().notifyDataSetChanged(result);
                                }
                            }

                        }
                        AppMethodBeat.o(65551);

                    }
                });

                long bookShortageGetTime2 = Long.parseLong(QDConfig.getInstance().GetSetting("BookShortageGetTime2", "0"));
                // Example: a stored time from earlier today skips the fetch. The default "0" (the
                // epoch) is never today, so the first run always fetches.
                if (DateUtil.isSameDayOfMillis(bookShortageGetTime2, System.currentTimeMillis())) {
                    AppMethodBeat.o(65553);
                    return;
                }
                // This runs on the pool thread, so the network call in refreshBookShortage does
                // not block the main thread.
                refreshBookShortage();
                AppMethodBeat.o(65553);
            }
        });

        AppMethodBeat.o(65547);
    }

    private void refreshBookShortage() {
        AppMethodBeat.i(65548);
        final BookShortageItemList itemList = BookApi.getBookShortageList2();
        // A failed fetch leaves the timestamp unchanged, so the next loadData tries again the same
        // day.
        if (itemList == null) {
            AppMethodBeat.o(65548);
            return;
        }else {
            QDConfig.getInstance().SetSetting("BookShortageGetTime2", System.currentTimeMillis() + "");
            String oldJson = QDConfig.getInstance().GetSetting("BookShortageJson2", "");
            String newJson = GsonWrap.buildGson().toJson(itemList);
            // The JSON is written only when it differs, while the timestamp above is updated on
            // every successful fetch.
            if (!oldJson.equals(newJson) && newJson != null) {
                QDConfig.getInstance().SetSetting("BookShortageJson2", newJson);
            }
        }
        final WeakReferenceHandler mainHandler = handler;
        if (mainHandler != null) mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(65552);
                if (isViewAttached()) {
                    getView().updateBookShortage(itemList);
                }
                AppMethodBeat.o(65552);
            }
        });
        AppMethodBeat.o(65548);
    }

    @Override
    public void detachView() {
        AppMethodBeat.i(65549);
        super.detachView();
        // Drops any updates already posted but not yet run, so none reach the view after it is
        // detached.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        AppMethodBeat.o(65549);
    }

    @Override
    public void start() {

    }
}
