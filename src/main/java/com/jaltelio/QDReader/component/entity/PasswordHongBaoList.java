/*
 * Parses and rebuilds a JSON object holding an ActionUrl string and a HongBaoList array of
 * PasswordHongBao items. parseFromJSON fills the two fields and parseToJSON writes them back under
 * the same keys. Each item converts itself through its own JSONObject constructor and parseToJSON.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordHongBaoList {


    /**
     * HongBaoList : []
     * ActionUrl : qdstar://kaihong
     */

    private String actionUrl;
    private ArrayList<PasswordHongBao> hongBaoList;

    public PasswordHongBaoList() {

    }

    public PasswordHongBaoList(JSONObject json) {
        parseFromJSON(json);
    }

    /**
     * A null json leaves both fields untouched, so the JSON constructor given null yields an
     * object whose fields are null.
     */
    public void parseFromJSON(JSONObject json) {
        if (json == null)
            return;
        try {
            setActionUrl(json.optString("ActionUrl"));
            JSONArray jsonArray = json.optJSONArray("HongBaoList");
            if (jsonArray != null) {
                int size = jsonArray.length();
                hongBaoList = new ArrayList<PasswordHongBao>();
                for (int i = 0; i < size; i++) {
                    // getJSONObject throws on a non-object element, which ends the loop in the
                    // catch below: [obj, 5, obj] leaves one item in the list.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    hongBaoList.add(new PasswordHongBao(jsonObject));
                }
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
    }

    /**
     * Never returns null; a null or empty list is written as an empty array, and a null actionUrl
     * leaves its key out.
     */
    public JSONObject parseToJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("ActionUrl", actionUrl);
            JSONArray jsonArray = new JSONArray();
            if (hongBaoList != null && hongBaoList.size() > 0) {
                for (PasswordHongBao item : hongBaoList) {
                    JSONObject itemObject = item.parseToJSON();
                    jsonArray.put(itemObject);
                }
            }
            json.put("HongBaoList", jsonArray);
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return json;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public ArrayList<PasswordHongBao> getHongBaoList() {
        return hongBaoList;
    }

    public void setHongBaoList(ArrayList<PasswordHongBao> hongBaoList) {
        this.hongBaoList = hongBaoList;
    }

}
