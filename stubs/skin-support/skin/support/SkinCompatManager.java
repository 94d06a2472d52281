// Stand-in for the skin-support library (skin.support), which no registry serves: keeps the current skin (name
// and loader strategy, saved across starts), builds views through the added inflaters, and on a skin change
// tells its observers and re-applies the skin to live activities and their skin-aware views.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.app.SkinLayoutInflater;
import skin.support.observe.SkinObservable;
import skin.support.utils.Slog;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager extends SkinObservable {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static final String PREFS = "skin-support";
    private static final String KEY_NAME = "skin-name";
    private static final String KEY_STRATEGY = "skin-strategy";

    private static volatile SkinCompatManager sInstance;

    private final Context mAppContext;
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private final Map<Integer, SkinLoaderStrategy> mStrategies = new java.util.HashMap<>();
    private final Map<Activity, Boolean> mActivities = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());
    private boolean mSkinStatusBarColorEnable = true;
    private boolean mSkinWindowBackgroundEnable = true;
    private String mSkinName = "";
    private SkinLoaderStrategy mStrategy;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    public interface SkinLoaderStrategy {
        /** Prepares the skin; returns the name it is known by, or null when it can't be loaded. */
        String loadSkinInBackground(Context context, String skinName);

        /** A resource name for resId under this skin, or null to keep resId. */
        String getTargetResourceEntryName(Context context, String skinName, int resId);

        ColorStateList getColor(Context context, String skinName, int resId);

        ColorStateList getColorStateList(Context context, String skinName, int resId);

        Drawable getDrawable(Context context, String skinName, int resId);

        int getType();
    }

    private SkinCompatManager(Context context) {
        mAppContext = context == null ? null : context.getApplicationContext();
        addStrategy(new BuildInLoader());
    }

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    // Before withoutActivity has run, this stub builds a manager with no context,
                    // so loads save nothing and resources are looked up with a null context; the
                    // library's getInstance instead returns null until the manager has been set
                    // up.
                    sInstance = new SkinCompatManager(null);
                }
            }
        }
        return sInstance;
    }

    /** Sets the manager up for the whole application; activities are followed through their lifecycle. */
    public static SkinCompatManager withoutActivity(Application application) {
        synchronized (SkinCompatManager.class) {
            SkinCompatManager old = sInstance;
            sInstance = new SkinCompatManager(application);
            if (old != null) {
                sInstance.mInflaters.addAll(old.mInflaters);
            }
        }
        application.registerActivityLifecycleCallbacks(sInstance.new ActivityTracker());
        return sInstance;
    }

    public Context getContext() {
        return mAppContext;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return mInflaters;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        mStrategies.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mSkinStatusBarColorEnable = enable;
        return this;
    }

    public boolean isSkinStatusBarColorEnable() {
        return mSkinStatusBarColorEnable;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mSkinWindowBackgroundEnable = enable;
        return this;
    }

    public boolean isSkinWindowBackgroundEnable() {
        return mSkinWindowBackgroundEnable;
    }

    public String getCurSkinName() {
        return mSkinName;
    }

    /** The strategy of the current skin, or null for the default skin. */
    public SkinLoaderStrategy getCurStrategy() {
        return mStrategy;
    }

    /** Loads the skin saved by the last load (the default skin at first). */
    public void loadSkin() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        loadSkin(prefs.getString(KEY_NAME, ""), null, prefs.getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_NONE));
    }

    /** Loads skinName with the strategy of the given type; the default skin for SKIN_LOADER_STRATEGY_NONE. */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        SkinLoaderStrategy loader = mStrategies.get(strategy);
        String name;
        if (strategy == SKIN_LOADER_STRATEGY_NONE || TextUtils.isEmpty(skinName)) {
            loader = null;
            name = "";
        } else if (loader == null) {
            if (listener != null) {
                listener.onFailed("No strategy of type " + strategy);
            }
            return;
        } else {
            // Runs on the calling thread, as do all the listener callbacks; the library runs the
            // load in a background task and reports onSuccess or onFailed on the main thread
            // afterwards.
            name = loader.loadSkinInBackground(mAppContext, skinName);
            if (name == null) {
                if (listener != null) {
                    listener.onFailed("Skin " + skinName + " could not be loaded");
                }
                return;
            }
        }
        mSkinName = name;
        mStrategy = loader;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_NAME, name)
                    .putInt(KEY_STRATEGY, loader == null ? SKIN_LOADER_STRATEGY_NONE : strategy).apply();
        }
        Slog.i("skin loaded: '" + name + "' strategy " + strategy);
        notifyUpdateSkin(null);
        applySkinToActivities();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void applySkinToActivities() {
        List<Activity> activities;
        synchronized (mActivities) {
            activities = new ArrayList<>(mActivities.keySet());
        }
        for (Activity activity : activities) {
            SkinAppCompatDelegateImpl.applySkin(activity);
            if (activity instanceof SkinCompatSupportable) {
                ((SkinCompatSupportable) activity).applySkin();
            }
        }
    }

    private SharedPreferences prefs() {
        return mAppContext == null ? null : mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only records the activity; the library's lifecycle callback also installs its layout
            // inflater factory on each created activity, which this stub never does.
            mActivities.put(activity, Boolean.TRUE);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
        }
    }

    /** Skins built into the app: a resource named name_skin stands in for name. */
    private static class BuildInLoader implements SkinLoaderStrategy {
        @Override
        public String loadSkinInBackground(Context context, String skinName) {
            return skinName;
        }

        @Override
        public String getTargetResourceEntryName(Context context, String skinName, int resId) {
            return context.getResources().getResourceEntryName(resId) + "_" + skinName;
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
        public int getType() {
            return SKIN_LOADER_STRATEGY_BUILD_IN;
        }
    }
}
