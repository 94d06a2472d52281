/*
 * Scales each scroll delta in a grid by a ratio read from the "recyceview_speed_scroll" setting at
 * construction, which setSpeedRatio can replace. When the grid consumes the whole scaled delta,
 * the unscaled one is returned, so RecyclerView treats the request as fully used. A shorter result
 * at an edge passes through unchanged.
 */
package com.daltetix.webview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;

public class QDSpeedLayoutManager extends GridLayoutManager {
    private double speedRatio = 1.0;

    public QDSpeedLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        String strSpeed = QDConfig.getInstance().GetSetting("recyceview_speed_scroll", "1.0");
        QDLog.d("recyceview_speed_scroll: [ " + strSpeed + " ] ");
        speedRatio = Double.parseDouble(strSpeed);
    }

    /**
     * With ratio 1.5 and dy 10, scaledDy is 15; consuming all 15 returns 10, while stopping after
     * 6 returns 6.
     */
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scaledDy = (int) (speedRatio * dy);

        int res = super.scrollVerticallyBy(scaledDy, recycler, state);
        if (res == scaledDy) {
            return dy;
        } else {
            return res;
        }
    }

    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scaledDx = (int) (speedRatio * dx);

        int res = super.scrollHorizontallyBy(scaledDx, recycler, state);
        if (res == scaledDx) {
            return dx;
        } else {
            return res;
        }
    }

    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }


    /**
     * An IndexOutOfBoundsException thrown during layout is printed and swallowed, so the layout
     * pass ends early instead of crashing.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
