/*
 * Deprecated base class of no-op vote hooks; resolveResp checks the integer "code" in a response's
 * JSON and returns true only for 0, leaving the success callback to the caller.
 */
package com.jaltelio.QDReader.component.bll.callback;

import com.jaltelio.QDReader.component.entity.BaseInteractionInfo;
import com.jaltelio.QDReader.component.entity.InteractionInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.ixlefen.library.http.QDHttpResp;

@Deprecated
public class VoteCallBack
{
  public void onError(int code, int type, QDHttpResp resp) {}
  
  public void onGetInteractionInfoSuccess(BaseInteractionInfo info) {}
  
  public void onStart() {}
  
  public void onVoteSuccess(QDHttpResp resp) {}
  
  public boolean resolveResp(int type, QDHttpResp resp)
  {
    try
    {
      int code = resp.getJson().getInt("code");
      // Code 401 is reported as onError(-2); any other non-zero code, or an exception such as a
      // null response or missing key, as onError(-6).
      if (code == 401)
      {
        onError(-2, type, resp);
        return false;
      }
      if (code == 0) {
        return true;
      }
      onError(-6, type, resp);
      return false;
    }
    catch (Exception e)
    {
      Logger.exception(e);
      onError(-6, type, resp);
    }
    return false;
  }
  
  public static abstract interface InteractionInfoCallBack
  {
    public abstract void onError(int code, QDHttpResp resp);
    
    public abstract void onSuccess(InteractionInfo info);
  }
}
