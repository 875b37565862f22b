package com.drarerix.maker.decorate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarerix.maker.common.helper.CacheFileUtils;
import com.lemon.faceu.libdecorate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A video picked in the gallery opens in the editor; Save composes it into the save folder and closes. */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoEditorSaveTest extends GalleryEditorTestBase {

    @Test
    public void saveComposesThePickedVideo() throws Exception {
        // A two-second video as the stand-in media layer writes and reads them (YUV4MPEG2, I420 frames).
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("YUV4MPEG2 W16 H16 F10:1 Ip A1:1 C420jpeg\n".getBytes(StandardCharsets.US_ASCII));
            for (int i = 0; i < 20; i++) {
                out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[16 * 16 * 3 / 2]);
            }
        }
        ActivityDecorateGalleryBase editor = openEditor(1, video.getAbsolutePath());

        editor.findViewById(R.id.btn_decorate_gallery_save).performClick();

        // The editor closes two seconds after the compose result shows.
        waitFor(editor::isFinishing);
        File[] saved = new File(CacheFileUtils.getSaveDir(true)).listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        // The composed video, as the stand-in media layer writes it, with its frames.
        String written = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.US_ASCII);
        assertTrue(written.startsWith("YUV4MPEG2 "));
        assertTrue(written.contains("FRAME"));
    }
}
