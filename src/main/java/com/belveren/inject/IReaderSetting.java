/*
 * Connects the reader to the host's brightness settings, which keep app and system values apart,
 * and to its progress services: an upload, a server fetch, a per-book read-time update and a
 * bookmark dialog.
 */
package com.belveren.inject;

import android.content.Context;

import com.belveren.activity.ComicActivity;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.ixlefen.library.http.QDHttpCallBack;

import java.util.ArrayList;

/**
 * The host's reader settings and reading progress.
 */
public interface IReaderSetting {
    int getSettingBrightness(Context context);

    int getSettingSystemBrightness();

    void setSettingBrightness(int brightness);

    void setSettingSystemBrightness(int systemBrightness);

    void uploadReadProgress(long comicBookId, long chapterId, long pageId, int pageOrder, long uploadTime);

    /**
     * Returns nothing itself. The server's answer arrives later through httpCallBack.
     */
    void getReadingProgressFromServer(Context context, long comicBookId, QDHttpCallBack httpCallBack);

    /**
     * The name starts with a capital letter, so implementers must match that spelling exactly.
     */
    void UpdateBookReadTimeByBookId(long comicBookId, long duration);

    void showReadingProgressDialog(ComicActivity comicActivity, ArrayList<QDBookMarkItem> items);
}
