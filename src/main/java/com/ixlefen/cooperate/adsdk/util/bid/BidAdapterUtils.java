package com.ixlefen.cooperate.adsdk.util.bid;

import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.interf.bid.BidApi;
import com.ixlefen.cooperate.adsdk.util.AdapterUtil;

public class BidAdapterUtils {

    /** The bidder of a platform: its adapter's native ad processor, or null when none is set up. */
    public static BidApi getBidAdapter(int platform) {
        AbsAdAdapter adapter = AdapterUtil.getAdAdapter(platform);
        return adapter == null ? null : adapter.getNativeAdProcessor();
    }
}
