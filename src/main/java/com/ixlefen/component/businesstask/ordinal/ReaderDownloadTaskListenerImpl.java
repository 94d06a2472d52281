/*
 * Listener base with an empty onStart, so subclasses only need to implement onDone.
 */
package com.ixlefen.component.businesstask.ordinal;

public abstract class ReaderDownloadTaskListenerImpl implements ReaderDownloadTaskListener  {
	@Override
    public void onStart() {

    }

}
