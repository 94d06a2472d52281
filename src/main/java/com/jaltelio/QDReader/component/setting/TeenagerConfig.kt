/*
 * Holds the teenager-mode setting; its popup limit stays null until it is assigned.
 */
package com.jaltelio.QDReader.component.setting

class TeenagerConfig {
    //青少年模式弹窗提示次数
    var teenagerModePopupShowLimit: Int? = null
}
