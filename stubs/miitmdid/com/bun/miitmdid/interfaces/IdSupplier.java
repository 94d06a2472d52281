// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves. Device service: no id provider is
// present, so ids are not supported.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
