package com.ixlefen.cooperate.adsdk.interf;

/** A close button of an ad view. */
public interface IAdCloseView {
}
