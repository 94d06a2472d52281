/*
 * Chapter-list reader that first builds a full org.json tree with QDJsonReader, then reads Data
 * and its Chapters and Volumes arrays, building one entity per element in array order.
 */
package com.jaltelio.QDReader.component.json;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDJsonReaderChapterListJSON extends QDJsonReaderChapterList
{
  @Override
  public boolean parse(String json)
  {
    this.mJsonStr = json;
    try
    {
      long startTime = System.currentTimeMillis();
      JSONObject root = QDJsonReader.parse(json);
      Logger.d("QDJsonReader,parseJson:" + (System.currentTimeMillis() - startTime));
      // A missing Result key reads as 0 and so counts as success; a null tree from a failed parse
      // is rejected here.
      if ((root != null) && (root.optInt("Result") == 0))
      {
        JSONObject data = root.optJSONObject("Data");
        this.mBookItem = new BookItem(data);
        // A missing Data object or Chapters/Volumes array, or an element that is not an object,
        // throws and is caught below, returning false with earlier fields possibly already
        // assigned; this reader never sets mResultCode or mMsg.
        JSONArray chapters = data.getJSONArray("Chapters");
        this.mChapterList = new ArrayList<>();
        for (int i = 0; i < chapters.length(); i++)
        {
          JSONObject chapterObject = (JSONObject)chapters.opt(i);
          ChapterItem chapterItem = new ChapterItem(chapterObject);
          this.mChapterList.add(chapterItem);
        }
        JSONArray volumes = data.getJSONArray("Volumes");
        this.mVolumeList = new ArrayList<>();
        for (int i = 0; i < volumes.length(); i++)
        {
          JSONObject volumeObject = (JSONObject)volumes.opt(i);
          VolumeItem volumeItem = new VolumeItem(volumeObject);
          this.mVolumeList.add(volumeItem);
        }
        return true;
      }
      return false;
    }
    catch (Exception e)
    {
      Logger.exception(e);
      return false;
    }
  }
}
