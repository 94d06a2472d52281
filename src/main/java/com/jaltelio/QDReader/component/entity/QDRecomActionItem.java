/*
 * Parses one recommendation block from JSON into either action data with its book lists or a list
 * of ads, chosen by the isAd flag. Non-ad input fills the picture, title, description and
 * bookListItems, and each list carries its own books. Ad input goes through handleAdData, which
 * fills mAds from the "Data" array. A null object leaves every field at its default and both lists
 * empty.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDRecomActionItem {
    public String mPic;
    public String mActionName;
    public String mActionDes;

    //广告位
    public List<Ads> mAds = new ArrayList<>();
    //系列
    public List<QDRecomBookListItem> bookListItems = new ArrayList<>();
    /**
     * Holds the last book list built by the constructor's loop; each list built there is also
     * added to bookListItems.
     */
    public QDRecomBookListItem item;
    /**
     * Holds the last ad parsed by handleAdData, which is also the final element of mAds.
     */
    public Ads mAd;

    public QDRecomActionItem(JSONObject jsonObject, boolean isAd) {

        if (jsonObject == null)
            return;

        // Only one branch runs, so one instance never gets both book lists and ads.
        if (!isAd) {
            mPic = jsonObject.optString("pic", "");
            mActionName = jsonObject.optString("title", "");
            mActionDes = jsonObject.optString("des", "");

            JSONArray bookListArray = jsonObject.optJSONArray("bookList");

            if (bookListArray != null) {
                for (int i = 0; i < bookListArray.length(); i++) {
                    JSONObject object =  bookListArray.optJSONObject(i);
                    // A new item for each array entry, so every entry in bookListItems is a
                    // separate object.
                    item = new QDRecomBookListItem();
                    item.mBookCellId = object.optLong("id");
                    item.isCollect = object.optInt("isCollect");
                    item.mCollectCount = object.optLong("collectCount");
                    item.mCommentCount = object.optLong("commentCount");
                    item.mBookCellDesc = object.optString("des");
                    item.mBookCellName = object.optString("name");
                    item.mAuthorHeadUrl = object.optString("authorHeadImg");
                    // bookListType feeds both mBookListType and mBookListLabel, so the two fields
                    // end up with the same string.
                    item.mBookListType = object.optString("bookListType");
                    item.mAuthorName = object.optString("authorName");
                    item.mBookTag = object.optInt("bookListTypeId");
                    item.mBookListLabel = object.optString("bookListType");
                    item.mIsSelfCreate = object.optInt("isSelfCreate");
                    item.mBookCount = object.optLong("bookCount");

                    JSONArray booksArray = object.optJSONArray("books");
                    //每个系列存在book数组
                    if (booksArray != null && booksArray.length() > 0) {
                        for (int j = 0; j < booksArray.length(); j++) {
                            JSONObject bookObject = booksArray.optJSONObject(j);
                             // Books is an inner class of QDRecomBookListItem, so a spare list
                             // item is created here to obtain a fresh Books instance. Each book
                             // therefore gets its own object instead of overwriting one shared
                             // entry in mBooks.
                             QDRecomBookListItem bookItem = new QDRecomBookListItem();
                             item.mBook = bookItem.mBook;
                             item.mBook.mBookId = bookObject.optLong("bookId");
                             item.mBook.mBookName = bookObject.optString("bookName");
                             item.mBooks.add(item.mBook);
                        }
                    }

                    bookListItems.add(item);
                }
            }
        } else {

            handleAdData(jsonObject);
        }

    }

    private void handleAdData(JSONObject jsonObject) {
        // Reads the capitalised key "Data"; a missing or non-array value leaves mAds empty.
        JSONArray adArray = jsonObject.optJSONArray("Data");
        if (adArray != null) {
            for (int j = 0; j < adArray.length(); j++) {
                JSONObject dataObject = adArray.optJSONObject(j);
                mAd = new Ads();
                mAd.mActionId = dataObject.optInt("id",0);
                mAd.mImageUrl = dataObject.optString("imgUrl", "");
                mAd.mActionUrl = dataObject.optString("actionUrl", "");
                mAd.mType = dataObject.optInt("type");

                mAds.add(mAd);
            }
        }
    }

    /**
     * Non-static inner class, so each instance is tied to the QDRecomActionItem that created it.
     */
    public class Ads {
        public int mType;
        public int mActionId;
        public String mImageUrl;
        public String mActionUrl;
    }

}
