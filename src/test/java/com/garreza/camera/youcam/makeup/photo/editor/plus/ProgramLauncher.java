/*
 * Walks through the app's screens under Robolectric with native graphics. Starting from the
 * package's launch intent, it builds each activity, idles the looper, and draws its decor view
 * into a PNG. It then follows the next activity that screen started, until none was started or
 * MAX_SCREENS is reached.
 */
package com.garreza.camera.youcam.makeup.photo.editor.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drarerix.maker.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program as Android would (build/start.sh runs it; the normal test run leaves it out):
 * the replacement server, the launcher activity of the manifest, then each activity that the one
 * before starts, saving a screenshot of every screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramLauncher extends AppTestBase {

    /**
     * The upper bound stops the loop if the screens keep starting activities without end.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity to resumed, and idling runs its posted work, so the
            // screenshot shows the settled screen.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            // Two-digit numbering keeps the files in order; for example, the third screen of type
            // X is saved as "03-X.png".
            File file = new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName()));
            save(activity.getWindow().getDecorView(), file);
            System.out.println("screen " + screen + ": " + type.getName() + " -> " + file);
            intent = shadowOf(app).getNextStartedActivity();
            // An implicit intent has no component. Resolving it through the package manager fills
            // in the class, so Class.forName can load it on the next pass.
            if (intent != null && intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            }
        }
    }

    private static void save(View root, File file) throws IOException {
        // A size of at least 1 is used because createBitmap rejects zero sizes, which a view that
        // has not been laid out reports.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
