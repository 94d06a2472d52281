/*
 * Download manager screen that lists the stored download records and keeps their rows in step with
 * progress broadcasts. A receiver registered in onCreate and removed in onDestroy forwards the
 * extras of each broadcast to DownloadHandler. The handler reads them as a BroadCastWrap and
 * updates the adapter according to the report code. The list is loaded from DataCenterDowload in
 * initUI(), and it is reloaded in onResume() and after each delete. The buttons delete finished
 * records or all records, or queue unfinished ones again through HttpDownloadM.
 */
package cn.xs8.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.comment.R;

import cn.xs8.app.content.DownloadBook;
import cn.xs8.app.dao.DataCenterDowload;
import cn.xs8.app.network.HttpDownloadM;
import cn.xs8.app.ui.adapter.DownloadBookAdapter;

import java.util.ArrayList;

public class Xs8_DownloadActivity extends Xs8_BaseActivity implements android.widget.AdapterView.OnItemClickListener {

	ListView mDownList;
	DownloadHandler mHandler;
	DownloadBookAdapter mAdapter;
	/**
	 * Broadcasts without extras are dropped. The rest go through mHandler, so adapter updates run
	 * on the main thread, where the handler was created.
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
	private static final int MSG_RECIVE_SIZE = 0xff000001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created before the receiver is registered, because onReceive sends to it.
		mHandler = new DownloadHandler(this);
		showTopNavBack(true);
		registerReceiver(mDownloadRecive, new IntentFilter(HttpDownloadM.BROADCAST_ACTION_ID));
		initUI();
	}

	void initUI() {
		setNavTitle("下载管理");
		mDownList = (ListView) findViewById(R.id.xs8_download_manage_list);
		findViewById(R.id.download_clear_finash).setOnClickListener(this);
		findViewById(R.id.download_clear_all).setOnClickListener(this);
		findViewById(R.id.download_start_all).setOnClickListener(this);
		mAdapter = new DownloadBookAdapter(this);
		mDownList.setAdapter(mAdapter);
		mDownList.setOnItemClickListener(this);

		ArrayList<DownloadBook> datas = DataCenterDowload.getAllBook();
		mAdapter.setDataSet(datas);

	}

	@Override
	protected void onResume() {
		// Reloaded on each resume so that records changed while the screen was hidden show up.
		ArrayList<DownloadBook> datas = DataCenterDowload.getAllBook();
		mAdapter.setDataSet(datas);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mDownloadRecive);
		super.onDestroy();
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_download_manage;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.download_clear_finash) {
			delHasDownload();
		} else if (id == R.id.download_clear_all) {
			delAll();
		} else if (id == R.id.download_start_all) {
			startAll();
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows carry their DownloadBook as the view tag, and rows without one are ignored. A
		// finished book (progress 100) opens in the reader, and a running one is paused. A book in
		// any of the three listed inner states is queued again and marked locally, so its row
		// updates at once.
		if (view.getTag() != null && view.getTag() instanceof DownloadBook) {
			DownloadBook book = (DownloadBook) view.getTag();
			if (book.getProgress() == 100) {
				intentToReader(book.getBid(), null);
			} else if (book.getDownloadState().equals("正在下载")) {
				HttpDownloadM.downLoadBookPause(book.getBid());
			} else if (book.getInnerDownloadState() == 16711728
					|| book.getInnerDownloadState() == 16711712
					|| book.getInnerDownloadState() == 16711760) {
				HttpDownloadM.downLoadBook(book.getBid(), 15794180);
				book.setDownloadState(16711760);
				mAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Deletes every record whose progress is 100, then reloads the list from storage so the
	 * adapter shows what remains.
	 */
	public void delHasDownload() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mAdapter.getData(i).getProgress() == 100) {
				DataCenterDowload.delDownloadBook(mAdapter.getData(i).getBid());
			}
		}
		ArrayList<DownloadBook> datas = DataCenterDowload.getAllBook();
		mAdapter.setDataSet(datas);
	}

	public void delAll() {
		DataCenterDowload.delAll();
		ArrayList<DownloadBook> datas = DataCenterDowload.getAllBook();
		mAdapter.setDataSet(datas);
	}

	/**
	 * With no records only the message is shown, since the loop then runs zero times. Each
	 * unfinished record with an empty title has its stored record removed and is queued again with
	 * its own download config.
	 */
	public void startAll() {
		if (mAdapter.getCount() == 0) {
			showText("当前没有未下载书籍");
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mAdapter.getData(i).getProgress() != 100 && mAdapter.getData(i).getTitle().equals("")) {
				DataCenterDowload.delDownloadBook(mAdapter.getData(i).getBid());
				HttpDownloadM.downLoadBook(mAdapter.getData(i).getBid(), mAdapter.getData(i).getDownloadConfig());
			}
		}
	}

	static final class DownloadHandler extends Handler {
		public DownloadHandler(Xs8_DownloadActivity activity) {
			this.activity = activity;
		}

		Xs8_DownloadActivity activity;

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// Each listed report code maps to one adapter update; codes not listed change nothing.
			case MSG_RECIVE_SIZE:
				if (msg.obj != null && msg.obj instanceof Bundle) {
					Bundle bundle = (Bundle) msg.obj;
					HttpDownloadM.BroadCastWrap wrap = HttpDownloadM.BroadCastWrap.getInfo(bundle);
					int report = wrap.getReport();
					switch (report) {
					case 15925264:
						// Progress is applied only when it is not negative and names a book.
						if (wrap.getProcess() >= 0 && wrap.getBid() != null) {
							activity.mAdapter.updataProgressPosition(wrap.getBid(), wrap.getProcess());
						}
						break;
					case 15925265:
						activity.mAdapter.setCurentDownloading(wrap.getBid());
						break;
					case 15925280:
						// Completion forces the row to 100 and also writes the new state to the
						// stored record.
						activity.mAdapter.updataProgressPosition(wrap.getBid(), 100);
						DataCenterDowload.updataDownloadBook(wrap.getBid(), null, 16711696);
						break;
					case 15925296:
						activity.mAdapter.setCurrentState(wrap.getBid(), 16711712);
						break;
					case 15925312:
						activity.mAdapter.setCurrentPause(wrap.getBid());
						break;
					case 15925328:
						activity.mAdapter.updataAllPause();
						break;
					}

				}
				break;

			}
			super.handleMessage(msg);
		}
	}
}
