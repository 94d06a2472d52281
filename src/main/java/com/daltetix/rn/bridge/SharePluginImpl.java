/*
 * Turns share requests into a ShareItem and opens a ShareDialog for it. The methods fill a fresh
 * item with a fixed ShareType code and the fields that kind of share needs. They then build the
 * dialog with false as its third argument and show it at once. Nothing is returned or kept between
 * calls.
 */
package com.daltetix.rn.bridge;

import android.app.Activity;

import com.daltetix.login.share.ShareItem;
import com.daltetix.share.ShareDialog;

import java.util.ArrayList;

public class SharePluginImpl {

    /**
     * Book shares carry only the book id and type, ShareType 0, and the event id placed in
     * shareOption; title, URL and image keep their ShareItem defaults.
     */
    public void shareBook(Activity activity, long bookId, String bookType, String eventId) {
        ShareItem shareItem = new ShareItem();
        shareItem.BookId = bookId;
        shareItem.BookType = bookType;
        shareItem.ShareType = 0;
        shareItem.shareOption = eventId;

        ShareDialog formShareDialog = new ShareDialog(activity, shareItem, false);
        formShareDialog.show();
    }

    public void share(Activity activity, String title, String description, String url, String imageUrl, int contentType, long bookId, ArrayList pics, String eventId) {
        ShareItem shareItem = new ShareItem();
        // Content type 6 shares a book list, with bookId stored as BookListId and pics as its
        // URLs. Any other value shares as type 5 with BookListId 0, and pics is not used.
        if (contentType == 6) {
            shareItem.ShareType = 6;
            shareItem.BookListId = bookId;
            shareItem.BookListUrls = pics;
        } else {
            shareItem.ShareType = 5;
            shareItem.BookListId = 0;
        }
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = description;
        shareItem.ImageUrl = imageUrl;
        shareItem.shareOption = eventId;

        ShareDialog formShareDialog = new ShareDialog(activity, shareItem, false);
        formShareDialog.show();
    }

    public void shareOther(Activity activity, String title, String desc, String url, String imageUrl) {
        ShareItem shareItem = new ShareItem();
        // ShareShowType 101 is also set by the medal, image and invite shares; shareBook and share
        // leave it at its default.
        shareItem.ShareType = 12;
        shareItem.ShareShowType = 101;
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = desc;
        shareItem.ImageUrl = imageUrl;

        ShareDialog formShareDialog = new ShareDialog(activity, shareItem, false);
        formShareDialog.show();
    }

    public void shareMedal(Activity activity, String title, String description, String url, String imgUrl, String medalName, String time, String avatar, String authorName, String shareOption) {
        ShareItem shareItem = new ShareItem();
        shareItem.ShareType = 13;
        shareItem.ShareShowType = 101;
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = description;
        shareItem.ImageUrl = imgUrl;
        // Medal shares add the medal name, author, avatar and time to the common title, text, URL
        // and image fields.
        shareItem.MedalName = medalName;
        shareItem.AuthorName = authorName;
        shareItem.Avatar = avatar;
        shareItem.Time = time;
        shareItem.shareOption = shareOption;

        ShareDialog formShareDialog = new ShareDialog(activity, shareItem, false);
        formShareDialog.show();
    }

    public void shareImg(Activity activity, String imgPath, String shareOption, boolean isShowInStore, boolean encrypt) {
        ShareItem shareItem = new ShareItem();
        shareItem.ImageUrl = "sdcard://" + imgPath;
        shareItem.Url = "https://www.novel-app.example";
        shareItem.shareOption = shareOption;
        shareItem.ShareShowType = 101;
        shareItem.ShareType = 14;

        ShareDialog formShareDialog = new ShareDialog(activity, shareItem, false);
        formShareDialog.show();
    }

    public void shareInvite(Activity activity, String title, String description, String url, String imgUrl, String nickname, String avatar) {
        ShareItem shareItem = new ShareItem();
        shareItem.ShareType = 7;
        shareItem.ShareShowType = 101;
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = description;
        shareItem.ImageUrl = imgUrl;
        // Invite shares add the inviter's nickname, stored as UserName, and their avatar.
        shareItem.UserName = nickname;
        shareItem.Avatar = avatar;

        ShareDialog formShareDialog = new ShareDialog(activity, shareItem, false);
        formShareDialog.show();
    }

    public void shareCircle(Activity activity, long circleId, String title, String description, String imgUrl, String referenceId, String userName) {
    }
}
