/*
 * Abstract DownloadListener base type that BookDownloader registers per book id.
 */
package com.daltetix.pages.chapterdownload;

public abstract class BookDownloadListener implements DownloadListener {
}
