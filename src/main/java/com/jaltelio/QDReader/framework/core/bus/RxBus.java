/*
 * Lazily creates one shared event Bus; the synchronized getter gives concurrent first callers the
 * same instance.
 */
package com.jaltelio.QDReader.framework.core.bus;

import com.hwangjr.rxbus.Bus;

public class RxBus {
    private static Bus instance;

    public static synchronized Bus getInstance() {
        if (instance == null) {
            instance = new Bus();
        }
        return instance;
    }

}
