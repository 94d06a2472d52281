package com.jaltelio.QDReader.components.entity;

/**
 * An entry of the file browser. type: 0 the way up, 1 a folder, 2 a .txt, 3 a .umd, 4 an .epub
 * file; size is in KB ("1.5k"); location is where a scan found the file.
 */
public class FileItem {
    public int type;
    public String name;
    public String path;
    public String size;
    public String location;
}
