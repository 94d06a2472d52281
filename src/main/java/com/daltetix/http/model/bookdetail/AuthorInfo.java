/*
 * Author section of BookDetailBean: profile fields, counts and a list of the author's books.
 */
package com.daltetix.http.model.bookdetail;

import java.util.List;

public class AuthorInfo {

   public String avatar;
   public String intro;
   public String authorName;
   public long authorId;
   public String authorGuid;
   public int fans;
   /**
    * total is stored apart from items, and nothing here keeps it equal to items.size().
    */
   public int total;
   public List<AuthorBookItem> items;

    public static class AuthorBookItem {
       public long bookId;
       public String bookName;
    }
}
