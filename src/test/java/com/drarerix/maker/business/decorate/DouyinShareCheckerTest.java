/*
 * Checks that DouyinShareChecker.canShareToDouyin answers true only when the Douyin package is
 * installed and the stored share settings do not turn the entry off. Each test uses a fresh
 * PreferenceStore on the Robolectric application, installs the package through the shadow package
 * manager where needed, and writes the settings JSON under the key the checker reads.
 */
package com.drarerix.maker.business.decorate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.drarerix.maker.common.database.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The Douyin share entry: shown when Douyin is installed, unless the served share settings close it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // plain application until this class starts the real one (Fresco SoLoader test mode, see StartupServerTest)
public class DouyinShareCheckerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The settings are read through PreferenceStore, so the store is set up before any test
        // writes to it.
        PreferenceStore.init(app);
    }

    private void installDouyin() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ss.android.ugc.aweme";
        // From here on the shadow package manager reports this package as installed.
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedDouyinWithoutSettingsCanShare() {
        installDouyin();

        // With no settings stored, the installed package alone decides the answer.
        assertTrue(DouyinShareChecker.canShareToDouyin(app));
    }

    @Test
    public void settingsClosingTheEntryWinOverTheInstalledApp() {
        installDouyin();
        // douyin_show_open set to false turns the entry off even though the package is installed.
        PreferenceStore.getInstance().setString("douyin_share_settings_json", "{\"douyin_show_open\":false}");

        assertFalse(DouyinShareChecker.canShareToDouyin(app));
    }

    @Test
    public void douyinNotInstalledCannotShare() {
        // Settings that open the entry still give false when the package is missing.
        PreferenceStore.getInstance().setString("douyin_share_settings_json", "{\"douyin_show_open\":true}");

        assertFalse(DouyinShareChecker.canShareToDouyin(app));
    }
}
