/*
 * Holds the user's daily check-in state. Two parsers turn a check-in JSON payload into a list of
 * CheckInItem objects: loadCheckInFromFile reads a cached file inside a pool task and posts the
 * outcome back through a Handler, while dealData works synchronously on an already-parsed object.
 * Both save summary values (today's flag, make-up check-in switch, streak count, achievement text,
 * last check date) as string settings in QDConfig, which the public getters read back with
 * defaults. The parsed list and the ad URLs live in fields of the single instance and reach
 * callers through CheckInCallBack.
 */
package com.jaltelio.QDReader.component.api;

import android.os.Handler;

import com.jaltelio.QDReader.component.entity.CheckInItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCheckInApi {
    /**
     * Lazily created by getInstance; the private constructor leaves that method as the way to
     * obtain the object.
     */
    private static UserCheckInApi mInstance;
    /**
     * Rebuilt as a new list whenever a parse reaches a DetailList array; onSuccess receives this
     * list.
     */
    private ArrayList<CheckInItem> results;
    /**
     * Ad action and image URLs taken from ClientADItem. They are only overwritten and never
     * cleared, so a payload without an ad block keeps the values of an earlier parse, and both
     * stay null until one is seen.
     */
    private String actionUrl;
    private String mAdUrl;

    private UserCheckInApi() {

    }

    public static UserCheckInApi getInstance() {
        if (mInstance == null) {
            mInstance = new UserCheckInApi();
        }
        return mInstance;
    }


    private void loadCheckInFromFile(final CheckInCallBack mCheckInCallBack) {
        // The Handler binds to the calling thread's Looper, so the callbacks posted below run on
        // that thread; calling this from a thread without a Looper makes the constructor throw.
        final Handler handler = new Handler();
        // Reading and parsing happen inside this task submitted to the pool rather than directly
        // on the caller's thread.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                File mCheckInFile = new File(QDPath.getCheckInPath());
                // A missing cache file posts nothing, so the callback gets neither onSuccess nor
                // onError.
                if (mCheckInFile.exists()) {
                    final String mContent = FileUtil.loadFile(mCheckInFile);
                    try {
                        // Unreadable or malformed content throws here and is only logged by the
                        // outer catch, again with no callback.
                        JSONObject data = new JSONObject(mContent);
                        if (data != null) {
                            JSONArray mCheckInDetailList = data.optJSONArray("DetailList");
                            JSONObject mCheckInCountInfo = data.optJSONObject("CheckInCountInfo");
                            if (mCheckInCountInfo != null) {
                                // Unlike dealData, the cached file can only turn the flag on: if
                                // the setting is already "1" it stays, so a stale file with
                                // TodayCheckIn 0 cannot undo today's check-in.
                                if (!getTodayCheckIn()) {
                                    setTodayCheckIn(String.valueOf(mCheckInCountInfo.optInt("TodayCheckIn")));
                                }
                                // optInt gives 0 for a missing key, so absent values are stored as
                                // "0" and the matching getters report false or zero.
                                setAddCheckInEnable(String.valueOf(mCheckInCountInfo.optInt("EnablePloy20160109")));
                                setCheckInCounts(mCheckInCountInfo.optInt("NobreakTimes"));
                                setCheckInAchievement(mCheckInCountInfo.optString("PackMessage", ""));
                            }
                            if (mCheckInDetailList != null) {
                                int i = 0;
                                int NoCheckInTime = 0;
                                JSONObject item = null;
                                CheckInItem mCheckInItem;
                                results = new ArrayList<CheckInItem>();
                                try {
                                    // getJSONObject throws for a non-object element, and the inner
                                    // catch ends the loop but keeps the items read so far. For
                                    // example, a bad third element leaves two items and onSuccess
                                    // still fires.
                                    for (i = 0; i < mCheckInDetailList.length(); i++) {
                                        item = mCheckInDetailList.getJSONObject(i);
                                        mCheckInItem = new CheckInItem();
                                        mCheckInItem.CheckIn = item.optInt("CheckIn");
                                        mCheckInItem.Icon = item.optInt("Icon");
                                        mCheckInItem.Msg = item.optString("Msg");
                                        mCheckInItem.NobreakTimes = item.optInt("NobreakTimes");
                                        mCheckInItem.RewardCount = item.optInt("RewardCount");
                                        mCheckInItem.RewardType = item.optInt("RewardType");
                                        mCheckInItem.Status = item.optInt("Status");
                                        mCheckInItem.Time = item.optLong("Time");
                                        // Items without a positive Time get an empty formatted
                                        // date instead of a formatted zero timestamp.
                                        mCheckInItem.FormatData = mCheckInItem.Time > 0 ? QDStringUtil.getTime02(mCheckInItem.Time) : "";
                                        // TimeToday sits at the payload's top level and is copied
                                        // into every item.
                                        mCheckInItem.ServerTimeToday = data.optLong("TimeToday");
                                        results.add(mCheckInItem);
                                        if (item.optInt("CheckIn") == 0) {
                                            NoCheckInTime++;
                                        }
                                        // Only the final element's Time is saved as LastCheckDate;
                                        // an empty array, or a loop cut short by a bad element,
                                        // leaves the stored date unchanged.
                                        if (i == mCheckInDetailList.length() - 1) {
                                            setLastCheckDate(String.valueOf(item.optLong("Time")));
                                        }
                                    }
                                } catch (JSONException e) {
                                    Logger.exception(e);
                                }
                                //广告
                                if (data.has("ClientADItem")) {
                                    // A ClientADItem that is not an object yields null here and
                                    // keeps the previous URLs.
                                    JSONObject mClientADItem = data.optJSONObject("ClientADItem");
                                    JSONObject adExtra = null;
                                    if (mClientADItem != null) {
                                        adExtra = mClientADItem.optJSONObject("Extra");
                                        mAdUrl = mClientADItem.optString("ADImage");
                                    }
                                    if (adExtra != null) {
                                        actionUrl = adExtra.optString("actionUrl");
                                    }
                                }

                                // An empty DetailList counts as failure and reaches onError,
                                // although the count settings above were already saved.
                                if (results.size() > 0) {
                                    if (handler != null)
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mCheckInCallBack != null) {
                                                    mCheckInCallBack.onSuccess(results, mAdUrl, actionUrl);
                                                }
                                            }
                                        });
                                } else {
                                    if (handler != null)
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mCheckInCallBack != null) {
                                                    mCheckInCallBack.onError();
                                                }
                                            }
                                        });

                                }

                            } else {
                                // A payload with no DetailList at all also ends in onError.
                                if (handler != null)
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mCheckInCallBack != null) {
                                                mCheckInCallBack.onError();
                                            }
                                        }
                                    });
                            }
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
        });
    }

    //获取当天是否签到
    public boolean getTodayCheckIn() {
        // Only the exact stored text "1" means checked in; an unset value defaults to "0", which
        // reads as false.
        String today = QDConfig.getInstance().GetSetting("TodayCheckIn", "0");
        if ("1".equals(today)) {
            return true;
        }
        return false;
    }

    //设置当天是否进行了签到
    public void setTodayCheckIn(String checkInId) {
        // Stores the text as given; the parsers pass String.valueOf of an int, so 1 becomes "1"
        // and reads back as true.
        QDConfig.getInstance().SetSetting("TodayCheckIn", checkInId);
    }

    //报告分享成功
    public void reportShareBookSuccess(int platform, final long bookId, final String nickId, final int shareType) {

    }

    //获取补签开关
    public boolean getAddCheckInEnable() {
        // Same rule as the today flag: only "1" enables make-up check-in, and the default "0"
        // disables it.
        String status = QDConfig.getInstance().GetSetting("AddCheckInEnable", "0");
        if ("1".equals(status)) {
            return true;
        }
        return false;
    }

    private void setAddCheckInEnable(String status) {
        QDConfig.getInstance().SetSetting("AddCheckInEnable", status);
    }

    //获取连续签到次数
    public int getCheckInCounts() {
        // Falls back to 0 whenever StringUtil.isNumeric rejects the stored text.
        String counts = QDConfig.getInstance().GetSetting("CheckInWithoutBreak", "0");
        if (!StringUtil.isNumeric(counts)) {
            return 0;
        }
        return Integer.valueOf(counts);

    }

    private void setCheckInCounts(int value) {
        QDConfig.getInstance().SetSetting("CheckInWithoutBreak", String.valueOf(value));
    }

    //获取连续签到达成内容
    public String getCheckInAchievement() {
        // Returns the PackMessage text from the last parsed count info, or an empty string if none
        // was saved.
        return QDConfig.getInstance().GetSetting("CheckInAchievement", "");

    }

    private void setCheckInAchievement(String value) {
        QDConfig.getInstance().SetSetting("CheckInAchievement", value);
    }

    //上次签到时间
    private void setLastCheckDate(String value) {
        // Written from the last DetailList element as String.valueOf of a long, so
        // getLastCheckDate can parse it.
        QDConfig.getInstance().SetSetting("LastCheckDate", value);
    }

    public long getLastCheckDate() {
        String lastCheckDate = QDConfig.getInstance().GetSetting("LastCheckDate", "0");
        // Unlike getCheckInTime, there is no numeric check here: stored text that is not a long
        // makes parseLong throw NumberFormatException, while the unset default "0" gives 0.
        return Long.parseLong(lastCheckDate);
    }

    /**
     * Synchronous counterpart of the file parser: callbacks run on the caller's thread, a null
     * object triggers no callback, and the count settings are overwritten as received.
     */
    private void dealData(JSONObject data, CheckInCallBack mCheckInCallBack) {
        if (data != null) {
            JSONArray mCheckInDetailList = data.optJSONArray("DetailList");
            JSONObject mCheckInCountInfo = data.optJSONObject("CheckInCountInfo");

            if (mCheckInCountInfo != null) {
                // Overwrites TodayCheckIn unconditionally, so a payload with 0 here clears a flag
                // that the file parser would have kept.
                setTodayCheckIn(String.valueOf(mCheckInCountInfo.optInt("TodayCheckIn")));
                setAddCheckInEnable(String.valueOf(mCheckInCountInfo.optInt("EnablePloy20160109")));
                setCheckInCounts(mCheckInCountInfo.optInt("NobreakTimes"));
                setCheckInAchievement(mCheckInCountInfo.optString("PackMessage", ""));
            }
            if (mCheckInDetailList != null) {
                int i = 0;
                int NoCheckInTime = 0;
                JSONObject item = null;
                CheckInItem mCheckInItem = null;
                results = new ArrayList<CheckInItem>();
                try {
                    for (i = 0; i < mCheckInDetailList.length(); i++) {
                        // A non-object element throws, and the catch stops the loop but keeps the
                        // earlier items; the flow then continues to the ad and callback steps.
                        item = mCheckInDetailList.getJSONObject(i);
                        mCheckInItem = new CheckInItem();
                        mCheckInItem.CheckIn = item.optInt("CheckIn");
                        mCheckInItem.Icon = item.optInt("Icon");
                        mCheckInItem.Msg = item.optString("Msg");
                        mCheckInItem.NobreakTimes = item.optInt("NobreakTimes");
                        mCheckInItem.RewardCount = item.optInt("RewardCount");
                        mCheckInItem.RewardType = item.optInt("RewardType");
                        mCheckInItem.Status = item.optInt("Status");
                        mCheckInItem.Time = item.optLong("Time");
                        mCheckInItem.FormatData = mCheckInItem.Time > 0 ? QDStringUtil.getTime02(mCheckInItem.Time) : "";
                        mCheckInItem.ServerTimeToday = data.optLong("TimeToday");
                        results.add(mCheckInItem);
                        if (item.optInt("CheckIn") == 0) {
                            NoCheckInTime++;
                        }
                        if (i == mCheckInDetailList.length() - 1) {
                            setLastCheckDate(String.valueOf(item.optLong("Time")));
                        }
                    }
                } catch (JSONException e) {
                    Logger.exception(e);
                }

                // optJSONObject returns null when ClientADItem is absent, so the previous URLs
                // remain without a separate has check.
                JSONObject mClientADItem = data.optJSONObject("ClientADItem");
                if (mClientADItem != null) {
                    JSONObject adExtraItem = mClientADItem.optJSONObject("Extra");
                    mAdUrl = mClientADItem.optString("ADImage");
                    if (adExtraItem != null) {
                        actionUrl = adExtraItem.optString("actionUrl");
                    }
                }

                // At least one item is needed for onSuccess; an empty array reports onError.
                if (results.size() > 0) {
                    if (mCheckInCallBack != null) {
                        mCheckInCallBack.onSuccess(results, mAdUrl, actionUrl);
                    }
                } else {
                    if (mCheckInCallBack != null) {
                        mCheckInCallBack.onError();
                    }
                }
            } else {
                if (mCheckInCallBack != null) {
                    mCheckInCallBack.onError();
                }
            }
        }
    }

    public void setCheckInTime(long value) {
        // Saved as decimal text, which getCheckInTime reads back.
        QDConfig.getInstance().SetSetting("CheckInTime", String.valueOf(value));
    }

    public long getCheckInTime() {
        String value = QDConfig.getInstance().GetSetting("CheckInTime", "0");
        // Non-numeric stored text yields 0 instead of throwing.
        if (StringUtil.isNumeric(value)) {
            return Long.valueOf(value);
        }
        return 0;
    }

    /**
     * onSuccess receives the shared results list, then mAdUrl as adUrl and actionUrl as lastUrl.
     */
    public interface CheckInCallBack {
        void onSuccess(List<CheckInItem> checkInItems, String adUrl, String lastUrl);

        void onError();
    }

    /**
     * 上报签到调用接口回调
     */
    public interface UserCheckInStatusCallBack {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * 上报签到调用接口回调
     */
    public interface ExcuteUserCheckInCallBack {
        void onSuccess(JSONObject data);

        void onError(String msg);
    }
}
