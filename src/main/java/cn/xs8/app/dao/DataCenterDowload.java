/*
 * Static helpers over the downloads table, reached through the application's ContentResolver at
 * DownLoad.CONTENT_URI. The helpers find rows by the bid column. Reads turn each row into a
 * DownloadBook, updates and deletes match on bid, and addDownloadBook inserts only when no row has
 * that bid yet. Failures while querying or reading are printed and give an empty list or null.
 */
package cn.xs8.app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.DownloadBook;
import cn.xs8.app.dao.DataCenter.DownLoad;

import java.util.ArrayList;

public class DataCenterDowload {

	/**
	 * get all books
	 * @return
	 */
	public static ArrayList<DownloadBook> getAllBook() {
		DownloadBook book = null;
		ArrayList<DownloadBook> arrbooks = new ArrayList<DownloadBook>();
		Cursor c = null;
		try {
			// If the query throws, c stays null and the empty list is returned.
			c = Xs8_Application.getGlobeContext().getContentResolver()
					.query(DownLoad.CONTENT_URI, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c == null) {
			return arrbooks;
		}
		// A cursor with no rows is closed here because the finally below is never reached.
		if (c.getCount() == 0) {
			c.close();
			return arrbooks;
		}
		try {
			if (c.moveToFirst()) {
				do {
					book = new DownloadBook();
					book.setBid(c.getString(c
							.getColumnIndex(DownLoad.COLUMN_NAME_BOOK_ID)));
					book.setTitle(c.getString(c
							.getColumnIndex(DownLoad.COLUMN_NAME_BOOK_NAME)));
					book.setDownloadConfig(c
							.getInt(c
									.getColumnIndex(DownLoad.COLUMN_NAME_DOWNLOAD_CONFIG)));
					book.setDownloadState(c
							.getInt(c
									.getColumnIndex(DownLoad.COLUMN_NAME_DOWNLOAG_STATE)));
					// Inserting at index 0 reverses the cursor order. For example, rows A, B, C
					// give [C, B, A]. The query passes no sort order.
					arrbooks.add(0, book);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		return arrbooks;
	}

	/**
	 * Overwrites state, title and config on every row whose bid matches. When no row matches,
	 * nothing is inserted.
	 */
	public static void updataDownloadBook(DownloadBook dbook) {
		ContentValues values = new ContentValues();
		values.put(DownLoad.COLUMN_NAME_DOWNLOAG_STATE,
				dbook.getInnerDownloadState());
		values.put(DownLoad.COLUMN_NAME_BOOK_NAME, dbook.getTitle());
		values.put(DownLoad.COLUMN_NAME_DOWNLOAD_CONFIG,
				dbook.getDownloadConfig());
		Xs8_Application
				.getGlobeContext()
				.getContentResolver()
				.update(DownLoad.CONTENT_URI, values,
						DownLoad.COLUMN_NAME_BOOK_ID + "=?",
						new String[] { dbook.getBid() });
	}

	public static void updataDownloadBook(String bookid, String title,
			int downloadstate) {
		ContentValues values = new ContentValues();
		// Zero means leave the download state as it is, so this overload cannot write a state of
		// 0. If both title and state are absent, no update call is made.
		if (title == null && downloadstate == 0) {
			return;
		}
		// Example: title null and state 2 updates only is_downloading.
		if (title != null) {
			values.put(DownLoad.COLUMN_NAME_BOOK_NAME, title);
		}
		if (downloadstate != 0) {
			values.put(DownLoad.COLUMN_NAME_DOWNLOAG_STATE, downloadstate);
		}
		Xs8_Application
				.getGlobeContext()
				.getContentResolver()
				.update(DownLoad.CONTENT_URI, values,
						DownLoad.COLUMN_NAME_BOOK_ID + "=?", new String[] { bookid });
	}

	/**
	 * Deletes every row whose bid matches; an unknown bid deletes nothing.
	 */
	public static void delDownloadBook(String bookid) {
		Xs8_Application
				.getGlobeContext()
				.getContentResolver()
				.delete(DownLoad.CONTENT_URI,
						DownLoad.COLUMN_NAME_BOOK_ID + " = ?", new String[] { bookid });
	}

	public static void delAll() {
		Xs8_Application.getGlobeContext().getContentResolver()
				.delete(DownLoad.CONTENT_URI, null, null);
	}
	
	/**
	 * Returns null when the query throws or finds no match; otherwise it returns the first
	 * matching row.
	 */
	public static DownloadBook getBook(String bookid) {
		DownloadBook book = null;
		Cursor c = null;
		try {
			c = Xs8_Application.getGlobeContext().getContentResolver()
					.query(DownLoad.CONTENT_URI, null,
							DownLoad.COLUMN_NAME_BOOK_ID + "=?",
							new String[] { bookid }, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c == null) {
			return book;
		}
		if (c.getCount() == 0) {
			c.close();
			return book;
		}
		try {
			if (c.moveToFirst()) {
				do {
					book = new DownloadBook();
					book.setBid(c.getString(c
							.getColumnIndex(DownLoad.COLUMN_NAME_BOOK_ID)));
					book.setTitle(c.getString(c
							.getColumnIndex(DownLoad.COLUMN_NAME_BOOK_NAME)));
					book.setDownloadConfig(c
							.getInt(c
									.getColumnIndex(DownLoad.COLUMN_NAME_DOWNLOAD_CONFIG)));
					book.setDownloadState(c
							.getInt(c
									.getColumnIndex(DownLoad.COLUMN_NAME_DOWNLOAG_STATE)));
					// Stopping after the first row means later rows with the same bid are ignored.
					break;
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		return book;
	}

	public static void addDownloadBook(DownloadBook dbook) {
		ContentValues values = new ContentValues();
		Cursor c = null;
		try {
			c = Xs8_Application
					.getGlobeContext()
					.getApplicationContext()
					.getContentResolver()
					.query(DownLoad.CONTENT_URI, null,
							(DownLoad.COLUMN_NAME_BOOK_ID + "=?"),
							new String[] { dbook.getBid() }, null);
			// A null cursor, or an existing row with this bid, ends the call without inserting.
			// The finally block still closes a non-null cursor.
			if (c == null || c.getCount() != 0) {
				return;
			}
			values.put(DownLoad.COLUMN_NAME_BOOK_ID, dbook.getBid());
			values.put(DownLoad.COLUMN_NAME_BOOK_NAME, dbook.getTitle());
			values.put(DownLoad.COLUMN_NAME_DOWNLOAD_CONFIG,
					dbook.getDownloadConfig());
			values.put(DownLoad.COLUMN_NAME_DOWNLOAG_STATE,
					dbook.getInnerDownloadState());
			// The check and the insert are separate resolver calls, not one transaction.
			Xs8_Application.getGlobeContext().getContentResolver()
					.insert(DownLoad.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
