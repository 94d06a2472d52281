/*
 * One GlideRequests is built on the first call to with and then returned to every caller, whatever
 * screen or view asked. Each overload comes down to a Context. The request manager gets a
 * lifecycle that starts each listener at once and a tree with no descendants, so its requests
 * belong to no screen.
 */
package com.jaltelio.QDReader.framework.imageloader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * Entry to the program's Glide requests ({@link GlideRequests}). The requests live as long as the
 * application: they are never paused by a screen's lifecycle.
 */
public final class GlideApp {
    private static GlideRequests sRequests;

    private GlideApp() {
    }

    /**
     * Synchronized so that two first calls cannot build two instances. The application context is
     * used so the shared instance keeps no activity alive, with the given context as fallback when
     * getApplicationContext returns null.
     */
    public static synchronized GlideRequests with(Context context) {
        if (sRequests == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sRequests = new GlideRequests(Glide.get(app), new ApplicationLifecycle(), new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            }, app);
        }
        return sRequests;
    }

    public static GlideRequests with(Activity activity) {
        return with((Context) activity);
    }

    public static GlideRequests with(Fragment fragment) {
        // requireContext throws when the fragment is not attached, so this overload needs an
        // attached fragment.
        return with(fragment.requireContext());
    }

    public static GlideRequests with(View view) {
        return with(view.getContext());
    }

    /** A lifecycle that has started and never stops. */
    private static final class ApplicationLifecycle implements Lifecycle {
        @Override
        public void addListener(LifecycleListener listener) {
            // Each listener is started as soon as it registers, so requests load at once;
            // removeListener has nothing to undo because no stop is ever sent.
            listener.onStart();
        }

        @Override
        public void removeListener(LifecycleListener listener) {
        }
    }
}
