/*
 * Pull-to-refresh view listing books for auto-buy, hosted only by an AutoBuyActivity. Once the
 * content layout has been inflated, init creates a MessageHandler callback and an empty list,
 * binds the buttons, submits an AutoBuyLoadTask to the QDThreadPool and turns the view off. A
 * message with what 0 then rebuilds the screen from items. With no items it shows the empty view.
 * Otherwise it shows the list through an AutoBuyAdapter, whose checked states and selected ids the
 * select-all and clear methods rewrite. reloadItems submits an AutoBuyCancelTask to the same pool.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.AutoBuyActivity;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.MessageHandler;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.daltetix.webview.QDRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AutoBuyView extends QDRefreshRecyclerView implements Handler.Callback {
	private TextView cancelButton;
	private View contentView;
	private View centerEmptyView;
	private LinearLayout autoBuyLayout;
	private ListView listView;
	MessageHandler loader;
	List<BookItem> items;
	TextView chooseAllButton;
	int startIndex = 0;
	int endIndex= 0;
	com.jaltelio.QDReader.adapter.AutoBuyAdapter autoBuyAdapter;
	String chooseAllText;
	private LayoutInflater inflater;
	/**
	 * Field initializers run before the constructor bodies, so this listener already exists when
	 * each constructor registers it.
	 */
	SwipeRefreshLayout.OnRefreshListener autoBuyRefreshListener = new AutoBuyRefreshListener(this);
	AutoBuyActivity autoBuyActivity;
	
	public AutoBuyView(Context context) {
		super(context);
		// The cast means this view works only inside an AutoBuyActivity; any other context throws
		// ClassCastException.
		autoBuyActivity = (AutoBuyActivity) context;
		setOnRefreshListener(autoBuyRefreshListener);
	}

	public AutoBuyView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		autoBuyActivity = (AutoBuyActivity) context;
		setOnRefreshListener(autoBuyRefreshListener);
	}

	public AutoBuyView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		autoBuyActivity = (AutoBuyActivity) context;
		setOnRefreshListener(autoBuyRefreshListener);
	}

	@Override
	protected View getChildView(Context context) {
		// Inflates autobuy_view once and caches it, so later calls return the same view that
		// bindViews reads from.
		if (contentView == null) {
			inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(R.layout.autobuy_view, null);
		}
		return contentView;
	}

	
	
	/**
	 * Needs contentView to be inflated by createRecyclerView already, since bindViews reads views
	 * from it. Starts a load and disables pull-to-refresh.
	 */
	public void init(Context context) {
		loader = new MessageHandler(this);
		items = new ArrayList<BookItem>();
		bindViews();
		// setRefreshingSuper shows the spinner and submits the load task whatever argument it
		// receives.
		setRefreshingSuper(false);
		setEnabled(false);
	}
	
	public void initViews() {
        // The spinner stops before the view is rebuilt, and the select-all label is reset to the
        // quanxuan string.
        setRefreshing(false);
		chooseAllText = getResources().getString(R.string.quanxuan);
		chooseAllButton.setText(chooseAllText);
		// An empty list shows the empty view and never creates autoBuyAdapter; the other methods that
		// use autoBuyAdapter need a non-empty load first.
		if (items.size() == 0) {
			centerEmptyView.setVisibility(View.VISIBLE);
			autoBuyLayout.setVisibility(View.GONE);
		} else {
			centerEmptyView.setVisibility(View.GONE);
			autoBuyLayout.setVisibility(View.VISIBLE);
			if (autoBuyAdapter != null) {
				autoBuyAdapter.setData(items);
			} else {
				autoBuyAdapter = new com.jaltelio.QDReader.adapter.AutoBuyAdapter(autoBuyActivity, items, this);
			}
			// The adapter is set on every non-empty reload so the ListView rebinds; clearChoice
			// then drops checks left from the previous load.
			listView.setAdapter(autoBuyAdapter);
			clearChoice();
		}
	}
	public void setRefreshingSuper(boolean refreshing){
		setRefreshing(true);
		// Pool 0 is also used by reloadItems, so loads and cancels go through the same executor.
		java.util.concurrent.ExecutorService qDThreadPool = QDThreadPool.getInstance(0);
		AutoBuyLoadTask runnable = new AutoBuyLoadTask(this);
		qDThreadPool.submit(runnable);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only what == 0 is handled. Returning false lets the Handler's own handleMessage run too,
		// as Handler.Callback defines.
		switch (msg.what) {
		case 0:
			initViews();
			break;
		}
		return false;
	}

	private void bindViews() {
		centerEmptyView = contentView.findViewById(R.id.center_empty_view);
		autoBuyLayout = (LinearLayout) contentView.findViewById(R.id.autobuy_view);
		listView = (ListView) autoBuyLayout.findViewById(R.id.autobuy_listview);
		chooseAllButton = (TextView) autoBuyLayout.findViewById(R.id.autobuy_choose_all);
		cancelButton = (TextView) autoBuyLayout.findViewById(R.id.autobuy_cancel);
		chooseAllButton.setOnClickListener(new ChooseAllClickListener(this));
		cancelButton.setOnClickListener(new CancelAutoBuyClickListener(this));
	}

	/**
	 * Clears selectedIds first, so pressing twice does not duplicate ids. It then marks every row
	 * checked by position and adds each book's QDBookId; for example, three items give positions 0
	 * to 2 set true and three ids. autoBuyAdapter must already exist.
	 */
	public void bindScrollListener() {
		autoBuyAdapter.selectedIds.clear();
		for (int i= 0 ;i<items.size();i++){
			autoBuyAdapter.checkedStates.put(i, true);
			autoBuyAdapter.selectedIds.add(Long.valueOf(items.get(i).QDBookId));
		}
		autoBuyAdapter.notifyDataSetChanged();
	}
	/**
	 * Assumes autoBuyAdapter exists, i.e. at least one non-empty load has finished.
	 */
	public void clearChoice(){
		autoBuyAdapter.checkedStates.clear();
		autoBuyAdapter.selectedIds.clear();
		autoBuyAdapter.notifyDataSetChanged();
	}
	public void reloadItems(){
		QDThreadPool.getInstance(0).submit(new AutoBuyCancelTask(this));
	}
	public void setChooseText(String text){
		chooseAllButton.setText(text);
	}
	
	/**
	 * The text colour changes with the enabled state, so the disabled button looks different.
	 */
	public void setCancleEnabled(boolean isEnabled){
		cancelButton.setEnabled(isEnabled);
		if (isEnabled == false){
    		cancelButton.setTextColor(autoBuyActivity.getResources().getColor(R.color.showbook_color_cccccc));
		}else{
    		cancelButton.setTextColor(autoBuyActivity.getResources().getColor(R.color.interaction_btn_txt_db4b56));
		}
	}
}
