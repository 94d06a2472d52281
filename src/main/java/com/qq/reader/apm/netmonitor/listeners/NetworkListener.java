/*
 * Callback through which each finished network call's issue reaches its listener.
 */
package com.qq.reader.apm.netmonitor.listeners;

import com.qq.reader.apm.netmonitor.hook.NetWorkCallIssue;

public interface NetworkListener {

    void onFinished(NetWorkCallIssue issue);

}
