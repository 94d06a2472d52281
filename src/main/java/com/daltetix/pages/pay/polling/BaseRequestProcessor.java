/*
 * Base for one status query whose outcome goes to the given callback.
 */
package com.daltetix.pages.pay.polling;

public abstract class BaseRequestProcessor {

    public abstract void request(RequestCallback callback);

}
