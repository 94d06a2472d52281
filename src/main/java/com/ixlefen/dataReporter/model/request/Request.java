/*
 * Base type for report tasks: each is a Runnable that is also Comparable, with ordering left to
 * subclasses.
 */
package com.ixlefen.dataReporter.model.request;

public abstract class Request implements Comparable, Runnable {
}
