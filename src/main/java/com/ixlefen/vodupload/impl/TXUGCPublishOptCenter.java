package com.ixlefen.vodupload.impl;

import java.util.List;

/**
 * Stand-in for the upload optimisation centre of the cloud video client, which pre-resolves the
 * upload hosts through the cloud's HTTP DNS. That service is not available here: query gives no
 * addresses, so HttpDNS falls back to the system resolver.
 */
public class TXUGCPublishOptCenter {
    private static final TXUGCPublishOptCenter INSTANCE = new TXUGCPublishOptCenter();

    private String signature;

    public static TXUGCPublishOptCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the signature for the next refresh.
     */
    public synchronized void prepareUpload(String signature) {
        this.signature = signature;
    }

    public synchronized void reFresh() {
        if (signature != null) {
            prepareUpload(signature);
        }
    }

    public List<String> query(String hostname) {
        return null;
    }
}
