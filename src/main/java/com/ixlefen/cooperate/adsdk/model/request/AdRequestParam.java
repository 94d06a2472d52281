package com.ixlefen.cooperate.adsdk.model.request;

import com.ixlefen.cooperate.adsdk.model.ProguardKeeper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One ad request of the host: the business ad position, the book it is shown in (if any), values
 * passed through to the ad network, and a uuid that tells this request's callbacks and timeouts
 * apart from every other one.
 */
public class AdRequestParam extends ProguardKeeper implements Serializable {
    private final String uuid;
    private final long adPosition;
    private String bookId;
    private Map<String, String> passThroughMap = new HashMap<>();

    public AdRequestParam(long adPosition) {
        this(UUID.randomUUID().toString(), adPosition, null);
    }

    public AdRequestParam(long adPosition, String bookId) {
        this(UUID.randomUUID().toString(), adPosition, bookId);
    }

    /** Rebuilds a request handed over from another process, keeping its uuid. */
    protected AdRequestParam(String uuid, long adPosition, String bookId) {
        this.uuid = uuid;
        this.adPosition = adPosition;
        this.bookId = bookId;
    }

    public String getUuid() {
        return uuid;
    }

    public long getAdPosition() {
        return adPosition;
    }

    public String getBookId() {
        return bookId;
    }

    /** Never null: an empty map until the host sets one. */
    public Map<String, String> getPassThroughMap() {
        return passThroughMap;
    }

    public void setPassThroughMap(Map<String, String> passThroughMap) {
        this.passThroughMap = passThroughMap == null ? new HashMap<String, String>() : passThroughMap;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{uuid=" + uuid + ", adPosition=" + adPosition + ", bookId=" + bookId + "}";
    }
}
