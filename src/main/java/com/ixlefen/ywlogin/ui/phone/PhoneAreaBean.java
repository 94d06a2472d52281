/*
 * Holds one phone area entry and turns the area JSON array into a list of such entries.
 */
package com.ixlefen.ywlogin.ui.phone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneAreaBean {
    public String country;                // 英文名
    public String chineseName;            // 中文名
    public String shortName;            // 代码
    public String code;                    // 电话区号
    public String area;                    // 地区
    public String section;                // 字母分块

    public PhoneAreaBean() {

    }


    /**
     * optString turns any missing key into an empty string instead of throwing, so a partial
     * object still yields a bean.
     */
    public PhoneAreaBean(JSONObject country) {
        this.country = country.optString("country");
        this.chineseName = country.optString("chineseName");
        this.shortName = country.optString("shortName");
        this.code = country.optString("code");
        this.area = country.optString("area");
        this.section = country.optString("section");
    }

    /**
     * A null or empty array gives an empty list, and empty objects are skipped. If an element is
     * not a JSON object, getJSONObject throws, the loop stops and the entries added so far are
     * returned; for [{...}, 5, {...}] only the first entry comes back.
     */
    public static List<PhoneAreaBean> parseData(JSONArray array) {
        List<PhoneAreaBean> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return list;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null || obj.length() == 0) {
                    continue;
                }
                list.add(new PhoneAreaBean(obj));
            }
        } catch (Exception e) {
        }

        return list;
    }
}
