/*
 * Defines the string keys that name fields in tracker reports. Each key is a public static final
 * String, so callers can use a constant instead of typing the literal. There are no methods and no
 * state, and no two constants share a value.
 */
package com.jaltelio.QDReader.component.report;

public class CmfuTrackerKey
{
  /**
   * The constants are kept in ASCII order of their names, which is why UINAME comes after the
   * whole STRING_ group. Insert new keys in that same order so a duplicate is easy to spot.
   */
  public static final String CMFUTRACKER_KEY_ABDM = "abdm";
  public static final String CMFUTRACKER_KEY_ABTEST = "abtest";
  public static final String CMFUTRACKER_KEY_COL = "col";
  public static final String CMFUTRACKER_KEY_DID = "did";
  public static final String CMFUTRACKER_KEY_DT = "dt";
  public static final String CMFUTRACKER_KEY_PDID = "pdid";
  public static final String CMFUTRACKER_KEY_PDT = "pdt";
  /**
   * A value drops the STRING_ part of the name and can differ from the rest of it too. Here AD_ID
   * becomes "adid", with no underscore.
   */
  public static final String CMFUTRACKER_KEY_STRING_AD_ID = "adid";
  /**
   * AD_URL sends the bare key "url", while STRING_URL further down sends "cli_url". The two names
   * look alike but give different keys.
   */
  public static final String CMFUTRACKER_KEY_STRING_AD_URL = "url";
  public static final String CMFUTRACKER_KEY_STRING_ALGR_ID = "algr_id";
  public static final String CMFUTRACKER_KEY_STRING_AUTHORID = "authorid";
  public static final String CMFUTRACKER_KEY_STRING_BACK_COLOR = "back_color";
  public static final String CMFUTRACKER_KEY_STRING_BOOKLIST_ID = "booklistid";
  public static final String CMFUTRACKER_KEY_STRING_BOOKTYPE = "booktype";
  public static final String CMFUTRACKER_KEY_STRING_BOOK_ID = "bookid";
  public static final String CMFUTRACKER_KEY_STRING_BRAND = "brand";
  public static final String CMFUTRACKER_KEY_STRING_CARD_ID = "cardid";
  public static final String CMFUTRACKER_KEY_STRING_CATEGORY = "category";
  public static final String CMFUTRACKER_KEY_STRING_CATEGORY1 = "category1";
  public static final String CMFUTRACKER_KEY_STRING_CBID = "cbid";
  /**
   * The chapter key goes out as "ccid", not "chapterid". Read the value, not the constant name,
   * when matching keys on the receiving side.
   */
  public static final String CMFUTRACKER_KEY_STRING_CHAPTER_ID = "ccid";
  public static final String CMFUTRACKER_KEY_STRING_CLIENT_IP = "clientip";
  public static final String CMFUTRACKER_KEY_STRING_COMMENT_ID = "commentid";
  public static final String CMFUTRACKER_KEY_STRING_CREATIVE_ID = "creativeid";
  public static final String CMFUTRACKER_KEY_STRING_DAY_NIGHT_MODE = "day_night_mode";
  public static final String CMFUTRACKER_KEY_STRING_DIS = "dis";
  public static final String CMFUTRACKER_KEY_STRING_EVENT = "event";
  public static final String CMFUTRACKER_KEY_STRING_EVENT_ID = "event_id";
  public static final String CMFUTRACKER_KEY_STRING_EVENT_TYPE = "event_type";
  public static final String CMFUTRACKER_KEY_STRING_EXTEND1 = "extend1";
  public static final String CMFUTRACKER_KEY_STRING_FLIP_STYLE = "flip_style";
  public static final String CMFUTRACKER_KEY_STRING_FONE_C = "fone_c";
  public static final String CMFUTRACKER_KEY_STRING_FTWO_C = "ftwo_c";
  public static final String CMFUTRACKER_KEY_STRING_GROUP_ID = "groupid";
  public static final String CMFUTRACKER_KEY_STRING_GUID = "guid";
  public static final String CMFUTRACKER_KEY_STRING_IMEI = "imei";
  public static final String CMFUTRACKER_KEY_STRING_INDEX = "index";
  public static final String CMFUTRACKER_KEY_STRING_LABEL_ID = "labelid";
  public static final String CMFUTRACKER_KEY_STRING_LINE_SPACE = "line_space";
  public static final String CMFUTRACKER_KEY_STRING_LOAD_SOURCE = "load_source";
  public static final String CMFUTRACKER_KEY_STRING_LOCK_TIME = "lock_time";
  public static final String CMFUTRACKER_KEY_STRING_LOGTIME = "logtime";
  public static final String CMFUTRACKER_KEY_STRING_MODEL = "model";
  public static final String CMFUTRACKER_KEY_STRING_MOJI_ID = "mojiid";
  /**
   * The value joins "moji" and "time" with no underscore, unlike the constant name. It would not
   * match a key built from the name.
   */
  public static final String CMFUTRACKER_KEY_STRING_MOJI_TIME_INTERVAL = "mojitime_interval";
  public static final String CMFUTRACKER_KEY_STRING_NETWORK_TYPE = "network_type";
  public static final String CMFUTRACKER_KEY_STRING_NEWS_ID = "newsid";
  /**
   * Most values are lower case with underscores, but this one is camelCase. Keys are compared as
   * exact strings, so keep the casing as it is.
   */
  public static final String CMFUTRACKER_KEY_STRING_ORDER_BY = "orderBy";
  public static final String CMFUTRACKER_KEY_STRING_OS_VERSION = "os_version";
  public static final String CMFUTRACKER_KEY_STRING_OTHER = "other";
  public static final String CMFUTRACKER_KEY_STRING_PAGE = "page";
  public static final String CMFUTRACKER_KEY_STRING_PAGE_NAME = "pagename";
  /**
   * PATH_NAME, QUERY_STRING and TITLE under PAGE_ use camelCase values. PAGE_NAME is the
   * all-lower-case "pagename", so the four page keys are not written alike.
   */
  public static final String CMFUTRACKER_KEY_STRING_PAGE_PATH_NAME = "pagePathName";
  public static final String CMFUTRACKER_KEY_STRING_PAGE_QUERY_STRING = "pageQueryString";
  public static final String CMFUTRACKER_KEY_STRING_PAGE_TITLE = "pageTitle";
  public static final String CMFUTRACKER_KEY_STRING_PARA = "para";
  public static final String CMFUTRACKER_KEY_STRING_PARAGRAPH_ID = "paragraphid";
  public static final String CMFUTRACKER_KEY_STRING_PATCH_VERSION = "patchversion";
  public static final String CMFUTRACKER_KEY_STRING_PAY_MOUNT = "pay_mount";
  public static final String CMFUTRACKER_KEY_STRING_PLATFORM = "platform";
  public static final String CMFUTRACKER_KEY_STRING_PRE = "pre";
  public static final String CMFUTRACKER_KEY_STRING_QIMEI = "qimei";
  public static final String CMFUTRACKER_KEY_STRING_RANK_ID = "rankid";
  public static final String CMFUTRACKER_KEY_STRING_READ_SPEED = "read_speed";
  public static final String CMFUTRACKER_KEY_STRING_REFERRER = "referrer";
  public static final String CMFUTRACKER_KEY_STRING_ROLE_ID = "roleid";
  public static final String CMFUTRACKER_KEY_STRING_SHW = "shw";
  public static final String CMFUTRACKER_KEY_STRING_SIMPLIFIED = "simplified";
  /**
   * The underscore sits after "skey", not between "s" and "key" as the constant name suggests.
   */
  public static final String CMFUTRACKER_KEY_STRING_SKEY_WORD = "skey_word";
  public static final String CMFUTRACKER_KEY_STRING_TAG_ID = "tagid";
  public static final String CMFUTRACKER_KEY_STRING_TYPE_FACE = "typeface";
  public static final String CMFUTRACKER_KEY_STRING_UID = "uid";
  /**
   * The value here is "cli_url". The plain "url" key belongs to STRING_AD_URL.
   */
  public static final String CMFUTRACKER_KEY_STRING_URL = "cli_url";
  public static final String CMFUTRACKER_KEY_STRING_VERSION = "version";
  public static final String CMFUTRACKER_KEY_STRING_WORD_SIZE = "word_size";
  public static final String CMFUTRACKER_KEY_UINAME = "uiname";
}
