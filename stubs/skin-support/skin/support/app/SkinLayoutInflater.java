// Stand-in for the skin-support library (skin.support), which no registry serves: builds the view for a layout
// tag, or returns null to let the next inflater try.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
