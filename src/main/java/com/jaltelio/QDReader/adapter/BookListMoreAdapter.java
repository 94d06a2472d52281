/*
 * Feeds RecomBookListSimpleItem rows to the recycler. setItems stores the list by reference and
 * does not redraw, so the caller refreshes the view afterwards. Each bind fills four text views
 * and installs a click listener. On a tap, that listener first logs the open event with this
 * adapter's from key and the list id, then opens the list's detail page.
 */
package com.jaltelio.QDReader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.component.entity.RecomBookListSimpleItem;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;

import java.util.List;

/**
 * Book lists, one a row with their name, maker, brief and counts. A tap opens the list and
 * reports which page it was opened from (the key given, such as "RecomBookListMoreDataActivity#15@1").
 */
public class BookListMoreAdapter extends QDRecyclerViewAdapter {
    private final BaseActivity activity;
    /**
     * Sent as the "from" argument of every open event raised by this adapter's rows.
     */
    private final String from;
    private List<RecomBookListSimpleItem> items;

    public BookListMoreAdapter(BaseActivity activity, String from) {
        super(activity);
        this.activity = activity;
        this.from = from;
    }

    public void setItems(List<RecomBookListSimpleItem> items) {
        this.items = items;
    }

    @Override
    public RecomBookListSimpleItem getItem(int position) {
        // Expects setItems to have been given a list that covers this position.
        return items.get(position);
    }

    @Override
    protected int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.booklist_more_item, parent, false)) {
        };
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the anonymous listener reports and opens this position's list, not one read
        // from items later.
        final RecomBookListSimpleItem item = items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvListName)).setText(item.getName());
        ((TextView) row.findViewById(R.id.tvListOwner)).setText(item.getCreatorName());
        ((TextView) row.findViewById(R.id.tvListBrief)).setText(item.getBrief());
        ((TextView) row.findViewById(R.id.tvListDesc)).setText(activity.getString(R.string.booklist_item_desc,
                item.getInclusiveBookCount(), item.getBeCollectedCount()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the detail page is opened. The list id is sent as a string.
                CmfuTracker.CmfuTracker("hx_A_booklist_open", false, new CmfuTrackerArgsItem("from", from),
                        new CmfuTrackerArgsItem(20161023, String.valueOf(item.getListId())));
                activity.showBooklistDetail(item.getListId());
            }
        });
    }
}
