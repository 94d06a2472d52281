/*
 * Lists FeedBackRecord rows from a list fixed at construction, and a null list gives zero rows.
 * Each bind fills the title and one line built from the feedback_record_time string, holding the
 * sent time and the last answer time.
 */
package com.jaltelio.QDReader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.FeedBackRecord;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The feedback the reader sent, one a row: its title, when it was sent and last answered. */
public class FeedBackRecordAdapter extends QDRecyclerViewAdapter {
    private final List<FeedBackRecord> records;
    /**
     * One formatter shared by every bind. Record times are read as epoch milliseconds through new
     * Date(long).
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public FeedBackRecordAdapter(Context ctx, List<FeedBackRecord> records) {
        super(ctx);
        this.records = records;
    }

    @Override
    public FeedBackRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    protected int getContentItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.feedback_record_item, parent, false)) {
        };
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A lastPostTime of zero or less means there is no answer yet, so a dash is shown in place
        // of a date.
        FeedBackRecord record = records.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvRecordTitle)).setText(record.title);
        ((TextView) row.findViewById(R.id.tvRecordTime)).setText(ctx.getString(R.string.feedback_record_time,
                format.format(new Date(record.createTime)),
                record.lastPostTime > 0 ? format.format(new Date(record.lastPostTime)) : "-"));
    }
}
