/*
 * Plain data holder for one login option; the three-argument constructor fills Key, Name and resId
 * and leaves the other fields null.
 */
package com.daltetix.login;

public class UnionLoginItem {
    public String Key;
    public String Url;
    public String IconUrl;
    public String Name;
    public String LoginFrom;
    public int resId;
    public UnionLoginItem() {

    }

    public UnionLoginItem(String key, String name, int resId) {
        this.Key = key;
        this.Name = name;
        this.resId = resId;
    }
}
