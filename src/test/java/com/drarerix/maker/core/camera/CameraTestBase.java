package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerix.maker.ActivitySMain;
import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.AppTestBase;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.drarerix.maker.core.deeplink.FuCoreDeeplinkActivity;
import com.drarerix.maker.effect.EffectManagerLayout;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.R;
import com.lm.components.utils.ClickDebounce;
import com.norderex.MyMainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * Base of the camera tests: the replacement server, and the camera screen opened from the home
 * screen as the user does. Each job has its own test class, so each runs in a fresh process (the
 * app keeps process-wide singletons, see pom.xml).
 */
public abstract class CameraTestBase extends AppTestBase {

    /** Each test starts the clock anew, while the click debounce keeps the last test's times. */
    @Before
    public void forgetLastClicks() {
        ReflectionHelpers.setStaticField(ClickDebounce.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickDebounce.class, "lastAllowedTime", 0L);
    }

    static void tapShutter(FragmentActivity camera) {
        ShutterButton shutter = camera.findViewById(R.id.btn_shutter);
        shutter.performPress();
        shutter.performRelease();
    }

    /** Holds the shutter long enough to record (1.5 s or less is taken as a photo) and lets go. */
    static void holdShutter(FragmentActivity camera) {
        ShutterButton shutter = camera.findViewById(R.id.btn_shutter);
        shutter.performPress();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(shutter::isRecordingVideo);
        // The stand-in camera hands the recording frames in real time.
        LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(300));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        shutter.performRelease();
    }

    /** Records a video with the shutter and returns the video editor it opens, with its page. */
    static VideoDecorateFragment recordIntoVideoEditor(FragmentActivity camera) {
        holdShutter(camera);
        waitFor(() -> find(camera, VideoDecorateFragment.class) != null);
        VideoDecorateFragment editor = find(camera, VideoDecorateFragment.class);
        waitFor(() -> editor.getView() != null);
        return editor;
    }

    /** The colour the view draws at its middle. */
    public static int drawnColor(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Only the word of the chosen mode, at that place in the mode row, is drawn bold. */
    static void assertChosenMode(FragmentActivity camera, int position) {
        ViewGroup row = camera.findViewById(R.id.view_camera_type);
        for (int i = 0; i < row.getChildCount(); i++) {
            Typeface typeface = ((TextView) row.getChildAt(i)).getTypeface();
            assertEquals("word " + i, i == position, typeface != null && typeface.getStyle() == Typeface.BOLD);
        }
    }

    /** Whether two colours differ by at most 12 in each channel (a video's colour round trip). */
    static boolean near(int color, int other) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((color >> shift & 0xff) - (other >> shift & 0xff)) > 12) {
                return false;
            }
        }
        return true;
    }

    /** A finger taps the screen at that point, the touch going through the window as Android sends it. */
    static void tapScreen(Activity activity, float x, float y, long time) {
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger taps the middle of the view, through the window. */
    static void tapMiddle(Activity activity, View view, long time) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapScreen(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, time);
    }

    /** Waits until the folder holds one non-empty file with that name ending. */
    static void waitForOneFile(String dir, String ending) {
        waitFor(() -> {
            File[] files = new File(dir).listFiles((d, name) -> name.endsWith(ending));
            return files != null && files.length == 1 && files[0].length() > 0;
        });
    }

    /** The camera last opened, to take it through the rest of its life. */
    static ActivityController<ActivitySMain> cameraController;

    static FragmentActivity openCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // The device has room on its storage; the camera checks it before each shot.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MyMainActivity home = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        home.clickCamera(null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        cameraController = Robolectric.buildActivity(ActivitySMain.class, intent).setup();
        FragmentActivity camera = cameraController.get();
        waitFor(() -> find(camera, MultiCameraFragment.class) != null);
        return camera;
    }

    /** Opens the link as Android does and hands its camera intent to the running (single-top) camera. */
    static void openLink(FragmentActivity camera, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        FuCoreDeeplinkActivity linkActivity = Robolectric.buildActivity(FuCoreDeeplinkActivity.class, view).setup().get();
        Intent next = shadowOf(linkActivity).getNextStartedActivity();
        ReflectionHelpers.callInstanceMethod(camera, "onNewIntent", ClassParameter.from(Intent.class, next));
    }

    /** Opens the sticker panel by its button and shows the panel's first group tab. */
    static EffectView openStickerTab(FragmentActivity camera) {
        EffectView panel = openStickerPanel(camera);
        panel.selectTab(panel.getTabs().get(1).getTabId());
        return panel;
    }

    /** The sticker button tapped: the panel as it opens, once its groups are listed. */
    static EffectView openStickerPanel(FragmentActivity camera) {
        camera.findViewById(R.id.btn_switch_face).performClick();
        EffectManagerLayout stickers = camera.findViewById(R.id.effect_manager_layout);
        waitFor(() -> stickers.hasEffectView() && stickers.getEffectView().getTabs().size() > 1);
        return stickers.getEffectView();
    }

    /** The bound item view of that id in the shown page of the panel. */
    static View itemView(EffectView panel, long itemId) {
        waitFor(() -> {
            RecyclerView page = panel.findViewById(com.lemon.faceu.libeffect.R.id.effectItemList);
            return page != null && page.getAdapter() != null && page.getChildCount() > 0;
        });
        RecyclerView page = panel.findViewById(com.lemon.faceu.libeffect.R.id.effectItemList);
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (page.getAdapter().getItemId(page.getChildAdapterPosition(child)) == itemId) {
                return child;
            }
        }
        throw new AssertionError("no item view for " + itemId);
    }

    /** The fragment of that type anywhere in the activity's fragment tree, or null. */
    static <T> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = find(fragment.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the camera and savers work on other threads). */
    static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met");
    }
}
