/*
 * Shows up to five recommended comics from the supplied list, each row a cover image loaded
 * through ImageLoader with the shared cover options, plus the title.
 */
package cn.xs8.app.activity.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.Main_List;
import cn.xs8.app.global.GlobalValues;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeComicAdapter extends BaseAdapter {
	private List<Main_List.Rec_comic> mList;

	private Context context;

	public HomeComicAdapter(Context context, List<Main_List.Rec_comic> list) {
		this.context = context;
		mList = list;

	}

	@Override
	public int getCount() {
		// The row count is capped at five: a list of 8 gives 5 rows, and a list of 3 gives 3.
		return mList.size() < 5 ? mList.size() : 5;
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// convertView is ignored and a new row is inflated on every call, so rows are never
		// recycled.
		view = LayoutInflater.from(context).inflate(R.layout.item_home_tab_comic, viewGroup, false);

		ImageView iv_pic = (ImageView) view.findViewById(R.id.home_tab_comic_item_ig);
		TextView tv_bookname = (TextView) view.findViewById(R.id.home_tab_comic_item_name);

		Main_List.Rec_comic rec_comic = mList.get(i);
		ImageLoader.getInstance().displayImage(rec_comic.getCover(), iv_pic, GlobalValues.coverOption);
		tv_bookname.setText(rec_comic.getTitle());

		return view;
	}

}
