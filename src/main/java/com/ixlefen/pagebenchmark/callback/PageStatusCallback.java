/*
 * Lets a caller ask for a page's current benchmark status.
 */
package com.ixlefen.pagebenchmark.callback;

import com.ixlefen.pagebenchmark.status.YWPageBenchmarkStatus;

public interface PageStatusCallback {

    YWPageBenchmarkStatus getPageStatus();

}
