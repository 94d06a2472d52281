package com.ixlefen.monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main thread's stack at a jank, with how long the blocked message took.
 */
public class YWCallStackInfo {
    private final long timestamp;
    private final long costMillis;
    private final List<String> frames = new ArrayList<>();

    public YWCallStackInfo(long timestamp, long costMillis, StackTraceElement[] stack) {
        this.timestamp = timestamp;
        this.costMillis = costMillis;
        if (stack != null) {
            for (StackTraceElement element : stack) {
                frames.add(element.toString());
            }
        }
    }

    /**
     * The info as a map the Flutter channel can carry: timestamp, cost (ms) and stack (frames).
     */
    public Map<String, Object> dictionaryValue() {
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("cost", costMillis);
        map.put("stack", new ArrayList<>(frames));
        return map;
    }
}
