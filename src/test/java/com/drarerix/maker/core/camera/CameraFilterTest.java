package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.lemon.faceu.R;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.pieffect.EffectEngineWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The camera's filters: the defaults and a tapped filter are downloaded from the server and reach
 * the engine with their unzipped files, a camera opened again applies the filter selected; the
 * default filter stays Natural when the catalogue is fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFilterTest extends CameraTestBase {

    @Test
    public void tappedFilterIsDownloadedAndApplied() {
        FragmentActivity camera = openCamera();
        MultiCameraFragment fragment = find(camera, MultiCameraFragment.class);
        // The defaults: Natural, lipstick Red and complexion None.
        assertApplied(fragment, 5, 102, "natural");
        assertApplied(fragment, 7, 202, "lip_red");
        assertApplied(fragment, 20, 301, "complexion_none");

        camera.findViewById(R.id.btn_switch_filter).performClick();
        View panel = camera.findViewById(R.id.filter_manager_layout);
        panel.findViewWithTag(2L).performClick(); // the "Film" group
        RecyclerView items = findRecyclerView(panel);
        waitFor(() -> items.getChildCount() == 1);
        items.getChildAt(0).performClick();

        assertApplied(fragment, 5, 103, "film");
        assertFalse(EffectEngineWrapper.getDisabledPaths().contains(fragment.effectSettings.get(5).getPath()));
        FilterInfo row = FilterDatabase.getInstance().getFilterInfo(103);
        assertEquals(3, row.getDownloadStatus());
        assertEquals("filter", row.getCategory());
        assertEquals("film", row.getName());

        // Closed and opened again from home, the camera applies Film.
        camera.finish();
        assertApplied(find(openCamera(), MultiCameraFragment.class), 5, 103, "film");
    }

    /**
     * Opened by the Filter icon's link, the filter panel takes the look of each ratio it is opened at:
     * dark names on the white bar at 3:4 and 1:1, light ones over the full-screen picture.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void filterPanelFromItsLinkFollowsTheRatio() {
        PreferenceStore.getInstance().setInt(25, 1);
        FragmentActivity camera = openCamera();
        long time = 1000;
        // As opened at 3:4, then the ratio panel's full screen (1), 1:1 (3) and 3:4 (2).
        for (int tag : new int[] {0, 1, 3, 2}) {
            if (tag != 0) {
                tapAndWait(camera, camera.findViewById(R.id.btn_ratio), time += 1000);
                tapAndWait(camera, camera.findViewById(R.id.ll_multi_grid_items).findViewWithTag(tag), time += 1000);
                tapAndWait(camera, camera.findViewById(R.id.btn_ratio), time += 1000);
            }
            openLink(camera, "faceuoverseas://main/filter?category=filter");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TextView none = (TextView) findRecyclerView(camera.findViewById(R.id.filter_manager_layout)).getChildAt(0);
            assertEquals("None", none.getText().toString());
            assertEquals("tag " + tag, tag == 1 ? Color.WHITE : Color.BLACK, none.getCurrentTextColor());
            // A tap on the picture closes the slider, a second one the panel.
            tapAndWait(camera, camera.findViewById(R.id.camera_preview_layout), time += 1000);
            tapAndWait(camera, camera.findViewById(R.id.camera_preview_layout), time += 1000);
        }
    }

    private static void tapAndWait(FragmentActivity camera, View view, long time) {
        tapMiddle(camera, view, time);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** Waits until the engine has the filter of that type and id with its unzipped files, its zip fetched. */
    static void assertApplied(MultiCameraFragment fragment, int type, long id, String zip) {
        waitFor(() -> fragment.effectSettings.get(type) != null && fragment.effectSettings.get(type).getEffectID() == id);
        assertTrue(new File(fragment.effectSettings.get(type).getPath(), "params").isFile());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/filter/zips/" + zip + ".zip")));
    }

    @Test
    public void defaultFilterStaysNaturalWhenTheCatalogueIsFetchedAgain() {
        openCamera();
        waitFor(() -> FilterDataManager.getInstance().getCurrentFilterId() == 102L);
        long fetches = server.requests().stream().filter(r -> r.path.equals("/filter/update")).count();

        // An hour later the catalogue is due again; the camera opens and fetches it.
        PreferenceStore.getInstance().setLong(1014, 0L);
        openCamera();
        waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/filter/update")).count() == fetches + 1);
        waitFor(() -> FilterDataManager.getInstance().getLoadState() == 2);
        assertEquals(102L, FilterDataManager.getInstance().getCurrentFilterId());
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecyclerView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
