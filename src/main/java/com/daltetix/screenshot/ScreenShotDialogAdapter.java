/*
 * Shows a list of icon-and-label entries in a RecyclerView and reports which entry was tapped. The
 * caller fills it through setDataList and registers an AdapterClickListener. Each bound icon
 * carries its Item as the view tag and the adapter itself is the click listener, so onClick reads
 * the tag back and forwards that Item to the callback.
 */
package com.daltetix.screenshot;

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

public class ScreenShotDialogAdapter extends
        RecyclerView.Adapter<ScreenShotDialogAdapter.ItemHolder> implements View.OnClickListener {

    public AdapterClickListener mCallback;


    private Context mContext;

    private List<Item> mDataList = new ArrayList<>();


    public ScreenShotDialogAdapter(Context context) {
        this.mContext = context;
    }


    public void setListener(AdapterClickListener callback) {
        this.mCallback = callback;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_more_holder, parent, false);
        return new ItemHolder(view);
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final Item item = mDataList.get(position);
        // Holders are reused, so every bind resets the hint visibility and both alphas instead of
        // relying on the inflated defaults.
        holder.name.setText(item.nameRes);
        holder.hint.setVisibility(View.GONE);
        holder.icon.setAlpha(1f);
        holder.name.setAlpha(1f);
        DrawableUtil.setImageRes(holder.icon, item.iconRes);
        holder.icon.setOnClickListener(this);
        holder.icon.setTag(item);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    @Override
    public void onClick(View v) {

        // Taps are dropped while no listener is set or when the view's tag is not an Item.
        if (mCallback != null && v.getTag() instanceof Item) {
            mCallback.onClick((Item) v.getTag());
        }
    }

    private void getBookInfo(int type) {



    }


    private String getString(int strRes) {
        return mContext.getString(strRes);
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;
        TextView hint;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            hint = itemView.findViewById(R.id.hint);
        }
    }


    public void setDataList(List<Item> items) {
        // The items are copied into the adapter's own list, so later additions or removals in the
        // caller's list are not seen until this is called again.
        mDataList.clear();
        mDataList.addAll(items);
        notifyDataSetChanged();
    }


    public interface AdapterClickListener {
        void onClick(Item item);
    }


    /**
     * The id is not read by this adapter but is handed back with the Item in the click callback,
     * while the two resource ids feed the icon and the label.
     */
    public static class Item {
        //id
        int id;
        //图标
        int iconRes;
        //名称
        int nameRes;

        public Item(int id, int iconRes, int nameRes) {
            this.id = id;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }
    }
}
