package com.drarerix.maker.core.camera;

import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.business.decorate.FragmentDecoratePicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera screen as the home screen opens it: a tap on the shutter takes a picture into the
 * picture editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends CameraTestBase {

    @Test
    public void shutterTapOpensThePictureEditor() {
        FragmentActivity camera = openCamera();
        tapShutter(camera);

        waitFor(() -> find(camera, FragmentDecoratePicture.class) != null);
    }
}
