package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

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
