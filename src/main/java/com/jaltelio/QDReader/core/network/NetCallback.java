package com.jaltelio.QDReader.core.network;

import com.jaltelio.QDReader.core.network.traceroute.QDTraceroute;

/** A network check's callback: told what a ping reported and which hops a trace went through. */
public interface NetCallback extends QDPing.CallBack, QDTraceroute.CallBack {
}
