/*
 * Carries one download request through an Intent's extras. writeToIntent stores its fields under
 * four private keys, and getInfo or getChapterInfo read them back into a new instance whose fields
 * cannot change. Both public constructors go through the private one. The whole-book form has no
 * chapter list; the chapter form fixes the download code at 0.
 */
package cn.xs8.app.network;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.xs8.app.content.ChapterBuy;

/**
 * What a download request to HttpDownloadService or ChapterDownloadService carries in its intent:
 * the book, what to download (HttpDownloadM.Config) or the chapters to fetch, and the action
 * (HttpDownloadM.Todo).
 */
public class IntentHttpDownloadInfo {

	/**
	 * These keys must match between writeToIntent and the two readers, or the reader gets its
	 * defaults back.
	 */
	private static final String KEY_BID = "download_bid";
	private static final String KEY_CODE = "download_code";
	private static final String KEY_TODO = "download_todo";
	private static final String KEY_CHAPTERS = "download_chapters";

	private final String bid;
	private final int downloadCode;
	private final int todo;
	private final List<ChapterBuy> chapterlist;

	public IntentHttpDownloadInfo(String bid, int downloadCode, int todo) {
		this(bid, downloadCode, todo, null);
	}

	public IntentHttpDownloadInfo(String bid, List<ChapterBuy> chapterlist, int todo) {
		this(bid, 0, todo, chapterlist);
	}

	private IntentHttpDownloadInfo(String bid, int downloadCode, int todo, List<ChapterBuy> chapterlist) {
		this.bid = bid;
		this.downloadCode = downloadCode;
		this.todo = todo;
		this.chapterlist = chapterlist;
	}

	public void writeToIntent(Intent intent) {
		intent.putExtra(KEY_BID, bid);
		intent.putExtra(KEY_CODE, downloadCode);
		intent.putExtra(KEY_TODO, todo);
		// When there is no list, its key is left out, so getChapterInfo then returns a null list.
		if (chapterlist != null) {
			// The list is copied into an ArrayList because a plain List is not Serializable. Its
			// elements also need to be serializable when the intent is parcelled.
			intent.putExtra(KEY_CHAPTERS, (Serializable) new ArrayList<ChapterBuy>(chapterlist));
		}
	}

	/** The request of a whole-book download. */
	public static IntentHttpDownloadInfo getInfo(Intent intent) {
		return new IntentHttpDownloadInfo(intent.getStringExtra(KEY_BID), intent.getIntExtra(KEY_CODE, 0),
				intent.getIntExtra(KEY_TODO, 0), null);
	}

	/** The request of a chapter download, with its chapter list. */
	@SuppressWarnings("unchecked")
	public static IntentHttpDownloadInfo getChapterInfo(Intent intent) {
		// An unchecked cast of whatever is under the key; if the key is absent the list is null.
		return new IntentHttpDownloadInfo(intent.getStringExtra(KEY_BID), intent.getIntExtra(KEY_CODE, 0),
				intent.getIntExtra(KEY_TODO, 0), (List<ChapterBuy>) intent.getSerializableExtra(KEY_CHAPTERS));
	}

	public String getBid() {
		return bid;
	}

	public int getDownloadCode() {
		return downloadCode;
	}

	public int getTodo() {
		return todo;
	}

	public List<ChapterBuy> getChapterlist() {
		return chapterlist;
	}
}
