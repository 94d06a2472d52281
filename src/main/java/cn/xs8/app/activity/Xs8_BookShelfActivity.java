/*
 * Shows the reader's bookshelf as one list and switches between the recent-reading list and
 * several shelves read from DataCenterHelper, using a dialog menu of shelf buttons. Each load goes
 * through setSelfData, which hands the list to the adapter and posts UPDATA_SHELF so MyHandler
 * redraws it. updateAdapter works out the current shelf by comparing the adapter's list object
 * with the shelf fields and reloads that shelf. An edit mode shows a top bar for check-all,
 * download and delete, and gives item clicks to the adapter; leaving it gives them back to
 * list01Listener. Fields such as bid, book_Info, is_BOOK_INFO and is_BOOK_NULL carry state from a
 * click to the dialog or network callback that finishes the action.
 */
package cn.xs8.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.BookShelfCase;
import cn.xs8.app.content.DelFavorite;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.HttpDownloadM;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.setting.GlobeSet;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.ui.MyListView;
import cn.xs8.app.ui.SpringDialog;
import cn.xs8.app.ui.adapter.BookRecentlyShelfAdapter;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 书架界面---编辑模式下事件都在onClick中处理，
 * 在此中设置编辑模式下不可点击item为“mBookRecentlyShelfAdapter.isChoice_mode_none()”
 * 单一点击封面下列表点击在mBookRecentlyShelfAdapter.onClickCover（）中处理，
 * 封面的传递用tag（）设置，点击解析判断
 * 
 */
public class Xs8_BookShelfActivity extends Xs8_BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the instance being
	 * destroyed.
	 */
	protected static Xs8_BookShelfActivity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private BookRecentlyShelfAdapter mBookRecentlyShelfAdapter;
	private TextView bookShelfName;
	private MyListView list01;
	/**
	 * mNavMenus holds the shelf selection buttons, cancel is the delete confirmation and downLoad
	 * is the download choice; all of their buttons send clicks to onClick.
	 */
	SpringDialog mNavMenus;
	Dialog cancel, downLoad;
	LinearLayout zuijin;
	/**
	 * bid is the id of the book last acted on and is read by toReader, which resets it to "" after
	 * it starts the reader; uid is read again in onCreate, onRestart, onResume and after a
	 * favorites sync, so shelf queries use the current login.
	 */
	private String bid, uid;// 电子书id
	// 当前点击封面对应的书籍
	private Book book_Info;
	// 设置管理类
	GlobeSet mSet;
	// 是否第一次使用书架菜单
	boolean isFirstUseBookself = false;
	// 近期阅读模块
	ArrayList<Book> zuijinBooks = new ArrayList<Book>();
	// 网络订阅书架
	ArrayList<Book> dingyueBooks = new ArrayList<Book>();
	// 网络移动书架
	ArrayList<Book> yidongBooks = new ArrayList<Book>();
	// 网络书架1
	ArrayList<Book> shujia1Books = new ArrayList<Book>();
	// 网络书架2
	ArrayList<Book> shujia2Books = new ArrayList<Book>();
	// 网络书架3
	ArrayList<Book> shujia3Books = new ArrayList<Book>();
	/**
	 * Set to true when the sync text on the empty-shelf placeholder is tapped, so
	 * getUserFavoriteListener switches to the network shelf after a successful sync; it is set
	 * back to false on error or after that switch.
	 */
	private boolean is_BOOK_NULL = false;
	/**
	 * True when the download dialog was opened from one item's toolbar, so the handlers download
	 * only book_Info; false when it was opened from edit mode, so they download every checked
	 * item.
	 */
	private boolean is_BOOK_INFO = false;
	private Book book;// 电子书info
	// 无书籍时显示的内容
	private View default_retrieval;
	// 更新书架
	private final static int UPDATA_SHELF = -252706815;
	/**
	 * Check states taken at the start of each delete.
	 */
	private SparseBooleanArray rec;

	/**
	 * Row view of the cover last tapped in normal mode; its toolbar buttons are bound to this
	 * activity.
	 */
	View view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static reference is set before super.onCreate, so it already points at this instance
		// while the base class sets itself up.
		activity = this;
		super.onCreate(savedInstanceState);
		mSet = GlobeSet.getInstance(this);
		// First-use flag from the settings; it decides whether the help overlay is shown and is
		// cleared the first time edit mode is opened with books present.
		isFirstUseBookself = mSet.isBookshelfFastUse();
		initLayout();
		uid = GeneralUtil.getUid(getApplicationContext());
		// 书架筛选（对话框）
		mNavMenus = new SpringDialog(this, R.style.readbookmenusty);
		mNavMenus.setContentView(R.layout.xs8_bookself_dialog_byselect_bookself);
		mNavMenus.setCancelable(true);
		mNavMenus.setCanceledOnTouchOutside(true);
		bookShelfName = (TextView) findViewById(R.id.bookself_name);
		findViewById(R.id.bookself_selecter).setOnClickListener(this);
		findViewById(R.id.top_nav_bookoperating).setOnClickListener(this);
		findViewById(R.id.top_nav_bookoperating_cancle).setOnClickListener(
				this);
		findViewById(R.id.top_nav_bookoperating_updata).setOnClickListener(
				this);
		findViewById(R.id.top_nav_bookoperating_checkall).setOnClickListener(
				this);
		findViewById(R.id.top_nav_bookoperating_del).setOnClickListener(this);
		mNavMenus.findViewById(R.id.bookself_zuijin_btn).setOnClickListener(
				this);
		mNavMenus.findViewById(R.id.bookself_dingyue_btn).setOnClickListener(
				this);
		mNavMenus.findViewById(R.id.bookself_yidong_btn).setOnClickListener(
				this);
		mNavMenus.findViewById(R.id.bookself_shujia1_btn).setOnClickListener(
				this);
		mNavMenus.findViewById(R.id.bookself_shujia2_btn).setOnClickListener(
				this);
		mNavMenus.findViewById(R.id.bookself_shujia3_btn).setOnClickListener(
				this);
		mNavMenus.setLayout(getWindowManager(), getWindow(), null,
				findViewById(R.id.bookself_operating_content));

		// Order matters: initlist needs zuijin from initLayout, and getBook needs the adapter from
		// initlist, default_retrieval from initLayout, and mNavMenus for the shelf label.
		initlist();
		getBook();

		// 删除选中小说的确认对话框
		cancel = new Dialog(this);
		cancel.setContentView(R.layout.xs8_bookself_dialog_bydel);
		cancel.setTitle("删除？");
		cancel.setCancelable(true);
		cancel.setCanceledOnTouchOutside(false);
		cancel.findViewById(R.id.dialog_btn_del_net).setOnClickListener(this);
		cancel.findViewById(R.id.dialog_btn_del_net_ant_loc).setOnClickListener(
				this);
		cancel.findViewById(R.id.dialog_ben_del_cancle).setOnClickListener(
				this);
		// 小说下载
		downLoad = new Dialog(this);
		downLoad.setContentView(R.layout.xs8_bookshelf_dialog_bydownload);
		downLoad.setTitle("下载？");
		downLoad.setCancelable(true);
		downLoad.setCanceledOnTouchOutside(false);
		downLoad.findViewById(R.id.dialog_ben_download_free).setOnClickListener(
				this);
		downLoad.findViewById(R.id.dialog_ben_download_with_vip)
				.setOnClickListener(this);
		downLoad.findViewById(R.id.dialog_ben_download_cancle)
				.setOnClickListener(this);
		findViewById(R.id.bookself_toshop).setOnClickListener(this);
	}

	/**
	 * 获取数据 Helper
	 */
	private void getBook() {
		// 近期阅读模块
		zuijinBooks = DataCenterHelper.getAllBookByLastRead(this);
		// On null or empty results only the placeholder is shown, and setSelfData is skipped, so
		// the adapter keeps whatever data it already had.
		if (zuijinBooks == null || zuijinBooks.size() == 0) {
			 booksIsNull();
		} else {
			default_retrieval.setVisibility(View.GONE);
			setSelfData(zuijinBooks);
		}
		// The shelf label takes the text of the recent-reading menu button, so the label always
		// matches the menu wording.
		Button zuijin = (Button) mNavMenus.findViewById(R.id.bookself_zuijin_btn);
		bookShelfName.setText(zuijin.getText());
		mNavMenus.dismiss();
	}

	@Override
	protected void onRestart() {
		uid = GeneralUtil.getUid(getApplicationContext());
		// 从阅读界面回退后
		findViewById(R.id.bookself_operating_content_edit).setVisibility(
				View.GONE);
		findViewById(R.id.bookself_operating_content_nomal).setVisibility(
				View.VISIBLE);
		// Coming back from another screen always leaves edit mode: the normal choice mode is
		// restored and item clicks go back to list01Listener.
		mBookRecentlyShelfAdapter.setChoseMode(251658242);
		list01.setOnItemClickListener(list01Listener);
		// The first visible position is saved before updateAdapter swaps in new data and is
		// restored afterwards, so the scroll position survives the reload.
		int position = list01.getFirstVisiblePosition();
		updateAdapter();
		list01.setSelection(position);
		super.onRestart();
	}

	/**
	 * 获取控件
	 */
	private void initLayout() {
		zuijin = (LinearLayout) findViewById(R.id.zuijin);
		default_retrieval = findViewById(R.id.bookfshelf_nobook_content);
	}

	@Override
	public void onClick(View v) {
		// Every click goes through one if/else chain for the top bar, then a second chain for the
		// menu, dialog and toolbar buttons, and finally the normal-mode cover block at the end,
		// which runs for any view.
		super.onClick(v);
		int id = v.getId();
		// 点击顶部阅读模块出现的下拉菜单
		if (id == R.id.bookself_selecter) {
			if (!mNavMenus.isShowing()) {
				mNavMenus.show();
			}
		} else if (id == R.id.top_nav_bookoperating_checkall) {
			// 编辑模式下：顶部全选点击事件
			CheckBox myBox = (CheckBox) findViewById(R.id.top_nav_bookoperating_checkall);
			// CheckBox has already toggled its state when the click listener runs, so isChecked
			// gives the new state.
			if (myBox.isChecked()) {
				mBookRecentlyShelfAdapter.allCheck();
			} else {
				mBookRecentlyShelfAdapter.clearCheck();
			}

		} else if (id == R.id.top_nav_bookoperating_updata) {
			// 新书上架编辑模式下——下载模块事件
			if (zuijin.getVisibility() == View.VISIBLE) {
				SparseBooleanArray rec = mBookRecentlyShelfAdapter
						.getCheckStates();
				for (int i = 0; rec.size() > i; i++) {
					if (rec.valueAt(i)) {
						downLoad.show();
						is_BOOK_INFO = false;
						return;
					}
				}
				showText("请选择要下载的小说！");
			}
		} else if (id == R.id.top_nav_bookoperating_del) {
			// 新书上架编辑模式下——删除模块事件
			SparseBooleanArray rec = mBookRecentlyShelfAdapter.getCheckStates();
			for (int i = 0; rec.size() > i; i++) {
				if (rec.valueAt(i)) {
					cancel.show();
					return;
				}
			}
			showText("请选择要删除的小说！");
		} else if (id == R.id.top_nav_bookoperating_cancle) {
			// 编辑模式下——取消模块事件
			findViewById(R.id.bookself_operating_content_edit).setVisibility(
					View.GONE);
			findViewById(R.id.bookself_operating_content_nomal).setVisibility(
					View.VISIBLE);
			// Item clicks go back to list01Listener only when the list module is visible;
			// otherwise the listener set for edit mode stays.
			if (zuijin.getVisibility() == View.VISIBLE) {
				mBookRecentlyShelfAdapter.setChoseMode(251658242);
				list01.setOnItemClickListener(list01Listener);
			}
		}
		// 点击新书上架编辑模式出现的编辑模式下的全选、删除、下载模块
		if (id == R.id.top_nav_bookoperating) {
			if (zuijin.getVisibility() == View.VISIBLE) {
				if (mBookRecentlyShelfAdapter.getCount() == 0) {
					showText("无图书可供操作！");
				} else {
					findViewById(R.id.bookself_operating_content_edit)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.bookself_operating_content_nomal)
							.setVisibility(View.GONE);
					mBookRecentlyShelfAdapter.setChoseMode(251658241);
					list01.setOnItemClickListener(mBookRecentlyShelfAdapter);
				}
			}
			// The help overlay is hidden once and the cleared flag is saved in the settings, so it
			// is not shown again on later resumes.
			if (mBookRecentlyShelfAdapter.getCount() != 0 && isFirstUseBookself) {
				findViewById(R.id.inner_help_bookshelf).setVisibility(
						View.GONE);
				isFirstUseBookself = false;
				mSet.setBookshelfFastUse(false);
			}
		} else if (id == R.id.bookself_zuijin_btn) {
			list01.setnotRefreshable(false);
			zuijinBooks = DataCenterHelper.getAllBookByLastRead(this);
			// Unlike getBook, this branch calls setSelfData even when the query returned null or
			// an empty list.
			if (zuijinBooks == null || zuijinBooks.size() == 0) {
				 booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
			}
			setSelfData(zuijinBooks);
			Button zuijin = (Button) mNavMenus.findViewById(R.id.bookself_zuijin_btn);
			bookShelfName.setText(zuijin.getText());
			mNavMenus.dismiss();
		} else if (id == R.id.bookself_dingyue_btn) {
			// Each network-shelf button follows the same pattern: query getBookShelf with a shelf
			// key and uid, show the placeholder when the result is empty, otherwise show the list
			// and, if logged in, install the pull-to-refresh sync through updateUserFavorite; the
			// label is then taken from the pressed button.
			dingyueBooks = DataCenterHelper.getBookShelf(getApplicationContext(), "998",
					uid);
			if (dingyueBooks == null || dingyueBooks.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(dingyueBooks);
			Button dingyue = (Button) mNavMenus.findViewById(R.id.bookself_dingyue_btn);
			bookShelfName.setText(dingyue.getText());
			mNavMenus.dismiss();
		} else if (id == R.id.bookself_yidong_btn) {
			yidongBooks = DataCenterHelper.getBookShelf(getApplicationContext(),
					AppConfig.getBookShelfNetworkIndex(), uid);
			if (yidongBooks == null || yidongBooks.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(yidongBooks);
			Button yidong = (Button) mNavMenus.findViewById(R.id.bookself_yidong_btn);
			bookShelfName.setText(yidong.getText());
			mNavMenus.dismiss();
		} else if (id == R.id.bookself_shujia1_btn) {
			shujia1Books = DataCenterHelper.getBookShelf(getApplicationContext(), "1",
					uid);
			if (shujia1Books == null || shujia1Books.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(shujia1Books);
			Button shujia1 = (Button) mNavMenus.findViewById(R.id.bookself_shujia1_btn);
			bookShelfName.setText(shujia1.getText());
			mNavMenus.dismiss();
		} else if (id == R.id.bookself_shujia2_btn) {
			shujia2Books = DataCenterHelper.getBookShelf(getApplicationContext(), "2",
					uid);
			if (shujia2Books == null || shujia2Books.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(shujia2Books);
			Button shujia2 = (Button) mNavMenus.findViewById(R.id.bookself_shujia2_btn);
			bookShelfName.setText(shujia2.getText());
			mNavMenus.dismiss();
		} else if (id == R.id.bookself_shujia3_btn) {
			shujia3Books = DataCenterHelper.getBookShelf(getApplicationContext(), "3",
					uid);
			if (shujia3Books == null || shujia3Books.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(shujia3Books);
			Button shujia3 = (Button) mNavMenus.findViewById(R.id.bookself_shujia3_btn);
			bookShelfName.setText(shujia3.getText());
			mNavMenus.dismiss();
		} else if (id == R.id.dialog_btn_del_net) {
			// 删除弹窗删除内容事件
			delNetBooksContent();
			updateAdapter();
			list01.setOnItemClickListener(list01Listener);
		} else if (id == R.id.dialog_btn_del_net_ant_loc) {
			// Local-only delete followed by the same reload and listener restore.
			delBooksContent();
			updateAdapter();
			list01.setOnItemClickListener(list01Listener);
		} else if (id == R.id.dialog_ben_del_cancle) {
			mBookRecentlyShelfAdapter.setChoseMode(251658242);
			findViewById(R.id.bookself_operating_content_edit).setVisibility(
					View.GONE);
			findViewById(R.id.bookself_operating_content_nomal).setVisibility(
					View.VISIBLE);
			cancel.dismiss();
			list01.setOnItemClickListener(list01Listener);
		} else if (id == R.id.bookself_toshop) {
			intentToWeb(AppConfig.getBookShopIndex());
		} else if (id == R.id.dialog_ben_download_free) {
			// 下载弹窗下载内容事件
			if (is_BOOK_INFO) {
				if (Network.IsHaveInternet(getApplicationContext())) {
					is_BOOK_INFO = false;
					Toast.makeText(getApplicationContext(), "后台下载中，请稍等片刻！",
							Toast.LENGTH_SHORT).show();
					DataCenterHelper.addDownLoadBook(getApplicationContext(),
							book_Info.getBid(), 0, 0);
					HttpDownloadM.downLoadBook(book_Info.getBid(), 15794177);
				} else {
					Toast.makeText(getApplicationContext(), "请先联网再操作！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (Network.IsHaveInternet(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "后台下载中，请稍等片刻！",
							Toast.LENGTH_SHORT).show();
					SparseBooleanArray rec = mBookRecentlyShelfAdapter
							.getCheckStates();
					// Scans adapter positions 0 to getCount()-1. SparseBooleanArray.get returns
					// false for keys that are missing, so unchecked or untouched rows are skipped.
					// bid ends up holding the last checked book's id.
					for (int i = 0; i < mBookRecentlyShelfAdapter.getCount(); i++) {
						if (rec.get(i)) {
							Book book = (Book) mBookRecentlyShelfAdapter
									.getItem(i);
							bid = book.getBid();
							DataCenterHelper.addDownLoadBook(
									getApplicationContext(), bid, 0, 0);
							HttpDownloadM.downLoadBook(bid, 15794177);
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "请先联网再操作！",
							Toast.LENGTH_SHORT).show();
				}
				// Edit mode is left whether or not the device was online.
				mBookRecentlyShelfAdapter.setChoseMode(251658242);
				findViewById(R.id.bookself_operating_content_edit)
						.setVisibility(View.GONE);
				findViewById(R.id.bookself_operating_content_nomal)
						.setVisibility(View.VISIBLE);
			}
			downLoad.dismiss();
			list01.setOnItemClickListener(list01Listener);
			updateAdapter();

		} else if (id == R.id.dialog_ben_download_with_vip) {
			// 下载弹窗vip事件
			downLoad.dismiss();
			// Logged-in users get a confirmation dialog from the base class, handled by
			// downloadPosListener and downloadNegListener. Guests are sent to login and edit mode
			// is dropped at once.
			if (uid != null) {
				showDialog(this, "下载提示：", getString(R.string.app_exist),
						"确定", downloadPosListener, "取消", downloadNegListener,
						true);
			} else {
				Toast.makeText(this, "请登录后操作", Toast.LENGTH_SHORT).show();
				ActivityM.toLoginFloat(this, null);
				ActivityAnimation.defaultAnimation(this);
				mBookRecentlyShelfAdapter.setChoseMode(251658242);
				findViewById(R.id.bookself_operating_content_edit)
						.setVisibility(View.GONE);
				findViewById(R.id.bookself_operating_content_nomal)
						.setVisibility(View.VISIBLE);
				list01.setOnItemClickListener(list01Listener);
				updateAdapter();
			}
		} else if (id == R.id.dialog_ben_download_cancle) {
			downLoad.dismiss();
			mBookRecentlyShelfAdapter.setChoseMode(251658242);
			findViewById(R.id.bookself_operating_content_edit).setVisibility(
					View.GONE);
			findViewById(R.id.bookself_operating_content_nomal).setVisibility(
					View.VISIBLE);
			list01.setOnItemClickListener(list01Listener);
		} else if (id == R.id.bookself_item_to_cover) {// 点击弹窗封面
			if (Network.IsHaveInternet(this)) {
				ActivityAnimation.animation_ToChapter(this);
			} else {
				ToastUtil.showToast(this,
						getString(R.string.toast_please_opennet),
						Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.bookself_item_to_comment_reward) {
			// 点击弹窗评论打赏
			if (Network.IsHaveInternet(this)) {
				ActivityAnimation.animation_ToChapter(this);
			} else {
				ToastUtil.showToast(this,
						getString(R.string.toast_please_opennet),
						Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.bookself_item_download) {// 点击弹窗下载
			// is_BOOK_INFO is set after show(), but before any dialog button can be pressed, so
			// the handlers use book_Info.
			downLoad.show();
			is_BOOK_INFO = true;
		} else if (id == R.id.bookself_item_to_catalogue) {
			// 点击弹窗目录
			bid = book_Info.getBid();
			ActivityM.toBookChapter(this, bid);
			ActivityAnimation.animation_ToChapter(this);
		}
		// Runs after both chains for every click while the adapter is not in edit mode. It reacts
		// only to views tagged with the adapter's setTag holder.
		if (mBookRecentlyShelfAdapter.isChoice_mode_none()) {
			// 普通模式中的点击事件响应
			if (v.getTag() != null
					&& v.getTag() instanceof BookRecentlyShelfAdapter.setTag) {
				BookRecentlyShelfAdapter.setTag tag = (BookRecentlyShelfAdapter.setTag) v.getTag();
				view = tag.convertView;
				book_Info = tag.book;
				// Sends true to onClickCover when the row's toolbar is not visible, and false when
				// it is. For example, a GONE toolbar gives onClickCover(book, true). The four
				// toolbar buttons are bound again on every cover tap because row views are reused.
				if (tag.convertView.findViewById(R.id.bookself_item_toolbar) != null) {
					View mView = view.findViewById(R.id.bookself_item_toolbar);
					mBookRecentlyShelfAdapter.onClickCover(book_Info,
							mView.getVisibility() == View.VISIBLE ? false
									: true);
					view.findViewById(R.id.bookself_item_to_cover)
							.setOnClickListener(Xs8_BookShelfActivity.this);
					view.findViewById(R.id.bookself_item_to_catalogue)
							.setOnClickListener(Xs8_BookShelfActivity.this);
					view.findViewById(R.id.bookself_item_to_comment_reward)
							.setOnClickListener(Xs8_BookShelfActivity.this);
					view.findViewById(R.id.bookself_item_download)
							.setOnClickListener(Xs8_BookShelfActivity.this);
				}
			}
		}
	}

	// 其他类别没有书籍
	private void booksIsNull() {
		// Hides the list, shows the placeholder and attaches a new click listener to its sync text
		// each time an empty shelf is shown.
		if (list01.getVisibility() == View.VISIBLE) {
			list01.setVisibility(View.GONE);
		}
		default_retrieval.setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.bookself_updateshujia);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_BOOK_NULL = true;
				// A local uid read fresh at tap time, hiding the field, so login state is checked
				// at the moment of the tap.
				String uid = GeneralUtil.getUid(Xs8_BookShelfActivity.this);
				if (uid == null) {
					ActivityM.toLoginFloat(Xs8_BookShelfActivity.this, null);
					ActivityAnimation.defaultAnimation(Xs8_BookShelfActivity.this);
				} else {
					if (Network.IsHaveInternet(Xs8_BookShelfActivity.this)) {
						/** 获取用户收藏夹列表 */
						new HttpInterfaceTask(Xs8_BookShelfActivity.this, getUserFavoriteListener)
								.setMessage("加载网络收藏书架中...")
								.execute(
										new String[] {
												HttpInterface.TASK_USER_FAVORITE_GET_STRING,
												uid });
					} else {
						showText(getString(R.string.toast_please_opennet));
					}
				}
			}
		});
	}

	/** 下载的点击事件 - 确定 */
	DialogInterface.OnClickListener downloadPosListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// VIP confirmation. Books where isPunchBook() is true are recorded with flags 1,1 and
			// the download code 15794179; all other books use 1,0 and 15794178. Here is_BOOK_INFO
			// is reset before the network check, so an offline attempt does not stay in
			// single-book mode.
			if (is_BOOK_INFO) {
				is_BOOK_INFO = false;
				if (Network.IsHaveInternet(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "后台下载中，请稍等片刻！",
							Toast.LENGTH_SHORT).show();
					if (book_Info.isPunchBook()) {
						DataCenterHelper.addDownLoadBook(Xs8_BookShelfActivity.this,
								book_Info.getBid(), 1, 1);
						HttpDownloadM.downLoadBook(book_Info.getBid(), 15794179);
						
					} else {
						DataCenterHelper.addDownLoadBook(Xs8_BookShelfActivity.this,
								book_Info.getBid(), 1, 0);
						HttpDownloadM.downLoadBook(book_Info.getBid(), 15794178);
					}
				} else {
					Toast.makeText(getApplicationContext(), "请先联网再操作！",
							Toast.LENGTH_SHORT).show();
				}
				mBookRecentlyShelfAdapter.setChoseMode(251658242);
				findViewById(R.id.bookself_operating_content_edit)
						.setVisibility(View.GONE);
				findViewById(R.id.bookself_operating_content_nomal)
						.setVisibility(View.VISIBLE);
				list01.setOnItemClickListener(list01Listener);
				updateAdapter();
			} else {
				if (Network.IsHaveInternet(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "后台下载中，请稍等片刻！",
							Toast.LENGTH_SHORT).show();
					SparseBooleanArray rec = mBookRecentlyShelfAdapter
							.getCheckStates();
					// Batch VIP path: the same position scan as the free download, with the same
					// per-book choice of flags and download code.
					for (int i = 0; i < mBookRecentlyShelfAdapter.getCount(); i++) {
						if (rec.get(i)) {
							Book book = (Book) mBookRecentlyShelfAdapter
									.getItem(i);
							bid = book.getBid();
							if (book.isPunchBook()) {
								DataCenterHelper.addDownLoadBook(
										Xs8_BookShelfActivity.this, bid, 1, 1);
								HttpDownloadM.downLoadBook(bid, 15794179);
							} else {
								DataCenterHelper.addDownLoadBook(
										Xs8_BookShelfActivity.this, bid, 1, 0);
								HttpDownloadM.downLoadBook(bid, 15794178);
							}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "请先联网再操作！",
							Toast.LENGTH_SHORT).show();
				}
				mBookRecentlyShelfAdapter.setChoseMode(251658242);
				findViewById(R.id.bookself_operating_content_edit)
						.setVisibility(View.GONE);
				findViewById(R.id.bookself_operating_content_nomal)
						.setVisibility(View.VISIBLE);
				list01.setOnItemClickListener(list01Listener);
				updateAdapter();
			}
		}
	};
	/** 下载的点击事件 - 取消 */
	DialogInterface.OnClickListener downloadNegListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancelling the VIP confirmation leaves edit mode and reloads the shelf without
			// downloading anything.
			mBookRecentlyShelfAdapter.setChoseMode(251658242);
			findViewById(R.id.bookself_operating_content_edit).setVisibility(
					View.GONE);
			findViewById(R.id.bookself_operating_content_nomal).setVisibility(
					View.VISIBLE);
			list01.setOnItemClickListener(list01Listener);
			updateAdapter();
		}
	};
	/**
	 * 删除系统数据库书籍内容
	 */
	private void delBooksContent() {
		// Checked books are collected first, and delData runs in a second loop, so the position
		// scan with getItem finishes before the adapter list is changed.
		ArrayList<Book> books = new ArrayList<Book>();
		rec = mBookRecentlyShelfAdapter.getCheckStates();
		for (int j = 0; j < mBookRecentlyShelfAdapter.getCount(); j++) {
			if (rec.get(j)) {
				books.add((Book) mBookRecentlyShelfAdapter.getItem(j));
			}
		}
		for (int k = 0; k < books.size(); k++) {
			book = books.get(k);
			bid = book.getBid();
			mBookRecentlyShelfAdapter.notifyDataSetChanged();
			mBookRecentlyShelfAdapter.delData(books.get(k));
		}
		// delBook returns the message that is shown to the user.
		String msg = DataCenterHelper.delBook(this, books);
		showText(msg);
		mBookRecentlyShelfAdapter.setChoseMode(251658242);
		findViewById(R.id.bookself_operating_content_edit).setVisibility(
				View.GONE);
		findViewById(R.id.bookself_operating_content_nomal).setVisibility(
				View.VISIBLE);
		cancel.dismiss();
	}

	/**
	 * 删除系统数据库和网络收藏夹书籍内容
	 */
	private void delNetBooksContent() {
		List<Book> books = new ArrayList<Book>();
		// Builds a comma-joined id list for the server. For example, ids 12 and 34 give "12,34,"
		// and then "12,34". The length check keeps an empty selection from calling
		// deleteCharAt(-1).
		StringBuffer sb = new StringBuffer();
		rec = mBookRecentlyShelfAdapter.getCheckStates();
		for (int j = 0; j < mBookRecentlyShelfAdapter.getCount(); j++) {
			if (rec.get(j)) {
				books.add((Book) mBookRecentlyShelfAdapter.getItem(j));
			}
		}
		for (int k = 0; k < books.size(); k++) {
			book = books.get(k);
			bid = book.getBid();
			mBookRecentlyShelfAdapter.notifyDataSetChanged();
			mBookRecentlyShelfAdapter.delData(books.get(k));
			sb.append(bid);
			sb.append(",");
		}
		// The local delete happens before the network check, so offline the books still disappear
		// locally while the server favorites stay as they were.
		showText(DataCenterHelper.delBook(this, books));
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		String bids = sb.toString();
		// 删除网络收藏夹书籍
		if (Network.IsHaveInternet(this)) {
			// The result goes to delUserFavoritelistener, which reports only timeouts.
			new HttpInterfaceTask(this, delUserFavoritelistener).execute(
					new String[] { HttpInterface.TASK_USER_FAVORITE_DEL_STRING,
							uid, bids });
		} else {
			showText("请联网再操作！");
		}
		mBookRecentlyShelfAdapter.setChoseMode(251658242);
		findViewById(R.id.bookself_operating_content_edit).setVisibility(
				View.GONE);
		findViewById(R.id.bookself_operating_content_nomal).setVisibility(
				View.VISIBLE);
		cancel.dismiss();
	}

	/** 小说列表listview、条目点击事件 */
	AdapterView.OnItemClickListener list01Listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position includes MyListView header rows. For example, with one header a tap on
			// position 3 maps to adapter item 2.
			Book book = (Book) mBookRecentlyShelfAdapter
					.getItem(position - list01.getHeaderViewsCount());
			bid = book.getBid();
			// Books flagged as updated first fetch the chapter list when online, and
			// getBookBookDirectoryListener then calls toReader; offline, or with no update, the
			// reader opens straight away.
			if (book.ismIsUpdate()) {
				if (Network.IsHaveInternet(getApplicationContext())) {
					new HttpInterfaceTask(Xs8_BookShelfActivity.this,
							getBookBookDirectoryListener)
							.setMessage("正在加载，请稍等...")
							.execute(
									new String[] {
											HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING,
											book.getBid() });
				} else {
					toReader();
				}
			} else {
				toReader();
			}
		}
	};

	/**
	 * 书籍列表
	 */
	private void initlist() {
		zuijin.setVisibility(View.VISIBLE);
		list01 = (MyListView) findViewById(R.id.list_1);
		list01.setVisibility(View.VISIBLE);
		// The adapter is given the list and the check-box id used for edit-mode selection; item
		// clicks start with the normal-mode listener.
		mBookRecentlyShelfAdapter = new BookRecentlyShelfAdapter(
				this, list01, R.id.bookself_list_item_check_box);
		list01.setAdapter(mBookRecentlyShelfAdapter);
		list01.setOnItemClickListener(list01Listener);

	}

	/** 更新书架中用户的收藏夹列表 */
	private void updateUserFavorite() {
		// Replaces the list's refresh listener. Each pull fetches favorites when online and logged
		// in; offline the refresh animation is closed at once.
		list01.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (Network.IsHaveInternet(getApplicationContext())) {
					if (uid == null) {
						showText("请登录!");
					} else {
						new HttpInterfaceTask(
								Xs8_BookShelfActivity.this,
								getUserFavoriteListener)
								.execute(new String[] {
										HttpInterface.TASK_USER_FAVORITE_GET_STRING,
										uid });
					}
				} else {
					showText("请联网再试");
					list01.onRefreshComplete();// 关闭加载...这四个字
				}
			}
		});
	}

	/** 获取用户的收藏夹列表回调listener */
	protected HttpInterfaceListener getUserFavoriteListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			// The bean is cast to BookShelfCase without a check. On error, -1 and
			// CODE_TIMEOUT_ONSER show a timeout toast and any other code shows nothing.
			BookShelfCase bookShelfCase = (BookShelfCase) bean;
			if (bookShelfCase.isErr()) {
				is_BOOK_NULL = false;
				int err_code = bookShelfCase.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					showText("连接超时");
				}
			} else {
				showText("同步书架成功！");
				uid = GeneralUtil.getUid(getApplicationContext());
				// After a sync started from the empty placeholder, the view switches to the
				// network shelf given by AppConfig.getBookShelfNetworkIndex(); a sync from
				// pull-to-refresh only reloads the current shelf.
				if (is_BOOK_NULL) {
					yidongBooks = DataCenterHelper.getBookShelf(getApplicationContext(),
							AppConfig.getBookShelfNetworkIndex(), uid);

					if (yidongBooks == null || yidongBooks.size() == 0) {
						booksIsNull();
					} else {
						list01.setVisibility(View.VISIBLE);
						default_retrieval.setVisibility(View.GONE);
						if (uid == null) {
							showText("请登录再下拉刷新书架！");
						} else {
							updateUserFavorite();
						}
					}
					setSelfData(yidongBooks);
					Button yidong = (Button) mNavMenus
							.findViewById(R.id.bookself_yidong_btn);
					bookShelfName.setText(yidong.getText());
					mNavMenus.dismiss();
					is_BOOK_NULL = false;
				} else {
					updateAdapter();
				}
			}
			/** 停止下拉刷新的动画 */
			list01.onRefreshComplete();

		}
	};

	/** 更新书籍数据 */
	private void updateAdapter() {
		/** 如果查询类型为近期阅读 */
		if (mBookRecentlyShelfAdapter.getData() == zuijinBooks) {
			zuijinBooks = DataCenterHelper.getAllBookByLastRead(this);
			if (zuijinBooks == null || zuijinBooks.size() == 0) {
				booksIsNull();
			} else {
				default_retrieval.setVisibility(View.GONE);
			}
			setSelfData(zuijinBooks);
		} else if (mBookRecentlyShelfAdapter.getData() == dingyueBooks) {
			// 更改后列表为订阅书籍
			dingyueBooks = DataCenterHelper.getBookShelf(getApplicationContext(), "998",
					uid);
			if (dingyueBooks == null || dingyueBooks.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(dingyueBooks);
		} else if (mBookRecentlyShelfAdapter.getData() == yidongBooks) {
			// 更改后列表为移动云
			yidongBooks = DataCenterHelper.getBookShelf(getApplicationContext(),
					AppConfig.getBookShelfNetworkIndex(), uid);
			if (yidongBooks == null || yidongBooks.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(yidongBooks);
		} else if (mBookRecentlyShelfAdapter.getData() == shujia1Books) {
			// 更改后列表为书架1
			shujia1Books = DataCenterHelper.getBookShelf(getApplicationContext(), "1",
					uid);
			if (shujia1Books == null || shujia1Books.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(shujia1Books);
		} else if (mBookRecentlyShelfAdapter.getData() == shujia2Books) {
			// 更改后列表为书架2
			shujia2Books = DataCenterHelper.getBookShelf(getApplicationContext(), "2",
					uid);
			if (shujia2Books == null || shujia2Books.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(shujia2Books);
		} else if (mBookRecentlyShelfAdapter.getData() == shujia3Books) {
			// 更改后列表为书架3
			shujia3Books = DataCenterHelper.getBookShelf(getApplicationContext(), "3",
					uid);
			if (shujia3Books == null || shujia3Books.size() == 0) {
				booksIsNull();
			} else {
				list01.setVisibility(View.VISIBLE);
				default_retrieval.setVisibility(View.GONE);
				if (uid == null) {
					showText("请登录再下拉刷新书架！");
				} else {
					updateUserFavorite();
				}
			}
			setSelfData(shujia3Books);
		}
	}

	/** 获取图书目录-回调listener */
	HttpInterfaceListener getBookBookDirectoryListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			// Error -1 or CODE_TIMEOUT_ONSER shows a timeout toast, and -2 shows a missing-SD-card
			// toast; success continues into toReader, which finds the catalogue file.
			BeanParent baseIdParent = bean;
			if (baseIdParent.isErr()) {
				int err_code = baseIdParent.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					showText("连接超时");
				}
				if (err_code == -2) {
					showText("sd卡不存在");
				}
			} else {
				toReader();
			}
		}
	};

	/** 从书架进入阅读 */
	private void toReader() {
		// The catalogue file under PathUtils decides the path: when it is missing, the chapter
		// list is fetched (online with an SD card), and the callback runs toReader again; when it
		// exists, the book is opened from the database record.
		String path = PathUtils.getBookCataloguePath(bid);
		File file = new File(path);
		if (!file.exists()) {
			if (Network.IsHaveInternet(this)) {
				if (FileUtil.hasSdcard()) {
					new HttpInterfaceTask(this, getBookBookDirectoryListener)
							.execute(new String[] {
									HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING,
									bid });
				} else {
					showText("请插入SD卡");
				}
			} else {
				showText("请联网将图书下载到本地");
			}
		} else {
			Book book = DataCenterHelper.getBook(getApplicationContext(), bid);
			if (book != null) {
				// A null, "" or "0" read position is replaced by
				// String.valueOf(Integer.MAX_VALUE), which is "2147483647", and mLastRead is set
				// to "0", so the parse below always gets digits.
				if (book.getmReadText() == null
						|| book.getmReadText().equals("")
						|| book.getmReadText().equals("0")) {
					int i = Integer.MAX_VALUE;
					book.setmReadText(String.valueOf(i));
					book.setmLastRead("0");
				}
				Xs8_Log.log_v(this, "xs8Activity.toReader()-->bid:"
						+ book.getBid() + ",,tids:" + book.getmReadText());
				// Integer.valueOf needs both the bid and the read position to be decimal strings;
				// any other text throws NumberFormatException here.
				IntentReadbookInfo info = new IntentReadbookInfo(
						Integer.valueOf(book.getBid()),
						Integer.valueOf(book.getmReadText()), null);
				Intent intent = new Intent(getApplicationContext(),
						BookReaderActivity.class);
				info.writeToIntent(intent);
				startActivity(intent);
				ActivityAnimation.animation_RoReader(this);
				// bid is cleared only after a launch, so a missing database record leaves it as it
				// was.
				bid = "";
			}
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_bookself;
	}

	@Override
	public void onDestroy() {
		// The static reference is cleared only if it still points at this instance, so a newer
		// instance's reference stays in place.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// uid and the first-use flag are re-read on each resume; the help overlay is shown only
		// when the list has books and first use is still flagged.
		uid = GeneralUtil.getUid(getApplicationContext());
		isFirstUseBookself = mSet.isBookshelfFastUse();
		if (mBookRecentlyShelfAdapter.getCount() != 0 && isFirstUseBookself) {
			findViewById(R.id.inner_help_bookshelf).setVisibility(View.VISIBLE);
		}
		super.onResume();
	}


	/********************* handler ***********************************/

	MyHandler mHandler = new MyHandler(this);

	/**
	 * Static nested handler with a reference to the activity. On UPDATA_SHELF it asks the adapter
	 * to redraw, skipping the call while the adapter is still null; other codes are ignored.
	 */
	static class MyHandler extends Handler {

		Xs8_BookShelfActivity mActivity;

		MyHandler(Xs8_BookShelfActivity activity) {
			this.mActivity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_SHELF:
				// 更新列表控件
				if (mActivity.mBookRecentlyShelfAdapter != null) {
					mActivity.mBookRecentlyShelfAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}

	}
	
	/**
	 * The data is set at once, but the redraw is posted to the handler's queue. The handler's
	 * no-argument constructor binds it to the looper of the thread that creates the activity, so
	 * the redraw happens on a later turn of that loop.
	 */
	public void setSelfData(ArrayList<Book> books) {
		mBookRecentlyShelfAdapter.setData(books);
		mHandler.sendEmptyMessage(UPDATA_SHELF);
	}

	/*********************
	 * handler end
	 ***********************************/

	/** 删除收藏 */
	HttpInterfaceListener delUserFavoritelistener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			// The bean is cast to DelFavorite; only -1 and CODE_TIMEOUT_ONSER show a toast, and a
			// success shows nothing, since the local delete has already reported its result.
			DelFavorite jd = (DelFavorite) bean;
			if (jd.isErr()) {
				int err_code = jd.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					showText("连接超时");
				}
			}
		}
	};
}
