/*
 * Implemented by request tasks; QDHttpClient calls setNull on them when it releases their
 * registered callbacks.
 */
package com.jaltelio.QDReader.framework.network.qd;

/**
 * 请求回调接口
 */
public interface ICallBackRelease {

	public void setNull();

}
