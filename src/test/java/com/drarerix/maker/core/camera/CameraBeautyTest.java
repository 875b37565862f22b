package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.R;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.view.BeautifyPanel;
import com.lemon.faceu.uimodule.view.AdjustPercentBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

/**
 * The camera's beauty panel: while it is open the mode row hides and the shutter shrinks, each tab
 * shows its items, Clear makeup takes the lipstick back to None (downloaded and handed to the
 * engine; offline it leaves the lipstick as it was and can be used again), a complexion item is
 * downloaded and applied and keeps its strength, face reshape opens again after the panel was
 * closed, and a body reshape link opens body reshape.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraBeautyTest extends CameraTestBase {

    @Test
    public void everyTabShowsItemsAndReshapeReopens() throws Exception {
        // A middle-class phone: a body reshape link opens body reshape (a low-end one gets face reshape).
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putInt("phone_end", 2).commit();
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        assertTrue(CommonConfig.isFrontCamera());

        camera.findViewById(R.id.btn_switch_beauty).performClick();
        BeautifyPanel panel = camera.findViewById(R.id.beautify_manager_layout);
        RecyclerView tabs = panel.findViewById(com.lemon.faceu.libfilter.R.id.recyclerview_choose_type_bar);
        waitFor(() -> tabs.getChildCount() == 3);
        // The open panel hides the mode row and shrinks the shutter; closing it brings both back.
        View modes = camera.findViewById(R.id.view_camera_type);
        View shutter = camera.findViewById(R.id.btn_shutter);
        waitFor(() -> !modes.isShown() && shutter.getScaleX() == 0.625f);
        int[] shown = {com.lemon.faceu.libfilter.R.id.layout_face_decorate, com.lemon.faceu.libfilter.R.id.layout_body,
                com.lemon.faceu.libfilter.R.id.recyclerview_choose_filter};
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            View content = panel.findViewById(shown[i]);
            waitFor(() -> content.isShown() && hasItems(content));
        }

        // Clear makeup, confirmed offline, leaves the lipstick Red (its None can't be fetched) and can be used again;
        // online, it hands None to the engine for the lipstick, with its files.
        CameraFilterTest.assertApplied(fragment, 7, 202, "lip_red");
        View clear = panel.findViewById(com.lemon.faceu.libfilter.R.id.ll_clear_beauty);
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        clearMakeup(camera, clear);
        Thread.sleep(300); // the download fails
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Long.valueOf(202), FilterDataManager.getInstance().getSelectedIds().get("lipstick"));
        assertEquals(202, fragment.effectSettings.get(7).getEffectID());
        assertTrue(clear.isEnabled());
        server = ReplacementServer.start(port);
        clearMakeup(camera, clear);
        CameraFilterTest.assertApplied(fragment, 7, 201, "lip_none");

        // A complexion item tapped (Warm) is downloaded and applied; its strength set on the slider is kept under the item.
        RecyclerView complexion = panel.findViewById(com.lemon.faceu.libfilter.R.id.recyclerview_choose_filter);
        complexion.getChildAt(1).performClick();
        CameraFilterTest.assertApplied(fragment, 20, 302, "complexion_warm");
        AdjustPercentBar bar = panel.findViewById(com.lemon.faceu.libfilter.R.id.view_beautify_adjust_bar);
        bar.setVisibility(View.VISIBLE);
        // A 100 px track between the slider's paddings, touched at 60 %.
        bar.layout(0, 0, 100 + bar.getPaddingLeft() + bar.getPaddingRight(), 40);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + 60, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getPaddingLeft() + 60, 20, 0));
        assertEquals(60, PreferenceStore.getInstance().getInt("sys_filter_level_302_20", -1));

        // Closed by a tap on the preview and opened again, face reshape opens.
        View preview = camera.findViewById(R.id.camera_preview_layout);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(fragment.filterPanel.isShowing());
        assertTrue(modes.isShown());
        assertEquals(1f, shutter.getScaleX(), 0f);
        camera.findViewById(R.id.btn_switch_beauty).performClick();
        tabs.getChildAt(0).performClick();
        assertTrue(panel.findViewById(com.lemon.faceu.libfilter.R.id.layout_face_decorate).isShown());

        openLink(camera, "faceuoverseas://main/filter?category=body_reshape");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(panel.findViewById(com.lemon.faceu.libfilter.R.id.layout_body).isShown());
        assertEquals("body_reshape", panel.getCurrentCategory());

        // The beauty panel reads the lens the camera really uses.
        camera.findViewById(R.id.btn_switch_camera).performClick();
        assertFalse(CommonConfig.isFrontCamera());
    }

    /**
     * The Face, Body and Complexion sliders and the items' names take the colours of the panel's
     * rows: dark on the white bar at 3:4, light over the picture after the change to full screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void slidersTakeTheColoursOfEachRatio() {
        PreferenceStore.getInstance().setInt(25, 1);
        FragmentActivity camera = openCamera();
        BeautifyPanel panel = camera.findViewById(R.id.beautify_manager_layout);
        View preview = camera.findViewById(R.id.camera_preview_layout);
        int[] layouts = {com.lemon.faceu.libfilter.R.id.layout_face_decorate, com.lemon.faceu.libfilter.R.id.layout_body};
        for (boolean full : new boolean[] {false, true}) {
            if (full) {
                tapMiddle(camera, preview, 1000);
                tapMiddle(camera, camera.findViewById(R.id.btn_ratio), 2000);
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
                tapMiddle(camera, camera.findViewById(R.id.ll_multi_grid_items).findViewWithTag(1), 3000);
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            }
            camera.findViewById(R.id.btn_switch_beauty).performClick();
            RecyclerView tabs = panel.findViewById(com.lemon.faceu.libfilter.R.id.recyclerview_choose_type_bar);
            waitFor(() -> tabs.getChildCount() == 3);
            // From Complexion, with its Clear button, to Face and Body.
            tapMiddle(camera, tabs.getChildAt(2), 3500);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            for (int i = 0; i < 2; i++) {
                tapMiddle(camera, tabs.getChildAt(i), 4000 + i * 1000);
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                View layout = panel.findViewById(layouts[i]);
                assertTrue(layout.isShown());
                View bar = layout.findViewById(com.lemon.faceu.libfilter.R.id.view_adjust_percent_bar);
                if (i == 0) {
                    // Slim face: its slider shows.
                    waitFor(() -> hasItems(layout));
                    ((RecyclerView) layout.findViewById(com.lemon.faceu.libfilter.R.id.rv_face_decorate_items_list)).getChildAt(1).performClick();
                }
                waitFor(() -> bar.getWidth() > 0);
                TextView name = layout.findViewById(com.lemon.faceu.libfilter.R.id.tv_adjust_type_name);
                assertEquals("full " + full, full ? Color.WHITE : Color.BLACK, name.getCurrentTextColor());
                assertEquals("full " + full, !full, drawsDark(bar));
                // The name lies above the items.
                int[] nameAt = new int[2];
                int[] rowAt = new int[2];
                name.getLocationInWindow(nameAt);
                layout.findViewById(i == 0 ? com.lemon.faceu.libfilter.R.id.rv_face_decorate_items_list
                        : com.lemon.faceu.libfilter.R.id.rv_body_items_list).getLocationInWindow(rowAt);
                assertTrue(nameAt[1] + name.getHeight() <= rowAt[1]);
            }
            assertEquals("full " + full, !full, drawsDark(panel.findViewById(com.lemon.faceu.libfilter.R.id.view_beautify_adjust_bar)));
        }
    }

    /** On Body the slider's value is drawn above its thumb and the default mark's label ("Golden ratio") below it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void valueAndDefaultLabelStayApart() {
        FragmentActivity camera = openCamera();
        camera.findViewById(R.id.btn_switch_beauty).performClick();
        BeautifyPanel panel = camera.findViewById(R.id.beautify_manager_layout);
        RecyclerView tabs = panel.findViewById(com.lemon.faceu.libfilter.R.id.recyclerview_choose_type_bar);
        waitFor(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(1).performClick();
        View bar = panel.findViewById(com.lemon.faceu.libfilter.R.id.layout_body).findViewById(com.lemon.faceu.libfilter.R.id.view_adjust_percent_bar);
        waitFor(() -> bar.getWidth() > 0);
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The thumb reaches 8 dp from the track in the middle.
        int thumb = (int) (8 * bar.getResources().getDisplayMetrics().density);
        assertTrue(drawsIn(drawn, 0, bar.getHeight() / 2 - thumb));
        assertTrue(drawsIn(drawn, bar.getHeight() / 2 + thumb + 1, bar.getHeight()));
    }

    /** Whether the view draws something near black. */
    private static boolean drawsDark(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int color = drawn.getPixel(x, y);
                if (Color.alpha(color) > 200 && Color.red(color) < 64 && Color.green(color) < 64 && Color.blue(color) < 64) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether anything is drawn in the rows from top to bottom (excluded). */
    private static boolean drawsIn(Bitmap drawn, int top, int bottom) {
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = top; y < bottom; y++) {
                if (Color.alpha(drawn.getPixel(x, y)) > 128) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A tap on Clear and on the confirm button of the dialog it opens. */
    private static void clearMakeup(FragmentActivity camera, View clear) {
        tapMiddle(camera, clear, SystemClock.uptimeMillis());
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(com.lemon.faceu.libfilter.R.id.uimodule_dialog_confirm).performClick();
    }

    /** Whether the view is, or holds, a list with items laid out. */
    private static boolean hasItems(View view) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getChildCount() > 0;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasItems(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
