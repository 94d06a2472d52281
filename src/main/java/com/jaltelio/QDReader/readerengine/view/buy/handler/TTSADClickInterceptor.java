/*
 * Replaces the reader's default ad-click handling: it posts a TTSEvent with code 36 carrying the
 * params for status 1, or shows the toast text for status 4.
 */
package com.jaltelio.QDReader.readerengine.view.buy.handler;

import android.util.Log;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;

public class TTSADClickInterceptor implements ADClickInterceptor {

    @Override
    public boolean handleClick(ADRequestParams params, String adToastStr) {
        if (params.adStatus == 1) {
            try {
                TTSEvent event = new TTSEvent(36, "AD");
                event.setParams(new Object[]{params});
                BusProvider.getInstance().post(event);
            } catch (Exception e) {
                Log.e("watch ad", e.getMessage());
            }
        } else if (params.adStatus == 4) {
            HXToast.showShortToast(adToastStr);
        }
        // Always true, so ReaderADAdapter never runs its own handling while this interceptor is
        // installed; other statuses simply do nothing.
        return true;
    }
}
