package cn.xs8.app.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.xs8.app.activity.news.LoginActivity;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.Xs8_News_BookChapter;
import cn.xs8.app.activity.news.Xs8_News_Comment;
import cn.xs8.app.activity.news.Xs8_News_Login_RegNomal;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Pay;
import cn.xs8.app.activity.news.ui.RewardDialog;
import cn.xs8.app.content.Book;
import cn.xs8.app.reader.activity.Xs8_LoginActivityFloat;
import cn.xs8.app.reader.content.IntentReadbookInfo;

/**
 * Opens the shared screens: log-in, register, user centre, pay, chapters, comments and tips.
 */
public class ActivityM {

	/** Tab of MainTabActivity that holds the user centre (or the log-in page when logged out). */
	public static final int TAB_USER = 3;

	public static void toLoginActivity(Activity activity, Bundle extras) {
		Intent intent = new Intent(activity, LoginActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	public static void toUserInfoActivity(Activity activity) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		intent.putExtra("index", TAB_USER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void toRegister(Activity activity) {
		activity.startActivity(new Intent(activity, Xs8_News_Login_RegNomal.class));
	}

	/** The log-in page over the current one; url, if given, is opened after logging in. */
	public static void toLoginFloat(Activity activity, String url) {
		Intent intent = new Intent(activity, Xs8_LoginActivityFloat.class);
		if (url != null) {
			intent.putExtra("url", url);
		}
		activity.startActivity(intent);
	}

	/** As toLoginFloat, for a result; bid and tid name the chapter that asked for it. */
	public static void toLoginFloatResult(Activity activity, int requestCode, String bid, String tid) {
		Intent intent = new Intent(activity, Xs8_LoginActivityFloat.class);
		if (bid != null && tid != null) {
			try {
				new IntentReadbookInfo(Integer.parseInt(bid), Integer.parseInt(tid), null).writeToIntent(intent);
			} catch (NumberFormatException e) {
				intent.putExtra("bid", bid);
			}
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void toPay(Activity activity) {
		activity.startActivity(new Intent(activity, Xs8_News_UserInfo_Pay.class));
	}

	/** The chapter list reads the book id as an int extra. */
	public static void toBookChapter(Activity activity, String bid) {
		Intent intent = new Intent(activity, Xs8_News_BookChapter.class);
		intent.putExtra("bid", Integer.parseInt(bid));
		activity.startActivity(intent);
	}

	public static void toBookChapterForResult(Activity activity, IntentReadbookInfo info, int requestCode, Book book) {
		Intent intent = new Intent(activity, Xs8_News_BookChapter.class);
		info.writeToIntent(intent);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void toComment(Activity activity, String bid, String bookName) {
		Intent intent = new Intent(activity, Xs8_News_Comment.class);
		intent.putExtra("bid", bid);
		intent.putExtra("bookname", bookName);
		intent.putExtra("form_reader", true);
		activity.startActivity(intent);
	}

	public static void toReward(Activity activity, String bid, String bookName) {
		new RewardDialog(activity, bid).show();
	}
}
