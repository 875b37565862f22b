package com.drarerix.maker.effect.panel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drarerix.maker.PlainAppParts;
import com.drarerix.maker.common.effectstg.EffectGroupStorage;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.effectstg.room.database.EffectRoomDatabase;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lemon.faceu.libeffect.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * Base of the sticker panel tests: the replacement server, the stores the panel reads (fresh for
 * each test), and the panel as the camera shows it over the catalogue the server serves.
 */
public abstract class EffectPanelTestBase {
    protected ReplacementServer server;
    protected Activity activity;
    protected EffectView panel;

    /** Starts the server and the app parts the panel uses, with empty sticker stores. */
    protected void startServer() throws Exception {
        server = PlainAppParts.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
        for (Class<?> type : new Class<?>[]{EffectRoomDatabase.class, EffectStorage.class, EffectGroupStorage.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Shows the panel in an activity and waits for its group tabs. */
    protected void openPanel() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new EffectView(activity);
        activity.setContentView(panel, new ViewGroup.LayoutParams(1080, 1920));
        waitFor(() -> panel.getTabs().size() > 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected RecyclerView page() {
        return (RecyclerView) panel.findViewById(R.id.effectItemList);
    }

    /** The bound item view of the given id in the shown page. */
    protected View itemView(long itemId) {
        waitFor(() -> find(itemId) != null);
        return find(itemId);
    }

    private View find(long itemId) {
        RecyclerView page = page();
        if (page == null || page.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (page.getAdapter().getItemId(page.getChildAdapterPosition(child)) == itemId) {
                return child;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background work answers meanwhile). */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(25);
            }
            assertNotNull("condition not met", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
