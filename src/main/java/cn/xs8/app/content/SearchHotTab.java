/*
 * Holds a list of tag-name Items, with the nested Model parameterising Base by this type.
 */
package cn.xs8.app.content;

import cn.xs8.app.api.model.Base;

import java.util.List;

public class SearchHotTab {
    public List<Item> tag_list;

    public static class Model extends Base<SearchHotTab> {
    }

    public static class Item {
        public String tag_name;
    }
}
