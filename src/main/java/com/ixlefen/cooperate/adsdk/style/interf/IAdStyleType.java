/*
 * Decides how a native ad shows from a network's ad type and a configured style number.
 */
package com.ixlefen.cooperate.adsdk.style.interf;

public interface IAdStyleType {
    boolean isNative(int adType, int styleType);

    boolean isNativeVideoVertical(int adType, int styleType);

    boolean isNativeVideoHorizontal(int adType, int styleType);

    boolean isNativeViewType(int adType, int styleType);
}
