/*
 * Registers this ad module with the crash tracker under a fixed module name, with this class as
 * the package anchor. The register overloads differ only in optional root class names, and doCrash
 * throws on purpose to test crash reporting.
 */
package com.ixlefen.cooperate.adsdk;

import android.content.Context;

import com.ixlefen.component.crashtracker.CrashTracker;
import com.ixlefen.cooperate.adsdk.log.AdLog;

import java.util.ArrayList;
import java.util.List;

public class CrashFacade {

    private final static String TAG = "YWAD.CrashFacade";
    private final static String MODULE_NAME = "ywad_android";

    public static void doCrash(){
        throw new RuntimeException("this is crash test");
    }

    public static void register(Context context){
        register(context,null);
    }

    public static void register(Context context, List<String> rootPkgClazzStr) {
        List<Class<?>> pkgs = new ArrayList<>();
        // The list holds only this class; callers who need more roots pass their names through
        // rootPkgClazzStr instead.
        pkgs.add(CrashFacade.class);
        AdLog.i(TAG,"MODULE_NAME:"+MODULE_NAME+",pkgs:"+pkgs.toString()+",rootPkgClazzStr:"+rootPkgClazzStr);
        CrashTracker.register(pkgs, rootPkgClazzStr, MODULE_NAME, context);
    }
}
