/*
 * HashMap of strings whose put and putAll URL-encode a key or value that holds any character
 * outside printable ASCII and store other strings unchanged. get does no encoding, so a lookup
 * must use the stored, encoded form of a key.
 */
package com.ixlefen.component.businesstask.ordinal;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ReaderEncodingMap extends HashMap<String, String> {


    public ReaderEncodingMap() {
        super();
    }

    @Override
    public String get(Object key) {
        return super.get(key);
    }

    @Override
    public String put(String key, String value) {
        return super.put(getEncodeValue(key), getEncodeValue(value));
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        Map<String, String> dstMap = new HashMap<>();
        if (map != null) {
            for (Entry<? extends String, ? extends String> entry : map
                    .entrySet()) {
                dstMap.put(getEncodeValue(entry.getKey()),
                        getEncodeValue(entry.getValue()));
            }
        }
        super.putAll(dstMap);
    }

    /**
     * Returns "a b" unchanged, since every char is in 32..126; a single tab or other char outside
     * that range encodes the whole string. A null argument throws on length().
     */
    private String getEncodeValue(String strValue) {

        int len = strValue.length();
        for (int i = 0; i < len; i++) {
            char c = strValue.charAt(i);
            if (c > 31 && c < 127) {
                // pass valid char;
            } else {
                return URLEncoder.encode(strValue);
            }
        }

        return strValue;
    }

}
