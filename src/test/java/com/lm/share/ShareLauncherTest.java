/*
 * Tests ShareLauncher.shareLocalContent and checkVideoDuration on a Robolectric activity. setUp
 * does the start-up work that sharing relies on: preferences, app config, a created and resumed
 * activity, and a file-provider authority built from the package name. Helpers install a fake
 * package in the shadow package manager and write a small JPEG to the app's external files folder.
 * The tests then read what the launcher produced from the shadow activity's started intents and
 * from the latest toast.
 */
package com.lm.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.lm.components.share.pojo.ShareConfig;
import com.lm.share.pojo.ShareAppType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Sharing a saved picture, an app that is missing, and a video too short for its platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class ShareLauncherTest {
    /**
     * Built fresh for each test; its package name, package manager and content resolver are used
     * throughout.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // What start-up sets up before any screen shares.
        Application app = RuntimeEnvironment.getApplication();
        // Preferences must exist before any test reads or writes a key such as 20143.
        PreferenceStore.init(app);
        AppConfig.initialize(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture test looks up the provider by this same authority string and checks the
        // shared URI against it.
        ShareConfig.getInstance().configure(new ShareConfig.ShareConfigBuilder()
                .setFileProviderAuthority(activity.getPackageName() + ".provider"));
    }

    private void install(String packageName) {
        // Only the package name is set, and that is enough for the launcher to treat the app as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private File savedPicture() throws Exception {
        File file = new File(activity.getExternalFilesDir(null), "saved.jpg");
        // A 40 by 30 bitmap compressed to JPEG at quality 90 gives a real, readable file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void sharesSavedPictureToChosenApp() throws Exception {
        install("com.whatsapp");
        // The FileProvider as the manifest declares it. Its roots are cached statically from the
        // first test that asked (the upgrade test), in that test's temp folders: forget them.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // GET_META_DATA keeps the provider's meta-data, which is where FileProvider finds its path
        // roots.
        ProviderInfo providerInfo = activity.getPackageManager().resolveContentProvider(
                activity.getPackageName() + ".provider", PackageManager.GET_META_DATA);
        // Creating the provider registers it, so openInputStream on the shared URI below reaches
        // this instance.
        Robolectric.buildContentProvider(FileProvider.class).create(providerInfo);
        // The gallery folder under external storage, as on a device (Robolectric puts the public
        // DCIM folder outside its external storage directory). Key 20143 is the save path.
        PreferenceStore.getInstance().setString(20143,
                new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getAbsolutePath());
        ShareInfo info = new ShareInfo();
        info.shareType = 0;
        info.filePath = savedPicture().getAbsolutePath();
        info.title = "my picture";

        ShareLauncher.shareLocalContent(activity, info, ShareAppType.WHATS_APP);

        // getNextStartedActivity hands back the intent the launcher started; null would mean
        // nothing was launched.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertEquals("my picture", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The file travels as a content URI under the configured authority, not as a plain file
        // path.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("saved.jpg"));
        // Opening the stream shows that the URI maps back to the written file through the
        // provider.
        assertNotNull(activity.getContentResolver().openInputStream(stream));
    }

    @Test
    public void missingAppGivesItsToast() throws Exception {
        // The target app is never installed in this test, so the launcher must stop at the toast.
        ShareInfo info = new ShareInfo();
        info.shareType = 0;
        info.filePath = savedPicture().getAbsolutePath();

        ShareLauncher.shareLocalContent(activity, info, ShareAppType.WE_CHAT);

        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        // No intent may be started when the app is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tooShortVideoIsRefusedWhereAMinimumHolds() {
        // Durations are in milliseconds, 1.5 and 5 seconds, keyed by the same paths that
        // checkVideoDuration reads.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("/sdcard/short.mp4"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("/sdcard/long.mp4"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

        // true means refused: the 1.5 s clip is below this target's minimum and its toast is
        // shown. The 5 s clip passes, and the other target accepts the short clip, so both of
        // those calls return false.
        assertTrue(ShareLauncher.checkVideoDuration(ShareAppType.DOUYIN, "/sdcard/short.mp4", activity));
        assertEquals(activity.getString(R.string.share_douyin_video_duration), ShadowToast.getTextOfLatestToast());
        assertFalse(ShareLauncher.checkVideoDuration(ShareAppType.DOUYIN, "/sdcard/long.mp4", activity));
        assertFalse(ShareLauncher.checkVideoDuration(ShareAppType.WE_CHAT, "/sdcard/short.mp4", activity));
    }
}
