package com.daltetix.dev;

/**
 * One entry of the developer menu: its title, its icon and the screen it opens.
 */
public class DevModel {
    public final int titleResId;
    public final int imageResId;
    public final Class clazz;

    public DevModel(int titleResId, int imageResId, Class clazz) {
        this.titleResId = titleResId;
        this.imageResId = imageResId;
        this.clazz = clazz;
    }
}
