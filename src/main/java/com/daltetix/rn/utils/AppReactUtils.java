/*
 * Holds shared string keys for the React Native bundle, launch options, initial route and default
 * component, plus a private set of loaded script names.
 */
package com.daltetix.rn.utils;

import java.util.HashSet;
import java.util.Set;

public class AppReactUtils {

    private static final String TAG = "ReactUtils";

    public static final String RN_BUNDLE_TAG = "RNBundle";
    public static final String RN_LAUNCH_OPTION_TAG = "RNLaunchOptions";
    public static final String RN_INITIAL_TAG = "initialRouterUrl";
    public static final String DEFAULT_RN_COMPONENT = "readx";

    private static Set<String> sLoadedScript = new HashSet<>();
}
