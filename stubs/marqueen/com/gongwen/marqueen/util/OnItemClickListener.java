// Stand-in for Marqueen (com.gongwen.marqueen), which no registry serves: told which item of a
// marquee was clicked.
package com.gongwen.marqueen.util;

import android.view.View;

public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V view, E data, int position);
}
