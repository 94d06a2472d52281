// Stand-in for the skin-support library (skin.support), which no registry serves: remembers the text colour
// resource of a text view and sets it again through the current skin.
package skin.support.widget;

import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

class SkinCompatTextHelper extends SkinCompatHelper {
    private final TextView mView;
    private int mTextColorResId = INVALID_ID;

    SkinCompatTextHelper(TextView view) {
        mView = view;
    }

    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        mTextColorResId = resourceId(mView.getContext(), attrs, defStyleAttr, android.R.attr.textColor);
        if (skinned()) {
            applySkin();
        }
    }

    void applySkin() {
        if (mTextColorResId != INVALID_ID) {
            mView.setTextColor(SkinCompatResources.getColorStateList(mView.getContext(), mTextColorResId));
        }
    }
}
