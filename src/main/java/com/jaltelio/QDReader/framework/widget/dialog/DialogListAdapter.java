/*
 * Adapter for a dialog's item list that builds each row in code: a text that fills the width,
 * followed by a radio mark. The dialog code in the same package sets items, checkedPosition and
 * showCheckbox directly. getView reads them on each bind, so the dialog must notify the list after
 * changing them.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;

/**
 * Rows of a dialog's item list: the item's text and, for a single choice, a mark on the checked
 * row.
 */
class DialogListAdapter extends BaseAdapter {
    /**
     * A null array gives a count of 0, so the list shows nothing until items are set.
     */
    CharSequence[] items;
    /**
     * -1 matches no position, so no row shows as checked.
     */
    int checkedPosition = -1;
    boolean showCheckbox;
    private final Context mContext;

    DialogListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is taken to be a row built below, with the text as child 0 and the radio
        // as child 1. Views of any other shape would fail the casts.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The height is set only when the row is built: 48dp with marks, 45dp without. A
            // recycled row keeps the height it was built with.
            row.setMinimumHeight(DPUtil.dip2px(showCheckbox ? 48 : 45));
            row.setPadding(DPUtil.dip2px(16), 0, DPUtil.dip2px(16), 0);
            TextView text = new TextView(mContext);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            RadioButton mark = new RadioButton(mContext);
            // The radio is neither clickable nor focusable, so taps reach the list's item click
            // and the radio does not take them.
            mark.setClickable(false);
            mark.setFocusable(false);
            row.addView(mark);
        }
        ((TextView) row.getChildAt(0)).setText(items[position]);
        RadioButton mark = (RadioButton) row.getChildAt(1);
        mark.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        // The checked state is worked out on every bind, because a recycled row may still show the
        // mark from another position.
        mark.setChecked(position == checkedPosition);
        return row;
    }
}
