/*
 * Presents several categories, each holding its own list of items, as one flat list for a
 * ListView. getCount sums the sizes of the item lists. getMainListItem walks the categories in
 * order to map a flat position to an item. getView reuses or inflates a row, then fills in the
 * color strip, title, description and image through the shared ImageLoader. setData swaps in a new
 * category list and refreshes the view.
 */
package cn.xs8.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.MainListCategroy;
import cn.xs8.app.content.MainListItem;
import cn.xs8.app.global.GlobalValues;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<MainListCategroy>list;
	ImageLoader imageLoader;
	ListView mListView;
	DisplayImageOptions options=GlobalValues.mainlist_options;
	Context context;
	
	public MainListAdapter(Context context,ListView listView) {
		super();
		this.context = context;
		inflater=LayoutInflater.from(context);
		mListView=listView;	
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// With no data set yet, the list shows no rows.
		if(list==null)
			return 0;		
		int count=0;
		for(int i=0;i<list.size();i++)
		{
			count+=list.get(i).mList.size();				
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getMainListItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id of 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			// Inflation only happens when no recycled row is passed in; recycled rows are refilled
			// below.
			convertView = inflater.inflate(R.layout.xs8_main_list_item, null);
		} 	
		setupViewByPosition(convertView,position);
		return convertView;
	}
	
	private void setupViewByPosition(View convertView,int position){
		MainListItem mItem=getMainListItem(position);
		if(mItem!=null)
		{
			View view = convertView.findViewById(R.id.main_listitem_color);
			View color=view;
			color.setBackgroundColor(mItem.getColor());
			TextView title=(TextView)convertView.findViewById(R.id.main_listitem_title);
			title.setText(mItem.getTitle());
			TextView description=(TextView)convertView.findViewById(R.id.main_listitem_description);
			description.setText(mItem.getContentdescription());
	
			ImageView imgs=(ImageView) convertView.findViewById(R.id.main_listitem_image);
			ImageLoader.getInstance().displayImage(mItem.getImgurl(), imgs, options);
		}
	}
	
	public MainListItem getMainListItem(int position)
	{
		// Counts the position down across all categories. For example, with categories of 2 and 3
		// items, position 3 becomes the second item of the second category.
		if(position<getCount())
		{
			MainListItem mItem=null;
			for(int i=0;i<list.size();i++)
			{
				for(int j=0;j<list.get(i).mList.size();j++)
				{		
					if(position==0)
					{
						mItem=list.get(i).mList.get(j);
						return mItem;
					}else{
						position--;	
					}							
				}
			}
			return mItem;		
		}
		return null;
	}
	
	public void setData(ArrayList<MainListCategroy>list)
	{
		this.list=list;
		// Tells the attached ListView to call getCount and getView again for the new data.
		this.notifyDataSetChanged();
	}

}
