package com.lemon.faceu.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.drarerix.maker.PlainAppParts;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.makeup.FilterIdResolver;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.facedecorate.FaceAdjustStore;
import com.lemon.faceu.filter.view.BeautifyPanel;
import com.lemon.faceu.libfilter.R;
import com.lemon.faceu.uimodule.view.AdjustPercentBar;
import com.lemon.pieffect.EffectEngineWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class BeautyPanelTest {
    /** The server's port, the same for each test: the filter catalogue, loaded once, downloads from it. */
    private static int port;
    private ReplacementServer server;
    private BeautifyPanel panel;
    private BeautifyController controller;

    @Before
    public void setUp() throws Exception {
        server = PlainAppParts.start(port);
        port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        Application app = RuntimeEnvironment.getApplication();
        CommonConfig.setInCamera(true);
        if (FilterDataManager.getInstance().getFilterStruct() == null) {
            FilterDataManager.init(app);
            for (int i = 0; i < 100 && FilterDataManager.getInstance().getFilterStruct() == null; i++) {
                Thread.sleep(50);
                idle();
            }
        }

        // The camera's way: the panel in its layout, driven by a BeautifyController.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new BeautifyPanel(activity);
        activity.setContentView(panel);
        controller = new BeautifyController(panel, false);
        controller.init(true);
        controller.registerListeners();
        controller.show(false);
        idle();
    }

    @After
    public void tearDown() {
        controller.unregisterListeners();
        server.stop();
    }

    /** Clear makeup asks first; confirming takes every makeup slot back to its "none" item. */
    @Test
    public void clearMakeupThroughConfirmDialog() throws Exception {
        FilterDataManager.getInstance().applyFilter(FilterDataManager.getInstance().getFilterInfoArray().get(202), true);
        controller.selectGroup("complexion", false);
        View clear = panel.findViewById(R.id.ll_clear_beauty);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertTrue(clear.isEnabled());
        assertEquals(Long.valueOf(202), FilterDataManager.getInstance().getSelectedIds().get("lipstick"));

        clear.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.uimodule_dialog_confirm).performClick();

        // The lipstick's None is selected once downloaded.
        for (int i = 0; i < 100 && !Long.valueOf(201).equals(FilterDataManager.getInstance().getSelectedIds().get("lipstick")); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Long.valueOf(201), FilterDataManager.getInstance().getSelectedIds().get("lipstick"));
        assertFalse(dialog.isShowing());
        assertFalse(clear.isEnabled());
    }

    /** A filter's strength dragged on the panel's slider is kept and comes back for that filter. */
    @Test
    public void sliderChangeIsSavedAndRestored() {
        controller.selectGroup("filter", false);
        AdjustPercentBar bar = (AdjustPercentBar) panel.findViewById(R.id.view_beautify_adjust_bar);
        drag(bar, 0.4f);

        assertEquals(40, FilterIdResolver.getInstance().get("102", 5));
        assertEquals(40, PreferenceStore.getInstance().getInt("sys_filter_level_102_5", -1));
    }

    /** Body reset, after asking, takes every body item back to this device class's values. */
    @Test
    public void bodyResetRestoresDeviceDefaults() {
        controller.selectGroup("body_reshape", false);
        settle();
        View body = panel.findViewById(R.id.layout_body);
        AdjustPercentBar bar = (AdjustPercentBar) body.findViewById(R.id.view_adjust_percent_bar);
        drag(bar, 0.3f);
        assertEquals(30, EffectEngineWrapper.getComposerValue("body_golden_ratio"));
        View reset = body.findViewById(R.id.rl_body_bottom_tool);
        assertTrue(reset.isEnabled());

        reset.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.uimodule_dialog_confirm).performClick();

        // A low-end device (the default phone level) resets every item to 0; high-end keeps the golden ratio.
        int expected = AppConfig.getInstance().isHighEnd() ? 50 : 0;
        assertEquals(expected, EffectEngineWrapper.getComposerValue("body_golden_ratio"));
        assertEquals(expected, FilterDataManager.getInstance().getBodyAdjustState().getValue(0));
        assertTrue(PreferenceStore.getInstance().getString("sys_body_adjust_values", "").startsWith("[" + expected + ","));
    }

    /** Face reset, after asking, takes the face values and the skin level back to their defaults. */
    @Test
    public void faceResetRestoresDefaults() {
        controller.selectGroup("beautify", false);
        settle();
        View face = panel.findViewById(R.id.layout_face_decorate);
        RecyclerView items = (RecyclerView) face.findViewById(R.id.rv_face_decorate_items_list);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        AdjustPercentBar bar = (AdjustPercentBar) face.findViewById(R.id.view_adjust_percent_bar);
        drag(bar, 0.9f);
        assertEquals(90, EffectEngineWrapper.getComposerValue("face_adjust_1"));
        assertEquals(90, FaceAdjustStore.getInstance().load().getValue(1));

        face.findViewById(R.id.rl_face_decorate_bottom_tool).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.uimodule_dialog_confirm).performClick();

        assertEquals(50, EffectEngineWrapper.getComposerValue("face_style"));
        assertEquals(40, EffectEngineWrapper.getComposerValue("face_adjust_1"));
        assertEquals(70, EffectEngineWrapper.getComposerValue("beauty_smooth"));
        assertEquals(40, FaceAdjustStore.getInstance().load().getValue(1));
        assertEquals(10001, FilterDataManager.getInstance().getBeautyType().type);
    }

    /** With no face found, Face does not open and its tab does not look chosen. */
    @Test
    public void refusedTabLeavesTheBarOnTheShownCategory() {
        controller.updateState(false, true);
        RecyclerView tabs = (RecyclerView) panel.findViewById(R.id.recyclerview_choose_type_bar);
        settle();
        tabs.getChildAt(0).performClick();
        settle();
        assertFalse(tabs.getChildAt(0).isSelected());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertEquals("complexion", panel.getCurrentCategory());
    }

    /** Drags the slider to the given share of its track (100 px between its paddings) and lets go. */
    private void drag(AdjustPercentBar bar, float share) {
        bar.setVisibility(View.VISIBLE);
        bar.layout(0, 0, 100 + bar.getPaddingLeft() + bar.getPaddingRight(), 40);
        float x = bar.getPaddingLeft() + 100 * share;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 20, 0));
        idle();
    }

    /** Lets layout and the slider's first animation run. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
