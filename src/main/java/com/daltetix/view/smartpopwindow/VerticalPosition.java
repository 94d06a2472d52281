/*
 * Annotation kept only in source, grouping five int codes, 0 to 4, for vertical placement choices.
 */
package com.daltetix.view.smartpopwindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VerticalPosition {
    //居中
    int CENTER = 0;
    //在上方
    int ABOVE = 1;
    //在下方
    int BELOW = 2;
    //和上边对齐
    int ALIGN_TOP = 3;
    //和下边对齐
    int ALIGN_BOTTOM = 4;
}
