/*
 * Registers RecommendView with React Native as "QDXRNRecommend", creating a new view for each JS
 * element, and forwards the "startReport" and "stopReport" commands to its startFromRN and
 * stopFromRN methods.
 */
package com.daltetix.rn.reactviews;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.daltetix.pages.recommend.RecommendView;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RNRecommendViewManager extends SimpleViewManager<RecommendView> {


    private static final String REACT_CLASS = "QDXRNRecommend";
    private static final int START_REPORT = 1;
    private static final int STOP_REPORT = 2;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RecommendView createViewInstance(ThemedReactContext themedReactContext) {
        return new RecommendView(themedReactContext);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Uses the same ids as the bookshelf manager (1 start, 2 stop); they only need to be
        // unique within this manager.
        return MapBuilder.of("startReport", START_REPORT, "stopReport", STOP_REPORT);
    }

    @Override
    public void receiveCommand(@Nonnull RecommendView root, int commandId, @Nullable ReadableArray args) {
        // Unknown ids are ignored and args go unused, so both commands take no parameters.
        switch(commandId){
            case START_REPORT:
                root.startFromRN();
                break;
            case STOP_REPORT:
                root.stopFromRN();
                break;
        }
    }
}
