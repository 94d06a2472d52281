package com.ixlefen.cooperate.adsdk.model;

/** Values an adapter may be re-initialised with (AbsAdAdapter.updateInitParam). */
public class AdInitParam {
}
