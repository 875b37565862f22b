package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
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

/**
 * The camera screen as the home screen opens it: a tap on the shutter takes a picture into the
 * picture editor, whose Save writes it as a JPEG to the save path. Each watermark kind chosen in its panel shows over the picture.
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
    }
}
