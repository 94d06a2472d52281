/*
 * Abstract base that lets a group layout fetch the data item for a position.
 */
package com.jaltelio.QDReader.framework.widget.grouplayout;

public abstract class GroupLayoutAdapter {
    public abstract Object getItem(int position);
}
