/*
 * Adapter for AutoBuyActivity's list. It keeps the pick state itself and pushes that state to
 * AutoBuyView. A row click flips checkedStates for that position, adds or removes the book's id in
 * selectedIds, and then calls notifyDataSetChanged, which redraws the rows and updates the view's
 * cancel and select-all buttons. setData replaces the list without clearing the picks, so picks
 * keyed by position then apply to whichever book now sits at that position.
 */
package com.jaltelio.QDReader.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.AutoBuyActivity;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.view.AutoBuyView;

import java.util.ArrayList;
import java.util.List;

/**
 * The books that buy their next chapter by themselves, each with a pick box. The picks are kept by
 * row (checkedStates) and by book id (selectedIds); a pick turns the view's cancel button on and its
 * select-all button into "unselect all" once every book is picked.
 */
public class AutoBuyAdapter extends BaseAdapter {
    /**
     * Keyed by row position. A position that was never set reads as false.
     */
    public final SparseBooleanArray checkedStates = new SparseBooleanArray();
    public final List<Long> selectedIds = new ArrayList<>();

    private final AutoBuyActivity activity;
    private final AutoBuyView view;
    private List<BookItem> books;

    public AutoBuyAdapter(AutoBuyActivity activity, List<BookItem> books, AutoBuyView view) {
        this.activity = activity;
        this.books = books;
        this.view = view;
    }

    public void setData(List<BookItem> books) {
        this.books = books;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return books == null ? 0 : books.size();
    }

    @Override
    public BookItem getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        view.setCancleEnabled(!selectedIds.isEmpty());
        // The button reads unselect-all only when every book is picked, for example 3 picked of 3.
        // An empty list shows select-all.
        view.setChooseText(activity.getString(!books.isEmpty() && selectedIds.size() == books.size()
                ? R.string.quxiao_quanxuan : R.string.quanxuan));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each bind resets the checkbox from checkedStates instead of
        // keeping the recycled row's old state.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.autobuy_item, parent, false);
        final BookItem book = books.get(position);
        ((TextView) row.findViewById(R.id.autobuy_book_name)).setText(book.BookName);
        CheckBox check = (CheckBox) row.findViewById(R.id.autobuy_book_check);
        check.setChecked(checkedStates.get(position));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is set again at every bind and captures that bind's position and
                // book, so a recycled row acts on its current data.
                boolean picked = !checkedStates.get(position);
                checkedStates.put(position, picked);
                if (picked) {
                    selectedIds.add(book.QDBookId);
                } else {
                    // Boxing the id selects remove(Object), which removes the id by value rather
                    // than by index.
                    selectedIds.remove(Long.valueOf(book.QDBookId));
                }
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
