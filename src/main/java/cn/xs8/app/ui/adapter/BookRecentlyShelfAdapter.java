/*
 * Builds the rows of a bookshelf list, turning each Book in mData into a row with title, author,
 * an update note and a cover image loaded through the shared image loader. getViewYouDo reads the
 * list that setData supplies, and delData removes one entry and refreshes the list. Cover taps go
 * to the owning activity, which can call onClickCover to mark one book and show or hide its
 * toolbar. That toolbar appears only when the mode check in isChoice_mode_none also passes.
 */
package cn.xs8.app.ui.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.Xs8_BookShelfActivity;
import cn.xs8.app.content.Book;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BookRecentlyShelfAdapter extends CheckListAdapter implements View.OnClickListener{
	private Xs8_BookShelfActivity mContext;
	DisplayImageOptions options = GlobalValues.options;
	ArrayList<Book> mData = new ArrayList<Book>();
	LayoutInflater mInflater;
	protected ImageLoader imageLoader ;
	
	private OnItemLongClickListener mListener;

	public interface OnItemLongClickListener {
		public abstract void OnItemLongClick(Book view);
	}

	/**
	 * Each new adapter calls init on the ImageLoader singleton with the application's download
	 * config, and the list starts empty until setData is called.
	 */
	public BookRecentlyShelfAdapter(Xs8_BookShelfActivity ctx, ListView listView, int checkBoxId) {
		super(listView,checkBoxId);
		this.mContext = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.mData = new ArrayList<Book>();
		this.imageLoader  = ImageLoader.getInstance();
		imageLoader.init(Xs8_Application.getImageDownloadConfig());
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int pos) {
		return mData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public void onItemClickYouDo(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * 显示书籍
	 */
	@SuppressLint("SimpleDateFormat") 
	@Override
	public View getViewYouDo(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.xs8_bookself_booklist_item,null);
		}
		// The shared book field is overwritten for every row, so it only holds the row built last.
		book = mData.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.bookself_item_cover);
		icon.setOnClickListener(mContext);
		// The tag hands the activity's click handler both the row view and its book.
		icon.setTag(new setTag(convertView, book));
		TextView bn = (TextView) convertView.findViewById(R.id.bookself_item_book_name);
		TextView author = (TextView) convertView.findViewById(R.id.bookself_item_book_author);
		TextView pubtime = (TextView) convertView.findViewById(R.id.bookself_item_updatatime);
		// The selected book is matched by reference (==), so an equal but distinct Book object
		// will not show the toolbar.
		if(isChoice_mode_none() && selectBookCover != null && selectBookCover == book && selectBookCoveIsShow)
			convertView.findViewById(R.id.bookself_item_toolbar).setVisibility(View.VISIBLE);
		else
			convertView.findViewById(R.id.bookself_item_toolbar).setVisibility(View.GONE);
		
		// The update flag takes precedence, so the date is shown only when no new chapter is
		// flagged.
		if (book.ismIsUpdate()) {
			pubtime.setText(Html.fromHtml("<font color=#FF6600>有最新章节更新</font>"));
		} else {
			if (book.getPubtime() != null && !book.getPubtime().equals("")) {
				// pubtime holds seconds and is multiplied by 1000 into milliseconds; for example
				// "86400" gives 1970-01-02 in a UTC time zone, while a non-numeric string throws
				// NumberFormatException.
				long time = Long.valueOf(book.getPubtime()).longValue();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String date = format.format(1000 * time);
				pubtime.setText("更新：" + date);
			} else {
				pubtime.setText("");
			}
		}
		bn.setText(book.getTitle());
		if (book.getAuthor() == null) {
			author.setText("");
		} else {
			author.setText("作者：" + book.getAuthor());
		}
		String iconUrl = AppConfig.getCoverUrl(book.getBid());
		imageLoader.displayImage(iconUrl, icon, options);
		return convertView;
	}
	
	/** 判断选择模式 */
	public boolean isChoice_mode_none(){
		// current_mode, inherited from CheckListAdapter, is compared with a fixed constant.
		return this.current_mode == 251658242;
	}
	
	public void setData(ArrayList<Book> data) {
		// A null list is ignored and the old one kept; the new list is stored by reference, and
		// the view is not refreshed here.
		if (data != null) {
			this.mData = data;
		}
	}

	public void delData(Object obj) {
		// Removal matches by equals; if nothing matches, the list still refreshes.
		mData.remove(obj);
		this.notifyDataSetChanged();
	}

	public void setOnItemLongClickListener(OnItemLongClickListener l) {
		mListener = l;
	}

	public ArrayList<Book> getData() {
		return mData;
	}
	
	/** 临时对象 */
	private Book book;

	public class setTag {
		public Book book;
		public View convertView;

		public setTag(View convertView, Book book) {
			this.book = book;
			this.convertView = convertView;
		}
	}
	
	@Override
	public void onClick(View v){
		
	}
	
	/** 点击封面时选中的书籍 */
	private Book selectBookCover;
	/** 是否显示选中书籍的工具栏 */
	private boolean selectBookCoveIsShow;
	/** 点击封面事件 */
	public void onClickCover(Book book, boolean show){
		// The refresh redraws every visible row, so the toolbar moves from the previously selected
		// row to this one.
		this.selectBookCover = book;
		this.selectBookCoveIsShow = show;
		this.notifyDataSetChanged();
	}
	
}
