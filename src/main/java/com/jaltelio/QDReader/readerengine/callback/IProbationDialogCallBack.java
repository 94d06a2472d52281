/*
 * Reports the user's choice in the probation dialog: agree or refuse.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface IProbationDialogCallBack {
    void onAgree();

    void onRefuse();
}
