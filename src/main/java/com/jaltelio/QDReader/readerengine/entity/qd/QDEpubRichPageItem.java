/*
 * Wraps one ePub page as a rich page item, storing the QEPubPage given at construction or later
 * through setEpubPage.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import com.jaltelio.QDReader.framework.epubengine.kernel.QEPubPage;

/**
 * 描述:ePub章节的一页
 */
public class QDEpubRichPageItem extends QDRichPageItem {
    protected QEPubPage epubPage;

    public QDEpubRichPageItem(QEPubPage epubPage) {
        this.epubPage = epubPage;
    }

    public QEPubPage getEpubPage() {
        return this.epubPage;
    }

    public void setEpubPage(QEPubPage epubPage) {
        this.epubPage = epubPage;
    }
}
