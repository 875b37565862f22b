/*
 * Records through the camera, then checks what the video editor does with the clip: playback, the
 * saved .mp4, the music path reaching the composer and the WeChat option dialog. chooseTrack and
 * MusicStore work as a pair: chooseTrack writes a dummy track, gives ShadowMediaPlayer its length,
 * sets MusicStore.path and registers MusicStore under the media authority, so the music panel's
 * audio query returns that track. The share test in this package calls chooseTrack as well.
 * GlVideoComposer.lastMusicPath is static and is read after the save to see which track was
 * composed.
 */
package com.drarerix.maker.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.R;
import com.lemon.faceu.editor.panel.music.ChooseMusicPanel;
import com.lemon.faceu.openglfilter.movie.GlVideoComposer;
import com.lm.share.pojo.ShareAppType;
import com.lm.share.view.ShareOptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Holding the shutter records a video; releasing it opens the video editor with the file, whose Save
 * writes it to the video save path, with the music chosen in its music panel; its share to WeChat
 * offers the option dialog first.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraVideoTest extends CameraTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordedVideoOpensInItsEditorAndSaves() {
        FragmentActivity camera = openCamera();
        // The preview's colour is sampled before recording and used as the reference the editor's
        // playback must reach.
        int cameraColor = drawnColor(camera.findViewById(R.id.camera_preview_layout));
        VideoDecorateFragment editor = recordIntoVideoEditor(camera);
        String path = editor.getArguments().getString("video_path");
        assertTrue(path, new File(path).length() > 0);

        // The editor plays the clip: the camera's picture shows where its background is black.
        View video = editor.getView().findViewById(R.id.fl_decorate_video);
        // Idling a second of the main looper lets playback start before the colour is polled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> near(drawnColor(video), cameraColor));
        View save = editor.getView().findViewById(R.id.btn_frag_decorate_save);

        // The save button clicks when the finger lifts.
        save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // The true argument selects the folder that holds video saves, which must end up with one
        // .mp4.
        waitForOneFile(CacheFileUtils.getSavePath(true), ".mp4");
    }

    @Test
    public void chosenMusicReachesTheComposerWithTheSave() throws Exception {
        FragmentActivity camera = openCamera();
        VideoDecorateFragment editor = recordIntoVideoEditor(camera);

        File track = chooseTrack(camera, editor);
        // The closed panel gives the editor its buttons back.
        assertTrue(editor.getView().findViewById(R.id.btn_frag_decorate_save).isShown());
        editor.getView().findViewById(R.id.btn_frag_decorate_save)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        waitForOneFile(CacheFileUtils.getSavePath(true), ".mp4");
        // The composer must have received the same absolute path that MusicStore served.
        assertEquals(track.getAbsolutePath(), GlVideoComposer.lastMusicPath);
    }

    /** Serves one track to the editor's music panel, opens the panel and picks the track. */
    static File chooseTrack(FragmentActivity camera, VideoDecorateFragment editor) throws Exception {
        File track = new File(RuntimeEnvironment.getApplication().getFilesDir(), "track.mp3");
        // Sixteen zero bytes are enough: the content is never decoded, only its registered media
        // info is used.
        Files.write(track.toPath(), new byte[16]);
        // MediaInfo takes a duration of 1000 ms and a preparation delay of 0, so the panel's
        // player prepares the track at once with a one-second length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicStore.path = track.getAbsolutePath();
        // Registering under the "media" authority routes the panel's media store queries to
        // MusicStore.
        Robolectric.setupContentProvider(MusicStore.class, "media");
        editor.getView().findViewById(com.lemon.faceu.libdecorate.R.id.btn_decorate_tool_music).performClick();
        waitFor(() -> find(camera, ChooseMusicPanel.class) != null && find(camera, ChooseMusicPanel.class).getView() != null);
        ListView tracks = (ListView) find(camera, ChooseMusicPanel.class).getView();
        // The list shows one entry more than the provider's single row, and the served track sits
        // at position 1.
        assertEquals(2, tracks.getCount());
        tracks.performItemClick(null, 1, 1);
        return track;
    }

    @Test
    public void shareToWeChatShowsTheOptionDialog() {
        // A WeChat new enough for the option dialog is installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 980;
        // The package is installed before the camera opens, so the share row can see it when it is
        // built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        FragmentActivity camera = openCamera();
        VideoDecorateFragment editor = recordIntoVideoEditor(camera);

        editor.getView().findViewById(R.id.btn_frag_decorate_next).performClick();
        // The WeChat entry is clicked only after a view with its tag exists in the editor.
        waitFor(() -> editor.getView().findViewWithTag(ShareAppType.WE_CHAT) != null);
        editor.getView().findViewWithTag(ShareAppType.WE_CHAT).performClick();

        waitFor(() -> find(camera, ShareOptionDialog.class) != null);
    }

    /** The device's music as the media store lists it: one track (the gallery editors' test uses it too). */
    public static class MusicStore extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates reads whatever chooseTrack set; it
         * stays set for later tests in the process.
         */
        public static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only URIs whose path contains "audio" get rows; every other query returns null.
            if (!uri.getPath().contains("audio")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // The values fill the projection's columns in order, title then path; MatrixCursor
            // rejects the row unless the projection has exactly two columns.
            cursor.addRow(new Object[]{"Track", path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so Robolectric can serve queries from
            // it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: no type, no insert, and zero rows deleted or
            // updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
