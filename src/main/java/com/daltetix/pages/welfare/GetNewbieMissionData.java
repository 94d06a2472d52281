package com.daltetix.pages.welfare;

import java.util.List;

/**
 * Data of the newbie welfare mission list: whether a prize waits, and the tasks by day.
 */
public class GetNewbieMissionData {
    private boolean hasPrize;
    private List<TaskListBean> taskList;

    public boolean isHasPrize() {
        return hasPrize;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public static class TaskListBean {
        private int dayId;
        private int type;
        private int status;

        public int getDayId() {
            return dayId;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }
    }
}
