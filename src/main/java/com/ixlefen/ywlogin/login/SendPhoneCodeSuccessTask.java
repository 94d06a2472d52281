/*
 * Runs on the main-thread handler after a successful SMS code request and passes the response's
 * sessionKey string to the caller's callback, when one is set.
 */
package com.ixlefen.ywlogin.login;

import org.json.JSONObject;

public class SendPhoneCodeSuccessTask implements Runnable {
  public final SendPhoneCodeTask task;
  public final JSONObject object;

  public SendPhoneCodeSuccessTask(SendPhoneCodeTask task, JSONObject object) {
    this.task = task;
    this.object = object;
  }

  @Override public void run() {
      if (task.back != null) {
        task.back.onSendPhoneCode(object.optString("sessionKey"));
      }
  }
}
