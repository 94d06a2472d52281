package cn.xs8.app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.comment.R;
import cn.xs8.app.activity.news.ui.Custom_Ui_Tag;

/**
 * The book-shop entry buttons: one per title, with its icon (drawables, in step with titles) above
 * the title. Each button carries a Custom_Ui_Tag (title, mold, position) under R.id.tag_second,
 * which the page's click listener reads.
 */
public class BookStoreGridviewAdapter extends BaseAdapter {

	private final List<String> titles;
	private final int mold;
	private final Context context;
	private final View.OnClickListener listener;
	private final int[] drawables;

	public BookStoreGridviewAdapter(List<String> titles, int mold, Context context, View.OnClickListener listener,
			int[] drawables) {
		this.titles = titles;
		this.mold = mold;
		this.context = context;
		this.listener = listener;
		this.drawables = drawables;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(titles.get(position));
		if (drawables != null && position < drawables.length) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, drawables[position], 0, 0);
		}
		tv.setTag(R.id.tag_second, new Custom_Ui_Tag(titles.get(position), mold, position));
		tv.setOnClickListener(listener);
		return tv;
	}
}
