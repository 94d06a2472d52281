package format.epub.common.core.xml;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of an XML tag, by name.
 */
public final class ZLStringMap {
    private final Map<String, String> myMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        myMap.put(key, value);
    }

    /**
     * The value of the attribute, or null when the tag has none of that name.
     */
    public String getValue(String key) {
        return myMap.get(key);
    }

    public void clear() {
        myMap.clear();
    }
}
