/*
 * Book-list item that can be filled from a parsed bean, from a JSON object or from defaults. The
 * fields hold the list id, name, brief, counts, creator details and up to three cover book ids.
 * The getters turn null, blank or negative values into "", 0 or -1, so views can read them
 * directly. The cover setters rely on checkCoverImgList to make sure three slots exist before
 * writing by index.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.component.user.QDUserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐书单列表中的 书单item  简化版（基类）
 */
public class RecomBookListSimpleItem {

    /**
     * 关于创建者的签名类型（作者、顶级书友、普通书友、编辑、古典）
     */
    public static final int SIGNATURE_TYPE_AUTHOR = 5;
    /**
     * Signature type codes for the list creator; the author type declared above uses 5, and the
     * category type uses 100.
     */
    public static final int SIGNATURE_TYPE_HIGHLEVEL = 1;
    public static final int SIGNATURE_TYPE_CLASSIC = 2;
    public static final int SIGNATURE_TYPE_EDITOR = 3;
    public static final int SIGNATURE_TYPE_COMMON_USER = 4;
    public static final int SIGNATURE_TYPE_CATEGORY = 100;


    // 书单ID
    protected long mListId;

    // 书单名称
    protected String mName;

    /**
     * Kept apart from mName; it is only read and written through getTempName and setTempName.
     */
    protected String mTempName;//保存临时缓存的书单名

    //是否是创建者本人
    protected boolean mIsSelfCreated;
    
    // 书单的简介
    protected String mBrief;

    // 书单的类型
    protected int mBookListType;

    // 书单的标签
    protected String mBookListTag;

    // 创建者名称
    protected String mCreatorName;

    // 创建者头像
    protected String mCreatorHeadImgUrl;

    // 包含在书单内的书籍的数目
    protected int mInclusiveBookCount;

    // 书单被收藏的数量
    protected int mBeCollectedCount;

    // 书单封面上的图片
    protected ArrayList<Long> mCoverImgUrlList = new ArrayList<Long>();

    /**
     * 默认的构造方法
     */
    public RecomBookListSimpleItem() {
        initDefaultFields();
    }

    /**
     * 使用列表bean创建item
     * @param bean  从json解析来的bean
     */
    public RecomBookListSimpleItem(BookListInfoBean bean) {
        // A null bean gives the default field values. A non-null bean skips initDefaultFields, so
        // the tag and creator avatar stay null and the getters turn them into "" or return them as
        // they are.
        if (bean == null) {
            initDefaultFields();
            return;
        }
        // 将根bean内的字段填充的item中
        mListId = Long.parseLong(bean.getId());
        mName = bean.getName();
        mBrief = bean.getRecommendation();
        mInclusiveBookCount = bean.getBookCount();
        mBeCollectedCount = bean.getCollectCount();
        mCreatorName = bean.getNickName();

        // 处理bookId信息，用户推荐封面
        List<String> bookIds = bean.getBookId();
        // When the bean has no id list, the cover list stays as the empty list created with the
        // field, and each cover getter returns -1.
        if (bookIds != null) {
            convertImgUrls(bookIds);
        }
    }

    /**
     * 使用json对象构造书单Item
     * @param beanJson
     */
    public RecomBookListSimpleItem(JSONObject beanJson) {
        setFieldsWithJson(beanJson);
    }
    
    /**
     * 将json内的各个字段填充到item对象中
     * @param beanJson  传入json对象
     */
    protected void setFieldsWithJson(JSONObject beanJson) {
        // A null object falls back to defaults. Otherwise every key is optional: a missing id
        // gives -1, a missing text field gives "" and a missing count gives 0.
        if (beanJson == null) {
            initDefaultFields();
            return;
        }

        // 将json内的各个字段填充到item中
        mListId = beanJson.optLong("id", -1);
        mName = beanJson.optString("name", "");
        mBrief = beanJson.optString("recommendation", "");
        mInclusiveBookCount = beanJson.optInt("bookCount", 0);
        mBeCollectedCount = beanJson.optInt("collectCount", 0);
        mCreatorName = beanJson.optString("nickName", "");
        // If bookId is present but is not an array, optJSONArray yields null and the cover list is
        // cleared and left empty. If the key is absent, the list keeps its current contents.
        if (beanJson.has("bookId")) {
            JSONArray bookIds = beanJson.optJSONArray("bookId");
            convertImgUrls(bookIds);
        }
    }

    /**
     * 初始化默认的字段
     */
    protected void initDefaultFields() {
        // The counts are not reset here; on a new object they keep Java's default of 0.
        mListId = -1;
        mName = "";
        mBrief = "";
        mBookListType = 0;
        mBookListTag = "";
        mCreatorName = "";
        mCreatorHeadImgUrl = "";

        checkCoverImgList();
    }

    /**
     * 检查封面图片中推荐列表是否正常，防止因为缺失而崩溃
     */
    protected void checkCoverImgList() {
        // A list with fewer than three entries is replaced rather than padded. For example, [7, 8]
        // becomes [-1, -1, -1], so the existing ids are lost.
        if (mCoverImgUrlList == null
                || mCoverImgUrlList.size() < 3) {
            mCoverImgUrlList = new ArrayList<Long>();
            mCoverImgUrlList.add(0, new Long(-1));
            mCoverImgUrlList.add(1, new Long(-1));
            mCoverImgUrlList.add(2, new Long(-1));
        }
    }

    /**
     * 将bookId的列表转换成图片的Url的列表
     */
    protected void convertImgUrls(List<String> bookIds) {
        // Existing ids are discarded before the new ones are added, and the input order is kept.
        // Long.valueOf throws NumberFormatException on a non-numeric id.
        if (mCoverImgUrlList == null) {
            mCoverImgUrlList = new ArrayList<Long>();
        } else {
            mCoverImgUrlList.clear();
        }
        //将新的封面id添加进封面列表
        for (int i = 0; i < bookIds.size(); i ++) {
            mCoverImgUrlList.add(Long.valueOf(bookIds.get(i)));
        }
    }

    /**
     * 将bookId的列表转换成图片的Url的列表
     */
    protected void convertImgUrls(JSONArray bookIds) {
        if (mCoverImgUrlList == null) {
            mCoverImgUrlList = new ArrayList<Long>();
        } else {
            mCoverImgUrlList.clear();
        }
        // A null or empty array leaves the list empty. For example, ["12","34"] gives [12, 34]; an
        // element that is not a number makes Long.parseLong throw.
        if (isJsonArrayQualified(bookIds)) {
            //将新的封面id添加进封面列表
            for (int i = 0; i < bookIds.length(); i ++) {
                long bookId = Long.parseLong(bookIds.optString(i));
                mCoverImgUrlList.add(Long.valueOf(bookId)); //正序
            }
        }
    }

    /**
     * 检查json array中是否有合法的内容
     * @return 所传入的jsonArray是否合法
     */
    protected boolean isJsonArrayQualified(JSONArray jsonArray) {
        // True only for a non-null array with at least one element.
        return jsonArray != null && jsonArray.length() > 0;
    }





    public long getListId() {
        return mListId;
    }

    public void setListId(long listId) {
        this.mListId = listId;
    }

    public String getTempName() {
        return mTempName;
    }

    public void setTempName(String tempName) {
        this.mTempName = tempName;
    }

    public boolean getIsSelfCreated() {
        return mIsSelfCreated;
    }

    public void setIsSelfCreated(boolean mIsSelfCreated) {
        this.mIsSelfCreated = mIsSelfCreated;
    }



    public String getName() {
        // A null name, possible after setName(null), is returned as "".
        if (mName == null) {
            return "";
        }
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getBrief() {
        if (mBrief == null) {
            return "";
        }
        return mBrief;
    }

    public void setBrief(String brief) {
        this.mBrief = brief;
    }

    public int getInclusiveBookCount() {
        // Negative counts are clamped to 0, so a count of -3 reads as 0.
        if (mInclusiveBookCount < 0) {
            return 0;
        }
        return mInclusiveBookCount;
    }

    public void setInclusiveBookCount(int inclusiveBookCount) {
        this.mInclusiveBookCount = inclusiveBookCount;
    }

    public int getBeCollectedCount() {
        if (mBeCollectedCount < 0) {
            return 0;
        }
        return mBeCollectedCount;
    }

    public void setBeCollectedCount(int beCollectedCount) {
        this.mBeCollectedCount = beCollectedCount;
    }

    public int getBookListType() {
        return mBookListType;
    }

    public void setBookListType(int bookListType) {
        this.mBookListType = bookListType;
    }

    public String getBookListTag() {
        // StringUtil.isBlank decides the fallback, so a blank tag is returned as "".
        return StringUtil.isBlank(mBookListTag) ? "" : mBookListTag;
    }

    public void setBookListTag(String bookListTag) {
        this.mBookListTag = bookListTag;
    }

    public String getCreatorName() {
        return StringUtil.isBlank(mCreatorName) ? "" : mCreatorName;
    }

    public void setCreatorName(String creatorName) {
        this.mCreatorName = creatorName;
    }

    public String getCreatorHeadImgUrl() {
        // For the signed-in user's own list, their current avatar URL is preferred; the stored URL
        // is used only if that one is blank.
        if (mIsSelfCreated) {
            String url = QDUserManager.getInstance().getUserHeaderUrl();
            return StringUtil.isBlank(url) ? mCreatorHeadImgUrl : url;
        }
        return mCreatorHeadImgUrl;
    }

    public void setCreatorHeadImgUrl(String creatorHeadImgUrl) {
        this.mCreatorHeadImgUrl = creatorHeadImgUrl;
    }

    public long getCoverLeftImageId() {
        // Any cover slot the list does not reach reads as -1. For example, a list holding only
        // [12] gives -1 for the middle and right covers.
        if (mCoverImgUrlList != null && mCoverImgUrlList.size() > 0) {
            return mCoverImgUrlList.get(0).longValue();
        }
        return -1;
    }

    public void setCoverLeftImageId(long leftImageId) {
        // This ensures index 0 exists before set is called. With a list of [7, 8],
        // setCoverLeftImageId(9) first resets it to three -1 entries and then yields [9, -1, -1].
        checkCoverImgList();
        mCoverImgUrlList.set(0, leftImageId);
    }

    public long getCoverMiddleImageId() {
        if (mCoverImgUrlList != null && mCoverImgUrlList.size() > 1) {
            return mCoverImgUrlList.get(1).longValue();
        }
        return -1;
    }

    public void setCoverMiddleImageId(long middleImageId) {
        checkCoverImgList();
        // The same reset applies here, so with [7, 8] the result is [-1, 9, -1].
        mCoverImgUrlList.set(1, middleImageId);
    }

    public long getCoverRightImageId() {
        if (mCoverImgUrlList != null && mCoverImgUrlList.size() > 2) {
            return mCoverImgUrlList.get(2).longValue();
        }
        return -1;
    }

    public void setCoverRightImageId(long rightImageId) {
        checkCoverImgList();
        // The same reset applies here: a list shorter than three becomes [-1, -1, id].
        mCoverImgUrlList.set(2, rightImageId);
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their list ids match, whatever their other fields hold.
        return getListId() == ((RecomBookListSimpleItem) obj).getListId();
    }
}
