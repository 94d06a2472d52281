package com.jaltelio.QDReader.core.network.trace;

/** One hop of a traceroute: its distance (TTL), the address that answered (null for none) and the time. */
public class TraceHop {
    public final int ttl;
    public final String address;
    public final float timeMs;

    public TraceHop(int ttl, String address, float timeMs) {
        this.ttl = ttl;
        this.address = address;
        this.timeMs = timeMs;
    }

    /** Such as "10.0.0.1  3.2ms", or "*" for a hop that didn't answer. */
    @Override
    public String toString() {
        return address == null ? "*" : address + "  " + timeMs + "ms";
    }
}
