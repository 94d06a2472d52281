/*
 * Puts a one-time set of preset books on the shelf. getPreloadBookNew checks the
 * "isPreloadBookSetFirstTime" flag and requests the list asynchronously. On success it hands the
 * JSON to a thread pool, where getPreloadBookFromJson sets the flag and builds a comma-joined ID
 * string. If that string differs from the stored one, it adds the books, stores the string under
 * both preview keys and saves the cache. It then posts InitEvent(401). getPreloadBookFromFile does
 * much the same from the bundled asset preloadbook.txt.
 */
package com.daltetix.pages.bookshelf;

import android.util.Log;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.UserPreloadConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.io.QDFileUtil;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.event.InitEvent;
import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新版发书办法 1)从联网处获取 2)从本地文件获取
 */
public class PreloadBookDelegate {

    /**
     * The method returns at once after either loader has set the flag to "YES". Because onError
     * does nothing, a failed request leaves the flag "NO", so a later call requests the list
     * again.
     */
    public static void getPreloadBookNew() {
        AppMethodBeat.i(71256);
        String isSet = QDConfig.getInstance().GetSetting("isPreloadBookSetFirstTime", "NO");
        if ("YES".equals(isSet)) {
            AppMethodBeat.o(71256);
            return;
        }

        BookApi.getPreloadBookAsync(ApplicationContext.getInstance(), 0, new BookApi.BookSimpleCallBack() {
            @Override
            public void onSuccess(String json, JSONObject bean) {
                AppMethodBeat.i(71271);
                addPreloadBooksNew(bean);
                AppMethodBeat.o(71271);
            }

            @Override
            public void onError(String msg, int state) {

            }
        });
        AppMethodBeat.o(71256);
    }

    /**
     * A null body queues nothing and posts no event. Otherwise the parsing, book inserts and
     * setting writes run on pool 0 rather than on the callback's thread. An exception thrown while
     * submitting is printed and swallowed.
     */
    private static void addPreloadBooksNew(final JSONObject obj) {
        AppMethodBeat.i(71257);
        if (obj != null) {
            try {
                QDThreadPool.getInstance(0).submit(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(71253);
                        getPreloadBookFromJson(obj);
                        AppMethodBeat.o(71253);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(71257);
    }

    private static void getPreloadBookFromJson(JSONObject json) {
        AppMethodBeat.i(71258);
        // The flag is set before anything is parsed, so even an empty list is not requested again.
        QDConfig.getInstance().SetSetting("isPreloadBookSetFirstTime", "YES");
        JSONObject meta = json;
        JSONArray bookList = meta.optJSONArray("data");
        // A missing "data" array counts as empty. That gives an empty ID string, so no books are
        // added, but the event is still posted.
        if (bookList == null) bookList = new JSONArray();
        StringBuffer sb = new StringBuffer();
        // The loop runs from last to first and puts a comma after every ID except index 0. For
        // example, IDs a, b, c at indices 0, 1, 2 give "c,b,a".
        for (int i = bookList.length() - 1; i >= 0; i--) {
            JSONObject bookJson = bookList.optJSONObject(i);
            if (i == 0) {
                sb.append(bookJson.optString("bookId"));
            } else {
                sb.append(bookJson.optString("bookId"));
                sb.append(",");
            }
        }
        Log.d(TAG, "buffer" + sb.toString());

        // The list is only re-added if its ID string, including order, differs from the one stored
        // after the last load.
        String loadedIdStr = QDConfig.getInstance().GetSetting(UserPreloadConfig.getKeyOfSettingPreViewLoadedBookIds(), "");

        if (!StringUtil.isBlank(sb.toString()) && !sb.toString().equals(loadedIdStr)) {
            // Books are added in the same reverse order as the ID string. Each one gets an empty
            // "Recommendation" extra value and a per-book statistic record; the ID must parse as a
            // long.
            for (int i = bookList.length() - 1; i >= 0; i--) {
                JSONObject bookJson = bookList.optJSONObject(i);
                QDBookManager.getInstance().AddBook(bookJson, false, false, null);
                long bookId = Long.parseLong(bookJson.optString("bookId"));
                QDBookManager.getInstance().setBookExtraValue(bookId, "Recommendation", "");
                //预置书是否书架第一次出现
                TogetherStatistic.statisticPreloadBook(bookId);
            }

            // Both preview keys get the same string, and the book manager then saves the preview
            // IDs to its cache.
            QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreViewBookIds(), sb.toString());
            QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreViewLoadedBookIds(), sb.toString());
            QDBookManager.getInstance().savePreViewBookIdToCache();
        }
        // This is posted whether or not any books were added, so listeners are notified in every
        // case.
        BusProvider.getInstance().post(new InitEvent(401));
        AppMethodBeat.o(71258);
    }

    private static void getPreloadBookFromFile() {
        AppMethodBeat.i(71259);
        try {
            // Unlike the JSON path, the flag is set only after every book is added. Any exception,
            // such as a missing asset, bad JSON or a missing "data" array, goes to the catch block
            // and leaves the flag "NO", and the event is still posted after the catch.
            String isSet = QDConfig.getInstance().GetSetting("isPreloadBookSetFirstTime", "NO");
            if ("NO".equals(isSet)) {
                String contentStr = new String(QDFileUtil.LoadAsset(ApplicationContext.getInstance(), "preloadbook.txt"));
                JSONObject meta = new JSONObject(contentStr);
                JSONArray bookList = meta.optJSONArray("data");
                StringBuffer sb = new StringBuffer();
                // The IDs are ordered the same way as in the JSON path, but books are added inside
                // this loop with no check against the stored IDs. bookId is read with optLong
                // here, so a missing ID becomes 0.
                for (int i = bookList.length() - 1; i >= 0; i--) {
                    JSONObject bookJson = bookList.optJSONObject(i);
                    if (i == 0) {
                        sb.append(bookJson.optString("bookId"));
                    } else {
                        sb.append(bookJson.optString("bookId"));
                        sb.append(",");
                    }
                    QDBookManager.getInstance().AddBook(bookJson, false, false, null);
                    QDBookManager.getInstance().setBookExtraValue(bookJson.optLong("bookId"), "Recommendation", "");
                }

                QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreViewBookIds(), sb.toString());
                QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreViewLoadedBookIds(), sb.toString());
                QDConfig.getInstance().SetSetting("isPreloadBookSetFirstTime", "YES");
                QDBookManager.getInstance().savePreViewBookIdToCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BusProvider.getInstance().post(new InitEvent(401));
        AppMethodBeat.o(71259);
    }

    /**
     * The tag used by the debug log of the built ID string.
     */
    private static final String TAG = "preload_book";
}
