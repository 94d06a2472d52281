package com.jaltelio.QDReader.other;

import android.app.Activity;

import com.daltetix.share.ShareDialog;
import com.daltetix.login.share.ShareItem;

/** Shares a page through the program's share dialog, which lets the reader pick where to. */
public class ShareHelper {

    /** shareType tells what is shared (6: a book list). */
    public static void share(Activity activity, String title, String description, String imageUrl, String url, int shareType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareItem item = new ShareItem();
        item.Title = title;
        item.Description = description;
        item.ImageUrl = imageUrl;
        item.Url = url;
        item.ShareType = shareType;
        new ShareDialog(activity, item).show();
    }
}
