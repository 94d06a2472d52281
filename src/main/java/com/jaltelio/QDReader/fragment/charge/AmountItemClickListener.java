/*
 * Turns a tap in the amount list into the fragment's selection. It picks the current tab's amount
 * list, stores the index, product id and price in the fragment, then marks the row in the adapter.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;
import android.widget.AdapterView;
import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import java.util.List;

/** A tap on an amount selects it for the carrier shown: its product, its price and (China Telecom) its pay code. */
class AmountItemClickListener implements AdapterView.OnItemClickListener {
    private final ChargeMobilePayFragment fragment;

    AmountItemClickListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tab 0 reads yidongAmounts, tab 1 reads liantongAmounts, and any other tab reads
        // dianxinAmounts.
        List<ChargeAmount> amounts = fragment.selectedTab == 0 ? fragment.yidongAmounts
                : fragment.selectedTab == 1 ? fragment.liantongAmounts : fragment.dianxinAmounts;
        // A position past the list's end returns early and leaves the previous selection
        // untouched.
        if (position >= amounts.size()) {
            return;
        }
        ChargeAmount amount = amounts.get(position);
        fragment.selectedIndex = position;
        fragment.selectedProductId = amount.productId;
        if (fragment.selectedTab == 2) {
            // Prices are stored in hundredths, so a telecomMoney of 1000 gives 10.0; tab 2 also
            // keeps that row's pay code.
            fragment.selectedAmount = amount.telecomMoney / 100.0;
            fragment.dianxinCode = amount.payCode;
        } else {
            // Tabs other than 2 use money instead, for example 600 gives 6.0.
            fragment.selectedAmount = amount.money / 100.0;
        }
        fragment.amountAdapter.setSelectedPosition(position);
    }
}
