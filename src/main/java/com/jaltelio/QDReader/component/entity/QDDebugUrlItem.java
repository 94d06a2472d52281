/*
 * Describes one row of a debug URL list. mType makes the row a section title, a URL entry or a
 * footer, with values that match the DATA_ constants.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class QDDebugUrlItem {
    
    public String urlAdress;
    public String urlDescrition;
    public int mType;
    public String typeName;
    /**
     * A JSON entry replaces this default with its Test value.
     */
    public String mEnv = "0";//0 正式，1 测试
    public boolean mChecked = false;
    public int mUrlType = 0;
    public boolean mAdd;
    
    public QDDebugUrlItem(String url,String des,int type,int urlType,String env){
        urlAdress = url;
        urlDescrition = des;
        mType = type;
        mEnv = env;
        mUrlType = urlType;
    }
    
    /**
     * For type 0 only the title name is kept. For type 1 the add flag is set and, when json is
     * present, Url, Desc and Test fill the address, description and environment, each an empty
     * string if its key is absent. Any other type sets only mType and mUrlType.
     */
    public QDDebugUrlItem(JSONObject json,int type,boolean isAdd,String name,int urlType){
        mUrlType = urlType;
        mType = type;
        if(type == 0){
            typeName = name;
        }else if(type == 1){
            mAdd = isAdd;
            if(json == null)
                return;
            urlAdress = json.optString("Url");
            urlDescrition = json.optString("Desc");
            mEnv = json.optString("Test");
        }
    }
    
    public static final int DATA_TITLE_TYPE = 0;
    public static final int DATA_ITEM = 1;
    public static final int DATA_FOOTER = 2;

}
