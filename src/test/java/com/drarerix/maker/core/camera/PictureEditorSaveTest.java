package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.lemon.faceu.R;
import com.lemon.faceu.contants.Constants;
import com.lm.share.pojo.ShareAppType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The camera screen as the home screen opens it: a tap on the shutter takes a picture into the
 * picture editor, whose Save writes it as a JPEG to the save path; Back closes the editor, then the
 * camera. Each watermark kind chosen in its
 * panel shows over the picture, and the saved picture carries the chosen one where the editor shows
 * it: for a picture taken upright, unturned in the picture's bottom-left corner, and the shared picture
 * (from the share sheet, which covers the bottom row) carries it there too. A picture shared and
 * then edited again saves only the new edits, with the text where the preview showed it.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureEditorSaveTest extends CameraTestBase {

    @Test
    public void saveWritesTheTakenPicture() {
        FragmentActivity camera = openCamera();
        tapShutter(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
        FragmentDecoratePicture editor = find(camera, FragmentDecoratePicture.class);
        waitFor(() -> editor.getView() != null);
        // The first editor shows the send tip over the share button, and only once.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PopupWindow sendTip = ReflectionHelpers.getField(editor, "sendTipsPopup");
        assertTrue(sendTip != null && sendTip.isShowing());
        assertEquals(0, PreferenceStore.getInstance().getInt("sys_info_should_show_send_tips", 1));
        View save = editor.getView().findViewById(R.id.btn_frag_decorate_save);

        // The save button clicks when the finger lifts.
        save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        waitForOneFile(CacheFileUtils.getSavePath(false), ".jpg");
    }

    @Test
    public void backClosesTheEditorThenTheCamera() {
        FragmentActivity camera = openCamera();
        tapShutter(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
        waitFor(() -> find(camera, FragmentDecoratePicture.class).getView() != null);

        pressBack(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) == null);
        assertFalse(camera.isFinishing());
        pressBack(camera);
        assertTrue(camera.isFinishing());
    }

    private static void pressBack(FragmentActivity activity) {
        View window = activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Types the text into the editor's text panel, opened by its Text button, and closes it. */
    private static void typeText(FragmentActivity camera, FragmentDecoratePicture editor, String text) {
        editor.getView().findViewById(com.lemon.faceu.libdecorate.R.id.btn_decorate_tool_text).performClick();
        EditText field = camera.findViewById(com.lemon.faceu.libdecorate.R.id.et_decorate_text);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The user pauses before the next tap (taps closer than 500 ms are dropped).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureSharedThenEditedSavesOnlyTheNewEditsWithTheTextInPlace() {
        PreferenceStore.getInstance().setInt(25, 1);
        FragmentActivity camera = openCamera();
        tapShutter(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
        FragmentDecoratePicture editor = find(camera, FragmentDecoratePicture.class);
        waitFor(() -> editor.getView() != null);
        // No watermark: its button then shows the add icon, which the picture must not get.
        editor.getView().findViewById(R.id.iv_watermark).performClick();
        ((ViewGroup) editor.getView().findViewById(R.id.ll_watermark_list)).getChildAt(0).performClick();
        typeText(camera, editor, "HELLO BARS");
        editor.getView().findViewById(R.id.btn_frag_decorate_next).performClick();
        waitFor(() -> editor.getView().findViewWithTag(ShareAppType.WE_CHAT) != null);
        pressBack(camera);
        waitFor(() -> !editor.getView().findViewWithTag(ShareAppType.WE_CHAT).isShown());
        typeText(camera, editor, "BYE");

        // The only white is the short "BYE", centred on the picture as the preview shows it.
        waitForSaved(editor, saved -> {
            int top = saved.getHeight();
            int bottom = 0;
            for (int y = 0; y < saved.getHeight(); y += 2) {
                for (int x = 0; x < saved.getWidth(); x += 2) {
                    int pixel = saved.getPixel(x, y);
                    if (Color.green(pixel) > 220 && Color.blue(pixel) > 220) {
                        if (Math.abs(x - saved.getWidth() / 2) >= saved.getWidth() / 8) {
                            return false;
                        }
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            return bottom > top && Math.abs((top + bottom) / 2 - saved.getHeight() / 2) < saved.getHeight() / 20;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachWatermarkKindShowsInThePreview() {
        FragmentActivity camera = openCamera();
        tapShutter(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
        FragmentDecoratePicture editor = find(camera, FragmentDecoratePicture.class);
        waitFor(() -> editor.getView() != null);
        ImageView mark = editor.getView().findViewById(R.id.iv_watermark);

        // The panel lists none, the plain mark, the date and the location; each chosen kind shows its image.
        int[] colours = {Color.WHITE, Color.rgb(255, 160, 0), Color.rgb(41, 121, 255)};
        for (int kind = 1; kind <= 3; kind++) {
            mark.performClick();
            ViewGroup list = editor.getView().findViewById(R.id.ll_watermark_list);
            assertEquals(4, list.getChildCount());
            list.getChildAt(kind).performClick();
            Bitmap shown = ((BitmapDrawable) mark.getDrawable()).getBitmap();
            assertEquals(colours[kind - 1], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }

        // Save writes the picture with the last chosen mark (the location's blue disc) where the
        // editor shows it on the picture.
        View picture = editor.getView().findViewById(R.id.iv_decorate_picture);
        waitForSaved(editor, saved -> {
            int pixel = colourAt(saved, picture, mark.getLeft() + mark.getWidth() / 2,
                    mark.getTop() - picture.getTop() + mark.getHeight() / 2);
            return Color.blue(pixel) > 200 && Color.red(pixel) < 100;
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp")
    public void markShowsUprightOnThePictureWhereItIsSavedAt3by4() {
        markShowsUprightOnThePictureWhereItIsSaved(1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markShowsUprightOnThePictureWhereItIsSavedAtFullScreen() {
        markShowsUprightOnThePictureWhereItIsSaved(0);
    }

    /** The default mark (a white bar) of a picture taken upright, in the editor and in the saved file. */
    private static void markShowsUprightOnThePictureWhereItIsSaved(int ratio) {
        // The app's first mark (the other tests here choose others in this process).
        WatermarkManager.select(WatermarkManager.DEFAULT_WATERMARK);
        PreferenceStore.getInstance().setInt(25, ratio);
        FragmentActivity camera = openCamera();
        tapShutter(camera);
        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
        FragmentDecoratePicture editor = find(camera, FragmentDecoratePicture.class);
        waitFor(() -> editor.getView() != null && editor.getView().findViewById(R.id.iv_watermark).isShown());
        View mark = editor.getView().findViewById(R.id.iv_watermark);
        View picture = editor.getView().findViewById(R.id.iv_decorate_picture);
        // Unturned in the bottom-left corner of the picture, on it.
        assertEquals(0f, mark.getRotation(), 0f);
        assertEquals(picture.getLeft(), mark.getLeft());
        assertTrue(mark.getTop() > picture.getTop() + picture.getHeight() / 2 && mark.getBottom() < picture.getBottom());
        int left = mark.getLeft() - picture.getLeft();
        int top = mark.getTop() - picture.getTop();
        // The file has the bar at the same place and size: white to its ends, not beyond them.
        Predicate<Bitmap> markInPlace = saved -> white(colourAt(saved, picture, left + mark.getWidth() - 3, top + 3))
                && white(colourAt(saved, picture, left + 3, top + mark.getHeight() - 3))
                && !white(colourAt(saved, picture, left + mark.getWidth() + 3, top + 3))
                && !white(colourAt(saved, picture, left + 3, top - 3));
        // Shared through More (the system chooser), the picture has the mark there too. The file
        // provider keeps the folders of the first test in this process: forget them.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        editor.getView().findViewById(R.id.btn_frag_decorate_next).performClick();
        waitFor(() -> editor.getView().findViewWithTag(ShareAppType.SYSTEM_DEFAULT) != null);
        // The share sheet covers the editor's bottom row (Back, Save, Share).
        View sheet = (View) editor.getView().findViewById(com.lm.share.R.id.share_title).getParent();
        ShadowLooper.idleMainLooper();
        assertTrue(sheet.getTop() <= editor.getView().findViewById(R.id.rl_frag_decorate_tool).getTop());
        editor.getView().findViewWithTag(ShareAppType.SYSTEM_DEFAULT).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(camera).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeFile(new File(Constants.SHARE_BITMAP_DIR, new File(stream.getPath()).getName()).getPath());
        assertTrue(markInPlace.test(shared));
        pressBack(camera);
        waitFor(() -> !editor.getView().findViewWithTag(ShareAppType.WE_CHAT).isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForSaved(editor, markInPlace);
    }

    /** Saves the picture and waits until the saved file passes the check (its bottom rows are written last). */
    private static void waitForSaved(FragmentDecoratePicture editor, Predicate<Bitmap> check) {
        editor.getView().findViewById(R.id.btn_frag_decorate_save)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String dir = CacheFileUtils.getSavePath(false);
        waitForOneFile(dir, ".jpg");
        String path = new File(dir).listFiles()[0].getPath();
        waitFor(() -> {
            Bitmap saved = BitmapFactory.decodeFile(path);
            return saved != null && check.test(saved);
        });
    }

    /** The saved picture's colour at that point of the editor's picture (the picture spans its width). */
    private static int colourAt(Bitmap saved, View picture, int x, int y) {
        float scale = saved.getWidth() / (float) picture.getWidth();
        return saved.getPixel((int) (x * scale), (int) (y * scale));
    }

    private static boolean white(int colour) {
        return Color.green(colour) > 220 && Color.blue(colour) > 220;
    }
}
