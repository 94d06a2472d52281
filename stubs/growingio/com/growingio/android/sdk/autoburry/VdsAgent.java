// Stand-in for the GrowingIO SDK (com.growingio.android.sdk.autoburry), which no registry serves: the older
// package of the same static hooks, which com.growingio.android.sdk.agent.VdsAgent accepts and drops.
package com.growingio.android.sdk.autoburry;

public final class VdsAgent extends com.growingio.android.sdk.agent.VdsAgent {

    private VdsAgent() {
    }
}
