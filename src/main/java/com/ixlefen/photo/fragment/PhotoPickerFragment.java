/*
 * Builds a RecyclerView grid whose adapter reads the picker activity's shared directories list,
 * the photos passed in as already chosen, a column count and a maximum count, all taken from the
 * arguments made by newInstance. The fragment must be attached to a PhotoPickerActivity, because
 * onCreate casts the activity and reads its directories field. A grid click turns the adapter
 * position into a photo index and asks the activity to show an ImagePagerFragment over the current
 * directory's photos. The activity switches directories through setCurrentDirectoryIndex and
 * refreshes the grid through notifyDataSetChanged.
 */
package com.ixlefen.photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.photo.PhotoPickerActivity;
import com.ixlefen.photo.adapter.PhotoGridAdapter;
import com.ixlefen.photo.entity.Photo;
import com.ixlefen.photo.event.OnPhotoClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the current directory's pictures inside PhotoPickerActivity; a click opens the preview
 * pager at that picture.
 */
public class PhotoPickerFragment extends Fragment {
    private static final String EXTRA_CAMERA = "camera";
    private static final String EXTRA_GIF = "gif";
    private static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    private static final String EXTRA_COLUMN = "column";
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_ORIGIN = "origin";

    private PhotoGridAdapter photoGridAdapter;
    private int column;

    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                  int column, int maxCount, ArrayList<Photo> originalPhotos) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CAMERA, showCamera);
        args.putBoolean(EXTRA_GIF, showGif);
        args.putBoolean(EXTRA_PREVIEW_ENABLED, previewEnable);
        args.putInt(EXTRA_COLUMN, column);
        args.putInt(EXTRA_COUNT, maxCount);
        args.putParcelableArrayList(EXTRA_ORIGIN, originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // At least one column, because GridLayoutManager needs a positive span count; a missing
        // argument gives 4.
        column = Math.max(1, args.getInt(EXTRA_COLUMN, 4));
        ArrayList<Photo> originalPhotos = args.getParcelableArrayList(EXTRA_ORIGIN);
        if (originalPhotos == null) {
            originalPhotos = new ArrayList<>();
        }
        // requireActivity throws when the fragment is detached, and the cast fails for any other
        // host activity.
        final PhotoPickerActivity activity = (PhotoPickerActivity) requireActivity();
        // The maximum count defaults to 9 when the argument is missing.
        photoGridAdapter = new PhotoGridAdapter(activity, activity.directories, originalPhotos, column,
                args.getInt(EXTRA_COUNT, 9));
        photoGridAdapter.setShowCamera(args.getBoolean(EXTRA_CAMERA, false));
        photoGridAdapter.setPreviewEnable(args.getBoolean(EXTRA_PREVIEW_ENABLED, true));
        photoGridAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position, boolean showCamera) {
                // With the camera tile shown, grid position 0 is the camera, so position 5 maps to
                // photo index 4; position 0 gives -1, which is dropped below.
                int index = showCamera ? position - 1 : position;
                List<Photo> photos = photoGridAdapter.getCurrentPhotos();
                if (index < 0 || index >= photos.size()) {
                    return;
                }
                // The pager gets the whole current list, starting at the clicked photo, with
                // previewSelected false.
                activity.addImagePagerFragment(ImagePagerFragment.newInstance(photos, index, false));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), column));
        recyclerView.setAdapter(photoGridAdapter);
        return recyclerView;
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    public void notifyDataSetChanged() {
        if (photoGridAdapter != null) {
            photoGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after onCreate, because the adapter exists only from then on; it refreshes the
     * adapter directly, without the null check that notifyDataSetChanged makes.
     */
    public void setCurrentDirectoryIndex(int index) {
        photoGridAdapter.setCurrentDirectoryIndex(index);
        photoGridAdapter.notifyDataSetChanged();
    }
}
