// Stand-in for the skin-support library (skin.support), which no registry serves: builds the skin-aware form of
// the basic widgets.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatButton;
import skin.support.widget.SkinCompatEditText;
import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatRadioButton;
import skin.support.widget.SkinCompatTextView;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "TextView":
            case "androidx.appcompat.widget.AppCompatTextView":
                return new SkinCompatTextView(context, attrs);
            case "Button":
            case "androidx.appcompat.widget.AppCompatButton":
                return new SkinCompatButton(context, attrs);
            case "EditText":
            case "androidx.appcompat.widget.AppCompatEditText":
                return new SkinCompatEditText(context, attrs);
            case "ImageView":
            case "androidx.appcompat.widget.AppCompatImageView":
                return new SkinCompatImageView(context, attrs);
            case "RadioButton":
            case "androidx.appcompat.widget.AppCompatRadioButton":
                return new SkinCompatRadioButton(context, attrs);
            // Any other tag gives null here; the library's inflater also builds skin-aware forms
            // of many more widgets and layouts.
            default:
                return null;
        }
    }
}
