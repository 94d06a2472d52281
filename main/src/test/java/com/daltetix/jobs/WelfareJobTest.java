/*
 * Exercises the welfare endpoints against the test server through the app's own API layers.
 * Retrofit HomeService calls are unwrapped with first(), the synchronous reader APIs run through
 * offMain(), and the callback-style login access goes through callback(). Each test logs in first,
 * then asserts that a first request succeeds and that a repeat is refused.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.LoginFundBean;
import com.daltetix.http.model.home.sign.SignDetailBean;
import com.daltetix.pages.welfare.GetNewbieMissionData;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.entity.ServerResponse;
import com.jaltelio.QDReader.readerengine.api.WelfareApi;
import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;

import org.junit.Test;

/**
 * Jobs 34, 20 and 35: the daily check-in, month tickets for a book, the new user's reading tasks; the new user's
 * welfare that a login receives (QDLoginUtil.receiveNewWelfare) and the day's login fund (LoginFundToast).
 */
public class WelfareJobTest extends ServerJobTest {

    @Test
    public void checkInOncePerDayAndReCheckInNeedsBalance() throws Exception {
        login();
        HomeService home = RetrofitManager.getInstance().getService(HomeService.class);
        assertEquals(0, first(home.getUserCheckInDetail()).data.checkInfo.isTodayCheckIn);
        assertEquals(0, first(home.checkIn()).code);
        // A second check-in on the same day is refused with -113.
        assertEquals(-113, first(home.checkIn()).code);
        HttpResult<SignDetailBean> detail = first(home.getUserCheckInDetail());
        assertEquals(1, detail.data.checkInfo.isTodayCheckIn);
        // After one check-in, the total number of check-ins is 1.
        assertEquals(1, detail.data.checkInfo.allTimes);
        // the dialog finds today by its day number and counts status 0 as checked in
        assertTrue(detail.data.checkInfo.checkInLogList.stream().anyMatch(l -> l.checkInDay == detail.data.checkInfo.currentDay && l.checkInStatus == 0));
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // earlier is the first of the current month, or today itself when today is the 1st.
        String earlier = day.endsWith("-01") ? day : day.substring(0, 8) + "01";
        // Re-checking today is refused with -114, and re-checking an earlier day fails with -2.
        assertEquals(day.endsWith("-01") ? -114 : -2, first(home.reCheckIn(earlier)).code);
    }

    @Test
    public void monthTicketsAreLimitedPerAccount() throws Exception {
        login();
        // Book 1002 starts with 2 votable tickets; voting both leaves 0, so one more vote fails.
        assertEquals(2, offMain(() -> InteractionApi.getMonthInfo(1002)).getData().getEnableCnt());
        assertEquals(0, offMain(() -> InteractionApi.voteMonthTicket(1002, 2)).getCode());
        assertTrue(offMain(() -> InteractionApi.voteMonthTicket(1002, 1)).getCode() != 0);
        assertEquals(0, offMain(() -> InteractionApi.getMonthInfo(1002)).getData().getEnableCnt());
        // The book's month count includes at least the 2 tickets just voted.
        assertTrue(offMain(() -> InteractionApi.getMonthInfo(1002)).getData().getBookMonthTicket().getMonthCnt() >= 2);
    }

    @Test
    public void newUsersWelfareIsReceivedAtOneLoginAndTheLoginFundOnceADay() throws Exception {
        login();
        java.lang.reflect.Type type = new TypeToken<ServerResponse<LoginAccessInfo>>() {}.getType();
        // getLoginAccess returns raw JSON, which is parsed with the app's Gson into a typed
        // response; isShowTips is 1 only on the first call.
        ServerResponse<LoginAccessInfo> access = GsonWrap.buildGson().fromJson(callback(WelfareApi::getLoginAccess).getData(), type);
        assertEquals(1, access.data.isShowTips);
        assertEquals(0, ((ServerResponse<LoginAccessInfo>) GsonWrap.buildGson().fromJson(callback(WelfareApi::getLoginAccess).getData(), type)).data.isShowTips);
        // Logging in again does not bring the tip back.
        login();
        assertEquals(0, ((ServerResponse<LoginAccessInfo>) GsonWrap.buildGson().fromJson(callback(WelfareApi::getLoginAccess).getData(), type)).data.isShowTips);

        HomeService home = RetrofitManager.getInstance().getService(HomeService.class);
        LoginFundBean fund = first(home.getLoginFundInfo()).data;
        // The day's first fund request lists one type and 0 coins; the repeat lists no types.
        assertEquals(1, fund.types.length);
        assertEquals(0, fund.coin);
        assertEquals(0, first(home.getLoginFundInfo()).data.types.length);
    }

    @Test
    public void newUserTaskRewardIsReceivedOnce() throws Exception {
        login();
        ServerResponse<GetNewbieMissionData> tasks = GsonWrap.buildGson().fromJson(offMain(WelfareApi::getNewbieWelfareMissionSync).getData(),
                new TypeToken<ServerResponse<GetNewbieMissionData>>() {}.getType());
        // The new user's task list has a prize and its first task has status 1.
        assertTrue(tasks.data.isHasPrize());
        assertEquals(1, tasks.data.getTaskList().get(0).getStatus());
        // Task 1 pays out on the first receive only, and task 2 is refused as well.
        assertEquals(0, offMain(() -> WelfareApi.receiveNewbieWelfareMissionSync(1)).getJson().getInt("code"));
        assertTrue(offMain(() -> WelfareApi.receiveNewbieWelfareMissionSync(1)).getJson().getInt("code") != 0);
        assertTrue(offMain(() -> WelfareApi.receiveNewbieWelfareMissionSync(2)).getJson().getInt("code") != 0);
    }
}
