/*
 * Forwards React Native analytics calls to two trackers. report sends items to CmfuTracker under
 * the event_id value, and reportV2 passes all items to Tracker.track. Both flatten the param map
 * into key/value string items, keeping strings and numbers and skipping booleans, maps, arrays and
 * nulls. reportTriggerScroll walks the native view tree under a root tag and emits a scroll event
 * from every ScrollView and HorizontalScrollView found.
 */
package com.daltetix.pluginImpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.views.scroll.ReactScrollViewHelper;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.component.report2.Tracker;
import com.jaltelio.QDReader.component.report2.TrackerArgsItem;
import com.ixlefen.reactnative.bridge.inject.IReportPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ReportPluginImpl extends IReportPlugin {
    @Override
    public void report(Context activityContext, ReadableMap rnParams) {
        // Without event_id nothing is sent; because the loop covers every key, event_id is also
        // sent as an item.
        String pdid = ReactUtils.getString(rnParams, "event_id");
        if (TextUtils.isEmpty(pdid)) {
            return;
        }
        // Any exception while reading params or tracking is printed and swallowed, so the caller
        // gets no error.
        try {
            List<CmfuTrackerArgsItem> argsItemList = new ArrayList<>();
            ReadableMapKeySetIterator iterator = rnParams.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                ReadableType type = rnParams.getType(key);
                // Only String and Number add items; every other type falls through without adding
                // anything.
                switch (type) {
                    case String:
                        argsItemList.add(new CmfuTrackerArgsItem(key, rnParams.getString(key)));
                        break;
                    case Boolean:
                        break;
                    case Map:
                        break;
                    case Array:
                        break;
                    case Number:
                        int intV = rnParams.getInt(key);
                        double doubleV = rnParams.getDouble(key);
                        // Whole numbers are written in integer form: 3.0 is sent as "3", while a
                        // fractional value such as 2.5 fails the comparison and is sent as "2.5".
                        if (intV == doubleV) {
                            argsItemList.add(new CmfuTrackerArgsItem(key, intV + ""));
                        } else {
                            argsItemList.add(new CmfuTrackerArgsItem(key, doubleV + ""));
                        }
                        break;
                    case Null:
                        break;
                }
            }
            CmfuTracker.CmfuTracker(pdid, false, argsItemList.toArray(new CmfuTrackerArgsItem[argsItemList.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportV2(Context activityContext, ReadableMap rnParams) {
        // Unlike report, there is no event_id check; every key goes straight into the items passed
        // to Tracker.track.
        try {
            List<TrackerArgsItem> argsItemList = new ArrayList<>();
            ReadableMapKeySetIterator iterator = rnParams.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                ReadableType type = rnParams.getType(key);
                switch (type) {
                    case String:
                        argsItemList.add(new TrackerArgsItem(key, rnParams.getString(key)));
                        break;
                    case Boolean:
                        break;
                    case Map:
                        break;
                    case Array:
                        break;
                    case Number:
                        int intV = rnParams.getInt(key);
                        double doubleV = rnParams.getDouble(key);
                        if (intV == doubleV) {
                            argsItemList.add(new TrackerArgsItem(key, intV + ""));
                        } else {
                            argsItemList.add(new TrackerArgsItem(key, doubleV + ""));
                        }
                        break;
                    case Null:
                        break;
                }
            }
            Tracker.track(false, argsItemList.toArray(new TrackerArgsItem[argsItemList.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportTriggerScroll(ReactContext activityContext, Activity context, ReadableMap rnParams) {
        // Both an activity and a rootTag key are required; without either, the method returns
        // without doing anything.
        if (context == null || !rnParams.hasKey("rootTag"))
            return;

        try {
            long start = System.currentTimeMillis();
            int rootTag = rnParams.getInt("rootTag");
            // The root view is resolved from the React root tag through the hierarchy manager; a
            // missing manager or a root that is not a ViewGroup ends the call.
            NativeViewHierarchyManager manger = ReactUtils.getNativeViewHierarchyManager(activityContext);
            if (manger == null) return;
            View rootView = manger.resolveView(rootTag);
            if (!(rootView instanceof ViewGroup)) return;


            // Scroll views are pushed in pre-order, parent before children, and popped in reverse,
            // so nested scroll views get their event before their ancestors.
            Stack<View> stack = new Stack<>();
            travelViewTree((ViewGroup) rootView, stack);
            while (!stack.empty()) {
                triggerScroll((ViewGroup) stack.pop());
            }
        } catch (Exception e) {
            // Failures are logged at debug level and swallowed.
            Log.d("ReactNative", "reportTriggerScroll: ", e);
        }
    }

    /**
     * Depth-first recursion that descends only into ViewGroup children; a scroll view's own
     * subtree is still searched for nested scroll views.
     */
    private static void travelViewTree(ViewGroup parent, Stack<View> stack) {
        if (parent instanceof ScrollView || parent instanceof HorizontalScrollView) {
            stack.push(parent);
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof ViewGroup) {
                travelViewTree((ViewGroup) v, stack);
            }
        }
    }

    private static void triggerScroll(ViewGroup view) {
        // Fires React Native's scroll event for the view at its current position, without
        // scrolling it.
        ReactScrollViewHelper.emitScrollEvent(view, 1, 1);
    }
}
