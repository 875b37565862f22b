package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The camera screen as the home screen opens it: a tap on the shutter takes a picture into the
 * picture editor, whose Save writes it as a JPEG to the save path; Back closes the editor, then the
 * camera. Each watermark kind chosen in its
 * panel shows over the picture, and the saved picture carries the chosen one.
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
        assertNull(find(camera, FragmentDecoratePicture.class));
        assertFalse(camera.isFinishing());
        pressBack(camera);
        assertTrue(camera.isFinishing());
    }

    private static void pressBack(FragmentActivity activity) {
        View window = activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> true);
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

        // Save writes the picture with the last chosen mark (the location's blue disc). The mark is
        // drawn upright for the held phone: in portrait it sits in the bottom-left corner, a quarter
        // of the height wide and 3% of the height from the edges.
        View save = editor.getView().findViewById(R.id.btn_frag_decorate_save);
        save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String dir = CacheFileUtils.getSavePath(false);
        waitForOneFile(dir, ".jpg");
        // The file may still be being written: its bottom rows come last.
        String path = new File(dir).listFiles()[0].getPath();
        waitFor(() -> {
            Bitmap saved = BitmapFactory.decodeFile(path);
            if (saved == null) {
                return false;
            }
            int height = saved.getHeight();
            int pixel = saved.getPixel(height * 3 / 100 + height / 8, height - height * 3 / 100 - height / 8);
            return Color.blue(pixel) > 200 && Color.red(pixel) < 100;
        });
    }
}
