/*
 * Callbacks for a download: onStart when it begins, onDone with its success flag.
 */
package com.ixlefen.cooperate.adsdk.async.task.listener;

public interface AdDownloadListener {
    void onStart();

    void onDone(boolean success);
}
