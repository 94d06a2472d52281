/*
 * Callback interface with one no-argument method, LoginCallback.
 */
package cn.xs8.app.activity.news.Iinterface;

public interface LoginCallBackListener {
	public void LoginCallback();
}
