// Stand-in for the Tencent ad interaction widgets (com.tencent.ams.music.widget), which no registry serves. Ad
// service: the states of the shake-and-scroll interaction.
package com.tencent.ams.music.widget;

public enum ShakeScrollState {
    FIXED_LEFT,
    FIXED_RIGHT,
    MOVE_LEFT,
    MOVE_RIGHT,
    MOVE_LEFT_RIGHT_SHAKE,
    MOVE_RIGHT_LEFT_SHAKE
}
