/*
 * Seeds the bookshelf with preset books once. The public entry asks the server for the preset list
 * and moves the reply onto a pool thread. There it adds each book, stores the comma-joined id
 * string under two setting keys and sets the first-time flag to "YES", so later calls stop at the
 * first check. An asset-file path does the same work from a bundled JSON file, and both paths post
 * InitEvent(401) at the end whether or not books were added. deleteLoginBeforePreloadBook removes
 * the books listed in the not-logged-in preview id string, and clears their page caches and
 * chapter managers only after the batch delete succeeds.
 */
package com.belveren.bookshelf;

import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.UserPreloadConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.io.QDFileUtil;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.belveren.event.InitEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreloadBookDelegate {
    private static final String TAG = "preload_book";

    /**
     * 首次进入书架接口返回预制书籍
     */
    public static void getPreloadBookNew(){
        // The flag reads "NO" when unset, so only an earlier seeding that wrote "YES" skips the
        // request.
        if ("YES".equals(QDConfig.getInstance().GetSetting(UserPreloadConfig.getKeyOfSettingPreloadBookSetFirstTime(), "NO")))
            return;
        BookApi.getPreloadBookAsync(ApplicationContext.getInstance(), 0,
                new BookApi.BookSimpleCallBack() {
                    @Override
                    public void onSuccess(String data, final JSONObject json) {
                       // Only the parsed JSON reply is used; the string form is ignored.
                       addPreloadBooksNew(json);
                    }
                    @Override
                    public void onError(String data, int BookId) {

                    }
                });
    }

    /**
     * A null reply is dropped without posting InitEvent. Otherwise parsing and database writes run
     * on pool 0 instead of the callback's thread, and the catch covers only a failing submit, not
     * errors inside the task.
     */
    private static void addPreloadBooksNew(final JSONObject obj) {
        if(obj!=null){
            try {
                QDThreadPool.getInstance(0).submit(new Runnable() {
                    @Override
                    public void run() {
                        getPreloadBookFromJson(obj);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private static void getPreloadBookFromJson(JSONObject json) {
        // A missing "data" array counts as empty, which gives a blank id string and skips seeding.
        JSONArray jsonArray = json.optJSONArray("data");
        if (jsonArray == null) jsonArray = new JSONArray();
        StringBuffer buffer=new StringBuffer();
        // Ids are joined from the last entry to the first, so entries with bookId "11", "22", "33"
        // give "33,22,11".
        for (int i = jsonArray.length() - 1; i >= 0; i--) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if(i==0){
                buffer.append(jsonObject.optString("bookId"));
            }else{
                buffer.append(jsonObject.optString("bookId"));
                buffer.append(",");
            }
        }
        Log.d(TAG, "buffer" + buffer.toString());
        String  perBookIds=  QDConfig.getInstance().GetSetting(UserPreloadConfig.getKeyOfSettingPreViewLoadedBookIds(),"");
        // Books are added only when the list is non-empty and differs from the last stored list,
        // so a reply with the same ids adds nothing.
        if(!StringUtil.isBlank(buffer.toString())&&!buffer.toString().equals(perBookIds)){
            // Books are added in the same last-to-first order as the id string, and each gets its
            // "Recommendation" extra cleared and a statistics report.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                QDBookManager.getInstance().AddBook(jsonObject,false, false);
                long bookId = Long.parseLong(jsonObject.optString("bookId"));
                QDBookManager.getInstance().setBookExtraValue(bookId, "Recommendation", "");
                TogetherStatistic.statisticPreloadBook(bookId);
            }
            // The same string goes under both keys, and the comparison above reads the loaded-ids
            // key. The flag becomes "YES" only after the books are in.
            QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreViewBookIds(), buffer.toString());
            QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreViewLoadedBookIds(), buffer.toString());
            QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreloadBookSetFirstTime(), "YES");
            QDBookManager.getInstance().savePreViewBookIdToCache();
        }
        // Posted on every path through this method, including when nothing was added.
        BusProvider.getInstance().post(new InitEvent(401));
    }


    /**
     * Asset variant: it runs only while the flag reads "NO" and adds each book inside the
     * id-joining loop, with no comparison against stored ids. Any failure, such as an unreadable
     * asset, bad JSON or a missing "data" array, is caught and printed, and the event is still
     * posted.
     */
    private static void getPreloadBookFromFile() {
        try {
            if("NO".equals(QDConfig.getInstance().GetSetting(UserPreloadConfig.getKeyOfSettingPreloadBookSetFirstTime(), "NO"))) {
                String str = new String(QDFileUtil.LoadAsset(ApplicationContext.getInstance(), "preloadbook.txt"));
                JSONObject json = new JSONObject(str);
                JSONArray jsonArray = json.optJSONArray("data");
                StringBuffer buffer=new StringBuffer();
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if(i==0){
                        buffer.append(jsonObject.optString("bookId"));
                    }else{
                        buffer.append(jsonObject.optString("bookId"));
                        buffer.append(",");
                    }
                    QDBookManager.getInstance().AddBook(jsonObject,false, false);
                    QDBookManager.getInstance().setBookExtraValue(jsonObject.optLong("bookId"), "Recommendation", "");
                }
                QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreViewBookIds(), buffer.toString());
                QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreViewLoadedBookIds(), buffer.toString());
                QDConfig.getInstance().SetSetting(UserPreloadConfig.getKeyOfSettingPreloadBookSetFirstTime(), "YES");
                QDBookManager.getInstance().savePreViewBookIdToCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BusProvider.getInstance().post(new InitEvent(401));
    }

    public static void deleteLoginBeforePreloadBook() {
        String preViewBookIdsStr = UserPreloadConfig.getUnLoginPreViewBookIdsStr();
        // An empty or null id string means there is nothing to delete.
        if (TextUtils.isEmpty(preViewBookIdsStr))
            return;

        // For example, "33,22,11" becomes the list [33, 22, 11], with each piece parsed as a long.
        String[] preViewBookIdAry = preViewBookIdsStr.split(",");
        if (preViewBookIdAry != null && preViewBookIdAry.length > 0) {
            ArrayList<Long> BookList = new ArrayList<Long>();
            for (String preViewBookId : preViewBookIdAry) {
                BookList.add(Long.parseLong(preViewBookId));
            }
           boolean result = QDBookManager.getInstance().DeleteQDBook(BookList);
            // Per-book cleanup runs only when the batch delete reports success, so a failed delete
            // leaves caches and chapter managers in place.
            if(result)
            {
                for (int i = 0; i < BookList.size(); i++) {
                    QDRichPageCache.getInstance().clearPageCache(BookList.get(i), QDRichPageType.PAGE_TYPE_ALL);
                    QDChapterManager.removeInstance(BookList.get(i));
                }
            }
        }
    }
}
