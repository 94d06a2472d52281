/*
 * Shows the user's bookshelf as either a list or a multi-column grid, and both views are filled
 * from the same book list. That list is loaded from local storage, including after a successful
 * network sync. onResume picks the visible layout from the saved display mode and calls
 * updataBooks, which toggles the empty-state views and passes the list to both inner adapters
 * through setBooks. Tapping a list checkbox or long-pressing a grid cell puts that adapter into
 * multiple choice and wires the activity's bottom bar, whose delete, select-all and clear buttons
 * act on the adapter of the current mode. Both adapters show their list in reverse order and key
 * their check states by index into that list, not by displayed row.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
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
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.ui.MyListView;
import cn.xs8.app.ui.adapter.GridAdapter;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.Tools;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jq.mini.ui.RightDialog;

/**
 * The host must be Xs8_News_Bookself, because onCreateView and getSelfActivity cast getActivity()
 * to it. The fragment itself is the click handler for list rows, the cover dialog buttons and the
 * bottom bar, and onClick dispatches on the clicked view's id.
 */
public class Xs8_News_Bookself_AllFrame extends Fragment implements MyListView.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, BookselfCallback, XListView.IXListViewListener {
	public Xs8_News_Bookself_AllFrame() {
	}

	/**
	 * The list and grid adapters each keep their own copy of the books and their own check states.
	 * Only the adapter matching the saved display mode is read or changed by the bottom-bar
	 * actions.
	 */
	Xs8_News_BookselfAdapter mBookAllAdapter;
	Xs8_News_GridView_BookselfAdapter mBookGridViewAdapter;
	XListView mBookListView;
	LayoutInflater mInflater;
	View mNoBook;
	View mNoBookGrid;
	/**
	 * This bar belongs to the activity's layout, not this fragment's. Its three buttons point at
	 * this fragment only while a selection is active, and resetMode detaches them.
	 */
	View mBookSelfOpera;
	/**
	 * The select-all icon inside the bottom bar. Both adapters' setChecked methods switch it
	 * between the empty and selected drawables.
	 */
	private ImageView select_im;
	Xs8_News_Bookself mBookself;
	RightDialog dialog;

	// 从网络同步书架时使用的标记
	public static final String BOOKFAVOER = "network";

	private RelativeLayout listModeRL;
	private RelativeLayout gridModeRL;

	private XListView mGridView;
	
	private String tag;
	
	/**
	 * getBookMode results are compared with these values. Elsewhere in this class the list-mode
	 * check uses a string literal equal to BOOKSHELF_DISPLAY_LIST_MODE.
	 */
	public static final String BOOKSHELF_DISPLAY_GRID_MODE = "bookshel_diplay_grid_mode";
	public static final String BOOKSHELF_DISPLAY_LIST_MODE = "bookshelf_diplay_list_mode";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View mView = inflater.inflate(R.layout.xs8_news_bookself_frame, null);
		gridModeRL = (RelativeLayout) mView.findViewById(R.id.xs8_news_bookshelf_rl_display_gridmode);
		listModeRL = (RelativeLayout) mView.findViewById(R.id.xs8_news_bookshelf_rl_display_listmode);
		mGridView = (XListView) mView.findViewById(R.id.xs8_news_bookshelf_gv);
		mBookself = (Xs8_News_Bookself) getActivity();
		mBookListView = (XListView) mView.findViewById(R.id.xs8_news_boofself_book_list);
		mBookListView.setXListViewListener(this);
		mGridView.setXListViewListener(this);
		mBookAllAdapter = new Xs8_News_BookselfAdapter(mBookListView);
		mBookGridViewAdapter = new Xs8_News_GridView_BookselfAdapter();
		mBookListView.setAdapter(mBookAllAdapter);
		mBookListView.setOnItemClickListener(mBookAllAdapter);
		mGridView.setOnItemClickListener(mBookGridViewAdapter);
		mBookListView.setPullLoadEnable(false);
		mBookListView.setPullRefreshEnable(true);
		mGridView.setPullLoadEnable(false);
		mGridView.setPullRefreshEnable(true);

		// This is looked up in the activity's view tree, so the activity must already have set a
		// content view containing this bar before the fragment's view is created.
		mBookSelfOpera = getSelfActivity().findViewById(R.id.xs8_news_boofself_nev_bottom_select);
		select_im = (ImageView) mBookSelfOpera.findViewById(R.id.xs8_news_bookself_select_im);

		mNoBook = mView.findViewById(R.id.inner_nobook);
		mNoBookText = mView.findViewById(R.id.xs8_news_table_item_comment_showall);
		mNoBookGrid = mView.findViewById(R.id.inner_nobook_grid);
		mNoBookTextGrid = mView.findViewById(R.id.xs8_news_table_item_comment_showall_grid);
		mGridView.setOnItemClickListener(this);
		
		
		// Wraps the cell adapter so the grid XListView shows cells in rows of the column count set
		// below.
		final GridAdapter<BaseAdapter> mAdapter = new GridAdapter<BaseAdapter>(
				Xs8_Application.getGlobeContext(), mBookGridViewAdapter);
		
		final int screenWidth = Tools.getScreenWidth();
		// Column count comes from the screen width in dp divided by 136, with a minimum of 3. For
		// example, 360dp gives 2, so 3 is used; 720dp gives 5. The widths 480dp and 600dp divide
		// to only 3 and 4, so they are special-cased to 4 and 5.
		if (Tools.px2dip(screenWidth) / 136 >= 3) {
			if (Tools.px2dip(screenWidth) == 480) {
				mAdapter.setNumColumns(4);
			} else if (Tools.px2dip(screenWidth) == 600) {
				mAdapter.setNumColumns(5);
			} else {
				mAdapter.setNumColumns(Tools.px2dip(screenWidth) / 136);
			}
		}else{
			mAdapter.setNumColumns(3);
		}
		
		// This callback is empty: grid taps are handled by the listeners the cell adapter attaches
		// to each cell in getView.
		mAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
			
			@Override
			public void onItemClick(int relativePos, int absolutePos) {
				
			}
		});
		mGridView.setAdapter(mAdapter);
		
		return mView;
	}

	/**
	 * bookself rightdialog
	 */
	public void gotoShowRightDialog(View v) {
		// Called from a grid cell's long press with the cell's content view, whose tag is its
		// BookSelfListTag. If a selection is already active, only that book's check is toggled.
		// Otherwise multiple choice is entered first, which clears old checks, then the book is
		// checked and the bottom bar is shown and wired.
		if (mBookGridViewAdapter.isMultipleChoice()) {
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			mBookGridViewAdapter.setChecked(tag.getPosition(), !mBookGridViewAdapter.getCheck(tag.getPosition()));
			mBookGridViewAdapter.notifyDataSetChanged();
			
		} else {
			mBookGridViewAdapter.setChoseMode(Xs8_News_GridView_BookselfAdapter.CHOICE_MODE_MULTIPLE);
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			mBookGridViewAdapter.setChecked(tag.getPosition(), !mBookGridViewAdapter.getCheck(tag.getPosition()));
			mBookGridViewAdapter.notifyDataSetChanged();
			getSelfActivity().showBookselfOpera();
			mBookSelfOpera.findViewById(R.id.xs8_news_bookself_del).setOnClickListener(Xs8_News_Bookself_AllFrame.this);
			mBookSelfOpera.findViewById(R.id.xs8_news_bookself_select).setOnClickListener(Xs8_News_Bookself_AllFrame.this);
			mBookSelfOpera.findViewById(R.id.xs8_news_bookself_updata).setOnClickListener(Xs8_News_Bookself_AllFrame.this);
		}
	}

	/**
	 * The last list shown. The delete handler briefly reuses this field for the selected books
	 * until updataBooks(null) reloads it.
	 */
	List<Book> mBooks;
	/**
	 * True from the start of a sync until onLoadEnd or a failed precondition in onRefresh;
	 * onRefresh ignores pulls while it is set.
	 */
	boolean isRef = false;
	LoginDialog loginDialog = null;
	/**
	 * Receives the result of the favorites sync started in onRefresh. A null bean skips every step
	 * here, including onLoadEnd.
	 */
	protected HttpInterfaceListener getUserFavoriteListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			BookShelfCase bookShelfCase = (BookShelfCase) bean;
			if (bookShelfCase != null) {
				if (bookShelfCase.isErr()) {
					isRef = false;
					int err_code = bookShelfCase.getErr_code();
					// Only a timeout code of -1 or AppConfig.CODE_TIMEOUT_ONSER shows a toast; any
					// other error code ends the refresh silently.
					if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
						showText("连接超时");
					}
				} else {
					showText("同步书架成功！");
					// The bean's contents are not used here; the shelf is rebuilt from
					// DataCenterHelper's local data.
					updataBooks(null);
				}
				onLoadEnd();
			}
		}
	};

	/**
	 * 刷新书架显示，books 为 null 时从本地读取全部书籍
	 * 
	 * @param books
	 *            要显示的书籍
	 */
	public void updataBooks(List<Book> books) {
		// With null, the whole shelf is read from DataCenterHelper; otherwise the given list is
		// shown as is.
		if (books == null) {
			mBooks = DataCenterHelper.getAllBook(Xs8_Application.getGlobeContext());
			isResumed();
		} else {
			mBooks = books;
		}
		// An empty list shows the empty views for both modes at once, so switching modes needs no
		// extra step. The extra text views are toggled only when this instance is the
		// Xs8_News_Bookself_DingyueFrame subclass.
		if (mBooks.size() == 0) {
			isResumed();
			mNoBook.setVisibility(View.VISIBLE);
			if (this instanceof Xs8_News_Bookself_DingyueFrame ) {
				mNoBookText.setVisibility(View.VISIBLE);
			}
			mNoBookGrid.setVisibility(View.VISIBLE);
			if (this instanceof Xs8_News_Bookself_DingyueFrame ) {
				mNoBookTextGrid.setVisibility(View.VISIBLE);
			}
			
		} else {
			mNoBook.setVisibility(View.GONE);
			if (this instanceof Xs8_News_Bookself_DingyueFrame ) {
				mNoBookText.setVisibility(View.GONE);
			}
			mNoBookGrid.setVisibility(View.GONE);
			if (this instanceof Xs8_News_Bookself_DingyueFrame ) {
				mNoBookTextGrid.setVisibility(View.GONE);
			}
			
		}
		setBooks(mBooks);
	}

	/**
	 * 跟新书架时使用。两种显示模式一一对应
	 */
	public void setBooks(List<Book> books) {
		// Both adapters receive the same list so the two display modes stay in step.
		// Pull-to-refresh is re-enabled here, which undoes the disable applied while selecting.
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

	View mNoBookText;
	View mNoBookTextGrid;

	@Override
	public void onClick(View v) {
		// A list row's checkbox. If a selection is active it toggles that book. Otherwise it
		// enters multiple choice, checks the book, disables pull-to-refresh on the list so a drag
		// cannot start a sync mid-selection, and wires the bottom bar.
		if (v.getId() == R.id.xs8_news_boofself_book_list_item_select) {
			if (mBookAllAdapter.isMultipleChoice()) {
				BookSelfListTag tag = (BookSelfListTag) v.getTag();
				mBookAllAdapter.setChecked(tag.getPosition(), !mBookAllAdapter.getCheck(tag.getPosition()));
				mBookAllAdapter.notifyDataSetChanged();
			} else {
				mBookAllAdapter.setChoseMode(Xs8_News_BookselfAdapter.CHOICE_MODE_MULTIPLE);
				BookSelfListTag tag = (BookSelfListTag) v.getTag();
				mBookAllAdapter.setChecked(tag.getPosition(), !mBookAllAdapter.getCheck(tag.getPosition()));
				mBookListView.setPullRefreshEnable(false);
				mBookAllAdapter.notifyDataSetChanged();

				getSelfActivity().showBookselfOpera();
				mBookSelfOpera.findViewById(R.id.xs8_news_bookself_del).setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				mBookSelfOpera.findViewById(R.id.xs8_news_bookself_select).setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				mBookSelfOpera.findViewById(R.id.xs8_news_bookself_updata).setOnClickListener(Xs8_News_Bookself_AllFrame.this);
			}
		} else if (v.getId() == R.id.xs8_news_boofself_book_list_item_content) {
			// A row body tap toggles the check during selection; otherwise it opens the book's
			// cover page when the host activity reference exists.
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (mBookAllAdapter.isMultipleChoice()) {
				mBookAllAdapter.setChecked(tag.getPosition(), !mBookAllAdapter.getCheck(tag.getPosition()));
				mBookAllAdapter.notifyDataSetInvalidated();
			} else {
				if (mBookself != null) {
					Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
					intent.putExtra("bid", tag.mBooks.getBid());
					startActivity(intent);
					ActivityAnimation.animation_2in(getActivity());
				}
			}
		} else if (v.getId() == R.id.xs8_news_boofself_book_list_item_icon) {
			// The cover menu is offered only in list mode. In grid mode the icon is made
			// non-clickable in getView.
			if(GeneralUtil.getBookMode(getActivity()).equals("bookshelf_diplay_list_mode")){
				BookSelfListTag listTag = (BookSelfListTag) v.getTag();

				// 批量选择时失效
				if (mBookAllAdapter.isMultipleChoice())
					return;

				// Builds a dialog anchored to the tapped icon with its arrow, placed above it. All
				// six buttons carry the same row tag, so each action below recovers the book from
				// the clicked button.
				dialog = new RightDialog(getActivity(), R.style.readbookmenusty);
				dialog.setContentView(R.layout.xs8_news_bookself_cover_oper);
				dialog.setLayout(getActivity().getWindowManager(), getActivity()
						.getWindow(), v, dialog.findViewById(R.id.xs8_news_boofself_dialog_arraw),
						dialog.findViewById(R.id.xs8_news_boofself_dialog_content),
						Gravity.TOP);
				dialog.show();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_dital).setOnClickListener(this);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_mulu).setOnClickListener(this);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_comment).setOnClickListener(this);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_share).setOnClickListener(this);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_range).setOnClickListener(this);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_con).setOnClickListener(this);

				dialog.findViewById(R.id.xs8_news_boofself_dialog_dital).setTag(listTag);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_mulu).setTag(listTag);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_comment).setTag(listTag);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_share).setTag(listTag);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_range).setTag(listTag);
				dialog.findViewById(R.id.xs8_news_boofself_dialog_con).setTag(listTag);
			}
		} else if (v.getId() == R.id.xs8_news_boofself_dialog_dital) {
			// Each dialog action closes the dialog only while the activity is alive, then acts on
			// the tagged book. The dialog field holds the most recently shown menu.
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (tag != null) {
				Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
				intent.putExtra("bid", tag.mBooks.getBid());
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		} else if (v.getId() == R.id.xs8_news_boofself_dialog_mulu) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (tag != null) {
				Intent intent = new Intent(getActivity(), Xs8_News_BookChapter.class);
				intent.putExtra("bid", tag.mBooks.getBid());
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		} else if (v.getId() == R.id.xs8_news_boofself_dialog_comment) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (tag != null) {
				Intent intent = new Intent(getActivity(), Xs8_News_Comment.class);
				intent.putExtra("bid", tag.mBooks.getBid());
				startActivity(intent);
				ActivityAnimation.animation_2in(getActivity());
			}
		} else if (v.getId() == R.id.xs8_news_boofself_dialog_share) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (tag != null) {
				ShareDialog sd = new ShareDialog(getActivity(), tag.mBooks);
				sd.setCanceledOnTouchOutside(true);
				sd.show();
			}
		} else if (v.getId() == R.id.xs8_news_boofself_dialog_range) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (tag != null) {
				RewardDialog rd = null;
				// A constructor failure is only logged, and the null check then skips showing the
				// dialog.
				try {
					rd = new RewardDialog(getActivity(), tag.mBooks.getBid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (rd != null) {
					rd.setCanceledOnTouchOutside(true);
					rd.show();
				}
			}
		} else if (v.getId() == R.id.xs8_news_boofself_dialog_con) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				dialog.dismiss();
			}
			BookSelfListTag tag = (BookSelfListTag) v.getTag();
			if (tag != null) {
				// Continues reading through the host activity, passing the book id and its stored
				// reading text.
				mBookself.intentToReader(tag.mBooks.getBid(), tag.mBooks.getmReadText());
			}
		} else if (v.getId() == R.id.xs8_news_bookself_del) {
			// The confirm dialog deletes every checked book of the current display mode; cancel
			// just closes it.
			final Dialog delDialog = new Dialog(getActivity(), R.style.xs8_news_dialog);
			delDialog.setContentView(R.layout.xs8_news_dialog_esc);
			delDialog.show();

			TextView content = (TextView) delDialog.findViewById(R.id.xs8_news_dialog_hint_content);
			content.setText(getString(R.string.xs8_news_dialog_delbooks_content));
			delDialog.findViewById(R.id.xs8_news_dialog_commit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBooks = new ArrayList<Book>();
					// 根据现在的显示选择的是哪一种进行选中的书籍的添加
					if(GeneralUtil.getBookMode(getActivity()).equals("bookshelf_diplay_list_mode")){
						// Check keys are indices into the adapter's own list, so getItem(j)
						// returns the checked book directly. For example, with 3 books the top
						// displayed row is index 2; checking it stores key 2, and getItem(2)
						// returns that book.
						SparseBooleanArray rec = mBookAllAdapter.getCheckStates();
						for (int j = 0; j < mBookAllAdapter.getCount(); j++) {
							if (rec.get(j)) {
								mBooks.add((Book) mBookAllAdapter.getItem(j));
							}
						}
					}else{
						SparseBooleanArray rec = mBookGridViewAdapter.getCheckStates();
						for (int j = 0; j < mBookGridViewAdapter.getCount(); j++) {
							if (rec.get(j)) {
								mBooks.add((Book) mBookGridViewAdapter.getItem(j));
							}
						}
					}
					
					// If delBooks throws, only the stack trace is printed and no toast appears,
					// but the dialog still closes and the shelf is still reloaded.
					try {
						String show = BooksOperating.delBooks(getActivity(),mBooks);
						showText(show);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					if (getActivity() != null  && !getActivity().isFinishing()) {
						delDialog.cancel();
					}
					// Leaving multiple choice also clears that adapter's check states. resetMode
					// then hides the bar, and updataBooks reloads the shelf from local storage so
					// deleted books disappear from both adapters.
					if(GeneralUtil.getBookMode(getActivity()).equals("bookshelf_diplay_list_mode")){
						mBookAllAdapter.setChoseMode(Xs8_News_BookselfAdapter.CHOICE_MODE_NONE);
					}else{
						mBookGridViewAdapter.setChoseMode(Xs8_News_BookselfAdapter.CHOICE_MODE_NONE);
					}
					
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
		} else if (v.getId() == R.id.xs8_news_bookself_updata) {
			// 清除 选择
			select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_non);
			//根据当前的显示模式来清除相应模式的全部选择
			if(GeneralUtil.getBookMode(getActivity()).equals("bookshelf_diplay_list_mode")){
				// When the adapter has items, clearCheck also leaves multiple choice and calls
				// resetMode, so this button ends the selection as well as unchecking.
				mBookAllAdapter.clearCheck();
				mBookAllAdapter.notifyDataSetChanged();
			}else{
				mBookGridViewAdapter.clearCheck();
				mBookGridViewAdapter.notifyDataSetChanged();
			}

		} else if (v.getId() == R.id.xs8_news_bookself_select) {
			// Toggles between select all and none for the current mode. With no books, isAllCheck
			// sees 0 == 0 and takes the clearing branch.
			if(isAllCheck()){
				select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_non);
				//根据当前的选择模式来 全选/全不选相应模式的全部
				if(GeneralUtil.getBookMode(getActivity()).equals("bookshelf_diplay_list_mode")){
					mBookAllAdapter.clearCheck();
					mBookAllAdapter.notifyDataSetChanged();
				}else{
					mBookGridViewAdapter.clearCheck();
					mBookGridViewAdapter.notifyDataSetChanged();
				}
			}else{
				select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_selected);
				//根据当前的选择模式来 全选/全不选相应模式的全部
				if(GeneralUtil.getBookMode(getActivity()).equals("bookshelf_diplay_list_mode")){
					mBookAllAdapter.allCheck();
					mBookAllAdapter.notifyDataSetChanged();
				}else{
					mBookGridViewAdapter.allCheck();
					mBookGridViewAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private boolean isAllCheck(){
		if(GeneralUtil.getBookMode(getActivity()).equals("bookshelf_diplay_list_mode")){
			return mBookAllAdapter.isAllCheck();
		}else{
			return mBookGridViewAdapter.isAllCheck();
		}
	}
	
	
	/**
	 * 数据选中循环之后的界面状态
	 */
	public void resetMode() {
		// Restores the non-selecting state of the screen: bar hidden, pull-to-refresh on for both
		// views, and the bar buttons no longer routed to this fragment until a selection starts
		// again.
		getSelfActivity().hideBookselfOpera();
		mBookListView.setPullRefreshEnable(true);
		mGridView.setPullRefreshEnable(true);
		mBookSelfOpera.findViewById(R.id.xs8_news_bookself_del).setOnClickListener(null);
		mBookSelfOpera.findViewById(R.id.xs8_news_bookself_select).setOnClickListener(null);
		mBookSelfOpera.findViewById(R.id.xs8_news_bookself_updata).setOnClickListener(null);
	}

	/**
	 * A view holder shared by a row's root, content, icon and checkbox views, so any of their
	 * click handlers can recover the book and its index.
	 */
	public class BookSelfListTag {
		public final ImageView icon;
		public final TextView bn;
		public Book mBooks;
		public final TextView author;
		public final TextView pubtime;
		public final Button updata;
		public final CheckBox select;
		/**
		 * Index into the adapter's own book list, not the displayed row; getView sets it to the
		 * reversed position.
		 */
		private int position = 0;
		public final TextView readPercent;
		public final View contentView;
		public View filterView;

		public BookSelfListTag(ImageView image, TextView name, TextView auther, TextView text, Button button, CheckBox select, TextView percent, View conView,View filterView) {
			icon = image;
			bn = name;
			author = auther;
			pubtime = text;
			updata = button;
			this.select = select;
			this.readPercent = percent;
			this.contentView = conView;
			// List rows pass null here; only grid cells have a filter overlay.
			if(filterView != null)
				this.filterView = filterView;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Backs the list mode. Rows show books from last to first, and the selection state lives in
	 * current_mode and mCheckStates.
	 */
	class Xs8_News_BookselfAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		protected int current_mode = CHOICE_MODE_NONE;
		/**
		 * The two mode values are only ever compared for equality with current_mode.
		 */
		public static final int CHOICE_MODE_NONE = 251658242;
		public static final int CHOICE_MODE_MULTIPLE = 251658241;
		/**
		 * Used only to subtract header rows from click positions in onItemClick.
		 */
		ListView mListView;
		List<Book> mBooks = new ArrayList<Book>();
		/**
		 * Maps book index to true. Unchecking deletes the key, so size() equals the number of
		 * checked books, which isAllCheck and setChecked rely on.
		 */
		SparseBooleanArray mCheckStates;

		public Xs8_News_BookselfAdapter() {
			mCheckStates = new SparseBooleanArray();
		}

		public Xs8_News_BookselfAdapter(ListView list) {
			mListView = list;
			mCheckStates = new SparseBooleanArray();
		}

		public boolean isMultipleChoice() {
			return current_mode == CHOICE_MODE_MULTIPLE;
		}

		public SparseBooleanArray getCheckStates() {
			return mCheckStates;
		}

		/**
		 * Copies into the adapter's own list under its lock. A null argument is ignored and the
		 * previous books stay.
		 */
		public void setBookList(List<Book> books) {
			if (books != null && books.size() >= 0) {
				synchronized (mBooks) {
					mBooks.clear();
					mBooks.addAll(books);
				}
			}
		}

		@Override
		public int getCount() {
			return mBooks.size();
		}

		@Override
		public Object getItem(int position) {
			// A position past the end yields null instead of throwing.
			return position >= mBooks.size() ? null : mBooks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row is inflated only once; recycled rows reuse the tag and have every field
			// rebound below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xs8_news_bookself_booklist_item, null);
				TextView author = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_auther);
				TextView pubtime = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_updata_txt);
				Button updata = (Button) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_updata_img);
				ImageView icon = (ImageView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_icon);
				TextView readPercent = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_percent);
				View content = convertView.findViewById(R.id.xs8_news_boofself_book_list_item_content);
				content.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				CheckBox select = (CheckBox) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_select);
				select.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				TextView bn = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_title);
				icon.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				BookSelfListTag tag = new BookSelfListTag(icon, bn, author, pubtime, updata, select, readPercent, content, null);
				convertView.setTag(tag);
				if (content != null) {
					content.setTag(tag);
				}
				icon.setTag(tag);
				select.setTag(tag);
			}
			// Rows are reversed: with 5 books, row 0 shows index 4 and row 4 shows index 0.
			Book mBook = mBooks.get(getCount() - position - 1);
			BookSelfListTag mTag = (BookSelfListTag) convertView.getTag();
			mTag.mBooks = mBook;
			// The placeholder is set first so a recycled row does not keep the previous book's
			// cover while the new one loads.
			mTag.icon.setImageResource(R.drawable.covericon);
			String iconUrl = AppConfig.getCoverUrl(mBook.getBid());
			// 图标的设置
			try {
				ImageLoader.getInstance().displayImage(iconUrl, mTag.icon, GlobalValues.options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTag.setPosition(getCount() - position - 1);

			if (mTag.updata != null) {
				// pubtime is in seconds and is multiplied by 1000 to get milliseconds for
				// SimpleDateFormat. An updated book shows the completion label; others show the
				// update date, or Xs8_Application.firstTime when pubtime is empty.
				if (mBook.ismIsUpdate()) {
					mTag.updata.setVisibility(View.VISIBLE);
					if (mBook.getPubtime() == null || mBook.getPubtime().equals("")) {
						mTag.pubtime.setText("");
					} else {
						long pubtime = Long.valueOf(mBook.getPubtime());
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String date = formatter.format(pubtime * 1000);
						mTag.pubtime.setText("已完成:" + date);
					}
				} else {
					mTag.updata.setVisibility(View.INVISIBLE);
					if (mBook.getPubtime() == null || mBook.getPubtime().equals("")) {						
						mTag.pubtime.setText("更新:" + Xs8_Application.firstTime);
					} else {
						long pubtime = Long.valueOf(mBook.getPubtime());
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String date = formatter.format(pubtime * 1000);
						mTag.pubtime.setText("更新:" + date);
					}
				}

			}

			// Here the outside-selection background is set first; the alternating backgrounds
			// further down replace it.
			if (current_mode == CHOICE_MODE_NONE) {
				mTag.select.setButtonDrawable(R.drawable.xs8_news_bookself_allsel_non);
				mTag.contentView.setBackgroundResource(R.drawable.xs8_news_list_item_bg);
			}
			// During selection, the checkbox and row color follow the stored check for this book's
			// index.
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				mTag.select.setButtonDrawable(R.drawable.xs8_news_list_item_select);
				mTag.select.setChecked(getCheck(getCount() - position - 1));
				if (getCheck(getCount() - position - 1)) {
					mTag.contentView.setBackgroundColor(getResources().getColor(R.color.xs8_listitem_bg_select));
				} else {
					mTag.contentView.setBackgroundColor(getResources().getColor(R.color.xs8_listitem_bg_nomal));
				}
			}
			if (mBook.getTitle() == null || mBook.getTitle().equals("")) {
				mTag.bn.setText("未获取到标题");
			} else {
				mTag.bn.setText(mBook.getTitle());
			}
			if (mBook.getAuthor() == null || mBook.getAuthor().equals("")) {
				if (mTag.author != null) {
					mTag.author.setText("作者：未知");
				}
			} else {
				if (mTag.author != null) {
					mTag.author.setText("作者:" + mBook.getAuthor());
				}
			}

			// A missing chapter count becomes -1 and a missing index becomes 0, and either one
			// shows the not-read text. For example, count "120" and index "15" give "已阅读:15章 /
			// 120章". A parse failure is swallowed, leaving the recycled row's previous text.
			try {
				String allnum = null;
				if (TextUtils.isEmpty(mBook.getmMaxChapterCount())) {
					allnum = "-1";
				} else {
					allnum = mBook.getmMaxChapterCount();
				}
				String index = null;
				if (TextUtils.isEmpty(mBook.getmReadChapterIndex())) {
					index = "0";
				} else {
					index = mBook.getmReadChapterIndex();
				}
				if (Integer.parseInt(allnum) > 0 && Integer.parseInt(index) != 0) {
					String text = "已阅读:" + index + "章 / " + allnum + "章";
					mTag.readPercent.setText(text);
				} else {
					mTag.readPercent.setText("尚未阅读");
				}
			} catch (Exception e) {
			}
			// Outside multiple choice, alternates two backgrounds by row, starting with even rows.
			if (current_mode != CHOICE_MODE_MULTIPLE) {
				if ((position % 2) == 0) {
					mTag.contentView.setBackgroundResource(R.drawable.xs8_news_items_bg_cover_d_ou);
				} else {
					mTag.contentView.setBackgroundResource(R.drawable.xs8_news_items_bg_cover_d);
				}
			}
			return convertView;
		}

		/**
		 * Both modes start with no checks, so entering or leaving multiple choice discards any
		 * earlier selection.
		 */
		public void setChoseMode(int mode) {
			current_mode = mode;
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				mCheckStates.clear();
			}
			if (current_mode == CHOICE_MODE_NONE) {
				mCheckStates.clear();
			}
			notifyDataSetInvalidated();
		}

		/**
		 * Unchecking resets the select-all icon, and removing the last check leaves selection
		 * entirely through setChoseMode and resetMode. Checking shows the selected icon once every
		 * book is checked, for example the 4th of 4.
		 */
		public void setChecked(int position, boolean isChecked) {
			if (!isChecked) {
				mCheckStates.delete(position);
				select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_non);
				if (mCheckStates.size() == 0) {
					setChoseMode(CHOICE_MODE_NONE);
					notifyDataSetInvalidated();
					resetMode();
				}
			} else {
				mCheckStates.put(position, isChecked);
				if (mCheckStates.size() == mBooks.size()) {
					select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_selected);
				}
			}
		}

		/**
		 * Keys 0 to getCount()-1 match the index keys that setChecked uses.
		 */
		public void allCheck() {
			for (int i = 0; i < getCount(); i++) {
				mCheckStates.put(i, true);
			}
			notifyDataSetChanged();
		}

		/**
		 * With at least one book, the loop leaves no checks, sets mode none and calls resetMode.
		 * With none, the loop does not run, and only pull-to-refresh is re-enabled.
		 */
		public void clearCheck() {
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
		 * Outside multiple choice this always reports false, whatever mCheckStates holds.
		 */
		public boolean getCheck(int position) {
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				return mCheckStates.get(position);
			} else if (current_mode == CHOICE_MODE_NONE) {
				return false;
			}
			return false;
		}
		
		/**
		 * Compares the check count with the book count; zero books count as all checked.
		 */
		public boolean isAllCheck(){
			return mCheckStates.size() == getCount();
		}
		

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				// The click position includes header rows. With one header and 5 books, position 3
				// maps to row 2 and then to key 5 - 2 - 1 = 2, the same index getView stored for
				// that row.
				int key = getCount() - (position - mListView.getHeaderViewsCount()) - 1;
				setChecked(key, !getCheck(key));
			}
			notifyDataSetChanged();
		}
	}

	

	/**
	 * Returns null once the fragment is detached; showText checks for that before making a toast.
	 */
	public Xs8_News_Bookself getSelfActivity() {
		return (Xs8_News_Bookself) getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows only the layout for the saved mode. Books are reloaded on every resume, so changes
		// made in other screens appear here.
		if(GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)){
			listModeRL.setVisibility(View.VISIBLE);
			gridModeRL.setVisibility(View.GONE);
		}else{
			listModeRL.setVisibility(View.GONE);
			gridModeRL.setVisibility(View.VISIBLE);
		}
		updataBooks(null);

	}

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

	@Override
	public void onRefresh() {
		if (!isRef) {
			// The Handler is bound to the calling thread's Looper, so the check runs later on that
			// same thread.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				public void run() {
					if (Network.IsHaveInternet(getActivity())) {
						// 未登录
						if (GeneralUtil.getUid(getActivity()) == null) {
							if (loginDialog == null || !loginDialog.isShowing()) {
								loginDialog = new LoginDialog(getActivity(), 0, null);
								loginDialog.setCanceledOnTouchOutside(true);
								loginDialog.show();
							}
							isRef = false;
							mBookListView.stopRefresh();
							mGridView.stopRefresh();
						} else {
							// 已登录：隐藏无书提示并从网络同步书架
							mNoBook.setVisibility(View.GONE);
							mNoBookText.setVisibility(View.GONE);
							isRef = true;
							// Starts the favorites sync with the user id and the network marker;
							// getUserFavoriteListener receives the result and calls onLoadEnd.
							new HttpInterfaceTask(getActivity(), getUserFavoriteListener).execute(HttpInterface.TASK_USER_FAVORITE_GET_STRING,
									GeneralUtil.getUid(getActivity()), BOOKFAVOER);
						}
						// Runs on both logged-in and logged-out paths, and only for the grid view.
						mGridView.completeRefesh();	
					} else {
						// Without a connection, the refresh ends without a message.
						isRef = false;
						mBookListView.stopRefresh();
						mGridView.stopRefresh();
					}
				}
			});
		}
	}

	/**
	 * Ends a sync: it allows the next pull and stops the refresh headers of both views.
	 */
	public void onLoadEnd() {
		isRef = false;
		mBookListView.stopRefresh();
		mGridView.stopRefresh();
	}

	/**
	 * Toasts only while attached; any exception from making the toast is only logged.
	 */
	public void showText(String msg) {
		try {
			if (getSelfActivity() != null) {
				Toast.makeText(getSelfActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Backs the grid mode through GridAdapter. Each cell shows a cover, title and progress, and
	 * during selection a checkbox and filter overlay.
	 */
	class Xs8_News_GridView_BookselfAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		protected int current_mode = CHOICE_MODE_NONE;
		public static final int CHOICE_MODE_NONE = 251658242;
		public static final int CHOICE_MODE_MULTIPLE = 251658241;
		List<Book> mBooks = new ArrayList<Book>();
		SparseBooleanArray mCheckStates;

		public Xs8_News_GridView_BookselfAdapter() {
			mCheckStates = new SparseBooleanArray();
		}
		
		public boolean isMultipleChoice() {
			return current_mode == CHOICE_MODE_MULTIPLE;
		}

		public SparseBooleanArray getCheckStates() {
			return mCheckStates;
		}

		public void setBookList(List<Book> books) {
			if (books != null && books.size() >= 0) {
				synchronized (mBooks) {
					mBooks.clear();
					mBooks.addAll(books);
				}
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
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Grid cells have no author, date or update views, so those holder fields stay null.
			if (convertView == null) {
				TextView author = null;
				TextView pubtime = null;
				Button updata = null;
				convertView = mInflater.inflate(R.layout.bookshelf_listivew_grid_layout, null);
				ImageView icon = (ImageView) convertView.findViewById(R.id.xs8_news_boofself_book_grid_item_icon);
				View content = convertView.findViewById(R.id.xs8_news_boofself_book_list_item_content);
				View filter = convertView.findViewById(R.id.xs8_news_boofself_book_grid_item_filter);
				TextView percent = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_chapter);
				content.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				CheckBox select = (CheckBox) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_select);
				select.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				TextView bn = (TextView) convertView.findViewById(R.id.xs8_news_boofself_book_list_item_title);
				icon.setOnClickListener(Xs8_News_Bookself_AllFrame.this);
				BookSelfListTag tag = new BookSelfListTag(icon, bn, author, pubtime, updata, select, percent, content,filter);
				convertView.setTag(tag);
				if (content != null) {
					content.setTag(tag);
				}
				icon.setTag(tag);
				select.setTag(tag);
			}
			// The same reversal as the list: row 0 shows the last book.
			Book mBook = mBooks.get(getCount() - position - 1);
			BookSelfListTag mTag = (BookSelfListTag) convertView.getTag();
			mTag.mBooks = mBook;
			mTag.icon.setImageResource(R.drawable.covericon);
			String iconUrl = AppConfig.getCoverUrl(mBook.getBid());
			// 图标的设置
			try {
				ImageLoader.getInstance().displayImage(iconUrl, mTag.icon, GlobalValues.options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 封面本身不接收焦点和点击
			mTag.icon.setFocusable(false);
			mTag.icon.setClickable(false);
			mTag.setPosition(getCount() - position - 1);

			// Outside selection both the checkbox and the filter overlay are hidden.
			if (current_mode == CHOICE_MODE_NONE) {
				mTag.select.setVisibility(View.GONE);
				mTag.select.setButtonDrawable(R.drawable.xs8_news_bookself_allsel_non);
				mTag.filterView.setVisibility(View.GONE);
			}
			// The filter overlay appears only over checked cells.
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				mTag.select.setVisibility(View.VISIBLE);
				mTag.select.setButtonDrawable(R.drawable.xs8_news_list_item_select_grid);
				mTag.select.setChecked(getCheck(getCount() - position - 1));
				if(mTag.select.isChecked()){
					mTag.filterView.setVisibility(View.VISIBLE);
				}else{
					mTag.filterView.setVisibility(View.GONE);
				}
			}
			
			// Set on every bind, this replaces the fragment listener attached at inflation. The
			// CheckBox toggles itself before the listener runs, so the overlay follows its new
			// state.
			mTag.select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BookSelfListTag tag = (BookSelfListTag) v.getTag();
					// 只有在多选的状态下才会有动作
					if (current_mode == CHOICE_MODE_MULTIPLE) {
						// 如果是多选 表明选中
						if (current_mode == CHOICE_MODE_MULTIPLE) {
							tag = (BookSelfListTag) v.getTag();
							mBookGridViewAdapter.setChecked(tag.getPosition(), !mBookGridViewAdapter.getCheck(tag.getPosition()));
							if(tag.select.isChecked()){
								tag.filterView.setVisibility(View.VISIBLE);
							}else{
								tag.filterView.setVisibility(View.GONE);
							}
						}
						// 如果是非选中 表明取消选中
						if (current_mode == CHOICE_MODE_NONE) {
							if(tag.select.isChecked()){
								tag.filterView.setVisibility(View.VISIBLE);
							}else{
								tag.filterView.setVisibility(View.GONE);
							}
						}
					}
				}
			});
			
			//长按进入选择模式
			mTag.contentView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					gotoShowRightDialog(v);
					// Returning true consumes the long press, so the release does not also
					// deliver a click that could open the book after selection mode ends.
					return true;
				}
			});
			
			//跳转到书的详情页面，只有在当前模式为非选择模式下才有用
			mTag.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 只有在非多选时，才真正的跳转页面
					if (current_mode == CHOICE_MODE_NONE) {
						// 根据传过来的position获得相应的bid
						Book book = mBooks.get(getCount()-position-1);
						String bookId = book.getBid();
						// Uses the position captured when this cell was last bound, reversed the
						// same way as the book shown.
						Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
						intent.putExtra("bid", bookId);
						startActivity(intent);
						ActivityAnimation.animation_2in(getActivity());
					}
				}
			});
			
			if (mBook.getTitle() == null || mBook.getTitle().equals("")) {
				mTag.bn.setText("未获取到标题");
			} else {
				mTag.bn.setText(mBook.getTitle());
			}

			try {
				String allnum = null;
				if (TextUtils.isEmpty(mBook.getmMaxChapterCount())) {
					allnum = "-1";
				} else {
					allnum = mBook.getmMaxChapterCount();
				}
				String index = null;
				if (TextUtils.isEmpty(mBook.getmReadChapterIndex())) {
					index = "0";
				} else {
					index = mBook.getmReadChapterIndex();
				}
				if (Integer.parseInt(allnum) > 0 && Integer.parseInt(index) != 0) {
					String text = "已阅读:" + index + "章" + "/" + allnum + "章";
					mTag.readPercent.setText(text);
				} else {
					mTag.readPercent.setText("尚未阅读");
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * As in the list adapter, both modes clear earlier checks.
		 */
		public void setChoseMode(int mode) {
			current_mode = mode;
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				mCheckStates.clear();
			}
			if (current_mode == CHOICE_MODE_NONE) {
				mCheckStates.clear();
			}
			notifyDataSetInvalidated();
		}

		/**
		 * Same rules as the list adapter. getCount() here equals the book list size used there.
		 */
		public void setChecked(int position, boolean isChecked) {
			if (!isChecked) {
				mCheckStates.delete(position);
				select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_non);
				if (mCheckStates.size() == 0) {
					setChoseMode(CHOICE_MODE_NONE);
					notifyDataSetInvalidated();
					resetMode();
				}
			} else {
				mCheckStates.put(position, isChecked);
				if (mCheckStates.size() == getCount()) {
					select_im.setImageResource(R.drawable.xs8_news_bookself_allsel_selected);
				}
			}
		}

		public boolean isAllCheck() {
			return mCheckStates.size() == getCount();
		}

		public void allCheck() {
			for (int i = 0; i < getCount(); i++) {
				mCheckStates.put(i, true);
			}
			notifyDataSetChanged();
		}

		/**
		 * The same effective result as the list adapter's clearCheck.
		 */
		public void clearCheck() {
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

		public boolean getCheck(int position) {
			if (current_mode == CHOICE_MODE_MULTIPLE) {
				return mCheckStates.get(position);
			} else if (current_mode == CHOICE_MODE_NONE) {
				return false;
			}
			return false;
		}

		/**
		 * Empty: grid taps go to the per-cell listeners set in getView.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}
	
	
	/**
	 * Registered on the grid view in onCreateView; it does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}

	/**
	 * Callback from the host to drop any selection in the current display mode. With books
	 * present, this also hides the bottom bar.
	 */
	@Override
	public void back() {
		if(GeneralUtil.getBookMode(getActivity()).equals("bookshelf_diplay_list_mode")){
			mBookAllAdapter.clearCheck();
			mBookAllAdapter.notifyDataSetChanged();
		}else{
			mBookGridViewAdapter.clearCheck();
			mBookGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empty, because pull-to-load is disabled on both views in onCreateView.
	 */
	@Override
	public void onLoadMore() {
		
	}
}
