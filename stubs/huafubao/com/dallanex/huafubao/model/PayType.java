// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid.
package com.dallanex.huafubao.model;

public enum PayType {
    /** Offer the vendor's payment app. */
    GET_APK
}
