package com.ixlefen.ywlogin.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/** Accounts used before, one row each (the row layout is a TextView). */
public class AccountListAdapter extends ArrayAdapter<String> {
    public AccountListAdapter(Context context, int resource, String[] accounts) {
        super(context, resource, accounts);
    }
}
