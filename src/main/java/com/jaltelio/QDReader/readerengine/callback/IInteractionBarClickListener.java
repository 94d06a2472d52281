/*
 * Reports a click on the interaction bar, passing its URL along.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface IInteractionBarClickListener {
    void onInteractionBarClick(String url);
}
