// Stand-in for the Tencent ad interaction widgets (com.tencent.ams.music.widget), which no registry serves. Ad
// service: the widget draws nothing and reads no motion; once a jump listener is set it tells it whether the
// device has the gyroscope the interaction needs (the ad then shows without it when it has none).
package com.tencent.ams.music.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class ShakeScrollWidget extends FrameLayout {
    private final ShakeScrollConfig config;
    private ShakeScrollView.ShakeScrollListener scrollListener;
    private OnJumpListener jumpListener;
    private boolean destroyed;

    public ShakeScrollWidget(Context context, ShakeScrollConfig config) {
        super(context);
        this.config = config;
    }

    public void setShakeScrollListener(ShakeScrollView.ShakeScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnJumpListener(final OnJumpListener listener) {
        jumpListener = listener;
        if (listener == null) {
            return;
        }
        SensorManager sensors = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        final boolean enable = sensors != null && sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && jumpListener == listener) {
                    listener.onDrawEnable(enable);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        scrollListener = null;
        jumpListener = null;
    }
}
