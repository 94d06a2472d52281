/*
 * Builds the lists of BookShelfItem shown on the bookshelf from the books QDBookManager returns
 * per category and the groups QDCategoryManager lists. Single books are wrapped with free and
 * preload flags. Non-empty categories become group entries whose update time sortGroupUpdateTime
 * sets from their books. getBookShelfBooksByDisplayType picks which list to build from the
 * category ID and display type, and every list it returns is ordered by QDBookManager's sort. When
 * isQDFilter is set, only books whose Type is "qd" or "comic", ignoring case, are kept.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class QDBookShelfManager {

    /**
     * Both constants are -100, so a check against either one also matches the other.
     */
    public static final int CATEGORY_All_SHELF = -100;
    public static final int CATEGORY_ID_ROOT_SHELF = -100;

    /**
     * 返回书架的书列表
     *
     * @param categoryId 分类的id
     * @param isQDFilter 是否过滤掉txt和epub书
     */
    public static ArrayList<BookShelfItem> getBookShelfSingleBooks(int categoryId, boolean isQDFilter) {
        ArrayList<BookShelfItem> bookShelf = new ArrayList<BookShelfItem>();
        List<BookItem> bookItems = QDBookManager.getInstance().getBookShelf(categoryId);
        for (int i = 0; i < bookItems.size(); i++) {
            BookItem item = bookItems.get(i);
            if (isQDFilter) {
                // Type is compared ignoring case, and every other type is left out when filtering.
                if (item.Type.equalsIgnoreCase("qd") || item.Type.equalsIgnoreCase("comic")) {
                    BookShelfItem bookItem = new BookShelfItem(item);
                    // The free and preload flags are looked up by the book's QD ID as a string.
                    bookItem.setIsFreeBook(QDBookManager.getInstance().isFreeBook(String.valueOf(item.QDBookId)));
                    bookItem.setIsPreloadBook(QDBookManager.getInstance().isPreloadBook(String.valueOf(item.QDBookId)));
                    bookShelf.add(bookItem);
                }
            } else {
                BookShelfItem bookItem = new BookShelfItem(item);
                bookItem.setIsFreeBook(QDBookManager.getInstance().isFreeBook(String.valueOf(item.QDBookId)));
                bookItem.setIsPreloadBook(QDBookManager.getInstance().isPreloadBook(String.valueOf(item.QDBookId)));
                bookShelf.add(bookItem);
            }
        }
        return bookShelf;
    }

    /**
     * 返回书架全部的书列表，包括书籍和分组
     *
     * @param categoryId 分类的id
     * @param isQDFilter 是否过滤掉txt和epub书
     */
    public static ArrayList<BookShelfItem> getBookShelfAllBooksAndCategories(int categoryId, boolean isQDFilter) {
        // Groups are kept as single entries rather than expanded.
        return getBookShelfAllBooks(categoryId, true, isQDFilter);
    }

    /**
     * 返回书架全部的书列表，包括书籍和分组
     *
     * @param categoryId      分类的id
     * @param popXiaoQianBook 是否按分组显示，否则把分组内的书展开
     * @param isQDFilter      是否过滤掉txt和epub书
     */
    public static ArrayList<BookShelfItem> getBookShelfAllBooks(int categoryId, boolean popXiaoQianBook, boolean isQDFilter) {
        ArrayList<BookShelfItem> bookShelfItems = new ArrayList<BookShelfItem>();
        // Books directly under categoryId come first, followed by group entries or expanded group
        // books in category-list order; the final order is set later by sorting.
        List<BookItem> bookItems = QDBookManager.getInstance().getBookShelf(categoryId);
        //添加顶层的单本书
        for (int i = 0; i < bookItems.size(); i++) {
            BookItem item = bookItems.get(i);
            if (isQDFilter) {
                if (item.Type.equalsIgnoreCase("qd") || item.Type.equalsIgnoreCase("comic")) {
                    BookShelfItem bookItem = new BookShelfItem(item);
                    bookItem.setIsFreeBook(QDBookManager.getInstance().isFreeBook(String.valueOf(item.QDBookId)));
                    bookItem.setIsPreloadBook(QDBookManager.getInstance().isPreloadBook(String.valueOf(item.QDBookId)));
                    bookShelfItems.add(bookItem);
                }
            } else {
                BookShelfItem bookItem = new BookShelfItem(item);
                bookItem.setIsFreeBook(QDBookManager.getInstance().isFreeBook(String.valueOf(item.QDBookId)));
                bookItem.setIsPreloadBook(QDBookManager.getInstance().isPreloadBook(String.valueOf(item.QDBookId)));
                bookShelfItems.add(bookItem);
            }
        }

        //添加分组
        List<CategoryItem> categoryItems = QDCategoryManager.getInstance().getCategoryList();
        // A null category list is treated as having no categories.
        int categoryCount = categoryItems == null ? 0 : categoryItems.size();
        for (int i = 0; i < categoryCount; i++) {

            CategoryItem categoryItem = categoryItems.get(i);
            if (categoryItem == null)
                continue;
            bookItems = QDBookManager.getInstance().getBookShelf(categoryItem.Id);
            // Empty categories add nothing, neither a group entry nor books.
            if (bookItems != null && bookItems.size() > 0) {
                if (popXiaoQianBook) {
                    // With popXiaoQianBook set, the whole group becomes one entry and its books
                    // are not filtered by type.
                    BookShelfItem bookShelfItem = new BookShelfItem(categoryItem, bookItems);
                    bookShelfItems.add(bookShelfItem);
                    sortGroupUpdateTime(bookShelfItem);
                } else {
                    //展开分组内的书
                    for (int j = 0; j < bookItems.size(); j++) {
                        BookItem item = bookItems.get(j);
                        // Null books are skipped; a book is kept when no filtering is asked for or
                        // when its type is qd or comic.
                        if (item != null && (!isQDFilter || item.Type.equalsIgnoreCase("qd") || item.Type.equalsIgnoreCase("comic"))) {
                            BookShelfItem bookItem = new BookShelfItem(item);
                            bookItem.setIsFreeBook(QDBookManager.getInstance().isFreeBook(String.valueOf(item.QDBookId)));
                            bookItem.setIsPreloadBook(QDBookManager.getInstance().isPreloadBook(String.valueOf(item.QDBookId)));
                            bookShelfItems.add(bookItem);
                        }
                    }
                }
            }
        }

        return bookShelfItems;

    }

    /**
     * 根据显示类型取得书架list
     *
     * @param categoryId  分类的id
     * @param displayType 显示类型，0 为书籍和分组一起显示
     * @param isQDFilter  是否过滤掉txt和epub书
     */
    public static ArrayList<BookShelfItem> getBookShelfBooksByDisplayType(int categoryId, int displayType, boolean isQDFilter) {

        ArrayList<BookShelfItem> bookObjects = null;
        // Only the root shelf looks at displayType. A value of 0 gives ungrouped books plus
        // groups, and any other value gives just the groups, leaving isQDFilter unused. Any other
        // category gives that category's books.
        if (categoryId == CATEGORY_ID_ROOT_SHELF) {

            if (displayType == 0) {
                bookObjects = getBookShelfAllBooksAndCategories(categoryId, isQDFilter);
            } else {
                bookObjects = getBookShelfCategoryList();
            }
        } else {
            bookObjects = getBookShelfSingleBooks(categoryId,isQDFilter);
        }

        return sortBookShelfBooks(bookObjects);
    }

    /**
     * 根据分组id得到分组里排序后的书籍
     *
     * @param categoryId 分类的id
     */
    public static ArrayList<BookShelfItem> getGroupBooksByCategoryId(int categoryId) {
        // No type filter is applied to a group's books.
        ArrayList<BookShelfItem> bookObjects = getBookShelfSingleBooks(categoryId, false);
        return sortBookShelfBooks(bookObjects);
    }

    /**
     * 返回分类和它对应的book
     */
    public static ArrayList<BookShelfItem> getBookShelfCategoryList() {
        ArrayList<BookShelfItem> bookShelf = new ArrayList<BookShelfItem>();
        List<CategoryItem> categoryItems = QDCategoryManager.getInstance().getCategoryList();
        for (int i = 0; i < categoryItems.size(); i++) {
            CategoryItem categoryItem = categoryItems.get(i);
            List<BookItem> bookItems = QDBookManager.getInstance().getBookShelf(categoryItem.Id);
            // Only categories holding at least one book produce an entry.
            if (bookItems.size() > 0) {
                BookShelfItem bookShelfItem = new BookShelfItem(categoryItem, bookItems);
                bookShelf.add(bookShelfItem);
                sortGroupUpdateTime(bookShelfItem);
            }
        }
        return bookShelf;
    }

    /**
     * 取分组内有未读更新的书中最新的章节时间作为分组的更新时间，没有则为0
     */
    protected static void sortGroupUpdateTime(BookShelfItem item) {
        if (item.getBookItems() == null || item.getBookItems().size() == 0) {
            return;
        }

        // The seed is the first book's LastChapterTime, or 0 if that book has been read up to it;
        // the loop then raises it to any later unread time. Example: books (chapter 100, read 150)
        // then (chapter 80, read 50) seed 0, the loop skips the first since 100 is not after 150,
        // then takes 80 because 80 > 0 and 80 > 50.
        long lastUpdateTime = 0;
        lastUpdateTime = item.getBookItems().get(0).LastChapterTime;
        if (item.getBookItems().get(0).LastReadTime >= item.getBookItems().get(0).LastChapterTime)
            lastUpdateTime = 0;
        for (int i = 0; i < item.getBookItems().size(); i++) {
            if (item.getBookItems().get(i).LastChapterTime > lastUpdateTime
                    && item.getBookItems().get(i).LastChapterTime > item.getBookItems().get(i).LastReadTime) {
                lastUpdateTime = item.getBookItems().get(i).LastChapterTime;
            }
        }
        item.setLastUpdateTime(lastUpdateTime);

    }

    public static ArrayList<BookShelfItem> sortBookShelfBooks(ArrayList<BookShelfItem> bookObjects) {
        // The list passed in is returned as is, so its ordering comes only from QDBookManager
        // changing it in place.
        QDBookManager.getInstance().sortBookShelfBooks(bookObjects);
        return bookObjects;
    }

    /**
     * 取得分组内的所有bookid
     */
    public static long[] getGroupBookIds(int categoryId) {
        ArrayList<Long> bookIds = new ArrayList<Long>();
        // IDs of every book in the category, with no type filter and in the order getBookShelf
        // gives, since no sort is applied.
        ArrayList<BookShelfItem> sItems = getBookShelfSingleBooks(categoryId, false);
        for (BookShelfItem sItem : sItems) {
            bookIds.add(sItem.getBookItem().QDBookId);
        }
        return arrayListToIntArray(bookIds);
    }

    private static long[] arrayListToIntArray(ArrayList<Long> intList) {
        // Unboxes each Long into a primitive array of the same length.
        long[] intArray = new long[intList.size()];
        for (int i = 0; i < intList.size(); ++i) {
            intArray[i] = intList.get(i);
        }
        return intArray;
    }

}
