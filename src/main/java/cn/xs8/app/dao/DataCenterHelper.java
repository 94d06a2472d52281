/*
 * Static helpers that read and write the app's local DataCenter content provider: one login
 * session, user accounts, the Book table of locally known books, the UserBooks shelf table, and
 * per-book Chapter and DownLoad rows. Each method opens its own ContentResolver query or write on
 * the Context it is given and keeps no state between calls other than the delBook status string.
 * Shelf readers first load every Book row through getAllBook, then keep those whose id appears in
 * UserBooks, so shelf entries without a Book row are dropped. Integer flags such as downloaded,
 * is_update and punchbook count as true only when stored as 1, and readedbook doubles as the
 * last-read timestamp that the recent-reading lists filter and sort on.
 */
package cn.xs8.app.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.xs8.app.content.Book;
import cn.xs8.app.content.Book_Cover_Info;
import cn.xs8.app.content.FavoriteBooks;
import cn.xs8.app.content.JsonData;
import cn.xs8.app.content.RecommendBean;
import cn.xs8.app.content.User;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.util.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The private constructor keeps other classes from creating instances; every method is static and
 * takes the Context it needs on each call.
 */
public class DataCenterHelper {
	private Context mContext;

	private DataCenterHelper(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Holds the status text last returned by delBook.
	 */
	private static String msg = "";

	/**
	 * 添加session到数据库
	 * 
	 * @param ctx
	 * @param ssion
	 */
	public static void addSsion(Context ctx, JsonData.Session ssion) {
		// Clears every existing session row first, so the table holds at most the one session
		// inserted below.
		ctx.getContentResolver().delete(DataCenter.Session.CONTENT_URI, null, null);
		ContentValues values = new ContentValues();
		values.put("ssid", ssion.getSsid());
		values.put("sskey", ssion.getSskey());
		values.put("time", ssion.getDateline());
		ctx.getContentResolver().insert(DataCenter.Session.CONTENT_URI, values);
	}

	/**
	 * 从数据库读取session
	 * 
	 * @param ctx
	 * @return
	 */
	public static JsonData.Session getSsion(Context ctx) {
		JsonData.Session ssion = new JsonData.Session();
		Cursor c = null;
		// Selection is the bare column expression "id", so SQLite keeps only rows whose id is
		// non-zero and non-null.
		try {
			c = ctx.getContentResolver().query(DataCenter.Session.CONTENT_URI, null,
					"id", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty table returns a Session with only its default field values, so callers get a
		// non-null object whether or not a login was stored.
		if (c != null && c.getCount() == 0) {
			c.close();
			return ssion;
		}

		try {
			if (c.moveToFirst()) {
				// ssid and time are read as strings and parsed, so a non-numeric value throws
				// inside the try and leaves the fields set so far; with several rows the last row
				// wins.
				do {
					ssion.setSsid(Integer.valueOf(c.getString(c.getColumnIndex("ssid"))));
					ssion.setSskey(c.getString(c.getColumnIndex("sskey")));
					ssion.setDateline(Long.valueOf(c.getString(c.getColumnIndex("time"))));
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return ssion;
	}

	/**
	 * 删除Session
	 * 
	 * @param ctx
	 */
	public static void delSession(Context ctx) {
		ctx.getContentResolver().delete(DataCenter.Session.CONTENT_URI, null, null);
	}

	/**
	 * 添加用户到数据库
	 * 
	 * @param ctx
	 * @param _login
	 */
	public static void addUser(Context ctx, User _login) {

		Cursor c = null;
		// Looks up an existing row by uid to choose between insert and update.
		try {
			c = ctx.getContentResolver().query(DataCenter.User.CONTENT_URI, null, "id=?",
					new String[] { String.valueOf(_login.getUid()) }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		} try {
			// The insert and update branches write the same columns; the only difference is
			// whether a row for this uid already exists.
			if (c != null && c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("id", _login.getUid());
				values.put("username", _login.getUsername());
				values.put("vip_level", _login.getVip_level());
				values.put("client_auth", _login.getClient_auth());
				values.put("bind_mobile", _login.getBind_phone());
				// The password column is written only when a raw password is present, so an update
				// without one keeps the stored password.
				if (_login.getRaw_pass() != null) {
					values.put("password", _login.getRaw_pass());
				}
				ctx.getContentResolver().insert(DataCenter.User.CONTENT_URI, values);
			} else {
				ContentValues values = new ContentValues();
				values.put("id", _login.getUid());
				values.put("username", _login.getUsername());
				values.put("client_auth", _login.getClient_auth());
				values.put("vip_level", _login.getVip_level());
				values.put("bind_mobile", _login.getBind_phone());
				if(_login.getRaw_pass() != null){
					values.put("password", _login.getRaw_pass());
				}
				ctx.getContentResolver().update(DataCenter.User.CONTENT_URI, values,
						"id=?", new String[] { String.valueOf(_login.getUid()) });
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
	}

	/*
	 * 更新用户信息
	 */
	public static void updateUser(Context ctx, String uid, User _login) {

		// Updates coin, VIP level and bound mobile for the given uid; username, password and auth
		// token stay untouched.
		ContentValues values = new ContentValues();
		values.put("user_coin", _login.getCoin());
		values.put("vip_level", _login.getVip_level());
		values.put("bind_mobile", _login.getBind_phone());
		ctx.getContentResolver().update(DataCenter.User.CONTENT_URI, values, "id=?",
				new String[] { uid });

	}

	/**
	 * Joins every Book id into one comma-separated string in cursor order, for example ids 12 and
	 * 34 give "12,34"; an empty table gives "".
	 */
	public static String getAllBookId(Context mContext) {
		Cursor c = null;
		String bid = null;
		StringBuffer sb = new StringBuffer();
		try {
			c = mContext.getContentResolver().query(DataCenter.Book.CONTENT_URI, null,
					null, null, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return "";
			}

			if (c.moveToFirst()) {
				int count = c.getCount();
				// Walks by count rather than by moveToNext's return value, calling moveToNext
				// after each read.
				for (int i = 0; i < count; i++) {
					bid = c.getString(c.getColumnIndex("id"));
					sb.append(bid);
					sb.append(",");
					c.moveToNext();
				}
				// Drops the trailing comma left by the last append.
				sb.deleteCharAt(sb.length() - 1);
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return sb.toString();
	}

	/**
	 * Unlike getAllUserName, an empty user table yields null rather than an empty list.
	 */
	public static List<String> getUserName(Context mContext) {
		Cursor c = null;
		String name = null;
		List<String> mUserList = new ArrayList<String>();
		try {
			c = mContext.getContentResolver().query(DataCenter.User.CONTENT_URI, null,
					null, null, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return null;
			}

			if (c.moveToFirst()) {
				do {
					name = c.getString(c.getColumnIndex("username"));
					mUserList.add(name);
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return mUserList;
	}

	/**
	 * 获取数据库中所有的用户账号
	 * 
	 * @return 用户账号的字符串数组
	 */
	public static String[] getAllUserName(Context context) {
		Cursor c = null;
		ArrayList<String> nameList = new ArrayList<String>(3);
		try {
			// Projects only the username column; with no users the result is an empty array.
			c = context.getContentResolver().query(DataCenter.User.CONTENT_URI,
					new String[] { "username" }, null,
					null, null);
			int indexOfName = c.getColumnIndex("username");
			while (c.moveToNext()) {
				String name = c.getString(indexOfName);
				nameList.add(name);
			}
		} finally {
			c.close();
		}
		String[] names = new String[nameList.size()];
		return nameList.toArray(names);
	}

	/**
	 * Returns null when no row matches uid; otherwise the User is filled from the matching row,
	 * the last one if several match.
	 */
	public static User getUserInfo(Context mContext, String uid) {
		User userInfo = new User();
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.User.CONTENT_URI, null,
					"id=?", new String[] { uid }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return null;
			}

			if (c.moveToFirst()) {
				do {
					userInfo.setUid(c.getInt(c.getColumnIndex("id")));
					userInfo.setUsername(c.getString(c
							.getColumnIndex("username")));
					userInfo.setCoin(c.getInt(c.getColumnIndex("user_coin")));
					userInfo.setClient_auth(c.getString(c
							.getColumnIndex("client_auth")));
					userInfo.setRaw_pass(c.getString(c
							.getColumnIndex("password")));
					userInfo.setVip_level(c.getString(c
							.getColumnIndex("vip_level")));
					userInfo.setBind_phone(c.getString(c
							.getColumnIndex("bind_mobile")));
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return userInfo;
	}

	/**
	 * Deletes the whole user row for uid, not just the password column.
	 */
	public static void delPassWord(Context mContext, String uid) {
		mContext.getContentResolver().delete(DataCenter.User.CONTENT_URI, "id=?",
				new String[] { uid });
	}

	/**
	 * 添加要下载的书籍到数据库
	 * 
	 * @param mContext
	 * @param bid
	 *            书籍id
	 */
	public static void addBook(Context mContext, String bid) {
		Cursor c = null;
		try {
			c = mContext
					.getApplicationContext()
					.getContentResolver()
					.query(DataCenter.Book.CONTENT_URI, null, "id=?",
							new String[] { bid }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Inserts a bare Book row only when the id is absent; an existing row is left as is.
		try {
			if (c != null && c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("id", bid);
				values.put("downloaded", 0);
				// readedbook 0 keeps this book out of getLastReadBook and getAllBookByLastRead,
				// which skip the value "0".
				values.put("readedbook", 0);
				// 添加添加到是否更新字段
				values.put("is_update", 0);
				mContext.getContentResolver().insert(DataCenter.Book.CONTENT_URI, values);
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}

	/**
	 * 更新书籍
	 * 
	 * @param mContext
	 * @param books
	 */
	public static void updateBook(Context mContext, Book books) {
		// Clears the downloading and updated flags for the book's id; no other column changes.
		ContentValues values = new ContentValues();
		values.put("downloaded", 0);
		values.put("is_update", 0);
		mContext.getContentResolver().update(DataCenter.Book.CONTENT_URI, values,
				"id=?", new String[] { String.valueOf(books.getBid()) });
	}

	/**
	 * 更新书籍
	 * 
	 * @param ctx
	 * @param bid
	 * @param _book
	 */
	public static void updateBookInfo(Context ctx, String bid, Book _book) {
		// Copies the book's metadata, sets the chapter path from PathUtils, and stamps readedbook
		// with the current time in milliseconds, which moves the book to the front of the
		// recent-reading lists.
		ContentValues values = new ContentValues();
		values.put("name", _book.getTitle());
		values.put("intro", _book.getIntro());
		values.put("author", _book.getAuthor());
		values.put("vipbook", _book.getVipbook());
		values.put("pubtime", _book.getPubtime());
		values.put("readedbook",
				System.currentTimeMillis());
		values.put("path", PathUtils.getChapterPath(bid));
		ctx.getContentResolver().update(DataCenter.Book.CONTENT_URI, values, "id=?",
				new String[] { bid });
	}

	/**
	 * 更新书籍
	 * 
	 * @param ctx
	 * @param bid
	 * @param info
	 */
	public static void updateBookInfo(Context ctx, String bid, Book_Cover_Info info) {
		// Same metadata write as the Book overload but with the short intro, and readedbook is
		// left unchanged, so the book's place in the recent-reading lists does not move.
		ContentValues values = new ContentValues();
		values.put("name", info.getTitle());
		values.put("intro", info.getIntro_short());
		values.put("author", info.getAuthor());
		values.put("vipbook", info.getVipbook());
		values.put("pubtime", info.getPubtime());
		values.put("path", PathUtils.getChapterPath(bid));
		ctx.getContentResolver().update(DataCenter.Book.CONTENT_URI, values, "id=?",
				new String[] { bid });
	}
	
	/**
	 * 更新书籍
	 * @param ctx
	 * @param bid
	 * @param updateTime
	 * @param chapterindex
	 * @param is_update
	 */
	public static void updateBookTime(Context ctx, String bid, String updateTime,String chapterindex,int is_update){
		// Stores the latest publish time, chapter count and update flag; passing is_update 1 makes
		// getBook and getAllBook report the book as updated.
		ContentValues values = new ContentValues();
		values.put("pubtime", updateTime);
		values.put("chaptercount", chapterindex);
		values.put("is_update", is_update);
		ctx.getContentResolver().update(DataCenter.Book.CONTENT_URI, values, "id=?",
				new String[]{bid});
	}

	/**
	 * 获取书籍
	 * 
	 * @param mContext
	 * @param bid
	 * @return
	 */
	public static Book getBook(Context mContext, String bid) {
		// Returns null when the id has no row; otherwise a Book built from the first matching row,
		// with bid taken from the argument rather than the column.
		Book book = new Book();
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.Book.CONTENT_URI, null,
					"id=?", new String[] { bid }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return null;
			}

			if (c.moveToFirst()) {
				book.setBid(bid);
				book.setTitle(c.getString(c
						.getColumnIndex("name")));
				book.setmCoverPath(c.getString(c
						.getColumnIndex("coverpath")));
				book.setAuthor(c.getString(c
						.getColumnIndex("author")));
				book.setmPath(c.getString(c
						.getColumnIndex("path")));
				book.setmIsDownloading(c
						.getInt(c
								.getColumnIndex("downloaded")) == 1 ? true
						: false);
				book.setIntro(c
						.getString(c
								.getColumnIndex("intro")));
				book.setmLastRead(c
						.getString(c
								.getColumnIndex("lastread")));
				book.setmReadText(c
						.getString(c
								.getColumnIndex("readtext")));
				book.setmLastReadTime(c
						.getString(c
								.getColumnIndex("readedbook")));
				// punchbook only ever sets the flag to true; a 0 leaves whatever default Book has.
				boolean is_punchBook = c
						.getInt(c
								.getColumnIndex("punchbook")) == 1 ? true
						: false;
				if (is_punchBook) {
					book.setPunchBook(true);
				}

				// 判断书籍是否更新
				boolean is_update = c
						.getInt(c
								.getColumnIndex("is_update")) == 1 ? true
						: false;
				if (is_update) {
					book.setmIsUpdate(true);
				} else {
					book.setmIsUpdate(false);
				}
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return book;
	}

	/**
	 * 获取数据库中所有的书籍
	 * 
	 * @return 所有的书籍
	 */
	public static ArrayList<Book> getAllBook(Context mContext) {
		// Builds one Book per row with reading progress, chapter count and flags; the table is not
		// sorted by the query.
		ArrayList<Book> books = new ArrayList<Book>();
		Book book = null;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.Book.CONTENT_URI, null, null,
					null, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return books;
			}

			if (c.moveToFirst()) {
				do {
					book = new Book();
					book.setBid(c.getString(c
							.getColumnIndex("id")));
					book.setTitle(c.getString(c
							.getColumnIndex("name")));
					book.setmCoverPath(c.getString(c
							.getColumnIndex("coverpath")));
					book.setAuthor(c.getString(c
							.getColumnIndex("author")));
					book.setmPath(c.getString(c
							.getColumnIndex("path")));
					book.setmLastReadTime(c.getString(c
							.getColumnIndex("readedbook")));
					book.setPubtime(
							c.getString(c
									.getColumnIndex("pubtime")));

					// 获取最后看的章节名
					book.setmLastRead(c
							.getString(c
									.getColumnIndex("lastread")));

					// 获取最后看的章节序号
					book.setmReadText(c
							.getString(c
									.getColumnIndex("readtext")));

					// 添加获取到本地阅读最后章节序号
					String read_index = c
							.getString(c
									.getColumnIndex("readchapterindex"));
					// An empty readchapterindex is reported as "0" so callers always get an index
					// string.
					if(TextUtils.isEmpty(read_index)){
						book.setmReadChapterIndex("0");
					}else{
						book.setmReadChapterIndex(read_index);
					}

					book.setmMaxChapterCount(c
							.getString(c
									.getColumnIndex("chaptercount")));

					boolean bookDownLoadStat = c
							.getInt(c
									.getColumnIndex("downloaded")) == 1 ? true
							: false;
					if (bookDownLoadStat) {
						book.setmIsDownloading(true);
					} else {
						book.setmIsDownloading(false);
					}

					boolean is_update = c
							.getInt(c
									.getColumnIndex("is_update")) == 1 ? true
							: false;
					if (is_update) {
						book.setmIsUpdate(true);
					} else {
						book.setmIsUpdate(false);
					}

					boolean is_punchBook = c
							.getInt(c
									.getColumnIndex("punchbook")) == 1 ? true
							: false;
					if (is_punchBook) {
						book.setPunchBook(true);
					}

					// Inserting at index 0 reverses cursor order, so the last row read ends up
					// first.
					books.add(0, book);
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return books;
	}
	
	/**
	 * Returns the Book rows that appear on any shelf, across all users and categories, ordered by
	 * their oldest UserBooks _id.
	 */
	public static ArrayList<Book> getAllUser_Books(Context mContext) {
		ArrayList<Book> books = getAllBook(mContext);
		ArrayList<Book> userbook = new ArrayList<Book>();
		// LinkedHashMap keeps the first-seen position of each bid and collapses repeats; with _id
		// DESC rows (3,A),(2,B),(1,A) the keys are A then B.
		Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
		String bid;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.UserBooks.CONTENT_URI, null,
					null, null, "_id DESC");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return userbook;
			}

			if (c.moveToFirst()) {
				do {
					bid = c.getString(c.getColumnIndex("bid"));
					map.put(bid, false);
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		// For each shelf bid in map order, the matching Book rows are appended; a bid with no Book
		// row adds nothing.
		Set<Map.Entry<String, Boolean>> entrySet = map.entrySet();
		Iterator<Map.Entry<String, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Boolean> entry = iterator.next();
			for (int i = 0; i < books.size(); i++) {
				if (entry.getKey().equals(books.get(i).getBid())) {
					userbook.add(books.get(i));
				}
			}

		}
		// Reversal turns the newest-first order into oldest-first; in the example above [A,B]
		// becomes [B,A].
		Collections.reverse(userbook);
		return userbook;
	}

	/**
	 * 添加要阅读的内容书籍到数据库
	 * 
	 * @param mContext
	 * @param bid
	 *            书籍id
	 */
	public static void addBookInner(Context mContext, String bid, String title,
			String author, long currentTime,long recommendCurrentTime) {
		Cursor c = null;
		try {
			c = mContext
					.getApplicationContext()
					.getContentResolver()
					.query(DataCenter.Book.CONTENT_URI, null, "id=?",
							new String[] { bid }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			// Inserts only when the book is absent, marking it updated with chapter count "-1" and
			// setting both the reading and recommendation timestamps from the arguments.
			if (c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("id", bid);
				values.put("author", author);
				values.put("name", title);
				values.put("downloaded", 0);
				values.put("is_update", 1);
				values.put("readchapterindex", "0");
				// "-1" is the placeholder that getSplashRecommendBook reports as "0".
				values.put("chaptercount", "-1");
				values.put("readedbook", currentTime);
				values.put("bookrecommend", recommendCurrentTime);
				mContext.getContentResolver().insert(DataCenter.Book.CONTENT_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}
	
	/**
	 * 添加书籍到书架
	 * @param mContext
	 * @param bid
	 * @param uid
	 * @param bookcase 存入的书架
	 * @return
	 */
	public static String addBookShelf(Context mContext, String bid, String uid,String bookcase) {
		Cursor c = null;
		try {
			c = mContext
					.getApplicationContext()
					.getContentResolver()
					.query(DataCenter.UserBooks.CONTENT_URI, null,
							"bid=? AND category=?",
							new String[] { bid,
									bookcase },
							null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			
			if (c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("uid", uid);
				values.put("bid", bid);
				values.put("date_time", System.currentTimeMillis());
				values.put("category", bookcase);
				mContext.getContentResolver().insert(
						DataCenter.UserBooks.CONTENT_URI, values);
				c.close();
				return "true";
			}
			c.close();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 保存用户收藏的书籍到书架和书籍表
	 * 
	 * @param ctx
	 * @param uid
	 * @param bookList
	 */
	public static void saveUserFavorite(Context ctx,String uid,ArrayList<FavoriteBooks> bookList) {

		// Merges the server favourites into local storage: shelf rows for every favourite are
		// rewritten and Book rows are added only for favourites not yet known locally.
		Cursor c = null,bookCursor = null;
		ContentValues values = new ContentValues();
		ContentValues value = new ContentValues();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Maps each stored shelf bid to its category; a TreeMap keeps one entry per bid, the last
		// row read.
		Map<String,String> map = new TreeMap<String,String>();
		ArrayList<FavoriteBooks> books = new ArrayList<FavoriteBooks>();
		String key;
		try {
			c = ctx.getContentResolver().query(DataCenter.UserBooks.CONTENT_URI, null, null, null, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			
			if (c != null && c.getCount() == 0) {
			}else{
				
				if(c.moveToFirst()){
					do{
						key = c.getString(c.getColumnIndex("bid"));
						String cate = c.getString(c.getColumnIndex("category"));
						map.put(key, cate);
					}while(c.moveToNext());
				}
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		
		// Every favourite is kept, so books ends up in the same order as bookList; for a bid
		// already shelved, all its UserBooks rows in every category are deleted right away,
		// outside the batch below.
		for(int i = 0;i < bookList.size();i++){
			if(!map.containsKey(bookList.get(i).getBid())){
				books.add(bookList.get(i));
			}else{
				ctx.getContentResolver().delete(DataCenter.UserBooks.CONTENT_URI, "bid=?",
						new String[] { String.valueOf(bookList.get(i).getBid()) });
				books.add(bookList.get(i));
				
			}
		}
		
		// One insert per favourite, with category from its bookcase; these run only when
		// applyBatch is called at the end, so the deletes above always happen first.
		for(int i = 0;i < bookList.size();i++){
					values.put("uid", uid);
					values.put("bid",books.get(i).getBid());
					values.put("date_time",bookList.get(i).getDateline());
					values.put("tid",books.get(i).getTid());
					values.put("is_Sync",books.get(i).getViptext());
					values.put("title_name",books.get(i).getTitle());
					values.put("category", books.get(i).getBookcase());
					ops.add(ContentProviderOperation.newInsert(
							DataCenter.UserBooks.CONTENT_URI).withValues(values).build());
		}
		
		map.clear();
		books.clear();
		System.gc();
		
		// Collects the ids already in the Book table so existing Book rows are not inserted twice.
		Map<String,Boolean> storedBookIds = new TreeMap<String,Boolean>();
		
		try {
			bookCursor = ctx.getContentResolver().query(DataCenter.Book.CONTENT_URI, null, null, null, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			
			if (bookCursor != null && bookCursor.getCount() == 0) {
			}else{
				
				if(bookCursor.moveToFirst()){
					do{
						key = bookCursor.getString(bookCursor.getColumnIndex("id"));
						storedBookIds.put(key, false);
					}while(bookCursor.moveToNext());
				}
			}
			if (bookCursor != null && !bookCursor.isClosed()) {
				bookCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bookCursor.close();
		}
		
		// books now holds only favourites whose id has no Book row yet.
		for(int i = 0;i < bookList.size();i++){
			if(!storedBookIds.containsKey(bookList.get(i).getBid())){
				books.add(bookList.get(i));
			}
		}
		
		// New Book rows take pubtime from the favourite's dateline, readtext from its tid and
		// chaptercount from its texts, with the downloaded and update flags cleared.
		for(int i = 0;i < books.size();i++){
				value.put("id",books.get(i).getBid());
				value.put("pubtime",books.get(i).getDateline());
				value.put("name",books.get(i).getTitle());
				value.put("downloaded",0);
				value.put("is_update", 0);
				value.put("readtext",books.get(i).getTid());
				value.put("author",books.get(i).getAuthor());
				value.put("chaptercount", books.get(i).getTexts());
				ops.add(ContentProviderOperation.newInsert(
						DataCenter.Book.CONTENT_URI).withValues(value).build());
		}
		
		storedBookIds.clear();
		books.clear();
		// Empties the caller's list, so callers must not read bookList after this returns.
		bookList.clear();
		System.gc();

		try {
			// Applies all shelf and book inserts in one batch; a RemoteException or
			// OperationApplicationException is only printed.
			ctx.getContentResolver().applyBatch(DataCenter.AUTHORITY, ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取最近阅读过的一本书籍
	 * 
	 * @return 最近阅读的书籍
	 */
	public static Book getLastReadBook(Context mContext) {
		// Orders rows with a non-null readedbook ascending and keeps the last usable one, so the
		// result is the row at the end of that ordering; if none qualifies an empty Book is
		// returned.
		Book book = new Book();
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.Book.CONTENT_URI, null, "readedbook is not NULL",
							null, "readedbook");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return book;
			}

			if (c.moveToFirst()) {
				do {
					String readedbook = c.getString(c.getColumnIndex("readedbook"));
					// Empty and "0" timestamps mark books never opened, such as those added by
					// addBook, and are skipped; continue moves straight to the next row.
					if(readedbook == null || readedbook.equals("")){
						continue;
					}else if(readedbook.equals("0")){
						continue;
					}else{
					// Each qualifying row replaces the previous Book, so only the last one
					// survives the loop.
					book = new Book();
					book.setBid(c.getString(c.getColumnIndex("id")));
					book.setTitle(c.getString(c.getColumnIndex("name")));
					book.setmCoverPath(c.getString(c.getColumnIndex("coverpath")));
					book.setAuthor(c.getString(c.getColumnIndex("author")));
					book.setmPath(c.getString(c.getColumnIndex("path")));
					book.setmLastReadTime(c.getString(c.getColumnIndex("readedbook")));
					book.setPubtime(c.getString(c.getColumnIndex("pubtime")));

					// 获取最后看的章节名
					book.setmLastRead(c.getString(c.getColumnIndex("lastread")));

					// 获取最后看的章节序号
					book.setmReadText(c.getString(c.getColumnIndex("readtext")));

					// 添加获取到本地阅读最后章节序号
					String read_index = c.getString(c.getColumnIndex("readchapterindex"));
					if(TextUtils.isEmpty(read_index)){
						book.setmReadChapterIndex("0");
					}else{
						book.setmReadChapterIndex(read_index);
					}

					book.setmMaxChapterCount(c.getString(c.getColumnIndex("chaptercount")));

					boolean is_punchBook = c.getInt(c.getColumnIndex("punchbook")) == 1 ? true : false;
					if (is_punchBook) {
						book.setPunchBook(true);
					}

					boolean bookDownLoadStat = c.getInt(c.getColumnIndex("downloaded")) == 1 ? true : false;
					if (bookDownLoadStat) {
						book.setmIsDownloading(true);
					} else {
						book.setmIsDownloading(false);
					}

					boolean is_update = c.getInt(c.getColumnIndex("is_update")) == 1 ? true: false;
					if (is_update) {
						book.setmIsUpdate(true);
					} else {
						book.setmIsUpdate(false);
					}
				}
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return book;
	}

	/**
	 * 获取所有最近阅读过的书籍
	 * 
	 * @return 所有的书籍
	 */
	public static ArrayList<Book> getAllBookByLastRead(Context mContext) {
		// Lists every book with a real readedbook value; because rows arrive ascending and are
		// added at index 0, the list ends up in descending readedbook order.
		ArrayList<Book> books = new ArrayList<Book>();
		Book book = null;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.Book.CONTENT_URI, null, "readedbook is not NULL",
							null, "readedbook");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return books;
			}

			if (c.moveToFirst()) {
				do {
					// null, "" and "0" timestamps are left out exactly as in getLastReadBook.
					String readedbook = c.getString(c.getColumnIndex("readedbook"));
					if(readedbook == null || readedbook.equals("")){
						continue;
					}else if(readedbook.equals("0")){
						continue;
					}else{
					book = new Book();
					book.setBid(c.getString(c.getColumnIndex("id")));
					book.setTitle(c.getString(c.getColumnIndex("name")));
					book.setmCoverPath(c.getString(c.getColumnIndex("coverpath")));
					book.setAuthor(c.getString(c.getColumnIndex("author")));
					book.setmPath(c.getString(c.getColumnIndex("path")));
					book.setmLastReadTime(c.getString(c.getColumnIndex("readedbook")));
					book.setPubtime(c.getString(c.getColumnIndex("pubtime")));

					// 获取最后看的章节名
					book.setmLastRead(c.getString(c.getColumnIndex("lastread")));

					// 获取最后看的章节序号
					book.setmReadText(c.getString(c.getColumnIndex("readtext")));

					// 添加获取到本地阅读最后章节序号
					String read_index = c.getString(c.getColumnIndex("readchapterindex"));
					if(TextUtils.isEmpty(read_index)){
						book.setmReadChapterIndex("0");
					}else{
						book.setmReadChapterIndex(read_index);
					}

					book.setmMaxChapterCount(c.getString(c.getColumnIndex("chaptercount")));

					boolean is_punchBook = c.getInt(c.getColumnIndex("punchbook")) == 1 ? true : false;
					if (is_punchBook) {
						book.setPunchBook(true);
					}

					boolean bookDownLoadStat = c.getInt(c.getColumnIndex("downloaded")) == 1 ? true : false;
					if (bookDownLoadStat) {
						book.setmIsDownloading(true);
					} else {
						book.setmIsDownloading(false);
					}

					boolean is_update = c.getInt(c.getColumnIndex("is_update")) == 1 ? true: false;
					if (is_update) {
						book.setmIsUpdate(true);
					} else {
						book.setmIsUpdate(false);
					}

					books.add(0, book);
				}
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return books;
	}
	
	
	/**
	 * 获取开屏banner等推荐内容的数据
	 * @param mContext
	 * @return
	 */
	public static List<RecommendBean> getSplashRecommendBook(Context mContext) {
		// Lists books with a real bookrecommend value, set by addBookInner, in descending
		// bookrecommend order through the index-0 insert.
		List<RecommendBean> books = new ArrayList<RecommendBean>();
		RecommendBean book = null;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.Book.CONTENT_URI, null, "bookrecommend is not NULL",
							null, "bookrecommend");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return books;
			}

			if (c.moveToFirst()) {
				do {
					int recommedTime = c.getColumnIndex("bookrecommend");
					String readedbook = c.getString(recommedTime);
					if(readedbook == null || readedbook.equals("")){
						continue;
					}else if(readedbook.equals("0")){
						continue;
					}else{
					book = new RecommendBean();
					book.setBid(c.getString(c.getColumnIndex("id")));
					book.setTitle(c.getString(c.getColumnIndex("name")));
					book.setmCoverPath(c.getString(c.getColumnIndex("coverpath")));
					book.setAuthor(c.getString(c.getColumnIndex("author")));
					book.setmPath(c.getString(c.getColumnIndex("path")));
					// The recommendation timestamp is stored in the bean's last-read-time field.
					book.setmLastReadTime(c.getString(c.getColumnIndex("bookrecommend")));
					book.setPubtime(c.getString(c.getColumnIndex("pubtime")));

					// 获取最后看的章节名
					book.setmLastRead(c.getString(c.getColumnIndex("lastread")));

					// 获取最后看的章节序号
					book.setmReadText(c.getString(c.getColumnIndex("readtext")));

					// 添加获取到本地阅读最后章节序号
					String read_index = c.getString(c.getColumnIndex("readchapterindex"));
					if(TextUtils.isEmpty(read_index)){
						book.setmReadChapterIndex("0");
					}else{
						book.setmReadChapterIndex(read_index);
					}
					
					String charptercount = c.getString(c.getColumnIndex("chaptercount"));
					// The "-1" chapter-count placeholder from addBookInner is reported as "0".
					if(charptercount.equals("-1")){
						book.setmMaxChapterCount("0");
					}else{
						book.setmMaxChapterCount(charptercount);
					}
					

					boolean is_punchBook = c.getInt(c.getColumnIndex("punchbook")) == 1 ? true : false;
					if (is_punchBook) {
						book.setPunchBook(true);
					}

					boolean bookDownLoadStat = c.getInt(c.getColumnIndex("downloaded")) == 1 ? true : false;
					if (bookDownLoadStat) {
						book.setmIsDownloading(true);
					} else {
						book.setmIsDownloading(false);
					}

					boolean is_update = c.getInt(c.getColumnIndex("is_update")) == 1 ? true: false;
					if (is_update) {
						book.setmIsUpdate(true);
					} else {
						book.setmIsUpdate(false);
					}

					books.add(0, book);
				}
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return books;
	}

	/**
	 * 数据库中该书籍未读章节的章节名
	 * 
	 * @return 章节名
	 */
	public static String getLastRead(Context mContext, String bid) {
		// Returns the title of the last unread Chapter row for this book in cursor order, or null
		// when every chapter is read or none exist.
		String ctx = null;
		Cursor c = null;
		try {
			c = mContext.getContentResolver()
					.query(DataCenter.Chapter.CONTENT_URI, null, "bid = ?"
							+ " AND is_readed= 0",
							new String[] { bid }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (c != null && c.getCount() == 0) {
				c.close();
				return ctx;
			}

			if (c.moveToFirst()) {
				do {
					ctx = c.getString(c.getColumnIndex("title"));
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ctx;
	}

	/**
	 * 书籍记录的阅读章节
	 * 
	 * @return 阅读章节
	 */
	public static String getLatest(Context mContext, String bid) {
		// Returns the readtext value of the book's first row, or null when the book has no row.
		String ctx = null;
		Cursor c = null;

		try {
			c = mContext.getContentResolver()
					.query(DataCenter.Book.CONTENT_URI, null, "id = ?",
							new String[] { bid }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return ctx;
			}

			// Moves from before the first row onto the first row.
			c.moveToNext();
			ctx = c.getString(c.getColumnIndex("readtext"));

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return ctx;
	}

	/**
	 * 根据bid删除书籍，及该书籍的书架记录和下载记录
	 * 
	 * @param mContext
	 * @param bid
	 *            书籍id
	 */
	public static void delFavBook(Context mContext, String bid) {
		// Removes the book's row together with its shelf and download rows; Chapter rows are kept,
		// unlike in delBook.
		mContext.getContentResolver().delete(DataCenter.Book.CONTENT_URI, "id = ?",
				new String[] { bid });
		mContext.getContentResolver().delete(DataCenter.UserBooks.CONTENT_URI, "bid = ?",
				new String[] { bid });
		mContext.getContentResolver().delete(DataCenter.DownLoad.CONTENT_URI, "bid = ?",
				new String[] { bid });
	}
	
	/**
	 * 删除多本书籍
	 * @param mContext
	 * @param books
	 * @return
	 */
	public static String delBook(Context mContext,List<Book> books){
		// For each book, deletes its Book, Chapter, UserBooks and DownLoad rows keyed by bid; a
		// null or empty list deletes nothing.
		if(books != null && books.size() != 0){
			for(int i = 0;i < books.size(); i++){
				String[] bidArgs = new String[] { String.valueOf(books.get(i).getBid()) };
				mContext.getContentResolver().delete(DataCenter.Book.CONTENT_URI, "id = ?",
						bidArgs);
				mContext.getContentResolver().delete(DataCenter.Chapter.CONTENT_URI, "bid = ?", bidArgs);
				mContext.getContentResolver().delete(DataCenter.UserBooks.CONTENT_URI, "bid = ?", bidArgs);
				mContext.getContentResolver().delete(DataCenter.DownLoad.CONTENT_URI, "bid = ?", bidArgs);
			}
		}
		
		// The same success text is stored and returned whether or not any row was deleted.
		msg = "删除成功";
		return msg;
	}

	/**
	 * 保存最近看完的章节
	 * 
	 * @param mContext
	 * @param book
	 */
	public static void saveBook(Context mContext, Book book) {

		// Writes reading progress only for a book that already has a row; an unknown id returns
		// without inserting.
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.Book.CONTENT_URI,
					null, "id=?", new String[] { String.valueOf(book.getBid()) }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return;
			} else {

				// Saving progress also clears is_update, so opening an updated book removes its
				// updated mark.
				ContentValues values = new ContentValues();

				// 保存现在阅读的章节名
				values.put("readtext", book.getmReadText());

				// 保存最后的阅读章节名
				values.put("lastread", book.getmLastRead());

				// 保存最后的阅读时间
				values.put("readedbook", book.getmLastReadTime());

				// 保存更新状态的刷新
				values.put("is_update", 0);

				// 保存最后的阅读章节序号
				values.put("readchapterindex", book.getmReadChapterIndex());
				
				//更新章节数目
				values.put("chaptercount", book.getmMaxChapterCount());

				mContext.getContentResolver().update(DataCenter.Book.CONTENT_URI, values,
						"id=?", new String[] { String.valueOf(book.getBid()) });
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}
	
	
	/**
	 * 获取用户书架中某本书的记录
	 * @param mContext
	 * @param uid
	 * @param bid
	 * @return
	 */
	public static Book getUserBooks(Context mContext,String uid,String bid){
		// Looks up this user's shelf row for the book in the category from
		// AppConfig.getBookShelfNetworkIndex(); returns null when there is none.
		Book book = new Book();
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.UserBooks.CONTENT_URI, null, 
					"uid=? AND bid=? AND category=?",
					new String[] { uid, bid, String.valueOf(AppConfig.getBookShelfNetworkIndex()) }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return null;
			}

			if (c.moveToFirst()) {
				// Only bid, title and date are filled, and the date goes into the pubtime field.
				book.setBid(c.getString(c.getColumnIndex("bid")));
				book.setTitle(c.getString(c.getColumnIndex("title_name")));
				book.setPubtime(c.getString(c.getColumnIndex("date_time")));
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return book;
	}
	
	/**
	 * Same merge as getAllUser_Books but limited to this uid and the category from
	 * AppConfig.getBookShelfNetworkIndex().
	 */
	public static ArrayList<Book> getAllUserBooks(Context mContext,String uid) {
		ArrayList<Book> books = getAllBook(mContext);
		ArrayList<Book> userbook = new ArrayList<Book>();
		Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
		String bid;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.UserBooks.CONTENT_URI, null,
					"uid=? AND category=?",
					new String[] { uid, String.valueOf(AppConfig.getBookShelfNetworkIndex()) }, "_id DESC");
		} catch (Exception e1) {
			e1.printStackTrace();
		}try {

			if (c != null && c.getCount() == 0) {
				c.close();
				return userbook;
			}

			if (c.moveToFirst()) {
				do {
					bid = c.getString(c.getColumnIndex("bid"));
					map.put(bid, false);
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		Set<Map.Entry<String, Boolean>> entrySet = map.entrySet();
		Iterator<Map.Entry<String, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Boolean> entry = iterator.next();
			for (int i = 0; i < books.size(); i++) {
				if (entry.getKey().equals(books.get(i).getBid())) {
					userbook.add(books.get(i));
				}
			}

		}
		Collections.reverse(userbook);
		return userbook;
	}
	
	/**
	 * Same merge for an explicit shelf category and uid; an empty shelf returns an empty list.
	 */
	public static ArrayList<Book> getBookShelf(Context mContext,String shelfNum,String uid){
		ArrayList<Book> books = getAllBook(mContext);
		ArrayList<Book> userbook = new ArrayList<Book>();
		Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
		String bid;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.UserBooks.CONTENT_URI, null,
					"category=? AND uid=?", new String[] { shelfNum, uid }, "_id DESC");
		} catch (Exception e1) {
			e1.printStackTrace();
		}try {

			if (c != null && c.getCount() == 0) {
				books.clear();
				c.close();
				return userbook;
			}

			if (c.moveToFirst()) {
				do {
					bid = c.getString(c.getColumnIndex("bid"));
					map.put(bid, false);
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		Set<Map.Entry<String, Boolean>> entrySet = map.entrySet();
		Iterator<Map.Entry<String, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Boolean> entry = iterator.next();
			for (int i = 0; i < books.size(); i++) {
				if (entry.getKey().equals(books.get(i).getBid())) {
					userbook.add(books.get(i));
				}
			}

		}
		Collections.reverse(userbook);
		return userbook;
	}
	
	
	/**
	 * 清空书籍更新标记
	 * 
	 * @param mContext
	 * @param bid
	 */
	public static void setBookUpdate(Context mContext,String bid){
		// Clears the updated flag for one book without touching any other column.
		ContentValues values = new ContentValues();
		values.put("is_update", 0);
		mContext.getContentResolver().update(
				DataCenter.Book.CONTENT_URI, values,
				"id=?", new String[] { bid });
	}
	
	/**
	 * 查询所有已下载书籍的下载状态
	 * @param mContext
	 * @return
	 */
	public static ArrayList<Book> getAllBookDownLoadStat(Context mContext){
		// Returns books whose downloaded flag is 1 in cursor order, with only id, title and the
		// download, VIP-download and punchbook flags filled.
		ArrayList<Book> books = new ArrayList<Book>();
		Book book = null;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(DataCenter.Book.CONTENT_URI, null, "downloaded=1",
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}try {
			if (c != null && c.getCount() == 0) {
				c.close();
				return books;
			}
			if (c.moveToFirst()) {
				do {
					book = new Book();
					book.setBid(c.getString(c.getColumnIndex("id")));
					book.setTitle(c.getString(c.getColumnIndex("name")));
					book.setmIsDownloading(c.getInt(c.getColumnIndex("downloaded")) == 1);
					book.setDownLoadVip(c.getInt(c.getColumnIndex("downloadvip"))==1);
					boolean is_punchBook = c.getInt(c.getColumnIndex("punchbook")) == 1 ? true : false;
					if (is_punchBook) {
						book.setPunchBook(true);
					}
					books.add(book);
				} while (c.moveToNext());
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return books;
	}
	/*
	 * 添加要下载的书籍到数据库
	 * @param mContext
	 * @param bid 书籍id
	 * @param downloadVip
	 * @param punchBook
	 */
	public static void addDownLoadBook(Context mContext, String bid,int downloadVip,int punchBook) {
		// Upserts the book as downloaded: inserts a full row when absent, otherwise updates the
		// flags on the existing row.
		Cursor c = null;
		ContentValues values = new ContentValues();
		try {
			c = mContext
					.getApplicationContext()
					.getContentResolver()
					.query(DataCenter.Book.CONTENT_URI, null, "id=?",
							new String[] { bid }, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (c != null && c.getCount() == 0) {
				values.put("id", bid);
				values.put("downloaded", 1);
				// Stamping readedbook with the current time puts a newly downloaded book at the
				// front of the recent-reading lists.
				values.put("readedbook", System.currentTimeMillis());
				// 添加添加到是否更新字段
				values.put("is_update", 0);
				values.put("downloadvip",downloadVip);
				values.put("punchbook",punchBook);
				mContext.getContentResolver().insert(DataCenter.Book.CONTENT_URI, values);
			}else{
				values.put("downloaded", 1);
				values.put("readedbook", System.currentTimeMillis());
				// 添加添加到是否更新字段
				values.put("is_update", 0);
				values.put("downloadvip",downloadVip);
				values.put("punchbook",punchBook);
				mContext.getContentResolver().update(DataCenter.Book.CONTENT_URI, values, "id=?",
						new String[] { bid });
			}

			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
	}
}
