/*
 * Supplies one full-screen DragPhotoView page per Photo for a ViewPager, working on the list
 * passed to the constructor. Each page loads its photo's path and runs at half opacity in night
 * mode. A tap or a drag-to-exit on the page triggers the Activity's back handling, unless that
 * Activity is already finishing. deletePhoto removes an entry, and getItemPosition returning
 * POSITION_NONE makes the pager rebuild its pages so the removal shows.
 */
package com.ixlefen.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.ixlefen.photo.DragPhotoView;
import com.ixlefen.photo.R;
import com.ixlefen.photo.entity.Photo;
import com.ixlefen.photo.utils.AndroidLifecycleUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * The initial empty list is replaced by the constructor argument; deletePhoto removes items
     * from that list.
     */
    private List<Photo> paths = new ArrayList<>();
    private DragPhotoView.OnActionMoveListener mMoveListener;

    public PhotoPagerAdapter(List<Photo> paths) {
        this.paths = paths;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final Context context = container.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.__picker_picker_item_pager, container, false);
        DragPhotoView iv = (DragPhotoView) itemView.findViewById(R.id.iv_pager);

        // position must be below paths.size(), as the pager asks only for positions under
        // getCount().
        Photo photo = paths.get(position);

        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        iv.setAlpha(isNight ? 0.5f : 1);

        if (AndroidLifecycleUtils.canLoadImage(context)) {
            ImageUtils.displayImage(photo.getPath(), iv, null);
        }
        iv.setOnTapListener(new DragPhotoView.OnTapListener() {
            @Override
            public void onTap(DragPhotoView view) {
                // A tap closes the preview through onBackPressed; a context that is not an
                // Activity makes it do nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // A finishing Activity is left alone so a second back press is not issued
                    // while it closes.
                    if (activity.isFinishing()) {
                        return;
                    }

                    ((Activity) context).onBackPressed();
                }
            }
        });
        // Dragging the photo away ends the preview the same way a tap does.
        iv.setOnExitListener(new DragPhotoView.OnExitListener() {
            @Override
            public void onExit(DragPhotoView view, float fx, float fy, float dx, float dy) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing()) {
                        return;
                    }

                    ((Activity) context).onBackPressed();
                }

            }
        });
        // Only pages created after setOnActionMoveListener receive the move listener, so it must
        // be set before the pager builds its pages.
        if (mMoveListener != null) {
            iv.setOnMoveListener(mMoveListener);
        }

        // The inflated page is added to the container and returned as the page key, which
        // isViewFromObject compares by identity.
        container.addView(itemView);
        return itemView;
    }

    public void setOnActionMoveListener(DragPhotoView.OnActionMoveListener mMoveListener) {
        this.mMoveListener = mMoveListener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        container.removeView(view);

        // After the page leaves the container, its view is passed to ImageUtils.clear.
        ImageUtils.clear(view);
    }

    /**
     * A null path matches nothing. Only the first entry with an equal path is removed, and the
     * pager is notified at once.
     */
    public void deletePhoto(String path) {
        for (int i = 0; i < paths.size(); i++) {
            if (path != null && path.equals(paths.get(i).getPath())) {
                paths.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public List<Photo> getPaths() {
        return paths;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages,
        // so a deleted photo disappears.
        return POSITION_NONE;
    }
}
