/*
 * Implements the share plugin for the React Native bridge. Each share method fills a new ShareItem
 * with a numeric ShareType and the caller's fields, then opens a ShareDialog on the given activity
 * with the flag false. No state is kept between calls, so every call builds and shows its own
 * dialog. generateQRCode works differently: it renders a QR bitmap, merges the launcher icon into
 * it as a logo and saves it, then resolves the React promise with a base64 data URI and the saved
 * path, or rejects with code "-1" if creating the bitmap or adding the logo yields null.
 */
package com.daltetix.pluginImpl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.R;
import com.daltetix.login.share.ShareItem;
import com.daltetix.share.ShareDialog;
import com.daltetix.util.ShareUtil;
import com.ixlefen.reactnative.bridge.inject.ISharePlugin;

import java.util.ArrayList;

public class SharePluginImpl extends ISharePlugin {

    /**
     * Shares a book with ShareType 0; only the book id, book type and shareOption are filled in,
     * with no URL, title or image.
     */
    @Override
    public void shareBook(Activity activity, long bookId, String bookType, String shareOption) {
        ShareItem shareItem = new ShareItem();
        shareItem.BookId = bookId;
        shareItem.BookType = bookType;
        shareItem.ShareType = 0;
        shareItem.shareOption = shareOption;

        ShareDialog shareDialog = new ShareDialog(activity, shareItem, false);
        shareDialog.show();
    }

    /**
     * Circle share with ShareType 11; unlike shareOther, shareMedal, shareImg and shareInvite, it
     * leaves ShareShowType unset.
     */
    @Override
    public void shareCircle(Activity activity, long id, String headIcon, String circleName, String circleInfo, String shareDesc, String shareLink) {
        ShareItem shareItem = new ShareItem();
        // The arguments come in YRNBridgeShareModule's order. ShareType, link, name, share
        // description and head icon are set here. The id and circleInfo are not copied into the item.
        shareItem.ShareType = 11;
        shareItem.Url = shareLink;
        shareItem.Title = circleName;
        shareItem.Description = shareDesc;
        shareItem.ImageUrl = headIcon;

        ShareDialog shareDialog = new ShareDialog(activity, shareItem, false);
        shareDialog.show();
    }

    /**
     * Generic share with ShareType 12 and ShareShowType 101, the same display type used by the
     * medal, image and invite shares; title and content map to Title and Description.
     */
    @Override
    public void shareOther(Activity activity, String title, String content, String url, String coverUrl) {
        ShareItem shareItem = new ShareItem();
        shareItem.ShareType = 12;
        shareItem.ShareShowType = 101;
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = content;
        shareItem.ImageUrl = coverUrl;

        ShareDialog shareDialog = new ShareDialog(activity, shareItem, false);
        shareDialog.show();
    }

    /**
     * Only type 6 stays a book-list share carrying the list id and image URLs; any other type, for
     * example 3, becomes ShareType 5 with BookListId forced to 0 and the URL list left out.
     */
    @Override
    public void share(final Activity activity, String title, String content, String url, String coverUrl, int type, long bookListId, ArrayList bookListUrls, String shareOption) {
        ShareItem shareItem = new ShareItem();
        if (type == 6) {
            shareItem.ShareType = 6;
            shareItem.BookListId = bookListId;
            shareItem.BookListUrls = bookListUrls;
        } else {
            shareItem.ShareType = 5;
            shareItem.BookListId = 0L;
        }
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = content;
        shareItem.ImageUrl = coverUrl;
        shareItem.shareOption = shareOption;

        ShareDialog shareDialog = new ShareDialog(activity, shareItem, false);
        shareDialog.show();
    }

    /**
     * Medal share (ShareType 13, ShareShowType 101) that adds medal name, author, avatar and time
     * to the common URL, title, description and image fields.
     */
    @Override
    public void shareMedal(Activity activity, String title, String content, String url, String coverUrl, String medalName, String time, String avatar, String author, String shareOption) {
        ShareItem shareItem = new ShareItem();
        shareItem.ShareType = 13;
        shareItem.ShareShowType = 101;
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = content;
        shareItem.ImageUrl = coverUrl;
        shareItem.MedalName = medalName;
        shareItem.AuthorName = author;
        shareItem.Avatar = avatar;
        shareItem.Time = time;
        shareItem.shareOption = shareOption;

        ShareDialog shareDialog = new ShareDialog(activity, shareItem, false);
        shareDialog.show();
    }

    /**
     * Shares an image from local storage as ShareType 14, with a fixed site address in Url.
     */
    @Override
    public void shareImg(Activity activity, String url, String shareOption, boolean showSave, boolean showShare) {
        ShareItem shareItem = new ShareItem();
        shareItem.ImageUrl = "sdcard://" + url;
        shareItem.Url = "https://www.reader.example";
        shareItem.shareOption = shareOption;
        shareItem.ShareShowType = 101;
        shareItem.ShareType = 14;

        ShareDialog shareDialog = new ShareDialog(activity, shareItem, false);
        shareDialog.show();
    }

    /**
     * Invite share (ShareType 7, ShareShowType 101) that also carries the inviter's user name and
     * avatar.
     */
    @Override
    public void shareInvite(Activity activity, String title, String content, String url, String coverUrl, String userName, String avatar) {
        ShareItem shareItem = new ShareItem();
        shareItem.ShareType = 7;
        shareItem.ShareShowType = 101;
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = content;
        shareItem.ImageUrl = coverUrl;
        shareItem.UserName = userName;
        shareItem.Avatar = avatar;

        ShareDialog shareDialog = new ShareDialog(activity, shareItem, false);
        shareDialog.show();
    }

    @Override
    public void generateQRCode(Activity activity, String text, Promise promise) {
        // The launcher icon is decoded first so addLogo can merge it into the generated code.
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);

        // Width and height are both 80 dp converted to pixels by dip2px, so the code is square.
        Bitmap bitmap = ShareUtil.generateBitmap(text, CommonUtil.dip2px(activity, 80), CommonUtil.dip2px(activity, 80));
        if (bitmap == null) {
            // Each failure branch rejects and returns at once, so the promise is settled only
            // once.
            promise.reject("-1", "error");
            return;
        }

        Bitmap bmp = ShareUtil.addLogo(bitmap, logo);
        if (bmp == null) {
            promise.reject("-1", "error");
            return;
        }

        // The same bitmap is both saved to a file and encoded as base64, letting the caller either
        // use the path or show the data URI inline.
        String path = ShareUtil.saveBitmap(activity, bmp);
        String base64 = String.format("data:image/png;base64,%s", ShareUtil.bitmapToString(bmp));

        WritableNativeMap map = new WritableNativeMap();
        map.putString("base64", base64);
        map.putString("path", path);

        // The result has the shape {code: 0, data: {base64, path}}, matching the code/data wrapper
        // used for theme downloads.
        WritableNativeMap result = new WritableNativeMap();
        result.putInt("code", 0);
        result.putMap("data", map);
        promise.resolve(result);
    }
}
