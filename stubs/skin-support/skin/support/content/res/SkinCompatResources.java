// Stand-in for the skin-support library (skin.support), which no registry serves: resolves a colour or drawable
// through the current skin (the strategy's own value, or the resource it names), else the app's own resource.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    private SkinCompatResources() {
    }

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public int getColor(int resId) {
        return getColor(SkinCompatManager.getInstance().getContext(), resId);
    }

    public Drawable getDrawable(int resId) {
        return getDrawable(SkinCompatManager.getInstance().getContext(), resId);
    }

    public static int getColor(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy strategy = strategy();
        if (strategy != null) {
            ColorStateList own = strategy.getColor(context, skinName(), resId);
            if (own != null) {
                return own.getDefaultColor();
            }
        }
        return ContextCompat.getColor(context, target(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy strategy = strategy();
        if (strategy != null) {
            ColorStateList own = strategy.getColorStateList(context, skinName(), resId);
            if (own != null) {
                return own;
            }
        }
        return AppCompatResources.getColorStateList(context, target(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        Drawable own = ownDrawable(context, resId);
        return own != null ? own : ContextCompat.getDrawable(context, target(context, resId));
    }

    /** As getDrawable, with vector drawables and AppCompat's tints. */
    public static Drawable getDrawableCompat(Context context, int resId) {
        Drawable own = ownDrawable(context, resId);
        return own != null ? own : AppCompatResources.getDrawable(context, target(context, resId));
    }

    private static Drawable ownDrawable(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy strategy = strategy();
        return strategy == null ? null : strategy.getDrawable(context, skinName(), resId);
    }

    private static SkinCompatManager.SkinLoaderStrategy strategy() {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        return TextUtils.isEmpty(manager.getCurSkinName()) ? null : manager.getCurStrategy();
    }

    private static String skinName() {
        return SkinCompatManager.getInstance().getCurSkinName();
    }

    /** The resource that the current skin puts in place of resId (resId itself when it names none). */
    private static int target(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy strategy = strategy();
        if (strategy == null || resId == 0) {
            return resId;
        }
        String name;
        try {
            name = strategy.getTargetResourceEntryName(context, skinName(), resId);
        } catch (Resources.NotFoundException e) {
            return resId;
        }
        if (TextUtils.isEmpty(name)) {
            return resId;
        }
        Resources res = context.getResources();
        // Looks the name up only in the app's own resources, under the package of resId; the
        // library looks it up in the loaded skin's resources and package, which for a skin package
        // can be another APK.
        int id = res.getIdentifier(name, res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        return id != 0 ? id : resId;
    }
}
