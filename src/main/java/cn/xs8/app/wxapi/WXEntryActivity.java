package cn.xs8.app.wxapi;

/**
 * The WeChat sign-in callback of the builds whose application id is cn.xs8.app (WeChat calls
 * back <application id>.wxapi.WXEntryActivity); it works as the red-book build's one.
 */
public class WXEntryActivity extends cn.xs8.app.redbook.wxapi.WXEntryActivity {
}
