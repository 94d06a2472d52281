package com.ixlefen.ywlogin.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests complete email addresses for what has been typed: the part before "@" with each known
 * domain that starts with what follows the "@" (the row layout is a TextView).
 */
public class EmailAutoCompleteAdapter extends ArrayAdapter<String> {
    private final String[] mDomains;

    public EmailAutoCompleteAdapter(Context context, int resource, String[] domains) {
        super(context, resource, new ArrayList<String>());
        mDomains = domains == null ? new String[0] : domains;
    }

    public void setUsername(String text) {
        setNotifyOnChange(false);
        clear();
        addAll(suggestions(text, mDomains));
        notifyDataSetChanged();
    }

    static List<String> suggestions(String text, String[] domains) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        int at = text.indexOf('@');
        String name = at < 0 ? text : text.substring(0, at);
        String typedDomain = at < 0 ? "" : text.substring(at + 1);
        if (name.isEmpty()) {
            return out;
        }
        for (String domain : domains) {
            String bare = domain.startsWith("@") ? domain.substring(1) : domain;
            if (bare.startsWith(typedDomain)) {
                out.add(name + "@" + bare);
            }
        }
        return out;
    }
}
