/*
 * Publishes Android launcher shortcuts on API 25 (N_MR1) and above; on older versions every method
 * returns without doing anything. init adds three dynamic shortcuts (check-in, search, welfare),
 * each an ACTION_VIEW intent aimed at MainActivity that carries a custom-scheme URI as its data.
 * updateLastRead adds or replaces one shortcut, with id "OpenBook", whose URI encodes a book id
 * and a chapter id, and removeLastRead disables that id. Every method catches all exceptions, so a
 * failure leaves the shortcuts as they were and reports nothing.
 */
package com.belveren.manager;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.daltetix.R;
import com.daltetix.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortCutsManager {

    private static final String SHORTCUT_CHECK_IN = "hxreader://shortCutCheckin";
    /**
     * Puts the book id and then the chapter id in as path segments, e.g. book 123 and chapter 45
     * end in "book/123/45".
     */
    private static final String BOOK_READ_OPEN = "hxreader://book/%1$d/%2$d";
    private static final String SEARCH = "hxreader://search";
    private static final String WELFARE = "hxreader://welfare";

    public static void init(Application application) {
        try {
            // ShortcutManager exists only from API 25, so older devices leave the method here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return;
            }
            ShortcutManager shortcutManager = application.getSystemService(ShortcutManager.class);
            // Uri.EMPTY is a placeholder replaced by setData on the next line; the explicit
            // component means only MainActivity receives the intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, application, MainActivity.class);
            intent.setData(Uri.parse(SHORTCUT_CHECK_IN));
            // The id string is the shortcut's identity: adding a shortcut with the same id again
            // updates it instead of adding a second one.
            ShortcutInfo checkIn = new ShortcutInfo.Builder(application, "UserCheck")
                    .setShortLabel(application.getString(R.string.qiandao_txt))
                    .setLongLabel(application.getString(R.string.qiandao_txt))
                    .setIcon(Icon.createWithResource(application, R.drawable.shortcuts_sign))
                    .setIntents(new Intent[]{intent})
                    .build();


            Intent intentSearch = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, application, MainActivity.class);
            intentSearch.setData(Uri.parse(SEARCH));
            ShortcutInfo search = new ShortcutInfo.Builder(application, "Search")
                    .setShortLabel(application.getString(R.string.search_txt))
                    .setLongLabel(application.getString(R.string.search_txt))
                    .setIcon(Icon.createWithResource(application, R.drawable.shortcuts_search))
                    .setIntents(new Intent[]{intentSearch})
                    .build();
            Intent intentWelfare = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, application, MainActivity.class);
            intentWelfare.setData(Uri.parse(WELFARE));
            ShortcutInfo welfare = new ShortcutInfo.Builder(application, "Welfare")
                    .setShortLabel(application.getString(R.string.welfare_txt))
                    .setLongLabel(application.getString(R.string.welfare_txt))
                    .setIcon(Icon.createWithResource(application, R.drawable.shortcuts_activity))
                    .setIntents(new Intent[]{intentWelfare})
                    .build();

            // The list order is the order in which the shortcuts are added. A thrown exception,
            // such as going over the per-app dynamic shortcut limit, is swallowed by the catch,
            // and a false return from rate limiting is ignored.
            List<ShortcutInfo> shortcutInfos = new ArrayList<>();
            shortcutInfos.add(checkIn);
            shortcutInfos.add(search);
            shortcutInfos.add(welfare);

            shortcutManager.addDynamicShortcuts(shortcutInfos);
        } catch (Exception e) {
        }
    }

    public static void updateLastRead(Application application,long qdBookId , long chapterId) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return;
            }

            ShortcutManager shortcutManager = application.getSystemService(ShortcutManager.class);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, application, MainActivity.class);
            // Both ids are long values, matching the %d specifiers; a String.format failure would
            // also end up in the catch.
            intent.setData(Uri.parse(String.format(BOOK_READ_OPEN,qdBookId,chapterId)));
            // The same "OpenBook" id is used every time, so each call replaces the earlier book
            // and chapter instead of adding another shortcut.
            shortcutManager.addDynamicShortcuts(Collections.singletonList(new ShortcutInfo.Builder(application, "OpenBook")
                    .setShortLabel(application.getString(R.string.jixu_shangci_yuedu))
                    .setLongLabel(application.getString(R.string.jixu_shangci_yuedu))
                    .setIcon(Icon.createWithResource(application, R.drawable.shortcuts_shelf))
                    .setIntents(new Intent[]{intent})
                    .build()));
        }catch (Exception e){
        }
    }

    public static void removeLastRead(Application application) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return;
            }

            ShortcutManager shortcutManager = application.getSystemService(ShortcutManager.class);

            // The shortcut is disabled by id rather than by intent, so it does not matter which
            // book was last stored.
            shortcutManager.disableShortcuts(Collections.singletonList("OpenBook"));
        }catch (Exception e){
        }
    }
}
