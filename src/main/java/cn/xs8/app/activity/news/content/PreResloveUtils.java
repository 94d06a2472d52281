/*
 * Offers one instance hook, preDownload, which takes a Book_Cover_Info; its body is empty.
 */
package cn.xs8.app.activity.news.content;

import cn.xs8.app.content.Book_Cover_Info;

public class PreResloveUtils {
    public  void preDownload(Book_Cover_Info coverInof){
    }
}
