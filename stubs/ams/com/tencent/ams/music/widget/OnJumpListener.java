// Stand-in for the Tencent ad interaction widgets (com.tencent.ams.music.widget), which no registry serves. Ad
// service: told whether the widget can be shown and when it asks to open the ad.
package com.tencent.ams.music.widget;

public interface OnJumpListener {
    void jump(int type);

    void onDrawEnable(boolean enable);
}
