/*
 * Runs the upgrade flow against a replacement server that each test starts on a free port and
 * tearDown stops. setUp also initialises the shared singletons and the upgrade module the download
 * reads. The download helper builds the version JSON the upgrade prompt receives, derives the APK
 * path, creates the directory and starts the download, then polls until the listener reports
 * completion. Each test then calls installApk with a matching or a wrong MD5 and checks for an
 * install intent or a removed directory.
 */
package com.drarerix.maker.upgrade;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.core.init.modules.UpgradeModule;
import com.lemon.faceu.contants.Constants;
import com.lm.components.utils.ContextUtils;
import com.lm.components.utils.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade APK downloaded from the replacement server into the upgrade directory through the
 * download manager, then installed through the file provider when its MD5 matches, or thrown away
 * when it does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class UpgradeDownloadTest {
    /**
     * This is the MD5 of the APK the server serves; the matching test compares the downloaded
     * file's computed hash with it.
     */
    private static final String APK_MD5 = "4476d2534ac3d0f1868e624b5dd5062a";

    private ReplacementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; server.url() returns the address actually
        // bound.
        server = ReplacementServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        PreferenceStore.init(app);
        AppConfig.initialize(app);
        Constants.init(app);
        new UpgradeModule().init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadedApkWithMatchingMd5IsInstalledThroughTheProvider() throws Exception {
        String apkPath = download(APK_MD5);
        assertEquals(APK_MD5, FileUtils.getFileMd5(apkPath));
        // The first recorded request must be the APK path taken from "downloadurl", which shows
        // the download went to the server.
        assertEquals("/upgrade/faceu_5.2.0.apk", server.requests().get(0).path);

        AppUpgradeUtils.installApk(true, apkPath, APK_MD5);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data must be a content URI from the app's own provider authority, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".provider", install.getData().getAuthority());
    }

    @Test
    public void apkWithWrongMd5IsDeletedAndNotInstalled() throws Exception {
        // The download still finishes successfully with a wrong hash, since the helper asserts
        // that; only installApk compares the hash.
        String apkPath = download("0123456789abcdef0123456789abcdef");

        AppUpgradeUtils.installApk(true, apkPath, "0123456789abcdef0123456789abcdef");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The whole upgrade directory is gone, not just the APK file.
        assertFalse(new File(Constants.UPGRADE_DIR).exists());
    }

    /** Downloads the server's APK the way the upgrade prompt does and returns where it went. */
    private String download(String md5) throws Exception {
        JSONObject version = new JSONObject()
                .put("version", "5.2.0")
                .put("warntype", 1)
                .put("downloadurl", server.url() + "/upgrade/faceu_5.2.0.apk")
                .put("md5apk", md5);
        // The parsed info is what startDownload receives; the path comes separately from the raw
        // JSON string.
        AppVersionInfo info = new AppVersionInfo();
        info.parse(version.toString());
        String apkPath = AppUpgradeUtils.getApkPath(version.toString());
        // The file name comes from the version, so the file for "5.2.0" lands directly in
        // UPGRADE_DIR.
        assertEquals(Constants.UPGRADE_DIR + "/faceu_5.2.0.apk", apkPath);

        // null means the download has not finished yet, which keeps a pending download apart from
        // a failed one (false).
        final AtomicReference<Boolean> finished = new AtomicReference<>();
        AppUpgradeUtils.setProgressListener(new AppUpgradeUtils.UpgradeListener() {
            @Override
            public void onProgress(float percentage) {
            }

            @Override
            public void onFinish(boolean success) {
                finished.set(success);
            }
        });
        // The upgrade directory is created before the download starts, which writes into it.
        AppUpgradeUtils.createUpgradeDir();
        AppUpgradeUtils.startDownload(info, apkPath, null);
        // The loop waits up to 10 s, idling the main looper so the listener's callbacks can run.
        long end = System.currentTimeMillis() + 10000;
        while (finished.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, finished.get());
        assertTrue(new File(apkPath).exists());
        return apkPath;
    }
}
