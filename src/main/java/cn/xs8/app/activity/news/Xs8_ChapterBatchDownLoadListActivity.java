/*
 * Lists a book's chapters in groups of thirty, lets the user tick single chapters or every group,
 * totals the coin cost of ticked chapters not yet on disk, and starts a batch download. onCreate
 * reads the book id from the intent and requests the chapter list. The listener parses the
 * catalogue file on disk, and setData groups the chapters and binds the adapter. Each tick runs
 * refreshCheckedList, which rebuilds checkedList and the price and picks the download button's
 * label and action. Download progress arrives as broadcasts that DownloadHandler handles on the
 * main thread, checking chapter files on disk to choose the success or error UI.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.adapter.ChapterBuyListAdapter;
import cn.xs8.app.activity.news.ui.LoginDialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.ChapterBuy;
import cn.xs8.app.content.ChapterGroup;
import cn.xs8.app.content.User;
import cn.xs8.app.dao.DataCenterDowload;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpDownloadM;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.LoadingProgress;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.CatalogueAnalysis;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.GeneralUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Xs8_ChapterBatchDownLoadListActivity extends Activity{

	/**
	 * Tag put on each forwarded broadcast message; it is the only what value DownloadHandler acts
	 * on.
	 */
	private final static int MSG_RECIVE_SIZE = 0xff000011;
	
	/**
	 * Static, so it is shared across instances; openLoading replaces it and onDestroy dismisses
	 * and nulls it.
	 */
	static LoadingProgress loadingProgress;
	private ExpandableListView expandableListView;
	// 存放组列表数据结构
	private List<ChapterGroup> groupList = new ArrayList<ChapterGroup>();
	/**
	 * Rebuilt by refreshCheckedList from chapters that are checked and have no file under bookId;
	 * this is the list handed to the download call.
	 */
	private List<ChapterBuy> checkedList = new ArrayList<ChapterBuy>();

	private ChapterBuyListAdapter adapter;

	// 已选章节/已下载章节
	TextView tv_chapterNum, tv_chapterPrice, tv_chapterMyCoin, tv_allaselect;

	Button btn_chapterDownload;
	LinearLayout buylayout;// 购买页布局

	String bookId;
	/**
	 * Assigned before the receiver is registered, so onReceive never finds it null.
	 */
	DownloadHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapterbuy_list);
		// Views are looked up before listeners and init, because both touch the TextViews and the
		// button.
		setUpViews();
		setUpListeners();
		init();

		mHandler = new DownloadHandler(this);

		this.registerReceiver(mDownloadRecive,
				new IntentFilter(HttpDownloadM.BROADCAST_ACTION_ID));

	}

	private void setUpViews() {

		expandableListView = (ExpandableListView) findViewById(R.id.chapterbuy_expandableListView);
		tv_chapterNum = (TextView) findViewById(R.id.checkedChapterNum);
		tv_chapterNum.setText(checkedList.size() + "章");
		tv_chapterPrice = (TextView) findViewById(R.id.chapter_price);
		tv_chapterMyCoin = (TextView) findViewById(R.id.chapter_mycoin);
		btn_chapterDownload = (Button) findViewById(R.id.chapterbuy_btn_download);
		buylayout = (LinearLayout) findViewById(R.id.buylayout);
		tv_allaselect = (TextView) findViewById(R.id.xs8_news_chapter_selectall);
	}

	private void setUpListeners() {

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Positions index groupList directly, since the adapter is built over that
						// same list.
						ChapterBuy chapter = groupList.get(groupPosition)
								.getChapterList().get(childPosition);

						// changeChecked flips the state; setData registers each chapter and its
						// group as observers of one another.
						chapter.changeChecked();
						adapter.notifyDataSetChanged();
						refreshCheckedList();

						if (flag)
							flag = false;
						// Returning false leaves the click unconsumed so the list's default
						// handling still runs.
						return false;

					}
				});

		findViewById(R.id.xs8_news_chapter_top_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		tv_allaselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != groupList && groupList.size() > 0) {
					// The label doubles as the toggle state: "全选" means this tap selects all, and
					// it is then switched to "取消".
					if (tv_allaselect.getText().equals("全选")) {
						tv_allaselect.setText("取消");
						for (ChapterGroup chaptergroup : groupList) {
							// Only groups in the other state are flipped, because changeChecked
							// toggles and calling it on an already checked group would clear it.
							if (!chaptergroup.isChecked()) {
								chaptergroup.changeChecked();
							}
						}
					} else {
						tv_allaselect.setText("全选");
						for (ChapterGroup chaptergroup : groupList) {
							if (chaptergroup.isChecked()) {
								chaptergroup.changeChecked();
							}
						}
					}
					adapter.notifyDataSetChanged();
					refreshCheckedList();
				}

			}
		});
	}

	private void init() {
		initData();
		getCatalogues(bookId);
	}

	private void initData() {
		// book id name
		Intent intent = getIntent();
		bookId = intent.getStringExtra("book");
		String name = intent.getStringExtra("bookname");
		TextView textView = (TextView) findViewById(R.id.xs8_news_nav_top_title);
		textView.setText(name);

	}

	private void setData() {
		groupList.clear();
		if (null != chapterBuyList && chapterBuyList.size() > 0) {
			// Chapters are split into groups of 30, plus one more pass for the remainder. With 65
			// chapters that gives 1-30, 31-60 and 61-65 (65 % 30 = 5 children). When the size is
			// an exact multiple of 30, no extra pass is made.
			for (int i = 0; i < (chapterBuyList.size() + 29) / 30; i++) {
				ChapterGroup group = new ChapterGroup();
				// 设置GroupName
				int groupsize = chapterBuyList.size() / 30;
				if (i < groupsize) {
					group.setName("第" + (i * 30 + 1) + "章---" + "第" + ((i + 1) * 30) + "章");
				} else {
					group.setName("第" + (i * 30 + 1) + "章---" + "第"
							+ chapterBuyList.size() + "章");
				}
				// 设置是否已选状态
				group.setChecked(false);
				// 设置子item列表数据
				List<ChapterBuy> chapterList = new ArrayList<ChapterBuy>();
				int childSize;
				// The remainder branch is only reached on the last pass, and only when the size is
				// not a multiple of 30, because of the loop bound.
				if (i < (chapterBuyList.size() / 30)) {
					childSize = 30;
				} else {
					childSize = chapterBuyList.size() % 30;
				}
				for (int j = 1; j <= childSize; j++) {
					// j counts from 1, so the index is i*30+j-1; for i=2 and 5 children it reads
					// indices 60 to 64.
					ChapterBuy chapter = chapterBuyList.get(i * 30 + j - 1);
					chapter.setChecked(false);
					chapterList.add(chapter);
					chapter.addObserver(group);
					group.addObserver(chapter);
				}
				group.setChapterList(chapterList);
				groupList.add(group);

				// The adapter is built over the shared groupList, so the one bound after the last
				// pass shows every group.
				adapter = new ChapterBuyListAdapter(this, groupList,
						bookId);
				expandableListView.setAdapter(adapter);

				updateCoin();
				refreshCheckedList();
			}
		}
	}

	/**
	 * 获取可下载的章节
	 * 
	 * @param bookid
	 */
	private void getCatalogues(String bookid) {
		// Stored so the login dialog's dismiss handler can reload the same book.
		this.bookId = bookid;
		// Without a connection nothing is requested and the list stays empty.
		if (Network.IsHaveInternet(Xs8_ChapterBatchDownLoadListActivity.this)) {
			new HttpInterfaceTask(Xs8_ChapterBatchDownLoadListActivity.this,
					mGetBookDirectoryListener).setMessage("加载中").execute(
					new String[] {
							HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING,
							bookid });
		}
	}

	// 章节列表
	List<ChapterBuy> chapterBuyList = null;
	protected HttpInterfaceListener mGetBookDirectoryListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			if (bean.isErr()) {
				int code = bean.getErr_code();
				// Only -1, the server timeout code and -2 produce a toast; other error codes are
				// ignored.
				if (code == -1
						|| code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				}
				if (code == -2) {
					ToastUtil.showToast("sd卡不存在");
				}
			} else {

				List<ChapterBuy> chapterBuy = null;
				// The chapters are not read from the bean; they are parsed from the catalogue file
				// for bookId, and if that file is absent nothing changes.
				File f = new File(PathUtils.getBookCataloguePath(bookId));
				if (f.exists()) {
					try {
						chapterBuy = CatalogueAnalysis
								.analysisChapterBuyInfos(f);// 原始目录
						if (chapterBuy != null && chapterBuy.size() > 0) {
							for (ChapterBuy catalogue : chapterBuy) {
								// A chapter counts as present if its file exists under the book's
								// folder or under "limit".
								if ((new File(PathUtils.getSingleChapterPath(
										bookId, catalogue.getTid())).exists())
										|| (new File(PathUtils
												.getSingleChapterPath(
														"limit",
														catalogue.getTid()))
												.exists())) {// 已经下载的免费情况处理
									catalogue.setExsit(true);
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						ToastUtil.showToast("目录读取失败");
						// Returning here keeps the previous chapterBuyList and groups unchanged.
						return;
					}
					chapterBuyList = chapterBuy;
					setData();
				}
			}

		}
	};
	boolean flag = false;

	// 刷新已选界面ui
	public void refreshCheckedList() {
		checkedList.clear();
		int price = 0;
		boolean hasVipChapter = false;
		for (ChapterGroup group : groupList) {
			for (ChapterBuy obj : group.getChapterList()) {
				// Already downloaded chapters are skipped even when ticked; with ticked chapters
				// costing 5, 5 and 0 and one of the 5-coin ones on disk, the price is 5. Only the
				// bookId path is checked, not "limit".
				if (obj.isChecked()
						&& !(new File(PathUtils.getSingleChapterPath(bookId,obj.getTid())).exists())) {
					checkedList.add(obj);
					price += obj.getCost_coin();
					if (obj.isVip()) {
						hasVipChapter = true;
					}
				}
			}
		}

		tv_chapterNum.setText(checkedList.size() + "章");
		tv_chapterPrice.setText(price + AppConfig.COBIN_NAME);
		updateDownLoadBtn(hasVipChapter, price);
		// The buy bar and select-all are hidden only when every chapter of every group is on disk;
		// an empty group list counts as not all downloaded.
		if (isAllDownLoad()) {
			buylayout.setVisibility(View.GONE);
			tv_allaselect.setVisibility(View.GONE);
		} else {
			buylayout.setVisibility(View.VISIBLE);
			tv_allaselect.setVisibility(View.VISIBLE);
		}
	}

	/** 更新Btn文字 */
	private void updateDownLoadBtn(boolean hasVipchapter, int price) {
		// setClickable(false) holds only until another branch calls setOnClickListener, which
		// makes a View clickable again.
		if (checkedList.size() == 0) {
			btn_chapterDownload.setText(getResources().getString(
					R.string.chapter_selectchapter));
			btn_chapterDownload.setClickable(false);
		} else {
			// Branch order: no VIP chapter selected downloads free; VIP without a uid asks for
			// login; VIP with enough coin downloads; otherwise it opens the pay screen.
			if (!hasVipchapter) {
				btn_chapterDownload.setText(getResources().getString(
						R.string.chapter_freedownload));
				btn_chapterDownload.setOnClickListener(downloadChapter);
			} else if (GeneralUtil.getUid(this) == null) {
				btn_chapterDownload.setText(getResources().getString(
						R.string.chapter_pleaselogin));
				btn_chapterDownload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转登录界面
						LoginDialog loginDialog = new LoginDialog(
								Xs8_ChapterBatchDownLoadListActivity.this, 0,
								null);
						loginDialog.setCanceledOnTouchOutside(true);
						loginDialog.show();
						// Whether or not login succeeds, dismissing recomputes the selection and
						// coin and reloads the catalogue.
						loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								Xs8_ChapterBatchDownLoadListActivity.this
										.refreshCheckedList();
								Xs8_ChapterBatchDownLoadListActivity.this
										.updateCoin();
								Xs8_ChapterBatchDownLoadListActivity.this
										.getCatalogues(bookId);
							}
						});

					}
				});
			} else {
				// mycoin starts at 0 and is set asynchronously by mUserCoinListener or by
				// updateCoin's offline branch, so until then any selection costing more than 0
				// takes the pay branch.
				if (price <= mycoin) {
					btn_chapterDownload.setText(getResources().getString(
							R.string.chapter_vipdownload));
					btn_chapterDownload.setOnClickListener(downloadChapter);
				} else {
					btn_chapterDownload.setText(getResources().getString(
							R.string.chapter_nomoney));
					btn_chapterDownload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(
									Xs8_ChapterBatchDownLoadListActivity.this,
									Xs8_News_UserInfo_Pay.class);
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	/** mycoin TextView */
	public void updateCoin() {
		// The balance needs a uid and a local user record; online it is fetched asynchronously and
		// the label shows 0 until the reply, offline the cached coin is shown at once.
		if (GeneralUtil.getUid(Xs8_Application.getGlobeContext()) != null) {
			String mUid = GeneralUtil.getUid(Xs8_Application.getGlobeContext());
			// 获取本地数据库个人信息
			User mUserInfo = DataCenterHelper.getUserInfo(this, mUid);
			if (mUserInfo != null) {
				if (Network.IsHaveInternet(this)) {
					new HttpInterfaceTask(this, mUserCoinListener).execute(new String[] {
							HttpInterface.TASK_USER_COIN_STRING, mUid });
				} else {
					// Same lookup as mUserInfo, repeated for the offline path.
					User userinfo = DataCenterHelper.getUserInfo(this, mUid);
					mycoin = userinfo.getCoin();
					tv_chapterMyCoin.setText(mycoin + AppConfig.COBIN_NAME);
					return;
				}
			}
		}
		tv_chapterMyCoin.setText("0" + AppConfig.COBIN_NAME);
	}

	int mycoin = 0;// 个人K币

	/** 监听获取个人K币 */
	HttpInterfaceListener mUserCoinListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			// The coin task's result is cast to User before the error check.
			User user = (User) bean;
			if (user.isErr()) {
				int code = bean.getErr_code();
				if (code == -1 || code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				} else {
					ToastUtil.showToast(user.getErr_msg());
				}

			} else {
				mycoin = ((User) bean).getCoin();
				tv_chapterMyCoin.setText(mycoin + AppConfig.COBIN_NAME);
			}
		}
	};

	// 批量下载
	View.OnClickListener downloadChapter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When checkNetwork fails the tap does nothing here.
			if (GeneralUtil.checkNetwork()) {
				if (checkedList.size() > 0) {
					try {
						openLoading();
						// The loading dialog is shown first; any exception from starting the
						// download is only printed.
						HttpDownloadM.downLoadBook(bookId, checkedList);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else{
					btn_chapterDownload.setText(getResources().getString(
							R.string.chapter_selectchapter));
					btn_chapterDownload.setClickable(false);
				}

			}
		}
	};
 /**
  * Broadcast extras are forwarded to mHandler as one message; broadcasts without extras are
  * dropped.
  */
 BroadcastReceiver mDownloadRecive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Message msg = Message.obtain();
				msg.what = MSG_RECIVE_SIZE;
				msg.obj = bundle;
				mHandler.sendMessage(msg);
			}

		}
	};

	final class DownloadHandler extends Handler {
		Xs8_ChapterBatchDownLoadListActivity activity;

		public DownloadHandler(Xs8_ChapterBatchDownLoadListActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message inputMessage) {
			int what = inputMessage.what;
			switch (what) {
			case MSG_RECIVE_SIZE:
				if (inputMessage.obj != null
						&& inputMessage.obj instanceof Bundle) {
					Bundle bundle = (Bundle) inputMessage.obj;
					// The report value picks the success or the failure case; any other report is
					// ignored.
					HttpDownloadM.BroadCastWrap wrap = HttpDownloadM.BroadCastWrap.getInfo(bundle);
					int report = wrap.getReport();
					switch (report) {
					// 下载成功
					case 15925280:
						// 更新本地数据库状态
						DataCenterDowload.updataDownloadBook(wrap.getBid(), null, 16711696);
						
						// isDownOk reruns refreshCheckedList, which leaves out chapters already on
						// disk, so it returns true exactly when no checked chapter is still
						// missing.
						if (activity.isDownOk()) {
							activity.updateDownOkUi();
							if (loadingProgress != null && loadingProgress.isShowing()) {
								loadingProgress.dismissWithSuccess("下载成功");
							}
						} else {
							activity.updateDownErrorUi();
							if (loadingProgress != null) {
								loadingProgress.dismiss();
							}
							try {
								// The event is sent through the activity, reached via the
								// handler's outer instance.
								MobclickAgent.onEvent(getContext(), "downloadfail");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					// 下载失败
					case 15925296:
						if (loadingProgress != null) {
							// The failure cause from the broadcast is shown as the dialog's
							// closing message.
							loadingProgress.dismissWithFailure(wrap.getFail_cause());
						}
						break;
					default:
						break;
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(inputMessage);
		}
	}

	/**
	 * True only if every group passes isGroupDownLoad; copies under "limit" are not counted.
	 */
	private boolean isAllDownLoad() {
		if (groupList != null && groupList.size() > 0) {
			for (int i = 0; i < groupList.size(); i++) {
				if (!isGroupDownLoad(i))
					return false;
			}
			return true;
		} else
			return false;
	}

	/**
	 * groupId is an index into groupList; an index out of range makes List.get throw.
	 */
	public boolean isGroupDownLoad(int groupId) {
		ChapterGroup group = groupList.get(groupId);
		for (ChapterBuy chapterBuy : group.getChapterList()) {
			if (!(new File(PathUtils.getSingleChapterPath(bookId,
					chapterBuy.getTid())).exists()))
				return false;
		}
		return true;
	}

	// 下载完成
	public boolean isDownOk() {
		try {
			// The event is logged on every success broadcast, before the check below decides the
			// result.
			MobclickAgent.onEvent(this, "downloadok");
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshCheckedList();
		for (ChapterBuy chapterBuy : checkedList) {
			if (!(new File(PathUtils.getSingleChapterPath(bookId,chapterBuy.getTid())).exists()))
				return false;
		}

		return true;
	}

	public void updateDownOkUi() {
		// After the selection is recomputed, the labels are forced to zero chapters and zero coin
		// and the button is reset.
		checkedList.clear();
		adapter.notifyDataSetChanged();
		flag = true;
		updateCoin();
		refreshCheckedList();
		tv_chapterNum.setText("0章");
		tv_chapterPrice.setText("0" + AppConfig.COBIN_NAME);
		btn_chapterDownload.setText(getResources().getString(R.string.chapter_selectchapter));
		btn_chapterDownload.setClickable(false);
	}
	private void updateDownErrorUi() {
		btn_chapterDownload.setText("下载失败，请重试");
		ToastUtil.showToast("下载失败！");
	}

	public Activity getContext() {
		return this;
	}
	
	/**
	 * Each call takes the instance for this activity and sets the message, spinner type and
	 * outside-touch behaviour before showing it.
	 */
	public void openLoading() {
		loadingProgress = LoadingProgress.getInstance(this);
		loadingProgress.setMessage("下载中");
		loadingProgress.setSpinnerType(2);
		loadingProgress.setCanceledOnTouchOutside(false);
		loadingProgress.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the static dialog is dismissed and cleared so
		// it does not outlive the activity.
		unregisterReceiver(mDownloadRecive);
		if (loadingProgress != null) {
			if (loadingProgress.isShowing()) {
				loadingProgress.dismiss();
			}
			loadingProgress = null;
		}
	}
}
