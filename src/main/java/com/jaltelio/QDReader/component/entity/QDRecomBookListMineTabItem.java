/*
 * Represents one row of a user's book list tab. The row is either a created or collected list
 * parsed from JSON, or a placeholder row built from a type alone for the footer buttons or the
 * empty state. The JSON constructor fills the list, author, label and count fields and gathers
 * cover ids from imgUrls. The three image getters map the first three ids to the middle, left and
 * right cover slots.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDRecomBookListMineTabItem {
    public static final int TYPE_CREATED = 100;
    public static final int TYPE_COLLECTED = 101;
    public static final int TYPE_FOOTER_BUTTONS = 102;
    public static final int TYPE_EMPTY_DATA = 103;

    public long mListId;
    public String mListName;
    public int mIsAdd; // 是否已经加过这本书
    public String mAddDesc; // isAddBook = 0的提示语
    public long mBookCount;
    public long mBeCollectedCount;
    public long mCreatorId;
    public String mCreatorName;
    public String mUpdateTime; //15分钟前
    // 书单封面：列表前3本书的封面id
    public List<Integer> mCoverImgIds;
    public String mLabelContent;
    public String newStr;
    public int mEditable; // 是否可以编辑标签
    public int mLabelId; //书单标签id
    public String mLabel; //书单标签名称
    public int commentCount = 0; //书评数

    public int mIsAtt;

    public int mType; //item类型： 100.自创 101.收藏 102.分割线与底部按钮布局 103.空数据

    /**
     * 构建可显示的占位符item
     */
    public QDRecomBookListMineTabItem(int type) {
        this.mType = type;
    }

    /**
     * Returns the first cover id, or -1 when the list is null or empty. For example, ids [7, 8]
     * give 7 here, 8 from getLeftImgId and -1 from getRightImgId.
     */
    public int getMiddleImgId() {
        if(mCoverImgIds != null && mCoverImgIds.size() > 0) {
            return mCoverImgIds.get(0);
        } else {
            return -1;
        }
    }

    public int getLeftImgId() {
        if(mCoverImgIds != null && mCoverImgIds.size() > 1) {
            return mCoverImgIds.get(1);
        } else {
            return -1;
        }
    }

    public int getRightImgId() {
        if(mCoverImgIds != null && mCoverImgIds.size() > 2) {
            return mCoverImgIds.get(2);
        } else {
            return -1;
        }
    }

    public QDRecomBookListMineTabItem(JSONObject jsonObject, int type) {
        // With null input nothing is set, so mType stays 0 and matches none of the TYPE constants.
        if (jsonObject != null) {
            mType = type;
            mListId = jsonObject.optLong("id", -1L);
            mListName = jsonObject.optString("name", "");
            mIsAdd = jsonObject.optInt("isAddBook", 0);
            mAddDesc = jsonObject.optString("isAddBookMsg", "");
            mBookCount = jsonObject.optInt("bookCount", 0);
            mBeCollectedCount = jsonObject.optInt("collectCount", 0);
            mCreatorId = jsonObject.optLong("authorId");
            mCreatorName = jsonObject.optString("authorName", "");
            mUpdateTime = jsonObject.optString("bookEditTimeDesc", "");
            mLabelContent = jsonObject.optString("editLabelMsg", "");
            mEditable = jsonObject.optInt("isEditLabel", 0);
            mLabelId = jsonObject.optInt("labelId", 0);
            mLabel = jsonObject.optString("label", "");
            commentCount = jsonObject.optInt("commentCount");
            // mCoverImgIds is null when a constructor starts, so this creates the list and it is
            // non-null afterwards even without imgUrls. The getters still guard against null for
            // rows built by the type-only constructor.
            if(mCoverImgIds == null) {
                mCoverImgIds = new ArrayList<>();
            } else {
                mCoverImgIds.clear();
            }
            JSONArray jsonArray = jsonObject.optJSONArray("imgUrls");
            if (jsonArray != null && jsonArray.length() >= 1) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null){
                        // Entries that are not objects are skipped. An object without imgUrl adds
                        // -1, which the getters return just as they would for an empty slot.
                        mCoverImgIds.add(object.optInt("imgUrl",-1));
                    }
                }
            }
        }
    }
}
