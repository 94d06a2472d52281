/*
 * Callbacks for a listener on a ReaderNetListenerTask: one reports a connection exception, the
 * other passes received data with a long total.
 */
package com.ixlefen.component.task.ordinal;

import java.io.InputStream;

public interface ReaderNetTaskListener {

	public void onConnectionError(ReaderNetListenerTask downloadTask,
			Exception e);

	public void onConnectionRecieveData(ReaderNetListenerTask downloadTask,
			InputStream downloadedInputStream, long downloadedTotal);

}
