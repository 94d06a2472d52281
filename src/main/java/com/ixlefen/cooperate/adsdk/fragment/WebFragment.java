package com.ixlefen.cooperate.adsdk.fragment;

/** Landing page of an ad; its web view reports title and load progress to the listener. */
public class WebFragment {

    public interface OnWebViewChangeListener {
        void onWebViewTitleChanged(String title);

        void onWebViewProgressChanged(int progress);
    }
}
