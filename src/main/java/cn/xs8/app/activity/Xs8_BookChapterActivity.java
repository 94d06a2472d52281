/*
 * Shows a book's chapter list, built from a catalogue file stored per book id, and lets the user
 * pick a chapter. onCreate reads the book info from the launching intent and then either builds
 * the list with init() or first fetches the catalogue through loadCatalogue(). When the fetch
 * finishes, its listener posts INIT to MyHandler, which calls init() again. init() itself calls
 * loadCatalogue() when the file is missing, and an unparsable file switches to the failure layout,
 * whose buttons retry the fetch or leave. Picking a row either returns the chapter id to the
 * caller or opens the reader at that chapter.
 */
package cn.xs8.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.BookCatalogue;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentChapterResultInfo;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.CatalogueAnalysis;
import cn.xs8.app.reader.util.PathUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Xs8_BookChapterActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	ListView mListView;
	final int updata = 1;
	private boolean Debug = false;
	private boolean isResume = false;
	/**
	 * Message code that MyHandler maps to init(); only the directory listener sends it.
	 */
	private static final int INIT = 0xf0f00001;

	String key;

	/**
	 * Rows are read straight from infos by position; item clicks go through onClick(int) below,
	 * which yields the chapter id.
	 */
	class ChapterAdabpter extends BaseAdapter {
		Activity activity;
		List<BookCatalogue> infos;

		public ChapterAdabpter(Activity activity, List<BookCatalogue> infos) {
			this.activity = activity;
			this.infos = infos;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows.
			return infos != null ? infos.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when the ListView has no recycled row to reuse.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.xs8_reader_bookchapter_list_item, null);

			}
			TextView t = (TextView) convertView.findViewById(R.id.reader_chapter_list_item_title);
			t.setText(infos.get(position).getTitle());

			// Colour and VIP marker are set in both branches because a recycled row may still
			// carry another chapter's state. The row whose id equals the activity's tid, the
			// last-read chapter, is drawn orange.
			if (tid.equals(infos.get(position).getTid())) {
				t.setTextColor(0xffff6600);
			} else {
				t.setTextColor(0xff2f2f2f);
			}
			if (infos.get(position).isVip()) {
				convertView.findViewById(R.id.reader_chapter_list_item_is_vip).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.reader_chapter_list_item_is_vip).setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Wraps the chapter id at this position into the result object that onItemClick writes to
		 * an intent.
		 */
		public IntentChapterResultInfo onClick(int position) {
			return new IntentChapterResultInfo(infos.get(position).getTid());
		}
	}

	Book book;
	/**
	 * Id of the last-read chapter, taken from the stored book; empty when none is recorded.
	 */
	String tid = "";
	/**
	 * Receives the result of the chapter-list request sent by loadCatalogue() or by the refresh
	 * button.
	 */
	protected HttpInterfaceListener mGetBookDirectoryListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent result) {
			if (result.isErr()) {
				int error = result.getErr_code();
				// Error code -1 and the timeout code share one message, and -2 has its own; other
				// codes show no toast but still take the file check below.
				if (error == -1 || error == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast(getBaseContext(), "连接超时", 1);
				}
				if (error == -2) {
					ToastUtil.showToast(getBaseContext(), "sd卡不存在", 1);
				}
				// The list is rebuilt from a catalogue file that is still there. Without one, init()
				// would only request it again, so the failure screen offers the retry instead.
				if (new File(PathUtils.getBookCataloguePath(Integer.toString(mIntentReadbookInfo.getBid()))).exists()) {
					mHandler.sendEmptyMessage(INIT);
				} else {
					initLoadingFaild("加载目录失败");
				}
			} else {
				// On success the list is rebuilt through the handler, and the stored book record
				// is saved.
				mHandler.sendEmptyMessage(INIT);
				DataCenterHelper.updateBook(Xs8_BookChapterActivity.this, book);
			}
		}
	};

	/**
	 * Runs init() when it receives INIT; every other message is ignored.
	 */
	static class MyHandler extends Handler {
		Xs8_BookChapterActivity mActivity;

		MyHandler(Xs8_BookChapterActivity activity) {
			this.mActivity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				mActivity.init();
				break;

			default:
				break;
			}
		}

	};

	MyHandler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and every setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			mIntentReadbookInfo = IntentReadbookInfo.getInfo(getIntent());
			// A bid of Integer.MAX_VALUE marks an intent without a book id, and then only the
			// failure screen is shown.
			if (mIntentReadbookInfo.getBid() != Integer.MAX_VALUE) {
				init();
				book = DataCenterHelper.getBook(this, String.valueOf(mIntentReadbookInfo.getBid()));

				// A read position that is null, empty or "0" leaves no chapter highlighted.
				if (book.getmReadText() != null && !book.getmReadText().equals("")
						&& !book.getmReadText().equals("0")) {
					tid = book.getmReadText();
				} else {
					tid = "";
				}
				// A book flagged as updated has its catalogue fetched again before the list is
				// rebuilt; otherwise the stored file is used as is.
				if (book.ismIsUpdate()) {
					loadCatalogue();
				} else {
					init();
				}

			} else {
				initLoadingFaild("加载目录失败");
			}
		}

	}

	ChapterAdabpter adapter;

	/**
	 * Rebuilds the whole list screen from the layout up, so it can be called again after each
	 * fetch.
	 */
	void init() {
		setContentView(R.layout.xs8_reader_bookchapter_list);
		mListView = (ListView) findViewById(R.id.reader_chapter_list);

		findViewById(R.id.refresh).setOnClickListener(this);
		findViewById(R.id.refresh).setVisibility(View.VISIBLE);
		findViewById(R.id.nav_bottom_back).setOnClickListener(this);
		findViewById(R.id.nav_bottom_back).setVisibility(View.VISIBLE);

		List<BookCatalogue> list = null;
		if (!Debug) {
			File f = new File(PathUtils.getBookCataloguePath(Integer.toString(mIntentReadbookInfo.getBid())));
			// A missing catalogue file starts a fetch and leaves the screen unchanged until the
			// listener calls back.
			if (!f.exists()) {
				loadCatalogue();
				return;
			} else {
				try {
					list = CatalogueAnalysis.analysisInfos(f);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A parse failure, whether from an IOException or a null result, ends on the
				// failure screen.
				if (list == null) {
					initLoadingFaild("加载目录失败");
					return;
				}
				adapter = new ChapterAdabpter(this, list);
			}
		}
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// Scrolls to the last-read chapter: with tid "57" and the entry with that id at index 3,
		// setSelection(3) brings it into view. Without a match the list stays at the top.
		for (int i = 0; i < list.size(); i++) {
			if (tid.equals(list.get(i).getTid())) {
				mListView.setSelection(i);
				break;
			}

		}
		findViewById(R.id.nav_bottom_back).setOnClickListener(this);
		if (findViewById(R.id.nav_top_title) != null) {
			((TextView) findViewById(R.id.nav_top_title)).setText("目录");
		}

	}

	/**
	 * Needs a connection; when offline it shows the failure screen at once, along with a toast, so
	 * the retry button can be reached.
	 */
	protected void loadCatalogue() {
		if (Network.IsHaveInternet(this)) {
			new HttpInterfaceTask(this, mGetBookDirectoryListener).setMessage("正在加载目录中...").execute(
					HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, Integer.toString(mIntentReadbookInfo.getBid()));
		} else {
			initLoadingFaild("加载目录失败");
			ToastUtil.showToast(this, getString(R.string.toast_please_opennet), Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onResume() {
		isResume = true;

		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		isResume = false;
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A tid other than Integer.MAX_VALUE in the launching intent means a caller is waiting for
		// a result, so the chosen chapter id goes back through setResult. Otherwise the reader is
		// started at that chapter and this screen closes.
		IntentChapterResultInfo info = adapter.onClick(position);
		Intent datas = new Intent();
		info.writeToIntent(datas);
		if (mIntentReadbookInfo.getTid() != Integer.MAX_VALUE) {
			setResult(RESULT_OK, datas);
			finish();
			ActivityAnimation.animation_SlideInLeft(this);
		} else {
			Intent intent = new Intent(getApplicationContext(), BookReaderActivity.class);
			mIntentReadbookInfo.setTid(info.getTid());
			mIntentReadbookInfo.writeToIntent(intent);

			startActivity(intent);
			this.finish();
			ActivityAnimation.animation_RoReader(this);
		}
	}

	/**
	 * Replaces the list layout with the failure layout; deital, when not null, fills its detail
	 * text.
	 */
	private void initLoadingFaild(String deital) {
		setContentView(R.layout.xs8_reader_loading_failed);
		findViewById(R.id.reader_init_faied_updata).setOnClickListener(this);
		findViewById(R.id.reader_init_faied_back).setOnClickListener(this);
		if (deital != null) {
			TextView tv = (TextView) findViewById(R.id.faied_deital_info);
			tv.setText(deital);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back from the list returns RESULT_OK with an empty intent, so the caller gets no chapter
		// id.
		if (id == R.id.nav_bottom_back) {
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();
			ActivityAnimation.animation_SlideInLeft(this);
		} else if (id == R.id.reader_init_faied_updata) {
			if (Network.IsHaveInternet()) {
				loadCatalogue();
			} else {
				ToastUtil.showToast(this, "请联网再试", Toast.LENGTH_LONG);
			}
		} else if (id == R.id.reader_init_faied_back) {
			finish();
			ActivityAnimation.animation_ChapterFinash(this);
		} else if (id == R.id.refresh) {
			if (Network.IsHaveInternet()) {
				new HttpInterfaceTask(Xs8_BookChapterActivity.this, mGetBookDirectoryListener).setMessage("正在重新加载，请稍后!").execute(
						HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, Integer.toString(mIntentReadbookInfo.getBid()));
			} else {
				ToastUtil.showToast(this, "请联网再试", Toast.LENGTH_LONG);
			}
		} else if (id == R.id.nav_bottom_back) {
			finish();
			ActivityAnimation.animation_SlideInLeft(this);
		}
	}

	IntentReadbookInfo mIntentReadbookInfo;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves with the same slide animation as the bottom back button. It returns true so
		// the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnimation.animation_SlideInLeft(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
