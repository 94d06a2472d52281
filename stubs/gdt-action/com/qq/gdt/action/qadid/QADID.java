// Stand-in for the GDT action SDK (com.qq.gdt.action), which no registry serves. Ad service: the advertising id it
// would derive from the device is not made here, so it is empty.
package com.qq.gdt.action.qadid;

import android.content.Context;

public final class QADID {
    private QADID() {
    }

    public static String createQADID(Context context) {
        return "";
    }
}
