/*
 * Shows a full-screen splash screen for one built-in book: it parses the book's cover info from a
 * bundled asset, fills the title, author and detail views, and sends taps to the chapter list or
 * the reader. On create it also starts background work: a book update check when online, and a
 * quick login when no user is logged in. While a user is logged in, onStart and onRestart request
 * the coin balance, and the listener stores it in the CobinSet preferences; the back key reads
 * that stored value into a dialog. StartMain, a Runnable, copies the bundled catalogue and chapter
 * assets to storage on first run and then sleeps for a delay.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
import cn.xs8.app.activity.news.ui.Xs8_News_Single_ShowMessage_Dialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book_Cover_Info;
import cn.xs8.app.content.User;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.CommentConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.comment.Constant;
import cn.xs8.app.reader.setting.GlobeSet;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.reader.util.PreferenceUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Xs8_News_Single_SplashActivity extends Xs8_News_BaseActivity {

	/**
	 * Passed with the stored coin string to Custom_Ui_Control.getOringString when the back-key
	 * dialog text is built.
	 */
	private static final int APP_STORE_INTENT_START_EBOOK_INDEX = 24;

	private static final String START_ACTIVITY_FROM_OUTSIDE_FROM = "from_out_side";
	private static final String START_ACTIVITY_SOURCE_STYPE_TYPE = "from_out_side_start_type";
	private static final String START_ACTIVITY_INDEX = "start_activity_index";

	TextView mTitle;
	TextView mAuthor;
	TextView mDia;
	/**
	 * Filled by getBookCover in onCreate and read by onClick and StartMain; if the asset cannot be
	 * read or parsed it keeps its previous value, so the setText calls in onCreate then see null.
	 */
	Book_Cover_Info mBook_Cover_Info;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Activity.TELEPHONY_SERVICE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final String imei = tm.getDeviceId();
		// Uses the first 8 characters of the device id as bytes when the id is longer than 8
		// characters, otherwise falls back to CommentConfig.XSPDPDPDP.
		Constant.password = imei != null && imei.length() > 8 ? imei.substring(0, 8).getBytes() : CommentConfig.XSPDPDPDP;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xs8_news_splash_single);

		View img = this.findViewById(R.id.inner_spbg);
		ViewGroup.LayoutParams params = img.getLayoutParams();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		params.width = width;
		// Keeps a 480:553 aspect ratio at full screen width; for example a width of 1080 gives
		// 1080 / 480 * 553 = 1244.25, truncated to 1244.
		params.height = (int) ((float) width / 480 * 553);

		// The image loader is configured here, before any view in this screen asks it for images.
		ImageLoader.getInstance().init(Xs8_Application.getImageDownloadConfig());

		getSsion();
		mTitle = (TextView) this.findViewById(R.id.xs8_news_single_title);
		mAuthor = (TextView) this.findViewById(R.id.xs8_news_single_author);
		mDia = (TextView) this.findViewById(R.id.xs8_news_single_dia);

		// Must run before the three setText calls below, which read the parsed cover info.
		getBookCover();
		mTitle.setText(mBook_Cover_Info.getTitle());
		mAuthor.setText(mBook_Cover_Info.getAuthor());
		mDia.setText(mBook_Cover_Info.getCatename() + " " + mBook_Cover_Info.getBytes());

		this.findViewById(R.id.inner_tocata).setOnClickListener(this);
		this.findViewById(R.id.inner_toreader).setOnClickListener(this);
		this.findViewById(R.id.inner_reader).setOnClickListener(this);
		if (!isLogined() && Xs8_Application.isHaveInternet()) {
			// The listener is null, so the login result is not handled by this screen.
			new HttpInterfaceTask(this, null).execute(HttpInterface.TASK_QUICK_LOGIN_STRING, null, "android", null, null, null, null);
		}

	}

	/**
	 * Creates the download directory, and when a network is available sends the ids of all stored
	 * books in a single update check request.
	 */
	private void getSsion() {
		String dir = PathUtils.getDownloadPath();
		File d = new File(dir);
		if (!d.exists()) {
			// mkdir creates only the last level of the path, so its parent must already exist.
			d.mkdir();
		}
		if (Network.IsHaveInternet(getApplicationContext())) {// 当有网络链接时，自动联网请求服务器端获取书籍最新状态
			String bids = DataCenterHelper.getAllBookId(getApplicationContext());
			new HttpInterfaceTask(getApplicationContext()).execute(HttpInterface.TASK_BOOK_CHECKUPDATE_STRING, bids);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.inner_tocata) {
			Intent intent = new Intent(this, Xs8_News_BookChapter.class);
			intent.putExtra("bid", mBook_Cover_Info.getBid());
			startActivity(intent);
			ActivityAnimation.animation_2in(this);
		} else if (v.getId() == R.id.inner_toreader) {
			// Both reader buttons open the reader for the same book with an empty string as the
			// second argument.
			intentToReader(mBook_Cover_Info.getBid(), "");
		} else if (v.getId() == R.id.inner_reader) {
			intentToReader(mBook_Cover_Info.getBid(), "");
		}
		// The base class's onClick runs after the local handling, for every view that is clicked.
		super.onClick(v);
	}

	HttpInterfaceListener mUserCoinListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent mParent) {
			// The cast assumes the coin task returns a User; the coin is stored only when the
			// response has no error flag.
			User user = (User) mParent;
			if (!user.isErr()) {
				CobinSet.setCobin(String.valueOf(user.getCoin()));
			}

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the stored coin value is refreshed each time the screen becomes
		// visible.
		if (isLogined()) {// 如果用户已登录获取最新的用户信息
			getUserCoin();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isLogined()) {
			getUserCoin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Static access to the "single_pre" preference file; getCobin returns "0" until a coin value
	 * has been written.
	 */
	public static class CobinSet extends PreferenceUtil {
		public static String getCobin() {
			return readStringValuse(Xs8_Application.getGlobeContext(), SHARE_NAME, KEY_COBIN, "0");
		}

		public static void setCobin(String cobin) {
			witerStringValuse(Xs8_Application.getGlobeContext(), SHARE_NAME, KEY_COBIN, cobin);
		}

		public static final String SHARE_NAME = "single_pre";
		public static final String KEY_COBIN = "cobin";
	}

	@Override
	public void showDialog(Activity context, String title, String message, String positive, DialogInterface.OnClickListener posListener) {
		// Delegates with no negative button and a cancelable dialog.
		this.showDialog(context, title, message, positive, posListener, null, null, true);
	}

	@Override
	public void showDialog(Activity context, String title, String message, String positive, DialogInterface.OnClickListener posListener, String Negative,
			DialogInterface.OnClickListener negListener, boolean bol) {
		final Xs8_News_Single_ShowMessage_Dialog tDialog = new Xs8_News_Single_ShowMessage_Dialog(context);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		// Each button is added only when its label is non-null; the more_books view always closes
		// the dialog.
		if (positive != null) {
			tDialog.setPositiveButton(positive, posListener);
		}
		if (Negative != null) {
			tDialog.setNegativeButton(Negative, negListener);
		}
		tDialog.setCancelable(bol);
		tDialog.findViewById(R.id.more_books).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tDialog.cancel();
			}
		});
		tDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity does not finish; the user leaves
		// only through the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			showDialog(
					this,
					"温馨提示",
					"目前您的账户中有" + Custom_Ui_Control.getOringString(CobinSet.getCobin(), APP_STORE_INTENT_START_EBOOK_INDEX) + "小说币\n"
							+ "您安装言情小说吧客户端，打开会员中心点击一键登录，可继续使用账户中的余额；", "下载言情小说吧客户端", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							String string = "http://shouji.360tpcdn.com/140317/65ffae722a3b737a52004122faabdb54/cn.xs8.app_5.apk";
							Intent intent = new Intent();
							// ACTION_VIEW hands the link to whatever app the system picks to open
							// it.
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(string);
							intent.setData(content_url);

							startActivity(intent);
						}
					}, "残忍放弃", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The negative choice ends the whole app process at once rather than
							// finishing this activity.
							int pid = android.os.Process.myPid();
							android.os.Process.killProcess(pid);
						}
					}, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean checkPackage(Activity ac, String packageName) {
		// Null or empty names return false without querying the package manager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but whose data was
			// kept.
			ac.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns null if the package manager cannot find this app's own package.
	 */
	public String getAppPackageName(Context ctx) {
		String packageName = null;
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageName;
	}

	/**
	 * The coin request is sent only when a uid exists, user info for it is stored locally and a
	 * network is available.
	 */
	private void getUserCoin() {
		String mUid = GeneralUtil.getUid(this);
		if (null != mUid) {
			User mUserInfo = DataCenterHelper.getUserInfo(this, mUid);
			if (mUserInfo != null && Network.IsHaveInternet(this)) {
				new HttpInterfaceTask(this, mUserCoinListener).execute(HttpInterface.TASK_USER_COIN_STRING, mUid);
			}
		}
	}

	/**
	 * Reads the whole info asset into a buffer sized by available(), decodes it as UTF-8 and
	 * parses the JSON into a Book_Cover_Info; any exception is printed and the field is left
	 * unchanged.
	 */
	public void getBookCover() {
		InputStream in = null;
		InputStream incata = null;
		try {

			in = getResources().getAssets().open("inner_book" + File.separator + "free_bookinfo.txt");
			byte[] b = new byte[in.available()];
			in.read(b);
			String string = new String(b, "utf-8");
			mBook_Cover_Info = FastJsonHelper.getObject(string, Book_Cover_Info.class);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (incata != null) {
				try {
					incata.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void setUpView() {
	}

	/**
	 * On first run (isAppInit true) it writes the catalogue asset, adds the book to the local
	 * store and starts a thread that copies the chapter assets; it then sleeps 3000 ms on first
	 * run and 1000 ms otherwise.
	 */
	private class StartMain implements Runnable {
		@Override
		public void run() {
			InputStream in = null;
			InputStream incata = null;
			try {

				in = getResources().getAssets().open("inner_book" + File.separator + "free_bookinfo.txt");
				byte[] b = new byte[in.available()];
				in.close();
				// -------------复制小说目录---------//
				if (GlobeSet.getInstance(getApplicationContext()).isAppInit()) {
					// The catalogue asset is written to the book's catalogue path inside its
					// chapter directory, so the chapter directory is created first.
					incata = getResources().getAssets().open("inner_book" + File.separator + "free_catalogues.txt");
					byte[] bincata = new byte[incata.available()];
					incata.read(bincata);
					inner_write(PathUtils.getChapterPath(mBook_Cover_Info.getBid()), PathUtils.getBookCataloguePath(mBook_Cover_Info.getBid()),
							bincata);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (incata != null) {
					try {
						incata.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			/*
			 * 使用GlobeSet类的getInstance方法获得一个GlobeSet实例，然后执行isAppInit()判断程序是否
			 * 第一次执行，如果是，
			 * 则建立下载目录，拷贝内置书籍的资源文件到章节目录中，并将标志位置为false。
			 */
			try {
				if (GlobeSet.getInstance(getApplicationContext()).isAppInit()) {
					// The book record is added with a zero value and the current time in
					// milliseconds.
					DataCenterHelper.addBookInner(getBaseContext(), mBook_Cover_Info.getBid(), mBook_Cover_Info.getTitle(), mBook_Cover_Info
							.getAuthor(), 0, System.currentTimeMillis());
				}
				
				int time = 1000;
				// This check still sees the first-run flag, because the flag is cleared only by
				// the thread started below.
				if (GlobeSet.getInstance(getApplicationContext()).isAppInit()) {
					time = 3000;
					new Thread(new Runnable() {
						@Override
						public void run() {
							File d = new File(PathUtils.getDownloadPath());
							if (!d.exists()) {
								d.mkdir();
							}
							copyAssets("inner_book/free", PathUtils.getChapterPath(mBook_Cover_Info.getBid()));
							// The flag is cleared only after the copy finishes, so if the process
							// ends before this line the copy runs again on the next launch.
							GlobeSet.getInstance(getApplicationContext()).setAppInit(false);
							System.gc();
						}
					}).start();
				}
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Recursively copies an asset folder to a directory path; names without a '.' are treated
		 * as subfolders, and dir must end with a separator because child names are appended
		 * directly. For example, for "inner_book/free", the asset "1.txt" goes to dir + "1.txt",
		 * and a folder "a" recurses with "inner_book/free/a" and dir + "a/".
		 */
		private void copyAssets(String assetDir, String dir) {
			String[] files;
			try {
				files = getResources().getAssets().list(assetDir);
			} catch (IOException e1) {
				// If the asset folder cannot be listed, nothing is copied and no error is
				// reported.
				return;
			}
			File mWorkingPath = new File(dir);
			// if this directory does not exists, make one.
			if (!mWorkingPath.exists()) {
				if (!mWorkingPath.mkdirs()) {
					Log.e("--CopyAssets--", "cannot create directory.");
				}
			}

			for (int i = 0; i < files.length; i++) {
				String fileName = files[i];
				// we make sure file name not containing '.' to be a folder.
				if (!fileName.contains(".")) {
					// An empty asset path means the asset root, so no leading "/" is added.
					if (0 == assetDir.length()) {
						copyAssets(fileName, dir + fileName + "/");
					} else {
						copyAssets(assetDir + "/" + fileName, dir + fileName + "/");
					}
					continue;
				}
				File outFile = new File(mWorkingPath, fileName);
				// Any existing file is deleted first, so each run writes a fresh copy.
				if (outFile.exists())
					outFile.delete();
				InputStream in = null;
				OutputStream out = null;
				try {
					if (0 != assetDir.length())
						in = getAssets().open(assetDir + "/" + fileName);
					else
						in = getAssets().open(fileName);
					out = new FileOutputStream(outFile);
					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * Creates the directory if needed, replaces any existing file and writes the whole array;
		 * an IOException goes to the caller, where run prints it.
		 */
		private void inner_write(String dir_path, String file_path, byte[] to_write) throws IOException {
			File f = new File(dir_path);
			if (!f.exists()) {
				f.mkdirs();
			}
			File outFile01 = new File(file_path);
			if (outFile01.exists()) {
				outFile01.delete();
			}
			outFile01.createNewFile();
			FileOutputStream out = new FileOutputStream(outFile01);
			out.write(to_write);
			out.flush();
			if (out != null) {
				out.close();
			}
		}
	}
}
