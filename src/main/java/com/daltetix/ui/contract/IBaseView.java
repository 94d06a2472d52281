/*
 * View side of a view–presenter pair, accepting a presenter of type T.
 */
package com.daltetix.ui.contract;

public interface IBaseView<T> {

    void setPresenter(T presenter);
}
