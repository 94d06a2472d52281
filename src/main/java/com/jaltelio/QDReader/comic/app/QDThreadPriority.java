/*
 * Integer constants for thread priority levels, where a larger value ranks higher, and for task
 * types; the class only groups these constants.
 */
package com.jaltelio.QDReader.comic.app;

public final class QDThreadPriority {
	
	//线程优先级 默认按下列常量排列值为QDThreadPriority常量值。数值越大，优先级越高
	public static final int LOW = 1;
	public static final int NORMAL = 2;
	public static final int HIGH = 3;
	public static final int IMMEDIATELY = 4;
	/**
	 * MAX ranks above every named level.
	 */
	public static final int MAX = Integer.MAX_VALUE;
	//任务类型
    @Deprecated
    public static final int TASK_TYPE_NET = 0;   //网络连接
    public static final int TASK_TYPE_LOCAL = 1; //本地文件
    public static final int TASK_TYPE_COMIC = 2; //漫画
}
