/*
 * Acts as a skin loader strategy for SkinCompatManager that loads nothing. It returns the skin
 * name unchanged, type 0, and null for every color, drawable and entry-name lookup.
 */
package com.belveren.topic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.support.SkinCompatManager;

public class TopicSdcardLoader implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        // Nothing is read from storage; the given name is passed straight back.
        return skinName;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public ColorStateList getColor(Context context, String skinName, int resId) {
        return null;
    }

    @Override
    public ColorStateList getColorStateList(Context context, String skinName, int resId) {
        return null;
    }

    @Override
    public Drawable getDrawable(Context context, String skinName, int resId) {
        return null;
    }

    @Override
    public String getTargetResourceEntryName(Context context, String skinName, int resId) {
        return null;
    }
}
