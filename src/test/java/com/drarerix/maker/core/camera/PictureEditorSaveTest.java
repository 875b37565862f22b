package com.drarerix.maker.core.camera;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera screen as the home screen opens it: a tap on the shutter takes a picture into the
 * picture editor, whose Save writes it as a JPEG to the save path.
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
}
