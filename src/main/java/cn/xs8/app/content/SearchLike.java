/*
 * Holds a list of Items, each of which keeps a book's bid, author, title and short intro as public
 * Strings; the nested Modle parameterises Base by this type.
 */
package cn.xs8.app.content;

import cn.xs8.app.api.model.Base;

import java.util.List;

public class SearchLike {
    public List<Item> list;

    public static class Modle extends Base<SearchLike> {
    }

    public static class Item {
        public String bid;
        public String author;
        public String title;
        public String intro_short;
    }
}
