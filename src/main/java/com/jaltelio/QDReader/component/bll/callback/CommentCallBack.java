/*
 * Base class of no-op comment hooks that subclasses override; resolveResp maps the integer
 * "Result" in a response's JSON to onCommentSuccess for 0, onError(-2) for -2 and onError(-6) for
 * any other value.
 */
package com.jaltelio.QDReader.component.bll.callback;

import com.jaltelio.QDReader.component.entity.CommentInfoItem;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentCallBack
{
  public void onCommentSuccess(QDHttpResp resp) {}
  
  public void onCommentVoteResult(CommentItem item, int first, int second) {}
  
  public void onError(int code, QDHttpResp resp) {}
  
  public void onHeaderDataSuccess(CommentInfoItem item) {}
  
  public void onListDateSuccess(JSONObject json, ArrayList<CommentItem> list) {}
  
  public void onStart() {}
  
  public void resolveResp(QDHttpResp resp)
  {
    try
    {
      int result = resp.getJson().getInt("Result");
      switch (result)
      {
      case 0: 
        onCommentSuccess(resp);
        return;
      case -2: 
        onError(-2, resp);
        return;
      default: 
        onError(-6, resp);
        return;
      }
    }
    catch (Exception e)
    {
      // A null response, null JSON or missing "Result" key lands here and is also reported as
      // onError(-6).
      Logger.exception(e);
      onError(-6, resp);
    }
  }
}
