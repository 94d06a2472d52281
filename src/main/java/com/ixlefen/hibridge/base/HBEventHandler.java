/*
 * Delivers bridge events to an OnEventResult listener. Each EventInfo pairs the event's data map
 * with the target it came from. setResultData hands the info to the inherited setData, and
 * getObserver builds an observer that unpacks each EventInfo it receives into one listener call.
 */
package com.ixlefen.hibridge.base;

import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.OnEventResult;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the events raised through "/_event/:event_name" for the names it was added under.
 */
public class HBEventHandler extends HBResult<HBEventHandler.EventInfo, OnEventResult> {

    public static class EventInfo {
        private Map<String, String> data;
        private IHBTarget target;

        public Map<String, String> getData() {
            return data;
        }

        public void setData(Map<String, String> data) {
            this.data = data;
        }

        public IHBTarget getTarget() {
            return target;
        }

        public void setTarget(IHBTarget target) {
            this.target = target;
        }
    }

    public void setResultData(EventInfo info) {
        super.setData(info);
    }

    @Override
    Observer<EventInfo> getObserver(final OnEventResult listener) {
        return new Observer<EventInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(EventInfo info) {
                // Data and target are passed through exactly as stored, nulls included.
                listener.onEventResult(info.getData(), info.getTarget());
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed, and the listener is not told about them.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
