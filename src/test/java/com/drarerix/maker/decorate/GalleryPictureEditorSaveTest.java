package com.drarerix.maker.decorate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.configs.preferences.PreferenUtils;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.libdecorate.R;
import com.lemon.faceu.plugin.camera.middleware.EffectStatusCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A picture picked in the gallery opens in the editor, which shows it (with the ad banner once an ad type is stored);
 * Save writes it as a JPEG to the gallery folder and closes. Each tool tab (Sticker first, opening on
 * a group) shows only its own panel, above the tabs, with light words on the dark page. Beauty's
 * Face and Body open by touch after effects are applied and after the panel is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPictureEditorSaveTest extends GalleryEditorTestBase {

    @Test
    public void saveWritesThePickedPicture() throws Exception {
        ActivityDecorateGalleryBase editor = openEditor(0, pickedPicture().getAbsolutePath());
        // The preview shows the picture.
        View preview = editor.findViewById(R.id.gl_decorate);
        waitFor(() -> preview.getBackground() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) preview.getBackground()).getBitmap().getWidth());

        editor.findViewById(R.id.btn_decorate_gallery_save).performClick();

        File dir = new File(CacheFileUtils.getGalleryDir(false));
        // The editor closes a second after the save tip.
        waitFor(editor::isFinishing);
        File[] saved = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Bitmap result = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
    }

    @Test
    public void editorShowsTheBannerOnceTheHomeScreenStoredTheAdType() throws Exception {
        // The home screen stores the ad type the server serves.
        PreferenUtils.setTypeAds(RuntimeEnvironment.getApplication(), "admob");
        ActivityDecorateGalleryBase editor = openEditor(0, pickedPicture().getAbsolutePath());

        LinearLayout banner = editor.findViewById(R.id.ads_banner);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void eachTabShowsOnlyItsOwnReadablePanelAboveTheTabs() throws Exception {
        ActivityDecorateGalleryBase editor = openEditor(0, pickedPicture().getAbsolutePath());
        View tabs = editor.findViewById(R.id.ll_decorate_type_bar);
        int[] tabIds = {R.id.btn_decorate_type_sticker, R.id.btn_decorate_type_adjust, R.id.btn_decorate_type_filter,
                R.id.btn_decorate_type_beauty};
        int[] panelIds = {R.id.layout_decorate_effect_manager, R.id.layout_decorate_edit_panel,
                R.id.layout_decorate_filter_panel, R.id.layout_decorate_beautify_panel};
        for (int i = 0; i < tabIds.length; i++) {
            tap(editor, editor.findViewById(tabIds[i]));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View panel = editor.findViewById(panelIds[i]);
            // Each panel shows its words (the sticker panel opens on a group, its stickers named).
            waitFor(() -> assertLightWords(panel) > 0);
            for (int j = 0; j < panelIds.length; j++) {
                assertEquals(i + "," + j, i == j, editor.findViewById(panelIds[j]).isShown());
            }
            assertTrue(panel.getBottom() <= tabs.getTop());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void faceAndBodyOpenAfterEffectsAreApplied() throws Exception {
        ActivityDecorateGalleryBase editor = openEditor(0, pickedPicture().getAbsolutePath());
        View panel = editor.findViewById(R.id.layout_decorate_beautify_panel);
        tap(editor, editor.findViewById(R.id.btn_decorate_type_beauty));
        RecyclerView tabs = panel.findViewById(com.lemon.faceu.libfilter.R.id.recyclerview_choose_type_bar);
        waitFor(() -> tabs.getChildCount() == 3);
        tap(editor, tabs.getChildAt(2));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Complexion's Warm is applied.
        tap(editor, ((ViewGroup) panel.findViewById(com.lemon.faceu.libfilter.R.id.recyclerview_choose_filter)).getChildAt(1));
        waitFor(() -> EffectStatusCenter.getStatusList().stream().anyMatch(status -> status.getEffectID() == 302));
        int[] layouts = {com.lemon.faceu.libfilter.R.id.layout_face_decorate, com.lemon.faceu.libfilter.R.id.layout_body};
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        int tabsTop = at[1];
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                // The filter Film (its group, then its item) is applied.
                tap(editor, editor.findViewById(R.id.btn_decorate_type_filter));
                for (int i = 0; i < 2; i++) {
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    ArrayList<View> film = new ArrayList<>();
                    editor.findViewById(R.id.layout_decorate_filter_panel).findViewsWithText(film, "Film", View.FIND_VIEWS_WITH_TEXT);
                    tap(editor, film.get(0));
                }
                waitFor(() -> EffectStatusCenter.getStatusList().stream().anyMatch(status -> status.getEffectID() == 103));
                // Then a sticker.
                int applied = EffectStatusCenter.getStatusList().size();
                tap(editor, editor.findViewById(R.id.btn_decorate_type_sticker));
                waitFor(() -> {
                    ViewGroup stickers = editor.findViewById(com.lemon.faceu.libeffect.R.id.effectItemList);
                    return stickers != null && stickers.getChildCount() > 1;
                });
                tap(editor, ((ViewGroup) editor.findViewById(com.lemon.faceu.libeffect.R.id.effectItemList)).getChildAt(1));
                waitFor(() -> EffectStatusCenter.getStatusList().size() > applied);
                // The beauty panel opens again on Body.
                tap(editor, editor.findViewById(R.id.btn_decorate_type_beauty));
            }
            for (int i = 0; i < 2; i++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // The tab bar stays in its place (Complexion's Clear would push it up under the reshape items).
                tabs.getLocationInWindow(at);
                assertEquals(round + "," + i, tabsTop, at[1]);
                tap(editor, tabs.getChildAt(i));
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertTrue(round + "," + i, panel.findViewById(layouts[i]).isShown());
            }
        }
    }

    /** The page is dark: every word shown on the view is light. Returns how many words it shows. */
    private static int assertLightWords(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            int colour = ((TextView) view).getCurrentTextColor();
            assertTrue(((TextView) view).getText() + " " + Integer.toHexString(colour),
                    Color.red(colour) * 299 + Color.green(colour) * 587 + Color.blue(colour) * 114 > 128000);
            return 1;
        }
        int words = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words += assertLightWords(((ViewGroup) view).getChildAt(i));
            }
        }
        return words;
    }

    /** A finger taps the middle of the view, the touch going through the window. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static File pickedPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }
}
