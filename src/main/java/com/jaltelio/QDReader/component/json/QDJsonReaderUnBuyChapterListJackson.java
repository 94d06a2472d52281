/*
 * Parses a chapter-purchase response into chapters still to buy and chapters already bought, plus
 * the total price. parse reads the top-level object and hands "data" to parseData, which passes
 * "chapterInfo" to parseChapterInfo, which passes "items" to parseChapterList. Each level skips
 * fields it does not know by consuming nested arrays or objects whole, so the parser stays at the
 * right depth. The three collections are filled only by parseChapterList and are read through the
 * getters after parse returns.
 */
package com.jaltelio.QDReader.component.json;

import androidx.collection.LongSparseArray;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class QDJsonReaderUnBuyChapterListJackson extends QDJsonReaderChapterList {
    /**
     * Chapters whose isAuthorize was 0, keyed by chapter id; a later item with the same id
     * replaces the earlier one.
     */
    protected LongSparseArray<ChapterItem> mUnBuyChapterList = new LongSparseArray<ChapterItem>();
    /**
     * Bought chapters in response order; unlike the keyed map below, a repeated id appears here
     * more than once.
     */
    protected ArrayList<ChapterItem> mAlreadyBuyChapterArrayList = new ArrayList<ChapterItem>();
    protected LongSparseArray<ChapterItem> mAlreadyBuyChapterLongList = new LongSparseArray<ChapterItem>();
    /**
     * Set from chapterInfo.totalPrice; parse does not reset it, so a response without that field
     * leaves the previous value.
     */
    private long totalPrice;

    public long getTotalPrice() {
        return totalPrice;
    }

    public LongSparseArray<ChapterItem> getUnbuyChapterList() {
        return mUnBuyChapterList;
    }

    public ArrayList<ChapterItem> getAlreadyChapterArrayList() {
        return mAlreadyBuyChapterArrayList;
    }

    public LongSparseArray<ChapterItem> getAlreadyBuyChapterLongList() {
        return mAlreadyBuyChapterLongList;
    }

    @Override
    public boolean parse(String jsonStr) {
        // New collections are assigned rather than cleared, so a collection fetched through a
        // getter before this call still holds the previous result.
        mJsonStr = jsonStr;
        mUnBuyChapterList = new LongSparseArray<ChapterItem>();
        mAlreadyBuyChapterArrayList = new ArrayList<ChapterItem>();
        mAlreadyBuyChapterLongList = new LongSparseArray<ChapterItem>();
        try {
            JsonFactory f = new JsonFactory();
            JsonParser jp = f.createParser(jsonStr);
            jp.nextToken();
            // Any root that is not an object yields an empty result and still returns true.
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jp.getCurrentName();
                    JsonToken t = jp.nextToken();
                    // 解析整个DATA段
                    if (fieldName.equalsIgnoreCase("data")) {
                        parseData(jp);
                        continue;
                    } else if (fieldName.equalsIgnoreCase("code")) {
                        mResultCode = jp.getIntValue();
                        // A non-zero code returns false at once, so fields after "code" in the
                        // stream are never read.
                        if (mResultCode != 0) {
                            return false;
                        }
                        continue;
                    } else if (fieldName.equalsIgnoreCase("msg")) {
                        mMsg = jp.getValueAsString();
                        continue;
                    }
                    // Scalar values need no skipping because nextToken already stands on them;
                    // only containers must be consumed.
                    if (t == JsonToken.START_ARRAY) {
                        QDJsonReader.parseEmptyJsonArray(jp);
                    } else if (t == JsonToken.START_OBJECT) {
                        QDJsonReader.parseEmptyJsonObject(jp);
                    }
                }
            }
            jp.close();
        } catch (Exception e) {
            // Any Jackson or conversion error, such as a non-numeric price, ends up here and makes
            // parse return false.
            Logger.exception(e);
            return false;
        }

        return true;
    }

    private void parseData(JsonParser jp) throws JsonParseException, IOException {
        // Only an object is descended into; for a scalar such as null the current token is already
        // the whole value.
        if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                JsonToken t = jp.nextToken();
                if (fieldName.equalsIgnoreCase("chapterInfo")) {
                    parseChapterInfo(jp);
                } else if (t == JsonToken.START_ARRAY) {
                    QDJsonReader.parseEmptyJsonArray(jp);
                } else if (t == JsonToken.START_OBJECT) {
                    QDJsonReader.parseEmptyJsonObject(jp);
                }
            }
        }
    }

    private void parseChapterInfo(JsonParser jp) throws JsonParseException, IOException {
        if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                JsonToken t = jp.nextToken();
                if (fieldName.equals("totalPrice")) {//总价
                    totalPrice = jp.getLongValue();
                } else if (fieldName.equals("items")) {//列表
                    parseChapterList(jp);
                } else if (t == JsonToken.START_ARRAY) {
                    QDJsonReader.parseEmptyJsonArray(jp);
                } else if (t == JsonToken.START_OBJECT) {
                    QDJsonReader.parseEmptyJsonObject(jp);
                }
            }
        }
    }

    private void parseChapterList(JsonParser jp) throws JsonParseException, IOException {
        // Array elements that are not objects are passed over without adding a chapter.
        if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                ChapterItem ci = new ChapterItem();
                if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String fieldName = jp.getCurrentName();
                        JsonToken t = jp.nextToken();
                        if (fieldName.equals("chapterId")) {
                            // getValueAsLong also converts a numeric string such as "42", and
                            // gives 0 when the text is not a number.
                            ci.ChapterId = jp.getValueAsLong();
                        } else if (fieldName.equals("chapterName")) {
                            ci.ChapterName = jp.getText();
                        } else if (fieldName.equals("price")) {
                            ci.Price = jp.getIntValue();
                        } else if (fieldName.equals("isAuthorize")) {//1已购买 0未购买
                            ci.needBuy = jp.getValueAsInt() == 0;
                        } else if (t == JsonToken.START_ARRAY) {
                            QDJsonReader.parseEmptyJsonArray(jp);
                        } else if (t == JsonToken.START_OBJECT) {
                            QDJsonReader.parseEmptyJsonObject(jp);
                        }
                    }
                    // For example, items
                    // [{"chapterId":5,"isAuthorize":0},{"chapterId":6,"isAuthorize":1}] put 5 in
                    // the unbought map and 6 in both bought collections.
                    if (ci.needBuy) {
                        mUnBuyChapterList.put(ci.ChapterId, ci);
                    } else {
                        mAlreadyBuyChapterArrayList.add(ci);
                        mAlreadyBuyChapterLongList.put(ci.ChapterId, ci);
                    }
                }
            }
        }
    }

}
