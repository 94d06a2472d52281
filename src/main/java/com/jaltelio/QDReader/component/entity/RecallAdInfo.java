/*
 * Pulls a book id, a chapter id and source fields out of a recall link, and turns them back into a
 * JSON object.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecallAdInfo {
  public String bid;
  public String cid;
  public String sourceName;
  public String sourceId;
  public String sourceType;

  /**
   * For a URL containing "book", the last path segment before the query becomes cid and the
   * segment before it becomes bid. For example, ".../book/12/34?source_id=9" gives bid "12", cid
   * "34" and sourceId "9". A query pair counts only with exactly one "=". Any exception, such as a
   * null url, returns an empty object.
   */
  public static RecallAdInfo convertToRecallAdInfo(String url) {
    try {
      RecallAdInfo recallAdInfo = new RecallAdInfo();
      int paramsIndex = url.indexOf("?");

      if (url.contains("book")) {
        int index = url.lastIndexOf("/");
        recallAdInfo.cid = url.substring(index + 1, paramsIndex < 0 ? url.length() : paramsIndex);
        int index2 = url.substring(0, index).lastIndexOf("/");
        recallAdInfo.bid = url.substring(index2 + 1, index);
      }

      // Without a "?", paramsIndex is -1, so the whole URL is scanned as parameters.
      String[] paramsArray = url.substring(paramsIndex + 1).split("&");
      for (String item : paramsArray) {
        String[] tmp = item.split("=");
        if (tmp.length != 2)
          continue;
        switch (tmp[0]) {
          case "source_name":
            recallAdInfo.sourceName = tmp[1];
            break;
          case "source_id":
            recallAdInfo.sourceId = tmp[1];
            break;
          case "source_type":
            recallAdInfo.sourceType = tmp[1];
            break;
          default:
            break;
        }
      }
      return recallAdInfo;
    } catch (Exception e) {
      return new RecallAdInfo();
    }
  }

  public JSONObject toJSONObject() {
    JSONObject saJsonObj = new JSONObject();
    try {
      // With org.json a null value removes the key, so unset fields are left out of the result
      // rather than stored as null.
      saJsonObj.put("bid", bid);
      saJsonObj.put("cid", cid);
      saJsonObj.put("sourceName", sourceName);
      saJsonObj.put("sourceId", sourceId);
      saJsonObj.put("sourceType", sourceType);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return saJsonObj;
  }
}
