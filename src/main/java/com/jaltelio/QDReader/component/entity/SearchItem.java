/*
 * Carries one row of search results, such as a book, author, book list, label, category, comic or
 * more-results entry, told apart by Type through the ITEM_TYPE and IETM_TYPE constants. Most rows
 * are filled field by field by callers. The BookItem constructor builds a bookshelf row with its
 * read-progress text.
 */
package com.jaltelio.QDReader.component.entity;

import java.text.DecimalFormat;
import java.util.List;

public class SearchItem
{

  public static final int CATEGORY_TYPE_MAIN = 0;
  public static final int CATEGORY_TYPE_SUB = 1;
  public static final int ITEM_TYPE_BOOKSHELF = 0;
  public static final int ITEM_TYPE_BOOK_ONLINE = 1;
  public static final int ITEM_TYPE_BOOKSTORE = 2;
  public static final int ITEM_TYPE_AUTHOR = 3;
  public static final int ITEM_TYPE_MORE = 4;
  public static final int ITEM_TYPE_BOOKSTORE_AUTHOR = 5;
  /**
   * Spelled IETM_ in these names; the values continue the same Type numbering as the ITEM_TYPE
   * constants.
   */
  public static final int IETM_TYPE_SATE = 6;
  public static final int IETM_TYPE_AUTOCOMPLETE_BOOKLIST = 7;
  public static final int IETM_TYPE_BOOKLIST = 8;
  public static final int IETM_TYPE_LABEL = 10;
  public static final int IETM_TYPE_CATEGORY = 11;
  public static final int ITEM_TYPE_MORE_RESULT = 12;
  /**
   * 命中书籍
   */
  public static final int ITEM_TYPE_HIT_BOOK = 13;
  /**
   * 命中分类
   */
  public static final int ITEM_TYPE_HIT_CATEGORY = 14;
  /**
   * 命中标签
   */
  public static final int ITEM_TYPE_HIT_LABEL = 15;
  /**
   * Values are distinct across all ITEM_TYPE and IETM_TYPE constants, so one switch on Type can
   * use them together.
   */
  public static final  int  ITEM_TYPE_AUTOCOMPLETE_COMIC=20;
  public static final int  ITEM_TYPE_COMIC=21;
  public String ActionUrl;
  public String AuthorBook;
  public List<BookItem> AuthorBooks;
  public String AuthorDesc;
  public String AuthorLevel;
  public String BookListAuthorIcon;
  public String BookListAuthorName;
  public String BookListDescription;
  public String BookListName;
  public String BookListTypeName;
  public String BookName;
  public String BookStatus;
  public String BookType;
  public String ComicName;
  public String CoverUrl;
  public String Description;
  public String ExtraTag;
  public String Intro;
  public String LastUpdateChapterName;
  public String LastVipUpdateChapterName;
  public String ParentCategoryName;
  public String Recommend;
  public String RecommendRate;
  /*标签中的书籍列表*/
  public List<SearchRecommendBookItem>TagRecommendsBooks;
  public List<Long> BookListCoverIds;
  public String ReadPercent;
  public String RealImageUrl;
  public String AuthorName;
  public long AuthorId;
  public long BookListAuthorId;
  public  int SectionCount;
  public long BookId;
  public long BookListId;
  public long WordsCount;
  public long CmId;
  public long LastChapterUpdateTime;
  public long LastUpdateSectionUpdateTime;
  public long LastVipChapterUpdateTime;
  public long BssReadTotal;
  public long BssRecomTotal;
  public int BJCategoryId;
  public int CategoryId;
  public int EnableBookUnitBuy;
  public int EnableBookUnitLease;
  public int ExactType;
  public int IsVip;
  public int LabelId;
  public int ParentBJCategoryId;
  public int ParentCategoryId;
  public int BookListBookCounts;
  public int BookListCollectCounts;
  public int BookListType;
  public long adid;
  public int Type;
  /*命中的分类名称*/
  public String CategoryName;
  /*命中的分类类型*/
  public int CategoryType;
  public String keyword;
  public String TagTitle;
  public String TagName;
  public String TagActionUrl;
  public  int TotalTagBooks;
  public String TagDesc;
  public  String AlgInfo;
  public String mMoreTxt;
  /**
   * 命中标签名称
   */
  public String LabelName;


  public SearchItem()
  {
  }

  //bookshelf
  public SearchItem(BookItem book)
  {
    // 0 equals ITEM_TYPE_BOOKSHELF.
    this.Type = 0;

    this.BookName = book.BookName;
    this.BookId = book.QDBookId;
    this.AuthorName = book.Author;
    this.BookType = book.Type;
    // Any progress above zero shows the read percentage; zero or less shows the "已在书架" text
    // instead.
    if (book.ReadPercent > 0.0F)
    {

      this.ReadPercent = ("已读" + fixStr(book.ReadPercent));
      return;
    }
    this.ReadPercent = "已在书架";
  }

  private static String fixStr(float percent)
  {
    // Expects a fraction, so 0.1234 becomes "12.34%". DecimalFormat follows the default locale, so
    // the decimal separator may be a comma.
    return new DecimalFormat("0.00").format(100.0F * percent) + "%";
  }


}
