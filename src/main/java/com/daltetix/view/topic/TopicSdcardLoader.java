/*
 * Skin loader strategy for the skin-support library that passes the requested skin name back
 * unchanged and supplies no resources. Its color, color state list, drawable and resource entry
 * name lookups all return null for every resource id. getType reports strategy type 0.
 */
package com.daltetix.view.topic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import skin.support.SkinCompatManager;

public class TopicSdcardLoader implements SkinCompatManager.SkinLoaderStrategy {
    @Override
    public String loadSkinInBackground(@NonNull Context context, @NonNull String skinName) {
        // Does no loading work; the background step only hands back the name it was given.
        return skinName;
    }

    @Override
    public int getType() {
        // Every instance reports the same strategy type.
        return 0;
    }

    @Nullable
    @Override
    public ColorStateList getColor(@NonNull Context context, @NonNull String skinName, int resId) {
        return null;
    }

    @Nullable
    @Override
    public ColorStateList getColorStateList(@NonNull Context context, @NonNull String skinName, int resId) {
        return null;
    }

    @Nullable
    @Override
    public Drawable getDrawable(@NonNull Context context, @NonNull String skinName, int resId) {
        return null;
    }

    @Nullable
    @Override
    public String getTargetResourceEntryName(@NonNull Context context, @NonNull String skinName, int resId) {
        return null;
    }
}
