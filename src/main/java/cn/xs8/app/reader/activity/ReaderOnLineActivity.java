/*
 * Runs the online reader screen. It takes a book and a starting chapter from the launch intent and
 * builds the chapter catalogue on a worker thread. The worker reports its outcome to a main-thread
 * handler through message codes. When a chapter has no local data, the handler starts a network
 * request (VIP chapters need a logged-in user), and the request listeners then read the chapter
 * from the provider again. Once chapter data exists, the handler creates the online provider and
 * starts the reader view; after that, chapter changes go through that provider. Results from the
 * catalogue and login screens come back into the same load-or-request path, and a battery receiver
 * supplies the level shown in the view.
 */
package cn.xs8.app.reader.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.CommentConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.HttpDownloadM;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.content.IntentChapterResultInfo;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.reader.wrap.ReaderChapterProvider;
import cn.xs8.app.reader.wrap.ReaderProviderOnline;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.io.File;
import java.io.IOException;

public class ReaderOnLineActivity extends ReaderBase {
	/**
	 * 加载完毕
	 */
	private final static int MSG_INITLOAD_FINASH = 536875008;
	/**
	 * 没有章节，直接获取VIP章节
	 */
	private final static int MSG_INITLOAD_READERVIP = 536875010;
	/**
	 * 没有章节，直接获取在线章节
	 */
	private final static int MSG_INITLOAD_READERNOVIP = 536875009;
	/**
	 * 章节目录初始化失败
	 */
	private final static int MSG_INITLOAD_CHAPTERNOTCRC = 536875011;
	/**
	 * 加载本书初始化失败
	 */
	private final static int MSG_INITLOAD_BOOKLOADFAIL = 536875012;
	/**
	 * 电量更新
	 */
	private final static int MSG_LEAVER_UPDATA = 536875013;
	/**
	 * Created only when MSG_INITLOAD_FINASH is handled, so it is null before that; code here
	 * guards every use with isInit().
	 */
	ReaderProviderOnline provider;

	/**
	 * 电量级别（0-100）
	 */
	int level;

	int[] mChapterIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The battery receiver registered below is unregistered in onDestroy, so the two calls
		// must stay paired.
		super.onCreate(savedInstanceState);
		//注册电量变化广播
		registerReceiver(mBatteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void getIntentRequest(Intent i) {
		// A bid of Integer.MAX_VALUE marks "no book" in the intent info, and in that case nothing
		// is loaded.
		if (i != null) {
			mIntentReadbookInfo= IntentReadbookInfo.getInfo(i);
			if(mIntentReadbookInfo.getBid()!=Integer.MAX_VALUE){
				Xs8_Log.log_v(this,"bid"+mIntentReadbookInfo.getBid()+"; tid"+mIntentReadbookInfo.getTid());
				loadingBook();
			}
		} 
	}

	private void loadingBook() {
		// If the data center has no record for this bid, mBook stays null and loading silently
		// stops.
		mBook=DataCenterHelper.getBook(getApplicationContext(), Integer.toString(mIntentReadbookInfo.getBid()));
		if(mBook!=null){
			// A saved reading position counts only when it is non-null, non-empty and not "0"; for
			// example, "0" is treated the same as no record.
			boolean ishavetid=mBook.getmReadText()!=null&&!mBook.getmReadText().equals("")&&!"0".equals(mBook.getmReadText())?true:false;
			boolean iscurtid=mIntentReadbookInfo.getTid()!=Integer.MAX_VALUE?true:false;
			// 指定了章节则从该章节开头阅读
			if (iscurtid) {
				// An explicit chapter in the intent overrides the saved progress and resets the
				// in-chapter offset to 0.
				mBook.setmReadText(Integer.toString(mIntentReadbookInfo.getTid()));
				mBook.setmLastRead("0");
			}else if(!ishavetid){
				// A null read text is the signal LoadBook uses to start from the first chapter of
				// the catalogue.
				mBook.setmReadText(null);
				mBook.setmLastRead("0");
			}
			//本地检查
			File f = new File(PathUtils.getBookCataloguePath(mBook.getBid()));
			// Without a local catalogue file, only the SD-card check runs and the book is not
			// loaded.
			if (!f.exists()) {
				FileUtil.hasSdcard();
			}else{
				//章节目录存在
				mBookTitle=mBook.getTitle();
				// The rest of the work runs on a worker thread, and LoadBook reads its state
				// directly from mBook.
				unsynLoadBook(mBook.getmReadText());
			}
		}
	}
	/**
	 * Runs off the main thread and touches no views; every outcome is posted as a message code, so
	 * UI work happens in ReaderHandler.
	 */
	private class	LoadBook implements Runnable{
		@Override
		public void run() {
			try {
				// If this throws IOException, mChapterProvider stays null and the check below
				// sends MSG_INITLOAD_CHAPTERNOTCRC.
				mChapterProvider=new ReaderChapterProvider(ReaderOnLineActivity.this,Integer.parseInt(mBook.getBid()));
			} catch (IOException e) {e.printStackTrace();}
			if(mChapterProvider!=null&&mChapterProvider.initOk()){
				// Only null means "no record" here, because loadingBook has already turned empty
				// or "0" values into null.
				boolean ishavetid=mBook.getmReadText()!=null;
				if(!ishavetid){//没有阅读记录，从第一章开始
					int initTid=mChapterProvider.getFirstChapterTid();
					Xs8_Log.log_v(this,"Loading first chapter:"+initTid);
					mBook.setmReadText(Integer.toString(initTid));
					mBook.setmLastRead("0");
				}
				//在本地存在
				boolean havelocation=mChapterProvider.isExist(Integer.parseInt(mBook.getmReadText()));
				if(havelocation){
					mChapterInfo=mChapterProvider.requestChapter(Integer.parseInt(mBook.getmReadText()));
					// The chapter is in the catalogue but has no content, so its tid is stored in
					// mRequestTid for the handler's network request.
					if(mChapterInfo==null){//存在但无数据
						mRequestTid=Integer.parseInt(mBook.getmReadText());
						if(mChapterProvider.isVipChapter(Integer.parseInt(mBook.getmReadText()))){	
							sendMessage(MSG_INITLOAD_READERVIP);//VIP章节
						}else sendMessage(MSG_INITLOAD_READERNOVIP);//没有章节数据
					}else{
						int position = 0;
						try {
							// An unparsable last-read offset, such as null, leaves the position at
							// 0, which is the start of the chapter.
							position = Integer.parseInt(mBook.getmLastRead());
						} catch (Exception e) {}
						
						mChapterInfo.setPosition(position);
						System.out.println("ReaderOnLineActivity.LoadBook.run()-->"+mBook.getmLastRead());
						sendMessage(MSG_INITLOAD_FINASH);//加载完毕
					}
				}else{
					// The chapter is not present locally, so the handler chooses between the VIP
					// and the free request.
					if(mChapterProvider.isVipChapter(Integer.parseInt(mBook.getmReadText()))){
						sendMessage(MSG_INITLOAD_READERVIP);//VIP章节
					}else sendMessage(MSG_INITLOAD_READERNOVIP);//没有章节数据;
				}
			}else sendMessage(MSG_INITLOAD_CHAPTERNOTCRC);//章节数据情况不正确
		}
		
	}
	private void unsynLoadBook(String tid){
		new Thread(new LoadBook()).start();
	}
	
	/**
	 * Needs both a network connection and a login. When the user is not logged in, the floating
	 * login screen opens with USER_LOGING_CODE, and its result comes back into onActivityResult
	 * with this tid.
	 */
	public void requestVipChapter(int tid,String waitreason) {
		//检查网络
		
			if(Network.IsHaveInternet(this)){
				if(GeneralUtil.isLogin(getApplicationContext())){
					String uid=GeneralUtil.getUid(getApplicationContext());
					HttpInterfaceTask task=(HttpInterfaceTask) new HttpInterfaceTask(this, mGetVipChapterListener).setMessage(waitreason);
					// Task arguments, in order: the VIP chapter task name, the book id, the
					// chapter id and the user id.
					task.execute(HttpInterface.TASK_BOOK_CHAPTER_GETVIP_STRING,mBook.getBid(),String.valueOf(tid),uid);
					mRequestTid=tid;
				}else {
					showText("亲，您当前未登录不可以下载VIP章节哦");
					ActivityM.toLoginFloatResult(this, USER_LOGING_CODE, mBook.getBid(), String.valueOf(tid));
					mRequestTid=tid;
				}
			}else {
				showText(getString(R.string.toast_please_opennet));
			}
		
	}
	/**
	 * mRequestTid is updated even when offline, so a later requestEnd still targets the chapter
	 * the user asked for.
	 */
	public void requestOnLineChapter(int tid, String reason) {
		 
			if(Network.IsHaveInternet(this)){
				HttpInterfaceTask task=(HttpInterfaceTask) new HttpInterfaceTask(this, mGetChapterListener).setMessage(reason);
				task.execute(HttpInterface.TASK_BOOK_CHAPTER_GET_STRING,mBook.getBid(),String.valueOf(tid));
				mRequestTid=tid;
			}
			else{
				showText(getString(R.string.toast_please_opennet));
				mRequestTid=tid;
			}
	}
	/**
	 * On error, code -1 shows a timeout toast, the coin-shortage and not-VIP codes show nothing
	 * here, and any other server message is shown. On success, requestEnd rereads mRequestTid from
	 * the chapter provider.
	 */
	protected HttpInterfaceListener mGetVipChapterListener=new HttpInterfaceListener() {
		
		@Override
		public void onResult(BeanParent parent) {
			if(parent.isErr()){
				if (parent.getErr_code() == -1) {
					showText(getString(R.string.toast_timeout));
				} else if (parent.getErr_code() == AppConfig.CODE_COIN_LESS) {
				} else if (parent.getErr_code() == AppConfig.CODE_USER_NOT_VIP||parent.getErr_code()==AppConfig.CODE_USER_NOT_VIP2) {
				} else if (parent.getErr_msg()!=null){
					showText(parent.getErr_msg());
				}
			}else {
				showText("您正在阅读VIP章节");
				requestEnd();
			}
		}
		

	};
	/**
	 * Same handling as the VIP listener, without the VIP-specific error codes.
	 */
	protected HttpInterfaceListener mGetChapterListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent parent) {
			if (parent.isErr()) {//失败
				if (parent.getErr_code() == -1) {
					showText(getString(R.string.toast_timeout));//网络超时
				} else if(parent.getErr_msg()!=null) {
					showText(parent.getErr_msg());
				}
			} else requestEnd();	//请求章节成功
		}

	};
	/**
	 * Works in two modes. If the reader is already running, the chapter goes into the existing
	 * provider and requestReport(1) is sent, or requestReport(2) when no data came back. Before
	 * initialization, only a successful read finishes loading; a null result leaves the loading
	 * state unchanged.
	 */
	private void requestEnd(){
		if(isInit()){
			mChapterInfo=mChapterProvider.requestChapter(mRequestTid);//根据章节id，获取实际在线数据
			if(mChapterInfo!=null){
				//添加当前章节数据
				provider.setChapterInfo(mChapterInfo);
				provider.requestReport(1, null);
			}else provider.requestReport(2, null);
		}else{
			mChapterInfo=mChapterProvider.requestChapter(mRequestTid);//根据章节id，获取实际在线数据
			if(mChapterInfo!=null){
				sendMessage(MSG_INITLOAD_FINASH);//加载完毕；
			}
		}
	}
	
	@Override
	protected void toBookCatalogue(){
		// The catalogue opens at the chapter being read when the reader is running; otherwise it
		// uses the intent tid, falling back to the first catalogue chapter when that tid is
		// Integer.MAX_VALUE.
		if (isInit() && provider.getCurChapter()!=null) {
			mIntentReadbookInfo.setTid(provider.getCurChapter().getChapter_id());
		}
		if(mIntentReadbookInfo.getTid()==Integer.MAX_VALUE&&mChapterProvider!=null)mIntentReadbookInfo.setTid(mChapterProvider.getFirstChapterTid());
		ActivityM.toBookChapterForResult(this, mIntentReadbookInfo, BOOK_CHPTER_CORE, mBook);
		ActivityAnimation.animation_SlideInRight(ReaderOnLineActivity.this);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case BOOK_CHPTER_CORE:
			closeMenu();
			// A null result or a tid of Integer.MAX_VALUE means no chapter was picked, and nothing
			// changes.
			IntentChapterResultInfo intentChapterReerultInfo=IntentChapterResultInfo.getInfo(data);
			if(intentChapterReerultInfo!=null && intentChapterReerultInfo.getTid()!=Integer.MAX_VALUE){
				//根据指定cpterid获取章节数据
				ChapterInfo info=mChapterProvider.requestChapter(intentChapterReerultInfo.getTid());
				if(info!=null){
					mChapterInfo=info;
					// Before initialization, the picked chapter completes the startup; afterwards,
					// it replaces the chapter in the running provider.
					if(!isInit()){
						sendMessage(MSG_INITLOAD_FINASH);//加载完毕
					}else{
						//添加当前章节数据
						provider.setChapterInfo(mChapterInfo);
						//发送给reader外观定义
						provider.requestReport(1, null);
					}
				}else{//在线章节
					// The picked chapter has no local data, so it is fetched from the network by
					// type, using the shared wait message.
					boolean isvip=mChapterProvider.isVipChapter(intentChapterReerultInfo.getTid());
					if(isvip){
						requestVipChapter(intentChapterReerultInfo.getTid()	,mRequestWait);
					}else if(!isvip){
						requestOnLineChapter(intentChapterReerultInfo.getTid(), mRequestWait);
					}
				}
			}
			break;
		case USER_LOGING_CODE:
			Xs8_Log.log_v(this, "BookReaderActivity.onActivityResult()");
			closeMenu();
			IntentChapterResultInfo intentChapterResultInfo =IntentChapterResultInfo.getInfo(data);
			// A null result from the login screen ends this case without loading anything.
			if(intentChapterResultInfo==null)break;
			if (intentChapterResultInfo.getTid() != Integer.MAX_VALUE || requestCode == RESULT_OK) {
				// The same local-or-network path as a catalogue pick, applied to the chapter that
				// triggered the login.
				ChapterInfo info = mChapterProvider.requestChapter(intentChapterResultInfo.getTid());
				if (info!= null) {//在本地存在章节数据
					if (!isInit()) {//阅读器尚未初始化
						mChapterInfo = info;
						sendMessage(MSG_INITLOAD_FINASH);//加载完毕；
					} else {
						//阅读器已初始化
						mChapterInfo = info;
						provider.setChapterInfo(mChapterInfo);
						//发送给reader外观定义
						provider.requestReport(1, null);
					}
				} else {
					//本地不存在章节数据，直接网络获取
					boolean isvip=mChapterProvider.isVipChapter(intentChapterResultInfo.getTid());
					if(isvip){
						requestVipChapter(intentChapterResultInfo.getTid()	,mRequestWait);
					}else if(!isvip){
						requestOnLineChapter(intentChapterResultInfo.getTid(), mRequestWait);
					}
				}
			}
			break;
		case USER_TO_COMMENT:
			// 登录成功则进行评论
			if (resultCode == RESULT_OK)
				intentToComment(mBook.getBid(), mBook.getTitle());
			break;
		case USER_TO_REWARD:
			// 打赏
			if (resultCode == RESULT_OK)
				intentToReword(mBook.getBid(), mBook.getTitle());
			break;
		default:
			break;
		}
	}
	@Override
	protected void toComment() {
		// Ignored until the reader is initialized. A user who is not logged in is sent to login
		// with USER_TO_COMMENT, and onActivityResult resumes from there.
		if (isInit()) {
			if (isLogined()) {
				intentToComment(mBook.getBid(), mBook.getTitle());
			} else {
				ActivityM.toLoginFloatResult(this, USER_TO_COMMENT,null,null);
			}
		} 
	}
	@Override
	protected void toReward() {
		if (isInit()){
			if (isLogined()) {
				intentToReword(mBook.getBid(), mBook.getTitle());
			} else {
				ActivityM.toLoginFloatResult(this, USER_TO_REWARD,null,null);
			}
		} 
	}

	private void intentToComment(String bid, String bookName) {
		ActivityM.toComment(ReaderOnLineActivity.this, bid, bookName);
		ActivityAnimation.defaultAnimation(ReaderOnLineActivity.this);
	}

	private void intentToReword(String bid, String bookName) {
		ActivityM.toReward(ReaderOnLineActivity.this, bid, bookName);
		ActivityAnimation.defaultAnimation(ReaderOnLineActivity.this);
	}
	@Override
	protected void startDownLoad() {
		// Two-step choice: the positive button starts a free download, and the negative button
		// opens downTip for the VIP choice. The dialog is shown only while the activity is not
		// finishing.
		AlertDialog.Builder builder = new AlertDialog.Builder(ReaderOnLineActivity.this);
		builder.setMessage(CommentConfig.MSG_DOWNLOAD_MSG)
				.setCancelable(false)
				.setPositiveButton(CommentConfig.MSG_DOWMLOAD_FREE_BTN, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startDown(false);
								if (ReaderOnLineActivity.this != null && ReaderOnLineActivity.this.isFinishing())
									dialog.cancel();
							}
						}).setNegativeButton(CommentConfig.MSG_DOWNLOAD_VIP_BTN, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								downTip();
								if (ReaderOnLineActivity.this != null && ReaderOnLineActivity.this.isFinishing())
									dialog.cancel();
							}
						});
		builder.setTitle(CommentConfig.MSG_DOWNLOAD_TITLE);
		final AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		if (ReaderOnLineActivity.this != null && !ReaderOnLineActivity.this.isFinishing())
			alert.show();

	}
	/**
	 * Second dialog: the positive button downloads without VIP, the negative button downloads with
	 * VIP.
	 */
	private void downTip(){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ReaderOnLineActivity.this);
		builder.setMessage(CommentConfig.MSG_DOWNLOAD_VIP).setCancelable(false).setPositiveButton(CommentConfig.MSG_DOWMLOAD_FREE_BTN,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startDown(false);
					}
				}).setNegativeButton(CommentConfig.MSG_DOWNLOAD_VIP_BTN,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startDown(true);
					}
				}
				);
		builder.setTitle(CommentConfig.MSG_DOWNLOAD_TITLE);
		final AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		if (ReaderOnLineActivity.this != null	&& !ReaderOnLineActivity.this.isFinishing())
			alert.show();
	}
	/**
	 * The download type code is chosen first by the punch-book flag and then by isVip, and it is
	 * passed unchanged to HttpDownloadM.
	 */
	private void startDown(boolean isVip) {
		if (!mBook.isPunchBook())
			HttpDownloadM.downLoadBook(mBook.getBid(), mBook.getTitle(), isVip ? 15794178 : 15794177);
		else
			HttpDownloadM.downLoadBook(mBook.getBid(), mBook.getTitle(), 15794179);
		ToastUtil.showToast(this, "亲，后台下载，不影响您正常阅读",0);
	}
	/**电量广播**/
	private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// The level defaults to 0 when the extra is missing, and the view update goes
				// through the handler like all other updates.
				level = intent.getIntExtra("level", 0);
				sendMessage(MSG_LEAVER_UPDATA);
			}
		}

	};
	/**
	 * Lets LoadBook, which runs on a worker thread, hand results to the handler's thread.
	 */
	public void sendMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}
	
	/**
	 * Built during activity construction with the no-argument Handler constructor, so it binds to
	 * the main thread's looper.
	 */
	ReaderHandler mHandler=new ReaderHandler(this);
	
	static final class ReaderHandler extends Handler {
		ReaderOnLineActivity activity;

		public ReaderHandler(ReaderOnLineActivity a) {
			activity = a;
		}

		@Override
		public void handleMessage(Message msg) {
			int w = msg.what;
			switch (w) {
			// Updates that arrive before initialization are dropped; MSG_INITLOAD_FINASH applies
			// the latest level anyway.
			case MSG_LEAVER_UPDATA:
				//更新状态
				if (activity.isInit()) activity.mBookReaderView.updataLevel(activity.level);
				break;

			// The order matters: the provider must be built from mChapterInfo and mChapterProvider
			// before readerStart receives it, and setupReader and the level update follow.
			case MSG_INITLOAD_FINASH:
				//关闭等待框
				activity.removeLoading();
				//设置当前小说数据
				activity.provider = new ReaderProviderOnline(activity,activity.mChapterInfo,activity.mChapterProvider);
				//网络数据初始化模式
				activity.mBookReaderView.readerStart(activity.provider);
				//系统数据初始化
				activity.setupReader();
				//更新状态
				activity.mBookReaderView.updataLevel(activity.level);
				Xs8_Log.log_e(this, activity.mChapterInfo.getChapter_title()+";;;;"+activity.mBookTitle);
				break;
			// A failed catalogue only removes the loading indicator and shows a message; no retry
			// follows.
			case MSG_INITLOAD_CHAPTERNOTCRC:
				//关闭等待框
				activity.removeLoading();
				activity.showText("章节目录初始化失败");
				break;
			// mRequestTid was set by LoadBook or an earlier request before this message was sent.
			case MSG_INITLOAD_READERNOVIP:
				//获取在线章节数据
				activity.requestOnLineChapter(activity.mRequestTid, activity.mRequestWait);
				break;
			case MSG_INITLOAD_READERVIP:
				//获取VIP章节
				activity.requestVipChapter(activity.mRequestTid, activity.mRequestWait);
				break;
			case MSG_INITLOAD_BOOKLOADFAIL:
				break;
			}
		}
	}
	/**章节数据接口对象**/
	ChapterInfo mChapterInfo;
	/**小说章节初始化对象！**/
	ReaderChapterProvider mChapterProvider;
	Book mBook;
	String mBookTitle="";
	/**保存当前请求的章节id**/
	int mRequestTid=0;
	/**
	 * Request codes for the activities started here; onActivityResult switches on them.
	 */
	final int SEARCHER_CODE = 805306369;
	final int BOOK_CHPTER_CORE = 805306370;
	final int USER_LOGING_CODE = 805306371;
	final int USER_TO_COMMENT = 805306372;
	final int USER_TO_REWARD = 805306373;
	/**
	 * Wait-dialog text passed to every chapter network request made from this class.
	 */
	String mRequestWait="正在加载章节,请稍后...";
	@Override
	protected void onDestroy() {
		// Unregisters the battery receiver that onCreate registered.
		super.onDestroy();
		//注销电量监听器
		unregisterReceiver(mBatteryInfoReceiver);
	}
	
}
