package com.jaltelio.QDReader.readerengine.callback;

/**
 * Common type of the callbacks that the engine hands to a page view; the page type decides which
 * sub-interface (buy, error, content) is handed in.
 */
public interface IPageViewCallBack {
}
