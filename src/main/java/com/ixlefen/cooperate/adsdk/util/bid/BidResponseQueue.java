package com.ixlefen.cooperate.adsdk.util.bid;

import com.ixlefen.cooperate.adsdk.core.ad.AbstractAd;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.bid.BidResponse;
import com.ixlefen.cooperate.adsdk.util.AdapterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The won bids of one position, highest expected revenue first, at most capacity of them. What
 * falls out (over capacity, or gone stale) is handed to the remove listener together with the
 * number of bids the queue then holds.
 */
public class BidResponseQueue {
    /** Loss reason sent to a network whose cached bid was dropped. */
    public static final int LOSS_REASON_DROPPED = 1;

    public interface RemoveListener {
        void onRemove(List<BidResponse> removeList, int count);
    }

    private final int capacity;
    private final List<BidResponse> queue = new ArrayList<>();
    private RemoveListener removeListener;

    public BidResponseQueue(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void addAll(List<BidResponse> responses) {
        List<BidResponse> removed = new ArrayList<>();
        int count;
        synchronized (queue) {
            for (BidResponse response : responses) {
                if (response == null) {
                    continue;
                }
                int i = 0;
                while (i < queue.size() && queue.get(i).getExpectedRevenue() >= response.getExpectedRevenue()) {
                    i++;
                }
                queue.add(i, response);
            }
            removed.addAll(dropStale());
            while (queue.size() > capacity) {
                removed.add(queue.remove(queue.size() - 1));
            }
            count = queue.size();
        }
        notifyRemoved(removed, count);
    }

    /** The best bid that is still fresh, left in the queue; null when none. */
    public BidResponse peek() {
        List<BidResponse> removed;
        BidResponse head;
        int count;
        synchronized (queue) {
            removed = dropStale();
            head = queue.isEmpty() ? null : queue.get(0);
            count = queue.size();
        }
        notifyRemoved(removed, count);
        return head;
    }

    /** The best bid that is still fresh, taken out of the queue; null when none. */
    public BidResponse poll() {
        List<BidResponse> removed;
        BidResponse head;
        int count;
        synchronized (queue) {
            removed = dropStale();
            head = queue.isEmpty() ? null : queue.remove(0);
            count = queue.size();
        }
        notifyRemoved(removed, count);
        return head;
    }

    /** The strategies that have no fresh bid in the queue and so must bid again. */
    public List<AdConfigDataResponse.AdPositionBean.StrategyBean> collectNeedRefresh(
            List<AdConfigDataResponse.AdPositionBean.StrategyBean> strategies) {
        List<AdConfigDataResponse.AdPositionBean.StrategyBean> result = new ArrayList<>();
        synchronized (queue) {
            for (AdConfigDataResponse.AdPositionBean.StrategyBean strategy : strategies) {
                boolean cached = false;
                for (BidResponse response : queue) {
                    if (response.isAvailable() && response.getStrategyBean() != null
                            && response.getStrategyBean().getId() == strategy.getId()) {
                        cached = true;
                        break;
                    }
                }
                if (!cached) {
                    result.add(strategy);
                }
            }
        }
        return result;
    }

    public void clear() {
        List<BidResponse> removed;
        synchronized (queue) {
            removed = new ArrayList<>(queue);
            queue.clear();
        }
        notifyRemoved(removed, 0);
    }

    /** Tells each dropped bid's network that it lost. */
    public void notifyBidLose(List<BidResponse> removeList) {
        for (BidResponse response : removeList) {
            if (response.getAdvBean() != null) {
                AbstractAd.notifyBidLose(AdapterUtil.getAdAdapter(response.getPlatform()), response.getAdvBean(), LOSS_REASON_DROPPED);
            }
        }
    }

    private List<BidResponse> dropStale() {
        List<BidResponse> removed = new ArrayList<>();
        for (Iterator<BidResponse> it = queue.iterator(); it.hasNext(); ) {
            BidResponse response = it.next();
            if (!response.isAvailable()) {
                it.remove();
                removed.add(response);
            }
        }
        return removed;
    }

    private void notifyRemoved(List<BidResponse> removed, int count) {
        if (!removed.isEmpty() && removeListener != null) {
            removeListener.onRemove(removed, count);
        }
    }
}
