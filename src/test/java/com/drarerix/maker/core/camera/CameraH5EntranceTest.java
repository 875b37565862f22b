package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.drarerix.maker.effect.panel.recommend.EffectsLayout;
import com.lemon.faceu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.TimeUnit;

/**
 * The camera's H5 entrance: once the remote settings are pulled it shows with the survey's image
 * (fetched from the server and drawn), and a tap opens the survey; back on the camera it shows the
 * event's image, and a tap opens the event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawee view requests its image once its drawable is shown
public class CameraH5EntranceTest extends CameraTestBase {

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static boolean served(String path) {
        return server.requests().stream().anyMatch(request -> request.path.equals(path));
    }

    @Test
    public void entranceOpensTheSurveyThenTheEvent() {
        FragmentActivity camera = openCamera();
        EffectsLayout entrance = camera.findViewById(R.id.h5_entrance_btn);

        View icon = camera.findViewById(R.id.h5_entrance_icon);
        waitFor(() -> entrance.getVisibility() == View.VISIBLE);
        waitFor(() -> served("/h5/survey.png") && Color.alpha(drawnColor(icon)) == 255);
        int surveyColor = drawnColor(icon);
        tap(entrance);
        Intent survey = shadowOf(camera).getNextStartedActivity();
        assertEquals("https://example.invalid/survey", survey.getStringExtra("web_js_activity_arg_page_url"));

        // The survey's page covers the camera; back on the camera the entrance shows the event.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(camera);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(camera);
        waitFor(() -> served("/h5/event.png") && Color.alpha(drawnColor(icon)) == 255
                && drawnColor(icon) != surveyColor);
        waitFor(() -> entrance.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        tap(entrance);
        Intent event = shadowOf(camera).getNextStartedActivity();
        assertEquals("https://example.invalid/event", event.getStringExtra("web_js_activity_arg_page_url"));
        assertTrue(entrance.getWidth() > 0);
    }
}
