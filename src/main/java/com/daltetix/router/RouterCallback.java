package com.daltetix.router;

/**
 * onNext passes the request to the next interceptor or handler; onComplete ends routing with a
 * result code (200 done, 301 route again, 404 not found, anything else an error).
 */
public interface RouterCallback {
    void onNext();

    void onComplete(int result);
}
