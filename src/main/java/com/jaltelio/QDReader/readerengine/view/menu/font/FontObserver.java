/*
 * Callback that receives the FontFileModel whose status, progress or message has just changed.
 */
package com.jaltelio.QDReader.readerengine.view.menu.font;

public interface FontObserver {
    void onChangeFont(FontFileManager.FontFileModel model);
}
