package com.ixlefen.photo.event;

import com.ixlefen.photo.entity.Photo;

/**
 * <p/>
 * Interface of manipulating item select status for adapter.
 */
public interface Selectable {
    boolean isSelected(Photo photo);

    void toggleSelection(Photo photo);

    /**
     * Overload for callers that hold only a file path rather than a Photo.
     */
    void toggleSelection(final String path);

    int getSelectedItemCount();

    void clearSelection();
}
