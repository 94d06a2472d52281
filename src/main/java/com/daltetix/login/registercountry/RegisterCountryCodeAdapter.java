/*
 * A list adapter for country phone codes that shows each item's country name and code, plus a
 * letter header on the first row of each sort-letter group. Sections are the char codes of the
 * first character of each item's sort letters. getSectionForPosition maps a row to its section and
 * getPositionForSection finds the first row of that section, which both getView and the side-bar
 * lookup in the country view use. updateListView swaps the backing list and refreshes the display.
 */
package com.daltetix.login.registercountry;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.jaltelio.QDReader.component.entity.CountryCodeItem;
import com.daltetix.R;

import java.util.List;

public class RegisterCountryCodeAdapter extends BaseAdapter implements SectionIndexer {
    private List<CountryCodeItem> list;

    private Context mContext;


    public RegisterCountryCodeAdapter(Context mContext, List<CountryCodeItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateListView(List<CountryCodeItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View view, ViewGroup parent) {
        final CountryCodeItem mContent = list.get(position);

        final RegisterCountryCodeViewHolder holder;
        // A recycled row already carries its holder in its tag, so child views are looked up only
        // when a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.countrycode_listview_item, null);
            holder = new RegisterCountryCodeViewHolder(view, position);
            view.setTag(holder);
        } else {
            holder = (RegisterCountryCodeViewHolder) view.getTag();
        }
        int section = getSectionForPosition(position);

        // The header shows only on the first row of a section: for sort letters "A" the section is
        // 65, and only the earliest row whose uppercased first character is 65 passes this test.
        // Empty sort letters and "☆" never get a header.
        if (position == getPositionForSection(section)) {
            String code = mContent.getSortLetters();
            if (TextUtils.isEmpty(code) || code.equals("☆")) {
                holder.category.setVisibility(View.GONE);
            } else {
                holder.category.setVisibility(View.VISIBLE);
                holder.category.setText(code);
            }
        } else {
            holder.category.setVisibility(View.GONE);
        }
        holder.name.setText(this.list.get(position).getCountryName());

        holder.code.setText(this.list.get(position).getCode());

        return view;

    }


    @Override
    public Object[] getSections() {
        // No section objects are offered; sections are used only as character codes.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top of the list; returns -1 when no row starts with that character,
        // and the side bar then leaves the list where it is.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }
}
