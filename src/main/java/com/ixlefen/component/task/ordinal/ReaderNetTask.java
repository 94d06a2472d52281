/*
 * Task base that carries a URL, empty by default, and bases equality on it. Two ReaderNetTask
 * objects whose URLs match ignoring case are equal, and the hash is taken from a lower-cased copy.
 */
package com.ixlefen.component.task.ordinal;

import java.util.Locale;

import com.ixlefen.component.task.ReaderTask;

/**
 * 网络任务的基类，URL相同（忽略大小写）的任务视为相等
 */
public class ReaderNetTask extends ReaderTask {


	private static final long serialVersionUID = 1L;
	//网络请求的地址
	protected String mUrl = "";
	
	public static final String TASKNAME = "NetTask";



	public ReaderNetTask() {

	}
	public ReaderNetTask(Runnable runnable) {

		super(runnable);
	}
	
	public String getUrl()
	{
		return mUrl;
	}
	
	public void setUrl(String url)
	{
		mUrl = url;

	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		
		if(!(obj instanceof ReaderNetTask))
		{
			return false;
		}
		
		ReaderNetTask cacheTask = (ReaderNetTask)obj;
		String url = cacheTask.getUrl();
		
		// A null URL on either side makes two distinct tasks unequal.
		if(mUrl == null || url == null)
		{
			return false;
		}
		
		if(mUrl.equalsIgnoreCase(url) == true)
			return true;
		
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{
		if(mUrl == null)
			return super.hashCode();
		return mUrl.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
	}

	@Override
	public String getTaskName() {
		return TASKNAME;
	}
}
