// Stand-in for the skin-support library (skin.support), which no registry serves: its AppCompat delegate, which
// builds an activity's views through the skin inflaters first and keeps its skin-aware views so that a skin
// change reaches them. It lives in this package because AppCompatDelegateImpl is package-private.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatSupportable;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    private static final Map<Activity, SkinAppCompatDelegateImpl> DELEGATES = new WeakHashMap<>();

    private final List<WeakReference<SkinCompatSupportable>> mSkinViews = new ArrayList<>();

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            SkinAppCompatDelegateImpl delegate = DELEGATES.get(activity);
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                DELEGATES.put(activity, delegate);
            }
            return delegate;
        }
    }

    /** Re-applies the skin to the skin-aware views built for the activity. */
    public static void applySkin(Activity activity) {
        SkinAppCompatDelegateImpl delegate;
        synchronized (DELEGATES) {
            delegate = DELEGATES.get(activity);
        }
        if (delegate == null) {
            return;
        }
        List<WeakReference<SkinCompatSupportable>> views;
        synchronized (delegate.mSkinViews) {
            views = new ArrayList<>(delegate.mSkinViews);
        }
        for (WeakReference<SkinCompatSupportable> ref : views) {
            SkinCompatSupportable view = ref.get();
            if (view != null) {
                view.applySkin();
            }
        }
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        for (SkinLayoutInflater inflater : SkinCompatManager.getInstance().getInflaters()) {
            view = inflater.createView(context, name, attrs);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            view = super.createView(parent, name, context, attrs);
        }
        if (view instanceof SkinCompatSupportable) {
            synchronized (mSkinViews) {
                mSkinViews.add(new WeakReference<>((SkinCompatSupportable) view));
            }
        }
        return view;
    }
}
