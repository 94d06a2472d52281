package com.ixlefen.cooperate.adsdk.interf;

/** A view laid over an ad's material. */
public interface IAdCoverView {
}
