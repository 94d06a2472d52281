/*
 * Lists download records from DataCenterDowload in a ListView and keeps each row's progress and
 * state current from download broadcasts. setUpView builds DownloadBookAdapter and loads the
 * records, and onResume reloads them, so the adapter must exist before the first resume. The
 * receiver registered in onCreate turns each broadcast's extras into a message for
 * DownloadHandler, which maps the report code onto an adapter update. Row buttons route to
 * onClick: the start button pauses or restarts through HttpDownloadM, and the cancel button asks
 * for confirmation, after which mDelListener removes the record and, if the box was ticked, the
 * book's chapter files on a background thread.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.ui.Xs8_News_ShowMessage_Dialog;
import cn.xs8.app.content.DownloadBook;
import cn.xs8.app.dao.DataCenterDowload;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.HttpDownloadM;
import cn.xs8.app.reader.util.PathUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xs8.app.listener.ICheckboxListener;

import java.io.File;
import java.util.ArrayList;

public class Xs8_News_More_Download_Manager extends Xs8_News_BaseActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private ListView mListView;
	public DownloadBookAdapter mAdapter;
	DownloadHandler mHandler;
	/**
	 * Book whose cancel button was pressed last; set before the dialog opens and read by
	 * mDelListener when the dialog is answered.
	 */
	DownloadBook mDelBook = null;
	/**
	 * Only what value DownloadHandler acts on; any other message goes straight to the superclass.
	 */
	private static final int MSG_RECIVE_SIZE = 0xff000001;
	
	ICheckboxListener mDelListener = new ICheckboxListener()
	{

		@Override
		public void onCheckedListener(int type,final boolean isSelected)
		{
			if (type == 0 && mDelBook != null)
			{
				
				mAdapter.delData(mDelBook.getBid());
				mAdapter.notifyDataSetChanged();
				if (isSelected)
				{
					// Title and path are read now so the thread works on this book even if another
					// cancel click replaces mDelBook meanwhile.
					final String title = mDelBook.getTitle();
					String path = PathUtils.getChapterPath(mDelBook.getBid());
					final File path_f = new File(path);
					// The recursive delete can touch many files, so it runs off the main thread;
					// showText is called from that thread.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							delete(path_f);
							showText("已删除:" + title);
						}
					}).start();
				}
				if (Xs8_News_More_Download_Manager.this == null || Xs8_News_More_Download_Manager.this.isFinishing())
				{
					return;
				}
			}
		}
	};

	// 接收下载情况
	BroadcastReceiver mDownloadRecive = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Broadcasts without extras are dropped; the Bundle goes through mHandler so adapter
			// changes happen on the thread that created the handler.
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				Message msg = Message.obtain();
				msg.what = MSG_RECIVE_SIZE;
				msg.obj = bundle;
				mHandler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_more_download);
		setNavTitle("下载管理");
		xs8_news_init();
		// mHandler must be set before the receiver is registered, because onReceive posts to it
		// without a null check.
		mHandler = new DownloadHandler(this);
		registerReceiver(mDownloadRecive, new IntentFilter(HttpDownloadM.BROADCAST_ACTION_ID));
	}

	@Override
	protected void onResume()
	{
		ArrayList<DownloadBook> datas;
		// Rereads the stored records on every resume, replacing whatever the adapter held.
		datas = DataCenterDowload.getAllBook();
		mAdapter.setDataSet(datas);
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(mDownloadRecive);
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.download_btn)
		{
			DownloadBook mBook = (DownloadBook) v.getTag();
			if (mBook.getProgress() != 100)
			{
				// A row labelled 正在下载 is paused; otherwise, only for the three listed inner
				// states, the download is restarted and the row is set to 16711760 at once so it
				// redraws before any broadcast arrives. Books at 100 ignore the button.
				if (mBook.getDownloadState().equals("正在下载"))
				{
					HttpDownloadM.downLoadBookPause(mBook.getBid());
				} else if (mBook.getInnerDownloadState() == 16711728
						|| mBook.getInnerDownloadState() == 16711712
						|| mBook.getInnerDownloadState() == 16711760)
				{
					HttpDownloadM.downLoadBook(mBook.getBid(), 15794180);
					mBook.setDownloadState(16711760);
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (v.getId() == R.id.download_cancel)
		{
			DownloadBook mBook = (DownloadBook) v.getTag();
			mDelBook = mBook;
			showCheckBoxDialog(this, "温馨提示", "同时删除本地文件？", "确定", mDelListener, "取消", true);
		}
	}

	/**
	 * Positive and negative buttons share one listener and are told apart by index, 0 and 1; the
	 * dialog is shown only while context is non-null and not finishing.
	 */
	public void showCheckBoxDialog(Activity context, String title, String message, String positive,
			ICheckboxListener ckListener, String negative, boolean cancelable)
	{
		Xs8_News_ShowMessage_Dialog tDialog = new Xs8_News_ShowMessage_Dialog(context);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		if (positive != null)
		{
			tDialog.setCheckBoxButton(0, positive, ckListener);
		}
		if (negative != null)
		{
			tDialog.setCheckBoxButton(1, negative, ckListener);
		}
		tDialog.setCancelable(cancelable);
		tDialog.setLayoutCheckBoxIsVisible(0);
		if (context != null && !context.isFinishing())
		{
			tDialog.showDialog();
		}
	}

	/**
	 * Deletes depth first: a directory is removed only after its children, because File.delete
	 * fails on a non-empty directory. A path that is neither file nor directory, such as one that
	 * does not exist, is left alone, and a null listFiles result falls back to deleting the
	 * directory itself.
	 */
	public static void delete(File file)
	{
		if (file.isFile())
		{
			file.delete();
		}else if(file.isDirectory())
		{
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0)
			{
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++)
			{
				delete(childFiles[i]);
			}
			file.delete();
		}

	}

	class DownloadBookAdapter extends BaseAdapter
	{
		/**
		 * Replaced wholesale by setDataSet and null when setUpView could not read the store, which
		 * is why the methods below test for null.
		 */
		ArrayList<DownloadBook> mDbooks = new ArrayList<DownloadBook>();
		LayoutInflater mInflater;
		Xs8_News_More_Download_Manager activity;

		public DownloadBookAdapter(Xs8_News_More_Download_Manager activity)
		{
			mInflater = activity.getLayoutInflater();
			this.activity = activity;
		}

		@Override
		public int getCount()
		{
			return mDbooks != null ? mDbooks.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return getData(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DownloadBook dBook = mDbooks.get(position);
			setTag setTag = null;
			// Holder pattern: views are looked up and the shared click listeners attached once per
			// inflated row; later binds only refill them.
			if (convertView == null)
			{
				setTag = new setTag();
				convertView = mInflater.inflate(R.layout.xs8_news_more_download_item, null);
				setTag.bookNameView = (TextView) convertView.findViewById(R.id.download_bookname);
				setTag.processView = (TextView) convertView.findViewById(R.id.xs8_news_downloadbookprocess);
				setTag.resendView = (TextView) convertView.findViewById(R.id.download_fali_resend);
				setTag.bookNameView= (TextView) convertView.findViewById(R.id.download_bookname);
				setTag.bar = (ProgressBar) convertView.findViewById(R.id.download_progress_bar);
				setTag.ic = (ImageView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_icon);
				setTag.start = (ImageView) convertView.findViewById(R.id.download_btn);
				setTag.start.setOnClickListener(Xs8_News_More_Download_Manager.this);
				setTag.del = (ImageView) convertView.findViewById(R.id.download_cancel);
				setTag.del.setOnClickListener(Xs8_News_More_Download_Manager.this);
				convertView.setTag(setTag);
			}
			setTag = (setTag) convertView.getTag();
			setTag.bookNameView.setText(dBook.getTitle());
			setTag.bar.setProgress(dBook.getProgress());
			setTag.processView.setText(dBook.getProgress() + "%");
			setTag.position = position;
			setTag.book = dBook;
			// The book is put on both buttons at every bind, since a recycled row shows another
			// book; onClick reads it back from the tag.
			setTag.start.setTag(dBook);
			setTag.del.setTag(dBook);
			String iconUrl = AppConfig.getCoverUrl(dBook.getBid());
			ImageLoader.getInstance().displayImage(iconUrl, setTag.ic, GlobalValues.options);
			// Visibility is set in both branches because a recycled row may come from a finished
			// book with its button and bar hidden.
			if (dBook.getProgress() == 100)
			{
				setTag.start.setVisibility(View.GONE);
				setTag.bar.setVisibility(View.GONE);
				setTag.processView.setText("已完成");
			} else
			{
				// The display label chooses icon and text; a label matching none of these keeps
				// the percentage set above.
				if (dBook.getDownloadState() == "已暂停")
				{
					setTag.start.setBackgroundResource(R.drawable.xs8_news_download_pause);
					setTag.processView.setText("已暂停");
				} else if (dBook.getDownloadState() == "等待下载")
				{
					setTag.start.setBackgroundResource(R.drawable.xs8_news_download_pause);
					setTag.processView.setText("等待下载");
				} else if (dBook.getDownloadState() == "下载失败")
				{
					setTag.start.setBackgroundResource(R.drawable.xs8_news_download_pause);
					setTag.processView.setText("下载失败");
				} else if (dBook.getDownloadState() == "正在下载")
				{
					setTag.start.setBackgroundResource(R.drawable.xs8_news_download_down);
					setTag.processView.setText(dBook.getProgress() + "%");
				}
				setTag.start.setVisibility(View.VISIBLE);
				setTag.bar.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public void putDownBook(DownloadBook down)
		{
			mDbooks.add(down);
			notifyDataSetChanged();
		}

		public void setDataSet(ArrayList<DownloadBook> dbooks)
		{
			mDbooks = dbooks;
			notifyDataSetChanged();
		}

		public synchronized DownloadBook getData(int position)
		{
			if (mDbooks != null && position < mDbooks.size())
			{
				return mDbooks.get(position);
			}
			return null;
		}

		public synchronized void delData(int position, String bid)
		{
			if (mDbooks != null && position < mDbooks.size())
			{
				mDbooks.remove(position);
			}
			// The store decides the final list: after deleting there the records are reread and
			// replace the list edited above.
			DataCenterDowload.delDownloadBook(bid);
			ArrayList<DownloadBook> datas;
			datas = DataCenterDowload.getAllBook();
			mAdapter.setDataSet(datas);
		}

		/**
		 * Removes only the first row with this bid; the store deletion and reload still run when
		 * no row matches, but not when mDbooks is null.
		 */
		public synchronized void delData(String bid)
		{
			if (mDbooks != null)
			{
				for (int i = 0; i < mDbooks.size(); i++)
				{
					if (mDbooks.get(i).getBid().equals(bid))
					{
						mDbooks.remove(i);
						break;
					}
				}
				DataCenterDowload.delDownloadBook(bid);
				ArrayList<DownloadBook> datas;
				datas = DataCenterDowload.getAllBook();
				mAdapter.setDataSet(datas);
			}
		}

		/**
		 * 更新进度
		 * 
		 * @param bid
		 *            book id
		 * @param progress
		 *            %
		 */
		public void updataProgressPosition(String bid, int progress)
		{
			// An unknown bid, e.g. a broadcast for a book not listed here, yields NOT_DATA and the
			// update is ignored.
			int position = position(bid);
			if (position == NOT_DATA)
			{
				return;
			}
			if (mDbooks != null)
			{
				mDbooks.get(position).setProgress(progress);
				// Reaching 100 stores 16711696, the value the handler persists on the finish
				// report and that updataAllPause skips; any lower value stores 16711744, as
				// setCurentDownloading does.
				if (progress == 100)
				{
					mDbooks.get(position).setDownloadState(16711696);
				} else
				{
					mDbooks.get(position).setDownloadState(16711744);
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Integer.MAX_VALUE can never be a valid index into the list, so it marks a bid that was
		 * not found.
		 */
		public static final int NOT_DATA = Integer.MAX_VALUE;

		/**
		 * Sets 16711728, the value setCurrentPause uses, on every row that is neither at 100 nor
		 * in state 16711696; notifyDataSetChanged runs after the lock is released.
		 */
		public void updataAllPause()
		{
			synchronized (this)
			{
				if (mDbooks != null)
				{
					for (int i = 0; i < mDbooks.size(); i++)
					{
						if (mDbooks.get(i).getInnerDownloadState() != 16711696
								&& mDbooks.get(i).getProgress() != 100)
						{
							mDbooks.get(i).setDownloadState(16711728);
						}
					}
				}
			}
			notifyDataSetChanged();
		}

		public void setCurentDownloading(String bid)
		{
			setCurrentState(bid, 16711744);
		}

		public void setCurrentPause(String bid)
		{
			setCurrentState(bid, 16711728);

		}

		/**
		 * Unlike position, updates every row with a matching bid, not just the first.
		 */
		public void setCurrentState(String bid, int state)
		{
			synchronized (this)
			{
				if (mDbooks != null)
				{
					for (int i = 0; i < mDbooks.size(); i++)
					{
						if (mDbooks.get(i).getBid().equals(bid))
						{
							mDbooks.get(i).setDownloadState(state);
						}
					}
				}
			}
			notifyDataSetChanged();
		}

		private int position(String bid)
		{
			if (mDbooks != null)
			{
				for (int i = 0; i < mDbooks.size(); i++)
				{
					if (mDbooks.get(i).getBid().equals(bid))
					{
						return i;
					}
				}
			}
			return NOT_DATA;
		}

		public class setTag
		{
			public DownloadBook book;
			public int position;
			public ProgressBar bar;
			public TextView bookNameView;
			public TextView processView;
			public TextView resendView;
			public ImageView start;
			public ImageView ic;
			public ImageView del;
		}
	}

	@Override
	public void setUpView()
	{
		// A failed read leaves datas null; the adapter then reports zero rows until the next
		// successful reload.
		mListView = (ListView) findViewById(R.id.xs8_download_manage_list);
		mAdapter = new DownloadBookAdapter(this);
		mListView.setAdapter(mAdapter);
		ArrayList<DownloadBook> datas = null;
		try
		{
			datas = DataCenterDowload.getAllBook();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		mAdapter.setDataSet(datas);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent == mListView)
		{
			// Only finished books open the reader; a tap on any other row does nothing.
			DownloadBook mBook = mAdapter.mDbooks.get(position);
			if (mBook.getProgress() == 100)
			{
				intentToReader(mBook.getBid(), null, null);
			}
		}
	}

	/**
	 * 处理下载信息
	 * 
	 */
	static final class DownloadHandler extends Handler
	{
		/**
		 * Holds the activity passed in onCreate; every report reaches the list through
		 * activity.mAdapter.
		 */
		Xs8_News_More_Download_Manager activity;

		public DownloadHandler(Xs8_News_More_Download_Manager activity)
		{
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			int what = msg.what;
			switch (what)
			{
			case MSG_RECIVE_SIZE:
				if (msg.obj != null && msg.obj instanceof Bundle)
				{
					Bundle bundle = (Bundle) msg.obj;
					HttpDownloadM.BroadCastWrap wrap = HttpDownloadM.BroadCastWrap.getInfo(bundle);
					// Report codes map to adapter calls: 15925264 sets progress when it is not
					// negative and the bid is present, 15925280 forces 100, 15925265 and 15925312
					// set the states used by setCurentDownloading and setCurrentPause, 15925296
					// sets 16711712 and 15925328 pauses every row. Unlisted codes change nothing.
					switch (wrap.getReport())
					{
					case 15925264:
						if (wrap.getProcess() >= 0 && wrap.getBid() != null)
						{
							activity.mAdapter.updataProgressPosition(wrap.getBid(), wrap.getProcess());
						}
						break;
					case 15925280:
						activity.mAdapter.updataProgressPosition(wrap.getBid(), 100);
						// Only this case also writes a state through DataCenterDowload; the others
						// change the in-memory rows alone.
						DataCenterDowload.updataDownloadBook(wrap.getBid(), null, 16711696);
						break;
					case 15925265:
						activity.mAdapter.setCurentDownloading(wrap.getBid());
						break;
					case 15925312:
						activity.mAdapter.setCurrentPause(wrap.getBid());
						break;
					case 15925296:
						activity.mAdapter.setCurrentState(wrap.getBid(), 16711712);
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
