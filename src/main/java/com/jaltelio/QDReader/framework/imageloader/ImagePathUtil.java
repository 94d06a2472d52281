/*
 * Builds cover-image URLs by formatting a book id and a pixel size into fixed templates; book
 * covers take a size chosen from the screen width, while audio and comic covers use 300 or a size
 * the caller gives.
 */
package com.jaltelio.QDReader.framework.imageloader;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

public class ImagePathUtil {

    /**
     * Template arguments are positional: %1$d takes the book id and %2$d takes the size.
     */
    public static final String BOOK_COVER_URL = "http://bookcover.example/img/349573/%1$d/%2$d";

    public static final String AUDIO_COVER_URL = "http://bookcover.example/img/349573/a_%1$d/%2$d";

    public static final String AUDIO_SQUARE_COVER_URL = "http://bookcover.example/img/349573/s_%1$d/%2$d";

    public static final String COMIC_COVER_URL = "http://bookcover.example/img/349573/m_%1$d/%2$d";

    public static String getCoverUrl(long bookid) {
        int coverSize = getBookCoverImageSize();
        return String.format(BOOK_COVER_URL, bookid, coverSize);
    }

    public static String getAudioUrl(long bookid) {
        int coverSize = 300;
        return String.format(AUDIO_SQUARE_COVER_URL, bookid, coverSize);
    }

    public static String getAudioUrl(long bookid, int coverSize) {
        return String.format(AUDIO_SQUARE_COVER_URL, bookid, coverSize);
    }

    public static String getAudioSquareCoverUrl(long bookid) {
        int coverSize = 300;
        return String.format(AUDIO_SQUARE_COVER_URL, bookid, coverSize);
    }

    public static String getComicUrl(long bookid) {
        int coverSize = 300;
        return String.format(COMIC_COVER_URL, bookid, coverSize);
    }

    /**
     * Splits the screen width into three columns and snaps the column width up to 90, 150 or 180:
     * a 1080 px screen gives 360, hence 180; a 240 px screen gives 80, hence 90.
     */
    private static int getBookCoverImageSize() {
        int screenWidthPx = ApplicationContext.getInstance().getResources().getDisplayMetrics().widthPixels;
        int columnWidth = screenWidthPx / 3;
        int coverSize = 0;
        if (columnWidth <= 90)
            coverSize = 90;
        else if (columnWidth > 90 && columnWidth <= 150)
            coverSize = 150;
        else
            coverSize = 180;
        return coverSize;
    }
}
