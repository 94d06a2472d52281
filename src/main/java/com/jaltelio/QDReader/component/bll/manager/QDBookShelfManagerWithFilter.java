/*
 * Extends the shelf builders with an exclusion list of book types, routing every single-book list
 * through filterBookList and filterBook. A book is dropped if it or its Type is null, if
 * isQDFilter is set and its type is not qd, audio or comic, or if its type matches any QDBookType
 * passed in filterType. The static methods here reuse the base names with an extra varargs
 * parameter. The three-argument getBookShelfBooksByDisplayType hides the base one and forwards
 * with no exclusions. Group entries and the groups-only view are not filtered.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class QDBookShelfManagerWithFilter extends QDBookShelfManager {

    /**
     * Each constant maps to the string compared, ignoring case, against BookItem.Type; ALL_QD's
     * string is "all", so in filterType it matches only books whose Type is "all".
     */
    public static enum QDBookType {
        TEXT("qd"),//文字书
        AUDIO("audio"),//有声
        COMIC("comic"),//漫画
        ALL_QD("all");//所有qd的书
        private String strType;

        private QDBookType(String strType) {
            this.strType = strType;
        }

        @Override
        public String toString() {
            return strType;
        }
    }

    /**
     * Unlike the base class's filter, audio books count as QD here.
     */
    public static boolean isQDBook(BookItem item) {
        return (null != item //判断非空
                && null != item.Type //判断非空
                && (item.Type.equalsIgnoreCase(QDBookType.TEXT.toString()) //判断文字书
                || item.Type.equalsIgnoreCase(QDBookType.AUDIO.toString()) //判断有声书
                || item.Type.equalsIgnoreCase(QDBookType.COMIC.toString())));//判断漫画
    }


    /**
     * 根据显示类型取得书架list
     *
     * @param categoryId  分类的id
     * @param displayType 显示类型，0 为书籍和分组一起显示
     * @param isQDFilter  是否过滤掉非qd的书
     */
    public static ArrayList<BookShelfItem> getBookShelfBooksByDisplayType(int categoryId, int displayType, boolean isQDFilter) {
        // An empty array means no extra types are excluded.
        return getBookShelfBooksByDisplayType(categoryId, displayType, isQDFilter, new QDBookType[]{});
    }

    /**
     * 根据显示类型取得书架list
     *
     * @param categoryId  分类的id
     * @param displayType 显示类型，0 为书籍和分组一起显示
     * @param isQDFilter  是否过滤掉非qd的书
     * @param filterType  需要过滤掉的书籍类型
     */
    public static ArrayList<BookShelfItem> getBookShelfBooksByDisplayType(int categoryId, int displayType, boolean isQDFilter, QDBookType... filterType) {

        ArrayList<BookShelfItem> bookObjects = null;
        // Both constants are -100, so this is one comparison in practice; displayType 0 keeps
        // groups as single entries.
        if (categoryId == CATEGORY_All_SHELF || categoryId == CATEGORY_ID_ROOT_SHELF) {
            if (displayType == 0) {
                bookObjects = getBookShelfAllBooks(categoryId, true, isQDFilter, filterType);
            } else {
                //根目录,显示分组信息
                bookObjects = getBookShelfCategoryList();
            }
        } else {
            bookObjects = getBookShelfSingleBooks(categoryId, isQDFilter, filterType);
        }

        return sortBookShelfBooks(bookObjects);
    }

    /**
     * 返回书架的书列表
     *
     * @param categoryId 分类的id
     * @param isQDFilter 是否过滤掉非qd的书
     * @param filterType 需要过滤掉的书籍类型
     */
    public static ArrayList<BookShelfItem> getBookShelfSingleBooks(int categoryId, boolean isQDFilter, QDBookType... filterType) {
        ArrayList<BookShelfItem> bookShelf = new ArrayList<BookShelfItem>();
        List<BookItem> bookItems = QDBookManager.getInstance().getBookShelf(categoryId);
        filterBookList(bookShelf, bookItems, isQDFilter, filterType);
        return bookShelf;
    }

    /**
     * 返回书架全部的书列表，包括书籍和分组
     *
     * @param categoryId      分类的id
     * @param popXiaoQianBook 是否按分组显示，否则把分组内的书展开
     * @param isQDFilter      是否过滤掉非qd的书
     * @param filterType      需要过滤掉的书籍类型
     */
    public static ArrayList<BookShelfItem> getBookShelfAllBooks(int categoryId, boolean popXiaoQianBook, boolean isQDFilter, QDBookType... filterType) {
        ArrayList<BookShelfItem> bookShelfItems = new ArrayList<BookShelfItem>();

        //添加顶层的单本书  分组外的书
        List<BookItem> bookItems = QDBookManager.getInstance().getBookShelf(categoryId);
        filterBookList(bookShelfItems, bookItems, isQDFilter, filterType);

        //添加分组
        List<CategoryItem> categoryItems = QDCategoryManager.getInstance().getCategoryList();
        int categoryCount = categoryItems == null ? 0 : categoryItems.size();
        for (int i = 0; i < categoryCount; i++) {
            CategoryItem categoryItem = categoryItems.get(i);
            if (categoryItem == null)
                continue;
            bookItems = QDBookManager.getInstance().getBookShelf(categoryItem.Id);
            if (bookItems != null && bookItems.size() > 0) {
                if (popXiaoQianBook) {
                    // Group entries carry all their books, so a group holding only excluded books
                    // still appears.
                    BookShelfItem bookShelfItem = new BookShelfItem(categoryItem, bookItems);
                    bookShelfItems.add(bookShelfItem);
                    sortGroupUpdateTime(bookShelfItem);
                } else {
                    filterBookList(bookShelfItems, bookItems, isQDFilter, filterType);
                }
            }
        }
        return bookShelfItems;
    }


    private static void filterBookList(ArrayList<BookShelfItem> bookShelfItems, List<BookItem> bookItems, boolean isQDFilter, QDBookType... filterType) {
        // The count is of books, not categories; a null list adds nothing, and kept books are
        // appended to the caller's list.
        int categoryCount = bookItems == null ? 0 : bookItems.size();
        for (int i = 0; i < categoryCount; i++) {
            BookItem item = bookItems.get(i);
            //添加过滤功能,true 过滤掉,false 不处理
            if (filterBook(item, isQDFilter, filterType)) continue;
            BookShelfItem bookItem = new BookShelfItem(item);
            bookItem.setIsFreeBook(QDBookManager.getInstance().isFreeBook(String.valueOf(item.QDBookId)));
            bookItem.setIsPreloadBook(QDBookManager.getInstance().isPreloadBook(String.valueOf(item.QDBookId)));
            bookShelfItems.add(bookItem);
        }
    }

    //true 过滤掉,false 不处理
    private static boolean filterBook(BookItem item, boolean isQDFilter, QDBookType... filterType) {
        // Here true means drop the book. The null checks come first so the later equalsIgnoreCase
        // calls never see a null Type. A null filterType, from a caller passing a null array,
        // excludes no extra types.
        boolean isQD = true;
        if (null == item || null == item.Type) {
            return isQD;
        } else if (isQDFilter && !isQDBook(item)) {
            return isQD;
        } else if (null != filterType) {
            //遍历--如果有是需要过滤的Type,
            for (QDBookType type : filterType) {
                // Example: Type "AUDIO" with isQDFilter true and filterType {AUDIO} passes the QD
                // check but matches here, so it is dropped; Type "txt" with isQDFilter false and
                // no exclusions is kept.
                if (item.Type.equalsIgnoreCase(type.toString())) {
                    return isQD;
                }
            }
        }
        return !isQD;
    }
}
