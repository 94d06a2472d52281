/*
 * Annotation kept only in source, grouping five int codes, 0 to 4, for horizontal placement
 * choices.
 */
package com.daltetix.view.smartpopwindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HorizontalPosition {
    //居中
    int CENTER = 0;
    //居左
    int LEFT = 1;
    //居右
    int RIGHT = 2;
    //左边对齐
    int ALIGN_LEFT = 3;
    //右边对齐
    int ALIGN_RIGHT = 4;
}
