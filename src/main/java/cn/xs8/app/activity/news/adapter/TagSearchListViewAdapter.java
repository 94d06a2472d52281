/*
 * List adapter for tag search results (Data_Store), where each row shows a cover, the title, the
 * short intro, the book status and the word count. Rows are recycled through a ViewHolder kept in
 * the view tag. Each bind first sets a local placeholder bitmap, then asks ImageLoader for the
 * remote cover built from the book id. getItem returns null and getItemId returns 0, so callers
 * must read results from their own list.
 */
package cn.xs8.app.activity.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.Data_Store;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @title 标签搜索结果列表的Adapter
 */
public class TagSearchListViewAdapter extends BaseAdapter {

	/**
	 * Overwritten with each row as it is bound, so it holds the last row rendered, not a
	 * selection.
	 */
	Data_Store store;
	private List<Data_Store> result_list;
	private Context context;
	private int selectIndex;

	public TagSearchListViewAdapter(List<Data_Store> result_list, Context context, int selectIndex) {
		super();
		this.result_list = result_list;
		this.context = context;
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return result_list.size();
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
		ViewHolder mViewHoler;

		if (convertView == null) {

			// 建构新的ListView绑定装载资料的ViewHolder
			convertView = View.inflate(context, R.layout.xs8_news_search_result_item, null);
			mViewHoler = new ViewHolder();
			mViewHoler.icon = (ImageView) convertView.findViewById(R.id.xs8_news_search_result_list_item_icon);
			mViewHoler.title = (TextView) convertView.findViewById(R.id.xs8_news_search_result_list_item_title);
			mViewHoler.sort_tag = (TextView) convertView.findViewById(R.id.xs8_news_search_result_list_item_sort_tag);
			mViewHoler.bookstatus = (TextView) convertView.findViewById(R.id.xs8_news_search_result_list_item_bookstatus);
			mViewHoler.bytes = (TextView) convertView.findViewById(R.id.xs8_news_search_result_list_item_bytes);
			convertView.setTag(mViewHoler);
		} else {
			mViewHoler = (ViewHolder) convertView.getTag();
		}
		store = result_list.get(position);
		try {
			// The placeholder is decoded from resources on every bind. If decoding throws, the
			// stack trace is printed and binding goes on.
			mViewHoler.icon.setImageBitmap((Xs8_Application.readBitMap(context, R.drawable.covericon)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String iconUrl = AppConfig.getCoverUrl(store.getBid());
		// Built from the row's bid; the loaded image replaces the placeholder in the same
		// ImageView.
		ImageLoader.getInstance().displayImage(iconUrl, mViewHoler.icon, GlobalValues.options);
		mViewHoler.title.setText(store.getTitle());
		mViewHoler.sort_tag.setText(store.getIntro_short());
		// The status gets a trailing space and the word count a leading label, so the two texts
		// are spaced apart.
		mViewHoler.bookstatus.setText(store.getBookstatus() + " ");
		mViewHoler.bytes.setText(" 字数：" + store.getBytes());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView sort_tag;
		TextView bookstatus;
		TextView bytes;
	}

	public void setIndex(int index) {
		this.selectIndex = index;
	}

}
