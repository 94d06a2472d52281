/*
 * Book-level download listener type that BookDownloader stores and notifies per book id.
 */
package com.belveren.download;

import com.belveren.download2.DownloadListener;

public abstract class BookDownloadListener implements DownloadListener {
}
