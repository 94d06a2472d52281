// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid. Which dialogs the pay page shows.
package com.dallanex.huafubao.ui;

enum ViewState {
    PROGRESS,
    ALERT,
    NONE
}
