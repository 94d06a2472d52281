/*
 * One-method contract for starting payment, where the int gives the source of the request.
 */
package com.jaltelio.QDReader.readerengine.ads;

public interface IPayChannelPresenter<T> {
    void goToPay(int from);
}
