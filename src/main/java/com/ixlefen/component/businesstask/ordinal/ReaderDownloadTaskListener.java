/*
 * Callbacks for a download task: onStart when it begins, and onDone with whether it succeeded.
 */
package com.ixlefen.component.businesstask.ordinal;

public interface ReaderDownloadTaskListener {

    void onDone(boolean suc);

    void onStart();

}
