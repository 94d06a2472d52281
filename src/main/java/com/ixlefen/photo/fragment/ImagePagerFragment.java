/*
 * Shows a black, full-screen ViewPager of photos with a done button in the bottom-right corner,
 * and passes that button's clicks to the hosting PhotoPickerActivity. The photo list comes from
 * newInstance, or, after the system re-creates the fragment, from the parcelled copy in the
 * arguments; onCreate then wraps it in a PhotoPagerAdapter. After every page change, and once
 * after the view is built, notifyHost sends the shown photo's path and a title refresh to the
 * activity. setSubmitButtonStatus may be called before the view exists; the alpha is stored and
 * applied when the button is created.
 */
package com.ixlefen.photo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlefen.photo.PhotoPickerActivity;
import com.ixlefen.photo.R;
import com.ixlefen.photo.adapter.PhotoPagerAdapter;
import com.ixlefen.photo.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over pictures, with a done button that submits like the picker's own. Each page
 * change updates the picker's title and selection box.
 */
public class ImagePagerFragment extends Fragment {
    private static final String ARG_PATHS = "PATHS";
    private static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";
    private static final String ARG_PREVIEW_SELECTED = "PREVIEW_SELECTED";

    private List<Photo> photos;
    private int currentItem;
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private TextView submitView;
    /**
     * Remembered alpha, so a value set before onCreateView still reaches the button when it is
     * built.
     */
    private float submitAlpha = 1f;

    /**
     * The list is copied, so the pager keeps a picture that is unselected while it shows; the
     * pictures themselves are shared with the grid.
     */
    public static ImagePagerFragment newInstance(List<Photo> photos, int currentItem, boolean previewSelected) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        // Kept in a field as well as in the arguments, so this same instance skips unparcelling;
        // the bundle copy serves only when the field is null after re-creation.
        fragment.photos = new ArrayList<>(photos);
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PATHS, new ArrayList<>(photos));
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        args.putBoolean(ARG_PREVIEW_SELECTED, previewSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The field is non-null only on the instance built by newInstance. A re-created fragment
        // reads the parcelled list, or starts with an empty one if there is none.
        if (photos == null) {
            ArrayList<Photo> saved = args.getParcelableArrayList(ARG_PATHS);
            photos = saved == null ? new ArrayList<Photo>() : saved;
        }
        currentItem = args.getInt(ARG_CURRENT_ITEM, 0);
        pagerAdapter = new PhotoPagerAdapter(photos);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(inflater.getContext());
        viewPager.setAdapter(pagerAdapter);
        // The first page is announced by the notifyHost call in onViewCreated, not by this
        // listener, which only reports later changes.
        viewPager.setCurrentItem(currentItem);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                notifyHost();
            }
        });
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        submitView = new TextView(inflater.getContext());
        submitView.setId(R.id.submit_txt);
        submitView.setText(R.string.__picker_done);
        submitView.setTextColor(Color.WHITE);
        submitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Converts 16dp to pixels; for example, at density 3 the padding is 48 px.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        submitView.setPadding(padding, padding, padding, padding);
        submitView.setAlpha(submitAlpha);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this view, with its id R.id.submit_txt set above, to the activity's own
                // click handler; outside a PhotoPickerActivity the button does nothing.
                if (getActivity() instanceof PhotoPickerActivity) {
                    ((PhotoPickerActivity) getActivity()).onClick(v);
                }
            }
        });
        root.addView(submitView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyHost();
    }

    private void notifyHost() {
        // Does nothing when the fragment is detached, when the host is another activity, or when
        // currentItem is out of range for the list.
        if (getActivity() instanceof PhotoPickerActivity && getCurrentPhoto() != null) {
            PhotoPickerActivity activity = (PhotoPickerActivity) getActivity();
            activity.setPhotoSelectedState(getCurrentPhoto().getPath());
            activity.updateTitleDoneItem();
        }
    }

    public List<Photo> getPaths() {
        // Prefers the adapter's list once onCreate has built it, so the pager index always refers
        // to the list the pages show.
        return pagerAdapter == null ? photos : pagerAdapter.getPaths();
    }

    public Photo getCurrentPhoto() {
        List<Photo> list = getPaths();
        // Example: with 3 photos, a currentItem of 3 or -1 gives null instead of an exception.
        if (list == null || currentItem < 0 || currentItem >= list.size()) {
            return null;
        }
        return list.get(currentItem);
    }

    /**
     * The shown picture's path as a one-entry list (empty when there is none).
     */
    public ArrayList<String> getCurrentPath() {
        ArrayList<String> result = new ArrayList<>();
        Photo photo = getCurrentPhoto();
        if (photo != null) {
            result.add(photo.getPath());
        }
        return result;
    }

    public void setSubmitButtonStatus(float alpha) {
        submitAlpha = alpha;
        if (submitView != null) {
            submitView.setAlpha(alpha);
        }
    }
}
