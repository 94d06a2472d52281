/*
 * Abstract type whose subclasses return an InputStream from run and can read the mUrl field.
 */
package com.ixlefen.component.task.ordinal;

import java.io.InputStream;

/***
 * 对IO任务的另外一种非继承封装方式
 */
public abstract class ReaderNetSyncTask {

	protected String mUrl;
	
	public abstract InputStream run();

}
