/*
 * Turns ranks and counts into short display strings built from string resources, and shows a
 * bind-phone alert driven by a JSON payload. The ranking helpers choose between a ranked and an
 * unranked template, the fix* helpers divide by fixed powers of ten and append a unit resource,
 * and numberString joins the pieces that numberAndUnitArray builds. No state is kept between
 * calls.
 */
package com.daltetix.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.webview.engine.ActionUrlProcess;
import com.daltetix.R;
import com.daltetix.util.apputils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InteractionUtil {
   /**
    * A rank from 1 to 9999 uses the yuepiao_top_count template followed by the piao_count text; 0,
    * negatives and ranks above 9999 all count as unranked.
    */
   public static String getYuePiaoInfo(Context ctx, int index, int count) {
      StringBuffer info = new StringBuffer();
      if (index > 0 && index <= 9999) {
         info.append(String.format(ctx.getString(R.string.yuepiao_top_count), index + ""));
         info.append(String.format(ctx.getString(R.string.piao_count), count + ""));
      } else {
         info.append(ctx.getString(R.string.benyue_weishangbang));
         // When unranked with a count of zero or less, the result is only the benyue_weishangbang
         // text.
         if (count > 0) {
            info.append(String.format(ctx.getString(R.string.piao_count), count + ""));
         }
      }

      return info.toString();
   }

   /**
    * Same rule as getYuePiaoInfo, using the tuijianpiao_top_count and benzhou_weishangbang
    * resources instead.
    */
   public static String getTuijianPiaoInfo(Context ctx, int index, int count) {
      StringBuffer info = new StringBuffer();
      if (index > 0 && index <= 9999) {
         info.append(String.format(ctx.getString(R.string.tuijianpiao_top_count), index + ""));
         info.append(String.format(ctx.getString(R.string.piao_count), count + ""));
      } else {
         info.append(ctx.getString(R.string.benzhou_weishangbang));
         if (count > 0) {
            info.append(String.format(ctx.getString(R.string.piao_count), count + ""));
         }
      }

      return info.toString();
   }

   public static String getDashangInfo(Context ctx, int userCount, int rewardCount) {
      StringBuffer info = new StringBuffer();
      // With no users the zanwu_jilu text is returned and rewardCount is ignored, even when
      // positive.
      if (userCount <= 0) {
         info.append(ctx.getString(R.string.zanwu_jilu));
      } else {
         info.append(String.format(ctx.getString(R.string.dashang_info), userCount + "", rewardCount + ""));
      }

      return info.toString();
   }

   public static String fixInteractionCount(long num, Context ctx) {
      if (ctx == null) {
         QDLog.d("fixInteractionCount context is null");
         return "";
      } else {
         // Thresholds are tested from the largest down and the division truncates: 123456 becomes
         // 12, the num_wan text and a plus sign; 250000000 becomes 2 with num_yi; values below
         // 10000, negatives included, are printed as is.
         if (num >= 100000000L) {
            num /= 100000000L;
            return num + ctx.getString(R.string.num_yi) + "+";
         } else if (num >= 10000L) {
            num /= 10000L;
            return num + ctx.getString(R.string.num_wan) + "+";
         } else {
            return num + "";
         }
      }
   }

   public static String fixTitleCommentCount(long num, Context ctx) {
      if (ctx == null) {
         QDLog.d("fixTitleCommentCount context is null");
         return "";
      } else {
         // Same scaling as fixInteractionCount, wrapped in parentheses: 45678 gives 4, the num_wan
         // text and a plus sign inside parentheses, and 37 gives (37).
         if (num >= 100000000L) {
            num /= 100000000L;
            return "(" + num + ctx.getString(R.string.num_yi) + "+)";
         } else if (num >= 10000L) {
            num /= 10000L;
            return "(" + num + ctx.getString(R.string.num_wan) + "+)";
         } else {
            return "(" + num + ")";
         }
      }
   }

   public static String fixDSNumCount(int num, Context ctx) {
      if (ctx == null) {
         QDLog.d("fixDSNumCount context is null");
         return "";
      } else if (num >= 100000000) {
         return num / 100000000 + ctx.getString(R.string.num_yi);
      } else if (num >= 10000000) {
         return num / 10000000 + ctx.getString(R.string.num_qianwan);
      } else if (num >= 1000000) {
         return num / 1000000 + ctx.getString(R.string.num_baiwan);
      } else if (num >= 10000) {
         return num / 10000 + ctx.getString(R.string.num_wan);
      } else {
         // Values from 1000 to 9999 become thousands, so 1500 gives 1 with num_qian; anything
         // lower, negatives included, is returned unchanged.
         return num >= 1000 ? num / 1000 + ctx.getString(R.string.num_qian) : num + "";
      }
   }

   public static void showBindPhoneDialog(final Context context, JSONObject jsonObject) {
      // Does nothing unless both the Context and the JSON object are given; optString returns an
      // empty string for a missing key, so each blank field falls back to its string resource.
      if (context != null && jsonObject != null) {
         final String title = jsonObject.optString("Title");
         final String desc = jsonObject.optString("Desc");
         final String btnText1 = jsonObject.optString("BtnText1");
         final String actionUrl = jsonObject.optString("ActionUrl");
         final String btnText2 = jsonObject.optString("BtnText2");
         QDDialogUtils.showAlert(context, StringUtil.isBlank(title) ? context.getString(R.string.tishi) : title, StringUtil.isBlank(desc) ? context.getString(R.string.bind_phone_message) : desc, StringUtil.isBlank(btnText1) ? context.getString(R.string.bind_phone_sure) : btnText1, StringUtil.isBlank(btnText2) ? context.getString(R.string.bind_phone_cancel) : btnText2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
               // A non-blank ActionUrl is logged and passed to ActionUrlProcess, and this branch
               // does not dismiss the dialog; only a blank URL dismisses it. The other listener
               // handed to showAlert is null.
               if (!StringUtil.isBlank(actionUrl)) {
                  QDLog.e("actionUrl:" + actionUrl);
                  ActionUrlProcess.process(context, Uri.parse(actionUrl));
               } else {
                  dialog.dismiss();
               }

            }
         }, (DialogInterface.OnClickListener)null);
      }
   }

   public static String numberString(final Context context, long longNum, String zeroDescription) {
      List<String> arr = numberAndUnitArray(context, longNum, zeroDescription);
      return StringUtil.join("", arr);
   }

   public static List<String> numberAndUnitArray(final Context context, long longNum, String zeroDescription) {
      // Zero and negatives give zeroDescription, or "0" when it is null.
      if (longNum <= 0L) {
         return new ArrayList<String>() {
            {
               this.add(zeroDescription == null ? "0" : zeroDescription);
            }
         };
      } else if (longNum < 10000L) {
         return new ArrayList<String>() {
            {
               this.add(longNum + "");
            }
         };
      } else if (longNum <= 100000L) {
         // From 10000 to 100000 inclusive one decimal is kept: 15000 gives 1.5 and 100000 gives
         // 10.0.
         final double wrapNum = (double)longNum / 10000.0D;
         return new ArrayList<String>() {
            {
               this.add(String.format("%.1f", wrapNum));
               this.add(context.getString(R.string.num_wan));
            }
         };
      } else if (longNum < 100000000L) {
         // Up to 99999999 the ten-thousands value is rounded to a whole number by %.0f, so 125000
         // gives 13 and 123456 gives 12.
         final double wrapNum = (double)longNum / 10000.0D;
         return new ArrayList<String>() {
            {
               this.add(String.format("%.0f", wrapNum));
               this.add(context.getString(R.string.num_wan));
            }
         };
      } else {
         // From 100000000 upward the unit becomes num_yi with one decimal, so 150000000 gives 1.5.
         final double wrapNum = (double)longNum / 1.0E8D;
         return new ArrayList<String>() {
            {
               this.add(String.format("%.1f", wrapNum));
               this.add(context.getString(R.string.num_yi));
            }
         };
      }
   }
}
