/*
 * Calls the test server's app endpoints through the program's own managers, Retrofit services and
 * API helpers, and checks both their answers and what they leave in local state. Hawk is built
 * before each test. waitFor idles the main looper until a condition holds and fails after 20
 * seconds. use switches the stored ticket back to an earlier account, so several accounts can act
 * within one test. The photo test also installs Pictures as the media store, then drives the
 * picker that a HiBridge call opens until the upload address comes back.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.MainApplication;
import com.daltetix.api.AppRuntimeApi;
import com.daltetix.api.DumpApi;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.dump.DumpCostToken;
import com.daltetix.dump.DumpCostUploadTask;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.decoration.DecorationService;
import com.daltetix.http.model.decoration.DecorationUseRequestBody;
import com.daltetix.http.model.home.CommunityRedInfoBean;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.TeenagerBean;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.teenager.TeenagerPayEnableParam;
import com.daltetix.pages.NotFoundPageActivity;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.ixlefen.component.businesstask.ordinal.ReaderUploadTaskListener;
import com.ixlefen.component.businesstask.ordinal.UploadFileData;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.photo.PhotoPickerActivity;
import com.ixlefen.photo.R;
import com.ixlefen.photo.notify.ImageModelData;
import com.ixlefen.photo.notify.ImgSelectedNotifier;
import com.ixlefen.readtimestatisticssdk.entity.ReportEntity;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.ChapterFloatText;
import com.jaltelio.QDReader.component.entity.SplashScreenList;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.util.Md5Util;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import mainserver.Accounts;

/**
 * Jobs 1, 2, 30, 33, 40, 42, 45 and 46 against the server's app endpoints (stubs/server/mainserver/AppApi):
 * start config, splash list, teenager mode, membership offer, community red dots, decorations,
 * reading and using time, dumps.
 */
public class AppJobsTest extends ServerJobTest {

    @Before
    public void hawk() {
        // Built before each test because the tests and the code they call read and write through
        // Hawk, as the teenager test's Hawk.put does.
        Hawk.init(app).build();
    }

    /** Idles the main looper until the condition holds (at most 20 seconds). */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike the wait in AccountJobsTest, this loop asserts at the end, so a timeout fails the
        // test here.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Makes a as the logged-in account again, as its stored ticket does. */
    private void use(Accounts.Account a) {
        // Overwrites the two settings that hold the stored ticket, key and guid, so later requests
        // go out as account a.
        QDConfig.getInstance().SetSetting("SettingYWKey", a.ywKey);
        QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(a.id));
    }

    @Test
    public void startConfigIsLoaded() throws Exception {
        // done[0] marks success and done[1] failure, so the wait ends on either one and the assert
        // then tells which it was.
        boolean[] done = new boolean[2];
        CommonConfigManager.getInstance().refreshConfig(new CommonConfigManager.RefreshConfigCallback() {
            @Override
            public void refreshSuccess() {
                done[0] = true;
            }

            @Override
            public void refreshFail() {
                done[1] = true;
            }
        });
        waitFor(() -> done[0] || done[1]);
        assertTrue(done[0]);
        assertEquals(1, CommonConfigManager.getInstance().getEnablePublishComment());
    }

    @Test
    public void splashListComesWithTheConfigAndItsImageIsFetched() throws Exception {
        // blockingFirst waits for the update's first value, which must be true; it runs through
        // offMain to stay off the main thread.
        assertTrue(offMain(() -> CloudConfig.getInstance().getUpdateFlowable(app).blockingFirst()));
        SplashScreenList splash = GsonWrap.buildGson().fromJson(CloudConfig.getInstance().getCloudJson().optString("splashScreenList"),
                SplashScreenList.class);
        SplashScreenList.ListBean first = splash.getList().get(0);
        assertTrue(first.getStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= first.getEndTime());
        assertEquals(1, CloudConfig.getInstance().getReadRecommendType()); // the reader offers books when one on the shelf is left
        // The image is saved under the splash path with the md5 of its URL as the file name. It
        // arrives in the background, so the test waits for the file to appear.
        File image = new File(QDPath.getSplashPath() + Md5Util.md5Hex(first.getImgUrl()));
        waitFor(image::isFile);
        assertEquals((byte) 0x89, Files.readAllBytes(image.toPath())[0]);
    }

    @Test
    public void teenagerBooksArePagedAndPaymentsLimited() throws Exception {
        HomeService home = RetrofitManager.getInstance().getService(HomeService.class);
        // The first page, of size 1 from index 0, reports count 2 and book 1001. Its beginIndex
        // starts the next page, whose first book is 1002.
        HttpResult<TeenagerBean> page = first(home.getYouthIndex(0, 1));
        assertEquals(2, page.data.count);
        assertEquals("1001", page.data.items.get(0).bookId);
        assertEquals("1002", first(home.getYouthIndex(page.data.beginIndex, 20)).data.items.get(0).bookId);

        Accounts.Account a = login();
        // The teenager status key is the account id followed by KEY_TEENAGER_STATUS, so it can
        // only be written after login.
        Hawk.put(a.id + TeenagerManager.KEY_TEENAGER_STATUS, TeenagerManager.SATATUS_TEENAGER_OPENED);
        Boolean[] enabled = new Boolean[2];
        // With teenager mode open, a month-type payment with 2 is allowed and one with 3 is
        // refused.
        TeenagerManager.getInstance().checkEnablePay(new TeenagerPayEnableParam(2, TeenagerPayEnableParam.TYPE_MONTH), e -> enabled[0] = e);
        TeenagerManager.getInstance().checkEnablePay(new TeenagerPayEnableParam(3, TeenagerPayEnableParam.TYPE_MONTH), e -> enabled[1] = e);
        waitFor(() -> enabled[0] != null && enabled[1] != null);
        assertTrue(enabled[0]);
        assertFalse(enabled[1]);
    }

    @Test
    public void membershipIsOfferedOnVipChaptersOnly() throws Exception {
        login();
        BookApi.getSuperMemberFloatAsync(app, 1001, 1001004);
        BookApi.getSuperMemberFloatAsync(app, 1001, 1001001);
        // Each async call stores its answer in the book's chapter manager, so the wait is for both
        // chapters' float text to appear there.
        waitFor(() -> QDChapterManager.getInstance(1001).getChapterFloatText(1001004) != null
                && QDChapterManager.getInstance(1001).getChapterFloatText(1001001) != null);
        ChapterFloatText vip = QDChapterManager.getInstance(1001).getChapterFloatText(1001004);
        assertEquals(1, vip.getIsShow());
        assertFalse(vip.getFloatText().isEmpty());
        assertEquals(0, QDChapterManager.getInstance(1001).getChapterFloatText(1001001).getIsShow());
    }

    @Test
    public void communityRedDotsCountRepliesAndLikesOfOnesComments() throws Exception {
        Accounts.Account author = login();
        // The author posts on paragraph 2, and the first item of that paragraph's list is taken as
        // the author's comment.
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1001, 1, 1001001, 2, "", "写得好", 0, 0, 1)).getCode());
        long id = offMain(() -> ParagraphCommentApi.getParagraphCommentList(1001, 1001001, 2, 1)).getData().getItems().get(0).getId();
        // The second login() makes another account, which replies to and likes the comment; use
        // then switches back to the author to read the red dots.
        login();
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1001, 1, 1001001, 2, "", "同意", id, 0, 1)).getCode());
        assertEquals(0, offMain(() -> ParagraphCommentApi.likeChapterComment(1001, id, 1)).getCode());
        use(author);
        CommunityRedInfoBean red = first(RetrofitManager.getInstance().getService(HomeService.class).getCommunityRedInfo()).data;
        assertEquals(1, red.replyCount);
        assertEquals(1, red.likeCount);
        assertEquals(1, red.firstPostNum);
    }

    @Test
    public void wornDecorationComesBackWithTheConfig() throws Exception {
        login();
        DecorationUseRequestBody body = new DecorationUseRequestBody();
        body.id = "7";
        body.type = 3;
        // Wearing decoration 7 of type 3 is accepted and comes back as themeInfo in the next
        // config. The same body with type 9 is refused.
        body.operationType = 1;
        DecorationService decoration = RetrofitManager.getInstance().getService(DecorationService.class);
        assertEquals(0, first(decoration.use(body)).code);
        assertTrue(offMain(() -> CloudConfig.getInstance().getUpdateFlowable(app).blockingFirst()));
        assertEquals("7", CloudConfig.getInstance().getCloudJson().getJSONObject("themeInfo").getString("id"));
        body.type = 9;
        assertNotEquals(0, first(decoration.use(body)).code);
    }

    @Test
    public void readingAndUsingTimeAddUpPerAccount() throws Exception {
        Accounts.Account a = login();
        MatrixCursor rows = new MatrixCursor(new String[]{"Id", "Read_time", "Book_id", "End_chapterid", "Starttime", "Endtime",
                "Book_type", "Chapter_VIP", "Unlock_Status", "Unlock_Reason"});
        long now = System.currentTimeMillis();
        // Two rows: 120000 ms on book 1001 and 60000 ms on book 1002. ReportEntity reads the
        // cursor's current row, so the cursor is moved before each constructor.
        rows.addRow(new Object[]{1, 120000L, 1001L, 1001001L, now - 120000, now, 1, 0, 0, 0L});
        rows.addRow(new Object[]{2, 60000L, 1002L, 1002001L, now - 60000, now, 1, 0, 0, 0L});
        rows.moveToFirst();
        ReportEntity one = new ReportEntity(rows);
        rows.moveToNext();
        ReportEntity two = new ReportEntity(rows);
        ReadTimeDataReportUtil.reportReadTimeToService(List.of(one, two), ReadingTimeReportUrl.getReadingTimeReportUrl());
        // The readingDays values add to 180, the seconds of the two rows (120 + 60), and
        // readingBooks then holds both books.
        waitFor(() -> a.map("readingDays").values().stream().mapToLong(v -> (Long) v).sum() == 180);
        assertEquals(2, a.map("readingBooks").size());

        // 125400 ms of use shows up as 125 in the account's usingTime.
        AppRuntimeApi.reportAppUseTime(125400);
        waitFor(() -> a.map("usingTime").containsValue(125L));
    }

    @Test
    public void dumpIsUploadedThenBoundToItsError() throws Exception {
        login();
        // callback turns an asynchronous DumpApi call into a result whose data is the answer's
        // JSON text.
        assertEquals(1, new JSONObject(callback(DumpApi::dumpJudge).getData()).getJSONObject("data").getInt("dump"));
        String name = "android_1_20260101_4.zip";
        String url = new JSONObject(callback(cb -> DumpApi.getUploadFileUrl(name, cb)).getData())
                .getJSONObject("data").getJSONArray("dumpUrlList").getString(0);
        // Binding a name that has not been uploaded yet is refused. Binding the address that the
        // upload task returns is accepted.
        assertNotEquals(0, new JSONObject(callback(cb -> DumpApi.bindCostUrl("errorName=OOM&dumpUrl=" + name, cb)).getData()).getInt("code"));

        File dump = File.createTempFile("dump", ".zip");
        Files.write(dump.toPath(), "dump".getBytes(StandardCharsets.UTF_8));
        UploadFileData file = new UploadFileData();
        file.setFileName(name);
        file.setFilePath(dump.getAbsolutePath());
        file.setMediaType("application/zip");
        String[] uploaded = new String[1];
        // The task uploads to the URL that getUploadFileUrl returned, passed in through
        // DumpCostToken. A connection error stores an empty string, which ends the wait, and the
        // endsWith check then fails.
        ReaderTaskHandler.getInstance().addTask(new DumpCostUploadTask(List.of(file), new ReaderUploadTaskListener() {
            @Override
            public void uploadSuccess(InputStream result, List<UploadFileData> files) {
                uploaded[0] = files.get(0).getUploadResult();
            }

            @Override
            public void connectionError(Exception e, List<UploadFileData> files) {
                uploaded[0] = "";
            }
        }, new DumpCostToken(url)));
        waitFor(() -> uploaded[0] != null);
        assertTrue(uploaded[0].endsWith(name));
        assertEquals(0, new JSONObject(callback(cb -> DumpApi.bindCostUrl("errorName=OOM&dumpUrl=" + uploaded[0], cb)).getData()).getInt("code"));
    }

    /** The device's media store: one photo. */
    public static class Pictures extends ScreenshotJobTest.MediaStoreProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets the file before
         * the picker runs its query.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
            // Every query returns this one row, whatever its URI or selection, so the picker's
            // grid ends up with a single item.
            cursor.addRow(new Object[]{1, "1", "Camera", photo.getPath(), photo.length(), 2400, 2400});
            return cursor;
        }
    }

    /** A detailed photo, still over 2 MB once compressed, is picked on a page and uploaded, and its address handed back. */
    @Test
    @Config(application = MainApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded and compressed
    public void aPickedPhotoStillLargeOnceCompressedIsUploaded() throws Exception {
        login();
        PrivacyPolicyManager.getInstance().savePrivacyPolicyStatus(true);
        // A random colour in every pixel keeps JPEG from shrinking the 2400 by 2400 image much,
        // even at quality 95. The seed 1 gives the same picture on every run.
        int[] pixels = new int[2400 * 2400];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // ORing with 0xff000000 sets the alpha byte, so every pixel is fully opaque.
            pixels[i] = 0xff000000 | random.nextInt();
        }
        Pictures.photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        try (OutputStream out = new FileOutputStream(Pictures.photo)) {
            Bitmap.createBitmap(pixels, 2400, 2400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Registered under the "media" authority that MediaStore URIs use, so the picker's query
        // reaches Pictures.
        Robolectric.setupContentProvider(Pictures.class, "media");
        Object[] picked = new Object[1];
        ImgSelectedNotifier.getInstance().observeForever(list -> picked[0] = list);

        Robolectric.buildActivity(NotFoundPageActivity.class).setup();
        // The picker is opened the way a Flutter page opens it, by an invoke on the HiBridge
        // channel with the pick URL.
        dartCalls("com.ixlefen.hibridge", "invoke", Collections.singletonMap("url", "/pick/image/crop?maxCount=9&needClip=false"));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The fragment tagged "tag" is the grid itself. It fills asynchronously, which is why the
        // test waits for one item.
        RecyclerView grid = (RecyclerView) picker.getSupportFragmentManager().findFragmentByTag("tag").getView();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Exact measure specs and a layout create the grid's child views, so the first cell's
        // selection toggle exists and can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.v_selected).performClick();
        picker.findViewById(R.id.submit_txt).performClick();
        waitFor(() -> picked[0] != null);
        @SuppressWarnings("unchecked")
        ImageModelData photo = ((List<ImageModelData>) picked[0]).get(0);
        // cosUrl is the address the upload handed back for the picked photo.
        assertTrue(photo.cosUrl, photo.cosUrl.contains("/cos/"));
    }
}
