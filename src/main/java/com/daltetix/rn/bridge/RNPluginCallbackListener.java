/*
 * Deprecated callback contract that hands a list of picked pictures to a listener.
 */
package com.daltetix.rn.bridge;

import java.util.ArrayList;

@Deprecated
public interface RNPluginCallbackListener {

    void pickPictures(ArrayList<?> pictureList);
}
