// Stand-in for Hippy (com.tencent.mtt.hippy), a script engine that no registry serves: its string-keyed value map.
package com.tencent.mtt.hippy.common;

import java.util.HashMap;
import java.util.Map;

public class HippyMap {
    private final Map<String, Object> values = new HashMap<>();

    public int size() {
        return values.size();
    }

    public void pushObject(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }
}
