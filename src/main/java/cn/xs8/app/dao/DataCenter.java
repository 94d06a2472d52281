package cn.xs8.app.dao;

import android.net.Uri;
import android.provider.BaseColumns;

import cn.xs8.app.global.AppConfig;

/**
 * Contract shared with the content provider: table names, content URIs, MIME types and CREATE
 * TABLE statements, one nested class per table.
 */
public class DataCenter {

	protected static final String SCHEME = "content://";

	/**
	 * Read once when the class loads. Every CONTENT_URI below is built from it, so it has to match
	 * the authority the provider is registered under.
	 */
	public static final String AUTHORITY = AppConfig.getDbAuthority();

	/**
	 * 下载表
	 */
	public static final class DownLoad implements BaseColumns {

		private DownLoad() {
		}

		public static final String TABLE_NAME = "downloads";

		protected static final String PATH = "/downloads";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH);

		/**
		 * Holds exactly the same value as CONTENT_URI.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
				+ AUTHORITY + PATH);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of downloads.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.xs8.downloads";

		/**
		 * The MIME type of a single download.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.xs8.downloads";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = BaseColumns._ID
				+ " DESC";

		/**
		 * Sorts on the download-state column, so higher state values come first.
		 */
		public static final String SORT_ORDER_LASTREAD = DownLoad.COLUMN_NAME_DOWNLOAG_STATE +" DESC";

		/**
		 * bid and tid are declared INTEGER, yet callers read bid with getString; SQLite converts
		 * the stored integer to text on read.
		 */
		public static final String COLUMN_NAME_BOOK_ID = "bid";
		public static final String COLUMN_NAME_DOWNLOAD_CONFIG = "tid";
		public static final String COLUMN_NAME_BOOK_NAME = "title";
		public static final String COLUMN_NAME_BOOK_AUTHOR = "author";
		public static final String COLUMN_NAME_DOWNLOAD_TIME = "download_time";
		public static final String COLUMN_NAME_DOWNLOAG_STATE = "is_downloading";
		public static final String COLUMN_NAME_BOOK_OTHER = "other";
		
		/**
		 * Builds the statement only; the caller executes it. Column order: _id, bid, tid, title,
		 * author, download_time, is_downloading, other.
		 */
		public static String getCreateTableSql() {
			StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ");
			buf.append(TABLE_NAME);
			buf.append(" (");
			buf.append(_ID);
			buf.append(" INTEGER PRIMARY KEY,");
			buf.append(COLUMN_NAME_BOOK_ID);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_DOWNLOAD_CONFIG);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_BOOK_NAME);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_BOOK_AUTHOR);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_DOWNLOAD_TIME);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_DOWNLOAG_STATE);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_BOOK_OTHER);
			buf.append(" TEXT);");
			return buf.toString();
		}

	}
	
	/**
	 * userbook表 管理用户阅读记录，收藏记录
	 *
	 */
	public static final class UserBooks implements BaseColumns {

		/**
		 * This class cannot be instantiated
		 */
		private UserBooks() {
		}

		/**
		 * Reading and bookmark records per user. The table name and the URI path are both
		 * user_books.
		 */
		public static final String TABLE_NAME = "user_books";

		protected static final String PATH = "/user_books";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH);

		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
				+ AUTHORITY + PATH);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of userbooks.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.xs8.userbooks";

		/**
		 * The MIME type of a single userbook.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.xs8.userbooks";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = BaseColumns._ID
				+ " DESC";

		/**
		 * Newest date_time first.
		 */
		public static final String SORT_ORDER_LASTREAD = UserBooks.COLUMN_NAME_DATETIME+" DESC";

		
		public static final String COLUMN_NAME_USER = "uid";
		public static final String COLUMN_NAME_BOOK = "bid";
		public static final String COLUMN_NAME_CHAPTERID = "tid";
		public static final String COLUMN_NAME_TITLE_NAME ="title_name";
		public static final String COLUMN_NAME_CATE = "category";
		/**
		 * SQLite matches column names case-insensitively, so is_Sync and is_sync name the same
		 * column.
		 */
		public static final String COLUMN_NAME_IS_SYNC = "is_Sync";
		public static final String COLUMN_NAME_DATETIME = "date_time";
		
		/**
		 * Builds the statement only. The last column is declared LONG, which is not a SQLite type
		 * keyword. Under the affinity rules it gets NUMERIC affinity, which still keeps
		 * millisecond timestamps as integers.
		 */
		public static String getCreateTableSql() {
			StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ");
			buf.append(TABLE_NAME);
			buf.append(" (");
			buf.append(_ID);
			buf.append(" INTEGER PRIMARY KEY,");
			buf.append(COLUMN_NAME_USER);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_BOOK);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_CHAPTERID);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_TITLE_NAME);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_CATE);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_IS_SYNC);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_DATETIME);
			buf.append(" LONG);");
			return buf.toString();
		}

	}

	/**
	 * 书籍表
	 */
	public static final class Book implements BaseColumns {

		/**
		 * This class cannot be instantiated
		 */
		private Book() {
		}

		/**
		 * The table name offered by this provider
		 */
		public static final String TABLE_NAME = "book";

		/**
		 * Path part for the Books URI
		 */
		protected static final String PATH = "/books";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH);

		/**
		 * Book records. The URI path is /books while the table is named book, so neither can stand
		 * in for the other.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
				+ AUTHORITY + PATH);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of
		 * books.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.xs8.book";

		/**
		 * The MIME type of a single book.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.xs8.book";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = BaseColumns._ID
				+ " DESC";

		/**
		 * A separate id column next to the _id row key; DEFAULT_SORT_ORDER sorts on _id, not on
		 * this column.
		 */
		public static final String COLUMN_NAME_ID = "id";

		public static final String COLUMN_NAME_NAME = "name";

		public static final String COLUMN_NAME_BOOK_PUBTIME = "pubtime";
		
		public static final String COLUMN_NAME_IS_UPDATE = "is_update";

		public static final String COLUMN_NAME_PATH = "path";

		public static final String COLUMN_NAME_COVERPATH = "coverpath";

		public static final String COLUMN_NAME_DOWNLOADED = "downloaded";
		
		public static final String COLUMN_NAME_DOWNLOADED_VIP = "downloadvip";
		
		public static final String COLUMN_NAME_PUNCH_BOOK = "punchbook";

		public static final String COLUMN_NAME_INTRO = "intro";

		public static final String COLUMN_NAME_VIP_BOOK = "vipbook";
		
		public static final String COLUMN_NAME_BOOK_LASTREAD = "lastread";
		
		public static final String COLUMN_NAME_BOOK_READTEXT = "readtext";
		
		public static final String COLUMN_NAME_AUTHOR="author";
		
		public static final String COLUMN_NAME_BOOK_READED = "readedbook";
		
		public static final String COLUMN_NAME_BOOK_CHARPTERREAD = "readchapterindex";
		
		public static final String COLUMN_NAME_BOOK_CHARPTERCOUNT = "chaptercount";
		
		public static final String COLUMN_NAME_BOOK_RECOMMEND = "bookrecommend";
		/**
		 * Builds the statement only; the caller executes it.
		 */
		public static String getCreateTableSql() {
			StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ");
			buf.append(TABLE_NAME);
			buf.append(" (");
			buf.append(_ID);
			buf.append(" INTEGER PRIMARY KEY,");
			buf.append(COLUMN_NAME_ID);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_NAME);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_BOOK_PUBTIME);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_IS_UPDATE);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_PATH);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_COVERPATH);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_DOWNLOADED);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_DOWNLOADED_VIP);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_PUNCH_BOOK);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_INTRO);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_VIP_BOOK);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_BOOK_LASTREAD);
			buf.append(" INTEGER,");		
			buf.append(COLUMN_NAME_BOOK_READTEXT);
			buf.append(" INTEGER,");		
			buf.append(COLUMN_NAME_AUTHOR);
			buf.append(" TEXT,");	
			buf.append(COLUMN_NAME_BOOK_READED);
			buf.append(" TEXT,");		
			// readchapterindex and chaptercount are TEXT, so numbers kept there sort and compare
			// as strings, for example "10" before "9".
			buf.append(COLUMN_NAME_BOOK_CHARPTERREAD);
			buf.append(" TEXT,");		
			buf.append(COLUMN_NAME_BOOK_CHARPTERCOUNT);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_BOOK_RECOMMEND);
			buf.append(" TEXT);");
			return buf.toString();
		}

	}

	/**
	 * 章节表
	 */
	public static final class Chapter implements BaseColumns {

		/**
		 * This class cannot be instantiated
		 */
		private Chapter() {
		}

		/**
		 * The table name offered by this provider
		 */
		public static final String TABLE_NAME = "chapter";

		/**
		 * Path part for the Chapters URI
		 */
		protected static final String PATH = "/chapters";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH);

		/**
		 * Chapter records. The table is named chapter and the URI path is /chapters.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
				+ AUTHORITY + PATH);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of
		 * chapters.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.xs8.chapter";

		/**
		 * The MIME type of a single chapter.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.xs8.chapter";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = BaseColumns._ID
				+ " DESC";

		public static final String COLUMN_NAME_TID = "tid";

		public static final String COLUMN_NAME_BOOK_ID = "bid";

		public static final String COLUMN_NAME_TITLE = "title";

		public static final String COLUMN_NAME_DATETIME = "datetime";

		public static final String COLUMN_NAME_PATH = "path";

		public static final String COLUMN_NAME_IS_READED = "is_readed";

		public static final String COLUMN_NAME_IS_VIP = "is_VIP";

		/**
		 * Builds the statement only. bid comes before tid here, unlike the order of the constants
		 * above.
		 */
		public static String getCreateTableSql() {
			StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ");
			buf.append(TABLE_NAME);
			buf.append(" (");
			buf.append(_ID);
			buf.append(" INTEGER PRIMARY KEY,");
			buf.append(COLUMN_NAME_BOOK_ID);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_TID);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_TITLE);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_DATETIME);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_PATH);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_IS_READED);
			buf.append(" INTEGER,");
			buf.append(COLUMN_NAME_IS_VIP);
			buf.append(" INTEGER ");
			buf.append(");");
			return buf.toString();
		}

	}

	/**
	 * Session records. This class has no _id column although it implements BaseColumns; id is the
	 * INTEGER PRIMARY KEY, so it aliases the rowid, and DEFAULT_SORT_ORDER sorts on it.
	 */
	public static final class Session implements BaseColumns {

		/**
		 * This class cannot be instantiated
		 */
		private Session() {
		}

		public static final String TABLE_NAME = "session";

		protected static final String PATH = "/sessions";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH);

		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
				+ AUTHORITY + PATH);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of
		 * sessions.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.xs8.session";

		/**
		 * The MIME type of a single session.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.xs8.session";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = Session.COLUMN_NAME_ID
				+ " DESC";

		public static final String COLUMN_NAME_ID = "id";

		public static final String COLUMN_NAME_SSID = "ssid";

		public static final String COLUMN_NAME_TIME = "time";

		public static final String COLUMN_NAME_SSKEY = "sskey";

		/**
		 * Builds the statement only; columns are id, ssid, sskey, time.
		 */
		public static String getCreateTableSql() {
			StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ");
			buf.append(TABLE_NAME);
			buf.append(" (");
			buf.append(COLUMN_NAME_ID);
			buf.append(" INTEGER PRIMARY KEY,");
			buf.append(COLUMN_NAME_SSID);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_SSKEY);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_TIME);
			buf.append(" TEXT);");
			return buf.toString();
		}

	}

	/**
	 * 用户表
	 */
	public static final class User implements BaseColumns {

		/**
		 * This class cannot be instantiated
		 */
		private User() {
		}

		/**
		 * The table name offered by this provider
		 */
		public static final String TABLE_NAME = "user";

		/**
		 * Path part for the Users URI
		 */
		protected static final String PATH = "/users";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH);

		/**
		 * User records. As with Session, id is the primary key and there is no _id column, so a
		 * query or sort on BaseColumns._ID against this table fails.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
				+ AUTHORITY + PATH);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of
		 * users.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.xs8.user";

		/**
		 * The MIME type of a single user.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.xs8.user";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = User.COLUMN_NAME_ID
				+ " DESC";

		public static final String COLUMN_NAME_ID = "id";

		public static final String COLUMN_NAME_USER_NAME = "username";

		public static final String COLUMN_NAME_USER_PASSWORD = "password";

		public static final String COLUMN_NAME_CLIENT_AUTH = "client_auth";

		public static final String COLUMN_NAME_VIP_LEVEL = "vip_level";

		public static final String COLUMN_NAME_BIND_MOBILE = "bind_mobile";

		public static final String COLUMN_NAME_USER_COIN = "user_coin";

		public static final String COLUMN_NAME_BOOK_RECOMMEND = "bookrecommend";
		
		/**
		 * Builds the statement only. Only the columns appended here exist in the table; declaring
		 * a constant does not add a column.
		 */
		public static String getCreateTableSql() {
			StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE ");
			buf.append(TABLE_NAME);
			buf.append(" (");
			buf.append(COLUMN_NAME_ID);
			buf.append(" INTEGER PRIMARY KEY,");
			buf.append(COLUMN_NAME_USER_NAME);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_USER_PASSWORD);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_CLIENT_AUTH);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_VIP_LEVEL);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_BIND_MOBILE);
			buf.append(" TEXT,");
			buf.append(COLUMN_NAME_USER_COIN);
			buf.append(" INTEGER);");
			return buf.toString();
		}

	}

}
