/*
 * A grid layout manager that multiplies every scroll step by a factor read once from the config
 * key recyceview_speed_scroll (default 1.0), so lists move faster or slower than the finger.
 */
package com.jaltelio.QDReader.widget;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;

public class QDSpeedLayoutManager extends GridLayoutManager {
    private double speedFactor = 1.0;
    public QDSpeedLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
          String speed_scroll=QDConfig.getInstance().GetSetting("recyceview_speed_scroll", "1.0");

        QDLog.d("recyceview_speed_scroll: [ "+speed_scroll+" ] ");
        // parseDouble throws NumberFormatException for a non-numeric setting, which fails
        // construction.
        speedFactor=Double.parseDouble(speed_scroll);
    }

    // Scales the requested scroll distance; reports the original distance when fully consumed
    @Override
    public int scrollVerticallyBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The cast truncates toward zero: distance 25 with factor 1.5 gives 37. If the parent
        // moves all 37, 25 is returned, so the caller sees its whole request consumed; if an edge
        // stops it at 10, 10 is returned. With factor 0, scu is 0, super returns 0, and the full
        // distance is reported.
        int scu= (int) (distance*speedFactor);
        int orignValue= super.scrollVerticallyBy(scu, recycler, state);
        if(orignValue!=scu)
            return orignValue;
        else
            return distance;
    }

    @Override
    public int scrollHorizontallyBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same scaling and return rule as the vertical case.
        int scu= (int) (distance*speedFactor);
        int orignValue= super.scrollHorizontallyBy(scu, recycler, state);
        if(orignValue!=scu)
            return orignValue;
        else
            return distance;
    }


}
