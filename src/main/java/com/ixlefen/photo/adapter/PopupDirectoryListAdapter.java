/*
 * Shows a directory list that the caller owns and that is kept by reference, so changes to it
 * appear after the next notifyDataSetChanged. selectedDirIndex puts a check on one row, and
 * setSelectedDirIndex moves it and redraws.
 */
package com.ixlefen.photo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.framework.utlis.ImageUtils;
import com.ixlefen.photo.R;
import com.ixlefen.photo.entity.PhotoDirectory;

import java.io.File;
import java.util.List;

/**
 * Rows of the directory popup: cover, name, picture count, and a check on the chosen one.
 */
public class PopupDirectoryListAdapter extends BaseAdapter {
    private final List<PhotoDirectory> directories;
    /**
     * Starts at 0, so the first directory is checked; an index outside the list checks no row.
     */
    private int selectedDirIndex = 0;

    public PopupDirectoryListAdapter(List<PhotoDirectory> directories) {
        this.directories = directories;
    }

    public void setSelectedDirIndex(int selectedDirIndex) {
        this.selectedDirIndex = selectedDirIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the directory's hashCode, not from its position.
        return directories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_directory, parent, false);
        }
        PhotoDirectory directory = directories.get(position);
        ImageView cover = convertView.findViewById(R.id.iv_dir_cover);
        TextView name = convertView.findViewById(R.id.tv_dir_name);
        TextView count = convertView.findViewById(R.id.tv_dir_count);
        ImageView check = convertView.findViewById(R.id.iv_pic_dir_check);
        // Visibility is set both ways, because rows are recycled and a reused row could keep
        // another row's check.
        check.setVisibility(position == selectedDirIndex ? View.VISIBLE : View.GONE);
        if (directory.getCoverPath() != null) {
            ImageUtils.displayImage(new File(directory.getCoverPath()), cover);
        } else {
            // Clearing the cover stops a recycled row from showing the previous directory's image
            // when this one has no cover path.
            cover.setImageDrawable(null);
        }
        name.setText(directory.getName());
        // The count is the size of the directory's photo list, put into the picker's count format
        // string.
        count.setText(parent.getContext().getString(R.string.__picker_image_count, directory.getPhotos().size()));
        return convertView;
    }
}
