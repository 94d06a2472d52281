package com.welvitec.app.wxapi;

/**
 * The xs8 program's WeChat sign-in callback under its application id com.welvitec.app (WeChat calls back
 * <application id>.wxapi.WXEntryActivity); it works as the red-book build's one. The main program has its own
 * class of this name, so this one stands in the xs8 module's own source folder.
 */
public class WXEntryActivity extends cn.xs8.app.redbook.wxapi.WXEntryActivity {
}
