package com.jaltelio.QDReader;

import android.os.Handler;
import android.os.Message;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.FileItem;

/**
 * What a scan of FileBrowserActivity posts: 624 is the folder being entered (shown as the path),
 * 622 a book file found (added to the list).
 */
class FileScanHandlerCallback implements Handler.Callback {
    private final FileBrowserActivity activity;

    FileScanHandlerCallback(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 624) {
            activity.pathView.setText(FileBrowserActivity.callGetStringRes(activity, R.string.lujing_maohao) + msg.obj);
            return true;
        }
        if (msg.what == 622) {
            activity.fileItems.add((FileItem) msg.obj);
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }
}
