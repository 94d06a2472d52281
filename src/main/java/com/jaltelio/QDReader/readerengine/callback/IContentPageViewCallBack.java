/*
 * Gives a content page view the engine's rich page items as a Vector.
 */
package com.jaltelio.QDReader.readerengine.callback;

import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;

import java.util.Vector;

public interface IContentPageViewCallBack extends IPageViewCallBack {
    Vector<QDRichPageItem> getPageItems();
}
