package cn.xs8.app.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows another adapter's items as a grid inside a list: each list row holds numColumns of them
 * side by side, each with an equal share of the width (the last row is padded with space). Taps
 * are handled by the item views themselves.
 */
public class GridAdapter<T extends BaseAdapter> extends BaseAdapter {

	private final Context context;
	private final T adapter;
	private int numColumns = 3;

	public GridAdapter(Context context, T adapter) {
		this.context = context;
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = Math.max(1, numColumns);
		notifyDataSetChanged();
	}

	public int getNumColumns() {
		return numColumns;
	}

	@Override
	public int getCount() {
		return (adapter.getCount() + numColumns - 1) / numColumns;
	}

	@Override
	public Object getItem(int row) {
		return adapter.getItem(row * numColumns);
	}

	@Override
	public long getItemId(int row) {
		return row;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		LinearLayout line = new LinearLayout(context);
		line.setOrientation(LinearLayout.HORIZONTAL);
		for (int c = 0; c < numColumns; c++) {
			int index = row * numColumns + c;
			View item = index < adapter.getCount() ? adapter.getView(index, null, line) : new View(context);
			line.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		return line;
	}
}
