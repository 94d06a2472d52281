/*
 * Registers the native bookshelf view with React Native under the name "QDXRNBookShelf" and maps
 * the JS commands "startReport" and "stopReport" to the view's inBookShel and outBookShel calls.
 */
package com.daltetix.rn.reactviews;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class RNBookShelfManager extends SimpleViewManager<RNMainBookShelfView> {

    private static final String REACT_CLASS = "QDXRNBookShelf";
    private static final int START_REPORT = 1;
    private static final int STOP_REPORT = 2;


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * The view receives the themed context twice: once in its constructor and again through
     * setReactContext.
     */
    @Override
    protected RNMainBookShelfView createViewInstance(ThemedReactContext themedReactContext) {
        RNMainBookShelfView rnMainBookShelfView = new RNMainBookShelfView(themedReactContext);
        rnMainBookShelfView.setReactContext(themedReactContext);
        return rnMainBookShelfView;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {

        // JS sends these command names; React Native turns them into the ids 1 and 2 that
        // receiveCommand switches on.
        return MapBuilder.of("startReport", START_REPORT, "stopReport", STOP_REPORT);

    }

    @Override
    public void receiveCommand(RNMainBookShelfView root, int commandId, @Nullable ReadableArray args) {
        // Any other command id falls through the switch and is ignored, and args are never read,
        // so both commands take no parameters.
        switch(commandId){
            case START_REPORT:
                root.inBookShel();
                break;
            case STOP_REPORT:
                root.outBookShel();
                break;
        }
    }




}
