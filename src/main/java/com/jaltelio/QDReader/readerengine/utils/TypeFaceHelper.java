/*
 * Builds font ids by mapping four listed font file names to the type numbers 0, 1, 2 and 4, and
 * any other name to -1, then joining the caller's font id and that number with an underscore.
 */
package com.jaltelio.QDReader.readerengine.utils;

public class TypeFaceHelper {

    public static final int ID_SYSTEM = -1; //系统字体
    public static final int ID_HY = -3;

    public static class TypeFaceItem {
        public TypeFaceItem(int fontId, String fontFilename) {
            int typeId = -1;
            // Example: fontId 5 with the second listed file gives Id "5_2", and an unknown file
            // gives "5_-1"; fontFilename must not be null.
            if (fontFilename.equals("HYKaiT18030F.ttf")) {
                typeId = 1;
            } else if (fontFilename.equals("HYQiH_Light0718.ttf")) {
                typeId = 2;
            } else if (fontFilename.equals("HYShuSE18030Fv0.ttf")) {
                typeId = 0;
            } else if (fontFilename.equals("HYZhengY18030F.ttf")) {
                typeId = 4;
            } else {
                typeId = -1;
            }
            if (typeId == -1) {
                Id = "-1";
            }
            Id = fontId + "_" + typeId;
            this.mFontFileName = fontFilename;
        }
        public String Id;
        public String mFontFileName;
    }
}
