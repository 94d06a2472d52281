/*
 * ListAdapter that forwards every call to the wrapped adapter unchanged, except getView. There, an
 * item view with no background gets the selector drawable, so each row shows its own pressed
 * state. Registering observers, counts, ids and view types all reach the inner adapter, so the
 * list behaves as if it held the inner adapter directly.
 */
package com.jaltelio.QDReader.framework.widget.abslistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Adapter that hands everything on to the wrapped adapter and gives each item view the list's
 * selector as its background, so items show their pressed state themselves.
 */
public class ListAdapterProxy implements ListAdapter {
    private final ListAdapter mAdapter;
    private final int mSelectorRes;

    private ListAdapterProxy(ListAdapter adapter, int selectorRes) {
        mAdapter = adapter;
        mSelectorRes = selectorRes;
    }

    public static ListAdapter wrapAdapter(AbsListView listView, ListAdapter adapter, int selectorRes) {
        return new ListAdapterProxy(adapter, selectorRes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mAdapter.getView(position, convertView, parent);
        // Only a view with no background gets the selector, so item layouts that set their own
        // keep it, and selectorRes 0 turns this off. A recycled convertView already has the
        // selector from its first bind, so it is not set again.
        if (view != null && mSelectorRes != 0 && view.getBackground() == null) {
            view.setBackgroundResource(mSelectorRes);
        }
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer registers on the wrapped adapter itself, so that adapter's
        // notifyDataSetChanged reaches the list without passing through the proxy.
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // View types and their count are passed through exactly, so the list recycles each
        // convertView into a position of the same type the inner adapter expects.
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
