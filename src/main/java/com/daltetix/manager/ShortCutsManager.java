/*
 * Publishes launcher shortcuts that open MainActivity with a deep-link URI. init registers three
 * fixed shortcuts for check-in, search and welfare. updateLastRead adds or replaces one shortcut
 * that reopens a given book chapter, and removeLastRead disables it again. Every method returns at
 * once below API 25 (N_MR1), where ShortcutManager does not exist, and swallows any exception, so
 * failures never reach the caller.
 */
package com.daltetix.manager;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.daltetix.R;
import com.daltetix.pages.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortCutsManager {

    private final static String SHORTCUT_CHECK_IN = "hxreader://shortCutCheckin";
    private final static String SEARCH = "hxreader://search";
    private final static String WELFARE = "hxreader://welfare";
    /**
     * Format for the last-read deep link: %1$d takes the book id and %2$d the chapter id, so book
     * 12, chapter 345 gives the path /book/12/345.
     */
    private final static String BOOK_READ_OPEN = "hxreader://book/%1$d/%2$d";

    public static void init(Application context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return;
            }
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            // Every shortcut intent names MainActivity explicitly with ACTION_VIEW, and the
            // Uri.EMPTY given here is replaced by setData, so the URI set next is the only thing
            // telling these three shortcuts apart.
            Intent checkInIntent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, MainActivity.class);
            checkInIntent.setData(Uri.parse(SHORTCUT_CHECK_IN));
            // The builder id ("UserCheck", "Search", "Welfare") is the shortcut's identity to the
            // system, so calling init again updates these entries instead of adding duplicates.
            ShortcutInfo checkinInfo = new ShortcutInfo.Builder(context, "UserCheck")
                    .setShortLabel(context.getString(R.string.qiandao_txt))
                    .setLongLabel(context.getString(R.string.qiandao_txt))
                    .setIcon(Icon.createWithResource(context, R.drawable.shortcuts_sign))
                    .setIntents(new Intent[]{checkInIntent}).build();

            Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, MainActivity.class);
            searchIntent.setData(Uri.parse(SEARCH));
            ShortcutInfo searchInfo = new ShortcutInfo.Builder(context, "Search")
                    .setShortLabel(context.getString(R.string.search_txt))
                    .setLongLabel(context.getString(R.string.search_txt))
                    .setIcon(Icon.createWithResource(context, R.drawable.shortcuts_search))
                    .setIntents(new Intent[]{searchIntent}).build();

            Intent welfareIntent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, MainActivity.class);
            welfareIntent.setData(Uri.parse(WELFARE));
            ShortcutInfo welfareInfo = new ShortcutInfo.Builder(context, "Welfare")
                    .setShortLabel(context.getString(R.string.welfare_txt))
                    .setLongLabel(context.getString(R.string.welfare_txt))
                    .setIcon(Icon.createWithResource(context, R.drawable.shortcuts_activity))
                    .setIntents(new Intent[]{welfareIntent}).build();
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            shortcutInfoList.add(checkinInfo);
            shortcutInfoList.add(searchInfo);
            shortcutInfoList.add(welfareInfo);
            // addDynamicShortcuts throws if the platform's per-activity shortcut limit is
            // exceeded, and the empty catch below discards that.
            shortcutManager.addDynamicShortcuts(shortcutInfoList);
        } catch (Exception e) {
        }
    }

    public static void updateLastRead(Application context, long bookId, long chapterId) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return;
            }
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, MainActivity.class);
            intent.setData(Uri.parse(String.format(BOOK_READ_OPEN, bookId, chapterId)));
            // The fixed id "OpenBook" keeps a single last-read shortcut, and each call overwrites
            // its target with the newest book and chapter.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, "OpenBook")
                    .setShortLabel(context.getString(R.string.jixu_shangci_yuedu))
                    .setLongLabel(context.getString(R.string.jixu_shangci_yuedu))
                    .setIcon(Icon.createWithResource(context, R.drawable.shortcuts_shelf))
                    .setIntents(new Intent[]{intent}).build();

            shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
        } catch (Exception e) {
        }
    }

    public static void removeLastRead(Application context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return;
            }
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // disableShortcuts removes the dynamic "OpenBook" entry and marks any pinned copy of
            // it disabled.
            shortcutManager.disableShortcuts(Collections.singletonList("OpenBook"));
        } catch (Exception e) {
        }
    }
}
