package com.drarerix.maker.decorate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.control.configs.utils.Utils;

import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.core.camera.CameraTestBase;
import com.drarerix.maker.core.camera.CameraVideoTest;
import com.lemon.faceu.openglfilter.movie.GlVideoComposer;
import com.lemon.faceu.libdecorate.R;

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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Files;

/**
 * A video picked in the gallery opens in the editor; Save composes it, at its own frame rate and with
 * the music chosen in the music panel, into the save folder and closes. The sound button shows
 * whether the video is muted, and the ads loading dialog reads.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoEditorSaveTest extends GalleryEditorTestBase {

    /** A two-second 10 fps video as the stand-in media layer writes and reads them (YUV4MPEG2, I420 frames). */
    private static File pickedVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("YUV4MPEG2 W16 H16 F10:1 Ip A1:1 C420jpeg\n".getBytes(StandardCharsets.US_ASCII));
            for (int i = 0; i < 20; i++) {
                out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[16 * 16 * 3 / 2]);
            }
        }
        return video;
    }

    @Test
    public void saveComposesThePickedVideo() throws Exception {
        ActivityDecorateGalleryBase editor = openEditor(1, pickedVideo().getAbsolutePath());

        editor.findViewById(R.id.btn_decorate_gallery_save).performClick();

        // The editor closes two seconds after the compose result shows.
        waitFor(editor::isFinishing);
        File[] saved = new File(CacheFileUtils.getSaveDir(true)).listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        // The composed video, as the stand-in media layer writes it, with its frames.
        String written = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.US_ASCII);
        assertTrue(written.startsWith("YUV4MPEG2 "));
        // The source's frame rate and all its frames: the clip keeps its two seconds.
        assertTrue(written.split("\n")[0], written.split("\n")[0].contains(" F10:1 "));
        assertEquals(20, written.split("FRAME").length - 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void soundButtonShowsWhetherTheVideoIsMuted() throws Exception {
        ActivityDecorateGalleryBase editor = openEditor(1, pickedVideo().getAbsolutePath());
        View sound = editor.findViewById(R.id.btn_music_control_sound);
        int before = CameraTestBase.drawnColor(sound);

        sound.performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(before, CameraTestBase.drawnColor(sound));
    }

    @Test
    public void adsLoadingDialogReadsOnItsLightBox() throws Exception {
        ActivityDecorateGalleryBase editor = openEditor(1, pickedVideo().getAbsolutePath());

        Utils.showDialog(editor);
        ViewGroup box = (ViewGroup) ((ViewGroup) Utils.mDialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(Color.red(((TextView) box.getChildAt(1)).getCurrentTextColor()) < 128);
    }

    @Test
    public void chosenMusicReachesTheComposerWithTheSave() throws Exception {
        File track = new File(RuntimeEnvironment.getApplication().getFilesDir(), "track.mp3");
        Files.write(track.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        CameraVideoTest.MusicStore.path = track.getAbsolutePath();
        Robolectric.setupContentProvider(CameraVideoTest.MusicStore.class, "media");
        ActivityDecorateGalleryBase editor = openEditor(1, pickedVideo().getAbsolutePath());

        editor.findViewById(R.id.btn_decorate_tool_music).performClick();
        ShadowLooper.idleMainLooper();
        ListView tracks = (ListView) ((ViewGroup) editor.findViewById(R.id.fl_frag_decorate_music)).getChildAt(0);
        tracks.performItemClick(null, 1, 1);
        editor.findViewById(R.id.btn_decorate_gallery_save).performClick();

        waitFor(editor::isFinishing);
        assertEquals(track.getAbsolutePath(), GlVideoComposer.lastMusicPath);
    }
}
