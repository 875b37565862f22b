/*
 * Checks a PreferenceStore round trip. Values written through the int, string, long and boolean
 * setters read back at once. They stay out of the "preference_store" SharedPreferences file until
 * flush, and a store set up again on the same context finds them.
 */
package com.drarerix.maker.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    @Test
    public void valuesReadBackAndFlushPersistsThem() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.init(context);
        PreferenceStore store = PreferenceStore.getInstance();

        store.setInt(20001, 7);
        store.setString("sys_last_version_name", "5.1.3");
        // 123456789012 is above Integer.MAX_VALUE (2147483647), so reading it back checks that the
        // long keeps its full value.
        store.setLong(1014, 123456789012L);
        store.setBoolean("isGallary", true);
        assertEquals(7, store.getInt(20001, 0));
        assertEquals("5.1.3", store.getString("sys_last_version_name"));
        assertEquals(123456789012L, store.getLong(1014, 0L));
        assertTrue(store.getBoolean("isGallary", false));
        // A number key and its decimal text are the same key; an int reads back as a long.
        assertEquals(7L, store.getLong("20001", 0L));
        // Key 20098 was never written, so the given default -1 comes back.
        assertEquals(-1, store.getInt(20098, -1));

        SharedPreferences prefs = context.getSharedPreferences("preference_store", Context.MODE_PRIVATE);
        // Before flush the backing file has no entry for 20001, yet the store already answers 7:
        // writes stay in the store until flush.
        assertFalse(prefs.contains("20001"));
        store.flush();
        assertEquals(7, prefs.getInt("20001", 0));
        assertEquals("5.1.3", prefs.getString("sys_last_version_name", null));

        // A new store on the same context reads the flushed values.
        PreferenceStore.init(context);
        // The new store can only get these values from the flushed file.
        assertEquals(123456789012L, PreferenceStore.getInstance().getLong(1014, 0L));
        assertTrue(PreferenceStore.getInstance().getBoolean("isGallary", false));
    }
}
