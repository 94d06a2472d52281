/*
 * Backs a list of calling-code rows with one internal list that setNewData refills and getData
 * hands out directly. Each row view is inflated from the layout given to the constructor, or
 * reused when the list view passes one back, and is then filled from the bean at that position.
 */
package com.ixlefen.ywlogin.ui.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlefen.ywlogin.ui.R;

import java.util.ArrayList;
import java.util.List;

/** Country calling codes: the name on the left, "+code" on the right. */
public class PhoneAreaAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mLayout;
    /**
     * The same list object lives as long as the adapter, and setNewData copies rows into it rather
     * than keeping the caller's list.
     */
    private final List<PhoneAreaBean> mData = new ArrayList<>();

    public PhoneAreaAdapter(Context context, int layout) {
        mContext = context;
        mLayout = layout;
    }

    /** Replaces the rows; null empties the list. */
    public void setNewData(List<PhoneAreaBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Without this, the attached list view keeps the old count and rows.
        notifyDataSetChanged();
    }

    public List<PhoneAreaBean> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PhoneAreaBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow a row across setNewData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout must contain both text ids, because a recycled view is refilled through them.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        PhoneAreaBean bean = mData.get(position);
        ((TextView) view.findViewById(R.id.ywlogin_areaName)).setText(bean.chineseName);
        ((TextView) view.findViewById(R.id.ywlogin_areaCode)).setText("+" + bean.code);
        return view;
    }
}
