/*
 * Shows the signed-in user's bookshelf as either a pull-to-refresh list or a grid. Each view has
 * its own adapter, with its own copy of the books and its own selection state, and setBooks keeps
 * the two copies in step. Books are reloaded from the local data store by updataBooks(null) on
 * resume, in update(), after a delete and after a successful online sync started by onRefresh.
 * Tapping a list checkbox or long-pressing a grid cell puts that adapter into multiple-choice mode
 * and slides up the bottom operation bar. The saved display mode decides which adapter the shared
 * bar buttons, back key and back() act on.
 */
package cn.xs8.app.activity.news.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.Iinterface.BookselfCallback;
import cn.xs8.app.activity.news.Xs8_BookInfo;
import cn.xs8.app.activity.news.Xs8_News_BookChapter;
import cn.xs8.app.activity.news.Xs8_News_Comment;
import cn.xs8.app.activity.news.Xs8_News_Corver;
import cn.xs8.app.activity.news.ui.BookCoverCustom_Ui_Control;
import cn.xs8.app.activity.news.ui.BooksOperating;
import cn.xs8.app.activity.news.ui.LoginDialog;
import cn.xs8.app.activity.news.ui.RewardDialog;
import cn.xs8.app.activity.news.ui.ShareDialog;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.BookShelfCase;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.ui.MyListView;
import cn.xs8.app.ui.adapter.GridAdapter;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.Tools;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jq.mini.ui.RightDialog;

/**
 * Serves as refresh listener for both XListViews, click handler for row parts and dialog buttons,
 * and BookselfCallback target. Xs8_News_Bookself_RecommendFrame, Xs8_News_Bookself_DingyueFrame
 * and Xs8_News_Bookself_LastReaderFrame are subclasses, and instanceof checks on them change what
 * rows show and allow.
 */
public class Xs8_News_Bookself_AllFrame extends Fragment implements MyListView.OnRefreshListener,XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener,BookselfCallback{
	
	
	
	private RelativeLayout rl_bookself;//书架的主体布局
	private View loadingView;//加载中显示的view
	
	/**
	 * Compared with GeneralUtil.getBookMode; any saved value other than this one makes the
	 * fragment treat the grid as the active view.
	 */
	public static final String BOOKSHELF_DISPLAY_LIST_MODE = "bookshelf_diplay_list_mode";
	public static final String BOOKSHELF_DISPLAY_GRID_MODE = "bookshel_diplay_grid_mode";
	/**
	 * Passed as the third argument of the online shelf request in onRefresh, read through
	 * get_BOOKFAVOER.
	 */
	public static final String BOOKFAVOER = "network";
	//切换书架显示样式的布局
	private RelativeLayout listModeRL;
	private RelativeLayout gridModeRL;
	private Button btn_getinternet;
	
	private String tag;
	private BookCoverCustom_Ui_Control control;//用户界面加载:书架的显示界面
	
	public XListView  mGridView;
	
	/**
	 * Set to true in onStart; onResume reloads the shelf only while it is true.
	 */
	public boolean fragmentFlag = true;
	/**
	 * True while an online shelf request is outstanding; onRefresh then only shows a toast instead
	 * of starting a second request, and onLoadEnd or an error result sets it back to false.
	 */
	boolean isRef = false;
	RightDialog dialog;
	LoginDialog loginDialog = null;
	
	public static Xs8_News_Bookself_AllFrame self;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root must be focusable and hold focus, otherwise backlistener never
		// receives the back key.
		final View mView= inflater.inflate(R.layout.xs8_news_bookself_frame, null);	
		mView.setFocusableInTouchMode(true);
		mView.requestFocus();
		mView.setOnKeyListener(backlistener);
		this.mInflater = inflater;
		
		control = new BookCoverCustom_Ui_Control(getActivity().getLayoutInflater());
		loadingView = control.getLoadingView(getActivity());
		rl_bookself = (RelativeLayout) mView.findViewById(R.id.rl_bookself);
		btn_getinternet = (Button)mView.findViewById(R.id.btn_getinternet);
		gridModeRL = (RelativeLayout) mView.findViewById(R.id.xs8_news_bookshelf_rl_display_gridmode);
		listModeRL = (RelativeLayout) mView.findViewById(R.id.xs8_news_bookshelf_rl_display_listmode);
		mGridView = (XListView)mView.findViewById(R.id.xs8_news_bookshelf_gv);
		mBookListView = (XListView)mView.findViewById(R.id.xs8_news_boofself_book_list);
		mBookListView.setXListViewListener(this);
		mGridView.setXListViewListener(this);
		// The list adapter is also the list's item click listener, so taps on list rows go through
		// its onItemClick with header rows counted in the position.
		mBookAllAdapter = new Xs8_News_BookselfAdapter(mBookListView);
		mBookGridViewAdapter = new Xs8_News_GridView_BookselfAdapter();
		mBookListView.setAdapter(mBookAllAdapter);
		mBookListView.setOnItemClickListener(mBookAllAdapter);
		mGridView.setOnItemClickListener(mBookGridViewAdapter);
		mBookListView.setPullLoadEnable(false);
		mBookListView.setPullRefreshEnable(true);
		
		mGridView.setPullLoadEnable(false);
		mGridView.setPullRefreshEnable(true);
		mBookSelfOpera = mView.findViewById(R.id.xs8_news_boofself_nev_bottom_select);
		select_im = (ImageView) mBookSelfOpera.findViewById(R.id.xs8_news_bookself_select_im);
		mNoBookText = mView.findViewById(R.id.xs8_news_table_item_comment_showall);
		mNoBookGrid = (ImageView) mView.findViewById(R.id.inner_nobook_grid);
		mNoBookTextGrid = mView.findViewById(R.id.xs8_news_table_item_comment_showall_grid);
		mGridView.setOnItemClickListener(this);
		GridAdapter<BaseAdapter> mAdapter = new GridAdapter<BaseAdapter>(Xs8_Application.getGlobeContext(), mBookGridViewAdapter);
		// The column count comes from the screen width in dp divided by 136. For example, 360 dp
		// gives 2 and falls back to 3 columns; 480 dp is forced to 4; 600 dp is forced to 5; 720
		// dp gives 720/136 = 5 columns.
		int widthDevice=Tools.getScreenWidth();
		if (Tools.px2dip(widthDevice)/136 >= 3) {
			if (Tools.px2dip(widthDevice)==480) {
				mAdapter.setNumColumns(4);
			}else if (Tools.px2dip(widthDevice)==600) {
				mAdapter.setNumColumns(5);
			}else{
				mAdapter.setNumColumns( Tools.px2dip(widthDevice)/136);
			}
		}else{
			mAdapter.setNumColumns(3);
		}
		// Puts the loading view into rl_bookself; it stays until updataBooks calls stopLoading.
		startLoading();
		mGridView.setAdapter(mAdapter);
		/***书架底部的操作栏,初始隐藏***/
		mBookSelfOpera = mView.findViewById(R.id.xs8_news_boofself_nev_bottom_select);
		mBookSelfOpera.post(new Runnable() {
			@Override
			public void run() {
				ViewHelper.setTranslationY(mBookSelfOpera, mBookSelfOpera.getHeight());	
	 			mBookSelfOpera.setVisibility(View.GONE);
			}
		});
		
		return mView;
	}
	
	/**
	 * Called by a grid cell's long press with the cell's content view, whose tag carries the
	 * position. Outside multiple choice it first enters that mode, which clears all checks, so the
	 * pressed cell always ends up checked. It then shows the bar and wires its three buttons to
	 * onClick.
	 */
	public void gotoShowRightDialog(View v){
		//对于单击和双击的效果的区分
		if (mBookGridViewAdapter.isMultipleChoice()) {
			BookSelfListTag tag =  (BookSelfListTag) v.getTag();
			// Flips the check: a checked cell is unchecked, and an unchecked one is checked.
			mBookGridViewAdapter.setChecked(tag.getPosition(), mBookGridViewAdapter.getCheck(tag.getPosition())?false:true);
			mBookGridViewAdapter.notifyDataSetChanged();			
		} else {
			mBookGridViewAdapter.setChoseMode(Xs8_News_GridView_BookselfAdapter.CHOICE_MODE_MULTIPLE);
			BookSelfListTag tag =  (BookSelfListTag) v.getTag();
			mBookGridViewAdapter.setChecked(tag.getPosition(), mBookGridViewAdapter.getCheck(tag.getPosition())?false:true);
			mBookGridViewAdapter.notifyDataSetChanged();
			showBookselfOpera();
			mBookSelfOpera.findViewById(R.id.xs8_news_bookself_del).setOnClickListener(this);
			mBookSelfOpera.findViewById(R.id.xs8_news_bookself_select).setOnClickListener(this);
			mBookSelfOpera.findViewById(R.id.xs8_news_bookself_updata).setOnClickListener(this);
		}
	}
	/**
	 * Holds the last loaded shelf; the delete confirm handler also reuses it to collect the
	 * selected books before updataBooks(null) replaces it.
	 */
	List<Book> mBooks;
	/**
	 * With null it reloads the current user's books from DataCenterHelper; when no uid is stored,
	 * mBooks keeps its previous value. A non-null argument is cast to List<Book> unchecked. The
	 * no-book grid image follows emptiness for every frame, while the two no-book texts are
	 * toggled only in Xs8_News_Bookself_DingyueFrame.
	 */
	public void updataBooks(List<? extends BeanParent> books){
	    stopLoading();
	    if (books==null) {
	        if (GeneralUtil.getUid(Xs8_Application.getGlobeContext()) != null) {
	            mBooks = DataCenterHelper.getAllUserBooks(Xs8_Application.getGlobeContext(),GeneralUtil.getUid(Xs8_Application.getGlobeContext()));
	        }
	    }else {
	        mBooks = (List<Book>) books;
	    }
	    if (mBooks == null || mBooks.size() == 0) {
	        if (!isResumed()) {
	        }
	        if(this instanceof Xs8_News_Bookself_DingyueFrame){
	            mNoBookText.setVisibility(View.VISIBLE);
	        }
	        mNoBookGrid.setVisibility(View.VISIBLE);
	        if(this instanceof Xs8_News_Bookself_DingyueFrame){
	            mNoBookTextGrid.setVisibility(View.VISIBLE);
	        }
	    }else{
	        if(this instanceof Xs8_News_Bookself_DingyueFrame){
	            mNoBookText.setVisibility(View.GONE);
	        }
	        mNoBookGrid.setVisibility(View.GONE);
	        if(this instanceof Xs8_News_Bookself_DingyueFrame){
	            mNoBookTextGrid.setVisibility(View.GONE);
	        }
	    }


	    setBooks(mBooks);
	}


	/**
	 * Copies the list into both adapters so switching display mode needs no reload. A null list
	 * leaves both adapters' contents unchanged, because setBookList returns early on null.
	 */
	public void setBooks(List<Book> books) {
		if (mBookAllAdapter != null) {
			mBookAllAdapter.setBookList(books);
			mBookAllAdapter.notifyDataSetChanged();
		}
		if (mBookGridViewAdapter != null) {
			mBookGridViewAdapter.setBookList(books);
			mBookGridViewAdapter.notifyDataSetChanged();
		}

		mBookListView.setPullRefreshEnable(true);
		mGridView.setPullRefreshEnable(true);
	}
	
	/**
	 * Row holder stored as the tag of the row and of its clickable children, so click handlers
	 * recover the book and its adapter position from any of them. In grid cells author, pubtime
	 * and updata are null, and filterView is set only for grid cells.
	 */
	public class BookSelfListTag {
		public final ImageView icon;//书籍封面
		public final TextView bn; //书的 标题
		public final TextView author;//作者
		public final TextView pubtime;
		public final Button updata;//检测更新按钮
		public final CheckBox select;//选择框
		public final TextView readPercent;      //已阅读
		public final View contentView;
		public View filterView;
		
		public Book mBooks;
		/**
		 * Rewritten on every getView, so after recycling it always matches the book currently
		 * bound; it is the key into the adapters' check states.
		 */
		private int position = 0;
		public BookSelfListTag(ImageView _icon ,TextView _bn , TextView _author , TextView _pubtime, Button _updata , CheckBox _select , TextView _readPercent , View _contentView , View fv) {
			this.icon = _icon;
			this.bn = _bn;
			this.author = _author;
			this.pubtime = _pubtime;
			this.updata = _updata;
			this.select = _select;
			this.readPercent = _readPercent;
			this.contentView = _contentView;
			// List rows pass null here, leaving filterView null; only the grid code reads it.
			if (fv != null) {
				this.filterView = fv;
			} 
		}
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
	}
	
    /**
     * 书架的listview : listview样式的适配器
     * */
	class Xs8_News_BookselfAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		
		/**
		 * List-mode adapter. The two mode values are compared only with each other and are
		 * repeated with the same numbers in the grid adapter.
		 */
		public static final int CHOICE_MODE_MULTIPLE = 251658241;//设置为多选
		public static final int CHOICE_MODE_NONE = 251658242;//设置不可以多选
		/**
		 * The adapter's own list, refilled by setBookList; getView and getItem index into it by
		 * position.
		 */
		List<Book> mBooks = new ArrayList<Book>();
		ListView mListView;
		protected int current_mode = CHOICE_MODE_NONE;//默认不可以多选
		/**
		 * Maps a position to true for each checked row. Unchecked positions are deleted rather
		 * than stored as false, so size() equals the number of checked rows, which isAllCheck and
		 * the all-selected icon depend on.
		 */
		SparseBooleanArray mCheckStates;
		
		public Xs8_News_BookselfAdapter(){
			mCheckStates = new SparseBooleanArray();
		}
		
		public Xs8_News_BookselfAdapter(ListView lv){
			mListView = lv;
			mCheckStates = new SparseBooleanArray();
		}
		
		public boolean isMultipleChoice() {
			return current_mode == CHOICE_MODE_MULTIPLE;//返回当前状态是不是为CHOICE_MODE_MULTIPLE
		}
		
		public SparseBooleanArray getCheckStates() {
			return mCheckStates;
		}

		/**
		 * 对传入的List值进行设置
		 * **/
		public void setBookList(List<Book> books){
			// A null list leaves the current contents in place.
			if (books == null || books.size() < 0) {
				return;
			}	
			// Clears and refills the same list object instead of replacing it, so the lock object
			// stays the same across calls.
			synchronized (mBooks) {
				mBooks.clear();
				mBooks.addAll(books);
			}	
		}
		
		@Override
		public int getCount() {
			return mBooks.size();
		}

		@Override
		public Object getItem(int position) {
			return position >= mBooks.size() ? null : mBooks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookSelfListTag  mTag;
			// Views are looked up, listeners attached and the holder created only for a new row; a
			// recycled row keeps all of these and is only rebound below.
			if (convertView == null ) 
			{
				convertView = mInflater.inflate(R.layout.xs8_news_bookself_booklist_item, null);
				//作者展示		
				TextView mAuthorName = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_auther);
				TextView mPubTime = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_updata_txt);
				Button mUpdata = (Button) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_updata_img);
	 			ImageView mIcon = (ImageView)convertView.findViewById(R.id.xs8_news_boofself_book_list_item_icon);
	 			TextView mReadPrecent = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_percent);
	 			View contentView = convertView.findViewById(R.id.xs8_news_boofself_book_list_item_content);
	 			// Content, icon and checkbox clicks all go to the fragment's onClick, which tells
	 			// them apart by view id.
	 			contentView.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
	 			CheckBox mSelect = (CheckBox) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_select);
	 			mSelect.setOnClickListener(Xs8_News_Bookself_AllFrame.this);//添加单击事件
	 			//不是本地书籍 不显示checkbox
	 			if(Xs8_News_Bookself_AllFrame.this instanceof Xs8_News_Bookself_RecommendFrame || Xs8_News_Bookself_AllFrame.this instanceof Xs8_News_Bookself_DingyueFrame){
	 				mSelect.setVisibility(View.GONE);
	 			}
	 			TextView mName = (TextView)convertView.findViewById(R.id.xs8_news_boofself_book_list_item_title);
	 			mIcon.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				mTag = new BookSelfListTag(mIcon , mName ,mAuthorName ,mPubTime , mUpdata , mSelect , mReadPrecent , contentView , null);
				convertView.setTag(mTag);
				if (contentView != null) {
					contentView.setTag(mTag);
				}
				mIcon.setTag(mTag);
				mSelect.setTag(mTag);
			}			
			
			Book book = mBooks.get(position);
			mTag = (BookSelfListTag) convertView.getTag();
			mTag.mBooks = book;
			// Resets the cover before the asynchronous load, so a recycled row does not keep
			// showing the previous book's cover while the new one loads.
			mTag.icon.setImageResource(R.drawable.covericon);//恢复默认书籍封面
			
			String url = AppConfig.getCoverUrl(book.getBid());
			try {
				ImageLoader.getInstance().displayImage(url,mTag.icon,GlobalValues.options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTag.setPosition(position);
			
			// When the row has a pubtime view, it shows a date line. An updated book gets the
			// "已完成" prefix and shows the update button; otherwise the button is hidden and the
			// prefix is "更新".
			if (mTag.pubtime != null) {
				mTag.pubtime.setVisibility(View.VISIBLE);
				// In the last-read and recommend frames the button is set INVISIBLE rather than
				// GONE, so the row keeps its space.
				if (book.ismIsUpdate()) {
					mTag.updata.setVisibility(View.VISIBLE);
					if(Xs8_News_Bookself_AllFrame.this instanceof Xs8_News_Bookself_LastReaderFrame || Xs8_News_Bookself_AllFrame.this instanceof Xs8_News_Bookself_RecommendFrame){
						mTag.updata.setVisibility(View.INVISIBLE);						
					}
					if (book.getPubtime() != null && !book.getPubtime().equals("")) {
						
						// pubtime is in seconds and is multiplied by 1000 as a long, so there is
						// no int overflow. For example, "86400" becomes 86400000 ms before it is
						// formatted as yyyy-MM-dd in the device time zone.
						long li = Long.valueOf(book.getPubtime());
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String pubTime = formatter.format(1000*li);
						 mTag.pubtime.setText("已完成:" + pubTime);
					}else {
						 mTag.pubtime.setText("");
					}
				}else {
					mTag.updata.setVisibility(View.INVISIBLE);				
					if (book.getPubtime() != null && !book.getPubtime().equals("")) {
						long li = Long.valueOf(book.getPubtime());
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String pubTime = formatter.format(1000*li);
						 mTag.pubtime.setText("更新:" + pubTime);
					}else {
						//取不到日期用静态变量的时间
						mTag.pubtime.setText("更新:" + Xs8_Application.firstTime); 
					}	
				
				}
			}else {
			    mTag.updata.setVisibility(View.GONE);
			    mTag.pubtime.setVisibility(View.GONE);
			}
	
			
			// Both modes set the checkbox drawable and background explicitly, because a recycled
			// row may still carry the other mode's look.
			if (current_mode == CHOICE_MODE_NONE) {
				//非checkbox状态
			    mTag.select.setButtonDrawable(R.drawable.xs8_news_bookself_allsel_non);
			    mTag.contentView.setBackgroundResource(R.drawable.xs8_news_list_item_bg);
			}
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				//checkbox状态
			    mTag.select.setButtonDrawable(R.drawable.xs8_news_list_item_select);
			    mTag.select.setChecked(getCheck(position));
			    if (getCheck(position)) {
			    	mTag.contentView.setBackgroundColor(getResources().getColor(R.color.xs8_listitem_bg_select));
				}else {
					mTag.contentView.setBackgroundColor(getResources().getColor(R.color.xs8_listitem_bg_nomal));
				}
			}
	 
			if (book.getTitle() == null || book.getTitle().equals("")) {
			    mTag.bn.setText("未获取到标题");
			} else {
			    mTag.bn.setText(book.getTitle());
			}
	
			if (book.getAuthor() == null || book.getAuthor().equals("")) {
				if (mTag.author != null)
				    mTag.author.setText("作者：未知");
			} else {
				if (mTag.author != null)
				    mTag.author.setText("作者:" + book.getAuthor());
			}
			String maxChapter = null;
			String readIndex = null;
			try {
		        	if (TextUtils.isEmpty(book.getmMaxChapterCount())) {
		        		maxChapter = "-1";
					}else {
						maxChapter = book.getmMaxChapterCount();
					}
		        	if (TextUtils.isEmpty(book.getmReadChapterIndex())) {
		        		readIndex = "0";
					}else {
						readIndex = book.getmReadChapterIndex();
					}
			        // Both values must parse as numbers and the chapter index must be nonzero. For
			        // example, max "120" and index "15" give "已阅读:15章 / 120章". An empty max
			        // becomes -1, and an empty index becomes 0, and either case gives "尚未阅读".
			        // Parse errors are swallowed so that one bad record does not break the row.
			        if (Integer.parseInt(maxChapter) > 0 && Integer.parseInt(readIndex) != 0) {
			            String p = "已阅读:" + readIndex + "章" + " / " + maxChapter + "章";
			            mTag.readPercent.setText(p);
			        } else {
			        	mTag.readPercent.setText("尚未阅读");
			        }
				}catch (Exception e) {
				}
			return convertView;
		}
		
		/**
		 * 设置模式
		 * @param mode - CHOICE_MODE_MULTIPLE or CHOICE_MODE_NONE
		 */
		public void setChoseMode(int mode) {
			// Both modes clear every check, so multiple choice always starts empty; invalidating
			// makes the list rebind all rows in the new look.
			this.current_mode = mode;
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				mCheckStates.clear();
			}
			if (current_mode == CHOICE_MODE_NONE) {
				mCheckStates.clear();
			}
			notifyDataSetInvalidated();
		}
		
		/**
		 * Unchecking deletes the key and resets the select-all icon; once no check is left, the
		 * adapter goes back to CHOICE_MODE_NONE and resetMode hides the bar. Checking puts the
		 * key, so checking a position twice does not grow the size. Example with 3 books: checking
		 * 0, 1 and 2 reaches size 3 and shows the all-selected icon, and then unchecking all three
		 * leaves the mode.
		 */
		public void setChecked(int position, boolean value) {
			if (!value) {
				//删除掉不选中的值,所以不选中一个以上的时候,选中值中就有一个是false,不能进入到else中
				mCheckStates.delete(position);
				select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_non);
				if (mCheckStates.size() == 0) {
					setChoseMode(CHOICE_MODE_NONE);
					notifyDataSetInvalidated();
					resetMode();
				}
			}else {
				//加入选中值
				mCheckStates.put(position, value);
				//same specif book ,put true muti times would not be add to the hashmap
				if (mCheckStates.size() == getCount()) {
					select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_selected);	
				}
			}		
		}
		
		/**
		 * Marks every position without changing the mode or the icon; callers set select_im
		 * themselves.
		 */
		public void allCheck(){
			for (int i = 0; i < getCount(); i++) {
				mCheckStates.put(i, true);
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Clearing, leaving multiple choice and resetMode run inside the loop, so they happen only
		 * when the adapter has at least one book. Pull refresh on both views is re-enabled either
		 * way.
		 */
		public void clearCheck(){
			for (int i = 0; i < getCount(); i++) {
				mCheckStates.clear();
				setChoseMode(CHOICE_MODE_NONE);
				notifyDataSetChanged();
				resetMode();
			}
			mBookListView.setPullRefreshEnable(true);
			mGridView.setPullRefreshEnable(true);
			notifyDataSetChanged();
		}
		
		/**
		 * Always false outside multiple choice. SparseBooleanArray.get returns false for a missing
		 * key, and unchecked keys are deleted, so a missing key reads as unchecked.
		 */
		public boolean getCheck(int position){
			boolean check = false;
			
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				//这里的 get(position) 是获取HashMap中是否有该position的映射
				//不用判断是否存在
				check = mCheckStates.get(position);
			}else if (current_mode == CHOICE_MODE_NONE) {
				//非多选的时候返回false
			}
			
			return check;
		}

		/**
		 * With an empty list, 0 == 0 makes this true, so the select-all handler takes its clearing
		 * branch.
		 */
		public boolean isAllCheck(){
			return mCheckStates.size() == getCount();
		}
		
		/**
		 * XListView counts its header rows in position, so they are subtracted to get the adapter
		 * index. For example, with one header, a tap at position 3 toggles book 2.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				setChecked(position-mListView.getHeaderViewsCount(), !getCheck(position-mListView.getHeaderViewsCount()));
			}else if (current_mode == CHOICE_MODE_NONE) {
				 
			}
			notifyDataSetChanged();
		}	
	}
	
	/**
	 * Grid-mode counterpart of the list adapter, wrapped by GridAdapter into rows of cells. Cell
	 * taps, long presses and checkbox taps are handled by listeners attached in getView, which is
	 * why onItemClick here is empty.
	 */
	class Xs8_News_GridView_BookselfAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		
		public static final int CHOICE_MODE_MULTIPLE = 251658241;//设置为多选
		public static final int CHOICE_MODE_NONE = 251658242;//设置不可以多选
		List<Book> mBooks = new ArrayList<Book>();
		protected int current_mode = CHOICE_MODE_NONE;//默认不可以多选
		SparseBooleanArray mCheckStates;
		
		public Xs8_News_GridView_BookselfAdapter(){
			mCheckStates = new SparseBooleanArray();
		}
		
		public boolean isMultipleChoice() {
			return current_mode == CHOICE_MODE_MULTIPLE;//返回当前状态是不是为CHOICE_MODE_MULTIPLE
		}
		
		public SparseBooleanArray getCheckStates() {
			return mCheckStates;
		}

		/**
		 * 对传入的List值进行设置
		 * **/
		public void setBookList(List<Book> books){
			if (books == null || books.size() < 0) {
				return;
			}	
			synchronized (mBooks) { 
				mBooks.clear();
				mBooks.addAll(books);
			}	
		}
		
		@Override
		public int getCount() {
			return mBooks.size();
		}

		@Override
		public Object getItem(int position) {
			return position >= mBooks.size() ? null : mBooks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookSelfListTag  mTag;
			if (convertView == null ) 
			{
				convertView = mInflater.inflate(R.layout.bookshelf_listivew_grid_layout, null);
				//作者展示		
				TextView mAuthorName = null;
				// The grid cell layout has no author, date or update button, so these stay null in
				// the holder.
				TextView mPubTime = null;
				Button mUpdata = null;
	 			ImageView mIcon = (ImageView)convertView.findViewById(R.id.xs8_news_boofself_book_grid_item_icon);
	 			View content = convertView.findViewById(R.id.xs8_news_boofself_book_list_item_content);
	 			// Overlay drawn over a cell while it is checked.
	 			View mFilter = convertView.findViewById(R.id.xs8_news_boofself_book_grid_item_filter);
	 			TextView mReadPrecent = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_chapter);
	 			content.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
	 			CheckBox mSelect = (CheckBox) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_select);
	 			mSelect.setOnClickListener(Xs8_News_Bookself_AllFrame.this);//添加单击事件
	 			ImageView bk_isupdate_xs8=(ImageView)convertView.findViewById(R.id.bk_isupdate_xs8);
	 			//不是本地书籍 不显示checkbox
	 			if(Xs8_News_Bookself_AllFrame.this instanceof Xs8_News_Bookself_RecommendFrame || Xs8_News_Bookself_AllFrame.this instanceof Xs8_News_Bookself_DingyueFrame){
	 				mSelect.setVisibility(View.GONE);
	 			}
	 			TextView mName = (TextView)convertView.findViewById(R.id.xs8_news_boofself_book_list_item_title);
	 			mIcon.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				mTag = new BookSelfListTag(mIcon , mName ,mAuthorName ,mPubTime , mUpdata , mSelect , mReadPrecent, content, mFilter);
				convertView.setTag(mTag);
				if (content != null) {
					content.setTag(mTag);
				}
				
				mIcon.setTag(mTag);
				mSelect.setTag(mTag);
			}			
			
			Book book = mBooks.get(position);
			mTag = (BookSelfListTag) convertView.getTag();
			mTag.mBooks = book;
			// The update badge is looked up by id on every bind. It is shown for updated books and
			// hidden in Xs8_News_Bookself_RecommendFrame.
			convertView.findViewById(R.id.bk_isupdate_xs8).setVisibility(View.VISIBLE);
			if (!book.ismIsUpdate() || Xs8_News_Bookself_AllFrame.this instanceof Xs8_News_Bookself_RecommendFrame) {
			    convertView.findViewById(R.id.bk_isupdate_xs8).setVisibility(View.GONE);
	        }	
			String url = AppConfig.getCoverUrl(book.getBid());
			try {
				ImageLoader.getInstance().displayImage(url,mTag.icon,GlobalValues.options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Undoes the clickable state that setOnClickListener gave the icon when the cell was
			// created, so taps on the cover fall through to the content view's handlers.
			mTag.icon.setFocusable(false);
			mTag.icon.setClickable(false);
			mTag.setPosition(position);
			
			// The checkbox is hidden outside multiple choice. Inside it, the filter overlay
			// follows the stored check, re-applied on each bind because cells are recycled.
			if (current_mode == CHOICE_MODE_NONE) {
				//非checkbox状态
			    mTag.select.setVisibility(View.GONE);
			    mTag.select.setButtonDrawable(R.drawable.xs8_news_bookself_allsel_non);
			    mTag.filterView.setVisibility(View.GONE);
			}
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				//checkbox状态
			    mTag.select.setVisibility(View.VISIBLE);
			    mTag.select.setButtonDrawable(R.drawable.xs8_news_list_item_select_grid);
			    mTag.select.setChecked(getCheck(position));
			    if (mTag.select.isChecked()) {
			    	mTag.filterView.setVisibility(View.VISIBLE);
				}else {
					mTag.filterView.setVisibility(View.GONE);
				}
			}
			
			// Replaces, on every bind, the fragment listener that was set when the cell was
			// created, so grid checkbox taps never reach the fragment's onClick.
			mTag.select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BookSelfListTag tag = (BookSelfListTag) v.getTag();
					if (current_mode == CHOICE_MODE_MULTIPLE) {
						
						// The CheckBox has already flipped its own checked state when onClick
						// runs, so isChecked gives the new state for the overlay.
						if (current_mode == CHOICE_MODE_MULTIPLE) {
							 tag = (BookSelfListTag) v.getTag();			
							mBookGridViewAdapter.setChecked(tag.getPosition(), mBookGridViewAdapter.getCheck(tag.getPosition())?false:true);
							//选中
							if (tag.select.isChecked()) {
						    	tag.filterView.setVisibility(View.VISIBLE);
							}else {
								tag.filterView.setVisibility(View.GONE);
							}
						}
						// This sees current_mode after setChecked, which has dropped to
						// CHOICE_MODE_NONE when the last check was just removed.
						if (current_mode == CHOICE_MODE_NONE) {
							//选中
							if (tag.select.isChecked()) {
						    	tag.filterView.setVisibility(View.VISIBLE);
							}else {
								tag.filterView.setVisibility(View.GONE);
							}
						}
					}
				}
			});
			
			//添加长按响应事件  并且弹出 菜单栏
			final int positions = position;
			// Set again on every bind, like the click listener below, so the captured position
			// matches the book now shown in the recycled cell.
			mTag.contentView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// These frames consume the long press without entering selection.
					if (Xs8_News_Bookself_AllFrame.this instanceof Xs8_News_Bookself_RecommendFrame || Xs8_News_Bookself_AllFrame.this instanceof Xs8_News_Bookself_DingyueFrame) {
						return true;
					}
					gotoShowRightDialog(v);
					// Returning true consumes the long press, so the release does not also
					// deliver a click that could open the reader after selection mode ends.
					return true;
				}
			});
	 	    mTag.contentView.setOnClickListener(new View.OnClickListener() {
	 				
	 				@Override
	 				public void onClick(View v) {
	 					// Opens the reader only outside multiple choice; while selecting, cells
	 					// are toggled by long press or by the checkbox.
	 					if (current_mode == CHOICE_MODE_NONE) {
	 						Book books = mBooks.get(positions);
	 						String bid = books.getBid();
	 						if (books != null) {
	 							Xs8_BookInfo.intentToReader(books.getBid(),
										books.getmReadText(),null,getActivity());
	 						} 
	 					}			
	 				}
		    });
			
			 if (book.getTitle() == null || book.getTitle().equals("")) {
				    mTag.bn.setText("未获取到标题");
				} else {
				    mTag.bn.setText(book.getTitle());
				}
			 
				String maxChapter = null;
				String readIndex = null;
				try {
			        	if (TextUtils.isEmpty(book.getmMaxChapterCount())) {
			        		maxChapter = "-1";
						}else {
							maxChapter = book.getmMaxChapterCount();
						}
			        	if (TextUtils.isEmpty(book.getmReadChapterIndex())) {
			        		readIndex = "0";
						}else {
							readIndex = book.getmReadChapterIndex();
						}
				        if (Integer.parseInt(maxChapter) > 0 && Integer.parseInt(readIndex) != 0) {
				            String p = "已阅读:" + readIndex + "章" + "/" + maxChapter + "章";
				            mTag.readPercent.setText(p);
				        } else {
				        	mTag.readPercent.setText("尚未阅读");
				        }
					}catch (Exception e) {
					}
			return convertView;
		}
		
		/**
		 * 设置模式
		 * @param mode - CHOICE_MODE_MULTIPLE or CHOICE_MODE_NONE
		 */
		public void setChoseMode(int mode) {
			this.current_mode = mode;
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				mCheckStates.clear();
			}
			if (current_mode == CHOICE_MODE_NONE) {
				mCheckStates.clear();
			}
			notifyDataSetInvalidated();
		}
		
		public void setChecked(int position, boolean value) {
			if (!value) {
				//删除掉不选中的值,所以不选中一个以上的时候,选中值中就有一个是false,不能进入到else中
				mCheckStates.delete(position);
				select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_non);
				if (mCheckStates.size() == 0) {
					setChoseMode(CHOICE_MODE_NONE);
					notifyDataSetInvalidated();
					resetMode();
				}
			}else {
				//加入选中值
				mCheckStates.put(position, value);
				//same specif book ,put true muti times would not be add to the hashmap
				if (mCheckStates.size() == getCount()) {
					select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_selected);	
				}
			}		
		}
		
		public boolean isAllCheck(){
			return mCheckStates.size() == getCount();
		}
		
		public void allCheck(){
			for (int i = 0; i < getCount(); i++) {
				mCheckStates.put(i, true);
			}
			notifyDataSetChanged();
		}
		
		public void clearCheck(){
			for (int i = 0; i < getCount(); i++) {
				mCheckStates.clear();
				setChoseMode(CHOICE_MODE_NONE);
				notifyDataSetChanged();
				resetMode();
			}
			mBookListView.setPullRefreshEnable(true);
			mGridView.setPullRefreshEnable(true);
			notifyDataSetChanged();
		}
		
		public boolean getCheck(int position){
			boolean check = false;
			
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				//这里的 get(position) 是获取HashMap中是否有该position的映射
				//不用判断是否存在
				check = mCheckStates.get(position);
			}else if (current_mode == CHOICE_MODE_NONE) {
				//非多选的时候返回false
			}
			
			return check;
		}

		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}	
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		 // The list checkbox's first tap enters multiple choice, turns off list pull refresh and
		 // shows the bar; later taps only toggle.
		 if (v.getId() == R.id.xs8_news_boofself_book_list_item_select)
		 {
			 if (mBookAllAdapter.isMultipleChoice()) {
				BookSelfListTag tag =  (BookSelfListTag) v.getTag();
				mBookAllAdapter.setChecked(tag.getPosition(), !mBookAllAdapter.getCheck(tag.getPosition()));
				mBookAllAdapter.notifyDataSetChanged();			
			} else {
				mBookAllAdapter.setChoseMode(Xs8_News_BookselfAdapter.CHOICE_MODE_MULTIPLE);
				BookSelfListTag tag =  (BookSelfListTag) v.getTag();
				mBookAllAdapter.setChecked(tag.getPosition(), !mBookAllAdapter.getCheck(tag.getPosition()));
				//取消下拉刷新
				mBookListView.setPullRefreshEnable(false);
				mBookAllAdapter.notifyDataSetChanged();
				showBookselfOpera();
				mBookSelfOpera.findViewById(R.id.xs8_news_bookself_del).setOnClickListener(this);
				mBookSelfOpera.findViewById(R.id.xs8_news_bookself_select).setOnClickListener(this);
				mBookSelfOpera.findViewById(R.id.xs8_news_bookself_updata).setOnClickListener(this);
			}
		}else if (v.getId() == R.id.xs8_news_boofself_book_list_item_content) {//书籍内容详情
			// In multiple choice a tap on a list row toggles it; otherwise it opens the reader at
			// the saved reading position.
			BookSelfListTag tag = (BookSelfListTag) v.getTag();			
			if (mBookAllAdapter.isMultipleChoice()) {
				mBookAllAdapter.setChecked(tag.getPosition(), !mBookAllAdapter.getCheck(tag.getPosition()));
				mBookAllAdapter.notifyDataSetInvalidated();
			}else if (tag != null) {
				Xs8_BookInfo.intentToReader(tag.mBooks.getBid(),
						tag.mBooks.getmReadText(),null,getActivity());
			}
		}else if (v.getId() == R.id.xs8_news_boofself_book_list_item_icon) {
			// The cover menu opens only in list mode and outside multiple choice. Each of its six
			// buttons gets the row's holder as its tag, so the handlers below know which book was
			// chosen.
			if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
				BookSelfListTag tag = (BookSelfListTag) v.getTag();	
				if (!mBookAllAdapter.isMultipleChoice()) {
					
					dialog = new RightDialog(getActivity(), R.style.readbookmenusty);
					dialog.setContentView(R.layout.xs8_news_bookself_cover_oper);
					dialog.setLayout(getActivity().getWindowManager(), getActivity().getWindow(), v, dialog.findViewById(R.id.xs8_news_boofself_dialog_arraw), dialog.findViewById(R.id.xs8_news_boofself_dialog_content), Gravity.TOP);
					dialog.show();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_dital).setOnClickListener(this);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_mulu).setOnClickListener(this);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_comment).setOnClickListener(this);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_share).setOnClickListener(this);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_range).setOnClickListener(this);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_con).setOnClickListener(this);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_dital).setTag(tag);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_mulu).setTag(tag);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_comment).setTag(tag);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_share).setTag(tag);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_range).setTag(tag);
					dialog.findViewById(R.id.xs8_news_boofself_dialog_con).setTag(tag);	
				}
			}else {
				//如果是gridview模式,icon绑定事件无效
			}
			
		}else if (v.getId() == R.id.xs8_news_boofself_dialog_dital) {
			//关闭菜单
			if (getActivity() != null && !getActivity().isFinishing()) {
				// The dialog is dismissed only while the activity is alive; the action below runs
				// either way.
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (tag!=null) {
				Intent intent = new Intent(getActivity(),Xs8_News_Corver.class);
				intent.putExtra("bid", tag.mBooks.getBid());
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		}else if (v.getId() == R.id.xs8_news_boofself_dialog_mulu) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (tag!=null) {
				Intent intent = new Intent(getActivity(),Xs8_News_BookChapter.class);
				// The chapter screen receives the bid as an int parsed from the string; the other
				// screens receive it as a String.
				intent.putExtra("bid", Integer.parseInt(tag.mBooks.getBid()));
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		}else if (v.getId() == R.id.xs8_news_boofself_dialog_comment) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (tag!=null) {
				Intent intent = new Intent(getActivity(),Xs8_News_Comment.class);
				intent.putExtra("bid", tag.mBooks.getBid());
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		}else if (v.getId() == R.id.xs8_news_boofself_dialog_share) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if(tag!=null){
				ShareDialog sd = new ShareDialog(getActivity(),tag.mBooks);
				sd.setCanceledOnTouchOutside(true);
				sd.show();
			}
		}else if (v.getId() == R.id.xs8_news_boofself_dialog_range) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			
			if(tag!=null){
				RewardDialog rd = null;
				// A constructor failure is only logged, and the dialog is shown only when it was
				// built.
				try {
					rd = new RewardDialog(getActivity(),tag.mBooks.getBid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(rd!=null){
					rd.setCanceledOnTouchOutside(true);
					rd.show();
				}
				
			}
		}else if (v.getId() == R.id.xs8_news_boofself_dialog_con) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();	
			if (tag != null) {
				Xs8_BookInfo.intentToReader(tag.mBooks.getBid(),
						tag.mBooks.getmReadText(),null,getActivity());
	 		}
		}else if (v.getId() == R.id.xs8_news_bookself_del) {
			
			// The confirm handler gathers the checked books from the adapter of the current
			// display mode, deletes them through BooksOperating and toasts its result. It then
			// leaves multiple choice, hides the bar and reloads. For example, checks at 0 and 2 of
			// four books pass those two books.
			final Dialog delDialog = new Dialog(getActivity(), R.style.xs8_news_dialog);
			delDialog.setContentView(R.layout.xs8_news_dialog_esc);
			delDialog.show();
			
			TextView content = (TextView) delDialog.findViewById(R.id.xs8_news_dialog_hint_content);
			content.setText(getString(R.string.xs8_news_dialog_delbooks_content));
			
			delDialog.findViewById(R.id.xs8_news_dialog_commit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					mBooks = new ArrayList<Book>();
					// Positions are walked from 0 to getCount() - 1, so only positions inside the
					// current list can be collected.
					if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
						SparseBooleanArray rec = mBookAllAdapter.getCheckStates();
						for (int j = 0; j < mBookAllAdapter.getCount(); j++) {
							if (rec.get(j)) {
								mBooks.add((Book) mBookAllAdapter.getItem(j));
							}
						}
					}else {
						SparseBooleanArray rec = mBookGridViewAdapter.getCheckStates();
						for (int j = 0; j < mBookGridViewAdapter.getCount(); j++) {
							if (rec.get(j)) {
								mBooks.add((Book) mBookGridViewAdapter.getItem(j));
							}
						}
					}
					try {		
						String str = BooksOperating.delBooks(getActivity(),mBooks);
						showText(str);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (getActivity() != null && !getActivity().isFinishing()) {
						delDialog.cancel();
					}
					
					if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
						mBookAllAdapter.setChoseMode(Xs8_News_BookselfAdapter.CHOICE_MODE_NONE);
					}else {
						mBookGridViewAdapter.setChoseMode(Xs8_News_GridView_BookselfAdapter.CHOICE_MODE_NONE);
					}
					
					// resetMode hides the bar and re-enables pull refresh; updataBooks(null) then
					// replaces mBooks with the reloaded shelf.
					resetMode();
					updataBooks(null);
				}
			});
			
			
			delDialog.findViewById(R.id.xs8_news_dialog_quit).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					delDialog.cancel();
				}
			});
			
		}else if (v.getId() == R.id.xs8_news_bookself_updata) {
			// Clears the selection in the active adapter; through clearCheck this also leaves
			// multiple choice and hides the bar when the list is not empty.
			select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_non);
			if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
				mBookAllAdapter.clearCheck();
				mBookAllAdapter.notifyDataSetChanged();
			}else {
				mBookGridViewAdapter.clearCheck();
				mBookGridViewAdapter.notifyDataSetChanged();
			}
		}else if (v.getId() == R.id.xs8_news_bookself_select) {
			// Toggles between selecting everything and clearing, depending on whether every book
			// in the active adapter is checked now.
			if (isAllCheck()) {
				select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_non);				
				if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
					mBookAllAdapter.clearCheck() ;
					mBookAllAdapter.notifyDataSetChanged() ;
				}else {
					mBookGridViewAdapter.clearCheck() ;
					mBookGridViewAdapter.notifyDataSetChanged() ;
				}
			}else {
				select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_selected);				
				if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
					mBookAllAdapter.allCheck();
					mBookAllAdapter.notifyDataSetChanged();
				}else {
					mBookGridViewAdapter.allCheck();
					mBookGridViewAdapter.notifyDataSetChanged();
				}	
			}	
		}
	}
	
	/**
	 * Picks the adapter by the saved display mode, the same rule every bar button uses.
	 */
	private boolean isAllCheck() {
		if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
			return mBookAllAdapter.isAllCheck();
		}else {
			return mBookGridViewAdapter.isAllCheck();
		}
		
	}

	/**
	 * Detaches the bar buttons' listeners, so a hidden bar cannot act; they are attached again
	 * each time multiple choice is entered.
	 */
	public void resetMode() {		
		hideBookselfOpera();		
		mBookListView.setPullRefreshEnable(true);
		mGridView.setPullRefreshEnable(true);
		mBookSelfOpera.findViewById(R.id.xs8_news_bookself_del).setOnClickListener(null);
		mBookSelfOpera.findViewById(R.id.xs8_news_bookself_select).setOnClickListener(null);
		mBookSelfOpera.findViewById(R.id.xs8_news_bookself_updata).setOnClickListener(null);
	}
	
	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled, so one press is not processed twice. While the bar is
			// visible, back leaves selection and is consumed; otherwise false lets the activity
			// handle back.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
				// do back 
				if (mBookSelfOpera.getVisibility() == View.VISIBLE) {
					select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_non);
					if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
						mBookAllAdapter.clearCheck() ;
						mBookAllAdapter.notifyDataSetChanged() ;
					}else {
						mBookGridViewAdapter.clearCheck() ;
						mBookGridViewAdapter.notifyDataSetChanged() ;
					}
					return true;
				}
				
			}
			return false;
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		fragmentFlag = true;
	}
	
	/**
	 * showMode runs before the reload, so the visible container matches a display mode that may
	 * have changed while the fragment was away.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    showMode();

	     if(fragmentFlag){
	         updataBooks(null);
	     }
	}
	
	/** Shows the list or the grid, whichever display mode is saved. */
	private void showMode() {
	     if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
	         listModeRL.setVisibility(View.VISIBLE);
	         gridModeRL.setVisibility(View.GONE);
	     }else {
	         listModeRL.setVisibility(View.GONE);
	         gridModeRL.setVisibility(View.VISIBLE);
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}  
	
	@Override
	public void onDestroyView() {
		super.onDestroyView(); 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Set in onCreateView and used by both adapters' getView, so no row can be built before the
	 * view is created. The two fields after mBookListView cache the bar's measurements on the
	 * first show or hide.
	 */
	LayoutInflater mInflater;
	XListView mBookListView;
	int mBookSelfOperaHeight;
	int [] mBookSelfOperaLocal;
	View mBookSelfOpera;
	Xs8_News_BookselfAdapter mBookAllAdapter;
	Xs8_News_GridView_BookselfAdapter mBookGridViewAdapter;
	ImageView mNoBookGrid;
	View mNoBookText;
	View mNoBookTextGrid;
	private ImageView select_im;
	Xs8_News_BookSelfFragment mBookself;
	@Override
	public void onRefresh() {	
		// While a sync is already pending, a pull only shows this toast.
		if (isRef) {
			ToastUtil.showToast(getActivity(), getString(R.string.toast_please_opennet),Toast.LENGTH_SHORT);
		}else {
			Handler mHandler = new Handler();
			// The work is posted to a Handler on the current thread's looper. Without network or a
			// login, both refresh headers are stopped right away; with a login, they stay until
			// onLoadEnd.
			mHandler.post(new Runnable() {
				public void run() {	
					if (Network.IsHaveInternet(getActivity())) {
						// When not logged in, a new login dialog is shown unless one is already
						// visible.
						if (GeneralUtil.getUid(getActivity()) == null) {//未登录	
							if (loginDialog == null || !loginDialog.isShowing()) {
								loginDialog = new LoginDialog(getActivity(), 0,null);//登录
								loginDialog.setCanceledOnTouchOutside(true);
								loginDialog.show();
							}
							isRef = false;
							mBookListView.stopRefresh();
		            		mGridView.stopRefresh();
						}else {
							mNoBookText.setVisibility(View.GONE);
							//在线获取用户书架
							isRef = true;
							// Starts the online request with the task name, the uid,
							// get_BOOKFAVOER() and the count 100; getUserFavoriteListener receives
							// the result.
							new HttpInterfaceTask(getActivity(), getUserFavoriteListener).execute(new String[] { HttpInterface.TASK_USER_FAVORITE_GET_STRING,
									GeneralUtil.getUid(getActivity()),get_BOOKFAVOER(),String.valueOf(100) });
						}				
						mGridView.completeRefesh();
					}else {
						isRef = false;
						mBookListView.stopRefresh();
	            		mGridView.stopRefresh();
						ToastUtil.showToast(getActivity(), getString(R.string.toast_please_opennet),Toast.LENGTH_SHORT);
					}
				}
			});
		}	
	}
	
	protected HttpInterfaceListener getUserFavoriteListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent result) {
			
			// A null result skips everything below, including onLoadEnd.
			BookShelfCase _bsc = (BookShelfCase) result;
			if (_bsc != null) {
				if (_bsc.isErr()) {
					isRef = false;
					int err_code =_bsc.getErr_code();
					// Only error codes -1 and AppConfig.CODE_TIMEOUT_ONSER produce a message;
					// other errors just end the refresh.
					if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
						showText("数据请求超时");
					}
				}else {
					// On success the shelf is reloaded from the local store.
					showText("同步书架成功！");
					updataBooks(null);
				}
				onLoadEnd();
			}
		}
	};
	/**
	 * Ends a sync: it allows the next pull and stops both refresh headers.
	 */
	public void onLoadEnd() {
    	isRef = false;
		mBookListView.stopRefresh();
		mGridView.stopRefresh();
	}

    /**
     * Skipped when the fragment is detached; exceptions from showing the toast are only logged.
     */
    public void showText(String text) {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid cells are handled by listeners attached in the grid adapter's getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Pull-to-load is switched off on both views in onCreateView.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Callback entry that leaves selection in the adapter of the current display mode, the same as
     * the back key.
     */
    @Override
    public void back() {
        if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
            mBookAllAdapter.clearCheck();
            mBookAllAdapter.notifyDataSetChanged();
        } else {
            mBookGridViewAdapter.clearCheck();
            mBookGridViewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void update() {
        // The guard ensures updataBooks, which touches views and the activity, runs only while the
        // fragment is attached. The display mode may have changed since the page was shown.
        if(isAdded()){
            showMode();
            updataBooks(null);
        }
    }

    /**
     * onRefresh reads the request parameter through this method rather than from the constant.
     */
    public String get_BOOKFAVOER() {
    	return BOOKFAVOER;
    }
    
    
	/*----------------------------- 加载效果窗口------------------------------------------*/
	public void startLoading() {
		// Removing first keeps addView from failing when the loading view already has this parent,
		// which happens when startLoading is called twice.
		rl_bookself.removeView(loadingView);
		rl_bookself.addView(loadingView);
		control.Loading(loadingView, getActivity(),"正在努力加载");
	}
	
	/**
	 * Returns early when the container is empty; otherwise removes the loading view if it is
	 * present.
	 */
	public void stopLoading(){
		if (rl_bookself.getChildCount()==0) {
			return;
		}
		rl_bookself.removeView(loadingView);
	}
	
    public void showBookselfOpera() {
        // The height is read on the first show or hide only; a non-null mBookSelfOperaLocal marks
        // it as cached.
        if (mBookSelfOperaLocal == null) {
            mBookSelfOperaLocal = new int[2];
            mBookSelfOpera.getLocationOnScreen(mBookSelfOperaLocal);
            mBookSelfOperaHeight = mBookSelfOpera.getHeight();
        }
        AnimatorSet bottomAnim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            bottomAnim = new AnimatorSet();
        }
        mBookSelfOpera.setVisibility(View.VISIBLE);
        // Slides the bar from its own height down to 0 over 300 ms. For example, a 120 px bar
        // moves from 120 up to 0, ending flush with its layout position.
        ObjectAnimator mBookSelfOperaAnim = ObjectAnimator.ofFloat(mBookSelfOpera, "translationY", new float[] { mBookSelfOperaHeight, 0 });
        bottomAnim.playTogether( mBookSelfOperaAnim);
        bottomAnim.setDuration(300);
        bottomAnim.start();
    }

    public void hideBookselfOpera() {
        if (mBookSelfOperaLocal == null) {
            mBookSelfOperaLocal = new int[2];
            mBookSelfOpera.getLocationOnScreen(mBookSelfOperaLocal);
            mBookSelfOperaHeight = mBookSelfOpera.getHeight();
        }
        AnimatorSet bottomAnim = new AnimatorSet();
        // With a single value, the animator starts from the current translation and moves the bar
        // down by its height.
        ObjectAnimator mBookSelfOperaAnim = ObjectAnimator.ofFloat(mBookSelfOpera, "translationY", new float[] { mBookSelfOperaHeight });
        mBookSelfOperaAnim.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {

            }

            // GONE is set only after the slide ends, so the bar stays visible during the animation
            // and then takes no space or touches.
            public void onAnimationEnd(Animator animator) {
                mBookSelfOpera.setVisibility(View.GONE);
            }

            public void onAnimationCancel(Animator animator) {

            }
        });

        bottomAnim.playTogether( mBookSelfOperaAnim);
        bottomAnim.setDuration(300);
        bottomAnim.start();
    }
}
