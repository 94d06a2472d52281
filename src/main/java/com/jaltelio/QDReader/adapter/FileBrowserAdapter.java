/*
 * Backs the file browser's ListView from a list of FileItem. The constructor turns a null list
 * into an empty one, and setData swaps the list and redraws. getView shows only the name for items
 * whose type is below 2. Other items get a size line and an add button whose state depends on
 * whether addedPaths contains the item's path. setScanning only stores the flag, which takes
 * effect on the next redraw.
 */
package com.jaltelio.QDReader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.FileBrowserActivity;
import com.jaltelio.QDReader.components.entity.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of FileBrowserActivity: the way up, folders, then book files with their size and an add
 * button, which reads "added" for a file already on the shelf (a tap on the row adds the file: see
 * FileItemClickListener). While scanning, a file shows the folder it was found in.
 */
public class FileBrowserAdapter extends BaseAdapter {
    private final FileBrowserActivity activity;
    /**
     * Paths of files already on the shelf, compared exactly with FileItem.path. If this list is
     * null, no file shows as added.
     */
    private final List<String> addedPaths;
    private List<FileItem> items;
    private boolean scanning;

    public FileBrowserAdapter(FileBrowserActivity activity, List<FileItem> items, List<String> addedPaths) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<FileItem>() : items;
        this.addedPaths = addedPaths;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public void setData(List<FileItem> items) {
        // Pass a non-null list: unlike the constructor, this does not replace null with an empty
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.filebrowser_item, parent, false);
        FileItem item = items.get(position);
        TextView name = row.findViewById(R.id.fileName);
        TextView info = row.findViewById(R.id.fileInfo);
        TextView addBtn = row.findViewById(R.id.fileAdd);
        name.setText(item.name);
        // Rows with a type below 2 get no size or add button. Hiding both matters because
        // convertView may be a recycled file row.
        if (item.type < 2) {
            info.setVisibility(View.GONE);
            addBtn.setVisibility(View.GONE);
            return row;
        }
        info.setVisibility(View.VISIBLE);
        // While scanning, a file whose location is known shows its size, two spaces, then the
        // folder. Otherwise only the size is shown.
        info.setText(scanning && item.location != null ? item.size + "  " + item.location : item.size);
        addBtn.setVisibility(View.VISIBLE);
        boolean added = addedPaths != null && addedPaths.contains(item.path);
        addBtn.setText(added ? R.string.yijiaru : R.string.add_to_book_shelf);
        // Text, background and text colour are set for both states, so a recycled row never keeps
        // the other state's look.
        addBtn.setBackgroundResource(added ? R.drawable.v6_mainred_localfies_disabled : R.drawable.main_red_btn_selector);
        addBtn.setTextColor(activity.getResources().getColor(added ? R.color.text_nine_color : R.color.white));
        return row;
    }
}
