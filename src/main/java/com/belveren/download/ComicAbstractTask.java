/*
 * Base for comic download tasks, which are identified by a key that subclasses supply and ordered
 * by VipComicTaskComparator. The constructor sets the inherited AbsTask type to 2. The comparator
 * does not read that value; it reads the separate protected taskType field, which defaults to 200
 * (offline). Within reading tasks, the comparator orders first by queue sequence and then by
 * index. Subclasses implement getTaskKey, sendHttpReq and cancelHttpReq, and the hex error codes
 * name failure causes.
 */
package com.belveren.download;

import android.text.TextUtils;

import java.util.Comparator;

public abstract class ComicAbstractTask extends AbsTask {
    public static final int TASK_TYPE_VIDEO = 100;
    public static final int TASK_TYPE_OFFLINE = 200;
    public static final int TASK_TYPE_READING = 300;

    private long execStartTime;//任务开始执行的时间戳

    /**
     * This field is distinct from the private one that setTaskType writes in AbsTask, and only
     * this one affects the comparator.
     */
    protected int taskType = 200;// 100: 直接播放 200: 离线 300: 在线阅读
    private long taskQueueSeq = 0; // 为阅读队列的的seqNo
    private long taskQueueIndex = 0;// 调整阅读任务优先级时的索引

    /**
     * Consecutive codes from 0x64 to 0x71, one per failure cause.
     */
    public static final int ERROR_NOT_URL = 0x64;
    public static final int ERROR_DECODE_BITMAP_FAIL = 0x65;
    public static final int ERROR_RUN_EXCEPTION = 0x66;
    public static final int ERROR_DOWNLOAD_FAIL = 0x67;
    public static final int ERROR_SAVE_SDCARD_FAIL = 0x68;
    public static final int ERROR_NOT_NET = 0x69;
    public static final int ERROR_BITMAP_NULL = 0x6A;
    public static final int ERROR_VIDEO_LOADP2PSO_FAIL = 0x6B;
    public static final int ERROR_VIDEO_RECORD_EMPTY = 0x6C;
    public static final int ERROR_VIDEO_RECORD_ADD = 0x6D;
    public static final int ERROR_VIDEO_RECORD_START = 0x6E;
    public static final int ERROR_VIDEO_SWITCH_DIR_FAIL = 0x6F;
    public static final int ERROR_VIDEO_SWITCH_PATH_EMPTY = 0x70;
    public static final int ERROR_VIDEO_MANAGER_EMPTY = 0x71;


    public ComicAbstractTask() {
        super();
        // Per the AbsTask type comment, 2 marks this as a comic task.
        setTaskType(2);
    }

    public long getExecStartTime() {
        return execStartTime;
    }

    public void setExecStartTime(long execStartTime) {
        this.execStartTime = execStartTime;
    }

    public abstract String getTaskKey();

    /**
     * 设置阅读任务的聚合序号
     */
    public void setTaskQueueSeq(long taskQueueSeq) {
        this.taskQueueSeq = taskQueueSeq;
    }

    public long getTaskQueueSeq() {
        return taskQueueSeq;
    }

    /**
     * 设置阅读任务在聚合集群内的顺序
     */
    public void setTaskQueueIndex(long index) {
        this.taskQueueIndex = index;
    }

    /**
     * 获取当前阅读任务在聚合集群内的顺序
     */
    public long getTaskQueueIndex() {
        return taskQueueIndex;
    }

    public abstract void cancelHttpReq();

    public abstract void sendHttpReq(String tag);

    /**
     * 根据任务Key判断是否为同一个任务
     */
    @Override
    public boolean equals(Object obj) {
        // Two tasks are equal when their keys match, and two null keys count as a match. Unlike
        // AbsTask, this check ignores URL and priority.
        if (obj instanceof ComicAbstractTask) {
            ComicAbstractTask QRComicAbstractTask = (ComicAbstractTask) obj;
            return TextUtils.equals(this.getTaskKey(), QRComicAbstractTask.getTaskKey());
        }
        return false;
    }

    public static class VipComicTaskComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            // The -1 default is returned when either side is not a ComicAbstractTask, or when both
            // share a type other than 100, 200 or 300.
            int ret = -1;
            if (lhs instanceof ComicAbstractTask && rhs instanceof ComicAbstractTask) {
                ComicAbstractTask task1 = (ComicAbstractTask) lhs;
                ComicAbstractTask task2 = (ComicAbstractTask) rhs;
                // A larger type sorts earlier: a reading task (300) against an offline task (200)
                // gives -1, so reading goes first.
                if (task1.taskType != task2.taskType) { // 任务类型,大者排前
                    ret = task1.taskType > task2.taskType ? -1 : 1;
                } else if (task1.taskType == TASK_TYPE_READING) { // 同等为阅读任务
                    if (task1.taskQueueSeq != task2.taskQueueSeq) { // 聚合队列不一样的整体取优先级
                        // A higher queue sequence runs first: seq 5 before seq 3. When the
                        // sequences match, the lower queue index sorts first.
                        ret = task1.taskQueueSeq > task2.taskQueueSeq ? -1 : 1;
                    } else { // 队列一样取队列内元素优先级
                        // Equal indexes return 0.
                        ret = Long.compare(task1.getTaskQueueIndex(), task2.getTaskQueueIndex());
                    }
                } else if (task1.taskType == TASK_TYPE_OFFLINE || task1.taskType == TASK_TYPE_VIDEO) { // 同等为离线或播放任务
                    // Offline or video tasks of the same type are ordered by ascending index, so
                    // index 1 precedes index 4.
                    ret = Long.compare(task1.getTaskQueueIndex(), task2.getTaskQueueIndex());
                }
            }
            return ret;
        }
    }
}
