/*
 * Runs the gallery under Robolectric against a fake media store. It covers browsing from the home
 * screen, deleting in manage mode, and the camera's single pick that opens the editor or refuses a
 * short video. setUp does the start-up work the gallery needs: Fresco, a name filter on "faceu_"
 * and a file-delete executor. It then clears and registers MediaProvider under the media store
 * authority, and writes two small JPEGs plus an empty video file. Each test opens the gallery
 * through GalleryLauncher or a GalleryRequest, which only records a started intent on the
 * application. startGallery builds GalleryActivity from that intent and idles the main looper so
 * the list loads, and grid lays the list out so its children exist to be clicked.
 */
package com.drarerix.maker.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The gallery as the app opens it: browsing from the home screen, deleting in manage mode, and
 * picking for the editor from the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class GalleryTest {

    /** The device's media store: rows inserted by the test, queried and deleted by the gallery. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so every provider instance and every test shares it; setUp clears it. Rows keep
         * insertion order, and query walks them backwards.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private static boolean isVideo(Uri uri) {
            // Image and video rows share one list; a "/video/" segment in the uri path tells the
            // kinds apart on insert, query and delete.
            return uri.getPath().contains("/video/");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the gallery's projection; a column a row lacks comes out null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walking backwards puts the last inserted row first. With pictures at times 100 and
            // 200 and the video at 300 inserted in that order, the cursor lists video, picture2,
            // picture1, newest first. The order argument and the selection are not read.
            for (int i = rows.size() - 1; i >= 0; i--) {
                ContentValues row = rows.get(i);
                if (row.getAsBoolean("video") == isVideo(uri)) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        values[c] = row.get(projection[c]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each row is tagged with its kind so one list serves both uris.
            values.put("video", isVideo(uri));
            rows.add(values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Removal matches the file path passed in args[0] and the uri's kind; the count
            // removed is returned.
            rows.removeIf(row -> row.getAsBoolean("video") == isVideo(uri)
                    && args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
            return before - rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Application app;
    private File picture1;
    private File picture2;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What start-up (CoreInitService, GalleryModule) does: Fresco, the name filter, the executor.
        // Fresco's SoLoader reads the native library folder, which the host leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
        // Only file names starting with "faceu_" pass, as all three test files do.
        TextFilterHolder.INSTANCE.setCallback(name -> name.startsWith("faceu_"));
        // Delete jobs run on the calling thread, so a file is gone before the asserts that follow;
        // cancel has nothing queued to drop.
        ExecutorRegistrationKt.register(new FileDeleter.Executor() {
            @Override
            public void execute(@NotNull Runnable runnable) {
                runnable.run();
            }

            @Override
            public void cancel(Runnable runnable) {
            }
        });
        // Cleared before registering, as the static rows would otherwise carry an earlier test's
        // files.
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File dir = new File(app.getFilesDir(), "DCIM");
        dir.mkdirs();
        // The times set the order, higher meaning newer: picture1 at 100, picture2 at 200, and the
        // video at 300 when a test inserts its row.
        picture1 = picture(new File(dir, "faceu_1.jpg"), 100);
        picture2 = picture(new File(dir, "faceu_2.jpg"), 200);
        video = new File(dir, "faceu_3.mp4");
        // Only the video file is written here; the tests that want it in the gallery insert its
        // row themselves, with their own duration.
        new FileOutputStream(video).close();
    }

    private File picture(File file, long time) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x6 bitmap, matching the width and height stored in its row.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, time, 0);
        return file;
    }

    private void insert(Uri uri, File file, long time, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.WIDTH, 8);
        values.put(MediaStore.MediaColumns.HEIGHT, 6);
        // Every row gets a duration: 0 for pictures, the given milliseconds for a video.
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        app.getContentResolver().insert(uri, values);
    }

    /** Starts the activity the launcher asked for, as Android would, and lets the list load. */
    private GalleryActivity startGallery() {
        // The launcher's start is only recorded on the application, so the test takes that intent
        // and checks it targets GalleryActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // The list loads through work posted to the main looper, so idling lets the grid fill
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.rv_grid);
        // Robolectric does not lay views out on its own, so the grid is measured and laid out at
        // 1080x1920 to bind children at fixed indexes.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private void pressBack(Activity activity) {
        // A whole press, down then up, followed by an idle so the gallery's response has run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera's pick handler: too-short videos and GIFs toast, the rest open the editor. */
    private SingleSelectHandler cameraHandler() {
        return new SingleSelectHandler() {
            @Override
            public void onItemSelected(@NotNull Activity activity, @NotNull MediaItem item, @NotNull View view,
                    @NotNull Function1<? super Boolean, Unit> callback) {
                // Type 1 with a duration under 1000 ms is refused with a toast; the callback is
                // not called and nothing starts. Example: the 500 ms video in
                // tooShortVideoIsRefused stops here.
                if (item.getType() == 1 && item.getDuration() < 1000L) {
                    Toast.makeText(activity, "video too short", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback gets false before the editor is started with the picked item's
                // path.
                callback.invoke(false);
                Intent intent = new Intent();
                // The editor is named by a string; the tests read it back from the recorded
                // intent.
                intent.setClassName(activity, "com.drarerix.maker.decorate.ActivityDecorateGalleryBase");
                intent.putExtra("path", item.getPath());
                activity.startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        };
    }

    @Test
    public void homeScreenOpensTheGridOfPicturesAndVideos() {
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 300, 5000);
        // A request with no handler opens plain browsing.
        GalleryLauncher.INSTANCE.launch(app, new GalleryRequest(null));
        GalleryActivity activity = startGallery();

        // Two pictures plus the video inserted above make three items.
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertEquals("All pictures and videos", ((TextView) activity.findViewById(R.id.tv_header_title)).getText());
        // Newest first: the video leads and shows its video mark.
        View first = grid(activity).getChildAt(0);
        // The video, at time 300, is the newest and so the first child.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_grid_item_video).getVisibility());

        pressBack(activity);
        // In browse mode Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manageModeDeletesTheSelectedPicture() {
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 300, 5000);
        final List<Integer> actions = new ArrayList<>();
        // Mode 1 with a MultiSelectHandler; the delete action reaches onAction as action 0.
        new GalleryRequest.Builder().setHandler(new MultiSelectHandler() {
            @Override
            public void onAction(@NotNull Activity activity, int action, @NotNull List<MediaItem> list,
                    @NotNull Function1<? super Boolean, Unit> callback) {
                // As the settings' delete dialog does on confirm.
                actions.add(action);
                // The asserts after the delete click show that, after this callback, the gallery
                // deleted the picked file and its row.
                callback.invoke(false);
            }

            @Override
            public void onCancel() {
            }
        }).setMode(1).build().open(app);
        GalleryActivity activity = startGallery();

        // Long press on the newest picture (second row: the video is first) enters select mode.
        grid(activity).getChildAt(1).performLongClick();
        // The select header counts the selection by kind.
        assertEquals("1 images, 0 videos", ((TextView) activity.findViewById(R.id.select_header_count)).getText());
        activity.findViewById(R.id.select_bottom_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only picture2, the newest picture, is removed from disk and from the store; picture1 and
        // the video stay, so the grid and the provider both drop to 2.
        assertEquals(0, (int) actions.get(0));
        assertFalse(picture2.exists());
        assertTrue(picture1.exists());
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals(2, MediaProvider.rows.size());
        // Back leaves select mode first and keeps the gallery open.
        pressBack(activity);
        // The first Back hides the select header rather than closing the gallery.
        assertEquals(View.GONE, activity.findViewById(R.id.select_header_layout).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraPickOpensTheEditor() {
        // No video row is inserted here, so the first child is picture2, the newest picture.
        new GalleryRequest.Builder().setSelectHandler(false, cameraHandler()).setMediaType(0)
                .setSingleSelect(true).build().open(app);
        GalleryActivity activity = startGallery();

        grid(activity).getChildAt(0).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.drarerix.maker.decorate.ActivityDecorateGalleryBase", editor.getComponent().getClassName());
        assertEquals(picture2.getAbsolutePath(), editor.getStringExtra("path"));
    }

    @Test
    public void tooShortVideoIsRefused() {
        // 500 ms is under the handler's 1000 ms limit.
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 300, 500);
        new GalleryRequest.Builder().setSelectHandler(false, cameraHandler()).setMediaType(0)
                .setSingleSelect(true).build().open(app);
        GalleryActivity activity = startGallery();

        // The video, newest at time 300, is the first child.
        grid(activity).getChildAt(0).performClick();

        assertEquals("video too short", ShadowToast.getTextOfLatestToast());
        // The refusal starts no editor and leaves the gallery open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
