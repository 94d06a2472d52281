// Stand-in for the skin-support library (skin.support), which no registry serves: shared reading of resource ids
// from a view's attributes.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import skin.support.SkinCompatManager;

abstract class SkinCompatHelper {
    static final int INVALID_ID = 0;

    static int resourceId(Context context, AttributeSet attrs, int defStyleAttr, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr}, defStyleAttr, 0);
        try {
            return a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
    }

    /** Whether a skin other than the default one is in use. */
    static boolean skinned() {
        return !TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName());
    }
}
