/*
 * Public-field holder. The three-argument constructor sets Key, Name and resId and leaves the
 * other strings null.
 */
package com.jaltelio.QDReader.component.entity;

public class UnionLoginItem {
    public String LoginFrom;
    public String Name;
    public String Key;
    public String IconUrl;
    public String Url;

    public int resId;

    public UnionLoginItem(){

    }

    public UnionLoginItem(String key, String name, int resid){
        Key = key;
        Name = name;
        resId = resid;
    }
}
