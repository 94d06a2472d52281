/*
 * Feeds a list view of category names, one TextView per row, styling the row at selectIndex with
 * red text on white and the rest dark gray on light gray.
 */
package cn.xs8.app.activity.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.xs8.app.content.CategoryList;

/**
 * The category names down the side of the search page; the selected one (setIndex) is highlighted.
 */
public class CategoryTagListViewAdapter extends BaseAdapter {

	private final List<CategoryList> list;
	private final Context context;
	private int selectIndex;

	public CategoryTagListViewAdapter(List<CategoryList> list, Context context, int selectIndex) {
		this.list = list;
		this.context = context;
		this.selectIndex = selectIndex;
	}

	/**
	 * Only stores the index; the highlight moves once rows are rebuilt, such as after
	 * notifyDataSetChanged. An out-of-range index highlights nothing.
	 */
	public void setIndex(int index) {
		selectIndex = index;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused only when they are TextViews; every style is set again, so no
		// old highlight survives.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 12 dp in whole pixels, truncated: density 1.5 gives 18, density 2 gives 24.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setText(list.get(position).getCname());
		boolean selected = position == selectIndex;
		tv.setSelected(selected);
		tv.setTextColor(selected ? Color.rgb(0xE0, 0x55, 0x55) : Color.DKGRAY);
		tv.setBackgroundColor(selected ? Color.WHITE : Color.rgb(0xF2, 0xF2, 0xF2));
		return tv;
	}
}
