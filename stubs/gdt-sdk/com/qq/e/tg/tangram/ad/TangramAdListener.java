// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.tangram.ad;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.tangram.module.TangramAd;

import java.util.List;

public interface TangramAdListener {
    void onADLoaded(List<TangramAd> list);

    void onNoAd(AdError adError);

    void onADEvent(ADEvent adEvent);

    void onADStatusChanged(TangramAd tangramAd);
}
