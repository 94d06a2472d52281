package com.jaltelio.QDReader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.FileItem;

import java.io.File;

/** A tap on a row of the file browser: goes up, opens the folder, or puts the book file on the shelf. */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    private final FileBrowserActivity activity;

    FileItemClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = activity.adapter.getItem(position);
        if (item.type == 0) {
            activity.navigateToParent();
        } else if (item.type == 1) {
            activity.currentDir = new File(item.path);
            FileBrowserActivity.callShowFiles(activity, activity.currentDir.listFiles());
        } else {
            activity.addLocalBook(item.path, (TextView) view.findViewById(R.id.fileAdd), item.type);
        }
    }
}
