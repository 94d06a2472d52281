/*
 * Adapter that shows Item entries as an icon with a label and reports a tapped item to one
 * AdapterClickListener. It keeps its own list, which setDataList replaces whole. Each bound icon
 * carries its Item as the view tag, so the adapter's single onClick can tell which entry was
 * tapped.
 */
package com.daltetix.flutter.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.core.util.DrawableUtil;
import com.daltetix.R;

import java.util.ArrayList;
import java.util.List;

public class FlutterShareDialogAdapter extends RecyclerView.Adapter<FlutterShareDialogAdapter.ItemHolder> implements View.OnClickListener {
    public AdapterClickListener mCallback;
    private Context mContext;
    private List<Item> mDataList = new ArrayList<>();

    public FlutterShareDialogAdapter(Context context) {
        mContext = context;
    }

    public void setListener(AdapterClickListener callback) {
        mCallback = callback;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_more_holder, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final FlutterShareDialogAdapter.Item item = mDataList.get(position);

        holder.name.setText(item.nameRes);
        // Hint and alpha are reset on every bind so a recycled holder keeps no earlier state.
        holder.hint.setVisibility(View.GONE);
        holder.icon.setAlpha(1.0f);
        holder.name.setAlpha(1.0f);
        DrawableUtil.setImageRes(holder.icon, item.iconRes);

        // The adapter itself is the listener. Setting the tag on each bind keeps a recycled icon
        // pointing at the item for its current position.
        holder.icon.setOnClickListener(this);
        holder.icon.setTag(item);
    }

    private void getBookInfo(int bookId) {
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onClick(View v) {
        // Views without an Item tag are ignored, and taps are dropped while no listener is set.
        if (mCallback != null && v.getTag() instanceof Item) {
            mCallback.onClick((Item) v.getTag());
        }
    }

    private String getString(int res) {
        return mContext.getString(res);
    }

    /**
     * The adapter copies the given list, and a null list makes addAll throw. notifyDataSetChanged
     * then redraws every row.
     */
    public void setDataList(List<Item> data) {
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The dialog uses id to choose the action. iconRes and nameRes are resource ids used for the
     * icon and the label.
     */
    public static class Item {
        public Item(int id, int iconRes, int nameRes) {
            this.id = id;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }

        int id;
        int iconRes;
        int nameRes;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, hint;

        public ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            hint = (TextView) itemView.findViewById(R.id.hint);
        }
    }

    public interface AdapterClickListener {
        void onClick(FlutterShareDialogAdapter.Item item);
    }
}
