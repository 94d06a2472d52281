/*
 * Maps the plugin's reader-setting calls onto the host reader settings, book manager and HTTP
 * client. The brightness getters return -1 when the settings singleton is unavailable, and the
 * setters then do nothing. Reading progress is uploaded only for books on the shelf, and the
 * server reply is used only for logging. Fetching progress is delegated to the bookmark API, whose
 * result goes straight to the caller's callback.
 */
package com.daltetix.comic2.impl;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.api.QDBookMarkApi;
import com.jaltelio.QDReader.component.api.ReadProgressApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.belveren.activity.ComicActivity;
import com.belveren.inject.IReaderSetting;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReaderSettingImpl implements IReaderSetting {

    @Override
    public int getSettingBrightness(Context context) {
        QDReaderUserSetting mUserSetting = QDReaderUserSetting.getInstance();
        if (mUserSetting != null) {
            return mUserSetting.getSettingBrightness();
        } else {
            // -1 is returned when no settings instance is available, as in the other getter.
            return -1;
        }
    }

    @Override
    public int getSettingSystemBrightness() {
        QDReaderUserSetting mUserSetting = QDReaderUserSetting.getInstance();
        if (mUserSetting != null) {
            return mUserSetting.getSettingSystemBrightness();
        } else {
            return -1;
        }
    }

    @Override
    public void setSettingBrightness(int brightness) {
        QDReaderUserSetting mUserSetting = QDReaderUserSetting.getInstance();
        if (mUserSetting != null) {
            mUserSetting.setSettingBrightness(brightness);
        }
    }

    @Override
    public void setSettingSystemBrightness(int systemBrightness) {
        QDReaderUserSetting mUserSetting = QDReaderUserSetting.getInstance();
        if (mUserSetting != null) {
            mUserSetting.setSettingSystemBrightness(systemBrightness);
        }
    }

    @Override
    public void uploadReadProgress(long comicBookId, long chapterId, long pageId, int pageOrder, long uploadTime) {
        // Nothing is uploaded for a non-positive id or for a book that is not on the shelf.
        if (comicBookId > 0 && QDBookManager.getInstance().isBookInShelf(comicBookId)) {
            String url = ReadProgressApi.getUploadUrl();
            ContentValues values = new ContentValues();
            values.put("chapterid", chapterId);
            // The page order is sent under the wordoffset key, and every upload from here uses
            // booktype 1.
            values.put("wordoffset", pageOrder);
            values.put("pageId", pageId);
            values.put("uploadtime", uploadTime);
            values.put("bookid", comicBookId);
            values.put("booktype", 1);
            QDHttpClient httpClient = new QDHttpClient.Builder().build();
            // The first argument is a request key built from the ids: book 12, chapter 345, page 6
            // gives "12_345_6".
            httpClient.post(comicBookId + "_" + chapterId + "_" + pageId, url, values, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    JSONObject jObj = qdHttpResp.getJson();
                    if (jObj != null) {
                        // A reply without a code reads as -1. Only code 0 is logged, and neither
                        // the other codes nor errors change any local state.
                        int code = jObj.optInt("code", -1);
                        if (code == 0) {
                            QDLog.d("comic book mark upload = " + jObj.toString());
                        }
                    }
                }
                @Override
                public void onError(QDHttpResp qdHttpResp) {
                    QDLog.d("comic book mark upload onError ");
                }
            });
        }
    }

    @Override
    public void getReadingProgressFromServer(Context context, long comicBookId, QDHttpCallBack httpCallBack) {
        QDBookMarkApi.getReadProgress(context, comicBookId, "comic", httpCallBack);
    }

    @Override
    public void UpdateBookReadTimeByBookId(long comicBookId, long duration) {
        // Non-positive ids are skipped, so no read time is recorded for them.
        if (comicBookId > 0) {
            QDBookManager.getInstance().UpdateBookReadTimeByQDBookId(comicBookId, duration);
        }
    }

    @Override
    public void showReadingProgressDialog(final ComicActivity comicActivity, final ArrayList<QDBookMarkItem> items) {
        // Returns at once when there is no activity or the activity is finishing.
        if (comicActivity == null || comicActivity.isFinishing()) {
            return;
        }
    }
}
