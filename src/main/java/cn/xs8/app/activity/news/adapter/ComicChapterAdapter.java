/*
 * Backs a list of comic chapters with one text row each, reusing rows through a ViewHolder stored
 * as the view tag. One row, chosen by position through setSeclection, is drawn selected; the
 * caller must call notifyDataSetChanged for a new selection to show.
 */
package cn.xs8.app.activity.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.ComicDetailChapter;

import java.util.List;

/**
 * 漫画章节列表Adapter
 */
public class ComicChapterAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<ComicDetailChapter> chapterList;
	/**
	 * Starts at 0, so the first row shows as selected before setSeclection is ever called.
	 */
	private int clicktemp;
	/**
	 * Shared field reassigned on every getView call; it only holds the holder of the row currently
	 * being bound.
	 */
	private ViewHolder viewHolder;
	private ComicDetailChapter chapters;

	public ComicChapterAdapter(List<ComicDetailChapter> chapterList, Context context) {
		this.context = context;
		this.chapterList = chapterList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports no rows; getItem returns null for a null or empty list.
		return null == chapterList ? 0 : chapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return null != chapterList && chapterList.size() > 0 ? chapterList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSeclection(int position) {
		clicktemp = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.xs8_news_comicdetail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.comic_detail_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getView reads the list directly rather than through getItem, relying on getCount having
		// returned more than zero rows.
		ComicDetailChapter chapter = chapterList.get(position);
		// The title is only tested for presence; the text shown is the chapter index. If the title
		// is empty, the text is cleared.
		if (!TextUtils.isEmpty(chapter.getTitle())) {
			viewHolder.title.setText(chapter.getChapter_index());
		} else {
			viewHolder.title.setText("");
		}

		// The selected state is cleared first because a recycled row may still carry it from
		// another position.
		viewHolder.title.setSelected(false);
		if (clicktemp == position) {
			viewHolder.title.setSelected(true);
		}

		return convertView;

	}

	private class ViewHolder {
		TextView title;
	}
}
