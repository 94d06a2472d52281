/*
 * Runs two tests against the server through ServerJobTest's login, offMain and first helpers. The
 * first checks that red beans can be sent only after a check-in, and that a gift fails on an empty
 * balance but succeeds once the test funds the account. The second has one reader send a big gift,
 * then checks that the giver cannot open its own packet and that a second reader opens it exactly
 * once. A third reader then starts the program through the splash and the consent dialog, and the
 * test waits until a tab selection shows the castle banner. waitFor is the shared polling step
 * that keeps the main looper running.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.daltetix.MainApplication;
import com.daltetix.R;

import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bigreward.BigRewadResultBean;
import com.daltetix.http.model.bigreward.BigRewadService;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.vastrewards.VastRewardBean;
import com.daltetix.http.model.vastrewards.VastRewardsReceiveBean;
import com.daltetix.pages.SplashActivity;
import com.daltetix.pages.main.MainActivity;
import com.ixlefen.hibridge.HiBridge;
import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mainserver.Accounts;

/**
 * Jobs 20 and 36: red beans earned by the check-in, gifts paid from the balance, a big gift's packet that another
 * reader opens once, and that a third reader sees announced as a castle when the program selects a tab.
 */
public class GiftJobTest extends ServerJobTest {

    /**
     * Checks the condition for up to 20 s, idling the main looper and sleeping 10 ms between
     * checks. The final assert checks once more, so a timeout fails the test instead of returning
     * quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void redBeansComeFromCheckInAndGiftsFromTheBalance() throws Exception {
        Accounts.Account a = login();
        // Before the check-in, sending 5 beans is refused with -121.
        assertEquals(-121, offMain(() -> InteractionApi.sendRedBean("1002", "0", 1, 5)).getCode());
        assertEquals(0, first(RetrofitManager.getInstance().getService(HomeService.class).checkIn()).code);
        int beans = offMain(() -> InteractionApi.getRedBeanInfo(1002)).getData().getAccount();
        assertTrue(beans >= 10);
        // The last argument is the amount, so 10 beans before the send leave 5 afterwards.
        assertEquals(beans - 5, offMain(() -> InteractionApi.sendRedBean("1002", "0", 1, 5)).getData().getAccount());
        assertEquals("50", offMain(() -> InteractionApi.getRedBeanInfo(1002)).getData().getItems().get(0).getItemPopularity().getCount());

        // With the balance still at 0, the gift is refused with -2.
        assertEquals(-2, offMain(() -> InteractionApi.donate("1002", 1, "0", "2", 1, 1)).getCode());
        a.balance = 100; // paid in the test alone
        int tickets = offMain(() -> InteractionApi.getMonthInfo(1002)).getData().getBookMonthTicket().getMonthCnt();
        // The balance drops from 100 to 0, so gift "2" costs the full 100.
        assertEquals(0, offMain(() -> InteractionApi.donate("1002", 1, "0", "2", 1, 1)).getData().getBalance());
        // The gift also raises the book's month ticket count by one.
        assertEquals(tickets + 1, offMain(() -> InteractionApi.getMonthInfo(1002)).getData().getBookMonthTicket().getMonthCnt());
    }

    @Test
    @Config(application = MainApplication.class)
    public void bigGiftDropsAPacketThatOthersOpenOnce() throws Exception {
        Accounts.Account giver = login();
        giver.balance = 1000; // paid in the test alone
        BigRewadService service = RetrofitManager.getInstance().getService(BigRewadService.class);
        Map<String, Object> gift = new HashMap<>();
        gift.put("bookId", 1001);
        gift.put("roleId", "0");
        gift.put("giftId", "3");
        gift.put("giftCount", 1);
        gift.put("type", 1);
        gift.put("vastRewardMsg", "一起读");
        BigRewadResultBean sent = first(service.reportAppLog(gift)).data;
        assertEquals(20, sent.vastRewardType); // the castle's gift-list type, by which the thank-you card shows the castle
        // The balance of 1000 set above falls to 0, so gift "3" costs all of it.
        assertEquals(0, sent.balance);
        VastRewardBean own = first(service.getVastRewardList()).data;
        // Takes the last entry of the giver's own list as the packet just sent.
        String id = own.selfVastRewardList.get(own.selfVastRewardList.size() - 1).vastRewardId;
        // The giver trying to open its own packet is refused with -124.
        assertEquals(-124, first(service.postVastRewardReceive(id)).code);

        // A new login makes the following calls as another reader.
        login();
        VastRewardBean list = first(service.getVastRewardList()).data;
        assertTrue(list.othersVastRewardList.stream().anyMatch(v -> v.vastRewardId.equals(id) && "一起读".equals(v.vastRewardMsg)));
        HttpResult<VastRewardsReceiveBean> got = first(service.postVastRewardReceive(id));
        // The first open pays 10, a second open is refused with -125, and the packet then leaves
        // the list.
        assertEquals(10, got.data.rewardList.get(0).rewardAmount);
        assertEquals(-125, first(service.postVastRewardReceive(id)).code);
        assertTrue(first(service.getVastRewardList()).data.othersVastRewardList.stream().noneMatch(v -> v.vastRewardId.equals(id)));

        // a third reader starts the program; once it knows that packets wait, a tab's selection shows the castle's banner
        login();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Consent to the privacy dialog lets the splash start MainActivity, whose intent is read
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Status 1 means the program has learned that packets are waiting; the tab event would
        // come too early before that.
        waitFor(() -> WelfareState.getInstance().getVastRewardStatus() == 1);
        HiBridge.getInstance().invokeUrl("hibridge://_event/onSelectTabbar?index=2&url=%2Fcommunity");
        waitFor(() -> main.findViewById(R.id.img_fl_bg) != null && main.findViewById(R.id.img_fl_bg).isShown());
        ImageView banner = main.findViewById(R.id.img_fl_bg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the banner is loaded 3 s after the message shows
        // The banner counts as loaded only once its drawable has been decoded as a WebpDrawable.
        waitFor(() -> banner.getDrawable() instanceof WebpDrawable);
    }
}
