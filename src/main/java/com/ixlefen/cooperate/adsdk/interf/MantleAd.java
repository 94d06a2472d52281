package com.ixlefen.cooperate.adsdk.interf;


/** A mantle (overlay) ad handed to the caller of NativeMantleAd. */
public interface MantleAd {
}
