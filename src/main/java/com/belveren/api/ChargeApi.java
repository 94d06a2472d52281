/*
 * Loads the user's payment channels once through the pay SDK and caches them in static fields. The
 * cache holds the default channel's id, type and amount list, plus the amounts of the channel with
 * id 2. getChargeInfo calls the SDK only while mAmounts is null; after that it reports completion
 * at once. Callers read the cached fields after onProcessEnd fires.
 */
package com.belveren.api;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import com.jaltelio.QDReader.component.user.QDUserManager;
import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayAmountItem;
import com.ixlefen.pay.core.entity.PayChannelItem;
import com.ixlefen.pay.core.entity.PayInfoRespItem;

import java.util.ArrayList;

public class ChargeApi {

  private static final String TAG = "ChargeApi";
  /**
   * Stays 0 until a default channel is seen; a value of 0 or below makes mAmounts fall back to
   * mWechatAmounts.
   */
  public static int mChannelId;
  public static int mChannelType;
  /**
   * Null means not loaded yet; once it is non-null, later getChargeInfo calls skip the network.
   */
  public static ArrayList<PayAmountItem> mAmounts;
  public static ArrayList<PayAmountItem> mWechatAmounts;

  public static void getChargeInfo(@NonNull Context context, final ChargeCallback callback) {
    if (mAmounts == null) {
      YWPayCore.getPayInfo(context, QDUserManager.getInstance().getYWKey(),
          QDUserManager.getInstance().getYWGuid() + "", new PayInfoCallBack() {
            @Override
            public void onSuccess(int aExtraCode, PayInfoRespItem payInfo) {
              // When payInfo is null, neither callback method is called.
              if (payInfo != null) {
                ArrayList<PayChannelItem> channels = payInfo.getChannels();
                for (PayChannelItem channel : channels) {
                  if (channel.getID() == 2) {
                    ChargeApi.mWechatAmounts = channel.getAmounts();
                  }
                  // If several channels are marked default, the last one in the list sets the
                  // cached values.
                  if (channel.isDefaultSelected()) {
                    ChargeApi.mChannelId = channel.getID();
                    ChargeApi.mChannelType = channel.getType();
                    ChargeApi.mAmounts = channel.getAmounts();
                  }
                }
                // Example: with no default channel, mChannelId stays 0, so mAmounts takes the id-2
                // channel's amounts, which are null if there is no such channel.
                if (ChargeApi.mChannelId <= 0 || ChargeApi.mAmounts == null) {
                  ChargeApi.mAmounts = ChargeApi.mWechatAmounts;
                }
                if (callback != null) {
                  callback.onProcessEnd();
                }
              }
            }

            // The cached fields are left as they were, so a later call sends the request again.
            @Override public void onError(int aErrorCode, String aErrorMessage) {
              Log.e(TAG, aErrorMessage);
              if (callback != null) {
                callback.onProcessError();
              }
            }
          });
    } else {
      if (callback != null) {
        callback.onProcessEnd();
      }
    }
  }

  public interface ChargeCallback {
    void onProcessEnd();

    void onProcessError();
  }
}
