package com.jaltelio.QDReader.widget;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import android.support.v7.widget.bk;
import android.support.v7.widget.br;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;

/**
 * Grid layout manager that scales scroll distances by a factor read from config, default "1.0". A
 * non-numeric setting makes Double.parseDouble throw in the constructor.
 */
public class QDSpeedLayoutManager extends GridLayoutManager {
    private double speedFactor = 1.0;
    public QDSpeedLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
          String speed_scroll=QDConfig.getInstance().GetSetting("recyceview_speed_scroll", "1.0");

        QDLog.d("recyceview_speed_scroll: [ "+speed_scroll+" ] ");
        speedFactor=Double.parseDouble(speed_scroll);
    }

    // Scales the requested scroll distance; reports the original distance when fully consumed
    @Override
    public int b(int distance, bk recycler, br state) {
        // Example: distance 100 with factor 1.5 passes 150. The cast truncates toward zero, so 3
        // with factor 0.5 passes 1.
        int scu= (int) (distance*speedFactor);
        int orignValue= super.b(scu, recycler, state);
        if(orignValue!=scu)
            return orignValue;
        else
            return distance;
    }

    /**
     * Same scaling and return rule as the method above.
     */
    @Override
    public int a(int distance, bk recycler, br state) {
        int scu= (int) (distance*speedFactor);
        int orignValue= super.a(scu, recycler, state);
        if(orignValue!=scu)
            return orignValue;
        else
            return distance;
    }


}
