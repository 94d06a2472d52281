/*
 * Backs a RecyclerView grid of the photos in one chosen directory, with a camera tile at position
 * 0 only while the first directory is shown. Each photo cell loads its image and shows its 1-based
 * pick order from the inherited selectedPhotos list. A cell dims when the selection is full and
 * the photo is not in it. Tapping the check box goes through toggleSelection, which may also start
 * the base class's compress-and-upload, then reports to the item-check listener and rebinds the
 * whole grid.
 */
package com.ixlefen.photo.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.ixlefen.photo.PhotoPickerActivity;
import com.ixlefen.photo.R;
import com.ixlefen.photo.entity.Photo;
import com.ixlefen.photo.entity.PhotoDirectory;
import com.ixlefen.photo.event.OnItemCheckListener;
import com.ixlefen.photo.event.OnPhotoClickListener;
import com.ixlefen.photo.utils.AndroidLifecycleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends SelectableAdapter<PhotoGridAdapter.PhotoViewHolder> {

    private OnItemCheckListener onItemCheckListener = null;
    private OnPhotoClickListener onPhotoClickListener = null;
    private View.OnClickListener onCameraClickListener = null;

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int ITEM_TYPE_CAMERA = 100;
    public static final int ITEM_TYPE_PHOTO = 101;

    /**
     * Read once from the hosting activity; when true the check box is hidden on every cell,
     * including photo cells.
     */
    private boolean mNeedClip;

    private boolean hasCamera = true;
    /**
     * When false, a photo tap reaches onPhotoClickListener only if that photo is already selected.
     */
    private boolean previewEnable = true;

    private int imageSize;
    private static final int COL_NUMBER_DEFAULT = 4;
    private static final int MAX_COUNT_DEFAULT = 9;

    private int columnNumber = COL_NUMBER_DEFAULT;
    /**
     * Upper bound on selectedPhotos size, used both for dimming cells and for refusing a new pick.
     */
    private int mMaxCount = MAX_COUNT_DEFAULT;

    public PhotoGridAdapter(Context context, List<PhotoDirectory> photoDirectories) {
        mContext = context;
        // The cast means the context must be a PhotoPickerActivity, or construction throws
        // ClassCastException.
        mNeedClip = ((PhotoPickerActivity) context).getmNeedClip();
        this.photoDirectories = photoDirectories;
        setColumnNumber(mContext, columnNumber);
    }

    /**
     * Keeps the caller's photo list as selectedPhotos itself, so picks made here show up in the
     * caller's list.
     */
    public PhotoGridAdapter(Context context, List<PhotoDirectory> photoDirectories, ArrayList<Photo> photos, int columnNumber, int maxCount) {
        this(context, photoDirectories);
        mMaxCount = maxCount;
        setColumnNumber(context, columnNumber);
        selectedPhotos = photos;
    }

    /**
     * columnNumber must be positive. With a 1080 px wide display and 4 columns, imageSize = 1080 /
     * 4 = 270.
     */
    private void setColumnNumber(Context context, int columnNumber) {
        this.columnNumber = columnNumber;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        imageSize = metrics.widthPixels / columnNumber;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the camera tile only while showCamera() holds; every other position is a
        // photo.
        if (showCamera() && position == 0) {
            return ITEM_TYPE_CAMERA;
        }
        return ITEM_TYPE_PHOTO;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the camera variant is reconfigured just below.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.__picker_item_photo, parent, false);
        final PhotoViewHolder holder = new PhotoViewHolder(itemView);
        // The camera cell has no check box, shows its icon unscaled and centred, and forwards taps
        // to the camera listener if one is set.
        if (viewType == ITEM_TYPE_CAMERA) {
            holder.mVSelected.setVisibility(View.GONE);
            holder.mIvPhoto.setScaleType(ImageView.ScaleType.CENTER);
            holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCameraClickListener != null) {
                        onCameraClickListener.onClick(v);
                    }
                }
            });
        }

        // The else-if keeps the camera cell's box hidden when clipping is off, while photo cells
        // get it shown.
        if (mNeedClip) {
            holder.mVSelected.setVisibility(View.GONE);
        } else if (viewType != ITEM_TYPE_CAMERA) {
            holder.mVSelected.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_PHOTO) {
            List<Photo> photos = getCurrentPhotos();
            final Photo photo;
            // With the camera tile present, every photo is shifted by one: adapter position 3 maps
            // to photos index 2.
            if (showCamera()) {
                photo = photos.get(position - 1);
            } else {
                photo = photos.get(position);
            }
            // Skips the image load when the holder's context is not in a state to load images.
            if (AndroidLifecycleUtils.canLoadImage(holder.mIvPhoto.getContext())) {
                ImageUtils.displayImage(new File(photo.getPath()), holder.mIvPhoto);
            }

            final boolean isSelected = isSelected(photo);
            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            // A full selection dims every unselected photo to 0.3, or 0.15 in night mode, so it
            // reads as unavailable. The other branch uses 1, or 0.5 in night mode.
            if (getSelectedPhotos().size() == mMaxCount && !isSelected) {
                holder.mIvPhoto.setAlpha(isNight ? 0.15f : 0.3f);
                holder.mVSelected.setAlpha(isNight ? 0.15f : 0.3f);
            } else {
                holder.mIvPhoto.setAlpha(isNight ? 0.5f : 1);
                holder.mVSelected.setAlpha(isNight ? 0.5f : 1f);
            }
            setSelectedBoxStatus(holder.mVSelected, holder.mVSelectedImg, holder.mVSelectedText, photo.getPath());
            holder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhotoClickListener != null) {
                        // The position is read at click time rather than captured at bind time,
                        // because the holder may have moved since it was bound.
                        int pos = holder.getAdapterPosition();
                        // The same camera offset applies when mapping the clicked position back to
                        // a photo path.
                        if (previewEnable || selectedPhotosContains(getCurrentPhotoPaths().get(showCamera() ? pos - 1 : pos))) {
                            onPhotoClickListener.onClick(v, pos, showCamera());
                        }
                    }

                }
            });

            holder.mVSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // Size of the selection after this tap would toggle it. With 9 selected and a
                    // max of 9, an unselected photo gives 10 > 9, which shows the toast. A
                    // selected photo gives 8 and is removed.
                    int count = getSelectedPhotos().size() + (isSelected(photo) ? -1 : 1);
                    boolean isEnable = count <= mMaxCount;
                    if (isEnable) {
                        // toggleSelection can still refuse an oversized photo without changing the
                        // selection, yet the listener below receives count either way.
                        toggleSelection(photo);
                    } else {
                        HXToast.showShortToast(v.getContext().getString(R.string.__picker_over_max_count_tips, mMaxCount));
                    }
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onItemCheck(pos, photo, count);
                    }
                    // Rebinds every cell, since the dimming and order numbers of other cells
                    // depend on the new selection.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.mIvPhoto.setImageResource(R.drawable.__picker_camera);
        }
    }

    @Override
    public int getItemCount() {
        // An empty directory list yields 0 photos rather than indexing into it; the camera tile is
        // then added on top.
        int count = (photoDirectories.size() == 0 ? 0 : getCurrentPhotos().size());
        return showCamera() ? ++count : count;
    }

    public void setSelectedBoxStatus(FrameLayout selectedBox, ImageView selectedImg, TextView selectedText, String path) {
        // A selected path shows its 1-based order, taken from its position in selectedPhotos, with
        // the selected icon. An unselected path hides the number.
        if (getSelectedPhotoPaths().contains(path)) {
            int order = getSelectedPhotoOrder(path);
            if (order != -1) {
                selectedText.setVisibility(View.VISIBLE);
                selectedText.setText(order + "");
                selectedImg.setImageDrawable(selectedBox.getResources().getDrawable(R.drawable.icon_pic_selected));
            } else {
                selectedText.setVisibility(View.INVISIBLE);
                selectedImg.setImageDrawable(selectedBox.getResources().getDrawable(R.drawable.icon_pic_not_selected));

            }
        } else {
            selectedText.setVisibility(View.INVISIBLE);
            selectedImg.setImageDrawable(selectedBox.getResources().getDrawable(R.drawable.icon_pic_not_selected));
        }
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    /**
     * Builds a new list of the selected photos' paths in pick order, so edits to it do not change
     * the selection.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> selectedPhotoPaths = new ArrayList<>(getSelectedItemCount());

        for (Photo photo : selectedPhotos) {
            selectedPhotoPaths.add(photo.getPath());
        }

        return selectedPhotoPaths;
    }

    public void setShowCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

    public void setPreviewEnable(boolean previewEnable) {
        this.previewEnable = previewEnable;
    }

    /**
     * The camera tile needs both the flag and the first directory (index 0) being shown.
     */
    public boolean showCamera() {
        return (hasCamera && currentDirectoryIndex == 0);
    }

    @Override
    public void onViewRecycled(PhotoViewHolder holder) {
        // Passes the cell's image view to ImageUtils.clear before the holder is handed back for
        // reuse.
        ImageUtils.clear(holder.mIvPhoto);
        super.onViewRecycled(holder);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvPhoto;
        private FrameLayout mVSelected;
        private ImageView mVSelectedImg;
        private TextView mVSelectedText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            mIvPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            mVSelected = (FrameLayout) itemView.findViewById(R.id.v_selected);
            mVSelectedImg = (ImageView) itemView.findViewById(R.id.v_selected_img);
            mVSelectedText = (TextView) itemView.findViewById(R.id.v_selected_text);
        }
    }

}
