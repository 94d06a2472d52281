/*
 * Pairs a display title with a Handler whose onClick receives a DebugItem.
 */
package com.daltetix.pages.debug.item;

public class DebugItem {
    public interface Handler{
        void onClick(DebugItem debugItem);
    }

    public String mTitle;
    public Handler mHandler;

    public DebugItem(String title, Handler handler) {
        mTitle = title;
        mHandler = handler;
    }
}
