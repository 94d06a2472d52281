/*
 * Shows one book's detail page, using the book id from the "bid" intent extra. A cover-info
 * request fills the header text views, and addInner then builds the body sections: intro with the
 * latest chapter, a friends block, recent comments, the author's other books and, for one build
 * tag, recommendations. The first load runs through loadingEnter and mBookInfoListener1, which on
 * failure steps urlIndex through the backup hosts from BackUpUrlManager by rewriting the global
 * UrlsUtil.URL_NOVEL. Later reloads run through laoding and mBookInfoListener, which show the
 * error view at once. One onClick dispatches all buttons, dialog buttons and generated rows by
 * view tag or id, and onScrollChanged fades the header background as the page scrolls.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.BallotDialog;
import cn.xs8.app.activity.news.ui.BookCoverCustom_Ui_Control;
import cn.xs8.app.activity.news.ui.CommentDialog;
import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
import cn.xs8.app.activity.news.ui.Custom_Ui_Tag_Bid;
import cn.xs8.app.activity.news.ui.Custom_Ui_Tag_Comment;
import cn.xs8.app.activity.news.ui.LoginDialog;
import cn.xs8.app.activity.news.ui.RewardDialog;
import cn.xs8.app.activity.news.ui.ScrollChangeView;
import cn.xs8.app.content.AddFavorite;
import cn.xs8.app.content.Author_Books;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.BookCatalogue;
import cn.xs8.app.content.Book_Cover_Info;
import cn.xs8.app.content.Book_Cover_Info_Comment;
import cn.xs8.app.content.Book_Cover_Info_Comment_List;
import cn.xs8.app.content.Corver_recommend;
import cn.xs8.app.content.DelFavorite;
import cn.xs8.app.content.First_Chapter_Last;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.CommentConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HX_Api;
import cn.xs8.app.network.HttpDownloadM;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.BackUpUrlManager;
import cn.xs8.app.reader.util.CatalogueAnalysis;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.reader.util.UrlsUtil;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.WindowUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Acts as its own click handler for layout buttons, download-dialog buttons and the rows built in
 * addInner, and as the scroll listener that tints the header once initListeners has measured the
 * page height.
 */
public class Xs8_News_Corver extends Xs8_News_BaseActivity implements
		ScrollChangeView.ScrollViewListener, View.OnClickListener {

	/**
	 * Set only when the intent carries a non-empty bid; initShow, loadingEnter and laoding all do
	 * nothing while it is false.
	 */
	boolean isInit = false;
	/**
	 * Holds the built sections and, on the laoding path, the loading view; content1 below holds
	 * the loading or error view on the first-load path and in error().
	 */
	private ViewGroup content;
	private ViewGroup content1;
	private TextView mTitleView;
	private TextView mAurthView;
	private TextView mAttrView;
	private TextView mBookStatusView;
	private TextView mContentCountView;
	private ImageView mCorver;
	private ImageView back;
	private Button mReward;
	private Button mComment;
	private Button mTip;
	private Button mDownload;
	private Button mBeginRead;
	/**
	 * Current book id; onNewIntent, a tapped author-book row or a comment tag replaces it, so it
	 * can differ from the bid of mBook_Cover_Info while a new request is in flight.
	 */
	private String mBid;
	private Book mBook;
	/**
	 * Last successful cover response; favorites, downloads and canPreLoad compare its bid with
	 * mBid to detect data left over from another book.
	 */
	private Book_Cover_Info mBook_Cover_Info;
	private BookCoverCustom_Ui_Control control;
	private ScrollChangeView scrollView;
	private Button mFavor;
	public View mLoadingView;
	private Button btn_begin_join;
	private Dialog downLoad;
	/**
	 * Value of the "SplashActivity" extra; when it equals "1", both the back button and the back
	 * key start MainTabActivity before finishing.
	 */
	private String mIntent;
	private TextView mUpdateTime;

	/**
	 * Created with the activity on the main thread; listener callbacks post their UI work through
	 * it.
	 */
	Handler mHandler = new Handler();

	/**
	 * Result handler for the laoding path; unlike mBookInfoListener1 it has no backup-host retry,
	 * so any error goes straight to the no-data view and error().
	 */
	HttpInterfaceListener mBookInfoListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			if (bean.isErr()) {
				showText(bean.getErr_msg());
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mLoadingView = control.getLoadingView_NoData(Xs8_News_Corver.this);
						error();
					}
				});
			} else {
				// A response without cid, title or bytes is treated like an error, because
				// addInner and the reader launch depend on those fields.
				mBook_Cover_Info = (Book_Cover_Info) bean;
				if (mBook_Cover_Info.getCid() != null && mBook_Cover_Info.getTitle() != null
						&& mBook_Cover_Info.getBytes() != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Exceptions from addInner, for example a non-numeric pubtime, are
							// printed and dropped, so whatever sections were already added stay on
							// screen.
							try {
								addInner();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mLoadingView = control.getLoadingView_NoData(Xs8_News_Corver.this);
							error();
						}
					});
				}
			}
		}
	};

	RelativeLayout bookhead;

	/**
	 * The order matters: initCompose creates control, reads mBid and sets isInit; initShow then
	 * binds the views and starts loadingEnter; downLoadHandle builds the download dialog that
	 * onClick dismisses; the backup hosts are read last.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_bookcorver);
		xs8_news_init();
		initCompose();
		initShow();
		initListeners();
		downLoadHandle();

		Custom_Ui_Control.setScrollView(scrollView);
		initBackUpUrl();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses this activity for another book: clears the built sections, takes the new bid and
		// reloads through laoding, which does not use the backup hosts.
		content.removeAllViews();
		setIntent(intent);
		mBid = intent.getStringExtra("bid");
		mLoadingView = control.getLoadingView(this);
		bookhead = (RelativeLayout) findViewById(R.id.bookcover_head);
		laoding();
		checkReadInfo();
	}

	/**
	 * Must run before initShow, since isInit and the loading view are set here.
	 */
	private void initCompose() {
		control = new BookCoverCustom_Ui_Control(getLayoutInflater());
		content = (ViewGroup) findViewById(R.id.xs8_news_content_content);
		content1 = (ViewGroup) findViewById(R.id.xs8_news_content_content_1);
		scrollView = (ScrollChangeView) findViewById(R.id.bookcoverScrollview);
		mLoadingView = control.getLoadingView(this);
		mBid = getIntent().getStringExtra("bid");
		mIntent = getIntent().getStringExtra("SplashActivity");
		if (mBid != null && !mBid.equals(""))
			isInit = true;
		// When a user id exists, the local user-books lookup runs here, but its result is not
		// kept; addInner repeats the lookup to set the favorite state.
		if (findViewById(R.id.xs8_news_nav_top_fav_new) != null) {
			if (GeneralUtil.getUid(this) != null) {
				DataCenterHelper.getUserBooks(this, GeneralUtil.getUid(this),
						mBid);
			}
			findViewById(R.id.xs8_news_nav_top_fav_new).setVisibility(
					View.VISIBLE);
			findViewById(R.id.xs8_news_nav_top_fav_new)
					.setOnClickListener(this);
		}
	}

	/**
	 * The dialog can be dismissed with back but not by touching outside; all three of its buttons
	 * are handled in onClick.
	 */
	private void downLoadHandle() {
		downLoad = new Dialog(this, R.style.xs8_news_dialog);
		downLoad.setContentView(R.layout.xs8_news_bookcorver_dialog);
		downLoad.setCancelable(true);
		downLoad.setCanceledOnTouchOutside(false);

		downLoad.findViewById(R.id.dialog_ben_download_free).setOnClickListener(
				this);
		downLoad.findViewById(R.id.dialog_ben_download_with_vip)
				.setOnClickListener(this);
		downLoad.findViewById(R.id.dialog_ben_download_cancle)
				.setOnClickListener(this);
	}

	/**
	 * Binds the header views, sets the button icons and click routing, keeps inner_corver hidden
	 * until addInner fills it, then starts the first request.
	 */
	private void initShow() {
		if (isInit()) {
			mTitleView = (TextView) findViewById(R.id.xs8_news_nav_top_title);
			back = (ImageView) findViewById(R.id.xs8_news_nav_top_back);
			mAurthView = (TextView) findViewById(R.id.xs8_news_boofself_book_list_item_title);
			mAttrView = (TextView) findViewById(R.id.xs8_news_boofself_book_list_item_auther);
			btn_begin_join = (Button) findViewById(R.id.bookcover_begin_join);
			btn_begin_join.setOnClickListener(this);
			mContentCountView = (TextView) findViewById(R.id.xs8_news_boofself_book_list_item_updata_txt);
			mBookStatusView = (TextView) findViewById(R.id.xs8_news_boofself_book_status);
			mUpdateTime = (TextView) findViewById(R.id.xs8_news_boofself_book_list_item_update_time);
			mCorver = (ImageView) findViewById(R.id.xs8_news_boofself_book_list_item_icon);
			mDownload = (Button) findViewById(R.id.bookcover_download);
			mReward = (Button) findViewById(R.id.bookcover_reward);
			mComment = (Button) findViewById(R.id.bookcover_comment);
			mTip = (Button) findViewById(R.id.bookcover_tip);
			mBeginRead = (Button) findViewById(R.id.bookcover_begin_start);
			mFavor = (Button) findViewById(R.id.xs8_news_nav_top_fav_new);

			// Each icon is shrunk by 6 pixels per density unit, e.g. density 2.0 gives 12 px off
			// both width and height.
			setDrawableTop(R.drawable.xs8_news_bookcover_favorite, mFavor,
					(int) (6 * WindowUtils.getScreenDestiny(getContext())));
			setDrawableTop(R.drawable.xs8_news_bookcover_reward, mReward,
					(int) (6 * WindowUtils.getScreenDestiny(getContext())));
			setDrawableTop(R.drawable.xs8_news_bookcover_comment, mComment,
					(int) (6 * WindowUtils.getScreenDestiny(getContext())));
			setDrawableTop(R.drawable.xs8_news_bookcover_vote, mTip,
					(int) (6 * WindowUtils.getScreenDestiny(getContext())));

			btn_begin_join
					.setBackgroundResource(R.drawable.btn_rect_round_border_stroke);

			// In reader mode the download and start-reading buttons are hidden; the listeners set
			// just below apply in both modes, but GONE views receive no clicks.
			if (!isFromReader) {
				mDownload.setOnClickListener(this);
				mBeginRead.setOnClickListener(this);
				if (findViewById(R.id.inner_reader_go) != null)
					findViewById(R.id.inner_reader_go).setVisibility(View.VISIBLE);
			} else {
				mDownload.setVisibility(View.GONE);
				mBeginRead.setVisibility(View.GONE);
				if (findViewById(R.id.inner_reader_go) != null)
					findViewById(R.id.inner_reader_go).setVisibility(View.GONE);
			}
			mDownload.setOnClickListener(this);
			mTip.setOnClickListener(this);
			mBeginRead.setOnClickListener(this);
			mReward.setOnClickListener(this);
			mComment.setOnClickListener(this);
			mFavor.setOnClickListener(this);
			try {
				// Returns to the main tab only when launched with the splash flag, then finishes
				// with the exit animation.
				if (back != null)
					back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mIntent != null && mIntent.equals("1")) {
								Intent intent = new Intent(Xs8_News_Corver.this,
										MainTabActivity.class);
								startActivity(intent);
							}
							finish();
							ActivityAnimation.animation_2out(Xs8_News_Corver.this);
						}
					});
			} catch (Exception e3) {
			}
			findViewById(R.id.inner_corver).setVisibility(View.GONE);
			loadingEnter();
		}
	}

	/**
	 * 备用地址存储
	 */
	BackUpUrlManager manager;
	/**
	 * 被选中的备用地址
	 */
	private String[] host_url;

	/**
	 * Loads the "novel" backup host list; UseBackUpUrl reads host_url by urlIndex, and a null list
	 * ends the retries at once.
	 */
	private void initBackUpUrl() {
		manager = BackUpUrlManager.getInstance();
		manager.init();
		host_url = manager.getBackUrls("novel");
	}

	/**
	 * First-load path: shows cached title and author from the local store and the cover image,
	 * puts the loading view into content1 and requests cover info through mBookInfoListener1,
	 * which retries on backup hosts.
	 */
	private void loadingEnter() {
		if (isInit()) {
			mBook = DataCenterHelper.getBook(this, mBid);
			if (mBook != null) {
				mTitleView.setText(mBook.getTitle());
				mAurthView.setText(mBook.getAuthor());
			}
			String iconUrl = AppConfig.getCoverUrl(mBid);
			ImageLoader.getInstance().displayImage(iconUrl, mCorver,
					GlobalValues.options);

			content1.setVisibility(View.VISIBLE);
			content1.removeAllViews();
			// With no loading view nothing is requested and the page stays in its initial state.
			if (mLoadingView != null) {
				content1.addView(mLoadingView);
				if (checkNetwork()) {
					mAttrView.setText(LODING);
					mContentCountView.setText(LODING);
					mBookStatusView.setText(LODING);
					mUpdateTime.setText(LODING);

					getTask()
							.setListener(mBookInfoListener1)
							.execute(
									new String[] {
											HttpInterface.TASK_BOOK_COVER_INFO_STRING,
											mBid });
					control.Loading(mLoadingView, this, "正在努力加载");
				} else {
					// Without network the no-network view goes into content1, and errorEnter wires
					// its button to call loadingEnter again.
					mLoadingView = control.getLoadingView_NoNetWork(this);
					errorEnter();
				}
			}
		}
	}

	/**
	 * Reload path used by onNewIntent, author-book rows and the retry button in error(); it moves
	 * the loading view from content1 to content and uses mBookInfoListener, so failures are not
	 * retried on backup hosts.
	 */
	public void laoding() {
		if (isInit()) {
			// The loading view is detached first so that adding it again below does not fail
			// because it already has a parent.
			content.removeView(mLoadingView);
			content.removeAllViews();
			if (content1.getVisibility() != View.GONE) {
				content1.setVisibility(View.GONE);
				content1.removeAllViews();
			}
			content.addView(mLoadingView);
			if (checkNetwork()) {
				mAttrView.setText(LODING);
				mContentCountView.setText(LODING);
				mBookStatusView.setText(LODING);
				mUpdateTime.setText(LODING);

				getTask().setListener(mBookInfoListener).execute(
						new String[] { HttpInterface.TASK_BOOK_COVER_INFO_STRING,
								mBid });
				control.Loading(mLoadingView, this, "正在努力加载");

				mBook = DataCenterHelper.getBook(this, mBid);

				if (mBook != null) {
					mTitleView.setText(mBook.getTitle());
					// This path adds a label before the author name; loadingEnter and addInner set
					// the bare name.
					mAurthView.setText("作者：" + mBook.getAuthor());
				}
				String iconUrl = AppConfig.getCoverUrl(mBid);
				ImageLoader.getInstance().displayImage(iconUrl, mCorver,
						GlobalValues.options);
			} else {
				error();
			}
		}
	}



	/**
	 * Runs after returning from the reader, so the read button reflects any progress made there.
	 */
	protected void onResume() {
		super.onResume();
		checkReadInfo();

	}

	/**
	 * Shows the continue-reading label when the stored book has a non-empty last-read mark,
	 * otherwise the start-reading label; it is skipped in reader mode and before initShow has
	 * bound mBeginRead.
	 */
	private void checkReadInfo() {
		if (!isFromReader && mBeginRead != null) {
			Book mBook = DataCenterHelper.getBook(Xs8_News_Corver.this, mBid);
			if (mBook != null && mBook.getmLastRead() != null
					&& mBook.getmLastRead().length() > 0) {
				Xs8_Log.log_v(Xs8_News_Corver.this, "阅读到--->"
						+ mBook.getmReadText());
				mBeginRead.setText(getString(R.string.xs8_news_boofself_dialog_con));
			} else {
				mBeginRead.setText(getString(R.string.xs8_news_cover_readers));
			}
		}

	}

	/**
	 * Tags are checked first, independently of the id chain; a tagged view then goes on through
	 * the id chain, where a First_Chapter_Last tag is acted on only if no earlier id matched.
	 */
	public void onClick(View v) {
		// Rows for the author's other books carry this tag (set in addInner); tapping one switches
		// mBid and reloads the page in place.
		if (v.getTag() instanceof Custom_Ui_Tag_Bid) {
			if (checkNetwork()) {
				Custom_Ui_Tag_Bid bid = (Custom_Ui_Tag_Bid) v.getTag();
				mBid = bid.bid;
				laoding();
				checkReadInfo();

			}
		} else if (v.getTag() instanceof Custom_Ui_Tag_Comment) {
			if (checkNetwork()) {
				Custom_Ui_Tag_Comment bid = (Custom_Ui_Tag_Comment) v.getTag();
				mBid = bid.bid;
				CommentDialog cd = new CommentDialog(this, mBid);
				cd.setCanceledOnTouchOutside(true);
				Window dialogWindow = cd.getWindow();
				dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.BOTTOM);
				cd.show();
			}
		}
		// The book whose id GeneralUtil.getLimitBookId returns cannot be batch-downloaded; any
		// other book opens the download list only when online and after cover info has loaded,
		// while the analytics event is sent either way.
		if (v.getId() == R.id.bookcover_download) {
			String bookId = GeneralUtil.getLimitBookId(getContext());
			if (bookId != null && mBid.equals(bookId)) {
				ToastUtil.showToast("亲，限免章节不支持下载哦！请见谅！");
			} else {
				if (GeneralUtil.checkNetwork() && mBook_Cover_Info != null) {
					Intent intent = new Intent(this,
							Xs8_ChapterBatchDownLoadListActivity.class);
					intent.putExtra("book", mBook_Cover_Info.getBid());
					mBook = DataCenterHelper.getBook(this, mBid);
					intent.putExtra("bookname", mBook_Cover_Info.getTitle());
					startActivity(intent);
				}
				try {
					MobclickAgent.onEvent(getContext(), "download");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (v.getId() == R.id.bookcover_reward) {
			RewardDialog rd = new RewardDialog(this, mBid);
			rd.setCanceledOnTouchOutside(true);
			rd.show();

			try {
				MobclickAgent.onEvent(getContext(), "cover_reward");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.bookcover_comment) {
			Intent intent = new Intent(this, Xs8_News_Comment.class);
			intent.putExtra("bid", mBid);
			intent.putExtra("form_reader", isFromReader);
			startActivity(intent);
			ActivityAnimation.animation_2in(this);

			try {
				MobclickAgent.onEvent(getContext(), "cover_comment");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.bookcover_begin_start) {
			// The chapter id is passed only once cover info has loaded; before that the reader
			// gets null.
			intentToReader(mBid, "",
					mBook_Cover_Info == null ? null : mBook_Cover_Info.getCid());

			try {
				MobclickAgent.onEvent(getContext(), "cover_read");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.xs8_news_table_anthorfriends_rl) {
			// Needs loaded cover info; a blank author gets the fallback title, otherwise the name
			// plus a suffix.
			String s = TextUtils.isEmpty(mBook_Cover_Info.getAuthor().trim()) ? "佚名"
					: mBook_Cover_Info.getAuthor().trim() + "的作者圈";
			Intent intent = new Intent(this, Xs8_News_AuthorFriends.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle b = new Bundle();
			b.putString("authorId", mBook_Cover_Info.getAid());
			b.putString("title", s);
			b.putString("from", "0");
			intent.putExtra("params", b);
			startActivity(intent);
		}

		if (v.getId() == R.id.dialog_ben_download_free) {
			// The dialog is dismissed only while the activity is alive; canPreLoad then saves the
			// book locally before the free download starts.
			if (this != null && !isFinishing()) {
				downLoad.dismiss();
			}
			if (canPreLoad()) {
				if (Network.IsHaveInternet(getApplicationContext())) {
					ToastUtil.showToast("后台下载中，请稍等片刻！");
					// The second argument is a mode value passed to HttpDownloadM; the VIP branch
					// passes a different one.
					HttpDownloadM.downLoadBook(mBid, 15794177);
				} else {
					ToastUtil.showToast("请联网重试");
				}
			}
		} else if (v.getId() == R.id.dialog_ben_download_with_vip) {
			if (this != null && !isFinishing()) {
				downLoad.dismiss();
			}
			showDialog(this, "温馨提示", CommentConfig.MSG_DOWNLOAD_VIP,
					"确认下载",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Short-circuit: canPreLoad, which also writes the book to the local
							// store, runs only for a logged-in user, and both failures show the
							// same login message.
							if (isLogined() && canPreLoad()) {
								if (Network.IsHaveInternet(getApplicationContext())) {
									ToastUtil.showToast("后台下载中，请稍等片刻！");
									HttpDownloadM.downLoadBook(mBid,
											15794178);
								} else {
									Toast.makeText(getApplicationContext(),
											"请先联网再操作！", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								ToastUtil.showToast("下载VIP章节需登录!");
							}
							if (Xs8_News_Corver.this != null
									&& !Xs8_News_Corver.this.isFinishing()) {
								dialog.dismiss();
							}
						}
					}, "取消下载",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (Xs8_News_Corver.this != null
									&& !Xs8_News_Corver.this.isFinishing()) {
								dialog.cancel();
							}

						}
					}, true);
		} else if (v.getId() == R.id.dialog_ben_download_cancle) {
			if (this != null && !isFinishing()) {
				downLoad.dismiss();
			}
		} else if (v.getId() == R.id.xs8_news_nav_bottom_button) {
			// Disabled before opening the reader so that a second tap cannot launch it again.
			findViewById(R.id.xs8_news_nav_bottom_button).setClickable(false);
			intentToReader(mBid, "",
					mBook_Cover_Info == null ? null : mBook_Cover_Info.getCid());
		} else if (v.getId() == R.id.xs8_news_table_item_comment_showall) {
			Intent intent = new Intent(this, Xs8_News_Comment.class);
			intent.putExtra("bid", mBid);
			intent.putExtra("form_reader", isFromReader);
			startActivity(intent);
			ActivityAnimation.animation_2in(this);
		} else if (v.getId() == R.id.xs8_news_nav_top_fav_new
				|| v.getId() == R.id.bookcover_begin_join) {
			// Favorite toggle shared by the top button and the join button: it needs a user id,
			// and cover info for the current mBid; the local user-books entry decides between the
			// add and delete requests.
			if (GeneralUtil.getUid(this) != null) {
				if (mBook_Cover_Info != null && mBook_Cover_Info.getBid().equals(mBid)) {
					Book book = null;
					try {
						book = DataCenterHelper.getUserBooks(this,
								GeneralUtil.getUid(this), mBid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Without braces the else pairs with the inner "book == null" test, so with no
					// network neither request is sent.
					if (checkNetwork())
						if (book == null)
							new HttpInterfaceTask(this, addUserFaviritelistener)
									.execute(new String[] {
											HttpInterface.TASK_USER_FAVORITE_ADD_STRING,
											GeneralUtil.getUid(this), mBid });
						else
							new HttpInterfaceTask(this, delUserFavoritelistener)
									.execute(new String[] {
											HttpInterface.TASK_USER_FAVORITE_DEL_STRING,
											GeneralUtil.getUid(this), mBid });
				} else {
					ToastUtil.showToast("正在加载，请稍后重试");
				}
			} else {
				LoginDialog ld = new LoginDialog(this, 0, null);
				ld.setCanceledOnTouchOutside(true);
				ld.show();
			}
		} else if (v.getId() == R.id.bookcover_tip) {
			BallotDialog bd = new BallotDialog(this, mBid);
			bd.setCanceledOnTouchOutside(true);
			bd.startShow();

			try {
				MobclickAgent.onEvent(getContext(), "cover_ticket");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getTag() instanceof First_Chapter_Last) {
			// The latest-chapter title row carries this tag; the reader opens at its tid, after
			// canPreLoad has stored the book.
			if (canPreLoad()) {
				First_Chapter_Last last = (First_Chapter_Last) v.getTag();
				intentToReader(mBid, last.getTid(),
						mBook_Cover_Info == null ? null : mBook_Cover_Info.getCid());
			}
		} else if (v.getId() == R.id.xs8_news_table_item_txt_text1) {
			Intent intent = new Intent();
			intent.setClass(Xs8_News_Corver.this, Xs8_News_BookChapter.class);
			intent.putExtra("form_reader", false);
			// mBid is parsed as an int here, so a non-numeric id throws NumberFormatException.
			intent.putExtra("bid", Integer.parseInt(mBid));
			startActivity(intent);
			ActivityAnimation.animation_2in(Xs8_News_Corver.this);
		}

	}

	/**
	 * Returns true only when loaded cover info belongs to mBid; as a side effect it adds the book
	 * to the local store and saves the cover info, otherwise it shows the loading toast.
	 */
	private boolean canPreLoad() {
		boolean result = true;
		if (mBook_Cover_Info != null && mBook_Cover_Info.getBid().equals(mBid)) {
			DataCenterHelper.addBook(this, mBid);
			DataCenterHelper.updateBookInfo(this, mBid, mBook_Cover_Info);
		} else {
			result = false;
			ToastUtil.showToast("正在加载，请稍后重试");
		}
		return result;

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * First-load result handler: each error pre-increments the shared urlIndex and retries, so the
	 * first failure uses host_url[1]; with two hosts, the second failure reaches index 2 and ends
	 * in backUpError.
	 */
	HttpInterfaceListener mBookInfoListener1 = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			if (bean.isErr()) {
				UseBackUpUrl(++urlIndex);
			} else {
				mBook_Cover_Info = (Book_Cover_Info) bean;
				if (mBook_Cover_Info.getCid() != null
						&& mBook_Cover_Info.getTitle() != null
						&& mBook_Cover_Info.getBytes() != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							try {
								// Removes the loading view from content1 before the sections are
								// built into content.
								content1.setVisibility(View.GONE);
								content1.removeAllViews();
								addInner();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mLoadingView = control.getLoadingView_NoData(Xs8_News_Corver.this);
							errorEnter();
						}
					});
				}
			}
		}
	};

	@Override
	public void setUpView() {

	}

	public boolean isInit() {
		return isInit;
	}

	/**
	 * Must run on the main thread with mBook_Cover_Info set; it fills the header, reveals the
	 * hidden body and appends sections to content in a fixed order.
	 */
	@SuppressLint("SimpleDateFormat")
	public void addInner() {
		// When a cached Book exists its title and author were already shown, so the response
		// values are used only as a fallback.
		if (mBook == null){
			mTitleView.setText(mBook_Cover_Info.getTitle());
			mAurthView.setText(mBook_Cover_Info.getAuthor());
		}
		mBookStatusView.setVisibility(View.VISIBLE);
		mUpdateTime.setVisibility(View.VISIBLE);
		mAttrView.setText(mBook_Cover_Info.getCatename());
		mContentCountView.setText(mBook_Cover_Info.getBytes());
		mBookStatusView.setText(mBook_Cover_Info.getBookstatus());
		// The favorite icon and join button reflect whether the book is in the logged-in user's
		// local shelf.
		if(isLogined()){
			Book book = DataCenterHelper.getUserBooks(this, GeneralUtil.getUid(this), mBid);
				if (book != null) {
					setDrawableTop(R.drawable.bookdetail_favorite_select, mFavor,
							(int) (6 * WindowUtils.getScreenDestiny(getContext())));
					btn_begin_join
							.setBackgroundResource(R.drawable.btn_rect_round_border_solid);
					btn_begin_join.setTextColor(Color.parseColor("#999999"));
					btn_begin_join.setText(R.string.xs8_news_cover_readers_joined);
					mFavor.setText(R.string.xs8_news_cover_readers_favored);
				} else {
					setDrawableTop(R.drawable.bookdetail_favorite, mFavor,
							(int) (6 * WindowUtils.getScreenDestiny(getContext())));
					btn_begin_join.setBackgroundResource(R.drawable.btn_rect_round_border_stroke);
					mFavor.setText("收藏");
				}

		}
		// pubtime is in seconds and is scaled to milliseconds before formatting in the device time
		// zone; e.g. "1400000000" becomes 1400000000000 ms.
		long time = Long.valueOf(mBook_Cover_Info.getPubtime());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(Long.valueOf(time * 1000));
		Xs8_Application.firstTime = date;
		mUpdateTime.setText(date);

		// Only detaches the loading view on the laoding path; on the first-load path it lives in
		// content1, which the caller has already cleared.
		content.removeView(mLoadingView);

		View newChapterView = null;
		// The latest-chapter row is built only when the last_chapter JSON parses and has a tid.
		First_Chapter_Last last = FastJsonHelper.getObject(
				mBook_Cover_Info.getLast_chapter(), First_Chapter_Last.class);
		if (last != null && last.getTid() != null) {
			newChapterView = control
					.getTitleView(
							null,
							false,
							null,
							Custom_Ui_Control
									.getNormalColorString("最新章节: ", "#666666"),
							Custom_Ui_Control.getNormalColorString(
									last.getTitle(), "#997E11"));

			ImageView more = (ImageView) newChapterView
					.findViewById(R.id.xs8_news_table_item_cover_chapter);
			ImageView line = (ImageView) newChapterView
					.findViewById(R.id.xs8_news_table_item_cover_line);
			View img_center = newChapterView
					.findViewById(R.id.xs8_news_table_item_cover_line_center);
			View img_top = newChapterView.findViewById(R.id.xs8_news_table_item_cover_line_top);
			TextView cover = (TextView) newChapterView
					.findViewById(R.id.xs8_news_table_item_txt_text);
			TextView more_chapter = (TextView) newChapterView
					.findViewById(R.id.xs8_news_table_item_txt_text1);
			line.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			more_chapter.setVisibility(View.VISIBLE);
			img_top.setVisibility(View.VISIBLE);
			img_center.setVisibility(View.VISIBLE);
			// The tag makes onClick open the reader at this chapter, while the second text view's
			// id routes to the chapter list.
			cover.setTag(last);
			cover.setOnClickListener(this);
			more_chapter.setOnClickListener(this);
			
			// Header starts transparent here; onScrollChanged tints it as the user scrolls.
			bookhead=(RelativeLayout) findViewById(R.id.bookcover_head);
			bookhead.setBackgroundColor(getResources().getColor(R.color.translate));
			
			// The cached catalogue file is deleted when it disagrees with the server, i.e. the
			// last cached tid differs from the latest tid or the counts differ, e.g. chapter_num
			// 120 against 119 cached entries.
			File file = new File(PathUtils.getBookCataloguePath(mBid));
			try {
				if (file.exists()) {
					List<BookCatalogue> list = CatalogueAnalysis
							.analysisInfos(file);
					if (list != null
							&& list.size() > 0
							&& (!last.getTid().equals(
									list.get(list.size() - 1).getTid() + "") || mBook_Cover_Info
									.getChapter_num() != list.size())) {
						file.delete();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The latest-chapter row is nested in the intro only outside reader mode; both branches
		// turn every line-break variant into <br> for the styled text view.
		if (newChapterView != null && !isFromReader)
			content.addView(control
					.getTabItemV2(
							"书籍简介",
							false,
							0,
							false,
							control.getTextSpView(Custom_Ui_Control
									.getNormalColorString("书籍简介: ", "#666666")
									+ HX_Api.eregi_replace("(\r\n|\r|\n|\n\r)",
											"<br>", mBook_Cover_Info.getIntro())),
							newChapterView));
		else {
			content.addView(control.getTabItemV2(
					"书籍简介",
					false,
					0,
					false,
					control.getTextSpView(
							Custom_Ui_Control.getNormalColorString("书籍简介： ",
									"#666666")
									+ HX_Api.eregi_replace(
											"(\r\n|\r|\n|\n\r)", "<br>",
											mBook_Cover_Info.getIntro()))));
		}

		content.addView(control.getBookCoverFriends(null, this));

		// Comments arrive as nested JSON; a parse failure leaves the list null and the comment
		// section is skipped.
		Book_Cover_Info_Comment comment = FastJsonHelper.getObject(
				mBook_Cover_Info.getComment(), Book_Cover_Info_Comment.class);
		if (comment != null && comment.getList() != null
				&& !comment.getList().equals("")) {
			List<Book_Cover_Info_Comment_List> author_comments = null;
			try {
				author_comments = FastJsonHelper.getListObject(
						comment.getList(), Book_Cover_Info_Comment_List.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (author_comments != null && author_comments.size() > 0) {
				View view = control.getCorverTablaComment(author_comments,
						this, mBid);
				// The section title embeds the total comment count from the response, not the
				// number of rows shown.
				View tabItemV21 = control.getTabItemV21("最新评论(共"
						+ comment.getNum() + "条)",
						R.drawable.xs8_news_ic_cover_comment, false, view);
				content.addView(tabItemV21);
				TextView commentCount = (TextView) view
						.findViewById(R.id.xs8_news_table_item_comment_showall);
				commentCount.setOnClickListener(this);
				tabItemV21.findViewById(R.id.xs8_news_table_content_title)
						.setOnClickListener(this);
			}
		}

		// Author's other books appear only outside reader mode; each row is tagged with its bid so
		// onClick can switch books.
		if (mBook_Cover_Info.getAuthor_books() != null
				&& !mBook_Cover_Info.getAuthor_books().equals("") && !isFromReader) {
			List<Author_Books> author_books = FastJsonHelper.getListObject(
					mBook_Cover_Info.getAuthor_books(), Author_Books.class);
			if (author_books != null && author_books.size() > 0) {
				View[] mViews = new View[author_books.size()];
				for (int i = 0; i < author_books.size(); i++) {
					mViews[i] = control.getTitleView(null, true, null,
							Custom_Ui_Control.getGreenString(""),
							author_books.get(i).getTitle());
					mViews[i].setTag(new Custom_Ui_Tag_Bid(author_books.get(i)
							.getBid()));
					mViews[i].setOnClickListener(this);
				}
				content.addView(control.getBookCoverBookItem("作者其他书籍("
						+ author_books.size() + ")",
						R.drawable.xs8_news_bookcover_author, false, mViews));
			}
		}
		// Recommendations are added only for the build whose AppConfig.TAG equals this value, and
		// only when the list is non-empty.
		if (AppConfig.TAG==16711682&&(mBook_Cover_Info.getRecommend() != null&&!mBook_Cover_Info.getRecommend().isEmpty())) {
			List<Corver_recommend> recommendList = FastJsonHelper.getListObject(
					mBook_Cover_Info.getRecommend(), Corver_recommend.class);
			if(recommendList!=null&&recommendList.size()>0)content.addView(control.getCorverRecommend(this, recommendList));
		}
		// Reveals the body that initShow hid and gives the background container a solid color.
		findViewById(R.id.inner_corver).setVisibility(View.VISIBLE);
		findViewById(R.id.view_backgroup_color).setBackgroundColor(getResources().getColor(R.color.white));
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Places the drawable in the left compound slot, not the top; dp is subtracted in pixels from
	 * both intrinsic dimensions, so callers pass values already scaled by density.
	 */
	public void setDrawableTop(int Rid, Button btn, int dp) {
		Drawable drawable = getResources().getDrawable(Rid);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() - dp,
				drawable.getIntrinsicHeight() - dp);
		btn.setCompoundDrawables(drawable, null, null, null);
	}

	public void setDrawableTop(int Rid, Button btn) {
		// Fixed 50-pixel reduction, with no density scaling.
		setDrawableTop(Rid, btn, 50);
	}
	/**
	 * Index into host_url for the next backup attempt; reset in error() and onDestroy.
	 */
	private int urlIndex=0;
	
	/**
	 * Failure display for the laoding path and for exhausted backups: header fields show the
	 * unknown text, the backup index resets, and the loading view moves into content1 with a retry
	 * button that calls laoding after one second.
	 */
	public void error(){
        mAttrView.setText("未知");
        mContentCountView.setText("未知");
        mBookStatusView.setVisibility(View.GONE);
        mUpdateTime.setText("未知");
		urlIndex=0;//异常的时候将指数清零
		if(content1!=null){
			content1.removeAllViews();
			content1.setVisibility(View.VISIBLE);
		}
		if (mLoadingView == null) {
			mLoadingView = control.getLoadingView_NoNetWork(this);
		}

		// Clearing the old parent's children, siblings included, lets addView below succeed; it
		// throws if the view still has a parent.
		ViewGroup v = (ViewGroup) mLoadingView.getParent();
		if (v != null) {
			v.removeAllViewsInLayout();
		}
		content1.addView(mLoadingView);
		if (mLoadingView.findViewById(R.id.btn_network) != null) {
			final Button btn_network = (Button) mLoadingView
					.findViewById(R.id.btn_network);
			btn_network.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btn_network.setText(getResources().getString(
							R.string.laoding));
					new Handler().postDelayed(new Runnable() {
						public void run() {
							laoding();
						}
					}, 1000);

				}
			});
		}
	}
	
	/**
	 * Same display as error() for the first-load path, but urlIndex is kept and the button,
	 * relabeled to refresh, calls loadingEnter after one second.
	 */
	public void errorEnter(){
        mAttrView.setText("未知");
        mContentCountView.setText("未知");
        mBookStatusView.setVisibility(View.GONE);
        mUpdateTime.setText("未知");
		content1.removeAllViews();
		if (mLoadingView == null) {
			mLoadingView = control.getLoadingView_NoNetWork(this);
		}

		ViewGroup v = (ViewGroup) mLoadingView.getParent();
		if (v != null) {
			v.removeAllViewsInLayout();
		}
		content1.addView(mLoadingView);
		if (mLoadingView.findViewById(R.id.btn_network) != null) {
			final Button btn_network = (Button) mLoadingView
					.findViewById(R.id.btn_network);
			btn_network.setText(getResources().getString(R.string.btn_refresh));
			btn_network.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btn_network.setText(getResources().getString(
							R.string.laoding));
					new Handler().postDelayed(new Runnable() {
						public void run() {
							loadingEnter();
						}
					}, 1000);

				}
			});
		}
	}

	/**
	 * 执行异常
	 */
	private void backUpError() {
		// error() is posted through mHandler because this can be reached from a request callback.
		showText("数据请求异常");

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				error();
			}
		});
	}

	/**
	 * Points the global novel base URL at the chosen backup host, with quotes stripped, and reruns
	 * loadingEnter; a missing list or an index past its end ends in backUpError.
	 */
	private void UseBackUpUrl(int index) {
		if (host_url == null)
			backUpError();
		else {
			if (index < host_url.length) {
				// A static field, so the switched host also applies to other requests until
				// onDestroy restores it.
				UrlsUtil.URL_NOVEL = UrlsUtil.PRE_URL
						+ host_url[index].replace("\"", "");
				loadingEnter();
			} else {
				backUpError();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Restores the "novel" URL that UseBackUpUrl may have replaced and resets the retry index.
		urlIndex=0;
		UrlsUtil.reStoreUrlForKey("novel");
		super.onDestroy();
	}

	/**
	 * Code -1 and the server timeout code share one timeout message, while other errors show the
	 * server text; on success local data and button state change only if the page still shows the
	 * same book.
	 */
	HttpInterfaceListener addUserFaviritelistener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			AddFavorite addFavorite = (AddFavorite) bean;
			if (addFavorite.isErr()) {
				int err_code = addFavorite.getErr_code();
				if (err_code == -1
						|| err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					showText("数据请求超时");
				} else
					showText(addFavorite.getErr_msg());
			} else {
				showText("加入书架成功！");
				if (mBook_Cover_Info == null
						|| !mBook_Cover_Info.getBid().equals(mBid)) {
				} else {
					String uid = GeneralUtil.getUid(Xs8_News_Corver.this.getApplicationContext());
					// Stores the book, adds it to the shelf under the user and network shelf
					// index, and saves the cover info, so later local user-books lookups see it as
					// favorited.
					DataCenterHelper.addBook(Xs8_News_Corver.this,
							mBid);
					DataCenterHelper.addBookShelf(
							Xs8_News_Corver.this, mBid, uid,
							AppConfig.getBookShelfNetworkIndex());
					DataCenterHelper.updateBookInfo(Xs8_News_Corver.this,
							mBid, mBook_Cover_Info);
					setDrawableTop(R.drawable.bookdetail_favorite_select,
							mFavor,
							(int) (6 * WindowUtils.getScreenDestiny(getContext())));
					btn_begin_join
							.setBackgroundResource(R.drawable.btn_rect_round_border_solid);
					btn_begin_join.setTextColor(Color.parseColor("#999999"));
					btn_begin_join.setText(R.string.xs8_news_cover_readers_joined);
					mFavor.setText(R.string.xs8_news_cover_readers_favored);
					
					
					try {
						MobclickAgent.onEvent(getContext(),"cover_favor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			// Re-enabled after every result.
			mFavor.setClickable(true);
		}
	};

	/**
	 * Saves a fetched Book record to the local store on success and ignores errors.
	 */
	HttpInterfaceListener mGetBookInfoListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			if (!bean.isErr()) {
				Book _book = (Book) bean;
				DataCenterHelper.updateBookInfo(Xs8_News_Corver.this,
						_book.getBid(), _book);
			}
		}
	};

	HttpInterfaceListener delUserFavoritelistener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			DelFavorite delFavorite = (DelFavorite) bean;
			// Only the timeout codes show a message; other error codes give no feedback.
			if (delFavorite.isErr()) {
				int err_code = delFavorite.getErr_code();
				if (err_code == -1
						|| err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					showText("数据请求超时");
				}
			} else {
				if (mBook_Cover_Info == null
						|| !mBook_Cover_Info.getBid().equals(mBid)) {
				} else {
					DataCenterHelper.delFavBook(Xs8_News_Corver.this,
							mBid);
					setDrawableTop(R.drawable.bookdetail_favorite, mFavor,
							(int) (6 * WindowUtils.getScreenDestiny(getContext())));
					btn_begin_join
							.setBackgroundResource(R.drawable.btn_rect_round_border_stroke);
					btn_begin_join.setTextColor(getResources().getColor(
							R.color.red));
					btn_begin_join.setText(R.string.xs8_news_cover_readers_join);
					mFavor.setText("收藏");
					showText("取消收藏");
				}
			}
			mFavor.setClickable(true);

		}
	};

	
	/**
	 * Consumes the back key without calling super, returning to the main tab first when launched
	 * from the splash screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIntent != null && mIntent.equals("1")) {
				Intent intent = new Intent(this,
						MainTabActivity.class);
				startActivity(intent);
			}
			finish();
			ActivityAnimation.defaultAnimation(this);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

	/**
	 * Height of the background container, measured once on first layout; the header fade reaches
	 * full opacity at this scroll offset.
	 */
	int height = 0;

	/**
	 * The scroll listener is attached only after the first layout, so fades always use the
	 * measured height.
	 */
	private void initListeners() {
		final LinearLayout backgrou = (LinearLayout) findViewById(R.id.view_backgroup_color);
		ViewTreeObserver vto = backgrou.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// One-shot: removed on its first call so later layout passes do not reassign
				// height.
				backgrou.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				height = backgrou.getHeight();
				scrollView.setScrollViewListener(Xs8_News_Corver.this);

			}

		});

	}

	@Override
	public void onScrollChanged(ScrollChangeView scrollView, int x, int y,
			int oldx, int oldy) {
		// Header stays fully transparent at the top and, for 0 < y <= height, takes alpha
		// 255*y/height truncated, e.g. height 400 and y 100 give 63; past height the alpha is
		// fixed at 235.
		RelativeLayout bookhead = (RelativeLayout) findViewById(R.id.bookcover_head);
		bookhead.setVisibility(View.VISIBLE);
		if (AppConfig.TAG==16711681) {
			if (y <= 0) {
				bookhead.setBackgroundColor(Color.argb(0, 0xfe, 0x85, 0x70));
			} else if (y > 0 && y <= height) {
				float scale = (float) y / height;
				float alpha = (255 * scale);
				bookhead.setBackgroundColor(Color.argb((int) alpha, 0xfe, 0x85,
						0x70));
			} else {
				bookhead.setBackgroundColor(Color.argb(235, 0xfe, 0x85, 0x70));
			}
		}else if (AppConfig.TAG==16711682) {
			if (y <= 0) {
				bookhead.setBackgroundColor(Color.argb(0, 0x99, 0xcc, 0x84));
			} else if (y > 0 && y <= height) {
				float scale = (float) y / height;
				float alpha = (255 * scale);
				bookhead.setBackgroundColor(Color.argb((int) alpha, 0x99, 0xcc,
						0x84));
			} else {
				bookhead.setBackgroundColor(Color.argb(235, 0x99, 0xcc, 0x84));
			}
		}
	
	}

}
