// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.tg.cfg.VideoOption;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import org.json.JSONObject;

import java.util.List;

/** A loaded native ad (the stand-in never loads one). */
public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    boolean isAppAd();

    int getPictureWidth();

    int getPictureHeight();

    String getButtonTxt();

    /** The ad's pattern (see the host's pattern types). */
    int getAdShowType();

    /** Download progress (0-100) of an app ad's package. */
    int getProgress();

    JSONObject getPassThroughData();

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams layoutParams, List<View> clickViews);

    void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener);
}
