package com.ixlefen.mix_stack.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter pages inside one native container (activity or fragment). Page history, popping and
 * the root check are asked of the Flutter side over the "mix_stack" channel; when it doesn't answer
 * (no Flutter page running), the container counts as showing its root page only.
 */
public class MXPageManager {

    public interface PageHistoryCallback {
        Void onResult(List<String> pages);
    }

    public interface RootPageCallback {
        void onResult(boolean isInRootPage);
    }

    private Object currentShowPage;
    private boolean flutterShown;

    /**
     * The container page now on screen (e.g. the Flutter fragment of a tab).
     */
    public void setCurrentShowPage(Object page) {
        currentShowPage = page;
    }

    public Object getCurrentShowPage() {
        return currentShowPage;
    }

    /**
     * The first Flutter frame is on screen.
     */
    public void onFlutterFirstShow() {
        flutterShown = true;
    }

    public boolean isFlutterShown() {
        return flutterShown;
    }

    public boolean isInFlutterPage() {
        return currentShowPage != null;
    }

    /**
     * Hands the route names of the pages in this container, bottom first, to the callback.
     */
    public void getPageHistory(final PageHistoryCallback callback) {
        MethodChannel channel = MXStackService.getInstance().getChannel();
        if (channel == null) {
            callback.onResult(new ArrayList<String>());
            return;
        }
        channel.invokeMethod("pageHistory", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                List<String> pages = new ArrayList<>();
                if (result instanceof List) {
                    for (Object page : (List<?>) result) {
                        pages.add(String.valueOf(page));
                    }
                }
                callback.onResult(pages);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                callback.onResult(new ArrayList<String>());
            }

            @Override
            public void notImplemented() {
                callback.onResult(new ArrayList<String>());
            }
        });
    }

    /**
     * True when at most one page is in the container.
     */
    public void isInRootPage(final RootPageCallback callback) {
        getPageHistory(new PageHistoryCallback() {
            @Override
            public Void onResult(List<String> pages) {
                callback.onResult(pages.size() <= 1);
                return null;
            }
        });
    }

    public boolean checkIsFlutterCanPop() {
        return isInFlutterPage();
    }

    /**
     * Pops the Flutter page on top; with no Flutter side to do it, the activity goes back instead.
     */
    public void onBackPressed(final Activity activity) {
        MethodChannel channel = MXStackService.getInstance().getChannel();
        if (channel == null) {
            activity.finish();
            return;
        }
        channel.invokeMethod("pop", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                activity.finish();
            }

            @Override
            public void notImplemented() {
                activity.finish();
            }
        });
    }
}
