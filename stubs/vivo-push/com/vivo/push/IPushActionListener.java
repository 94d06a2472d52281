// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves. Push service: it is not available here,
// so turning push on reports a failure state.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
