/*
 * Shows a book's chapter catalogue as an expandable list, with chapters bucketed into groups of
 * 30, and opens the reader on the chapter the user taps. onCreate picks a catalogue file: the
 * shared "limit" path when the book id matches GeneralUtil's limit book id, otherwise the book's
 * own path. If a stored Book and that file both exist, the list is built at once. Otherwise a
 * loading view is shown and the chapter list, then the book info, are requested; innerAdd builds
 * the list only after both succeed. mTid, the last-read chapter id, decides which group is
 * expanded and which row is highlighted.
 */
package cn.xs8.app.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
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
import cn.xs8.app.utils.GeneralUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Xs8_News_BookChapter extends Xs8_News_BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Container that holds the loading view while a request runs and is emptied once the list is
	 * shown.
	 */
	private ViewGroup content;
	public View mLoadingView;
	private TextView mTitle;
	private Custom_Ui_Control control;
	private ExpandableListView mListView;
	private String mBid;
	/**
	 * Last-read chapter id, parsed from the Book's read text; stays 0 when there is none.
	 */
	private long mTid = 0;
	Handler mHandler = new Handler();
	private Book mBook;
	/**
	 * Chapters per group: a flat catalogue index is always split as group * 30 + child, and every
	 * index calculation below depends on this value.
	 */
	private final static int GroupConunt = 30;
	/**
	 * Parsed catalogue, shared with the adapter; it stays null until innerAdd succeeds.
	 */
	List<BookCatalogue> list = null;
	MyExpandableListAdapter adapter;

	IntentReadbookInfo mIntentReadbookInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_bookchapter);
		xs8_news_init();
		// mListView, content and mLoadingView are used further down this method, so they must be
		// set before this point.
		mIntentReadbookInfo = IntentReadbookInfo.getInfo(this.getIntent());
		// Integer.MAX_VALUE means the intent carried no book id, and mBid then stays null.
		if (mIntentReadbookInfo.getBid() != Integer.MAX_VALUE) {
			mBid = mIntentReadbookInfo.getBid() + "";
		}
		mBook = DataCenterHelper.getBook(this, mBid);
		mTitle = (TextView) findViewById(R.id.xs8_news_nav_top_title);
		if (mBook != null) {
			mTitle.setText(mBook.getTitle() + "");
		}
		File file = null;
		String bookId = GeneralUtil.getLimitBookId(getContext());
		if (bookId != null && bookId.equals(mBid)) {
			file = new File(PathUtils.getBookCataloguePath("limit"));
		} else {
			file = new File(PathUtils.getBookCataloguePath(mBid));
		}
		if (mBook != null && !TextUtils.isEmpty(mBook.getmReadText())) {
			// The read text must be a numeric chapter id, or parseLong throws.
			mTid = Long.parseLong(mBook.getmReadText());
		}
		if (mBook != null && file.exists()) {

			innerAdd();
		} else {
			mListView.setVisibility(View.GONE);
			content.removeAllViews();
			content.addView(mLoadingView);
			laoding();
		}
	}

	@Override
	public void setUpView() {
		control = new Custom_Ui_Control(getLayoutInflater());
		content = (ViewGroup) findViewById(R.id.xs8_news_content_content);
		mLoadingView = control.getLoadingView(this);
		mListView = (ExpandableListView) findViewById(R.id.reader_chapter_list);
		ImageView back = (ImageView) findViewById(R.id.xs8_news_nav_top_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Shows the loading view and starts the chapter-list request. With no network it shows the
	 * retry view straight away.
	 */
	public void laoding() {
		content.removeAllViews();
		content.addView(mLoadingView);
		if (Network.IsHaveInternet(this)) {
			new HttpInterfaceTask(this, mGetBookDirectoryListener).execute(HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, mBid);
			control.Loading(mLoadingView, this, "正在努力加载");
			// The loading view is made unclickable while a request is in flight; error()
			// re-enables it as a retry button.
			mLoadingView.setOnClickListener(null);
			mLoadingView.setClickable(false);
		} else {
			ToastUtil.showToast(getString(R.string.toast_please_opennet));
			error();
		}
	}

	/**
	 * Handles the chapter-list reply. Code -1 or the server timeout code shows a timeout toast,
	 * and -2 reports a missing SD card. Any error ends in the retry view. On success the book info
	 * is fetched next instead of building the list here.
	 */
	protected HttpInterfaceListener mGetBookDirectoryListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {

			BeanParent _bp = bean;
			if (_bp.isErr()) {
				int err_code = _bp.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				}
				if (err_code == -2) {
					ToastUtil.showToast("sd卡不存在");
				}
				error();
			} else {
				loadingBookInfo();
			}
		}
	};

	/**
	 * Builds the list from the catalogue file. The path is resolved again because this also runs
	 * after the network requests finish, not only from onCreate.
	 */
	public void innerAdd() {
		File file = null;
		String bookId = GeneralUtil.getLimitBookId(getContext());
		if (bookId != null && bookId.equals(mBid)) {
			file = new File(PathUtils.getBookCataloguePath("limit"));
		} else {
			file = new File(PathUtils.getBookCataloguePath(mBid));
		}

		if (!file.exists()) {
			error();
			return;
		}
		try {
			list = CatalogueAnalysis.analysisInfos(file);
			if (list != null && list.size() > 0) {
				for (BookCatalogue bookCatalogue : list) {
					// A chapter counts as downloaded when its single-chapter file exists under
					// either the book id or the "limit" path.
					if (new File(PathUtils.getSingleChapterPath(mBid, bookCatalogue.getTid())).exists()
							|| new File(PathUtils.getSingleChapterPath("limit", bookCatalogue.getTid())).exists()) {
						bookCatalogue.setExsit(true);
					}
				}
			}
		} catch (IOException e) {
			error();
		}
		// An IOException leaves list null, and this check then stops before any adapter is
		// created.
		if (list == null) {
			error();
			return;
		}
		if (mListView != null) {
			mListView.setVisibility(View.VISIBLE);
			content.removeAllViews();
			adapter = new MyExpandableListAdapter(list);

			mListView.setAdapter(adapter);

			mListView.setGroupIndicator(null);
			if (!"".equals(mTid)) {
				// Example: the last-read chapter at index 47 gives group 47 / 30 = 1 and child 47
				// % 30 = 17, so the second group is expanded and its 18th row is selected.
				int lastTid = getTidPosition(list);
				int groupPos = lastTid / GroupConunt;
				int chidPos = lastTid % GroupConunt;
				mListView.expandGroup(groupPos);
				mListView.setSelectedGroup(groupPos);
				mListView.setSelectedChild(groupPos, chidPos, true);
			} else {
				mListView.expandGroup(0);
			}
			mListView.setOnChildClickListener(adapter);
		}
	}

	/**
	 * Linear search for mTid. It returns 0 when the id is absent, so the first chapter is selected
	 * by default.
	 */
	private int getTidPosition(List<BookCatalogue> list) {
		int position = 0;
		if (list != null && list.size() > 0) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				BookCatalogue mBookCatalogue = list.get(i);
				if (mBookCatalogue.getTid() == mTid) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (list != null && adapter != null) {
			for (BookCatalogue bookCatalogue : list) {
				if (new File(PathUtils.getSingleChapterPath(mBid, bookCatalogue.getTid())).exists()
						|| new File(PathUtils.getSingleChapterPath("limit", bookCatalogue.getTid())).exists()) {
					bookCatalogue.setExsit(true);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Switches the loading view to a failure message; tapping it calls laoding() again to retry.
	 */
	public void error() {
		control.LoadingError(mLoadingView, "加载失败，点击重新加载");
		mLoadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				laoding();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Handles the book-info reply with the same error handling as the chapter-list listener. On
	 * success it stores the book with the current time and updates the title.
	 */
	protected HttpInterfaceListener mGetBookInfoListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {

			BeanParent _bp = bean;
			if (_bp.isErr()) {
				int err_code = _bp.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				}
				if (err_code == -2) {
					ToastUtil.showToast("sd卡不存在");
				}
				error();
			} else {
				//成功加载完成
				mBook = (Book) bean;
				DataCenterHelper.addBookInner(getBaseContext(), mBook.getBid(), mBook.getTitle(), mBook.getAuthor(), System.currentTimeMillis(), 0L);
				if (mBook != null) {
					mTitle.setText(mBook.getTitle() + "");
				}
				// innerAdd is posted through mHandler, which was created together with the
				// activity, so the list is built on that thread's looper.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						innerAdd();
					}
				});
			}
		}
	};

	/**
	 * Second step of the network load: it is only called after the chapter list has arrived.
	 */
	public void loadingBookInfo() {
		new HttpInterfaceTask(this, mGetBookInfoListener).execute(HttpInterface.TASK_BOOK_INFO_STRING, mBid);
	}

	/**
	 * Maps the flat catalogue onto groups of GroupConunt children and opens the reader when a
	 * child row is clicked.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

		List<BookCatalogue> infos;

		public MyExpandableListAdapter(List<BookCatalogue> infos) {
			this.infos = infos;
		}

		@Override
		public Object getChild(int groupPositon, int childPosition) {
			return infos.get(groupPositon * GroupConunt + childPosition);
		}

		@Override
		public long getChildId(int groupPositon, int childPosition) {
			return childPosition;
		}

		/**
		 * Every group before the last is full. Example: with 65 chapters, groups 0 and 1 return 30
		 * each and group 2 returns 65 - 60 = 5.
		 */
		@Override
		public int getChildrenCount(int groupPositon) {
			int length = 0;
			if (groupPositon + 1 < getGroupCount()) {
				return GroupConunt;
			}
			length = infos.size() - groupPositon * GroupConunt;
			return length;
		}

		@Override
		public View getChildView(int groupPositon, int childPositon, boolean isLastChild, View convertView, ViewGroup parent) {
			ItemTag tag = new ItemTag();
			View v = getLayoutInflater().inflate(R.layout.xs8_news_bookchapter_item, null);
			tag.chapter = (TextView) v.findViewById(R.id.xs8_news_table_item_txt_text);
			tag.arraw = (TextView) v.findViewById(R.id.inner_right);
			tag.vip = v.findViewById(R.id.inner_left);
			tag.rl = (RelativeLayout) v.findViewById(R.id.inner_rl);
			v.setTag(tag);
			BookCatalogue info = infos.get(groupPositon * GroupConunt + childPositon);
			// Highlights the last-read chapter. For the limit book, a VIP current chapter gets the
			// line colour on its status label instead of the highlight colour.
			if (info.getTid() == mTid) {
				tag.chapter.setTextColor(getResources().getColor(R.color.expand_itemtextselect));
				String bookId = GeneralUtil.getLimitBookId(getContext());
				if (bookId != null && mBid.equals(bookId)) {
					if (info.isVip())
						tag.arraw.setTextColor(getResources().getColor(R.color.expand_line_color));
					else
						tag.arraw.setTextColor(getResources().getColor(R.color.expand_itemtextselect));
				} else {
					tag.arraw.setTextColor(getResources().getColor(R.color.expand_itemtextselect));
				}
			}
			if (info.isVip())
				tag.vip.setVisibility(View.VISIBLE);
			else
				tag.vip.setVisibility(View.INVISIBLE);
			try {
				String bookId = GeneralUtil.getLimitBookId(getContext());
				// For the limit book, VIP chapters always show as not downloaded, even when their
				// file exists; other books go by the file check alone.
				if (bookId != null && mBid.equals(bookId)) {
					if (info.isExsit() && !info.isVip()) {

						tag.arraw.setTextColor(getResources().getColor(R.color.expand_itemtextselect));
						tag.arraw.setText("已下载");
					} else {
						tag.arraw.setText("未下载");
					}
				} else {
					if (info.isExsit()) {
						tag.arraw.setTextColor(getResources().getColor(R.color.expand_itemtextselect));
						tag.arraw.setText("已下载");
					} else {
						tag.arraw.setText("未下载");
					}
				}
			} catch (Exception e) {
				if (info.isExsit()) {
					tag.arraw.setTextColor(getResources().getColor(R.color.expand_itemtextselect));
					tag.arraw.setText("已下载");
				} else {
					tag.arraw.setText("未下载");
				}
			}
			tag.chapter.setText(info.getTitle());
			return v;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// Rounds up so a partial last group still counts. Example: 65 / 30f = 2.17, which
			// gives 3 groups.
			return (int) Math.ceil(infos.size() / ((float) GroupConunt));

		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPositon, boolean isExpanded, View grouptView, ViewGroup parent) {
			View v = grouptView;
			GroupTag tag = null;
			if (v == null) {
				tag = new GroupTag();
				v = getLayoutInflater().inflate(R.layout.xs8_news_bookchapter_item_group, null);
				tag.chapter = (TextView) v.findViewById(R.id.xs8_news_table_item_txt_text);
				tag.arraw = v.findViewById(R.id.inner_left);
				v.setTag(tag);
			}
			tag = (GroupTag) v.getTag();
			// Example: group 2 of a 65-chapter book is titled with chapters 61 to 65.
			String title = "第" + (groupPositon * GroupConunt + 1) + "章---第 " + (groupPositon * GroupConunt + getChildrenCount(groupPositon)) + "章";

			tag.chapter.setText(title);

			// The arrow points up while the group is collapsed and down while it is expanded.
			if (!isExpanded) {
				tag.arraw.setBackgroundResource(R.drawable.reader_chapter_arrow_up);
			} else {
				tag.arraw.setBackgroundResource(R.drawable.reader_chapter_arrow_down);
			}
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		public void clear() {
			infos.clear();
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPositon, int childPositon, long id) {

			BookCatalogue b = infos.get(groupPositon * GroupConunt + childPositon);
			IntentChapterResultInfo run = new IntentChapterResultInfo(b.getTid());
			Intent intent = new Intent();
			run.writeToIntent(intent);
			Intent readbook = new Intent(Xs8_News_BookChapter.this.getApplicationContext(), BookReaderActivity.class);
			mIntentReadbookInfo.setBid(Integer.valueOf(mBid));
			mIntentReadbookInfo.setTid(run.getTid());
			mIntentReadbookInfo.writeToIntent(readbook);
			Xs8_News_BookChapter.this.startActivity(readbook);
			ActivityAnimation.animation_RoReader(Xs8_News_BookChapter.this);
			return true;
		}

		class GroupTag {
			TextView chapter;
			View arraw;
		}

		class ItemTag {
			TextView chapter;
			TextView arraw;
			View vip;
			RelativeLayout rl;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBook != null) {
			mBook = DataCenterHelper.getBook(this, mBid);
			if (!TextUtils.isEmpty(mBook.getmReadText())) {
				mTid = Long.parseLong(mBook.getmReadText());
				mBid = mBook.getBid();
			}
		}
		if (adapter != null) {
			if (!"".equals(mTid)) {
				int lastTid = getTidPosition(list);
				int groupPos = lastTid / GroupConunt;
				int chidPos = lastTid % GroupConunt;
				mListView.expandGroup(groupPos);
				mListView.setSelectedGroup(groupPos);
				mListView.setSelectedChild(groupPos, chidPos, true);
			} else {
				mListView.expandGroup(0);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
