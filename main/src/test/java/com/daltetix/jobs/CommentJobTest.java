package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.paragraphcomment.ParagraphCommentService;
import com.daltetix.http.model.paragraphcomment.ParagraphReplyBean;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.pages.paragraph.CommentContentText;
import com.daltetix.pages.paragraph.CommentListActivity;
import com.daltetix.pages.paragraph.MoodDialogFragment;
import com.daltetix.pages.reader.QDReaderActivity;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountListEntry;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentList;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job 18: paragraph comments of a chapter, their counts, replies, likes and deleting one's own; the pictures of the
 * comment screens (emotions, stars, the like pop), opened from the Dart side's routes as a reader opens them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures are decoded and drawn
public class CommentJobTest extends ServerJobTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Test
    public void paragraphCommentsAreCountedListedRepliedAndLiked() throws Exception {
        login();
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1002, 1, 1002001, 3, "老板娘先烧一大锅骨头汤",
                "汤一定很香", 0, 0, 1)).getCode());
        ParagraphCommentList list = offMain(() -> ParagraphCommentApi.getParagraphCommentList(1002, 1002001, 3, 1));
        ParagraphCommentItem mine = list.getData().getItems().get(0);
        assertEquals("汤一定很香", mine.getContent());
        assertEquals(1, list.getData().getTotal());

        ParagraphCommentCountListEntry counts = new ParagraphCommentCountListEntry();
        counts.parseFromJSON(offMain(() -> ParagraphCommentApi.getParagraphsCommentCounts(1002, 1002001)).getJson().getJSONObject("data"));
        assertEquals(1, counts.getDataList().size());

        login();
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1002, 1, 1002001, 3, "", "同感", mine.getId(), 0, 1)).getCode());
        HttpResult<ParagraphReplyBean> replies = first(RetrofitManager.getInstance().getService(ParagraphCommentService.class)
                .getParagraphReplyList(1002, 1002001, String.valueOf(mine.getId()), 20, 1));
        assertEquals("同感", replies.data.items.get(0).content);
        assertEquals(1, offMain(() -> ParagraphCommentApi.likeChapterComment(1002, mine.getId(), 1)).getData().getIsLike());
        assertEquals(1, offMain(() -> ParagraphCommentApi.getParagraphCommentList(1002, 1002001, 3, 1)).getData().getItems().get(0).getAgreeAmount());
        assertNotEquals(0, offMain(() -> ParagraphCommentApi.deleteComment(mine.getId())).getCode());
    }

    /** The device: storage mounted; no chapter list of an earlier test beside this test's empty database. */
    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QDChapterManager.clearCache();
    }

    /** The screens are closed, so that no later test's events reach them. */
    @After
    public void closeTheScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The Dart side's route, and the screen that the system starts for it. */
    private <T extends Activity> T route(String route, Class<T> page) {
        assertEquals(1, dartCalls("hx_navigator", "navigateTo", Collections.singletonMap("url", route)));
        return start(Shadows.shadowOf(app).getNextStartedActivity(), page);
    }

    private <T extends Activity> T start(Intent intent, Class<T> page) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(page, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static <T extends View> List<T> all(View v, Class<T> type, int id, List<T> into) {
        if (type.isInstance(v) && (id == 0 || v.getId() == id)) {
            into.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), type, id, into);
        }
        return into;
    }

    /** The picture that a view shows, drawn at 32 x 32; null if it shows none. */
    private static Bitmap picture(ImageView v) {
        Drawable d = v.getDrawable();
        if (d == null) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        android.graphics.Rect was = d.copyBounds();
        d.setBounds(0, 0, 32, 32);
        d.draw(new Canvas(b));
        d.setBounds(was);
        return b;
    }

    /** Each emotion button shows a picture, in a colour of its own. */
    private static void emotionsShow(View root) throws InterruptedException {
        int[] ids = {R.id.iv_papapa, R.id.iv_hahaha, R.id.iv_tianzizi, R.id.iv_yingyingying, R.id.iv_jingle, R.id.iv_fangle};
        waitFor(() -> {
            HashSet<Integer> colours = new HashSet<>();
            for (int id : ids) {
                Bitmap b = picture(root.findViewById(id));
                if (b != null && b.getPixel(16, 16) != 0) {
                    colours.add(b.getPixel(16, 16));
                }
            }
            return colours.size() == ids.length;
        });
    }

    /**
     * A tap on a star: its picture turns at once (read before the screen's pending reloads, which bind the server's
     * earlier answer, run), and the like pop shows a picture in the container.
     */
    private static void starTurns(View tapped, ImageView star, ViewGroup pop) throws InterruptedException {
        Bitmap before = picture(star);
        assertNotNull("the star shows", before);
        tapped.performClick();
        Bitmap after = picture(star);
        assertNotNull("the star shows", after);
        assertFalse("liked and not liked look alike", before.sameAs(after));
        waitFor(() -> pop.getChildCount() > 0 && ((ImageView) pop.getChildAt(0)).getDrawable() != null);
    }

    /**
     * A paragraph's comments, opened by a tap on the count beside the paragraph in the reader: its emotion buttons and
     * the mood sheet's show their pictures, and the stars of a comment and of the reply under it show and turn when
     * liked.
     */
    @Test
    @Config(application = MainApplication.class)
    public void paragraphCommentsShowEmotionsAndAStarThatTurns() throws Exception {
        login(); // another reader has commented on the first paragraph
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1001, 1, 1001001, 1, "天刚亮", "开头真好", 0, 0, 1)).getCode());
        long id = offMain(() -> ParagraphCommentApi.getParagraphCommentList(1001, 1001001, 1, 1)).getData().getItems().get(0).getId();
        login(); // and a third has answered it
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1001, 1, 1001001, 1, "", "我也这么想", id, 0, 1)).getCode());
        login();
        assertTrue(first(QDBookManager.getInstance().AddBook(1001)));
        QDReaderActivity reader = route("/book/1001/1001001", QDReaderActivity.class);
        View root = reader.getWindow().getDecorView();
        QDSuperEngineView[] view = {null};
        waitFor(() -> {
            List<QDSuperEngineView> found = all(root, QDSuperEngineView.class, 0, new ArrayList<>());
            view[0] = found.isEmpty() ? null : found.get(0);
            return view[0] != null && view[0].getController() != null && view[0].getController().getCurrentPage() != null
                    && !view[0].getController().isLoadingPage();
        });
        QDBaseController controller = view[0].getController();
        // the paragraph's count is drawn beside it; the page is laid out again as the chapter's extras arrive, so the
        // reader taps again when nothing has opened for a while
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        long[] tapped = {0};
        waitFor(() -> {
            if (Shadows.shadowOf(reader).peekNextStartedActivity() == null && System.currentTimeMillis() - tapped[0] > 3000) {
                view[0].refreshScreen();
                root.draw(screen);
                RectF tip = null;
                for (QDRichLineItem line : controller.getCurrentPage().getRichLineItems()) {
                    tip = tip != null ? tip : line.getChapterCommentCountTipRectF();
                }
                if (tip != null) {
                    long t = SystemClock.uptimeMillis();
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, tip.centerX(), tip.centerY(), 0));
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, tip.centerX(), tip.centerY(), 0));
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                    tapped[0] = System.currentTimeMillis();
                }
            }
            return Shadows.shadowOf(reader).peekNextStartedActivity() != null;
        });
        CommentListActivity list = start(Shadows.shadowOf(reader).getNextStartedActivity(), CommentListActivity.class);
        // the screen is given the paragraph's text, which a comment written there quotes: the chapter's first paragraph,
        // indented as the reader shows it
        assertEquals("\u3000\u3000天刚亮，少年背起包袱走出了山村。", list.getIntent().getStringExtra("e_p_c"));
        View decor = list.getWindow().getDecorView();
        waitFor(() -> !all(decor, ImageView.class, R.id.star_iv, new ArrayList<>()).isEmpty());
        emotionsShow(decor);

        View row = (View) all(decor, ImageView.class, R.id.star_iv, new ArrayList<>()).get(0).getParent().getParent();
        starTurns(row.findViewById(R.id.rl_star), row.findViewById(R.id.star_iv), row.findViewById(R.id.star_pop_container));

        // the answer shows under the comment; its star turns, its like pops over the screen, and the like is the answer's
        View reply = null;
        for (CommentContentText text : all(decor, CommentContentText.class, R.id.comment_content, new ArrayList<>())) {
            reply = text.getText().toString().endsWith(": 我也这么想") ? (View) text.getParent() : reply;
        }
        assertNotNull("the reply shows", reply);
        starTurns(reply.findViewById(R.id.rl_star), reply.findViewById(R.id.star_iv), list.findViewById(R.id.rl_animation_container));
        ParagraphCommentService service = RetrofitManager.getInstance().getService(ParagraphCommentService.class);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && first(service.getParagraphReplyList(1001, 1001001, String.valueOf(id), 10, 1)).data.items.get(0).isLike == 0; ) {
            Thread.sleep(10);
        }
        assertEquals(1, first(service.getParagraphReplyList(1001, 1001001, String.valueOf(id), 10, 1)).data.items.get(0).isLike);

        list.findViewById(R.id.bottomMoodLayout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        emotionsShow(((MoodDialogFragment) list.getSupportFragmentManager().findFragmentByTag("MoodDialogFragment")).getDialog()
                .getWindow().getDecorView());
    }

    /** A book's comments on its detail page: the star shows and turns when liked. */
    @Test
    @Config(application = MainApplication.class)
    public void bookCommentsStarTurnsWhenLiked() throws Exception {
        login();
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1001, 1, 0, 0, "", "值得一读", 0, 0, 1)).getCode());
        login();
        BookDetailActivity detail = route("/book/1001", BookDetailActivity.class);
        View decor = detail.getWindow().getDecorView();
        waitFor(() -> !all(decor, ImageView.class, R.id.img_star, new ArrayList<>()).isEmpty());
        ImageView star = all(decor, ImageView.class, R.id.img_star, new ArrayList<>()).get(0);
        View item = (View) star.getParent().getParent();
        starTurns(item.findViewById(R.id.fl_star_container), star, item.findViewById(R.id.star_pop_container));
    }
}
