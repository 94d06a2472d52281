/*
 * Abstract contract for bookshelf operations a host implements. isInBookshelf and
 * cancelSubscribedBooks identify albums by long ids, but selectCoupon takes a String id.
 */
package com.ixlefen.reactnative.bridge.inject;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;

public abstract class IBookPlugin {

    public abstract boolean isInBookshelf(long albumId);

    public abstract void addToBookshelf(ReadableMap userType, Promise promise);

    public abstract void getSubscribedBook(Promise promise);

    public abstract void cancelSubscribedBooks(ArrayList<Long> albumIds, Promise promise);

    public abstract void selectCoupon(String albumId, String recordId, String label);
}
