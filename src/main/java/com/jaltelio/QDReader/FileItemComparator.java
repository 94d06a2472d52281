package com.jaltelio.QDReader;

import com.jaltelio.QDReader.components.entity.FileItem;

import java.util.Comparator;

/** The order of the file browser's rows: the way up, then folders, then book files, each by name. */
class FileItemComparator implements Comparator<FileItem> {
    private final FileBrowserActivity activity;

    FileItemComparator(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(FileItem a, FileItem b) {
        int kindA = Math.min(a.type, 2);
        int kindB = Math.min(b.type, 2);
        if (kindA != kindB) {
            return kindA - kindB;
        }
        return a.name.compareToIgnoreCase(b.name);
    }
}
