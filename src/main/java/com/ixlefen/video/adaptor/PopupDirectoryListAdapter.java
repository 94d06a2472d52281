/*
 * Feeds a list view of video directories. Each row shows a cover image, a name, a video count and,
 * on the selected directory only, a check mark. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag, and the holder's bindData fills the row and loads the cover through
 * Glide. The selected index is plain state that is compared with each position when a row is
 * bound.
 */
package com.ixlefen.video.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlefen.photo.R;
import com.ixlefen.video.entity.VideoDirectory;

import java.util.ArrayList;
import java.util.List;

public class PopupDirectoryListAdapter extends BaseAdapter {

    private List<VideoDirectory> directories = new ArrayList<>();
    private int mSelectedDirIndex = 0;

    /**
     * A null list empties the current list, and any other list is kept by reference, not copied.
     * Either way every row is redrawn.
     */
    public void bindData(List<VideoDirectory> directories) {
        if (directories == null) {
            this.directories.clear();
        } else {
            this.directories = directories;
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw anything itself, so the check mark moves only when rows are next bound, for
     * example after bindData.
     */
    public void setSelectedDirIndex(int selected) {
        mSelectedDirIndex = selected;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the directory's hashCode, so it follows that object's hashing rather than the
        // row position.
        return directories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so one is inflated and its holder is
        // stored in the tag for later calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_directory, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With the default index 0, the first directory shows as selected until
        // setSelectedDirIndex sets another index.
        boolean isSelected = position == mSelectedDirIndex;
        holder.bindData(directories.get(position), isSelected);
        return convertView;
    }

    class ViewHolder {
        private Context mContext;
        public ImageView ivCover;
        public TextView tvName;
        public TextView tvCount;
        public ImageView ivPicDirCheck;

        public ViewHolder(View view) {
            mContext = view.getContext();
            ivCover = (ImageView) view.findViewById(R.id.iv_dir_cover);
            tvName = (TextView) view.findViewById(R.id.tv_dir_name);
            tvCount = (TextView) view.findViewById(R.id.tv_dir_count);
            ivPicDirCheck = (ImageView) view.findViewById(R.id.iv_pic_dir_check);
        }

        public void bindData(VideoDirectory directory, boolean isSelected) {
            if (isSelected) {
                ivPicDirCheck.setVisibility(View.VISIBLE);
            } else {
                ivPicDirCheck.setVisibility(View.GONE);
            }
            Glide
                .with(mContext)
                .asBitmap()
                .load(directory.coverUrl)
                .into(ivCover);
            tvName.setText(directory.name);
            // The count label is a string resource formatted with the size of the directory's
            // video list, so a directory holding 12 videos puts 12 into the placeholder.
            tvCount.setText(tvCount.getContext().getString(R.string.__pick_video_count, directory.videos.size()));
        }
    }
}
