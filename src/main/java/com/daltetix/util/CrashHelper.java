/*
 * Keeps the last five names passed to storePath in a static queue. It joins them oldest first into
 * a comma-separated path, which is logged at error level and returned; after a, b, c the path is
 * a,b,c.
 */
package com.daltetix.util;

import android.text.TextUtils;

import com.jaltelio.QDReader.core.log.QDLog;

import java.util.LinkedList;

public class CrashHelper {
    private static LimitQueue<String> sQueue = new LimitQueue<>(5);
    private static class LimitQueue<E> {
        private LinkedList<E> queue = new LinkedList();
        private int limit;

        public LimitQueue(int limit) {
            this.limit = limit;
        }

        public void offer(E e) {
            // Once the queue is full, the oldest entry is dropped before adding, so a sixth name
            // pushes out the first.
            if (this.queue.size() >= this.limit) {
                queue.poll();
            }
            this.queue.offer(e);
        }

        public E get(int i) {
            return this.queue.get(i);
        }

        public int size() {
            return this.queue.size();
        }
    }

    public static void storePath(String fragmentName) {
        sQueue.offer(fragmentName);
    }

    public static String getPath() {
        String path = "";
        if (sQueue.size() == 0) {
            return path;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < sQueue.size(); i++) {
            String p = sQueue.get(i);
            // Null or empty names are skipped, and the loop goes on to the next entry.
            if (!TextUtils.isEmpty(p)) {
                stringBuilder.append(p);
                if (i < sQueue.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        path = stringBuilder.toString();
        QDLog.e("crash path: " + path);
        return path;
    }
}
