// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves. Device service: no id provider is
// present, so ids are not supported. Told whether ids are supported and by whom.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
