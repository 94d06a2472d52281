/*
 * Static entry points for sharing from any activity. shareBook records the book id and title in
 * static fields and shows a DetailMoreDialog listing share targets. The note, vote and donate
 * helpers build a title from resource format strings and a cover URL from the book id, then pass
 * through the shareOther overloads. Every shareOther overload ends in the nine-argument version,
 * which builds a ShareItem and shows a ShareDialog. Both shareBook and that final step return
 * early when the activity is finishing or, on API 17 and later, destroyed.
 */
package com.daltetix.share;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.R;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.login.share.ShareItem;
import com.daltetix.probation.ProbationManager;

import java.util.ArrayList;
import java.util.List;

public class ShareTo {

    /**
     * Share-type codes; shareBook stores SHARE_TYPE_BOOK in its item and the nine-argument
     * shareOther stores SHARE_TYPE_WEB_VIEW_URL.
     */
    public static final int SHARE_TYPE_BOOK = 0;
    private static final int SHARE_TYPE_NOTE = 1;
    private static final int SHARE_TYPE_VOTE = 2;
    public static final int SHARE_TYPE_DONATE = 3;
    public static final int SHARE_TYPE_RED_ENVELOPES = 4;
    public static final int SHARE_TYPE_WEB_VIEW_URL = 5;
    public static final int SHARE_TYPE_RECOM_BOOK_LIST = 6;
    public static final int SHARE_TYPE_INIVITE = 7;
    public static final int SHARE_TYPE_WELFARE = 12;
    public static final int SHARE_TYPE_MEDAL = 13;
    public static final int SHARE_TYPE_JS_IMAGE = 14;
    public static final int SHARE_TYPE_SIGN_REWARD = 15;
    /**
     * Static and public, so each shareBook call overwrites the values any other reader sees.
     */
    public static long bookId;
    public static String bookType;
    public static String SHARE_BOOK_TITLE;
    private static String SHARE_VOTE_TITLE;
    private static String SHARE_VOTE_DESC;
    private static String SHARE_DONATE_TITLE;
    private static String SHARE_DONATE_DESC;
    private static String SHARE_MARK_TITLE;
    /**
     * Show-type values copied into ShareItem.ShareShowType; shareBook defaults to SHARE_BY_IMG,
     * the other helpers to SHARE_BY_IMG_AND_TEXT.
     */
    public static final int SHARE_BY_IMG = 101;
    public static final int SHARE_BY_IMG_AND_TEXT = 102;

    static {
        // Runs once when the class is first loaded, so ApplicationContext must already hold the
        // application context by then; the strings stay fixed in the locale in effect at that
        // moment.
        Context context = ApplicationContext.getInstance();
        SHARE_BOOK_TITLE = context.getString(R.string.share_book_title);
        SHARE_VOTE_TITLE = context.getString(R.string.share_vote_title);
        SHARE_VOTE_DESC = context.getString(R.string.share_vote_des);
        SHARE_DONATE_TITLE = context.getString(R.string.share_donate_title);
        SHARE_DONATE_DESC = context.getString(R.string.share_donate_des);
        SHARE_MARK_TITLE = context.getString(R.string.share_mark_title);
    }

    public static void shareBook(Activity activity, long bid, String title) {
        shareBook(activity, bid, title, null, SHARE_BY_IMG);
    }

    public static void shareBook(Activity activity, long bid, String title, int shareShowType) {
        shareBook(activity, bid, title, null, shareShowType);
    }

    public static void shareBook(Activity activity, long bid, String title, String shareOption) {
        shareBook(activity, bid, title, shareOption, SHARE_BY_IMG);
    }

    public static void shareBook(Activity activity, long bid, String title, String shareOption, int shareShowType) {

        // && binds tighter than ||, so isFinishing is checked on every API level while isDestroyed
        // is only called from API 17, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        bookId = bid;
        bookType = title;
        ShareItem info = new ShareItem();
        info.BookId = bookId;
        info.BookType = title;
        info.ShareType = ShareTo.SHARE_TYPE_BOOK;
        info.ShareShowType = shareShowType;
        info.shareOption = shareOption;

        DetailMoreDialog dialog = new DetailMoreDialog(activity, bookId);
        List<DetailMoreDialog.Item> list1 = new ArrayList<>(10);
        // Item ids follow the target codes used by ShareActivity: 2 and 1 for WeChat, 3 and 4 for
        // QQ, and 5 for the Sina entry. That entry is only added outside probation mode, so
        // probation mode shows four entries.
        list1.add(new DetailMoreDialog.Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
        list1.add(new DetailMoreDialog.Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
        if (!ProbationManager.getInstance().isProbationMode()) {
            list1.add(new DetailMoreDialog.Item(5, R.drawable.ic_sina, R.string.share_to_sina));
        }
        list1.add(new DetailMoreDialog.Item(3, R.drawable.ic_icon_login_qq, R.string.share_to_qq));
        list1.add(new DetailMoreDialog.Item(4, R.drawable.ic_qzone, R.string.share_to_qzone));
        dialog.setDataList1(list1);
        dialog.showDialog();
        dialog.setRecycleViewInVisible2();

    }

    public static void shareNote(Activity activity, long bid, String bookName, String content, String imageUrl) {
        shareNote(activity, bid, bookName, content, imageUrl, null, SHARE_BY_IMG_AND_TEXT);
    }

    public static void shareNote(Activity activity, long bid, String bookName, String content, String imageUrl, String shareOption, int shareShowType) {
        String trimContent = TextUtils.isEmpty(content) ? "" : content;
        String trimImage = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
        // Content longer than 50 characters is cut to its first 50; for example an 80-character
        // note keeps characters 0 to 49. Null or empty content becomes an empty string.
        if (trimContent.length() > 50) {
            trimContent = trimContent.substring(0, 50);
        }
        if (trimImage.length() > 50) {
            trimImage = trimImage.substring(0, 50);
        }
        // The title fills the mark format string with the book name, and the shared image is the
        // cover URL built from bid.
        String title = String.format(SHARE_MARK_TITLE, bookName);
        shareOther(activity, title, trimContent, "", BookApi.getCoverImageUrl(bid), ShareTo.SHARE_TYPE_NOTE, shareOption, shareShowType);
    }

    public static void shareVote(Activity activity, long bid, String bookName, int voteType, int voteNum) {
        shareVote(activity, bid, bookName, voteType, voteNum, null, SHARE_BY_IMG_AND_TEXT);
    }

    public static void shareVote(Activity activity, long bid, String bookName, int voteType, int voteNum, String shareOption, int shareShowType) {
        String desc = SHARE_VOTE_DESC;
        String voteTypeString = "";
        // Vote types 0, 1 and 2 all use the yue_piao string and 3 uses red_bean; any other type
        // leaves an empty string in the title. Example: bookName, voteNum 10 and voteType 3 fill
        // the format's three arguments in that order, with the red_bean text last.
        if (voteType == 0) {
            voteTypeString = activity.getString(R.string.yue_piao);
        } else if (voteType == 1) {
            voteTypeString = activity.getString(R.string.yue_piao);
        } else if (voteType == 2) {
            voteTypeString = activity.getString(R.string.yue_piao);
        } else if (voteType == 3) {
            voteTypeString = activity.getString(R.string.red_bean);
        }
        String title = String.format(SHARE_VOTE_TITLE, bookName, voteNum, voteTypeString);
        shareOther(activity, title, desc, "", BookApi.getCoverImageUrl(bid), ShareTo.SHARE_TYPE_VOTE, shareOption, shareShowType);
    }

    public static void shareDonate(Activity activity, long bid, String bookName, int num) {
        shareDonate(activity, bid, bookName, num, null);
    }

    public static void shareDonate(Activity activity, long bid, String bookName, int num, String shareOption) {
        String desc = SHARE_DONATE_DESC;
        // Fills the donate format with the book name and count; the seven-argument shareOther
        // supplies imageToText false and SHARE_BY_IMG_AND_TEXT.
        String title = String.format(SHARE_DONATE_TITLE, bookName, num);
        shareOther(activity, title, desc, "", BookApi.getCoverImageUrl(bid), ShareTo.SHARE_TYPE_DONATE, shareOption);
    }

    public static void shareOther(Activity activity, String title, String desc, String url, String imageUrl, int shareType, String shareOption) {
        shareOther(activity, title, desc, url, imageUrl, shareType, shareOption, false, SHARE_BY_IMG_AND_TEXT);
    }

    public static void shareOther(Activity activity, String title, String desc, String url, String imageUrl, int shareType, String shareOption, int shareShowType) {
        shareOther(activity, title, desc, url, imageUrl, shareType, shareOption, false, shareShowType);
    }


    public static void shareOther(Activity activity, String title, String desc, String url, String imageUrl, int shareType, String shareOption,
                                  boolean imageToText) {
        shareOther(activity, title, desc, url, imageUrl, shareType, shareOption, imageToText, SHARE_BY_IMG_AND_TEXT);
    }

    /**
     * Each overload above reaches this one; it copies url, title, description and image into a new
     * ShareItem with the web-URL type and hands it to ShareDialog.
     */
    public static void shareOther(Activity activity, String title, String desc, String url, String imageUrl, int shareType, String shareOption,
                                  boolean imageToText, int shareShowType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        ShareItem info = new ShareItem();
        info.Url = url;
        info.Title = title;
        info.Description = desc;
        info.ImageUrl = imageUrl;
        info.ShareType = ShareTo.SHARE_TYPE_WEB_VIEW_URL;
        info.ShareShowType = shareShowType;
        info.shareOption = shareOption;
        ShareDialog shareDialog = new ShareDialog(activity, info, false);
        shareDialog.show();
    }

}
