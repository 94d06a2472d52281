package com.ixlefen.photo.event;

import com.ixlefen.photo.entity.Photo;

/**
 * <p/>
 * Interface to be notified when an item is checked by a {@link android.view.View}.<br/>
 */
public interface OnItemCheckListener {
    /**
     * Interface definition to be invoked before changing check status of the Photo widget.
     *
     * @param position current position(in entire photos of the adapter) of the item to be checked
     * @param photo    the item to be checked
     * @return true if you allow the state change,
     * false if you disallow the state change.
     */
    boolean onItemCheck(int position, Photo photo, final int selectedItemCount);
}
