// Stand-in for the Tencent ad interaction widgets (com.tencent.ams.music.widget), which no registry serves. Ad
// service: the interaction's listener.
package com.tencent.ams.music.widget;

public class ShakeScrollView {
    public interface ShakeScrollListener {
        void onScrollStateChanged(ShakeScrollState state);

        void onScrollComplete();

        void onDegreeChanged(double degree);

        void onScrollDistance(int distance);
    }
}
