/*
 * Merges JSONObjects into a new one, copying keys in argument order so a later object's value
 * replaces an earlier one; the result always gets isDefault set to false.
 */
package com.jaltelio.QDReader.component.entity.topic;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class JSONHelper {
    JSONHelper() {
    }

    static JSONObject merge(JSONObject... jsonObjects) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (JSONObject temp : jsonObjects) {
            Iterator<String> iterator = temp.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                jsonObject.put(key, temp.get(key));
            }
        }
        jsonObject.put("isDefault", false);
        return jsonObject;
    }
}
