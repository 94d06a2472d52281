package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the module's program as a person would: the manifest's Application, then its launcher activity; each
 * screen that the program then starts by itself is opened in turn. Prints each screen's texts and saves a PNG of it
 * in target/start/. It runs on a phone's device (Phone), and the permissions that the manifest asks for are granted. -Dstart.click=TEXT swipes any pager to its last page and taps the first view
 * showing TEXT, or whose id is named TEXT, when it appears on the screen or in a dialog over it (a consent button, say).
 * Run: mvn -q test -pl MODULE -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private static final int SCREENS = Integer.getInteger("start.screens", 4);

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the person allows what the program asks for
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        Intent next = new Intent(launch).setClassName(app, found.get(0).activityInfo.name);
        File dir = new File("target/start");
        dir.mkdirs();
        String click = System.getProperty("start.click");
        for (int n = 1; next != null && n <= SCREENS; n++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            View root = activity.getWindow().getDecorView();
            if (click != null) {
                View target = find(root, click);
                if (target == null && dialogRoot() != null) {
                    target = find(dialogRoot(), click);
                }
                if (target == null) {
                    swipeToEnd(root);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    target = find(root, click);
                }
                if (target != null) {
                    target.performClick();
                    click = null;
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                    root = activity.getWindow().getDecorView();
                }
            }
            System.out.println("== screen " + n + ": " + type.getName());
            print(root);
            if (dialogRoot() != null) {
                System.out.println("  -- dialog:");
                print(dialogRoot());
            }
            save(root, new File(dir, n + "-" + type.getSimpleName() + ".png"));
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                List<ResolveInfo> to = app.getPackageManager().queryIntentActivities(next, 0);
                next = to.isEmpty() ? null : new Intent(next).setClassName(app, to.get(0).activityInfo.name);
            }
        }
    }

    /** The window of the dialog that shows on top, if one does. */
    private static View dialogRoot() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** Swipes each pager on the screen to its last page, as a person reading a guide does. */
    private static void swipeToEnd(View view) {
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) view;
            for (int i = pager.getCurrentItem() + 1; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                swipeToEnd(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The shown view whose text, or whose id's name, is the given one. */
    private static View find(View view, String text) {
        boolean named = view.getId() != View.NO_ID && view.getId() > 0
                && text.equals(resourceName(view));
        if ((named || view instanceof TextView && text.contentEquals(((TextView) view).getText())) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String resourceName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getAbsolutePath());
    }
}
