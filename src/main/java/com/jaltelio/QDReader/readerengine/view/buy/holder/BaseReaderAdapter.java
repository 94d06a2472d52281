/*
 * Base for binders that fill a view holder V from a bean T.
 */
package com.jaltelio.QDReader.readerengine.view.buy.holder;

public abstract class BaseReaderAdapter<T, V> {
    public abstract void convert(V holder, T bean);
}
