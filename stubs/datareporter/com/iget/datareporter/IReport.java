// Stand-in for the iget DataReporter (com.iget.datareporter), which no registry serves and whose native file queue
// cannot load here: the uploader that a reporter hands its batches to.
package com.iget.datareporter;

public interface IReport {
    /** Uploads one batch; the uploader answers with uploadSucess(key) or uploadFailed(key). */
    void upload(long key, byte[][] data);
}
