/*
 * List adapter for FinishBook entries, showing the title, author, intro, category, word count, a
 * hot label and the cover. It keeps its own ArrayList: the constructor copies the given entries,
 * add appends more, and refresh replaces them all, and both add and refresh notify the list. Row
 * ids come from the book's bid when it is all digits.
 */
package cn.xs8.app.activity.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.api.model.FinishBook;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class HomePageListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInfalter;
	private List<FinishBook> mBooks;

	public HomePageListAdapter(Context context, List<FinishBook> books) {
		mContext = context;
		mInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The elements are copied into a new list, so later changes to the caller's list are not
		// seen until add or refresh is called.
		mBooks = new ArrayList<FinishBook>();
		mBooks.addAll(books);
	}

	public void add(List<FinishBook> books) {
		mBooks.addAll(books);
		notifyDataSetChanged();
	}

	public void refresh(List<FinishBook> books) {
		mBooks.clear();
		mBooks.addAll(books);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBooks.size();
	}

	@Override
	public FinishBook getItem(int position) {
		return mBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A bid of "1024" gives id 1024, while a bid with any non-digit character, or an empty
		// one, gives -1.
		return Pattern.matches("^\\d+$", getItem(position).bid) ? Integer.parseInt(getItem(position).bid) : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInfalter.inflate(R.layout.xs8_news_finish_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		displayItem(getItem(position), viewHolder);
		return convertView;
	}

	/**
	 * Texts are set first, then the category and word-count views are hidden when empty.
	 * Visibility is set in both directions because holders are reused across rows.
	 */
	private void displayItem(FinishBook item, ViewHolder holder) {
		holder.author.setText(item.author);
		holder.bookCaption.setText(item.intro);
		holder.bookName.setText(item.title);
		holder.categroy.setText(item.sort_tag);
		holder.words.setText(item.bytes);
		if (TextUtils.isEmpty(item.sort_tag)) {
			holder.categroy.setVisibility(View.GONE);
		} else {
			holder.categroy.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(item.bytes)) {
			holder.words.setVisibility(View.GONE);
		} else {
			holder.words.setVisibility(View.VISIBLE);
		}
		// The hot label shows only when isHot is exactly "1"; any other value, including null,
		// hides it.
		holder.label.setVisibility("1".equals(item.isHot) ? View.VISIBLE : View.GONE);
		// The cover URL is built from bid by AppConfig.getCoverUrl, and ImageLoader uses the
		// shared list options to load it.
		ImageLoader.getInstance().displayImage(AppConfig.getCoverUrl(item.bid + ""), holder.cover, GlobalValues.options);
	}

	static class ViewHolder {
		ImageView avator;
		ImageView cover;
		ImageView label;

		TextView bookName;
		TextView categroy;
		TextView words;
		TextView bookCaption;
		TextView author;

		public ViewHolder(View view) {
			this.cover = (ImageView) view.findViewById(R.id.xs8_news_finish_item_cover);
			this.avator = (ImageView) view.findViewById(R.id.xs8_news_finish_item_avater);
			this.label = (ImageView) view.findViewById(R.id.xs8_news_finish_item_lable);

			this.bookName = (TextView) view.findViewById(R.id.xs8_news_finish_item_name);
			this.bookCaption = (TextView) view.findViewById(R.id.xs8_news_finish_item_caption);
			this.author = (TextView) view.findViewById(R.id.xs8_news_finish_item_author);
			this.categroy = (TextView) view.findViewById(R.id.xs8_news_finish_item_categroy);
			this.words = (TextView) view.findViewById(R.id.xs8_news_finish_item_words);
		}
	}
}
