/*
 * Holds the key, guid, charge-type code and product-type code for one pay request, plus an
 * optional first-save flag and arbitrary extra values. The enum constructor turns ChargeType and
 * ProductType into their codes and falls back to the Common codes when either is null. Extras
 * build up through putExtMap and can only be read back as a URL-encoded JSON string from
 * getExtMapJsonString.
 */
package com.ixlefen.pay.core.entity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ActivityConfigItem {
    private final String mYWKey;
    private final String mYWGuid;

    private final int mChargeType;
    private final long mProductType;
    /**
     * -1 means never set, and setFirstSave stores 1 for true or 0 for false, so callers can tell
     * an unset flag from false.
     */
    private int firstSave = -1;

    private Map<String, Object> extMap;

    public ActivityConfigItem(String ywKey, String ywGuid, int chargeType, long productType) {
        this.mYWKey = ywKey;
        this.mYWGuid = ywGuid;
        this.mChargeType = chargeType;
        this.mProductType = productType;
    }

    public ActivityConfigItem(String ywKey, String ywGuid, ChargeType chargeType, ProductType productType) {
        this.mYWKey = ywKey;
        this.mYWGuid = ywGuid;
        this.mChargeType = chargeType != null ? chargeType.getCode() : ChargeType.Common.getCode();
        this.mProductType = productType != null ? productType.getCode() : ProductType.Common.getCode();
    }

    public String getYWKey() {
        return mYWKey;
    }

    public String getYWGuid() {
        return mYWGuid;
    }

    public int getChargeType() {
        return mChargeType;
    }

    public long getProductType() {
        return mProductType;
    }

    public int getFirstSave() {
        return firstSave;
    }

    public void setFirstSave(boolean isFirstSave) {
        firstSave = isFirstSave ? 1 : 0;
    }

    /**
     * The map is created on the first put, and putting an existing key replaces its value.
     */
    public void putExtMap(String key, Object obj) {
        if (extMap == null) {
            extMap = new HashMap<>();
        }
        extMap.put(key, obj);
    }

    public String getExtMapJsonString() {
        // Returns "" when no extras were put, and also when building or encoding the JSON throws.
        if (extMap == null || extMap.size() == 0)
            return "";
        // construct json object
        JSONObject jsonObject = new JSONObject();
        Set<String> keySet = extMap.keySet();
        try {
            for (String key : keySet) {
                // putOpt skips any entry whose value is null, so such keys are missing from the
                // output.
                jsonObject.putOpt(key, extMap.get(key));
            }
            // Encodes the JSON text as UTF-8 URL form; for example {"a":1} becomes
            // %7B%22a%22%3A1%7D.
            return URLEncoder.encode(jsonObject.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
