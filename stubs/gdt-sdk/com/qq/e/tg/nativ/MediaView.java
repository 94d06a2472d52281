// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** Where a native video ad plays. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
