/*
 * Loads the paragraph comment count list for one book chapter, either from the network through
 * ParagraphCommentApi or from local storage through the QDParagraphCommentManager singleton. On
 * the network path, the "data" object goes to a private handler that replaces the stored entry, so
 * a later DB load returns what the last API load saved.
 */
package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.bll.manager.QDParagraphCommentManager;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountListEntry;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

public class QDParagraphCommentLoader
{
  /**
   * Both ids are fixed at construction and key every delete, save and read this loader makes.
   */
  private long mChapterId;
  private long mQDBookId;
  
  public QDParagraphCommentLoader(long qdBookId, long chapterId)
  {
    this.mQDBookId = qdBookId;
    this.mChapterId = chapterId;
  }
  
  /**
   * Deletes the stored entry before parsing, so when dataJson is null the old entry is still
   * removed and an empty, unsaved entry is returned.
   */
  private ParagraphCommentCountListEntry handleParagraphCommentCountListEntryByJson(JSONObject dataJson)
  {
    ParagraphCommentCountListEntry entry = new ParagraphCommentCountListEntry();
    try
    {
      QDParagraphCommentManager manager = QDParagraphCommentManager.getInstance();
      manager.delParagraphCommentCountListEntry(this.mQDBookId, this.mChapterId);
      if (dataJson != null)
      {
        entry.parseFromJSON(dataJson);
        entry.setQDBookId(this.mQDBookId);
        entry.setChapterId(this.mChapterId);
        manager.saveParagraphCommentCountListEntry(entry);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entry;
  }
  
  /**
   * Returns null on a missing or failed response, a non-zero code or an exception; optInt yields 0
   * when "code" is absent, so that case counts as success.
   */
  public ParagraphCommentCountListEntry loadParagraphCommentCountListEntryByApi()
  {
    ParagraphCommentCountListEntry entry = null;
    try
    {
      QDHttpResp resp = ParagraphCommentApi.getParagraphsCommentCounts(this.mQDBookId, this.mChapterId);
      if ((resp != null) && (resp.isSuccess()))
      {
        JSONObject json = resp.getJson();
        if ((json != null) && (json.optInt("code") == 0)) {
          entry = handleParagraphCommentCountListEntryByJson(json.optJSONObject("data"));
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return entry;
  }
  
  public ParagraphCommentCountListEntry loadParagraphCommentCountListEntryByDB()
  {
    return QDParagraphCommentManager.getInstance().getParagraphCommentCountListEntry(this.mQDBookId, this.mChapterId);
  }
}
