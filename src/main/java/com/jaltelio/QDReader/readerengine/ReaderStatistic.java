/*
 * Static hooks for reader events such as colour, font, spacing and typeface changes, menu taps,
 * buying, charging and skip exposure. Most take the book and chapter ids in view, plus the event
 * detail where there is one. Every body is empty, so a call has no side effect and returns at
 * once, and callers may invoke these from any point in the reader without ordering concerns.
 */
package com.jaltelio.QDReader.readerengine;

public class ReaderStatistic {

    public static void statisticReaderBackgroundColor(String bookId, String chapterId, String colorValue) {

    }

    /**
     * The font-size detail is passed as an int, the only numeric parameter in this class.
     */
    public static void statisticReaderFontSize(String bookId, String chapterId, int from) {

    }

    public static void statisticReaderDirectory(String bookId, String chapterId) {

    }

    /**
     * Takes a single id and no chapter, unlike its neighbours.
     */
    public static void statisticReaderReport(String id) {

    }

    public static void statisticReaderDownload(String bookId, String chapterId) {

    }

    public static void statisticReaderProcess(String bookId, String chapterId) {

    }

    /**
     * The second argument is a book-name extra string, not a chapter id.
     */
    public static void statisticReaderBack(String bookId, String originBookNameExtra) {

    }

    public static void statisticReaderShowMenu(String bookId, String chapterId) {

    }

    /**
     * Here and in the four methods that follow, the event detail comes first and the book id
     * second, the reverse of the other methods; since all three are Strings, swapped arguments
     * still compile.
     */
    public static void statisticReaderSwitchLight(String from, String bookId, String currentChapterId) {

    }

    public static void statisticReaderFlipStyle(String text, String bookId, String chapterId) {

    }

    public static void statisticReaderSpacing(String from, String bookId, String currentChapterId) {

    }

    public static void statisticReaderTypeFaceChange(String typeFace, String bookId, String chapterId) {

    }

    public static void statisticReaderSimplifyOrTraditional(String finalFrom, String bookId, String chapterId) {
    }

    public static void statisticReaderMoreSetting(String bookId, String currentChapterId) {

    }

    public static void statisticReaderChapterCommentFromLastPage(String bookId, String currentChapterId) {

    }

    public static void statisticReaderChapterCommentClick(String bookId, String currentChapterId) {

    }

    public static void statisticReaderMenuMore(String bookId) {

    }

    public static void statisticReaderMenuChapterComment(String bookId, String currentChapterId) {

    }

    public static void statisticReaderMenuAddBookShelf(String bookId, String currentChapterId) {

    }

    public static void statisticReaderMenuBookDetail(String bookId) {

    }

    /**
     * Toggle events here, in statisticReaderMenuUpdateNotice and in statisticAutoBuyChange pass
     * the switch state as a trailing boolean.
     */
    public static void statisticReaderMenuAutoBuyChange(String bookId, String currentChapterId, boolean isAutoBuy) {

    }

    public static void statisticReaderMenuUpdateNotice(String bookId, String currentChapterId, boolean isOpen) {

    }

    public static void statisticBuyStart(String bookId, String chapterId) {
    }

    public static void statisticBuySuccess(String bookId, String chapterId) {

    }

    public static void statisticCharge(String bookId, String chapterId) {

    }

    public static void statisticReaderSkipExposure(String bookId, String chapterId) {

    }

    public static void statisticReaderSkipClick(String bookId, String chapterId) {

    }

    public static void statisticAutoBuyChange(String bookId, String chapterId, boolean isOn) {

    }

    /**
     * The only method with no parameters, so no book or chapter goes with this event.
     */
    public static void statisticCopyRightExposure() {

    }
}
