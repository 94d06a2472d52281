/*
 * Fills a dialog builder's list view, or extra list views made here, with adapters to build plain,
 * single-choice and multi-panel list dialogs. Every public setter goes through handleListView,
 * which caps the list height, installs the adapter and sends each tap to the caller's listener
 * together with the builder's dialog. In the multi-panel variant the first list sits under the
 * dialog title and the other titled lists are stacked below it. mMaxDisplayedItemCount is read
 * only while a list is set up, so change it before calling the setters.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.R;

import java.util.List;

public class QDSingleChoiceBuilder extends QDDialogBuilder {
	private Context mContext;
	/**
	 * Row count above which a list's height is capped.
	 */
	private int mMaxDisplayedItemCount=5;

	public QDSingleChoiceBuilder(Context context) {
		super(context);
		mContext = context;
	}

	public QDSingleChoiceBuilder(Context context,int theme) {
		super(context,theme);
		mContext = context;
	}
	public QDDialogBuilder setItems(String[] items,
			final DialogInterface.OnClickListener listener) {
		DialogListAdapter adapter=new DialogListAdapter(mContext);
		// With -1 no row is checked and no checkbox is shown, so the list acts as a plain menu; 45
		// is the row height used for the cap.
		adapter.checkedPosition=-1;
		adapter.items=items;
		adapter.showCheckbox=false;
		handleListView(null,adapter,listener,45);
		return this;
	}
	
	public QDDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
		return setSingleChoiceItems(mContext.getResources().getTextArray(itemsId), checkedItem, listener);
	}
	
	public QDDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		DialogListAdapter adapter=new DialogListAdapter(mContext);
		adapter.checkedPosition=checkedItem;
		adapter.items=items;
		adapter.showCheckbox=true;
		handleListView(null,adapter,listener,48);
		return this;
	}
	
	public QDDialogBuilder setSingleChoiceItemsAndAdapter(final BaseAdapter adapter,
			final DialogInterface.OnClickListener listener) {
		handleListView(null,adapter,listener,48);
		return this;
	}
	/**
	 * A null listView means the builder's own R.id.listview. Lists with more rows than the cap get
	 * a height of dip2px(itemHeight) times the cap plus 10: 7 rows at height 48 with a cap of 5
	 * give 490 pixels if dip2px(48) returns 96. A null adapter skips all setup, including making
	 * the list visible.
	 */
	private void handleListView(ListView listView,final BaseAdapter adapter,
			final DialogInterface.OnClickListener listener,int itemHeight) {
		if (adapter == null) {
			return;
		}
		if(listView==null){
			listView=(ListView)v.findViewById(R.id.listview);
		}
		if(adapter.getCount()>mMaxDisplayedItemCount){
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)listView.getLayoutParams();
			params.height=DPUtil.dip2px(itemHeight)*mMaxDisplayedItemCount+10;
			listView.setLayoutParams(params);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long id) {
                // Only DialogListAdapter tracks a checked row; notifyDataSetChanged redraws the
                // rows so the check mark moves to the tapped one.
                if (adapter != null
                        && adapter instanceof DialogListAdapter) {
                    ((DialogListAdapter) adapter).checkedPosition = position;
                    adapter.notifyDataSetChanged();
                }
                listener.onClick(dialog,position);
            }
        });
		listView.setVisibility(View.VISIBLE);
	}
	public int getSelectedPosition(){
		// Returns the ListView's own selected position, not DialogListAdapter.checkedPosition.
		ListView listView=(ListView)v.findViewById(R.id.listview);
		return listView.getSelectedItemPosition();
	}
	
	public QDDialogBuilder setMultiPanelSingleChoiceItemsAndAdapter(
			List<String> textList,List<BaseAdapter> adapterList,
			List<DialogInterface.OnClickListener> listenerList) {
		// Returns null and changes nothing when any list is null or empty or the three sizes
		// differ.
		if(textList==null||textList.size()==0
				||adapterList==null||adapterList.size()==0
				||listenerList==null||listenerList.size()==0
				||textList.size()!=adapterList.size()
				||adapterList.size()!=listenerList.size())
		{
			return null;
		}
		int listSize=textList.size();
		// Index 0 takes the dialog title and the built-in list; only indexes 1 onward become extra
		// panels.
		setTitle(textList.get(0));
		handleListView(null,adapterList.get(0),listenerList.get(0),48);
		if(listSize>1){
			setViewNoPadding(getPanelList(textList.subList(1, listSize), adapterList.subList(1, listSize),listenerList.subList(1, listSize)));
		}
		return this;
	}
	private View getPanelList(List<String> textList,
			List<BaseAdapter> adapterList,
			List<DialogInterface.OnClickListener> listenerList) {
		LinearLayout ll=new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		int listSize=textList.size();
		// Each panel header copies the title view's text size, default color, fake-bold flag and
		// layout params; getTextSize returns pixels, so px2dip converts it before setTextSize.
		TextView oldTextView=(TextView)v.findViewById(R.id.title);
		for(int i=0;i<listSize;i++){
			TextView textView=new TextView(mContext);
			ListView listView=new ListView(mContext);
			listView.setDivider(null);
			textView.setText(textList.get(i));
			textView.setTextSize(DPUtil.px2dip(oldTextView.getTextSize()));
			textView.setTextColor(oldTextView.getTextColors().getDefaultColor());
			textView.getPaint().setFakeBoldText(oldTextView.getPaint().isFakeBoldText());
			textView.setLayoutParams(oldTextView.getLayoutParams());
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			handleListView(listView,adapterList.get(i),listenerList.get(i),48);
			ll.addView(textView);
			ll.addView(listView);
		}
		return ll;
	}
	public void setMaxDisplayedItemCount(int maxDisplayedItemCount) {
		mMaxDisplayedItemCount = maxDisplayedItemCount;
	}
}
