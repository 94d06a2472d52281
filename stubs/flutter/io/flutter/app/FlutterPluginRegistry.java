// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: hands each old-style
// plugin a registrar, once per key, whose messenger is the engine's.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;

public class FlutterPluginRegistry implements PluginRegistry {
    private final FlutterNativeView mNativeView;
    private final Context mAppContext;
    private final Set<String> mKeys = new HashSet<>();
    private Activity mActivity;

    public FlutterPluginRegistry(FlutterNativeView nativeView, Context context) {
        mNativeView = nativeView;
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The activity that now shows the engine's view. */
    public void attach(Activity activity) {
        mActivity = activity;
    }

    public void detach() {
        mActivity = null;
    }

    public boolean hasPlugin(String key) {
        return mKeys.contains(key);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        if (!mKeys.add(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        return new Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return mNativeView;
            }

            @Override
            public Context context() {
                return mAppContext;
            }

            @Override
            public Activity activity() {
                return mActivity;
            }
        };
    }
}
