/*
 * Checks that UrlHostManagerV2.init takes the host from the HOST_PROPERTY system property and
 * builds every listed address on it. Once the property is cleared and init runs again, the
 * addresses fall back to DEFAULT_HOST. The @After hook clears the property so a failed assertion
 * does not leave it set for later tests in the same JVM.
 */
package com.lemon.faceu.contants;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlHostManagerV2Test {

    @After
    public void clearSetting() {
        System.clearProperty(UrlHostManagerV2.HOST_PROPERTY);
    }

    @Test
    public void everyAddressFollowsTheServerSetting() {
        System.setProperty(UrlHostManagerV2.HOST_PROPERTY, "http://127.0.0.1:45678");
        UrlHostManagerV2.init(RuntimeEnvironment.getApplication());

        assertEquals("http://127.0.0.1:45678", UrlHostManagerV2.apiHost);
        String[] urls = {UrlHostManagerV2.SETTINGS_URL, UrlHostManagerV2.GLOBAL_CONFIG_URL,
                UrlHostManagerV2.EFFECT_UPDATE_URL, UrlHostManagerV2.EFFECT_RECOMMEND_URL, UrlHostManagerV2.bEa,
                UrlHostManagerV2.PRIVACY_URL, UrlHostManagerV2.DEFAULT_SERVICE_URL, UrlHostManagerV2.ZH_SERVICE_URL,
                UrlHostManagerV2.ALTERNATE_SERVICE_URL};
        for (String url : urls) {
            // Each address is compared by its prefix, with the address itself as the message, so
            // the one that does not follow the setting is named.
            assertEquals(url, "http://127.0.0.1:45678", url.substring(0, "http://127.0.0.1:45678".length()));
        }

        System.clearProperty(UrlHostManagerV2.HOST_PROPERTY);
        // init runs again because the addresses are static fields that only init computes; without
        // it they would keep the test host.
        UrlHostManagerV2.init(RuntimeEnvironment.getApplication());
        assertEquals(UrlHostManagerV2.DEFAULT_HOST + "/effect/update", UrlHostManagerV2.EFFECT_UPDATE_URL);
    }
}
